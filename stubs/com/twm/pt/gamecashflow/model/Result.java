// Stand-in for the Taiwan Mobile game cash SDK's Result (com.twm.pt.gamecashflow.model): how a
// TWMGameCash request ended.
package com.twm.pt.gamecashflow.model;

public enum Result {
    PAY_SUCCESS,
    NOTIFY_TRANS_NO,
    UNKNOWN,
    LOGOUT_SUCCESS,
    CANCEL
}
