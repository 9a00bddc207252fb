// Stand-in for the Amazon Appstore in-app purchasing SDK's UserData (com.amazon.device.iap.model):
// the Amazon user a response belongs to.
package com.amazon.device.iap.model;

public class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
