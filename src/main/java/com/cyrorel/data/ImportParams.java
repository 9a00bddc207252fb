package com.cyrorel.data;

import android.os.Bundle;

import com.cyrorel.BillingCallback;

/**
 * What the game passed in for one entry call: its callback, extras and the product/order data.
 */
public class ImportParams {
    public BillingCallback billingCallback;
    public Bundle extra;
    public String productId;
    public String productPrice;
    public String productName;
    public String productCurrency;
    public String productPoint;
    public String order;

    /**
     * Leaves out billingCallback. Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "ImportParams{productId=" + productId + ", productPrice=" + productPrice
                + ", productName=" + productName + ", productCurrency=" + productCurrency
                + ", productPoint=" + productPoint + ", order=" + order + ", extra=" + extra + "}";
    }
}
