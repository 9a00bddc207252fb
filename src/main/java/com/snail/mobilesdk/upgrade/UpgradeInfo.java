package com.snail.mobilesdk.upgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A version check's answer (ApkUpgrader.parseCheckResult); toString gives it as JSON, the form the
 * game receives.
 */
public class UpgradeInfo {
    /**
     * Fields keep Java defaults until set: false and 0 appear in toString, null strings drop out
     * of it.
     */
    private String appVersion;
    private boolean isForce;
    private String appInfo;
    private String appPath;
    private int updateType;
    private String message;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        try {
            // JSONObject.put with a null value removes the key, so an unset string is missing from
            // the JSON rather than written as null.
            return new JSONObject().put("appVersion", appVersion).put("isForce", isForce).put("appInfo", appInfo)
                    .put("appPath", appPath).put("updateType", updateType).put("message", message).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
