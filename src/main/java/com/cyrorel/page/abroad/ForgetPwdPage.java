/*
 * Runs the first step of password recovery: the user enters an account, the page looks up which
 * recovery channels that account has, and a confirm click sends a code and forwards to
 * ForgetPwdPage2. The lookup takes one of two back ends, picked by the cached billing version. The
 * Butterfly versions use an HTTP session that asks about email only, and its answer arrives in
 * onHttpResult. Any other version uses a GraphQL passport query that can offer mobile, email or
 * both. The fields accountString, aid and state carry the lookup's outcome to the confirm button
 * and on into the next page's arguments.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ForgetPwdQueryEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;

import javax.annotation.Nonnull;

public class ForgetPwdPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
    // ----------------------------------------------------------------------------------- static
    private static final String TAG = "@CyroRel." + ForgetPwdPage.class.getSimpleName();

    /**
     * Passed to showSelectWay, TYPE_BOTH reveals both option rows; TYPE_MOBILE and TYPE_EMAIL are
     * public because ForgetPwdPage2 reads the same values back from its "state" argument.
     */
    private static final int TYPE_BOTH = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_EMAIL = 2;

    // ------------------------------------------------------------------------------------ field
    private int state = -1;

    /**
     * Both sessions are stored so onHttpResult can tell which request a result belongs to by
     * comparing sessions; each click replaces the field, so only the latest request of each kind
     * is matched.
     */
    private HttpSession forgetPwdQueryEmailSession;
    private HttpSession forgetPwdSendEmailSession;

    private View buttonBack;
    private TextView textTitle;
    private EditText inputAccount;
    private Button buttonCaptcha;

    private View layout;
    private TextView textEmailTitle;

    private Button button;
    private View layoutMobile;

    private ImageView imageMobile;

    private TextView textMobile;
    private View layoutEmail;

    private ImageView imageEmail;

    private TextView textEmail;

    /**
     * Captured when the check button is clicked; showSelectWay then disables the input, so this
     * value stays the account that was looked up.
     */
    private String accountString;
    /**
     * Set only by the GraphQL lookup; on the HTTP email path it stays null, which is what
     * ForgetPwdPage2 then receives.
     */
    private String aid;

    private HttpApp httpApp;

    // --------------------------------------------------------------------------------- interface
    @Override
    public int createLayoutId() {
        // Game id 109 takes its layout from the config resources; every other id uses the default
        // layout.
        if (Integer.valueOf(DataCache.getInstance().gameId) != 109)
            return Res.getLayoutId("forget_pwd_activity");
        else
            return Res.getConfigLayoutId("forget_pwd_activity");
    }

    public void onCreate(Bundle bundle) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("forget_pwd_title"));

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        inputAccount = (EditText) findViewById(Res.getViewId("forget_pwd_input_account"));
        inputAccount.setHint(Res.getString("forget_pwd_input_account"));

        buttonCaptcha = (Button) findViewById(Res.getViewId("forget_pwd_button_check"));
        buttonCaptcha.setText(Res.getString("forget_pwd_button_check"));
        buttonCaptcha.setOnClickListener(this);

        layout = findViewById(Res.getViewId("forget_pwd_layout"));
        // The channel area stays hidden until a lookup succeeds; showSelectWay only ever sets rows
        // to VISIBLE, so the mobile and email rows start as the layout file defines them.
        layout.setVisibility(View.INVISIBLE);

        textEmailTitle = (TextView) findViewById(Res.getViewId("forget_pwd_text_title"));
        textEmailTitle.setText(Res.getString("forget_pwd_text_title"));

        button = (Button) findViewById(Res.getViewId("forget_pwd_button"));
        button.setText(Res.getString("forget_pwd_button1"));

        button.setOnClickListener(this);

        layoutMobile = findViewById(Res.getViewId("forget_pwd_layout_mobile"));

        imageMobile = (ImageView) findViewById(Res.getViewId("forget_pwd_image_mobile"));

        textMobile = (TextView) findViewById(Res.getViewId("forget_pwd_text_mobile"));

        layoutEmail = findViewById(Res.getViewId("forget_pwd_layout_email"));

        imageEmail = (ImageView) findViewById(Res.getViewId("forget_pwd_image_email"));

        textEmail = (TextView) findViewById(Res.getViewId("forget_pwd_text_email"));

        layoutMobile.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);

        // Results of httpApp requests come back through onHttpResult on this page.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonCaptcha)) {
            accountString = inputAccount.getText().toString();

            // An empty account shows a prompt and sends nothing.
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_account"));
                return;
            }

            switch (DataCache.getInstance().billingVersion) {
                case BUTTERFLY_GOOGLE:
                case BUTTERFLY_GOOGLE_JAPAN:
                case BUTTERFLY_MORE_PAYMENT:
                    // This path checks only for a bound email; mobile reset is never offered here.
                    forgetPwdQueryEmailSession = new ForgetPwdQueryEmailSessionAbroad(accountString);
                    httpApp.request(forgetPwdQueryEmailSession);
                    break;
                default:
                    // Each showLoading is matched by dismissLoading at the end of onResponse;
                    // failures go to apolloOnFail.
                    showLoading();
                    apolloHttp.requestUserInfo(null, accountString, new ApolloCall.Callback<UserPassportInfoQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<UserPassportInfoQuery.Data> response) {
                            UserPassportInfoQuery.Data data = response.data();
                            // Null data means the server answered with GraphQL errors, and the
                            // first error's message is shown.
                            if (data == null) {
                                Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                            } else if (data.passportQuery().code().equalsIgnoreCase("success")) {
                                aid = data.passportQuery().data().aid();
                                // Mobile is offered only when four things hold: the cached
                                // isShowBindMobile flag, an open bind-mobile switch on the server,
                                // a non-null mobileAuth, and a mobileAuth of "1". When offered,
                                // mobile becomes the selected channel.
                                if (DataCache.getInstance().isShowBindMobile && data.bindMobileSwitch().data().open() && data.passportQuery().data().mobileAuth() != null && data.passportQuery().data().mobileAuth().equals("1")) {
                                    textMobile.setText(data.passportQuery().data().mobile());
                                    showSelectWay(TYPE_MOBILE);
                                    showState(ForgetPwdPage.TYPE_MOBILE);
                                }
                                if (data.passportQuery().data().emailAuth() != null && data.passportQuery().data().emailAuth().equals("1")) {
                                    textEmail.setText(BillingStringUtil.showEmail(data.passportQuery().data().email()));
                                    showSelectWay(TYPE_EMAIL);
                                    // State is still -1 only if mobile was not offered, so mobile
                                    // stays the default when both apply; for example, mobileAuth
                                    // "1" and emailAuth "1" show both rows with mobile checked.
                                    if (state < 0)
                                        showState(ForgetPwdPage.TYPE_EMAIL);
                                }
                            } else {
                                Toast.makeText(getContext(), data.passportQuery().message(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs after every branch of onResponse, including the error toasts,
                            // so the loading view always closes on a response.
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            apolloOnFail(TAG, e);
                        }
                    });
                    break;
            }

        } else if (v.equals(layoutMobile)) {
            showState(TYPE_MOBILE);
        } else if (v.equals(layoutEmail)) {
            showState(TYPE_EMAIL);
        } else if (v.equals(button)) {
            // The confirm button acts only once a channel is set; while state is -1 a click does
            // nothing.
            if (state == TYPE_EMAIL) {
                // The email send is keyed by the account string, while the mobile send below is
                // keyed by aid.
                forgetPwdSendEmailSession = new ForgetPwdSendEmailSessionAbroad(accountString);
                httpApp.request(forgetPwdSendEmailSession);
            } else if (state == TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileSend(aid, new ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileSendMutation.Data> response) {
                        ForgetPwdByMobileSendMutation.Data data = response.data();
                        if (data == null) {
                            Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else if (data.changePasswordByMobileNoDoSendSmsCode().code().equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("account", accountString);
                            bundle.putInt("state", TYPE_MOBILE);
                            bundle.putString("aid", aid);
                            // The next page receives the account, the channel and aid, which it
                            // needs for the mobile resend and reset.
                            getPageManager().forward(ForgetPwdPage2.class, bundle);
                        } else {
                            Toast.makeText(getContext(), data.changePasswordByMobileNoDoSendSmsCode().message(), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Failed HTTP results are dropped here without any message.
        if (httpResult.isSuccess()) {
            HttpSession httpSession = httpResult.getHttpSession();
            String responseString = (String) httpSession.getResponseData();
            if (httpSession.equals(forgetPwdQueryEmailSession)) { // query forget password email
                ForgetPwdQueryEmailResponse forgetPwdQueryEmailResponse = new ForgetPwdQueryEmailResponse(responseString);
                // A code of 1 means success for these responses.
                if (forgetPwdQueryEmailResponse.getCode() == 1) {
                    // An account without a bound email stops at the input stage; showSelectWay is
                    // not called, so the user can edit and retry.
                    if (!forgetPwdQueryEmailResponse.isBind()) {
                        Toast.makeText(getContext(), Res.getString("forget_pwd_error_can_not_use"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    textEmail.setText(BillingStringUtil.showEmail(forgetPwdQueryEmailResponse.getEmail()));
                    // Sets state directly rather than through showState, so sending is armed for
                    // email while the check images keep their layout defaults.
                    state = TYPE_EMAIL;
                    showSelectWay(TYPE_EMAIL);
                } else {
                    Toast.makeText(getContext(), forgetPwdQueryEmailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (httpSession.equals(forgetPwdSendEmailSession)) { // send email
                BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseString);
                if (baseJsonResponse.getCode() == 1) {
                    Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("account", accountString);
                    bundle.putInt("state", TYPE_EMAIL);
                    // No aid is put in the bundle on this path, so ForgetPwdPage2 reads null and
                    // relies on the account string.
                    getPageManager().forward(ForgetPwdPage2.class, bundle);
                } else {
                    Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------- private
    private void showSelectWay(int type) {// show type
        // The input and check button are locked for the rest of the page's life, so the lookup
        // cannot be repeated without leaving the page.
        inputAccount.setEnabled(false);
        buttonCaptcha.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
        if (type == TYPE_MOBILE || type == TYPE_BOTH) {
            layoutMobile.setVisibility(View.VISIBLE);
        }
        if (type == TYPE_EMAIL || type == TYPE_BOTH) {
            layoutEmail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the chosen channel for the confirm button and swaps the check images; for any other
     * value only state changes.
     */
    private void showState(int type) {// show state
        state = type;
        if (type == TYPE_MOBILE) {
            imageMobile.setImageResource(Res.getDrawableId("check_on"));
            imageEmail.setImageResource(Res.getDrawableId("check_off"));
        } else if (type == TYPE_EMAIL) {
            imageMobile.setImageResource(Res.getDrawableId("check_off"));
            imageEmail.setImageResource(Res.getDrawableId("check_on"));
        }
    }
}
