/*
 * Lists the payment platforms returned by the server in a grid and, on a tap, closes the activity
 * and reports the chosen platform's id and name through DataCache's import-params callback. The
 * parsed response is kept in a field; onResume rebuilds the grid from it when it has platforms and
 * otherwise sends the request again. Icons come from PaymentConstAbroad.ARRAY by platform id, with
 * pay_empty as the fallback, and getLayoutParams sizes the dialog by orientation.
 */
package com.cyrorel.page.payment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.PaymentConstAbroad;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.session.abroad.PaymentStateSessionAbroad;
import com.cyrorel.session.response.PaymentStateResponse;
import com.cyrorel.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择支付方式
 */
public class PaymentStateSelectPage extends AbstractDialogPage implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnHttpResultListener {
    private TextView textTitle;
    private View buttonClose;
    private TextView textSelect;
    private GridView gridView;

    private HttpApp httpApp;
    private PaymentStateSessionAbroad stateSession;
    /**
     * Null until the first response; kept across resumes so the grid can be rebuilt without
     * another request.
     */
    private PaymentStateResponse paymentStateResponse;

    private List<Map<String, Object>> data;
    private SimpleAdapter adapter;

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // WRAP_CONTENT in both directions stays for any orientation other than portrait or
        // landscape.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int orientation = getContext().getResources().getConfiguration().orientation;
        int phoneWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int phoneHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            double coefficient1 = 0.9;
            double coefficient2 = 0.8;
            // Portrait uses 90% of width and 80% of height, e.g. 1080x1920 gives 972x1536.
            double dw = phoneWidth * coefficient1;
            double dh = phoneHeight * coefficient2;
            width = (int) dw;
            height = (int) dh;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int max = 16;
            int min = 9;
            double coefficient = 0.8;
            // Landscape takes 80% of width and a 16:9 height from it, e.g. 1920 wide gives 1536
            // and 1536*9/16 = 864.
            double dw = phoneWidth * coefficient;
            // 横屏时高度按 16:9 比例取
            double dh = dw * min / max;
            width = (int) dw;
            height = (int) dh;
        }
        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_state_activity");
    }

    @Override
    public void onCreate(Bundle bundle) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_state_title"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        textSelect = (TextView) findViewById(Res.getViewId("payment_state_text_select"));
        textSelect.setText(Res.getString("payment_state_select"));
        gridView = (GridView) findViewById(Res.getViewId("payment_state_grid_view"));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (httpApp != null) {
            // Dismissing here keeps a loading dialog from outliving the page.
            httpApp.dialogDismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a response with platforms is reused; a missing or empty-platform response sends a
        // fresh request on each resume.
        if (paymentStateResponse != null && paymentStateResponse.getPlatforms() != null) {
            gridView.setAdapter(createAdapter());
        } else {
            stateSession = new PaymentStateSessionAbroad();
            httpApp = new HttpApp(getContext());
            httpApp.setOnHttpResultListener(this);
            httpApp.request(stateSession);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions follow the getIndexs order, the same order createAdapter used, so
        // position i is the i-th key.
        String key = paymentStateResponse.getIndexs()[position];
        int platformId = paymentStateResponse.getPlatforms().get(key).getPlatformId();
        String platformName = paymentStateResponse.getPlatforms().get(key).getName();
        // The activity is finished before the callback fires, with code 1, the action name and the
        // id and name as strings.
        getActivity().finish();
        DataCache.getInstance().setImportParamsCallBack(1, "action.select.payment",
                new String[]{String.valueOf(platformId), platformName});
    }

    @Override
    public void onHttpResult(HttpResult httpResult) {
        if (httpResult.isSuccess()) {
            HttpSession httpSession = httpResult.getHttpSession();
            String data = (String) httpSession.getResponseData();
            if (httpSession.equals(stateSession)) {
                paymentStateResponse = new PaymentStateResponse(data);
                // A response without platforms leaves the grid empty until the next onResume
                // re-requests.
                if (paymentStateResponse.getPlatforms() != null) {
                    gridView.setAdapter(createAdapter());
                }
            }
        }
    }

    private SimpleAdapter createAdapter() {
        data = new ArrayList<Map<String, Object>>();
        for (String index : paymentStateResponse.getIndexs()) {
            PaymentStateResponse.Platform platform = paymentStateResponse.getPlatforms()
                    .get(index);
            Map<String, Object> item = new HashMap<String, Object>();
            int id = 0;
            // indexOfKey returns a negative value when the platform id has no entry, which leaves
            // id at 0.
            if (PaymentConstAbroad.ARRAY.indexOfKey(platform.getPlatformId()) >= 0) {
                String rootName = PaymentConstAbroad.ARRAY.get(platform.getPlatformId());
                id = Res.getDrawableId(rootName);
            }
            // A 0 id, from no mapping or a name Res could not resolve, falls back to the pay_empty
            // drawable.
            if (id == 0) {
                id = Res.getDrawableId("pay_empty");
            }
            item.put("image", id);
            item.put("text", platform.getName());
            data.add(item);
        }
        int rootItem = Res.getLayoutId("payment_state_item");
        // from and to pair by position, so "image" fills state_payment_image and "text" fills
        // state_payment_text; SimpleAdapter treats the Integer as a drawable resource id.
        String[] from = {"image", "text",};
        int[] to = {Res.getViewId("state_payment_image"),
                Res.getViewId("state_payment_text"),};
        adapter = new SimpleAdapter(getContext(), data, rootItem, from, to);
        return adapter;
    }
}
