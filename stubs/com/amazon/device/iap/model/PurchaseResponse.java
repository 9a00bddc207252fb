// Stand-in for the Amazon Appstore in-app purchasing SDK's PurchaseResponse
// (com.amazon.device.iap.model): the outcome of PurchasingService.purchase.
package com.amazon.device.iap.model;

public class PurchaseResponse {
    /**
     * Lacks Amazon's INVALID_SKU, ALREADY_PURCHASED and NOT_SUPPORTED statuses.
     */
    public enum RequestStatus {
        SUCCESSFUL,
        FAILED
    }

    private final RequestStatus requestStatus;
    private final Receipt receipt;
    private final UserData userData;

    public PurchaseResponse(RequestStatus requestStatus, Receipt receipt, UserData userData) {
        this.requestStatus = requestStatus;
        this.receipt = receipt;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Null unless the status is SUCCESSFUL. */
    public Receipt getReceipt() {
        return receipt;
    }

    public UserData getUserData() {
        return userData;
    }
}
