package com.snail.mobilesdk.upgrade;

public interface UpgradeListener {
    void onUpgradeFinish(String msg);

    /**
     * Same shape as CheckUpgradeListener.onCheckFinished.
     */
    void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo);
}
