package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ironsource.mediationsdk.model.Placement;

/**
 * Stand-in for IronSource's rewarded video screen (no ad network can be reached here): shows the
 * placement for a 3 s "video", then rewards the placement and closes.
 */
public class StandInRewardedVideoActivity extends Activity {
    static final String EXTRA_PLACEMENT = "placement";
    private static final long VIDEO_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Placement placement = new Placement(getIntent().getStringExtra(EXTRA_PLACEMENT));
        TextView text = new TextView(this);
        text.setText("Rewarded video: " + placement.getPlacementName());
        setContentView(text);
        IronSource.listener().onRewardedVideoAdOpened();
        IronSource.listener().onRewardedVideoAdStarted();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IronSource.listener().onRewardedVideoAdEnded();
                IronSource.listener().onRewardedVideoAdRewarded(placement);
                finish();
            }
        }, VIDEO_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IronSource.listener().onRewardedVideoAdClosed();
    }
}
