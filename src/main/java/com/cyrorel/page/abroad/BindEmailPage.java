/*
 * Binds an email address to the account in two steps: a checked address is sent to ask for a code,
 * then the code the user enters is submitted with that address. onClick checks the input and
 * starts one of two requests through LoginHttpApp, and each request reports back to this page.
 * onHttpResult tells the two apart by comparing the finished session with the session fields saved
 * when each request was built. The code field and bind button stay hidden until the send step
 * returns code 1. After a successful bind, the page goes back and passes the email to DataCache as
 * a callback.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.BindEmailSendSessionAbroad;
import com.cyrorel.session.abroad.BindEmailSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

public class BindEmailPage extends AbstractDialogPage implements android.view.View.OnClickListener, OnHttpResultListener {

	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private EditText inputEmail;
	private Button buttonCaptcha;
	private EditText inputCaptcha;
	private Button button;
	/**
	 * Set only when the code is requested, and reused unchanged by the bind request, so the bind
	 * uses the address that was checked and sent.
	 */
	private String email;
	private String captcha;
	/**
	 * Saved so onHttpResult can match a finished session by equality; it is assigned inside the
	 * listener callback, not when the request method starts.
	 */
	private HttpSession bindEmailSendSession;
	private HttpSession bindEmailSession;
	private ButtonCountDown buttonCountDown;
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("bind_email_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("bind_email_title"));

		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		inputEmail = (EditText) findViewById(Res.getViewId("bind_email_input"));
		inputEmail.setHint(Res.getString("bind_email_input"));

		buttonCaptcha = (Button) findViewById(Res.getViewId("bind_email_button_captcha"));
		buttonCaptcha.setText(Res.getString("bind_button_captcha"));
		buttonCaptcha.setOnClickListener(this);

		inputCaptcha = (EditText) findViewById(Res.getViewId("bind_email_input_captcha"));
		inputCaptcha.setHint(Res.getString("bind_input_captcha"));
		
		button = (Button) findViewById(Res.getViewId("bind_email_button"));
		button.setText(Res.getString("bind_button"));
		button.setOnClickListener(this);
		
		// Hiding these until a send succeeds means the bind step cannot start before a code has
		// been asked for.
		inputCaptcha.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		
		buttonCountDown = new ButtonCountDown(buttonCaptcha);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if(v.equals(buttonClose)){
			getActivity().finish();
		} else if (v.equals(buttonCaptcha)) {
			email = inputEmail.getText().toString();
			// Emptiness is checked before format, so a blank field shows the input prompt rather
			// than the invalid-email message.
			if (TextUtils.isEmpty(email)) {
				MyAlertDialog.show(getContext(), Res.getString("bind_email_input"));
				return;
			}
			if(!BillingStringUtil.isValidEmail(email)){
				MyAlertDialog.show(getContext(), Res.getString("account_invalid_email"));
				return;
			}
			requestBindEmailSend();
		} else if (v.equals(button)) {
			// Only the code is read here; the email comes from the value saved by the earlier send
			// step.
			captcha = inputCaptcha.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				MyAlertDialog.show(getContext(), Res.getString("bind_input_captcha"));
				return;
			}
			requestBindEmail();
		}
	}

	private void requestBindEmailSend() {
		LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
			@Override
			public HttpSession getRequestHttpSession() {
				// The new session replaces any earlier one in the field, so only the latest send
				// request is recognised in onHttpResult.
				bindEmailSendSession = new BindEmailSendSessionAbroad(email);
				return bindEmailSendSession;
			}
		});
		
		app.setOnHttpResultListener(this);
		app.request();
	}
	
	private void requestBindEmail() {
		LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
			@Override
			public HttpSession getRequestHttpSession() {
				bindEmailSession = new BindEmailSessionAbroad(email, captcha);
				return bindEmailSession;
			}
		});
		
		app.setOnHttpResultListener(this);
		app.request();
	}

	@Override
	public void onHttpResult(HttpResult result) {
		// Results that are not successful are dropped without any message, and a session matching
		// neither field is also ignored.
		if(result.isSuccess()){
			HttpSession session = result.getHttpSession();
			if(session.equals(bindEmailSendSession)){
				String data = (String) session.getResponseData();
				BaseJsonResponse response = new BaseJsonResponse(data);
				// Only code 1 counts as success; any other code shows the server's message and
				// leaves the form unchanged.
				if(response.getCode() == 1){
					Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
					// Locking the field keeps the address the user sees equal to the one the code
					// was sent to.
					inputEmail.setEnabled(false);
					buttonCountDown.start(60);
					inputCaptcha.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else if (session.equals(bindEmailSession)){
				String data = (String) session.getResponseData();
				BaseJsonResponse response = new BaseJsonResponse(data);
				if(response.getCode() == 1){
				    // The page goes back before DataCache records the bind action with the bound
				    // email as its only parameter.
				    getPageManager().backward();
				    DataCache.getInstance().setUserCenterParamsCallBack(1,"action.bind.email",new String[]{email});
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
