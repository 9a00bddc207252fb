package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.StandInGamesActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games' leaderboards (the Games service can't be reached here): the
 * signed-in player's best score per leaderboard is kept in memory and logged under the tag
 * "PlayGames"; the leaderboards screen lists them.
 */
public class Leaderboards {
    private final Map<String, Long> best = new LinkedHashMap<>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long old = best.get(leaderboardId);
        // One all-time best per board here; Play Games also keeps daily and weekly bests.
        if (old == null || score > old) {
            best.put(leaderboardId, score);
        }
        Log.i("PlayGames", "leaderboard " + leaderboardId + ": " + score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        ArrayList<String> lines = new ArrayList<>();
        for (Map.Entry<String, Long> entry : best.entrySet()) {
            lines.add(entry.getKey() + ": " + entry.getValue());
        }
        return new Intent(client.getContext(), StandInGamesActivity.class)
                .putExtra(StandInGamesActivity.EXTRA_TITLE, "Leaderboards")
                .putStringArrayListExtra(StandInGamesActivity.EXTRA_LINES, lines);
    }
}
