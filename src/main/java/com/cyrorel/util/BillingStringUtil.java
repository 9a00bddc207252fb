package com.cyrorel.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class BillingStringUtil {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True for a null or empty list.
     */
    public static boolean isListNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Masks the name part of an e-mail for display, keeping its first and last character:
     * "player@example.com" becomes "p****r@example.com". Text without '@' is masked like a name.
     */
    public static String showEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        String name = at < 0 ? email : email.substring(0, at);
        String domain = at < 0 ? "" : email.substring(at);
        return mask(name, 1, 1) + domain;
    }

    /**
     * Masks the middle of a phone number for display, keeping the first three and the last four
     * digits when the number is long enough: "13812345678" becomes "138****5678".
     */
    public static String showMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // Eight or more characters keep 3 + 4. Shorter text keeps one at each end: "1234567"
        // becomes "1****7".
        if (mobile.length() > 7) {
            return mask(mobile, 3, 4);
        }
        return mask(mobile, 1, 1);
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Keeps "head" leading and "tail" trailing characters and puts four stars in between. Text too
     * short to keep both ends keeps only its first character.
     */
    private static String mask(String text, int head, int tail) {
        // Example: mask("ab", 1, 1) gives "a****", so short text never shows its last character.
        if (text.length() <= head + tail) {
            return text.substring(0, 1) + "****";
        }
        return text.substring(0, head) + "****" + text.substring(text.length() - tail);
    }

}
