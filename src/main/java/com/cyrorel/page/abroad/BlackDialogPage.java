/*
 * Shows a short dialog about the account held in DataCache's blackDialogAccount and, three seconds
 * after it resumes, passes that account's login data back through DataCache's import callback and
 * finishes the activity. onCreate chooses texts by account type: random accounts get update
 * wording and image, others show the user name or the account. onResume schedules waitingRunnable
 * on the main looper and onPause removes it, so pausing the page before the delay ends stops the
 * automatic login. The button leads to binding for random accounts or to a login page in change
 * mode for the others.
 */
package com.cyrorel.page.abroad;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.login.LoginStartPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;

public class BlackDialogPage extends AbstractDialogPage implements View.OnClickListener {

    private TextView text1;
    private TextView text2;
    private ImageView buttonImage;
    private TextView buttonText;
    private View button;
    private Handler handler;

    private BlackDialogAccount tempAccount;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("black_dialog_activity");
    }

    /**
     * Sizes the dialog from the screen: portrait 1080x1920 gives 918 by 672; landscape 1920x1080
     * gives 1152 wide and 1152*9/16 = 648 high, a 16:9 box. Any other orientation keeps wrap
     * content.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int screenOrientation = getContext().getResources().getConfiguration().orientation;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (screenWidth * 0.85d);
            height = (int) (screenHeight * 0.35d);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) (screenWidth * 0.6d);
            height = (int) (screenWidth * 0.6d * 9d / 16d);
        }
        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "change" texts are set first as defaults; the random-account branch below overrides
        // all of them.
        text1 = (TextView) findViewById(Res.getViewId("black_dialog_text1"));
        text1.setText(Res.getString("black_dialog_change_text1"));
        text2 = (TextView) findViewById(Res.getViewId("black_dialog_text2"));
        text2.setText(Res.getString("black_dialog_change_text2"));
        buttonImage = (ImageView) findViewById(Res.getViewId("black_dialog_button_image"));
        buttonText = (TextView) findViewById(Res.getViewId("black_dialog_button_text"));
        buttonText.setText(Res.getString("black_dialog_button_change"));
        button = findViewById(Res.getViewId("black_dialog_button"));
        button.setOnClickListener(this);

        // Read once here; both waitingRunnable and onClick work from this account.
        tempAccount = DataCache.getInstance().blackDialogAccount;

        if (tempAccount.account.getType().equals("type.random")) {
            text1.setText(Res.getString("black_dialog_update_text1"));
            text2.setText(Res.getString("black_dialog_update_text2"));
            buttonImage.setImageResource(Res.getDrawableId("black_dialog_update"));
            buttonText.setText(Res.getString("black_dialog_button_update"));
        } else {
            // The user name is preferred; without one, the account string is shown.
            if (tempAccount.userName != null) {
                text1.setText(tempAccount.userName);
            } else {
                text1.setText(tempAccount.account.getAccount());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler is made on each resume and the runnable posted 3000 ms later.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(waitingRunnable, 3 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(waitingRunnable);
    }

    protected Runnable waitingRunnable = new Runnable() {
        @Override
        public void run() {
            // With both a user id and a token, login data is type, userName, userId and token,
            // plus an extra per type: tokenBusiness for Facebook, secret for VK and Twitter, and
            // both image paths for Kakao.
            if (tempAccount.userId != null && tempAccount.token != null) {
                String type = tempAccount.account.getType();
                if (type.equals("type.facebook")) {
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.tokenBusiness});
                } else if (type.equals("type.vk")) {
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.secret});
                } else if (type.equals("type.twitter")) {
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.secret});
                } else if (type.equals("type.kakao")) {
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.thumbnailImagePath,tempAccount.profileImagePath});
                } else {
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token});
                }
            } else {
                String[] ac = null;
                // Otherwise the password is sent plain for NORMAL or as BillingEncode.MD5 of it
                // for PWD_MD5; any other callback type leaves ac null, and that null is what is
                // passed on.
                if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                    ac = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(), tempAccount.account.getPwd(), tempAccount.isRegister};
                } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                    ac = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(), BillingEncode.MD5(tempAccount.account.getPwd()), tempAccount.isRegister};
                }
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", ac);
            }
            // The activity is closed right after the login data is handed over.
            getActivity().finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Random accounts go to binding, Kakao to the start page, and the rest to the adapter
        // page. Both login pages are opened to change the account.
        if (tempAccount.account.getType().equals("type.random")) {
            // Random accounts go to binding, without the login-change state that the other two
            // pages receive in their bundle.
            getPageManager().forward(BindAccountPage.class, false);
        } else if (tempAccount.account.getType().equals("type.kakao")) {
            Bundle bundle = new Bundle();
            bundle.putInt(LoginStartPage.STATE, LoginStartPage.STATE_LOGIN_CHANGE);
            getPageManager().forward(LoginStartPage.class, bundle, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(LoginAdapterPage.STATE, LoginAdapterPage.STATE_LOGIN_CHANGE);
            getPageManager().forward(LoginAdapterPage.class, bundle, false);
        }
    }
}
