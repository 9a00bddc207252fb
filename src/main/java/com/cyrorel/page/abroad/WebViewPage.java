/*
 * Shows a URL in a WebView inside a dialog page, taking the title and URL from page args under the
 * TITLE and URL keys. A loading dialog is shown at creation and handed to WebViewOption together
 * with the WebView. URLs that start with the abroad cashier web host prefix hide the back button
 * and also step back a page on the hardware back key. Script in the loaded page can call the
 * webSnailPay interface to finish the activity or to move on to the payment order page.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.util.Res;
import com.cyrorel.util.WebViewOption;
import com.cyrorel.utils.DialogUtil;

/**
 * 显示WebView
 */
public class WebViewPage extends DialogPage implements View.OnClickListener {

    private Dialog dialog;

    /**
     * Bundle keys that callers use to pass the title and URL, as UserCenterPage does for the
     * protocol page.
     */
    static public final String TITLE = "title";
    static public final String URL = "url";

    private TextView textTitle;
    private View buttonBack;
    private View buttonClose;//关闭按钮

    private WebView webView;

    private String titleString;
    private String urlString;
    public String snailWebURL_Pre;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("webview_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Uses the full screen width and the height below the content area's top offset. Example:
        // a 1920px tall display with content starting at 75px gives 1845px.
        int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int windowHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int actionBarHeight = MyEngine.getEngine().getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(windowWidth, windowHeight - actionBarHeight);

        return layoutParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dialog = DialogUtil.createLoadDialog(getContext());
        dialog.show();

        Bundle bundle = getPageArgs();
        // Page args and the URL entry must be present, since urlString is read with startsWith
        // below.
        titleString = bundle.getString(TITLE);
        urlString = bundle.getString(URL);
        snailWebURL_Pre = DataCache.getInstance().hostParams.hostCashierAbroadWeb;

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(titleString);
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        buttonClose = findViewById(Res.getViewId("title_button_close"));//关闭页面按钮
        buttonClose.setVisibility(View.VISIBLE);
        buttonClose.setOnClickListener(this);

        // On cashier-host pages the back button is hidden, so only the close button or the back
        // key leaves.
        if (urlString.startsWith(snailWebURL_Pre)){
            buttonBack.setVisibility(View.GONE);
        }else{
            buttonBack.setVisibility(View.VISIBLE);
        }

        webView = (WebView) findViewById(Res.getViewId("webview"));
      //JS交换接口
        webView.addJavascriptInterface(new MyJavascriptInterface(),"webSnailPay");
        new WebViewOption(webView, dialog);

      webView.loadUrl(urlString);
    }

    public class MyJavascriptInterface {

        @JavascriptInterface
        public void webFinish(){
            getActivity().finish();
        }

        @JavascriptInterface
        public void snailCoinPay(){
            // Finishes this activity before starting the payment order page.
            getActivity().finish();
            BillingActivity.startPage(PaymentOrderPage.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // The back button walks the WebView history first and leaves the page only when there
            // is no history left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getPageManager().backward();
            }

        }else if(v.equals(buttonClose)) {//关闭页面
            getPageManager().backward();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling, cashier-host pages also step back one page, and the loading
        // dialog is dismissed if it exists.
        if(urlString.startsWith(snailWebURL_Pre)){
            getPageManager().backward();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
