/*
 * Sizes a dialog page from the current screen. In portrait it is 80% of the width by 40% of the
 * height, in landscape it is 80% of the width with a 16:9 height, and in any other orientation
 * both sides wrap their content.
 */
package com.cyrorel.page.abroad;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.cyrorel.os.DialogPage;

public class AbstractBlackDialogPage extends DialogPage {

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        int orientation = getContext().getResources().getConfiguration().orientation;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = (int) (width * 0.8d);
            h = (int) (height * 0.4d);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double landscapeWidth = width * 0.8d;
            w = (int) landscapeWidth;
            // Example: a landscape screen 2000 pixels wide gives w = 1600 and h = 1600 * 9 / 16 =
            // 900. The height depends only on the width.
            h = (int) (landscapeWidth * 9d / 16d);
        }

        return new ViewGroup.LayoutParams(w, h);
    }
}
