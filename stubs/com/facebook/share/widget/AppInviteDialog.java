package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog (the SDK can't be had here): show opens the
 * stand-in Facebook screen for a result; the result, forwarded through
 * CallbackManager.onActivityResult, reaches the registered FacebookCallback.
 */
public class AppInviteDialog {
    static final int REQUEST_CODE = 64213;

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Result(data.getExtras()));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("invite failed, result code " + resultCode));
                }
                return true;
            }
        });
    }

    public void show(AppInviteContent content) {
        Intent intent = new Intent(activity, StandInShareActivity.class)
                .putExtra(StandInShareActivity.EXTRA_WHAT, "invite " + content.applinkUrl + " / " + content.previewImageUrl);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
