/*
 * Builds the user-center dialog page. onCreate picks which menu rows to show, either right away or
 * after fetching the user's info, and a row click forwards to the matching page. The row flags in
 * userCenterTypes and the adapter rows are built in the same order, so a clicked position maps
 * back to its flag. onHttpResult serves two requests that share this page as listener and tells
 * them apart by comparing the returned session with the stored user-info or feedback session. The
 * feedback part sends a stored file and then shows a success dialog or a retry dialog.
 */
package com.cyrorel.page.abroad;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.session.abroad.FeedbackSessionAbroad;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心
 */
public class UserCenterPage extends AbstractDialogPage implements View.OnClickListener,ListView.OnItemClickListener, OnHttpResultListener{

    /**
     * Row flags stored in userCenterTypes. The values only need to be distinct, because
     * onItemClick and setAdapter compare against them.
     */
    public static final int BIND_ACCOUNT = 1;
    public static final int BIND_EMAIL = 2;
    public static final int BIND_MOBILE = 6;
    public static final int MODIFY_PASSWORD = 3;
    public static final int CUSTOM_SERVICE = 4;
    public static final int PROTOCOL = 5;
    public static final int FEEDBACK = 7;

    private TextView textTitle;
    private View buttonClose;

    private ListView listView;
    private UserCenterAdapter adapter;
    private List<UserCenterAdapter.AdapterData> data;

    /**
     * 需要显示的功能(返回FLAG)
     */
    private List<Integer> userCenterTypes;

    private FeedbackSessionAbroad feedbackSessionAbroad;
    /**
     * Created on the first feedback result and reused afterwards; each result resets its message
     * and its positive button.
     */
    private MyAlertDialog feedbackDialog;


    @Override
    public int createLayoutId() {
        return Res.getLayoutId("user_center_activity");
    }

    /**
     * 从上级页面获取参数(邮箱、手机)
     */
    private String upperEmail;
    private String upperMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Page args may be absent. Then upperEmail and upperMobile stay null, and the email and
        // mobile rows fall back to the server's user info.
        Bundle bundle = getPageArgs();
        if(bundle != null){
            upperEmail = bundle.getString("bindEmail");
            upperMobile = bundle.getString("bindMobile");
        }

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("user_center_title"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        listView = (ListView) findViewById(Res.getViewId("user_center_list_view"));
        listView.setOnItemClickListener(this);

        userCenterTypes = new ArrayList<Integer>();
        // Three paths: game id 73 shows a fixed two-row list without any request; a "type.random"
        // account builds its list at once, and that branch of setAdapter never reads
        // userInfoResponse; any other type first requests user info and builds the list in
        // onHttpResult.
        String  accountType = AccountManager.getCurrentAccount().getType();
        //73特殊游戏
        if (Integer.valueOf(DataCache.getInstance().gameId) == 73) {
            setAdapter73();
        }else if(accountType.equals("type.random")){
            setAdapter();
        }else {
            requestUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            // Closing finishes the whole hosting activity rather than stepping back one page.
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes userCenterTypes, which setAdapter and setAdapter73 fill in the same
        // order as the adapter rows.
        switch (userCenterTypes.get(position)) {
            case BIND_ACCOUNT:
                getPageManager().forward(BindAccountPage2.class);

                break;
            case BIND_EMAIL:
                // Until user info has arrived, the email, mobile and password rows ignore clicks.
                if(userInfoResponse == null)
                    return;
                // The email page opens only when neither the server nor the previous page reports
                // a bound email; otherwise the click does nothing.
                if(!userInfoResponse.isEmailBound() && TextUtils.isEmpty(upperEmail)){
                    getPageManager().forward(BindEmailPage.class);
                }
                break;
            case BIND_MOBILE:
                if(userInfoResponse == null)
                    return;
                // A mobile passed from the previous page takes priority and opens the change page
                // with it. Otherwise an unbound server state opens the bind page, and a bound one
                // opens the change page with the server's number.
                if (!TextUtils.isEmpty(upperMobile)){
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", upperMobile);
                    getPageManager().forward(BindMobileChangePage.class, bundle);
                } else {
                    if(!userInfoResponse.isMobileBound() && TextUtils.isEmpty(upperMobile)){
                        getPageManager().forward(BindMobilePage.class);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", userInfoResponse.getMobile());
                        getPageManager().forward(BindMobileChangePage.class, bundle);
                    }
                }

                break;
            case MODIFY_PASSWORD:
                if(userInfoResponse == null)
                    return;
                // With an email or a mobile bound, password change opens directly. Otherwise a
                // warning dialog is shown first, and its button still forwards to ModifyPwdPage.
                if(userInfoResponse.isEmailBound() || userInfoResponse.isMobileBound()){
                    getPageManager().forward(ModifyPwdPage.class);
                }else{
                    MyAlertDialog.show(getContext(), Res.getString("user_center_error_not_bind"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPageManager().forward(ModifyPwdPage.class);
                        }
                    });
                }
                break;
            case PROTOCOL:
                Bundle bundle = new Bundle();
                bundle.putString(WebViewPage.TITLE, Res.getString("register_protocol_text2"));
                // The protocol URL is read through getString below, which adds the "cyrorel_"
                // prefix to the key.
                bundle.putString(WebViewPage.URL, getString("config_register_protocol"));
                getPageManager().forward(WebViewPage.class, bundle);
                break;
            case CUSTOM_SERVICE:
                getPageManager().forward(ServicePage.class);
                break;
            case FEEDBACK:
                // Only starts the upload; the result arrives later in onHttpResult.
                feedbackHttp();
                break;
        }
    }

    /**
     * LoginHttpApp asks the listener for the session to send. The created session is kept in
     * userInfoSession so that onHttpResult can recognise its response.
     */
    private void requestUserInfo() {
        LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                userInfoSession = new UserInfoSessionAbroad();
                return userInfoSession;
            }
        });
        app.setOnHttpResultListener(this);
        app.request();
    }

    private UserInfoResponse userInfoResponse;
    private HttpSession userInfoSession;


    @Override
    public void onHttpResult(HttpResult result) {
        // Failed results are ignored, so after a failed user-info request the list keeps no rows.
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();

            String responseString = (String) session.getResponseData();

            if (session.equals(userInfoSession)) {
                UserInfoResponse response = new UserInfoResponse(responseString);
                // Only code 1 is accepted. Any other code leaves userInfoResponse null and the
                // list unbuilt.
                if (response.getCode() == 1) {
                    this.userInfoResponse = response;
                    setAdapter();
                }
            }else if(session.equals(feedbackSessionAbroad)){
                // The feedback reply counts as a success only if its trimmed body is exactly
                // "success".
                boolean isSuccess = responseString.trim().equals("success");
                feedbackDialogShow(isSuccess);
            }
        }
    }

    /**
     * 判断需要哪些数据项
     */
    private void setAdapter(){
        // Rebuilt from scratch on each call, so a later call replaces the rows instead of
        // appending to them.
        userCenterTypes = new ArrayList<Integer>();

        String  accountType = AccountManager.getCurrentAccount().getType();

        // By account type: "type.random" gets only the bind-account row. "type.common" gets mobile
        // (when the server allows it), email and password. Any other type gets bind-account when
        // DataCache enables it and the server has no alias, mobile when allowed, email only for
        // the locale countries TH or AR, and password only with a non-empty alias.
        if(accountType.equals("type.random")){
            userCenterTypes.add(BIND_ACCOUNT);
        }else if (accountType.equals("type.common")){
            if(userInfoResponse.isBindMobileShow()) {
                userCenterTypes.add(BIND_MOBILE);
            }
            userCenterTypes.add(BIND_EMAIL);
            userCenterTypes.add(MODIFY_PASSWORD);
        } else {
            if (DataCache.getInstance().isShowBindAccount && (null != userInfoResponse && userInfoResponse.getAlias() == null)) {
                userCenterTypes.add(BIND_ACCOUNT);
            }
            if(userInfoResponse.isBindMobileShow()) {
                userCenterTypes.add(BIND_MOBILE);
            }
            //指定国家显示绑定邮箱
            String country = getActivity().getResources().getConfiguration().locale.getCountry();
            if (country.equals("TH") || country.equals("AR")) {
                userCenterTypes.add(BIND_EMAIL);
            }
            if (userInfoResponse != null && !TextUtils.isEmpty(userInfoResponse.getAlias())){
                // 有别名时可修改密码
                userCenterTypes.add(MODIFY_PASSWORD);
            }
        }
        // Every list ends with customer service, plus feedback for the GOOGLE billing version.
        // Example: a "type.common" account with mobile shown and GOOGLE billing gets mobile,
        // email, password, service and feedback, in that order.
        userCenterTypes.add(CUSTOM_SERVICE);

        if (DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE)) {
            userCenterTypes.add(FEEDBACK);
        }

        // Builds one adapter row per flag in the same order, so the adapter position equals the
        // userCenterTypes index.
        data = new ArrayList<UserCenterAdapter.AdapterData>();
        for (int i = 0; i < userCenterTypes.size(); i++) {
            UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData();
            if (userCenterTypes.get(i) == BIND_ACCOUNT) {
                adapterData.imageId = Res.getDrawableId("icon_update");
                adapterData.textId = Res.getStringId("user_center_text_account");
            } else if (userCenterTypes.get(i) == BIND_EMAIL) {
                adapterData.imageId = Res.getDrawableId("icon_email");
                adapterData.textId = Res.getStringId("user_center_text_email");
                // An email passed from the previous page is shown as it is. Otherwise the server
                // email is shown through showEmail, or the not-bound text if none is bound.
                if(!TextUtils.isEmpty(upperEmail)){
                    Log.d("@CyroRel.","upper page return mobile is not null");
                    adapterData.text2 = upperEmail;
                }else{
                    if(userInfoResponse.isEmailBound()) {
                        adapterData.text2 = BillingStringUtil.showEmail(userInfoResponse.getEmail());
                    }else{
                        adapterData.text2 = Res.getString("bind_text_not_bind");
                    }
                }
            } else if (userCenterTypes.get(i) == MODIFY_PASSWORD) {
                adapterData.imageId = Res.getDrawableId("icon_password");
                adapterData.textId = Res.getStringId("modify_pwd_title");
            } else if (userCenterTypes.get(i) == CUSTOM_SERVICE) {
                adapterData.imageId = Res.getDrawableId("icon_service");
                adapterData.textId = Res.getStringId("service_title");
            } else if (userCenterTypes.get(i) == FEEDBACK) {
                adapterData.imageId = Res.getDrawableId("icon_feedback");
                adapterData.textId = Res.getStringId("feedback_title");
            } else if (userCenterTypes.get(i) == BIND_MOBILE){
                adapterData.imageId = Res.getDrawableId("icon_mobile");
                adapterData.textId = Res.getStringId("user_center_text_mobile");
                // The mobile number, whether from the previous page or the server, goes through
                // showMobile before display.
                if(!TextUtils.isEmpty(upperMobile)){
                    Log.d("@CyroRel.","upper page return mobile is not null");
                    adapterData.text2 = BillingStringUtil.showMobile(upperMobile);
                }else{
                    if(userInfoResponse.isMobileBound()) {
                        adapterData.text2  = BillingStringUtil.showMobile(userInfoResponse.getMobile());
                    }else{
                        adapterData.text2 = Res.getString("bind_text_not_bind");
                    }
                }

            }
            data.add(adapterData);
        }

        // A new adapter is set on each call instead of updating the old one.
        adapter = new UserCenterAdapter(data);
        listView.setAdapter(adapter);
    }

    /**
     * Fixed list used for game id 73: customer service, then the protocol row, with no user info
     * needed.
     */
    private void setAdapter73(){
        userCenterTypes = new ArrayList<Integer>();
        userCenterTypes.add(CUSTOM_SERVICE);
        userCenterTypes.add(PROTOCOL);
        data = new ArrayList<UserCenterAdapter.AdapterData>();
        for (int i = 0; i < userCenterTypes.size(); i++) {
            UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData();
            if (userCenterTypes.get(i) == CUSTOM_SERVICE) {
                adapterData.imageId = Res.getDrawableId("icon_service");
                adapterData.textId = Res.getStringId("service_title");
            }
            if (userCenterTypes.get(i) == PROTOCOL) {
                adapterData.imageId = Res.getDrawableId("icon_service_protocol");
                adapterData.textId = Res.getStringId("user_center_text_protocol");
            }
            data.add(adapterData);
        }
        adapter = new UserCenterAdapter(data);
        listView.setAdapter(adapter);
    }

    /**
     * Example: "config_register_protocol" is read as "cyrorel_config_register_protocol".
     */
    private String getString(String key){
        return ResUtil.getString("cyrorel_" + key);
    }

    /*BELOW IS FOR FEEDBACK*/
    private void feedbackHttp() {
        // If there is no stored feedback file content, a toast is shown and no request is sent.
        FeedbackFile feedbackFile = new FeedbackFile();
        if (TextUtils.isEmpty(feedbackFile.getFile())) {
            Toast.makeText(getContext(), "No error order", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpApp app = new HttpApp(getContext());
        app.setOnHttpResultListener(this);
        // Stored before the request so that onHttpResult can match the response. Each call
        // replaces it, so only the latest feedback request is recognised.
        feedbackSessionAbroad = new FeedbackSessionAbroad(feedbackFile.getFile());
        app.request(feedbackSessionAbroad);
    }

    private void feedbackDialogShow(boolean feedbackResult) {
        if (null == feedbackDialog) {// 空则new一个
            feedbackDialog = new MyAlertDialog(getContext());
        }
        feedbackDialog.setCanceledOnTouchOutside(true);
        // Success offers a confirm button; failure offers a retry that calls feedbackHttp again,
        // which re-reads the file and sends a new request.
        if (feedbackResult) {
            feedbackDialog.setMessage(Res.getString("feedback_text_success_content"));
            feedbackDialog.setPositiveButton(Res.getString("feedback_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the feedback file is set to an empty string through a new
                        // FeedbackFile.
                        FeedbackFile feedbackFile = new FeedbackFile();
                        feedbackFile.setFile("");
                    }
                });
        } else {
            feedbackDialog.setMessage(Res.getString("feedback_text_fail_content"));
            feedbackDialog.setPositiveButton(Res.getString("feedback_retry"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        feedbackHttp();
                    }
                });
        }
        feedbackDialog.show();
    }
}
