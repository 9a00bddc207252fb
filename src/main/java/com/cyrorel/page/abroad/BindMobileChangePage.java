/*
 * Runs a three-step page that moves an account's bound mobile number to a new one: show the old
 * number, confirm it with a sent code, then enter and confirm the new number under a chosen nation
 * code. setState alone decides which step's layout shows, and the back button walks the step down
 * by one. Each server call goes through apolloHttp with the current account's aid and shows the
 * loading view before it is sent. Entering step three fetches the supported nations, which fill
 * both the popup rows and selectNationBean. The new-number send and bind calls read
 * selectNationBean, and a successful bind hands the joined nation code and number back to the
 * previous page.
 */
package com.cyrorel.page.abroad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.cyrorel.apollo.session.ChangeMobileSendMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyNewMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyOldMutation;
import com.cyrorel.apollo.session.MobileNationSupportQuery;
import com.cyrorel.data.AccountManager;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Acts as its own click and list-item listener, so one onClick tells views apart by identity and
 * onItemClick handles taps on rows in the nation popup.
 */
public class BindMobileChangePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "@CyroRel." + BindMobileChangePage.class.getSimpleName();

    /**
     * Step values stored in state. The back button computes the previous step as state - 1, so
     * these must stay consecutive from 1.
     */
    public static final int TYPE_SHOW_OLD_MOBILE = 1;
    public static final int TYPE_VERIFY_OLD_MOBILE = 2;
    public static final int TYPE_BIND_NEW_MOBILE = 3;
    public static final int TYPE_CHANGE = 4;

    /**
     * Current step; it is only written through setState, which keeps the visible layout in line
     * with it.
     */
    private int state;

    /**
     * Step containers; each one is visible only while state equals its own step value.
     */
    private View layout1;
    private View layout2;
    private View layout3;

    private View buttonBack;
    private View buttonClose;

    //第一步 点击下一步
    private View button1;

    //第二步 验证原手机号
    private View button2;
    /**
     * Code request button for the old number, wrapped by buttonCountDown2 in onCreate.
     */
    private Button buttonCaptcha2;
    /**
     * Started with 60 only after the server answers "success" to a send; a failed send leaves the
     * button as it was.
     */
    private ButtonCountDown buttonCountDown2;

    //第三步 换绑手机，绑定按钮为 button3，获取验证码 buttonCaptcha3
    private View button3;
    /**
     * Code request button for the new number, wrapped by buttonCountDown3.
     */
    private Button buttonCaptcha3;
    private ButtonCountDown buttonCountDown3;

    //第一步
    private TextView textMobile1;
    //第二步
    private TextView textMobile2;

    //第二步验证码
    private EditText inputCaptcha2;

    //第三步
    private EditText inputMobile3;
    //第三步验证码
    private EditText inputCaptcha3;

    /**
     * Read once from the page arguments under "mobile"; every step-two request uses this value.
     */
    private String oldMobile;
    /**
     * Taken from inputCaptcha2 at the moment button2 is tapped.
     */
    private String oldCaptcha;
    /**
     * Read again from inputMobile3 on both the code request and the bind tap, so the bind sends
     * whatever number the field holds at bind time.
     */
    private String newMobile;
    private String newCaptcha;

    /**
     * Shows the selected nation as "name(code)".
     */
    private TextView nationTv;
    /**
     * Anchor for the popup's drop-down, and the source of its width.
     */
    private View layoutNation;
    private ImageView buttonPopup;
    private PopupWindow popupWindow;
    /**
     * Popup rows keyed by "nation_name", added in the same order as nationList, so a row's
     * position is also its index in nationList.
     */
    private List<Map<String, String>> data;
    private SimpleAdapter adapter;
    /**
     * Width of layoutNation captured when the popup is built.
     */
    private int pwidth;
    private ListView listView;

    /**
     * Nations returned by the server; popup positions index straight into it.
     */
    private List<MobileNationSupportQuery.SupportList> nationList;
    /**
     * Nation whose code goes with the new number. initPopupWindow sets it to the first entry and
     * onItemClick changes it.
     */
    private MobileNationSupportQuery.SupportList selectNationBean;

    /**
     * Looks the layout up by its resource name through Res, not by a generated constant.
     */
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_change_activity");
    }

    /**
     * Finds the views, attaches listeners, reads the old number and opens on step one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        layout1 = findViewById(Res.getViewId("bind_mobile_change_layout1"));
        textMobile1 = (TextView) findViewById(Res.getViewId("bind_mobile_change_text1"));
        button1 = findViewById(Res.getViewId("bind_mobile_change_button1"));
        layout2 = findViewById(Res.getViewId("bind_mobile_change_layout2"));
        textMobile2 = (TextView) findViewById(Res.getViewId("bind_mobile_change_text2"));
        buttonCaptcha2 = (Button) findViewById(Res.getViewId("bind_mobile_change_button_captcha2"));
        inputCaptcha2 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input_captcha2"));
        button2 = findViewById(Res.getViewId("bind_mobile_change_button2"));
        layout3 = findViewById(Res.getViewId("bind_mobile_change_layout3"));
        inputMobile3 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input"));
        buttonCaptcha3 = (Button) findViewById(Res.getViewId("bind_mobile_change_button_captcha3"));
        inputCaptcha3 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input_captcha3"));
        button3 = findViewById(Res.getViewId("bind_mobile_change_button3"));

        button1.setOnClickListener(this);
        buttonCaptcha2.setOnClickListener(this);
        button2.setOnClickListener(this);
        buttonCaptcha3.setOnClickListener(this);
        button3.setOnClickListener(this);

        buttonCountDown2 = new ButtonCountDown(buttonCaptcha2);
        buttonCountDown3 = new ButtonCountDown(buttonCaptcha3);

        // Both labels show the same value as formatted by BillingStringUtil.showMobile.
        oldMobile = getPageArgs().getString("mobile");
        textMobile1.setText(BillingStringUtil.showMobile(oldMobile));
        textMobile2.setText(BillingStringUtil.showMobile(oldMobile));

        // Runs before the nation views below are looked up. That order holds only because step one
        // never touches them, while step three's initNationData needs nationTv, layoutNation and
        // buttonPopup.
        setState(TYPE_SHOW_OLD_MOBILE);

        nationTv = (TextView) findViewById(Res.getViewId("bind_mobile_change_nation_support"));
        layoutNation = findViewById(Res.getViewId("bind_mobile_change_layout_nation"));
        buttonPopup = (ImageView) findViewById(Res.getViewId("bind_mobile_change_nation_button_popup"));
        buttonPopup.setOnClickListener(this);

    }


    /**
     * Shows one layout per step. Entering step three also shows the loading view and fetches the
     * nation list. This happens on every entry, so going back to step two and forward again
     * rebuilds data and the popup from a new request.
     */
    private void setState(int newState) {
        state = newState;
        layout1.setVisibility(newState == TYPE_SHOW_OLD_MOBILE ? View.VISIBLE : View.GONE);
        layout2.setVisibility(newState == TYPE_VERIFY_OLD_MOBILE ? View.VISIBLE : View.GONE);
        layout3.setVisibility(newState == TYPE_BIND_NEW_MOBILE ? View.VISIBLE : View.GONE);
        if (newState == TYPE_BIND_NEW_MOBILE) {
            showLoading();
            initNationData();
        }
    }


    /**
     * Sends each tap to its handler by comparing the view against the stored fields.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // From step 3 back goes to 2, from 2 to 1, and from step 1 it leaves the page through
            // onBackPressed.
            if (state > 1) {
                setState(state - 1);
            } else {
                onBackPressed();
            }
        } else if (v.equals(buttonClose)) {
            // Close finishes the whole hosting activity and skips the step history.
            getActivity().finish();
        } else if (v.equals(button1)) {
            setState(TYPE_VERIFY_OLD_MOBILE);
        } else if (v.equals(buttonPopup)) {
            showPopup();
        } else if (v.equals(buttonCaptcha2)) {
            if (TextUtils.isEmpty(oldMobile)) {
                MyAlertDialog.show(this.getContext(), Res.getString("bind_mobile_input"));
            } else {
                showLoading();
                // The old number is sent with an empty nation code; the new-number send passes
                // selectNationBean.national() in that slot.
                apolloHttp.requestChangeMobileSend(oldMobile, "", AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileSendMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ChangeMobileSendMutation.Data> response) {
                        ChangeMobileSendMutation.Data data = response.data();
                        // A null data block means the call returned only GraphQL errors; the first
                        // error's message is shown.
                        if (data == null) {
                            Toast.makeText(BindMobileChangePage.this.getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The reply code is compared to "success" ignoring case; any other
                            // code shows the server's own message instead.
                            if (data.sendUpdateMobileCode().code().equalsIgnoreCase("success")) {
                                Toast.makeText(BindMobileChangePage.this.getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
                                buttonCountDown2.start(60);
                            } else {
                                Toast.makeText(BindMobileChangePage.this.getContext(), data.sendUpdateMobileCode().message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached on every response branch, so the loading view clears whether or
                        // not the send worked.
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e);
                    }
                });
            }
        } else if (v.equals(button2)) {
            if (TextUtils.isEmpty(oldMobile)) {
                MyAlertDialog.show(this.getContext(), Res.getString("bind_mobile_input"));
            } else {
                oldCaptcha = inputCaptcha2.getText().toString();
                if (TextUtils.isEmpty(oldCaptcha)) {
                    MyAlertDialog.show(BindMobileChangePage.this.getContext(), Res.getString("bind_input_captcha"));
                } else {
                    showLoading();
                    apolloHttp.requestChangeMobileOldVerify(oldMobile, oldCaptcha, AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileVerifyOldMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<ChangeMobileVerifyOldMutation.Data> response) {
                            ChangeMobileVerifyOldMutation.Data data = response.data();
                            // Hidden before branching because success enters step three, whose
                            // setState shows the loading view again for the nation fetch; hiding
                            // it afterwards would hide that one too.
                            dismissLoading();
                            if (data == null) {
                                Toast.makeText(BindMobileChangePage.this.getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.validOldMobile().code().equalsIgnoreCase("success")) {
                                    // Step three opens only once the server accepts the old
                                    // number's code.
                                    setState(TYPE_BIND_NEW_MOBILE);
                                } else {
                                    Toast.makeText(BindMobileChangePage.this.getContext(), data.validOldMobile().message(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            apolloOnFail(TAG, e);
                        }
                    });
                }
            }
        } else if (v.equals(buttonCaptcha3)) {
            newMobile = inputMobile3.getText().toString();
            if (TextUtils.isEmpty(newMobile)) {
                MyAlertDialog.show(this.getContext(), Res.getString("bind_mobile_input"));
            } else {
                showLoading();
                // Needs selectNationBean already set by initPopupWindow, which happens once the
                // nation list has at least one row.
                apolloHttp.requestChangeMobileSend(newMobile, selectNationBean.national(), AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileSendMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ChangeMobileSendMutation.Data> response) {
                        ChangeMobileSendMutation.Data data = response.data();
                        if (data == null) {
                            Toast.makeText(BindMobileChangePage.this.getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.sendUpdateMobileCode().code().equalsIgnoreCase("success")) {
                                Toast.makeText(BindMobileChangePage.this.getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
                                buttonCountDown3.start(60);
                            } else {
                                Toast.makeText(BindMobileChangePage.this.getContext(), data.sendUpdateMobileCode().message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        // Unlike the other calls, this failure is handled here: it logs, shows the
                        // exception message and hides the loading view itself.
                        LogUtil.e(TAG, e.getMessage(), e);
                        Toast.makeText(BindMobileChangePage.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    }
                });
            }
        } else if (v.equals(button3)) {//点击绑定
            // Number and code are read again here and checked for emptiness in that order, so a
            // missing number is reported before a missing code.
            newMobile = inputMobile3.getText().toString();
            if (TextUtils.isEmpty(newMobile)) {
                MyAlertDialog.show(this.getContext(), Res.getString("bind_mobile_input"));
            } else {
                newCaptcha = inputCaptcha3.getText().toString();
                if (TextUtils.isEmpty(newCaptcha)) {
                    MyAlertDialog.show(BindMobileChangePage.this.getContext(), Res.getString("bind_input_captcha"));
                } else {
                    showLoading();
                    apolloHttp.requestChangeMobileNewVerify(newMobile, newCaptcha, selectNationBean.national(), AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileVerifyNewMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<ChangeMobileVerifyNewMutation.Data> response) {
                            ChangeMobileVerifyNewMutation.Data data = response.data();
                            if (data == null) {
                                Toast.makeText(BindMobileChangePage.this.getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.updateMobile().code().equalsIgnoreCase("success")) {
                                    Bundle bundle = new Bundle();
                                    // The nation code and number are joined with no separator. For
                                    // example, national() "81" and number "9012345678" give
                                    // "819012345678".
                                    bundle.putString("bindMobile", selectNationBean.national() + newMobile);
                                    // Returns to the previous page and carries the bundle back to
                                    // it.
                                    getPageManager().backward(bundle);
                                } else {
                                    Toast.makeText(BindMobileChangePage.this.getContext(), data.updateMobile().message(), Toast.LENGTH_SHORT).show();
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
            }
        }
    }

    /**
     * Opens only when rows exist, so taps during or after an empty fetch do nothing. The arrow
     * becomes "popup2" here, and the dismiss listener turns it back to "popup1".
     */
    private void showPopup() {
        if (data != null && data.size() > 0) {
            popupWindow.showAsDropDown(layoutNation);
            buttonPopup.setImageResource(Res.getDrawableId("popup2"));
        }
    }

    /**
     * Called when a row is picked, before the selection changes.
     */
    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Does nothing without rows. Otherwise it builds a new PopupWindow and adapter over the shared
     * data list and resets the selection to the first nation. initNationData calls it after each
     * row is added, so the last call covers the full list.
     */
    private void initPopupWindow() {
        if (data == null || data.size() < 1) {
            return;
        }
        selectNationBean = nationList.get(0);
        nationTv.setText(getNationString(selectNationBean));
        View popupView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
        listView = (ListView) popupView.findViewById(Res.getViewId("login_popup_listview"));
        listView.setOnItemClickListener(this);
        pwidth = layoutNation.getWidth();
        // Focusable, so the window takes touches while open. The transparent background drawable
        // lets touches outside it dismiss the window.
        popupWindow = new PopupWindow(popupView, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow消失时恢复箭头图标
                buttonPopup.setImageResource(Res.getDrawableId("popup1"));
            }
        });
        // Maps each row's "nation_name" value onto the login_popup_text view of the login popup
        // item layout.
        int itemId = Res.getLayoutId("login_popup_item");
        String[] from = new String[]{"nation_name"};
        int[] to = new int[]{Res.getViewId("login_popup_text")};
        adapter = new PopupAdapter(getContext(), data, itemId, from, to);
        listView.setAdapter(adapter);
    }

    /**
     * Reuses the login popup item layout: hides its button and puts the mobile icon to the left of
     * the nation text on each row.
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
            Drawable drawable = getContext().getResources().getDrawable(Res.getDrawableId("icon_mobile"));
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            button.setVisibility(View.GONE);
            return view;
        }
    }

    /**
     * Position maps directly to nationList because data rows were added in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        selectNationBean = nationList.get(position);
        nationTv.setText(getNationString(selectNationBean));
    }

    private void initNationData() {
        // The list is replaced before the request, so showPopup does nothing until rows arrive. An
        // empty server list leaves no nation to send the new number with, so the page backs out.
        data = new ArrayList<>();
        apolloHttp.requestNationSupport(new ApolloCall.Callback<MobileNationSupportQuery.Data>() {
            @Override
            public void onResponse(@Nonnull Response<MobileNationSupportQuery.Data> response) {
                // This local shadows the field of the same name, which is why rows are added
                // through BindMobileChangePage.this.data.
                MobileNationSupportQuery.Data data = response.data();
                if (data == null) {
                    Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    getPageManager().backward();
                } else {
                    // A null supportNational block and a non-success code both take the else
                    // branch below.
                    if (data.supportNational() != null && data.supportNational().code().equalsIgnoreCase("success")) {
                        nationList = data.supportNational().data().supportList();
                        for (MobileNationSupportQuery.SupportList s : nationList) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("nation_name", getNationString(s));
                            BindMobileChangePage.this.data.add(map);
                            initPopupWindow();
                        }
                        // Checked after the loop: with no rows, initPopupWindow returned early, so
                        // no nation was ever selected.
                        if (nationList.isEmpty()) {
                            getPageManager().backward();
                        }
                    } else {
                        // A missing supportNational block also lands here, with no message to show.
                        if (data.supportNational() != null) {
                            Toast.makeText(getContext(), data.supportNational().message(), Toast.LENGTH_SHORT).show();
                        }
                        getPageManager().backward();
                    }
                }
                // Reached on every response branch, including those that have already backed out
                // of the page.
                dismissLoading();
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                apolloOnFail(TAG, e);
                // A failed fetch leaves the page, since step three cannot send without a nation.
                getPageManager().backward();
            }
        });
    }

    /**
     * Builds the display text as name followed by the code in parentheses, e.g. "Japan" and "81"
     * give "Japan(81)".
     */
    private String getNationString(MobileNationSupportQuery.SupportList supportList) {
        return supportList.name() + "(" + supportList.national() + ")";
    }

    /**
     * Takes the result callback and ignores it; the requests here are all handled in their own
     * Apollo callbacks.
     */
    public void onHttpResponseResult(int query, boolean success, String code, String[] message, String data) {

    }


}
