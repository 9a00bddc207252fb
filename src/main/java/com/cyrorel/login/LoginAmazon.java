/*
 * Runs a login through the Amazon authorization manager and saves the result as the current
 * account. The process-wide instance must get init() before login() or start(), because init
 * creates the loading dialog and a main-thread handler. The flow is a chain of callbacks:
 * authorize, then read the profile (email and user id), then fetch a token. The dialog is shown
 * after authorization and dismissed when the chain ends, whether it succeeds or fails.
 * loginSuccess then stores the account in AccountManager and DataCache. Depending on whether
 * start() or login() began the flow, it either reports the parameters through DataCache or opens
 * BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;

public class LoginAmazon {
    private static final String TAG = "@CyroRel." + LoginAmazon.class.getSimpleName();
    /**
     * Scopes sent to both authorize and getToken; the profile read uses the email and user id
     * keys.
     */
    private static final String[] APP_SCOPE = { "profile", "postal_code" };
    /**
     * Created lazily on first getInstance(); all callers share its context, dialog and login
     * state.
     */
    private static LoginAmazon instance;

    private Context context;
    private Dialog dialog;
    private Handler handler;
    private AmazonAuthorizationManager mAuthManager;
    private String token, userId, userName;
    /**
     * loginType records which entry point began the flow; it stays -1 until login() or start()
     * runs, and loginSuccess only checks whether it equals TYPE_START.
     */
    private static final byte TYPE_START = 0, TYPE_LOGIN = 1, TYPE_AUTO_LOGIN = 2;
    private int loginType = -1;

    private LoginAmazon() {
    }

    public static LoginAmazon getInstance() {
        if(instance == null) {
            instance = new LoginAmazon();
        }
        return instance;
    }

    /**
     * Must run before login() or start(): showDialog and dismissDialog use the handler and dialog
     * created here. The dialog cannot be cancelled by the user, so it closes only through
     * dismissDialog.
     */
    public void init(Context context) {
        this.context = context;
        dialog = DialogUtil.createLoadDialog(getContext());
        dialog.setCancelable(false);
        handler = new Handler(Looper.getMainLooper());
    }

    private void showDialog() {
        // Posting to the main looper lets the listener callbacks show and dismiss the dialog from
        // whatever thread they arrive on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    private Context getContext() {
        return context;
    }

    /**
     * Same as start() except for loginType, which makes loginSuccess open BlackDialogPage rather
     * than report through DataCache.
     */
    public void login() {
        loginType = TYPE_LOGIN;
        try {
            Log.d(TAG, "login amazon start");
            // A new manager is created on each call, and the listeners below use whichever manager
            // was created last. The catch covers the IllegalArgumentException thrown for a bad or
            // missing API key, which is reported in a toast.
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());
        } catch (IllegalArgumentException e) {
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }

    public void start() {
        loginType = TYPE_START;
        try {
            Log.d(TAG, "login amazon start");
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());
        } catch (IllegalArgumentException e) {
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }

    private class AuthorizationListenerImp implements AuthorizationListener {

        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "login amazon success");
            // The dialog is shown only once authorization succeeds; each later failure branch
            // dismisses it.
            showDialog();
            mAuthManager.getProfile(new ProfileListener());
        }

        @Override
        public void onCancel(Bundle response) {
            Log.d(TAG, "login amazon cancel");
        }

        @Override
        public void onError(AuthError ae) {
            Log.d(TAG, "login amazon error");
        }
    }

    private class ProfileListener implements APIListener {

        @Override
        public void onSuccess(Bundle response) {
            // A missing profile bundle ends the flow here: the dialog is closed and no token is
            // requested.
            Bundle profileBundle = response.getBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val);
            if(profileBundle != null) {
                Log.d(TAG, "amazon get profile success");
                // The email is what gets stored as the user name.
                userName = profileBundle.getString(AuthzConstants.PROFILE_KEY.EMAIL.val);
                userId = profileBundle.getString(AuthzConstants.PROFILE_KEY.USER_ID.val);
                mAuthManager.getToken(APP_SCOPE, new TokenListener());
            } else {
                dismissDialog();
                Log.d(TAG, "amazon get profile retrieving");
            }
        }

        @Override
        public void onError(AuthError ae) {
            Log.d(TAG, "amazon get profile error");
            dismissDialog();
        }
    }

    private class TokenListener implements APIListener {

        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "amazon get token success");
            // The token is saved on the instance along with userName and userId from the profile
            // step, and all three are handed to loginSuccess.
            token = response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
            dismissDialog();
            loginSuccess(userName, userId, token);
        }

        @Override
        public void onError(AuthError ae) {
            dismissDialog();
            Log.d(TAG, "amazon get token error");
        }
    }

    private void loginSuccess(String userName, String userId, String token) {
        Log.d(TAG, "amazon userName=" + userName);
        Log.d(TAG, "amazon userId=" + userId);
        // The token value itself is never logged; only "***" or null is written.
        Log.d(TAG, "amazon token=" + (token != null ? "***" : null));

        // The new account carries only its type; the user's name, id and token go into the
        // BlackDialogAccount kept in DataCache.
        Account account = new Account();
        account.setType("type.amazon");

        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;

        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        // A start() flow reports result code 1 with params ordered type, userName, userId, token.
        // A login() flow instead needs the context from init() to be an IPageManager: it opens
        // BlackDialogPage and clears the page stack.
        if(loginType == TYPE_START) {
            String[] params = {blackDialogAccount.account.getType(), blackDialogAccount.userName, blackDialogAccount.userId, blackDialogAccount.token};
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
        } else {
            ((IPageManager) getContext()).forward(BlackDialogPage.class);
            ((IPageManager) getContext()).clearAllPageStack();
        }
    }
}
