// Stand-in for the ONE store in-app purchase SDK v5's IapResult (com.onestore.iap.api): why a
// PurchaseClient request failed.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_ITEM_NOT_OWNED(8, "The item is not owned");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "IapResult code:" + code + " description:" + description;
    }
}
