/*
 * A six-cell PIN-style input: it draws a rounded box split into equal cells, with one filled dot
 * for each entered character, and it tells a registered listener when exactly six characters are
 * present. onTextChanged records the current length and calls invalidate, which makes onDraw
 * repaint the dots. All painting runs after super.onDraw, so the white fill covers whatever the
 * base class drew, and the dots are the only visible sign of input.
 */
package com.cyrorel.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {

    /**
     * Sets both the number of cells drawn and the exact length that triggers the listener.
     */
    private final int PWD_LENGTH = 6; // 密码长度
    /**
     * Set only in onTextChanged; onDraw draws this many dots.
     */
    private int mInputLength;
    private Paint backgroundPaint;
    private Paint rectPaint;
    private Paint pwdPaint;
    /**
     * Null until setOnInputFinishListener is called; while it is null, reaching six characters
     * does nothing.
     */
    private OnInputFinishListener mOnInputFinishListener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        rectPaint = new Paint();
        rectPaint.setColor(Color.LTGRAY);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setAntiAlias(true);
        pwdPaint = new Paint();
        pwdPaint.setColor(Color.BLACK);
        pwdPaint.setStyle(Paint.Style.FILL);
        pwdPaint.setAntiAlias(true);
    }

    // 输入完成回调
    public interface OnInputFinishListener {
        void onInputFinish(String pwd);
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.mOnInputFinishListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 绘制边框
        if (Build.VERSION.SDK_INT >= 21) {
            // The fill comes first and the stroke second, so the grey border stays visible on top
            // of the white; 5 is the corner radius in pixels.
            canvas.drawRoundRect(0, 0, width, height, 5, 5, backgroundPaint);
            canvas.drawRoundRect(0, 0, width, height, 5, 5, rectPaint);
        } else {
            // Older SDKs lack the coordinate overload, so the same shapes are drawn through RectF
            // objects.
            RectF rectFill = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rectFill, 5, 5, backgroundPaint);
            RectF rectStroke = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rectStroke, 5, 5, rectPaint);
        }

        // 输入的分隔线
        int splitWidth = width / PWD_LENGTH;
        // 方格
        for (int i = 1; i < PWD_LENGTH; i++) {
            float startX = splitWidth * i;
            canvas.drawLine(startX, 0, startX, height, rectPaint);
        }
        // 密码
        int pwdRadius = (splitWidth > height ? height : splitWidth) / 8;
        for (int i = 0; i < mInputLength; i++) {
            // Centres dot i in its cell; with 100 px cells, the third dot (i = 2) sits at x = 250.
            float cx = splitWidth * i + splitWidth / 2;
            float cy = height / 2;
            canvas.drawCircle(cx, cy, pwdRadius, pwdPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before,
                                 int count) {
        super.onTextChanged(s, start, before, count);
        mInputLength = s.toString().length();
        invalidate();
        // Fires each time the length becomes exactly six, including after deleting and retyping; a
        // seventh character does not fire it.
        if (mInputLength == PWD_LENGTH && mOnInputFinishListener != null) {
            mOnInputFinishListener.onInputFinish(s.toString());
        }
    }

}
