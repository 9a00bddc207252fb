package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Facebook screen that posts a share or sends an invite (the SDK can't be had
 * here): logs what the user posts or sends under the tag "FacebookShare" and finishes with a
 * result Intent carrying a new post id.
 */
public class StandInShareActivity extends Activity {
    static final String EXTRA_WHAT = "what";
    static final String EXTRA_POST_ID = "post_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FacebookShare", getIntent().getStringExtra(EXTRA_WHAT));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, UUID.randomUUID().toString()));
        finish();
    }
}
