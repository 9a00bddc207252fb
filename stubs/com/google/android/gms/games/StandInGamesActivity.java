package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for Google Play Games' achievements and leaderboards screens (the Games app can't be had
 * here): shows the title and the lines it was opened with.
 */
public class StandInGamesActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LINES = "lines";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        TextView text = new TextView(this);
        text.setText(TextUtils.join("\n", getIntent().getStringArrayListExtra(EXTRA_LINES)));
        setContentView(text);
    }
}
