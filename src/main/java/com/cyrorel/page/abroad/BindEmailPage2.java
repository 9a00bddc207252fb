/*
 * Runs a two-step email bind: the user enters an address and asks for a code, then enters the code
 * to bind. Button clicks are sent through onClick, which checks the input and starts a
 * LoginHttpApp request with this page as its result listener. onHttpResult tells the send result
 * from the bind result by comparing the returned session with the saved session fields. A
 * successful send reveals the code input and bind button; a successful bind only moves back a
 * page.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class BindEmailPage2 extends AbstractDialogPage implements android.view.View.OnClickListener, OnHttpResultListener {

	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private EditText inputEmail;
	private Button buttonCaptcha;
	private EditText inputCaptcha;
	private Button button;
	/**
	 * Captured when the code button passes validation; the bind request sends this saved value,
	 * not the current field text.
	 */
	private String email;
	private String captcha;
	/**
	 * Held so the result callback can recognise which request finished; it is filled in only when
	 * LoginHttpApp requests the session.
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
		
		// Both start hidden, so the user must complete a successful send before a code can be
		// submitted.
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
			// An empty address gets the input prompt; a non-empty but malformed one gets the
			// invalid-email message.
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
			captcha = inputCaptcha.getText().toString();
			// An empty code stops here with a prompt, and no request is made.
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
				// Each send replaces the stored session, so a result from an earlier send no
				// longer matches.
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
		// A failed result gets no feedback at all; only successful ones reach the session checks.
		if(result.isSuccess()){
			HttpSession session = result.getHttpSession();
			if(session.equals(bindEmailSendSession)){
				String data = (String) session.getResponseData();
				BaseJsonResponse response = new BaseJsonResponse(data);
				// Code 1 is the only success value; for anything else the server message is shown
				// as a toast.
				if(response.getCode() == 1){
					Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
					// Disabling the address field keeps the bind request tied to the address the
					// code was sent to.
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
				// On success the page simply returns to the previous one with no toast.
				if(response.getCode() == 1){
				    getPageManager().backward();
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
