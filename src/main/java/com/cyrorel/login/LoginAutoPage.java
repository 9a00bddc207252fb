/*
 * Resumes the saved login by dispatching on the current account's type string. For the six
 * provider types it initialises the matching provider singleton and starts its automatic login,
 * but only when BillingFunction enables that provider. When the provider is disabled nothing
 * further happens on this page. Any other type goes directly to BlackDialogPage with just the
 * account. onActivityResult makes the same type check to route returned activity results to the
 * provider that started them.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;

public class LoginAutoPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel."+LoginAutoPage.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the current account fresh from AccountManager, so it depends on a current account
        // having been set before this page opens.
        AccountManager.initAccountManager(getContext());
        Account account = AccountManager.getCurrentAccount();
        if (account.getType().equals("type.facebook")) {
            Log.d(TAG, "current account is facebook");
            if(BillingFunction.hasLoginFacebook()) {
                LoginFacebook.getInstance().init(getContext());
                LoginFacebook.getInstance().autoLogin();
            }
        } else if (account.getType().equals("type.google")) {
            Log.d(TAG, "current account is google");
            if(BillingFunction.hasLoginGoogle()) {
                LoginGoogle.getInstance().init(getContext());
                // The Google provider takes an explicit auto-login mode instead of an autoLogin()
                // method.
                LoginGoogle.getInstance().login(LoginGoogle.TYPE_AUTO_LOGIN);
            }
        } else if (account.getType().equals("type.amazon")) {
            Log.d(TAG, "current account is amazon");
            if(BillingFunction.hasLoginAmazon()) {
                LoginAmazon.getInstance().init(getContext());
                // For Amazon this uses login(), so a successful result opens BlackDialogPage from
                // LoginAmazon itself rather than reporting through DataCache.
                LoginAmazon.getInstance().login();
            }
        } else if (account.getType().equals("type.vk")) {
            Log.d(TAG, "current account is vk");
            if(BillingFunction.hasLoginVK()) {
                LoginVK.getInstance().init(getContext());
                LoginVK.getInstance().autoLogin();
            }
        } else if (account.getType().equals("type.twitter")) {
            Log.d(TAG, "current account is twitter");
            if (BillingFunction.hasLoginTwitter()) {
                LoginTwitter.getInstance().init(getContext());
                LoginTwitter.getInstance().autoLogin();
            }
        } else if (account.getType().equals("type.line")) {
            Log.d(TAG, "current account is line");
            if (BillingFunction.hasLoginLine()) {
                LoginLine.getInstance().init(getContext());
                LoginLine.getInstance().autoLogin();
            }
        } else {
            // Types with no provider step, for example "type.common", need no external sign-in.
            // The account is wrapped as-is and the page stack is cleared so Back does not return
            // into the login flow.
            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
            DataCache.getInstance().blackDialogAccount.account = account;
            getPageManager().forward(BlackDialogPage.class);
            getPageManager().clearAllPageStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current account is looked up again rather than kept from onCreate, so routing
        // follows the account that is current when the result arrives.
        AccountManager.initAccountManager(getContext());
        Account account = AccountManager.getCurrentAccount();
        if (account.getType().equals("type.facebook")) {
            LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.google")) {
            LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.amazon")) {
            // Amazon login does not use activity results
        } else if (account.getType().equals("type.vk")) {
            LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.twitter")) {
            LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.line")) {
            LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
