package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.tortetro.joinutil.SnailAnySDKListener;

/**
 * Facebook share and invite for the game. The results come back through the game activity's
 * onActivityResult (ActivityOnResult) and reach the listener as 1 (done), -400 (cancelled) or
 * 0 (failed).
 */
public class NxFacebook {
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAIL = 0;
    private static final int RESULT_CANCEL = -400;

    /**
     * ActivityOnCreate must come first: it sets the listener and this manager, which both dialogs
     * register with.
     */
    private CallbackManager m_callbackManager;
    private SnailAnySDKListener m_listener;

    public NxFacebook() {
    }

    public static NxFacebook getInstance() {
        return NxFacebookSelf.INSTANCE;
    }

    public void ActivityOnCreate(Activity activity, SnailAnySDKListener listener) {
        m_listener = listener;
        // A new manager on every call, so callbacks registered before a later ActivityOnCreate no
        // longer get results.
        m_callbackManager = CallbackManager.Factory.create();
    }

    /** The game passes its link and the preview image of the invitation. */
    public void FacebookInvite(Activity activity, String appLinkUrl, String previewImageUrl) {
        AppInviteDialog dialog = new AppInviteDialog(activity);
        // Registered anew on each invite; the listener gets only the result code, the Result and
        // the error are dropped.
        dialog.registerCallback(m_callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                m_listener.OnFacebookInviteResult(RESULT_SUCCESS);
            }

            @Override
            public void onCancel() {
                m_listener.OnFacebookInviteResult(RESULT_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                m_listener.OnFacebookInviteResult(RESULT_FAIL);
            }
        });
        dialog.show(new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl).build());
    }

    /** The game passes title, content, image URL and link URL, in this order. */
    public void FacebookShare(Activity activity, String title, String content, String imageUrl, String linkUrl) {
        ShareDialog dialog = new ShareDialog(activity);
        // Same codes as the invite, reported through OnFacebookShareResult instead.
        dialog.registerCallback(m_callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                m_listener.OnFacebookShareResult(RESULT_SUCCESS);
            }

            @Override
            public void onCancel() {
                m_listener.OnFacebookShareResult(RESULT_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                m_listener.OnFacebookShareResult(RESULT_FAIL);
            }
        });
        // Both URLs go through Uri.parse, which does not check them; the dialog gets them as
        // given.
        dialog.show(new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(content)
                .setImageUrl(Uri.parse(imageUrl)).setContentUrl(Uri.parse(linkUrl)).build());
    }

    public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
        if (m_callbackManager != null) {
            // Both dialogs get their results only through here, so the activity must forward every
            // onActivityResult; before ActivityOnCreate results are dropped.
            m_callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static class NxFacebookSelf {
        private static final NxFacebook INSTANCE = new NxFacebook();
    }
}
