/*
 * Decides where login should go once the needed runtime permissions are granted. onCreate reads
 * the requested mode from the page arguments and may ask for audio recording first, depending on a
 * DataCache flag. It then always asks for external storage, and that callback runs the rest. The
 * callback loads the account store, clears saved accounts once if DataCache asks for it, and moves
 * to the login or account-change page for the chosen mode. A denied permission at either step goes
 * back a page.
 */
package com.cyrorel.login;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.util.PermissionRequest;

public class LoginAdapterPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + LoginAdapterPage.class.getSimpleName();

    /**
     * Page-argument key whose int value picks the mode; callers should pass STATE_LOGIN or
     * STATE_LOGIN_CHANGE.
     */
    public static final String STATE = "state";
    public static final byte STATE_LOGIN = 1;
    public static final byte STATE_LOGIN_CHANGE = 2;

    private PermissionRequest permissionRequest;
    /**
     * Stays 0 when no arguments or no STATE key are given; then neither login() nor loginChange()
     * runs after the grant, and the page does not forward anywhere.
     */
    private int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getPageArgs() != null) {
            if(getPageArgs().containsKey(STATE)) {
                state = getPageArgs().getInt(STATE);
            }
        }
        permissionRequest = new PermissionRequest(getActivity());
        // The audio permission is asked only when DataCache requests it; either way the storage
        // request runs next, so storage is the one step that is always asked.
        if (DataCache.getInstance().isRequestPermission) {
            permissionRequest.startRequest(Manifest.permission.RECORD_AUDIO, 10000, new PermissionRequest.Callback() {
                @Override
                public void onCallback(boolean result) {
                    if (result) {
                        requestWriteExternalStorage();
                    } else {
                        getPageManager().backward();
                    }
                }
            });
        } else {
            requestWriteExternalStorage();
        }
    }

    /**
     * Second step of the permission chain. The account store is initialised only after storage
     * access is granted, and it must be initialised before the removal and the account lookups in
     * login() below.
     */
    private void requestWriteExternalStorage() {
        permissionRequest.startRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, 10000, new PermissionRequest.Callback() {
            @Override
            public void onCallback(boolean result) {
                if(result) {
                    AccountManager.initAccountManager(getContext());
                    // A one-shot request: the flag is cleared right after the removal, so later
                    // openings of this page keep the saved accounts.
                    if (DataCache.getInstance().isRemoveAccounts) {
                        Log.d(TAG, "BillingService.removeAllAccounts();");
                        AccountManager.removeAllAccount();
                        DataCache.getInstance().isRemoveAccounts = false;
                    }
                    if(state == STATE_LOGIN) {
                        login();
                    } else if(state == STATE_LOGIN_CHANGE) {
                        loginChange();
                    }
                } else {
                    getPageManager().backward();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }

    /**
     * No saved current account sends the user to the main login page; any non-"type.vk" account
     * goes to automatic login.
     */
    private void login() {
        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            Log.d(TAG, "current account is null");
            getPageManager().forward(LoginMainPage.class, false);
        } else if (account.getType().equals("type.vk")) {
            String country = getActivity().getResources().getConfiguration().locale.getCountry();
            if (country.equals("RU")) {
                getPageManager().forward(LoginAutoPage.class, false);
            } else {
                getPageManager().forward(LoginMainPage.class, false);
            }
        } else {
            getPageManager().forward(LoginAutoPage.class, false);
        }
    }

    private void loginChange() {

        // Only the three listed billing versions offer the saved-account change page; every other
        // version goes straight to the main login page.
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
                getPageManager().forward(LoginChangePage.class, false);
                break;
            default:
                getPageManager().forward(LoginMainPage.class, false);
                break;
        }
    }
}
