/*
 * Dialog page where the current user binds an account name and password. onCreate wires up the
 * views and shows or hides the protocol link depending on the billing version. onClick validates
 * the input and calls bindAccount, which either sends a home-side request first or goes straight
 * to the abroad request. In onHttpResult, a successful home bind leads on to the abroad bind. A
 * successful abroad bind stores the new credentials and calls bindSuccess, which reports the old
 * and new credentials through DataCache and moves to BlackDialogPage.
 */
package com.cyrorel.page.abroad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.TextViewProtocol;
import com.cyrorel.session.abroad.BindAccountSessionAbroad;
import com.cyrorel.session.abroad.BindAccountSessionHome;
import com.cyrorel.session.abroad.BindAccountThirdSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

public class BindAccountPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

    private View buttonClose;
    private EditText inputAccount;
    private EditText inputPwd;
    private TextView textOrder;
    private Button button;

    /**
     * Holds the abroad session most recently made by bindAccountAbroad. onHttpResult compares
     * replies against it to tell them apart from the home session.
     */
    private HttpSession bindAccountSession;

    /**
     * Filled from the inputs on each confirm click. The session factories and onHttpResult then
     * read them.
     */
    private String accountString;
    private String pwdString;
    private TextView buttonProtocol;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_account_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //关闭按钮
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        //logo
        try {
            ImageView imageLogo = (ImageView) findViewById(Res.getViewId("bind_account_image_logo"));
            int logo_id = ResUtil.getDrawableId(Res.getPrefix() + "logo");
            imageLogo.setImageResource(logo_id);
        } catch (Exception e) {
            // the logo is optional
        }
        //输入账号
        inputAccount = (EditText) findViewById(Res.getViewId("bind_account_input_account"));
        inputAccount.setHint(Res.getString("bind_account_input_account"));
        //输入密码
        inputPwd = (EditText) findViewById(Res.getViewId("bind_account_input_pwd"));
        inputPwd.setHint(Res.getString("bind_account_input_pwd"));
        //说明文字
        textOrder = (TextView) findViewById(Res.getViewId("bind_text_order"));
        textOrder.setText(Res.getString("bind_account_order_text"));
        //协议
        buttonProtocol = (TextView) findViewById(Res.getViewId("bind_button_protocol"));
        //确定按钮
        button = (Button) findViewById(Res.getViewId("bind_account_button"));
        button.setText(Res.getString("bind_account_button"));
        button.setOnClickListener(this);


        // gameId must be a numeric string, or Integer.valueOf throws. For the three listed
        // versions the protocol link is hidden, and when gameId is 44 the order text becomes
        // tz_register. Every other version shows the link and wires it through TextViewProtocol.
        int gameId = Integer.valueOf(DataCache.getInstance().gameId);
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
                buttonProtocol.setVisibility(View.GONE);
                if (gameId==44) {
                    textOrder.setText(Res.getString("tz_register"));
                }
                break;
            default:
                buttonProtocol.setVisibility(View.VISIBLE);
                //协议
                TextViewProtocol.setProtocol(getPageManager(), buttonProtocol);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The close button finishes the whole activity instead of going back one page.
        if (v.equals(buttonClose)) {
            getActivity().finish();
        } else if (v.equals(button)) {
            //验证账号
            accountString = inputAccount.getText().toString();
            // The empty checks run first, so an empty field gets its own prompt before any format
            // check runs.
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_account_input_account"));
                return;
            }
            //验证密码
            pwdString = inputPwd.getText().toString();
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_account_input_pwd"));
                return;
            }
            switch (DataCache.getInstance().billingVersion) {
                case BUTTERFLY_GOOGLE:
                case BUTTERFLY_GOOGLE_JAPAN:
                case BUTTERFLY_MORE_PAYMENT:
                    // For these versions the account passes if it is a valid email or if
                    // AccountCheck.isValidAccount accepts it; it returns only when both fail.
                    if (!BillingStringUtil.isValidEmail(accountString) && !AccountCheck.isValidAccount(getContext(), accountString)) {
                        return;
                    }
                    break;
                default:
                    //验证邮箱
                    if (!BillingStringUtil.isValidEmail(accountString)) {
                        MyAlertDialog.show(getContext(), Res.getString("account_invalid_email"));
                        return;
                    }
                    //验证账号长度
                    if (accountString.length() < 6 || accountString.length() > 25) {
                        MyAlertDialog.show(getContext(), Res.getString("account_invalid_length"));
                        return;
                    }
                    break;
            }


            //验证账号和密码
            Context context = getContext();
            // The page has one password field, so pwdString fills both password arguments. On
            // false this method stops without showing a dialog of its own.
            if (!AccountCheck.isValidPwd(context, accountString, pwdString, pwdString)) {
                return;
            }
            //绑定账号
            bindAccount();
        }
    }

    private void bindAccount() {
        String type = AccountManager.getCurrentAccount().getType();
        // Only common or random accounts with isBindAccountHome set take the home route. That
        // route continues to bindAccountAbroad on success. Every other case goes straight to the
        // abroad route.
        if ((type.equals("type.common") || type.equals("type.random"))
                && DataCache.getInstance().isBindAccountHome) {
            bindAccountHome();
        } else {
            bindAccountAbroad();
        }
    }

    private void bindAccountHome() {
        // LoginHttpApp gets the session to send from this listener, and its result comes back to
        // onHttpResult.
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                return new BindAccountSessionHome(accountString);
            }
        });
        loginHttpApp.setOnHttpResultListener(this);
        loginHttpApp.request();
    }

    private void bindAccountAbroad() {
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                // The session is stored in bindAccountSession so onHttpResult can recognise its
                // reply. Account types other than common or random use the third-party session.
                String type = AccountManager.getCurrentAccount().getType();
                if (type.equals("type.common") || type.equals("type.random")) {
                    bindAccountSession = new BindAccountSessionAbroad(accountString, pwdString);
                } else {
                    bindAccountSession = new BindAccountThirdSessionAbroad(accountString, pwdString);
                }
                return bindAccountSession;
            }
        });
        loginHttpApp.setOnHttpResultListener(this);
        loginHttpApp.request();
    }


    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Results that are not successful are not handled on this page.
        if (httpResult.isSuccess()) {
            HttpSession httpSession = httpResult.getHttpSession();
            String data = (String) httpSession.getResponseData();
            if (httpSession instanceof BindAccountSessionHome) {
                BaseJsonResponse bindJsonResponse = new BaseJsonResponse(data);
                // Code 1 or 13101 is treated as a successful home bind and continues with the
                // abroad bind. Any other code shows the server's message.
                if (bindJsonResponse.getCode() == 1 || bindJsonResponse.getCode() == 13101) {
                    bindAccountAbroad();
                } else {
                    Toast.makeText(getContext(), bindJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (httpSession.equals(bindAccountSession)) {
                BaseJsonResponse bindJsonResponse = new BaseJsonResponse(data);
                if (bindJsonResponse.getCode() == 1) {
                    //存储绑定的账号密码
                    Account account = AccountManager.getCurrentAccount();
                    // The old credentials are read before the account is overwritten, so
                    // bindSuccess can report both.
                    String tempUsername = account.getAccount();
                    String tempPwd = account.getPwd();
                    account.setAccount(accountString);
                    account.setPwd(pwdString);
                    AccountManager.setBindAccount(account);
                    //绑定成功
                    bindSuccess(tempUsername, tempPwd);
                } else {
                    Toast.makeText(getContext(), bindJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected void bindSuccess(String oldUsername,String oldPwd){
        //绑定成功
        Account account = AccountManager.getCurrentAccount();
        String username = account.getAccount();
        String pwd = account.getPwd();
        // The callback arguments are new user, new password, old user, old password. With NORMAL
        // the passwords are sent as plain text, with PWD_MD5 both are MD5-hashed, and with any
        // other type no callback is set.
        if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
            String[] args = new String[4];
            args[0] = username;
            args[1] = pwd;
            args[2] = oldUsername;
            args[3] = oldPwd;
            DataCache.getInstance().setImportParamsCallBack(1, "action.bind.account", args);
        } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
            String[] args = new String[4];
            args[0] = username;
            args[1] = BillingEncode.MD5(pwd);
            args[2] = oldUsername;
            args[3] = BillingEncode.MD5(oldPwd);
            DataCache.getInstance().setImportParamsCallBack(1, "action.bind.account", args);
        }
        // The bound account is passed to BlackDialogPage through DataCache before forwarding, and
        // then the page stack is cleared.
        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
        DataCache.getInstance().blackDialogAccount.account = account;
        getPageManager().forward(BlackDialogPage.class);
        getPageManager().clearAllPageStack();
    }
}
