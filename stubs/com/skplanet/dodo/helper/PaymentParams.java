// Stand-in for the ONE store (T store) IAP plugin v16's PaymentParams (com.skplanet.dodo.helper):
// what IapPlugin.sendPaymentRequest buys.
package com.skplanet.dodo.helper;

public class PaymentParams {
    private final String appId;
    private final String productId;
    private String productName;
    private String tid;
    private String bpInfo;

    private PaymentParams(String appId, String productId) {
        this.appId = appId;
        this.productId = productId;
    }

    public String getAppId() {
        return appId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getTid() {
        return tid;
    }

    public String getBpInfo() {
        return bpInfo;
    }

    public static class Builder {
        private final PaymentParams params;

        public Builder(String appId, String productId) {
            params = new PaymentParams(appId, productId);
        }

        public Builder addProductName(String productName) {
            params.productName = productName;
            return this;
        }

        public Builder addTid(String tid) {
            params.tid = tid;
            return this;
        }

        public Builder addBpInfo(String bpInfo) {
            params.bpInfo = bpInfo;
            return this;
        }

        public PaymentParams build() {
            return params;
        }
    }
}
