package com.snail.mobilesdk.push.remote;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The remote push client. startPushService connects to the push server at host:port on its own
 * thread, registers with the app's key (the line "REGISTER <apiKey>") and shows each message the
 * server sends (one line of JSON, {"title":..,"message":..}) as a notification, until
 * stopPushService closes the connection or the server ends it.
 */
public class SnailPush {
    private static final String TAG = "SnailPush";
    private static final String CHANNEL = "default";

    /**
     * The current connection, or null. It is set before the thread connects, so a second start
     * during connect is refused and stop can close a socket that is still connecting.
     */
    private static Socket socket;

    public static synchronized void startPushService(final String apiKey, final String host, final String port) {
        if (socket != null) {
            LogUtil.d(TAG, "push service already started");
            return;
        }
        final Socket connection = new Socket();
        socket = connection;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A port that isn't a number throws here, and like any other failure this ends
                    // the service through the catch.
                    connection.connect(new InetSocketAddress(host, Integer.parseInt(port)));
                    OutputStream out = connection.getOutputStream();
                    // The newline ends the line for the server.
                    out.write(("REGISTER " + apiKey + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    LogUtil.d(TAG, "registered at " + host + ":" + port);
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // A line that isn't JSON throws and ends the whole connection, not just
                        // that message. optString gives "" for a missing key.
                        JSONObject message = new JSONObject(line);
                        show(message.optString("title"), message.optString("message"));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "push connection to " + host + ":" + port + " ended: " + e.getMessage(), e);
                } finally {
                    // Always runs, clearing socket so startPushService can connect again.
                    close(connection);
                }
            }
        }, TAG);
        // A daemon thread, so it doesn't keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void stopPushService() {
        if (socket != null) {
            // Closing makes the blocked read in the thread throw. Its finally then calls close
            // again, and closing an already closed socket does nothing.
            close(socket);
        }
    }

    private static void close(Socket connection) {
        synchronized (SnailPush.class) {
            // The field is cleared only if it still holds this connection, so an old thread
            // closing late can't drop a newer one.
            if (socket == connection) {
                socket = null;
            }
        }
        try {
            connection.close();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /** Posts the notification on the main thread; tapping it opens the game's "<package>.LaunchNotifier" activity. */
    private static void show(final String title, final String message) {
        MobileSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = MobileSDK.getContext();
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (AndroidVersion.hasOreo()) {
                    // Channels are needed from Android 8. Creating one that already exists with
                    // the same id changes nothing.
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
                }
                // The clock's milliseconds, cast to int, give each message its own notification.
                // The same value is the PendingIntent request code, so FLAG_UPDATE_CURRENT doesn't
                // overwrite another message's intent.
                int id = (int) System.currentTimeMillis();
                // An implicit intent: the game must declare an activity whose filter has this
                // action.
                Intent launch = new Intent(context.getPackageName() + ".LaunchNotifier").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(CommonUtil.getResId("notification", "drawable"))
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, id, launch,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .build());
            }
        });
    }
}
