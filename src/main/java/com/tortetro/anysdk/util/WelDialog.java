/*
 * Shows a full-screen, translucent, untitled dialog filled with the app's "default_landscape"
 * drawable, then closes it from a Timer.
 */
package com.tortetro.anysdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class WelDialog extends Dialog
{
    public static void ShowWelDialog(Activity activity)
    {
        ImageView imgView = new ImageView(activity);
        String pkgName = activity.getPackageName();
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the drawable isn't found in this package.
        // setBackgroundResource(0) then leaves the view with no background.
        int wel_id = resources.getIdentifier("default_landscape", "drawable", pkgName);
        imgView.setBackgroundResource(wel_id);// 这里换自已的项目里的图片
        final Dialog dialog = new WelDialog(activity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(imgView);
        dialog.show();

        final Timer tTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                tTimer.cancel();
            }
        };
        // The first run comes after 3000 ms. The 2000 ms period never applies, because the task
        // cancels its timer on that first run, so the dialog is dismissed once.
        tTimer.schedule(task,3000,2000);

    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The same holds for
     * the themed constructor below.
     */
    public WelDialog(Context context) {
        super(context);
        setOwnerActivity((Activity) context);
    }

    public WelDialog(Context context, int theme) {
        super(context, theme);
        setOwnerActivity((Activity) context);
    }

}
