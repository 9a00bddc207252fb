package com.cyrorel.data;

import android.util.SparseArray;

/**
 * Payment platform id to the root name of its icon drawable (looked up with Res.getDrawableId).
 */
public class PaymentConstAbroad {

    /**
     * SparseArray.get returns null for an id not listed here. Some ids share one icon: 204 with
     * 206, and 207 with 208.
     */
    public static final SparseArray<String> ARRAY = new SparseArray<String>();

    static {
        ARRAY.put(100, "pay_google");
        ARRAY.put(101, "pay_amazon");
        ARRAY.put(103, "pay_naver");
        ARRAY.put(104, "pay_onestore");
        ARRAY.put(200, "pay_mol_wallet");
        ARRAY.put(202, "pay_mol_easy2pay");
        ARRAY.put(203, "pay_goodgame");
        ARRAY.put(204, "pay_mycard");
        ARRAY.put(206, "pay_mycard");
        ARRAY.put(207, "pay_gash");
        ARRAY.put(208, "pay_gash");
        ARRAY.put(209, "pay_twmobile");
        ARRAY.put(210, "pay_pepay");
        ARRAY.put(211, "pay_jcard");
        ARRAY.put(300, "pay_coin");
        ARRAY.put(301, "pay_web");
    }
}
