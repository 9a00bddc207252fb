/*
 * Bridges game code to Google Play Games achievements and leaderboards through one shared
 * instance. Every achievement or leaderboard call first fetches the GoogleApiClient by reflection
 * from a separately loaded service class. It acts only when that client is connected; otherwise it
 * returns false or shows a dialog. The deprecated connection callbacks share one flag,
 * mResolvingConnectionFailure: onConnectionFailed sets it when a sign-in resolution starts, and
 * handleSignInResult clears it when the GOOGLE_SIGN_IN result comes back. setGameActivity must be
 * called before any callback fires, because the toasts and the resolution use that activity.
 */
package com.snail.google.gameservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 *  @Description: google signin client and services
*/

public class PlayGame implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

  // Request code used to invoke sign in user interactions.
  public static final int GOOGLE_SIGN_IN = 9001;
  /**
   * Request code for the achievement and leaderboard screens. handleSignInResult ignores it, since
   * it matches only GOOGLE_SIGN_IN.
   */
  private static final int WHAT_EVER = 5001;
  private static final boolean DEBUG = false;
  /**
   * Lazily created singleton, guarded by the synchronized getInstance.
   */
  private static PlayGame sPlayGame;
  /* Client used to interact with Google APIs. */
  private GoogleApiClient mGoogleApiClient;

  /**
   * Context for every toast and for the sign-in resolution; it stays null until setGameActivity is
   * called.
   */
  private Activity mGameActivity;

  // Are we currently resolving a connection failure?
  private boolean mResolvingConnectionFailure = false;

  /**
   * Shared entry points for game code. They hold no state and reach the client through getInstance
   * on each call.
   */
  public static Achievement Achievements = new Achievement();
  public static LeaderBoard LeaderBoards = new LeaderBoard();
  private PlayGame() {

  }

  /**
   * Synchronized so that two threads calling at once cannot create two instances.
   */
  public static synchronized PlayGame getInstance() {
    if (sPlayGame == null) {
      sPlayGame = new PlayGame();
    }

    return sPlayGame;
  }

  public void setGameActivity(Activity activity) {
    mGameActivity = activity;
  }

  public Activity getGameActivity() {
    return mGameActivity;
  }

  /**
   * Fetches the client held by com.cyrorel.google.GoogleApiService through reflection;
   * null if it is not available.
   */
  public synchronized GoogleApiClient getGoogleApiClient() {
    // The client is looked up again on every call rather than reused, so the field is simply
    // overwritten each time.
    try {
      Class clazz = Class.forName("com.cyrorel.google.GoogleApiService");
      mGoogleApiClient = (GoogleApiClient) clazz.getMethod("getGoogleApiClient").invoke(clazz);
    } catch (Exception e) {
      // Any failure lands here and yields null, whether the class is absent, the method is missing
      // or the value is not a GoogleApiClient. Callers treat null as signed out.
      e.printStackTrace();
      mGoogleApiClient = null;
    }

    return mGoogleApiClient;
  }

  /**
   * Null-safe, so a failed reflective lookup reads as not signed in.
   */
  public boolean isSignedIn(GoogleApiClient googleApiClient) {
    return googleApiClient != null && googleApiClient.isConnected();
  }

  @Deprecated
  public void connect() {
    GoogleApiClient apiClient = getGoogleApiClient();
    if (apiClient != null) {
      apiClient.connect();
    }
  }

  @Deprecated
  public void disconnect() {
    GoogleApiClient apiClient = getGoogleApiClient();
    if (apiClient != null && apiClient.isConnected()) {
      apiClient.disconnect();
    }
  }

  /**
   * This function is called when back from Google's signin pop.
   * 
   * @param requestCode
   * @param resultCode
   */
  @Deprecated
  public void handleSignInResult(int requestCode, int resultCode) {
    // Only the sign-in request is handled; results with other request codes, such as WHAT_EVER,
    // pass untouched.
    if (requestCode == GOOGLE_SIGN_IN) {
      // Clearing the flag lets a later onConnectionFailed start a new resolution.
      mResolvingConnectionFailure = false;
      if (resultCode == Activity.RESULT_OK) {
        PlayGame.getInstance().connect();
      } else {
        Toast.makeText(mGameActivity, "failed. try again.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  @Deprecated
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Toast.makeText(mGameActivity, "onConnectionFailed", Toast.LENGTH_SHORT).show();
    // Stops a second resolution from starting while an earlier one is still waiting for
    // handleSignInResult.
    if (mResolvingConnectionFailure) {
      Toast.makeText(mGameActivity, "connection solved already", Toast.LENGTH_SHORT).show();
      // already resolving
      return;
    }

    // The boolean result picks the branch. True marks a resolution in progress and reconnects;
    // false leaves the flag clear, so the next failure may try again.
    if (BaseGameUtils.resolveConnectionFailure(mGameActivity, getGoogleApiClient(),
        connectionResult, GOOGLE_SIGN_IN,
        "There was an issue with sign in. Please try again later.")) {
      mResolvingConnectionFailure = true;
      PlayGame.getInstance().getGoogleApiClient().connect();
    } else {
      // not resolvable
      mResolvingConnectionFailure = false;
    }
  }

  @Override
  @Deprecated
  public void onConnected(Bundle connectionHint) {
    Toast.makeText(mGameActivity, "onConnected", Toast.LENGTH_SHORT).show();
  }

  @Override
  @Deprecated
  public void onConnectionSuspended(int i) {
    Toast.makeText(mGameActivity, "onConnectionSuspended", Toast.LENGTH_SHORT).show();
  }

  public static class Achievement {
    public boolean unlock(String achievementId) {
      PlayGame playGame = PlayGame.getInstance();
      GoogleApiClient client = playGame.getGoogleApiClient();
      // True only means the unlock was issued on a connected client, not that the server accepted
      // it.
      if (playGame.isSignedIn(client)) {
        Games.Achievements.unlock(client, achievementId);
        return true;
      }

      return false;
    }

    public boolean increment(String achievementId) {
      return increment(achievementId, 1);
    }

    /**
     * numSteps is passed straight through; the one-argument form uses 1.
     */
    public boolean increment(String achievementId, int numSteps) {
      PlayGame playGame = PlayGame.getInstance();
      GoogleApiClient client = playGame.getGoogleApiClient();
      if (playGame.isSignedIn(client)) {
        Games.Achievements.increment(client, achievementId, numSteps);
        return true;
      }

      return false;
    }

    public void showAllAchievements(Activity activity) {
      PlayGame playGame = PlayGame.getInstance();
      GoogleApiClient client = playGame.getGoogleApiClient();
      if (playGame.isSignedIn(client)) {
        try {
          // Any exception from building or starting the intent becomes a dialog instead of
          // propagating to the game.
          activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client),
              WHAT_EVER);
        } catch (Exception e) {
          e.printStackTrace();
          BaseGameUtils.makeSimpleDialog(activity,
              "Could not display achievements due to some reasons of your device.").show();
        }
      } else {
        BaseGameUtils.makeSimpleDialog(activity, "Please sign in to view achievements.").show();
      }
    }
  }

  public static class LeaderBoard {
    public boolean submitScore(String leaderboardId, long score) {
      PlayGame playGame = PlayGame.getInstance();
      GoogleApiClient client = playGame.getGoogleApiClient();
      // Same contract as the achievement calls: false when signed out, with nothing queued for
      // later.
      if (playGame.isSignedIn(client)) {
        Games.Leaderboards.submitScore(client, leaderboardId, score);
        return true;
      }

      return false;
    }

    public void showLeaderBoards(Activity activity) {
      PlayGame playGame = PlayGame.getInstance();
      GoogleApiClient client = playGame.getGoogleApiClient();
      if (playGame.isSignedIn(client)) {
        try {
          activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(client),
              WHAT_EVER);
        } catch (Exception e) {
          e.printStackTrace();
          BaseGameUtils.makeSimpleDialog(activity,
              "Could not display leaderboards due to some reasons of your device.").show();
        }
      } else {
        BaseGameUtils.makeSimpleDialog(activity, "Please sign in to view leaderboards.").show();
      }
    }
  }

}
