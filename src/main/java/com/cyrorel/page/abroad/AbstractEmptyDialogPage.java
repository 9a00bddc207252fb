/*
 * Base dialog page whose view is an empty RelativeLayout. It keeps a loading dialog tied to
 * onResume and onStop and uses the same size rules as AbstractDialogPage: portrait is 90% by 60%,
 * and landscape is 80% of the width with a 16:9 height. feedback builds an error report from the
 * current account, the device and the order data cached in DataCache. It does this on a background
 * thread and appends the report to the feedback file.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.feedback.FeedbackList;
import com.cyrorel.feedback.FeedbackParams;
import com.cyrorel.os.DialogPage;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.utils.DialogUtil;

public class AbstractEmptyDialogPage extends DialogPage {

    /**
     * Stays null until onResume runs with an activity available. Until then, showLoading and
     * dismissLoading do nothing.
     */
    private Dialog loadDialog;

    @Override
    public void onResume() {
        super.onResume();

        if (loadDialog == null && getActivity() != null) {
            loadDialog = DialogUtil.createLoadDialog(getActivity());
        }
    }

    @Override
    public void onStop() {
        dismissLoading();
        super.onStop();
    }

    protected void showLoading() {
        // The dialog is shown only when it is not already showing and the activity is not
        // finishing.
        if (loadDialog != null && getActivity() != null
                && !getActivity().isFinishing() && !loadDialog.isShowing()) {

            loadDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadDialog != null && getActivity() != null
                && !getActivity().isFinishing()) {

            loadDialog.dismiss();
        }
    }

    @Override
    public View onCreateView() {
        // The view is an empty RelativeLayout built from the page context, not from a layout id.
        return new RelativeLayout(getContext());
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = (int) (width * 0.9d);
            h = (int) (height * 0.6d);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a landscape screen 1920 pixels wide gives 1536 x 864.
            double landscapeWidth = width * 0.8d;
            w = (int) landscapeWidth;
            h = (int) (landscapeWidth * 9d / 16d);
        }

        return new ViewGroup.LayoutParams(w, h);
    }

    protected void feedback(final String errorMsg) {
        // feedback returns as soon as the thread starts, so the report is saved later, off the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FeedbackParams params = new FeedbackParams();
                // Needs a current account and populated importParams and paymentParams in
                // DataCache. If one is missing, the exception is thrown on this background thread
                // and not in the caller.
                params.setAccount(AccountManager.getCurrentAccount().getAccount());
                params.setAid(AccountManager.getCurrentAccount().getAid());
                // Non-string values are turned into strings by concatenating them with "".
                params.setBillingVersion(DataCache.getInstance().billingVersion + "");
                params.setDevId(BillingUtil.getDeviceID());
                params.setIp(BillingUtil.getLocalIp());
                params.setOrderId(DataCache.getInstance().importParams.order);
                params.setProductId(DataCache.getInstance().importParams.productId);
                params.setPlatformId(DataCache.getInstance().paymentParams.platformId + "");
                params.setServerId(DataCache.getInstance().serverId);
                params.setErrorMsg(errorMsg);

                // Read, append and write back: the new entry is added to the entries already in
                // the file instead of replacing them, one report at a time.
                synchronized (FeedbackFile.class) {
                    FeedbackFile file = new FeedbackFile();
                    String file_content = file.getFile();
                    FeedbackList list = new FeedbackList(file_content);
                    list.add(params);
                    file.setFile(list.toString());
                }
            }
        }).start();
    }
}
