/*
 * Shows the outcome of a payment: success by default, switched to the failure image and text only
 * when the page args carry SUCCESS as false. The close button and back both finish the hosting
 * activity.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * 支付结果
 */
public class PaymentResultPage extends AbstractDialogPage implements View.OnClickListener {
    /**
     * Page-arg key; PaymentOrderPage sets it to false for every payment code other than 1 or 2200.
     */
    public static final String SUCCESS = "success";

    private TextView textTitle;
    private View buttonClose;
    private ImageView image;
    private TextView text;
    /**
     * Starts true, so opening the page without args shows the layout's success state.
     */
    private boolean success = true;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_result_activity");
    }

    @Override
    public void onCreate(Bundle bundle) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_order_title"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        image = (ImageView) findViewById(Res.getViewId("payment_result_image"));
        text = (TextView) findViewById(Res.getViewId("payment_result_text"));
        if (getPageArgs() != null) {
            // The containsKey check keeps the true default, since getBoolean on a missing key
            // would return false.
            if (getPageArgs().containsKey(SUCCESS)) {
                success = getPageArgs().getBoolean(SUCCESS);
            }
        }
        if (!success) {
            image.setImageResource(Res.getDrawableId("payment_fail"));
            // Uses the resource-id overload of setText, looked up by name through Res.
            text.setText(Res.getStringId("payment_fail"));
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
        }
    }
}
