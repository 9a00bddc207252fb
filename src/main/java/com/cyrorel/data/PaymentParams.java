package com.cyrorel.data;

/**
 * The payment platform chosen for the current order.
 */
public class PaymentParams {
    /**
     * Starts at 0, which has no entry in PaymentConstAbroad.ARRAY.
     */
    public int platformId;
}
