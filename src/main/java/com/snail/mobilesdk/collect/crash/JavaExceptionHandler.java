/*
 * Handles uncaught Java exceptions by writing the stack trace to a crash log file, uploading it
 * through CrashLog.sendJavaCrash, and then passing the exception on to the default handler
 * captured at creation. A crash is uploaded once per lifecycle id: after a successful upload the
 * id is saved with ShareUtil, and a later crash with the same id goes straight to the previous
 * handler. Otherwise the crashing thread waits before passing the exception on, giving the upload
 * time to finish.
 */
package com.snail.mobilesdk.collect.crash;

import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class JavaExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "JavaExceptionHandler";
    private Thread.UncaughtExceptionHandler defaultHandler;
    private long startTime;
    private CatcherInfo mCatcherInfo;

    {
        // Runs before the constructor body, so the previous default handler is captured at
        // construction. The object must therefore be built before it is installed as the default,
        // or it would capture itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // With no earlier default handler (a plain JVM), the trace is printed, as the runtime would.
        if (defaultHandler == null) {
            defaultHandler = (thread, e) -> e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
    }


    public JavaExceptionHandler(CatcherInfo catcherInfo) {
        mCatcherInfo = catcherInfo;
    }

    @Override
    public void uncaughtException(Thread t, Throwable throwable) {
        LogUtil.e(TAG, "Caught Java Exception, " + throwable.getMessage(), throwable);
        String tmpLifeCycleId = ShareUtil.read("life_cycle_id", "");
        // The saved id matches only when a crash in this same lifecycle was already uploaded. An
        // empty saved value always leads to a new upload.
        if (!TextUtils.isEmpty(tmpLifeCycleId) && tmpLifeCycleId.equalsIgnoreCase(CommonUtil.getLifeCycleId())) {
            LogUtil.d(TAG, "uploaded this crash before. ignore this time.");
            defaultHandler.uncaughtException(t, throwable);
        } else {
            newCatcherMethod(t, throwable);
        }
    }

    private void newCatcherMethod(final Thread t, final Throwable throwable) {

        // Whole seconds since this handler was created, truncated: a crash 95400 ms later gives
        // 95.
        long timeBetweenStartAndCrash = (System.currentTimeMillis() - startTime) / 1000;
        mCatcherInfo.setGameTime(timeBetweenStartAndCrash);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A PrintStream over a byte buffer captures the full trace as text. The new String below
        // decodes it with the platform default charset.
        throwable.printStackTrace(new PrintStream(baos));
        DateFormat format = SimpleDateFormat.getDateTimeInstance();
        FileUtil.writeTo(
                "crash",
                "snail_error_temp.log",
                new String(baos.toByteArray()) + "\n"
                        + format.format(new Date()) + ",SDK version:2.1.22"
                        + " LifeCycleID:" + CommonUtil.getLifeCycleId());

        try {
            final String path = CommonUtil.getDirPath("crash") + "/snail_error_temp.log";
            Log.d(TAG, "newCatcherMethod file path is: " + path);

            CrashLog.sendJavaCrash(
                    mCatcherInfo.getErrorUrl(),
                    path,
                    new HttpUtil.HttpCallbackListener() {
                        @Override
                        public void onSuccess(String response) {
                            LogUtil.d(TAG, "upload java crash success,result is: " + response);

                            String value = FileUtil.readFrom(CrashLog.SC_PATH, CrashLog.SC_FILE);
                            LogUtil.d(TAG, "value is " + value);
                            // Writes "0" only while s_c is empty, so the dialog is offered at the
                            // next start after the first uploaded crash, and an existing "1" is
                            // kept.
                            if (TextUtils.isEmpty(value)) {
                                FileUtil.writeTo(CrashLog.SC_PATH, CrashLog.SC_FILE, "0");
                            }
                            // The temporary log is deleted in both callbacks, after success and
                            // after failure alike.
                            File file = new File(path);
                            if (file.exists()) {
                                LogUtil.d(TAG, "method onSuccess called,and crash file delete flag is:" + file.delete());
                            }
                            // Saving the lifecycle id here is what makes a repeat crash in the
                            // same lifecycle skip the upload.
                            ShareUtil.save("life_cycle_id", CommonUtil.getLifeCycleId());
                            defaultHandler.uncaughtException(t, throwable);
                        }

                        @Override
                        public void onFailure(String message, Throwable e) {
                            File file = new File(path);
                            if (file.exists()) {
                                LogUtil.d(TAG, "method onFailure called,and crash file delete flag is:" + file.delete());
                            }
                            LogUtil.e(TAG, "upload java crash onFailure,message is: " + message, e);
                            defaultHandler.uncaughtException(t, throwable);
                        }
                    });
        } catch (Exception ex) {
            LogUtil.e(TAG, "upload java crash error is " + ex.getMessage(), ex);
        }

        try {
            // Blocks the crashing thread for 30 seconds to give the upload a chance to finish. The
            // previous handler is then called whether or not a callback has arrived.
            Thread.sleep(30000);
        } catch (InterruptedException e1) {
            LogUtil.e(TAG, e1.getMessage(), e1);
        }

        defaultHandler.uncaughtException(t, throwable);
    }
}
