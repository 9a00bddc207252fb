/*
 * Schedules local notifications through AlarmManager and keeps the ids of pending alarms in shared
 * preferences so they can be cancelled later. A setNotification overload stores icons and text on
 * the singleton. A notify call then works out a delay in milliseconds, packs the data into a
 * NotificationInfo and hands it to setupAlarm. setupAlarm builds a broadcast PendingIntent for
 * TimerNotificationReceiver, arms the alarm and appends its id to a comma-terminated list.
 * calculateTriggerTime relies on isTimePast first writing the shared timeDifference field, so the
 * two must run in that order.
 */
package com.snail.mobilesdk.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimerNotification {

    private static final String TAG = "TimerNotification";

    /**
     * Taken from MobileSDK when the singleton is built; every AlarmManager and PendingIntent call
     * here uses it.
     */
    private static Context sContext;
    private static TimerNotification sTimerNotification;

    /**
     * Icon ids and text last set by a setNotification overload; each notify call copies them into
     * a NotificationInfo, so they must be set first.
     */
    private int mLargeIcon;
    private int mSmallIcon;
    private String mTitle;
    private String mMessage;

    /**
     * Milliseconds from now to the target time, negative once the target has passed; isTimePast
     * writes it and calculateTriggerTime reads it straight after.
     */
    private long timeDifference = 0L;

    private TimerNotification() {

    }

    /**
     * A fresh instance is made whenever the context or singleton is null, and it starts with no
     * title, message or icons until setNotification runs.
     */
    public synchronized static TimerNotification getInstance() {
        if (sContext == null || sTimerNotification == null) {
            sContext = MobileSDK.getContext();
            sTimerNotification = new TimerNotification();
        }
        return sTimerNotification;
    }

    /**
     * please set notification defaultIcon and defaultLargeIcon in resource name "notification" and "notification_large", or it will be no icon
     * 将通知的图标的资源名分别命名为"notification"和"notification_large"，放在res -> drawable文件夹中，如果找不到会无图标
     */
    public void setNotification(String title, String message) {
        mTitle = title;
        mMessage = message;
        mSmallIcon = CommonUtil.getResId("notification", "drawable");
        mLargeIcon = CommonUtil.getResId("notification_large", "drawable");
    }

    /**
     * Package-private overload with an explicit context, called by the receiver when it
     * reschedules a repeating notification.
     */
    void setNotification(Context context, String title, String message) {
        mTitle = title;
        mMessage = message;
        mSmallIcon = CommonUtil.getResId(context, "notification", "drawable");
        mLargeIcon = CommonUtil.getResId(context, "notification_large", "drawable");
    }

    @Deprecated
    public void setNotification(int smallIcon, String title, String message) {
        this.mSmallIcon = smallIcon;
        // A large icon of 0 makes the receiver leave the large icon unset.
        this.mLargeIcon = 0;
        this.mTitle = title;
        this.mMessage = message;
    }

    @Deprecated
    public void setNotification(int smallIcon, int largeIcon, String title, String message) {
        this.mSmallIcon = smallIcon;
        this.mLargeIcon = largeIcon;
        this.mTitle = title;
        this.mMessage = message;
    }

    /**
     * One-shot alarm at the next hour:minute, today if that time is still ahead, otherwise
     * tomorrow; a delay of 0 schedules nothing.
     */
    public void notifyAt(int hour, int minute) {
        long delayTime = calculateTriggerTime(0, hour, minute);
        if (delayTime > 0) {
            LogUtil.d(TAG, "notification will be triggered in " + delayTime / 1000 + " seconds");
            NotificationInfo info = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
            // Hour and minute here only feed the alarm id computed in setupAlarm.
            info.setTriggerTime(hour, minute);
            setupAlarm(info, delayTime);
        }
    }

    public void notifyEverydayAt(int hour, int minute) {
        long delayTime = calculateTriggerTime(0, hour, minute);
        if (delayTime > 0) {
            LogUtil.d(TAG, "notification will be triggered in " + delayTime / 1000 + " seconds");
            NotificationInfo info = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
            info.setTriggerTime(hour, minute);
            // A day of week of -1 tells the receiver to repeat daily rather than weekly.
            info.setTriggerTimeForNextTime(-1, hour, minute);
            setupAlarm(info, delayTime);
        }
    }

    /**
     * @param dayOfWeek (Calendar.MONDAY, TUESDAY...)
     */
    public void notifyWeeklyAt(int dayOfWeek, int hour, int minute) {
        long delayTime = calculateTriggerTime(dayOfWeek, hour, minute);
        if (delayTime > 0) {
            LogUtil.d(TAG, "notification will be triggered in " + delayTime / 1000 + " seconds");
            NotificationInfo info = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
            info.setTriggerTime(hour, minute);
            // The receiver reads these back and calls notifyWeeklyAt again after each firing.
            info.setTriggerTimeForNextTime(dayOfWeek, hour, minute);
            setupAlarm(info, delayTime);
        }
    }

    /**
     * 该情况只触发一次，触发后就结束了，所以不用考虑他次数大于1的情况，开发者控制次数就好
     */
    public void notifyAfterMinutes(int minutes) {
        // Zero or negative minutes schedule nothing.
        if (minutes > 0) {
            LogUtil.d(TAG, "notification will be triggered in " + minutes + " minutes");
            long currentTimeMillis = System.currentTimeMillis();
            // The product is a long, so long delays such as a month do not overflow.
            // For example, 90 minutes gives 5,400,000 ms.
            long delayTime = (long) minutes * // 分钟数
                    60 *               // 每分钟秒数
                    1000;              // 每秒钟的毫秒数
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimeMillis + delayTime);
            // Hour and minute of the moment the alarm fires go into the alarm id, so equal text at
            // different firing minutes gets different ids.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            NotificationInfo info = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
            info.setTriggerTime(hour, minute);
            setupAlarm(info, delayTime);
        }
    }

    /**
     * cancel all specify alarm
     * 当某个地方需要删除定时推送的时候，就要调用该方法
     */
    public void cancelAllNotifications() {
        try {
            // 取消所有定时管理
            AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
            // Ids are stored comma-terminated, e.g. "123,-456,".
            String alarmStringArr = ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");
            if (!TextUtils.isEmpty(alarmStringArr)) {
                String[] alarmArray = alarmStringArr.split(",");
                if (alarmArray.length > 0) {
                    // split会把闹钟的id都用逗号分割开了，取消闹钟时也是根据每个id去取消的，所以此时就可以根据数组来遍历内容
                    for (String alarmIdStr : alarmArray) {
                        // 和之前的闹钟必须得是相同的，而且请求码只有requestCode只进行的是Intent的相同判断
                        Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
                        // The action must match setupAlarm's: PendingIntent matching compares
                        // action, component and request code but not extras, so this extra-less
                        // intent finds the scheduled one.
                        intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");
                        alarmManager.cancel(PendingIntent.getBroadcast(sContext,
                                Integer.parseInt(alarmIdStr),           // 闹钟就是在开启时都生成了个ID，通过ID取出相同的PendingIntent再取消闹钟
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    }
                    // An entry that fails Integer.parseInt lands in the catch, which clears the
                    // list as well.
                    ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
        }
    }

    /**
     * set up alarm to triggering notification
     *
     * @param info 触发信息
     * @param delayTime 触发时间
     */
    private void setupAlarm(NotificationInfo info, long delayTime) {
        // 利用信息对象的特征生成一个唯一的ID
        int alarmId = info.getTitle().hashCode() +
                info.getMessage().hashCode() +
                (info.getTriggerHour() + ":" + info.getTriggerMinute()).hashCode();
        AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        long triggeringTime = System.currentTimeMillis() + delayTime;
        Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
        intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");
        // The id is a sum of hash codes and may wrap around, yet stays repeatable: equal title,
        // message and hour:minute give equal ids, so FLAG_UPDATE_CURRENT replaces the earlier
        // alarm instead of adding a second. The receiver uses this extra to drop the id from the
        // stored list.
        intent.putExtra(TimerNotificationReceiver.ALARM_ID, alarmId);
        intent.putExtra(TimerNotificationReceiver.TITLE, info.getTitle());
        intent.putExtra(TimerNotificationReceiver.MESSAGE, info.getMessage());
        intent.putExtra(TimerNotificationReceiver.SMALL_ICON, info.getSmallIcon());
        intent.putExtra(TimerNotificationReceiver.LARGE_ICON, info.getLargeIcon());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_HOUR, info.getNextTriggerHour());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_MINUTE, info.getNextTriggerMinute());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_DAY_OF_WEEK, info.getNextTriggerDayOfWeek());
        intent.putExtra(TimerNotificationReceiver.IS_LOOP, info.isLoop());
        LogUtil.d(TAG, "alarm id is " + alarmId);

        /**
         * FLAG_UPDATE_CURRENT：用新的intent更新之前描述相同的intent
         */
        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From KitKat on, set() may be batched and deferred, so setExact is used to fire at the
        // requested millisecond.
        if (AndroidVersion.hasKitkat()) {
            setAlarmOnKitkat(alarmManager, triggeringTime, pendingIntent);
        } else {
            setAlarmUnderKitkat(alarmManager, triggeringTime, pendingIntent);
        }
        // save alarm id to SharedPreferences
        try {
            // 将alarm的id存储起来，方便取消使用
            String alarmStringArr = ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");

            // Each stored id ends with a comma, so the id is matched whole: 12 is not taken as
            // present when "123," is stored.
            if (!("," + alarmStringArr).contains("," + alarmId + ",")) {
                // Appending keeps the comma-terminated format that cancelAllNotifications and the
                // receiver split on.
                ShareUtil.save(TimerNotificationReceiver.ALARM_ID_IN_SHARE, (alarmStringArr + alarmId + ","));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            // The alarm is already armed at this point; only the stored list of ids is lost.
            ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
        }
    }

    private void setAlarmOnKitkat(AlarmManager alarmManager, long triggeringTime, PendingIntent pendingIntent) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggeringTime, pendingIntent);
    }

    private void setAlarmUnderKitkat(AlarmManager alarmManager, long triggeringTime, PendingIntent pendingIntent) {
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggeringTime, pendingIntent);
    }

    /**
     * calculate time delay to next time notification
     *
     * @return delay time
     */
    private long calculateTriggerTime(int dayOfWeek, int hour, int minute) {
        // Returns milliseconds from now, or 0 when no delay was found. A dayOfWeek outside
        // SUNDAY..SATURDAY, such as 0 or -1, means daily and uses today's day of month.
        long triggeringTime = 0L;
        int day;
        if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY) {
            day = calculateDay(dayOfWeek);
        } else {
            Calendar calendar = Calendar.getInstance();
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // 输入的时间比较过的话，就当到了第二天
        if (isTimePast(day, hour, minute)) {
            if (timeDifference < 0) {
                if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY) {
                    // 如果超过了当下的时间，就加上一星期的时间，作为下一次触发的时间
                    triggeringTime = timeDifference + AlarmManager.INTERVAL_DAY * 7;
                } else {
                    // 如果超过了当下的时间，就加上一天的时间，作为下一次触发的时间
                    triggeringTime = timeDifference + AlarmManager.INTERVAL_DAY;
                }
                if (LogUtil.LEVEL <= Log.VERBOSE) {
                    long triggeringDate = System.currentTimeMillis() + triggeringTime;
                    LogUtil.d(TAG, "notification will be triggered at " + new Date(triggeringDate));
                }
            }
        } else {
            // 没有超过当前时间的话，就是本身就应该这一次就通知出去的
            if (timeDifference > 0) {
                triggeringTime = timeDifference;
                if (LogUtil.LEVEL <= Log.VERBOSE) {
                    long triggeringDate = System.currentTimeMillis() + triggeringTime;
                    LogUtil.d(TAG, "notification will be triggered at " + new Date(triggeringDate));
                }
            }
        }
        return triggeringTime;
    }

    /**
     * judge time has past with hour and minute
     *
     * @return true if has past
     */
    private boolean isTimePast(int day, int hour, int minute) {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0 while the "MM" pattern counts from 1, hence the +1.
            int month = calendar.get(Calendar.MONTH) + 1;
            // SimpleDateFormat is lenient by default, so a day past the month's end from
            // calculateDay rolls over, e.g. day 33 in a 31-day month parses as the 2nd of the next
            // month.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
            String triggerTime = year + "." + month + "." + day + "." + hour + "." + minute + "." + 0;
            long triggerTimeInMillis = simpleDateFormat.parse(triggerTime).getTime();

            timeDifference = triggerTimeInMillis - System.currentTimeMillis();
            return timeDifference < 0L;
        } catch (Exception e) {
            // On failure false is returned and timeDifference keeps its previous value.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * find the day of month of the next given day of week, counting today;
     * the result may exceed the length of the current month
     *
     * @param dayOfWeek (Calendar.SUNDAY, ..., Calendar.SATURDAY)
     * @return day of month
     */
    private int calculateDay(int dayOfWeek) {
        Calendar calendar;
        int todayDayOfWeek;
        int todayDay;

        calendar = Calendar.getInstance();
        // 当前日的星期，1-Sunday, 7-Saturday
        todayDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        calendar = Calendar.getInstance();
        // 当前日的日期，几号
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 星期的差值，目标需要的星期-今天的星期
        int gap = dayOfWeek - todayDayOfWeek;
        // E.g. today Wednesday (4) the 10th, target Monday (2): gap is -2, so the result is 10 + 7
        // - 2 = 15. A target of Friday (6) gives 10 + 6 - 4 = 12.
        if (gap < 0) {
            gap = todayDay + Calendar.DAY_OF_WEEK + gap;
        } else {
            gap = todayDay + dayOfWeek - todayDayOfWeek;
        }

        return gap;
    }

    /**
     * a notification info class
     */
    public class NotificationInfo {

        private int smallIcon;
        private int largeIcon;
        private String title;
        private String message;

        /**
         * Hour and minute of this firing, used only to build the alarm id.
         */
        private int triggerHour;
        private int triggerMinute;
        private boolean isLoop;

        /**
         * Set only for repeating notifications and otherwise left at 0.
         */
        private int nextTriggerHour;
        private int nextTriggerMinute;
        private int nextTriggerDayOfWeek;

        public NotificationInfo(int smallIcon, int largeIcon, String title, String message, boolean isLoop) {
            this.smallIcon = smallIcon;
            this.largeIcon = largeIcon;
            this.title = title;
            this.message = message;
            this.isLoop = isLoop;
        }

        public void setTriggerTime(int hour, int minute) {
            this.triggerHour = hour;
            this.triggerMinute = minute;
        }

        public void setTriggerTimeForNextTime(int dayOfWeek, int hour, int minute) {
            this.nextTriggerDayOfWeek = dayOfWeek;
            this.nextTriggerHour = hour;
            this.nextTriggerMinute = minute;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public int getTriggerHour() {
            return triggerHour;
        }

        public int getTriggerMinute() {
            return triggerMinute;
        }

        public int getNextTriggerDayOfWeek() {
            return nextTriggerDayOfWeek;
        }

        public int getNextTriggerHour() {
            return nextTriggerHour;
        }

        public int getNextTriggerMinute() {
            return nextTriggerMinute;
        }

        public int getSmallIcon() {
            return smallIcon;
        }

        public int getLargeIcon() {
            return largeIcon;
        }

        public boolean isLoop() {
            return isLoop;
        }
    }

}
