/*
 * Base dialog page that holds an ApolloHttp client and a loading dialog and ties both to the page
 * lifecycle. The client is created in onCreate, or in onResume if it is still null, and
 * destroyApolloCall is called on it in onPause. The loading dialog is built in onResume and
 * dismissed in onStop. Subclasses call showLoading and dismissLoading around their requests and
 * pass Apollo errors to apolloOnFail, which logs the error, hides the loader and can show the
 * message as a toast.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.os.DialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.LogUtil;

public class AbstractDialogPage extends DialogPage {

    /**
     * Subclasses can use this after onCreate or onResume, because both create it when it is still
     * null.
     */
    protected ApolloHttp apolloHttp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }
    }

    private Dialog loadDialog;

    @Override
    public void onResume() {
        super.onResume();

        // getActivity() can be null when the page is not attached, so the dialog is built on the
        // first resume that has an activity and is then reused.
        if (loadDialog == null && getActivity() != null) {
            loadDialog = DialogUtil.createLoadDialog(getActivity());
        }

        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (apolloHttp != null) {
            apolloHttp.destroyApolloCall();
        }
    }

    @Override
    public void onStop() {
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void showLoading() {
        // A dialog is never shown on a finishing activity or shown twice. Before onResume has
        // built loadDialog, this call does nothing.
        if (loadDialog != null && getActivity() != null
                && !getActivity().isFinishing() && !loadDialog.isShowing()) {

            loadDialog.show();
        }
    }

    protected void dismissLoading() {
        // Also runs from onStop and apolloOnFail. It is skipped while the activity is finishing.
        if (loadDialog != null && getActivity() != null
                && !getActivity().isFinishing()) {

            loadDialog.dismiss();
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        int orientation = getContext().getResources().getConfiguration().orientation;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait is 90% by 60%. Example: a 1080 x 1920 screen gives 972 x 1152. Landscape
            // uses the same 80%-width, 16:9 rule as the black dialog page.
            w = (int) (width * 0.9d);
            h = (int) (height * 0.6d);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double landscapeWidth = width * 0.8d;
            w = (int) landscapeWidth;
            h = (int) (landscapeWidth * 9d / 16d);
        }

        return new ViewGroup.LayoutParams(w, h);
    }

    protected void apolloOnFail(String tag, final ApolloException e) {
        LogUtil.e(tag, e.getMessage(), e);

        dismissLoading();

        // An ApolloHttpException toast is posted through runOnUiThread. For any other exception
        // the toast is made on the calling thread. Both paths need getActivity() or getContext()
        // to be available.
        if (e instanceof ApolloHttpException) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Logs and hides the loader the same way as the two-argument form. When show_toast is false,
     * it returns before any toast.
     */
    protected void apolloOnFail(String tag, final ApolloException e, boolean show_toast) {
        LogUtil.e(tag, e.getMessage(), e);

        dismissLoading();

        if (!show_toast) {
            return;
        }

        if (e instanceof ApolloHttpException) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
