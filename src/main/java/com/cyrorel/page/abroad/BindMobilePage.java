/*
 * Lets the current account bind a mobile number in two steps: request an SMS code for a number in
 * a chosen nation, then enter that code to confirm. onCreate shows a loading state and fetches the
 * supported nations. That response fills the drop-down data and builds the popup, or backs out
 * when no list can be had. The captcha button sends the number, the selected nation's national()
 * value and the account's aid; on success it locks the number and nation and reveals the code
 * field and confirm button. Confirming sends number, code and nation, then returns the joined
 * nation and number to the previous page and reports the binding through DataCache.
 */
package com.cyrorel.page.abroad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.BindMobileFirstSendMutation;
import com.cyrorel.apollo.session.BindMobileFirstVerifyMutation;
import com.cyrorel.apollo.session.MobileNationSupportQuery;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class BindMobilePage extends AbstractDialogPage implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final int TYPE_BIND_MOBILE_SENT = 1;
    public static final int TYPE_BIND_MOBILE = 2;

    private static final String TAG = "@CyroRel." + BindMobilePage.class.getSimpleName();

    private View buttonBack;
    private View buttonClose;

    private EditText inputMobile;
    private Button buttonCaptcha;
    private ButtonCountDown buttonCountDown;
    private EditText inputCaptcha;
    private View button;

    private View layoutNation;
    private TextView nationTv;
    private ListView listView;
    private PopupWindow popupWindow;
    private ImageView buttonPopup;
    /**
     * One map per nation under the key "nation_name", added in the same order as nationList, so a
     * list position picks the matching entry in both.
     */
    private List<Map<String, String>> data;
    private SimpleAdapter adapter;
    private List<MobileNationSupportQuery.SupportList> nationList;
    /**
     * The nation whose national() value goes with both requests; initPopupWindow sets it to the
     * first entry and onItemClick replaces it.
     */
    private MobileNationSupportQuery.SupportList selectNationBean;

    /**
     * Captured only when the captcha button is clicked; the verify step reuses it instead of
     * re-reading the field, which is disabled after a successful send.
     */
    private String mobile;
    private String captcha;
    /**
     * Width of the nation row taken when the popup is built, so the drop-down matches the row it
     * hangs under.
     */
    private int pwidth;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        inputMobile = (EditText) findViewById(Res.getViewId("bind_mobile_input"));

        buttonCaptcha = (Button) findViewById(Res.getViewId("bind_mobile_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        inputCaptcha = (EditText) findViewById(Res.getViewId("bind_mobile_input_captcha"));
        button = findViewById(Res.getViewId("bind_mobile_button"));
        button.setOnClickListener(this);

        // The code field and confirm button stay hidden until a send succeeds, so a code cannot be
        // submitted before one was requested.
        inputCaptcha.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        buttonCountDown = new ButtonCountDown(buttonCaptcha);

        nationTv = (TextView) findViewById(Res.getViewId("bind_nation_support"));
        layoutNation = findViewById(Res.getViewId("bind_layout_nation"));
        buttonPopup = (ImageView) findViewById(Res.getViewId("bind_nation_button_popup"));
        buttonPopup.setOnClickListener(this);

        // This loading state is cleared by the nation query callback in initNationData, on success
        // or on a response without data.
        showLoading();
        initNationData();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonClose)) {
            getActivity().finish();
        } else if (v.equals(buttonCaptcha)) {
            // The number is read only here; the confirm branch reads the code but keeps this
            // stored number.
            mobile = inputMobile.getText().toString();
            requestBindMobileSend();
        } else if (v.equals(button)) {
            captcha = inputCaptcha.getText().toString();
            requestBindMobile();
        } else if (v.equals(buttonPopup)) {
            showPopup();
        }
    }

    private void requestBindMobileSend() {
        // An empty number shows an alert and sends nothing, so no loading state is left open.
        if (TextUtils.isEmpty(mobile)) {
            MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
            return;
        }
        showLoading();
        apolloHttp.requestBindMobileFirstSend(mobile, selectNationBean.national(), AccountManager.getCurrentAccount().getAid(),
                new ApolloCall.Callback<BindMobileFirstSendMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<BindMobileFirstSendMutation.Data> response) {
                        BindMobileFirstSendMutation.Data data = response.data();
                        if (data == null) {
                            // With no data in the response, the message of the first GraphQL error
                            // is shown instead.
                            Toast.makeText(BindMobilePage.this.getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Codes are matched case-insensitively, so "SUCCESS" and "success"
                            // both count. Locking the number field and the nation drop-down keeps
                            // the verified number equal to the one the code was sent to.
                            if (data.bindingMobileNoFirstSmsCode().code().equalsIgnoreCase("success")) {
                                Toast.makeText(BindMobilePage.this.getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
                                inputMobile.setEnabled(false);
                                buttonPopup.setEnabled(false);
                                // Starts the countdown on the captcha button with the value 60.
                                buttonCountDown.start(60);
                                inputCaptcha.setVisibility(View.VISIBLE);
                                button.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(BindMobilePage.this.getContext(), data.bindingMobileNoFirstSmsCode().message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs for both outcomes of onResponse; the onFailure path hands the
                        // exception to apolloOnFail.
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e);
                    }
                });
    }

    private void requestBindMobile() {
        if (TextUtils.isEmpty(mobile)) {
            MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
            return;
        }

        // The number is checked again, then the code; either being empty stops before any request.
        if (TextUtils.isEmpty(captcha)) {
            MyAlertDialog.show(getContext(), Res.getString("bind_input_captcha"));
            return;
        }
        showLoading();
        apolloHttp.requestBindMobileFirstVerify(mobile, captcha, selectNationBean.national(), AccountManager.getCurrentAccount().getAid(),
                new ApolloCall.Callback<BindMobileFirstVerifyMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<BindMobileFirstVerifyMutation.Data> response) {
                        BindMobileFirstVerifyMutation.Data data = response.data();
                        if (data == null) {
                            Toast.makeText(BindMobilePage.this.getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.bindingMobileFirstDone().code().equalsIgnoreCase("success")) {
                                Bundle bundle = new Bundle();
                                // The nation value and number are joined with no separator, e.g.
                                // national() "82" and mobile "1012345678" give "821012345678".
                                bundle.putString("bindMobile", (selectNationBean.national() + mobile));
                                getPageManager().backward(bundle);

                                // The user-center callback gets only the bare number, without the
                                // nation prefix that the bundle carries.
                                DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.mobile", new String[]{mobile});
                            } else {
                                Toast.makeText(BindMobilePage.this.getContext(), data.bindingMobileFirstDone().message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e);
                    }
                });
    }

    private void showPopup() {
        // When data has entries, initPopupWindow has already run at least once (each entry is
        // added just before it), so popupWindow exists here.
        if (data != null && data.size() > 0) {
            popupWindow.showAsDropDown(layoutNation);
            // The arrow shows "popup2" while the list is open; the dismiss listener set in
            // initPopupWindow puts back "popup1".
            buttonPopup.setImageResource(Res.getDrawableId("popup2"));
        }
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * SimpleAdapter binds each nation string to the text view; this subclass adds an icon on the
     * left of the text and hides the row's button view.
     */
    private class PopupAdapter extends SimpleAdapter {
        public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            View button = view.findViewById(Res.getViewId("login_popup_button"));
            TextView tv = (TextView) view.findViewById(Res.getViewId("login_popup_text"));
            tv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(Res.getDrawableId("icon_mobile")), null, null, null);
            button.setVisibility(View.GONE);
            return view;
        }
    }

    private void initPopupWindow() {
        if (data != null && data.size() >= 1) {
            // Each call resets the selection to the first nation and shows it in the nation field.
            selectNationBean = nationList.get(0);
            nationTv.setText(getNationString(selectNationBean));
            View view = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
            listView = (ListView) view.findViewById(Res.getViewId("login_popup_listview"));
            listView.setOnItemClickListener(BindMobilePage.this);
            // The current width of the nation row becomes the popup width so the drop-down lines
            // up with it.
            pwidth = layoutNation.getWidth();
            popupWindow = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // Being focusable (set in the constructor), outside-touchable and given a background
            // lets a touch outside close the popup and fire the dismiss listener.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    buttonPopup.setImageResource(Res.getDrawableId("popup1"));
                }
            });
            int layoutId = Res.getLayoutId("login_popup_item");
            String[] from = {"nation_name"};
            int[] to = {Res.getViewId("login_popup_text")};
            adapter = new PopupAdapter(getContext(), data, layoutId, from, to);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        // The clicked position indexes nationList directly, since data was filled in the same
        // order.
        selectNationBean = nationList.get(position);
        nationTv.setText(getNationString(selectNationBean));
    }

    private void initNationData() {
        // The field list is replaced before the request; inside the callback a local named data
        // shadows it, so the field is reached as BindMobilePage.this.data.
        data = new ArrayList<>();
        apolloHttp.requestNationSupport(new ApolloCall.Callback<MobileNationSupportQuery.Data>() {
            @Override
            public void onResponse(@Nonnull Response<MobileNationSupportQuery.Data> response) {
                MobileNationSupportQuery.Data data = response.data();

                if (data == null) {
                    Toast.makeText(BindMobilePage.this.getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    // A response without data leaves the page after showing the first error.
                    getPageManager().backward();
                } else {
                    // If supportNational() is null, there is no message to show, and the page backs
                    // out all the same.
                    if (data.supportNational() == null || !data.supportNational().code().equalsIgnoreCase("success")) {
                        if (data.supportNational() != null) {
                            Toast.makeText(BindMobilePage.this.getContext(), data.supportNational().message(), Toast.LENGTH_SHORT).show();
                        }
                        getPageManager().backward();
                    } else {
                        nationList = data.supportNational().data().supportList();

                        // initPopupWindow runs once per nation, so the popup is rebuilt each time
                        // and the selection resets to the first entry. An empty list leaves no
                        // nation to send a number with, so the page backs out.
                        for (MobileNationSupportQuery.SupportList bean : nationList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("nation_name", getNationString(bean));
                            BindMobilePage.this.data.add(map);
                            initPopupWindow();
                        }
                        if (nationList.isEmpty()) {
                            getPageManager().backward();
                        }
                    }
                }
                dismissLoading();
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                apolloOnFail(TAG, e);
                // A failed request also leaves the page, since there is no nation to bind with.
                getPageManager().backward();
            }
        });
    }

    /**
     * Label used both in the nation field and the list, e.g. name "Korea" and national "82" give
     * "Korea(82)".
     */
    private String getNationString(MobileNationSupportQuery.SupportList supportList) {
        return supportList.name() + "(" + supportList.national() + ")";
    }
}
