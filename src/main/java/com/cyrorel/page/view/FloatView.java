package com.cyrorel.page.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.util.Res;

import java.util.List;
import java.util.Map;

/**
 * The floating user center icon, laid over the activity's decor view at the left edge. It can be
 * dragged; a tap opens (or closes) a row of entries built from FloatData.getData(), and a tap on
 * an entry closes the row and calls FloatData.onClick(position).
 */
public class FloatView extends LinearLayout {

    /**
     * The row holds the icon first and the entries after it, so the menu opens to the icon's
     * right.
     */
    private ImageView icon;
    private LinearLayout menu;
    private FloatData floatData;

    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public FloatView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        icon = new ImageView(activity);
        icon.setImageResource(Res.getDrawableId("logo"));
        int size = dp(48);
        addView(icon, new LayoutParams(size, size));
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only through performClick from the touch listener, which consumes the
                // raw touches and calls it only for a tap.
                menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        // Movement below the slop still counts as a tap, so a small wobble of the finger does not
        // start a drag.
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        icon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates, because the view moves during the drag and
                        // view-relative ones would shift with it.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Translation at touch-down; a drag adds the finger's offset to it, e.g.
                        // start 10 px and a 30 px move gives 40 px.
                        startX = getTranslationX();
                        startY = getTranslationY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once the slop is passed the drag stays on until the next ACTION_DOWN,
                        // even if the finger comes back.
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                        }
                        if (dragging) {
                            // Translation moves the icon and menu together without a new layout;
                            // the laid-out spot stays at the left edge.
                            setTranslationX(startX + dx);
                            setTranslationY(startY + dy);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A touch that did not move is a tap.
                        if (!dragging) {
                            // A drag never opens or closes the menu.
                            v.performClick();
                        }
                        return true;
                    default:
                        // Other actions, ACTION_CANCEL included, are not consumed, so a cancelled
                        // touch never counts as a tap.
                        return false;
                }
            }
        });

        menu = new LinearLayout(activity);
        menu.setOrientation(HORIZONTAL);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        menu.setBackground(background);
        menu.setPadding(dp(4), dp(4), dp(4), dp(4));
        // Closed until the icon is tapped.
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Creating the view attaches it to the window; it stays there until destroy() is called.
        decorView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Rebuilds the entries: icon and text of each map of the data, in list order.
     */
    public void setFloatData(FloatData data) {
        floatData = data;
        // Clears the previous entries so repeated calls do not pile them up.
        menu.removeAllViews();
        List<Map<String, String>> list = data.getData();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(6), dp(2), dp(6), dp(2));

            ImageView image = new ImageView(getContext());
            // The icon value is a drawable resource name that Res turns into an id.
            image.setImageResource(Res.getDrawableId(map.get(FloatData.FLOAT_ICON)));
            item.addView(image, new LayoutParams(dp(32), dp(32)));

            TextView text = new TextView(getContext());
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The same string FloatData uses as the title ("cyrorel_" + text key); none if absent.
            int textId = Res.getStringId(map.get(FloatData.FLOAT_TEXT));
            if (textId != 0) {
                text.setText(textId);
            }
            item.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // The click reports the list position, so it lines up with data.getData() only until
            // the data is set again.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.setVisibility(GONE);
                    floatData.onClick(position);
                }
            });
            menu.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Hiding the icon also closes its entries.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check covers calls made before the constructor has created the menu.
        if (visibility != VISIBLE && menu != null) {
            menu.setVisibility(GONE);
        }
    }

    /**
     * Takes the icon off the activity's window.
     */
    public void destroy() {
        // A second call finds no parent and does nothing.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private int dp(int value) {
        // The cast rounds down, e.g. 4 dp at density 1.3 is 5.2 px, giving 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

}
