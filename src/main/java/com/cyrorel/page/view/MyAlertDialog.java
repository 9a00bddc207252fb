/*
 * Shows a custom alert dialog with an optional title, message and up to two buttons, using the
 * my_alert_dialog layout. Callers first store texts, listeners and cancel flags through the
 * setters; show then builds a new Dialog from those fields and displays it. create hides every
 * view whose text is unset and wires each button to dismiss the dialog before calling its
 * listener. The dialog width is set from the screen orientation. The static show helpers cover the
 * common case of a message with one button.
 */
package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.util.Res;

public class MyAlertDialog {

  private Context context;
  private Dialog dialog;
  /**
   * Defaults: the back key cancels the dialog, and touching outside it does not.
   */
  private boolean isCancelable = true;
  private boolean isCanceledOnTouchOutside;

  public MyAlertDialog(Context context) {
    this.context = context;
  }

  public void show() {
    // A new Dialog is built on every show, so setters called between shows take effect the next
    // time; a call while one is showing is ignored.
    if (dialog == null || dialog.isShowing() == false) {
      create();
      dialog.show();
    }
  }

  /**
   * Only the most recently built dialog is dismissed.
   */
  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private CharSequence title;

  public void setTitle(CharSequence title) {
    this.title = title;
  }

  private CharSequence message;

  public void setMessage(CharSequence message) {
    this.message = message;
  }

  private CharSequence positiveText;
  private DialogInterface.OnClickListener positiveListener;

  public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
    this.positiveText = text;
    this.positiveListener = listener;
  }

  private CharSequence negativeText;
  private DialogInterface.OnClickListener negativeListener;

  public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
    this.negativeText = text;
    this.negativeListener = listener;
  }

  public void setCancelable(boolean cancelable) {
    this.isCancelable = cancelable;
  }

  public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
    this.isCanceledOnTouchOutside = canceledOnTouchOutside;
  }

  /**
   * requestFeature has to come before setContentView, because Android rejects window features
   * after content is added. The transparent background lets the inflated layout draw its own
   * frame.
   */
  private void create() {
    dialog = new Dialog(context);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.setCancelable(isCancelable);
    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    int layoutId = Res.getLayoutId("my_alert_dialog");
    View layout = LayoutInflater.from(context).inflate(layoutId, null);
    dialog.setContentView(layout, getLayoutParams());

    TextView textTitle = (TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_title"));
    TextView textMessage = (TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_message"));
    View buttonLayout = dialog.findViewById(Res.getViewId("alert_dialog_button_layout"));
    Button button1 = (Button) dialog.findViewById(Res.getViewId("alert_dialog_button_positive"));
    Button button2 = (Button) dialog.findViewById(Res.getViewId("alert_dialog_button_negative"));
    View split = dialog.findViewById(Res.getViewId("alert_dialog_split"));
    // A null title or message hides its view instead of leaving empty space; an empty but non-null
    // text is still shown.
    if (title == null) {
      textTitle.setVisibility(View.GONE);
    } else {
      textTitle.setText(title);
    }
    if (message == null) {
      textMessage.setVisibility(View.GONE);
    } else {
      textMessage.setText(message);
    }
    // With neither button set, the whole button row disappears.
    if (positiveText == null && negativeText == null) {
      buttonLayout.setVisibility(View.GONE);
    }
    if (positiveText == null) {
      button1.setVisibility(View.GONE);
    } else {
      button1.setText(positiveText);
      button1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // The dialog closes before the listener runs, and the listener receives 1 as its which
          // argument; the negative button passes 0.
          dialog.dismiss();
          if (positiveListener != null) {
            positiveListener.onClick(dialog, 1);
          }
        }
      });
    }
    if (negativeText == null) {
      button2.setVisibility(View.GONE);
      // The divider is hidden along with the negative button, so a lone positive button has no
      // stray line beside it.
      split.setVisibility(View.GONE);
    } else {
      button2.setText(negativeText);
      button2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          dialog.dismiss();
          if (negativeListener != null) {
            negativeListener.onClick(dialog, 0);
          }
        }
      });
    }
  }

  /**
   * The width is fixed when the dialog is created. Portrait uses 90% of the screen width, so 1080
   * px gives 972; landscape uses 50%, so 1920 px gives 960. Any other orientation wraps the
   * content, and the height always wraps.
   */
  private ViewGroup.LayoutParams getLayoutParams() {
    int orientation = context.getResources().getConfiguration().orientation;
    int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
    int width;
    switch (orientation) {
      case
      Configuration.ORIENTATION_PORTRAIT:
        width = (int) (displayWidth * 0.9);
        break;
      case
      Configuration.ORIENTATION_LANDSCAPE:
        width = (int) (displayWidth * 0.5);
        break;
      default:
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        break;
    }
    return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Shows a message-only dialog whose single button, labelled from the http_ok string, just closes
   * it.
   */
  public static void show(Context context, CharSequence msg) {
    MyAlertDialog d = new MyAlertDialog(context);
    d.setMessage(msg);
    d.setPositiveButton(Res.getString("http_ok"), null);
    d.show();
  }

  /**
   * Same as above, but l runs after the dialog closes, with which set to 1.
   */
  public static void show(Context context, CharSequence msg, DialogInterface.OnClickListener l) {
    MyAlertDialog d = new MyAlertDialog(context);
    d.setMessage(msg);
    d.setPositiveButton(Res.getString("http_ok"), l);
    d.show();
  }

}
