package com.cyrorel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogUtil {

    /**
     * An untitled, transparent dialog holding only a spinner. It is cancelable (Back closes it) but
     * not by a touch outside, and it is returned without being shown.
     */
    public static Dialog createLoadDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // The title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is transparent, so only the spinner is seen, without a dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(new ProgressBar(context));
        // Back can close it while the work goes on. Code that dismisses it later must allow for
        // that.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
