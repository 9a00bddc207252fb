package com.cyrorel.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable, coloured piece of text to append to a TextView; the TextView needs a
 * LinkMovementMethod for the click to work.
 */
public class TextViewSpan {

    public interface OnClick {
        void onTextViewSpanClick();
    }

    private String text;
    /**
     * Stays 0, which is fully transparent, until setColor is called.
     */
    private int color;
    private OnClick onClick;

    public TextViewSpan(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public CharSequence getSpan() {
        // A new span is built on each call. The span reads color and onClick when drawn or
        // clicked, so later setColor or setOnClick calls still apply.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClick != null) {
                    onClick.onTextViewSpanClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Set after super, which applies the link colour and underline, so this colour
                // wins and the underline stays.
                ds.setColor(color);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
