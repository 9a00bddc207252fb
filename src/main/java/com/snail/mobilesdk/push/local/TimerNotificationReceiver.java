/*
 * Receives the alarm broadcasts armed by TimerNotification, posts the notification and, for
 * repeating ones, arms the next alarm. onReceive copies the intent extras into instance fields,
 * drops this alarm's id from the stored comma-terminated list, then calls triggerNotify, which
 * reads those fields. triggerNotify posts through a "default" channel on Oreo and later, and
 * through NotificationCompat before that. When the loop flag is set it calls back into the
 * TimerNotification singleton, which stores the id again.
 */
package com.snail.mobilesdk.push.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.Date;
import java.util.Random;

public class TimerNotificationReceiver extends BroadcastReceiver {

    public static final String TAG = "TimerNotification";

    public static final String ALARM_ID = "alarm_id";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String SMALL_ICON = "small_icon";
    public static final String LARGE_ICON = "large_icon";

    public static final String NEXT_TRIGGER_HOUR = "next_trigger_hour";
    public static final String NEXT_TRIGGER_MINUTE = "next_trigger_minute";
    public static final String NEXT_TRIGGER_DAY_OF_WEEK = "next_trigger_day_of_week";

    public static final String IS_LOOP = "is_loop";

    /**
     * Preference key holding the comma-terminated ids, written by TimerNotification and trimmed
     * here.
     */
    public static final String ALARM_ID_IN_SHARE = "alarm_id_in_share";

    /**
     * Filled by onReceive and read by triggerNotify during the same broadcast.
     */
    private Context context;

    private int alarmId;
    private String title;
    private String message;
    private int smallIcon;
    private int largeIcon;
    private int nextTriggerHour;
    private int nextTriggerMinute;
    private int nextTriggerDayOfWeek;
    private boolean isLoop;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, this + " triggered now at " + new Date());
        this.context = context;
        alarmId = intent.getIntExtra(ALARM_ID, 0);
        title = intent.getStringExtra(TITLE);
        message = intent.getStringExtra(MESSAGE);
        smallIcon = intent.getIntExtra(SMALL_ICON, 0);
        largeIcon = intent.getIntExtra(LARGE_ICON, 0);
        nextTriggerHour = intent.getIntExtra(NEXT_TRIGGER_HOUR, 0);
        nextTriggerMinute = intent.getIntExtra(NEXT_TRIGGER_MINUTE, 0);
        // A missing extra defaults to -1, which triggerNotify treats as daily.
        nextTriggerDayOfWeek = intent.getIntExtra(NEXT_TRIGGER_DAY_OF_WEEK, -1);
        isLoop = intent.getBooleanExtra(IS_LOOP, false);

        // The id is removed before posting; a repeating alarm gets its id stored again when
        // triggerNotify reschedules it.
        removeAlarmIdInShare(context);
        triggerNotify();
    }

    /**
     * trigger a common notification
     */
    public void triggerNotify() {
        // A random id seeded by the clock serves as both the notification id and the PendingIntent
        // request code, so separate firings do not share a content intent.
        int notificationId = new Random(System.currentTimeMillis()).nextInt();
        // An implicit action built from the app's package name; it carries the notification id,
        // title and message.
        Intent prepareIntent = new Intent(context.getPackageName() + ".LaunchNotifier");
        prepareIntent.putExtra("NOTIFICATION_ID", notificationId);
        prepareIntent.putExtra("NOTIFICATION_TITLE", title);
        prepareIntent.putExtra("NOTIFICATION_MESSAGE", message);
        prepareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        prepareIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        prepareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        prepareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        prepareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, prepareIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;

        // Creating the channel on every firing is harmless, since creating an existing channel id
        // again does not change its importance.
        if (AndroidVersion.hasOreo()) {
            // From Oreo on, a channel id is required, and this one is "default"; a notification
            // to a channel that was never created is dropped.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder notificationBuilder = new Notification.Builder(context, "default")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // A large icon of 0 means none was given, so no bitmap is decoded.
            if (largeIcon != 0) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }
            notificationBuilder.setContentIntent(contentIntent);

            notification = notificationBuilder.build();
        } else {
            // Before Oreo no channel exists; DEFAULT_ALL asks for the default sound, vibration and
            // lights.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);

            if (largeIcon != 0) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }
            notificationBuilder.setContentIntent(contentIntent);

            notification = notificationBuilder.build();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);

        // need to loop
        if (isLoop) {
            TimerNotification timerNotification = TimerNotification.getInstance();
            timerNotification.setNotification(context, title, message);
            if (nextTriggerDayOfWeek == -1) {
                timerNotification.notifyEverydayAt(nextTriggerHour, nextTriggerMinute);
            } else {
                timerNotification.notifyWeeklyAt(nextTriggerDayOfWeek, nextTriggerHour, nextTriggerMinute);
            }
        }
    }

    /**
     * remove one alarm id from SharedPreferences in a notifying task is done
     */
    private synchronized void removeAlarmIdInShare(Context context) {
        try {
            // 将已触发的alarm的id从存储中移除
            StringBuilder newAlarmArr = new StringBuilder();
            String originAlarmArr = ShareUtil.read(context, ALARM_ID_IN_SHARE, "");
            LogUtil.d(TAG, "origin alarm ids are: " + originAlarmArr);

            // split会把闹钟的id都用逗号分割开了，所以此时就可以根据数组来遍历内容
            String[] alarmArray = originAlarmArr.split(",");
            if (alarmArray.length > 0) {
                for (String alarmIdStr : alarmArray) {
                    if (!alarmIdStr.equals(String.valueOf(alarmId))) {
                        newAlarmArr.append(alarmIdStr);
                        newAlarmArr.append(",");
                    }
                }
            }
            LogUtil.d(TAG, "new alarm ids are: " + newAlarmArr);
            ShareUtil.save(context, ALARM_ID_IN_SHARE, newAlarmArr.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            try {
                // On failure the whole list is cleared rather than left half-edited.
                ShareUtil.clear(context, ALARM_ID_IN_SHARE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
