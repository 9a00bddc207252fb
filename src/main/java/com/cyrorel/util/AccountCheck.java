package com.cyrorel.util;

import android.content.Context;

import com.cyrorel.page.view.MyAlertDialog;

import java.util.regex.Pattern;

/**
 * Account and password rules of the SDK's own accounts. isValidAccount and isValidPwd return true
 * when the input is valid; otherwise they show the reason in a MyAlertDialog and return false.
 * getPwdError returns "" when valid, otherwise the reason.
 */
public class AccountCheck {

    /** Letters, digits and underscores, 6 to 25 characters (the length the pages check too). */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]+$");
    /** Printable ASCII without spaces, 6 to 20 characters. */
    private static final Pattern PWD = Pattern.compile("^[\\x21-\\x7E]+$");

    public static boolean isValidAccount(Context context, String account) {
        String error = "";
        // Length is checked before characters, so "ab$" reports the length error, not the
        // character error.
        if (account == null || account.length() < 6 || account.length() > 25) {
            error = Res.getString("account_invalid_length");
        } else if (!ACCOUNT.matcher(account).matches()) {
            error = Res.getString("account_invalid_char");
        }
        return check(context, error);
    }

    /**
     * pwd2 is the confirmation entry; pages with a single password field pass pwd twice.
     */
    public static boolean isValidPwd(Context context, String account, String pwd, String pwd2) {
        String error = getPwdError(account, pwd);
        // The confirmation is compared only after pwd passes every rule, and the comparison is
        // case-sensitive.
        if (error.equals("") && !pwd.equals(pwd2)) {
            error = Res.getString("pwd_invalid_not_same");
        }
        return check(context, error);
    }

    public static String getPwdError(String account, String pwd) {
        // A null password gives the length error, which covers the empty case too.
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            return Res.getString("pwd_invalid_length");
        }
        if (!PWD.matcher(pwd).matches()) {
            return Res.getString("pwd_invalid_char");
        }
        // The comparison ignores case, so password "PLAYER1" with account "player1" is rejected. A
        // null account never matches.
        if (pwd.equalsIgnoreCase(account)) {
            return Res.getString("pwd_invalid_same_account");
        }
        return "";
    }

    private static boolean check(Context context, String error) {
        // An empty string means valid. Any other text is shown to the player as is.
        if (error.equals("")) {
            return true;
        }
        MyAlertDialog.show(context, error);
        return false;
    }

}
