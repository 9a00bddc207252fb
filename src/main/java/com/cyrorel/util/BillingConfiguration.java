package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent settings, kept in one SharedPreferences file: the encrypted account list
 * and current account, the floating icon's hidden flag, the aids already reported by sendAd and
 * the Google subscription records by order id.
 */
public class BillingConfiguration {

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private static final String NAME = "cyrorel_billing_configuration";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_CURRENT_ACCOUNT = "current_account";
    private static final String KEY_FLOAT_HIDE = "float_hide";
    private static final String KEY_SEND_AD = "send_ad";
    /**
     * This is only a prefix. Each order id gets its own key, google_subs_ plus the id, so a second
     * write for the same id replaces the first.
     */
    private static final String KEY_GOOGLE_SUBS = "google_subs_";

    private SharedPreferences preferences;

    public BillingConfiguration(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getAccount() {
        // An empty string, not null, means no account has been saved yet.
        return preferences.getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        // apply writes to disk in the background. The new value can be read at once through this
        // same SharedPreferences.
        preferences.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public String getCurrentAccount() {
        return preferences.getString(KEY_CURRENT_ACCOUNT, "");
    }

    public void setCurrentAccount(String account) {
        preferences.edit().putString(KEY_CURRENT_ACCOUNT, account).apply();
    }

    public boolean getFloatHide() {
        return preferences.getBoolean(KEY_FLOAT_HIDE, false);
    }

    public void setFloatHide(boolean hide) {
        preferences.edit().putBoolean(KEY_FLOAT_HIDE, hide).apply();
    }

    /**
     * JSON array of the aids already reported; "[]" before the first report.
     */
    public String getSendAd() {
        return preferences.getString(KEY_SEND_AD, "[]");
    }

    public void setSendAd(String json) {
        preferences.edit().putString(KEY_SEND_AD, json).apply();
    }

    /**
     * The stored JSON for one Google order id, or null when there is none.
     */
    public String getGoogleSubs(String key) {
        return preferences.getString(KEY_GOOGLE_SUBS + key, null);
    }

    public void setGoogleSubs(String key, String json) {
        preferences.edit().putString(KEY_GOOGLE_SUBS + key, json).apply();
    }

}
