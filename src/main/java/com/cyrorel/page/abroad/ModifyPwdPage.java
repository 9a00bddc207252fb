/*
 * Shows a form for changing the current account's password, checks the old password and the two
 * new entries on the device, and then sends the old and new password through a LoginHttpApp
 * request. onClick stores oldPwd and pwdString before it calls requestModifyPwd, and the session
 * factory reads those fields, so the request carries the values from the click that started it.
 * onHttpResult handles only the reply that belongs to the stored modifyPwdSession. When the code
 * is 1, it saves the new password to the current account, goes back one page and reports the
 * change through DataCache, in plain or MD5 form depending on billingLoginCallbackType.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ModifyPwdSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.base.LoginHttpApp.RequestHttpSessionListener;
import com.cyrorel.session.response.ModifyPwdResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.Res;

public class ModifyPwdPage extends AbstractDialogPage implements
		OnClickListener, OnHttpResultListener {

	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	/**
	 * The new password from the first field. It is set on each submit and read again by the
	 * session factory and by the success handler, which stores it and reports it.
	 */
	private String pwdString;
	private TextView textAccount;
	private EditText inputOldPwd;
	private EditText inputNewPwd1;
	private EditText inputNewPwd2;
	private Button button;

	/**
	 * The old password as typed. It is kept in a field so the session factory can read it when it
	 * builds the request.
	 */
	private String oldPwd;

	/**
	 * The last session the factory built. onHttpResult ignores results that belong to any other
	 * session.
	 */
	private HttpSession modifyPwdSession;

	@Override
	public int createLayoutId() {
		// gameId is parsed with Integer.valueOf, so an id that is not numeric throws
		// NumberFormatException. When the id is 109, the layout is looked up through
		// getConfigLayoutId instead of getLayoutId.
		if (Integer.valueOf(DataCache.getInstance().gameId) == 109)
			return Res.getConfigLayoutId("modify_pwd_activity");

		return Res.getLayoutId("modify_pwd_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("modify_pwd_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		textAccount = (TextView) findViewById(Res.getViewId("modify_pwd_text_account"));
		// The label is the resource prefix followed by the name of the current account.
		textAccount.setText(Res.getString("modify_pwd_text_account")
				+ AccountManager.getCurrentAccount().getAccount());
		inputOldPwd = (EditText) findViewById(Res
				.getViewId("modify_pwd_input_old_pwd"));
		inputOldPwd.setHint(Res.getString("modify_pwd_input_old_pwd"));
		inputNewPwd1 = (EditText) findViewById(Res
				.getViewId("modify_pwd_input_new_pwd1"));
		inputNewPwd1.setHint(Res.getString("modify_pwd_input_new_pwd1"));
		inputNewPwd2 = (EditText) findViewById(Res
				.getViewId("modify_pwd_input_new_pwd2"));
		inputNewPwd2.setHint(Res.getString("modify_pwd_input_new_pwd2"));
		button = (Button) findViewById(Res.getViewId("modify_pwd_button"));
		button.setText(Res.getString("modify_pwd_button"));
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(button)) {
			// The checks run in order and stop at the first failure, which shows the matching hint
			// as an alert. For example, if the old password is filled in but the first new field
			// is empty, the alert shows the modify_pwd_input_new_pwd1 hint.
			oldPwd = inputOldPwd.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				MyAlertDialog.show(getContext(),
						Res.getString("modify_pwd_input_old_pwd"));
				return;
			}
			pwdString = inputNewPwd1.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(),
						Res.getString("modify_pwd_input_new_pwd1"));
				return;
			}
			String pwdString2 = inputNewPwd2.getText().toString();
			if (TextUtils.isEmpty(pwdString2)) {
				MyAlertDialog.show(getContext(),
						Res.getString("modify_pwd_input_new_pwd2"));
				return;
			}
			// isValidPwd returns false when the pair is rejected, so the method stops silently
			// here. Any message comes from AccountCheck.
			if (!AccountCheck.isValidPwd(getContext(), AccountManager
					.getCurrentAccount().getAccount(), pwdString, pwdString2))
				return;

			// This comparison comes after AccountCheck, so problems with the new pair are reported
			// first. The match is exact and case-sensitive, so "Abc" and "abc" count as different.
			if (pwdString.equals(oldPwd)) {
				MyAlertDialog.show(getContext(),
						Res.getString("pwd_invalid_same_old"));
				return;
			}
			requestModifyPwd();
		}
	}

	private void requestModifyPwd() {
		// Each call to getRequestHttpSession builds a new ModifyPwdSessionAbroad from the current
		// oldPwd and pwdString and records it in modifyPwdSession. That record is what lets
		// onHttpResult recognise the reply.
		LoginHttpApp httpApp = new LoginHttpApp(getContext(),
				new RequestHttpSessionListener() {
					@Override
					public HttpSession getRequestHttpSession() {
						modifyPwdSession = new ModifyPwdSessionAbroad(oldPwd,
								pwdString);
						return modifyPwdSession;
					}
				});
		httpApp.setOnHttpResultListener(this);
		httpApp.request();
	}

	@Override
	public void onHttpResult(HttpResult r) {
		// A result that did not succeed is dropped without any message to the user.
		if (r.isSuccess()) {
			HttpSession s = r.getHttpSession();
			String responseData = (String) s.getResponseData();
			if (s.equals(modifyPwdSession)) {
				ModifyPwdResponse res = new ModifyPwdResponse(responseData);
				// The account is updated and saved before the page steps back. The callback and
				// the toast come after that.
				if (res.getCode() == 1) {
					Account account = AccountManager.getCurrentAccount();
					account.setPwd(pwdString);
					AccountManager.setAccount(account);
					getPageManager().backward();
					// For callback types other than NORMAL and PWD_MD5, no user-center callback is
					// sent, but the success toast is still shown.
					if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
						DataCache.getInstance().setUserCenterParamsCallBack(1,
								"action.modify.pwd", new String[] { pwdString });
					} else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
						DataCache.getInstance().setUserCenterParamsCallBack(1,
								"action.modify.pwd", new String[] { BillingEncode.MD5(pwdString) });
					}
					Toast.makeText(getContext(),
							Res.getString("modify_pwd_ok"), Toast.LENGTH_SHORT)
							.show();
				} else {
					// On failure, the server's errorMsg is shown when it has text. When it is
					// empty or null, getMessage is shown instead.
					if (!TextUtils.isEmpty(res.getErrorMsg()))
						Toast.makeText(getContext(), res.getErrorMsg(),
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getContext(), res.getMessage(),
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
