package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.NotificationManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * SystemFacade over the NotificationManager; a download's notification has the download's id.
 */
public class RealSystemFacade implements SystemFacade {
    private static final RealSystemFacade INSTANCE = new RealSystemFacade();

    public static RealSystemFacade getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager() {
        return (NotificationManager) MobileSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void cancelNotification(long id) {
        // Narrowed to int, keeping the low 32 bits; ids that differ only above them cancel the
        // same notification.
        manager().cancel((int) id);
    }

    @Override
    public void cancelAllNotifications() {
        manager().cancelAll();
    }
}
