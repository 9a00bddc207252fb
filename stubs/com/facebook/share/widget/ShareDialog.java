package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (the SDK can't be had here): show opens the stand-in
 * Facebook screen for a result; the result, forwarded through CallbackManager.onActivityResult,
 * reaches the registered FacebookCallback.
 */
public class ShareDialog {
    static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra(StandInShareActivity.EXTRA_POST_ID)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed, result code " + resultCode));
                }
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, StandInShareActivity.class)
                .putExtra(StandInShareActivity.EXTRA_WHAT, "share " + content.contentTitle + " / "
                        + content.contentDescription + " / " + content.contentUrl + " / " + content.imageUrl);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
