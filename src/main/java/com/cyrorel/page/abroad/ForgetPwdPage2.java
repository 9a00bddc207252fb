/*
 * Runs the second step of password recovery: the user re-sends the code, enters the code and a new
 * password twice, and submits the reset. The account, the channel (ForgetPwdPage's TYPE_MOBILE or
 * TYPE_EMAIL) and aid come from the page arguments. The channel decides for both buttons whether
 * the request goes through an HTTP session or a GraphQL mutation. After a successful reset the
 * account and its new password are stored through AccountManager, then the page trims the page
 * stack and goes back.
 */
package com.cyrorel.page.abroad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.ForgetPwdByMobileResetMutation;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ForgetPwdResetEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

import javax.annotation.Nonnull;

public class ForgetPwdPage2 extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
    // ----------------------------------------------------------------------------------- static
    private static final String TAG = "@CyroRel." + ForgetPwdPage2.class.getSimpleName();

    // ------------------------------------------------------------------------------------ field
    private int state = -1;

    /**
     * Stored so onHttpResult can match a result to its request by comparing sessions; each click
     * replaces the field.
     */
    private HttpSession forgetPwdSendEmailSession;
    private HttpSession forgetPwdResetEmailSession;

    private View buttonBack;
    private TextView textTitle;

    private Button buttonSend;
    private EditText inputCaptcha;
    private EditText inputPwd;
    private EditText inputPwd2;
    private Button button;

    /**
     * The account is fixed by the page arguments; pwdString is kept in a field because the reset
     * success handlers store it after the request returns.
     */
    private String accountString;
    private String pwdString;
    private String captchaString;
    private String aid;

    private HttpApp httpApp;

    private ButtonCountDown buttonCountDown;

    // --------------------------------------------------------------------------------- interface
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("forget_pwd2_activity");
    }

    public void onCreate(Bundle bundle) {
        // Without arguments, state stays -1 and neither the resend nor the reset button does
        // anything.
        Bundle bundle2 = getPageArgs();
        if (bundle2 != null) {
            // Bundle.getInt returns 0 for a missing key, and 0 matches neither channel, so the
            // buttons stay inactive in that case too.
            state = bundle2.getInt("state");
            accountString = bundle2.getString("account");
            // Null when the user arrives from the email path; only the mobile calls use it.
            aid = bundle2.getString("aid");
        }

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("forget_pwd_title"));

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        inputCaptcha = (EditText) findViewById(Res.getViewId("forget_pwd_input_captcha"));
        inputCaptcha.setHint(Res.getString("forget_pwd_input_captcha"));

        inputPwd = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd"));
        inputPwd.setHint(Res.getString("forget_pwd_input_pwd"));
        inputPwd.setTypeface(Typeface.SANS_SERIF);

        inputPwd2 = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd2"));
        inputPwd2.setHint(Res.getString("forget_pwd_input_pwd_repeat"));
        inputPwd2.setTypeface(Typeface.SANS_SERIF);

        buttonSend = (Button) findViewById(Res.getViewId("forget_pwd_button_send"));
        buttonSend.setText(Res.getString("forget_pwd_button_send"));
        buttonSend.setOnClickListener(this);

        button = (Button) findViewById(Res.getViewId("forget_pwd_button"));
        button.setText(Res.getString("forget_pwd_button2"));
        button.setOnClickListener(this);

        // The countdown starts at once because the previous page has just sent a code; each
        // successful resend starts it again at 60.
        buttonCountDown = new ButtonCountDown(buttonSend);
        buttonCountDown.start(60);

        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonSend)) {
            // Re-sends the code over the same channel the previous page used.
            if (state == ForgetPwdPage.TYPE_EMAIL) {
                forgetPwdSendEmailSession = new ForgetPwdSendEmailSessionAbroad(accountString);
                httpApp.request(forgetPwdSendEmailSession);
            } else if (state == ForgetPwdPage.TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileSend(aid, new ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileSendMutation.Data> response) {
                        ForgetPwdByMobileSendMutation.Data data = response.data();
                        if (data == null) {
                            Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else if (data.changePasswordByMobileNoDoSendSmsCode().code().equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                            buttonCountDown.start(60);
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
        } else if (v.equals(button)) {
            // Checks run in a fixed order: password, repeated password, code, then
            // AccountCheck.isValidPwd. The first failing check ends the click without a request.
            pwdString = inputPwd.getText().toString();
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_pwd"));
                return;
            }

            String pwd2String = inputPwd2.getText().toString();
            if (TextUtils.isEmpty(pwd2String)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_pwd2"));
                return;
            }

            captchaString = inputCaptcha.getText().toString();
            if (TextUtils.isEmpty(captchaString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_captcha"));
                return;
            }

            if (!AccountCheck.isValidPwd(getContext(), accountString, pwdString, pwd2String))
                return;
            if (state == ForgetPwdPage.TYPE_EMAIL) {
                // The email reset passes the password as typed to the session, while the mobile
                // reset below sends its MD5 digest from BillingEncode.
                forgetPwdResetEmailSession = new ForgetPwdResetEmailSessionAbroad(accountString, captchaString, pwdString);
                httpApp.request(forgetPwdResetEmailSession);
            } else if (state == ForgetPwdPage.TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileReset(aid, BillingEncode.MD5(pwdString), captchaString, new ApolloCall.Callback<ForgetPwdByMobileResetMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileResetMutation.Data> response) {
                        ForgetPwdByMobileResetMutation.Data data = response.data();
                        // Null data means GraphQL errors, and the first error's message is shown.
                        if (data == null) {
                            Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else if (data.changePassword().code().equalsIgnoreCase("success")) {
                            // The stored account keeps the typed password, not the digest sent to
                            // the server.
                            Account account = new Account();
                            account.setAccount(accountString);
                            account.setPwd(pwdString);
                            AccountManager.setAccount(account);
                            // clearPageStack(1) runs before backward, the same pair that ends the
                            // email reset in onHttpResult.
                            getPageManager().clearPageStack(1);
                            getPageManager().backward();
                        } else {
                            Toast.makeText(getContext(), data.changePassword().message(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every branch of onResponse, so the loading view closes even
                        // when the reset is refused.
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
        // Failed HTTP results are ignored here with no message.
        if (httpResult.isSuccess()) {
            HttpSession httpSession = httpResult.getHttpSession();
            String responseString = (String) httpSession.getResponseData();
            if (httpSession.equals(forgetPwdSendEmailSession)) { // send email
                BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseString);
                // A code of 1 means success; the countdown restarts only then, so a refused resend
                // leaves the button as it was.
                if (baseJsonResponse.getCode() == 1) {
                    Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                    buttonCountDown.start(60);
                } else {
                    Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (httpSession.equals(forgetPwdResetEmailSession)) {
                BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseString);
                if (baseJsonResponse.getCode() == 1) {
                    // Mirrors the mobile success branch, so both channels end with the same stored
                    // account and page-stack steps.
                    Account account = new Account();
                    account.setAccount(accountString);
                    account.setPwd(pwdString);
                    AccountManager.setAccount(account);
                    getPageManager().clearPageStack(1);
                    getPageManager().backward();
                } else {
                    Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
