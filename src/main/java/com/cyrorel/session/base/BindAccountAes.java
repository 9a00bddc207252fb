package com.cyrorel.session.base;

import com.cyrorel.data.AccountAes;

/**
 * Encrypts the JSON "data" parameter of the third-party account sessions: AES of the UTF-8 text,
 * sent as Base64.
 */
public class BindAccountAes {
    /**
     * One key shared by every account and every third-party session.
     */
    private static final String KEY = "cyrorel.bindacct";

    public static String encrypt(String json) {
        return AccountAes.encrypt(json, KEY);
    }
}
