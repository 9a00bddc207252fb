package com.cyrorel.util;

import com.cyrorel.utils.LogUtil;

/**
 * Debug log of the payment pages; filtered by LogUtil.LEVEL like all SDK logs.
 */
public class LogInfo {

    public static void d(String tag, String msg) {
        // Written only when LogUtil.LEVEL is DEBUG (3) or lower.
        LogUtil.d(tag, msg);
    }

}
