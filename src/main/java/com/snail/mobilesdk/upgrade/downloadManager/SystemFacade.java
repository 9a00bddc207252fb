package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * RealSystemFacade implements this over the NotificationManager.
 */
public interface SystemFacade {
    void cancelNotification(long id);

    void cancelAllNotifications();
}
