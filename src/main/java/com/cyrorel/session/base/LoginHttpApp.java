package com.cyrorel.session.base;

import android.content.Context;
import android.widget.Toast;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.abroad.BillingLoginThirdSessionAbroad;
import com.cyrorel.session.response.BillingLoginResponse;

/**
 * HttpApp for requests that need a server session: request() first logs the current account in
 * (account and password for common/random accounts, a generated session for third-party ones),
 * keeps the session id and aid in the static fields read by the sessions, then sends the session
 * given by the RequestHttpSessionListener. The listener set with setOnHttpResultListener gets the
 * result of that request, or the result of the login step when the login fails.
 */
public class LoginHttpApp extends HttpApp {

    /**
     * Static, so it is shared by every LoginHttpApp and overwritten by each successful login. It
     * stays null until the first login succeeds.
     */
    public static String sessionId;
    public static String aid;

    /**
     * Builds the real request once the login step has succeeded.
     */
    public interface RequestHttpSessionListener {
        public HttpSession getRequestHttpSession();
    }

    private Context context;
    private RequestHttpSessionListener requestHttpSessionListener;
    private HttpSession loginSession;

    public LoginHttpApp(Context context, RequestHttpSessionListener listener) {
        super(context);
        this.context = context;
        this.requestHttpSessionListener = listener;
    }

    /**
     * Needs a current account with a non-null type. Any type other than common or random is logged
     * in with the third-party session.
     */
    public void request() {
        Account account = AccountManager.getCurrentAccount();
        String type = account.getType();
        if (type.equals("type.common") || type.equals("type.random")) {
            loginSession = new BillingLoginSessionAbroad(account.getAccount(), account.getPwd());
        } else {
            loginSession = new BillingLoginThirdSessionAbroad();
        }
        request(loginSession);
    }

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Compared with the login session of the latest request() call. Any other result,
        // including the real request, goes straight to super.
        if (httpResult.getHttpSession().equals(loginSession) && httpResult.isSuccess()) {
            BillingLoginResponse response = new BillingLoginResponse((String) httpResult.getHttpSession().getResponseData());
            // On any code other than 1, the message is shown and the login result itself reaches
            // the listener through super.
            if (response.getCode() == 1) {
                sessionId = response.getSessionId();
                aid = response.getAid();
                // The loading dialog stays up for the second request.
                request(requestHttpSessionListener.getRequestHttpSession());
                return;
            }
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
        super.onHttpResult(httpResult);
    }
}
