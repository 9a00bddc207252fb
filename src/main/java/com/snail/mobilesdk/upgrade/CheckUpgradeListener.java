package com.snail.mobilesdk.upgrade;

public interface CheckUpgradeListener {
    /**
     * Same callback shape as UpgradeListener.onCheckFinish.
     */
    void onCheckFinished(boolean hasNewVersion, UpgradeInfo upgradeInfo);
}
