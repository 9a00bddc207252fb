package com.cyrorel.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables a "send code" button for a number of seconds and shows the seconds left on it; at the
 * end the original text comes back and the button is enabled again. start while counting restarts
 * the count.
 */
public class ButtonCountDown {

    private Button button;
    private CharSequence text;
    private CountDownTimer timer;

    public ButtonCountDown(Button button) {
        this.button = button;
    }

    public void start(int seconds) {
        // A running count is cancelled. text is saved only on the first start, so a restart never
        // saves a "12s" label as the original text.
        if (timer != null) {
            timer.cancel();
        } else {
            text = button.getText();
        }
        button.setEnabled(false);
        button.setText(seconds + "s");
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the label never shows 0s before onFinish: 400 ms left shows "1s".
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Cleared so the next start reads the button's text again.
                timer = null;
                button.setText(text);
                button.setEnabled(true);
            }
        };
        timer.start();
    }

}
