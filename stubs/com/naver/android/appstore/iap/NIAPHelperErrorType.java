// Stand-in for the Naver App Store in-app purchase SDK's NIAPHelperErrorType
// (com.naver.android.appstore.iap): the reasons an NIAPHelper request can fail.
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
    NEED_INSTALL_OR_UPDATE_APPSTORE(1, "The NAVER APPSTORE app must be installed or updated"),
    SIGNATURE_VERIFICATION_ERROR(2, "The purchase signature does not match"),
    USER_NOT_LOGGED_IN(3, "The user is not logged in to NAVER APPSTORE"),
    PURCHASE_PROCESS_NOT_WORKED(4, "The purchase could not be processed"),
    NETWORK_ERROR(5, "Network error"),
    PRODUCT_ALREADY_OWNED(6, "The product is already owned"),
    PRODUCT_NOT_OWNED(7, "The product is not owned");

    private final int errorCode;
    private final String errorDetails;

    NIAPHelperErrorType(int errorCode, String errorDetails) {
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
