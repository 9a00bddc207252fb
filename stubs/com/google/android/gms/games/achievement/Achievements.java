package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.StandInGamesActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games' achievements (the Games service can't be reached here): the
 * signed-in player's achievements are kept in memory (steps reached, "unlocked" once unlocked),
 * each change logged under the tag "PlayGames"; the achievements screen lists them.
 */
public class Achievements {
    private final Map<String, String> achievements = new LinkedHashMap<>();

    public void unlock(GoogleApiClient client, String id) {
        achievements.put(id, "unlocked");
        Log.i("PlayGames", "achievement " + id + " unlocked");
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        String state = achievements.get(id);
        // Steps grow without limit here; Play Games unlocks the achievement once they reach its
        // total.
        if (!"unlocked".equals(state)) {
            achievements.put(id, (state == null ? 0 : Integer.parseInt(state)) + numSteps + "");
        }
        Log.i("PlayGames", "achievement " + id + ": " + achievements.get(id));
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        ArrayList<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> achievement : achievements.entrySet()) {
            lines.add(achievement.getKey() + ": " + achievement.getValue());
        }
        return new Intent(client.getContext(), StandInGamesActivity.class)
                .putExtra(StandInGamesActivity.EXTRA_TITLE, "Achievements")
                .putStringArrayListExtra(StandInGamesActivity.EXTRA_LINES, lines);
    }
}
