// Stand-in for the Taiwan Mobile game cash SDK's BillItem (com.twm.pt.gamecashflow.model): the bill
// of one TWMGameCash payment.
package com.twm.pt.gamecashflow.model;

public class BillItem {
    private final String userId;
    private final String trans_no;
    private final String extraInfo;

    public BillItem(String userId, String trans_no, String extraInfo) {
        this.userId = userId;
        this.trans_no = trans_no;
        this.extraInfo = extraInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getTrans_no() {
        return trans_no;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
