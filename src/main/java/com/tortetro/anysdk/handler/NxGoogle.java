package com.tortetro.anysdk.handler;

import android.app.Activity;

import com.snail.google.gameservice.PlayGame;

/**
 * Google Play Games for the game: achievements of the player signed in with Google.
 */
public class NxGoogle {

    public NxGoogle() {
    }

    public static NxGoogle getInstance() {
        return NxGoogleSelf.INSTANCE;
    }

    public void GoogleReportAchievement(String achievementId) {
        // The id is passed to PlayGame as given.
        PlayGame.Achievements.unlock(achievementId);
    }

    public void GoogleShowAchievement(Activity activity) {
        PlayGame.Achievements.showAllAchievements(activity);
    }

    private static class NxGoogleSelf {
        private static final NxGoogle INSTANCE = new NxGoogle();
    }
}
