/*
 * Registers a new common account. For some billing versions it first fetches a suggested account
 * name from the server. It checks the typed name and password, runs GoogleAdId, and sends the
 * registration from that object's completion callback. When the reply code is 1, it saves the
 * account, builds DataCache.blackDialogAccount, and either moves to BlackDialogPage or shows a
 * loading state. In the second case, three seconds later it finishes the activity and reports a
 * login through setImportParamsCallBack. The suggestion is kept in the static userName, so later
 * instances reuse it instead of asking again until a registration with that name succeeds. The
 * delayed step runs on a main-looper Handler that onResume creates and onPause clears.
 */
package com.cyrorel.page.abroad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.TextViewProtocol;
import com.cyrorel.session.abroad.RegisterCommonSessionAbroad;
import com.cyrorel.session.abroad.RegisterSquenceSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.RegisterSquenceResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.GoogleAdId.OnCompleteListener;
import com.cyrorel.util.Res;

public class RegisterPage extends AbstractDialogPage implements
        OnClickListener, OnHttpResultListener {
	
	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private EditText inputAccount;
	
	private Button buttonRegister;
	private View buttonDelete;
	private TextView buttonProtocol;
	
	/**
	 * One HttpApp serves both requests. onHttpResult tells the replies apart by comparing the
	 * returned session with the two fields below.
	 */
	private HttpApp httpApp;
	
	private HttpSession registerSquenceSession;
	private HttpSession registerCommonSession;
	private String accountString;
	private String pwdString;
	private EditText inputPwd;
	
	/**
	 * Set only after a successful registration when the black dialog is not used. While it is
	 * non-null, onResume posts waitingRunnable again.
	 */
	private BlackDialogAccount tempAccount;
	private boolean isDirect = false;
	/**
	 * Copied from DataCache.isNeedBlackDialog in onCreate. After a successful registration it
	 * decides between forwarding to BlackDialogPage and the delayed login report.
	 */
	private boolean isBlackDialog = false;
	private Handler handler;

	@Override
    public int createLayoutId() {
		if (Integer.valueOf(DataCache.getInstance().gameId) == 109)
			return Res.getConfigLayoutId("register_activity");
		
	    return Res.getLayoutId("register_activity");
    }

	/**
	 * The suggested name is shared by all instances. null means that none has been fetched yet, or
	 * that a registration with it has already succeeded.
	 */
	private static String userName = null;
	/**
	 * Closes the loading state and the activity, then reports tempAccount as a login through
	 * setImportParamsCallBack with code 1.
	 */
	protected Runnable waitingRunnable = new Runnable() {
		@Override
		public void run() {
			dismissLoading();
			
			getActivity().finish();
			// When both userId and token are set, the account is reported as a third-party login.
			// The first four entries are always type, userName, userId and token, and some types
			// add more. For example, type.kakao adds two image paths, giving six entries.
			if (tempAccount.userId != null && tempAccount.token != null) {
				String type = tempAccount.account.getType();
				if (type.equals("type.facebook")) {
					String[] params = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.tokenBusiness };
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
				} else if (type.equals("type.vk")) {
					String[] params = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.secret };
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
				}else if (type.equals("type.twitter")) {
					String[] params = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.secret };
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
				}else if (type.equals("type.kakao")) {
					String[] params = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.thumbnailImagePath, tempAccount.profileImagePath };
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
				}else {
					String[] params = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
				}
				return;
			}
			
			// Otherwise the entries are type, account, password and the isRegister flag. The
			// password is plain for NORMAL and MD5-hashed for PWD_MD5. For any other callback
			// type, params stays null and the callback is sent with null.
			String[] params = null;
			if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
				params = new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(), tempAccount.account.getPwd(), tempAccount.isRegister };
			} else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
				params = new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(), BillingEncode.MD5(tempAccount.account.getPwd()), tempAccount.isRegister };
			}
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Page arguments are optional. Without them, isDirect keeps its default of false.
		if (getPageArgs() != null) {
			isDirect = getPageArgs().getBoolean("is_direct");
		}
		isBlackDialog = DataCache.getInstance().isNeedBlackDialog;
		
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("register_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		inputAccount = (EditText) findViewById(Res.getViewId("register_input_account"));
		inputAccount.setHint(Res.getString("register_input_account"));
		inputPwd = (EditText) findViewById(Res.getViewId("register_input_pwd"));
		inputPwd.setHint(Res.getString("register_input_pwd"));		
		inputPwd.setTypeface(Typeface.SANS_SERIF);
		buttonDelete = findViewById(Res.getViewId("register_input_button_delete"));
		buttonDelete.setOnClickListener(this);
		buttonProtocol = (TextView) findViewById(Res.getViewId("register_button_protocol"));
		buttonRegister = (Button) findViewById(Res.getViewId("register_button_register"));
		buttonRegister.setOnClickListener(this);
		buttonRegister.setText(Res.getString("register_button"));
		
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
		// Parsed the same way as in createLayoutId. Here the values 44 and 109 change whether the
		// protocol text is shown.
		int gameId = Integer.valueOf(DataCache.getInstance().gameId);
		switch(DataCache.getInstance().billingVersion) {
		case BUTTERFLY_GOOGLE:
		case BUTTERFLY_GOOGLE_JAPAN:
		case BUTTERFLY_MORE_PAYMENT:	
			if (gameId == 44) {
				buttonProtocol.setVisibility(View.VISIBLE);
				buttonProtocol.setText(Res.getString("tz_register"));
			} else {
				buttonProtocol.setVisibility(View.GONE);
			}
			// The suggestion request is sent only for these three versions and only while the
			// static userName is null. After that, every new page just fills the field with the
			// stored suggestion.
			if (userName == null) {
				registerSquenceSession = new RegisterSquenceSessionAbroad();
				httpApp.request(registerSquenceSession);
			} else {
				inputAccount.setText(userName);
			}
			break;
		default:
			// For every other version, gameId 109 always hides the protocol. Otherwise it is shown
			// and wired through TextViewProtocol only when isShowProtocol is set.
			if (gameId == 109) {
				buttonProtocol.setVisibility(View.GONE);
			} else {
				if (DataCache.getInstance().isShowProtocol) {
					buttonProtocol.setVisibility(View.VISIBLE);
					TextViewProtocol.setProtocol(getPageManager(), buttonProtocol);
				} else {
					buttonProtocol.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The handler is created in onResume, so onPause can cancel a pending waitingRunnable.
		// onPause assumes onResume has already run. A registration that was waiting when the page
		// paused waits again here.
		handler = new Handler(Looper.getMainLooper());
		if (tempAccount != null) {
			handler.postDelayed(waitingRunnable, 3000);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Removing the callback stops the login report from firing while the page is paused.
		// tempAccount is kept, so onResume posts the full 3000 ms delay again.
		handler.removeCallbacks(waitingRunnable);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();
			// Closing reports code -400 with null params to the login callback after the activity
			// has been asked to finish.
			DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
		} else if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonDelete)) {
			inputAccount.setText("");
		} else if (v.equals(buttonRegister)) {			
			accountString = inputAccount.getText().toString();
			if (TextUtils.isEmpty(accountString)) {
				MyAlertDialog.show(getContext(), 
						Res.getString("register_input_account"));
				return;
			}
			
			pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(),
						Res.getString("register_input_pwd"));
				return;
			}
			switch (DataCache.getInstance().billingVersion) {
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_GOOGLE_JAPAN:	
			case BUTTERFLY_MORE_PAYMENT:			
			case DEFAULT:
				// For these versions, the account passes if it is the suggested name, a valid
				// email, or accepted by AccountCheck.isValidAccount. Only that last check may show
				// a message.
				if (!(accountString.equals(userName) 
						|| BillingStringUtil.isValidEmail(accountString) 
						|| AccountCheck.isValidAccount(getContext(), accountString)))
					return;
				break;
			default:				
				if (!BillingStringUtil.isValidEmail(accountString)) {
					String message = Res.getString("account_invalid_email");
					MyAlertDialog.show(getContext(), message);
					return;
				}
				if (!(accountString.length() >= 6 && accountString.length() <= 25)) {
					MyAlertDialog.show(getContext(), Res.getString("account_invalid_length"));
					return;
				}
				break;				
			}
			
			// The single password field is passed as both the first and the second entry, because
			// the page has no field to confirm it.
			if (!AccountCheck.isValidPwd(getContext(), accountString, pwdString, pwdString))
				return;
			
			new GoogleAdId(getContext(), new OnCompleteListener() {
				
				@Override
				public void onComplete() {
					// The third argument says whether the typed account matches the suggestion,
					// ignoring case, as the check that clears the suggestion does.
					registerCommonSession = new RegisterCommonSessionAbroad(accountString, pwdString, accountString.equalsIgnoreCase(userName));
					httpApp.request(registerCommonSession);								
				}
			});
		}
	}

	@Override
	public void onHttpResult(HttpResult r) {
		if (r.isSuccess()) {
			HttpSession s = r.getHttpSession();
			String responseData = (String) s.getResponseData();
			
			// A sequence reply with code 1 stores the suggestion statically and fills the field.
			// Any other code is ignored without a message.
			if (s.equals(registerSquenceSession)) {
				RegisterSquenceResponse res = new RegisterSquenceResponse(responseData);
				if (res.getCode() == 1) {		
					userName = res.getAccount();
					inputAccount.setText(userName);					
				}
			} else if (s.equals(registerCommonSession)) {
				BaseJsonResponse res = new BaseJsonResponse(responseData);
				if (res.getCode() == 1) {
					// Once the suggested name has been used, it is cleared, so the next page asks
					// the server for a new one.
					if (accountString.equalsIgnoreCase(userName)) {
						userName = null; 
					}
					
					// The account is saved as type.common with the password in plain text. The
					// same Account object goes into blackDialogAccount, with isRegister set to
					// "1".
					Account account = new Account();
					account.setAccount(accountString);
					account.setPwd(pwdString);
					account.setType("type.common");
					AccountManager.setAccount(account);
					
					DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					DataCache.getInstance().blackDialogAccount.account = account;
					DataCache.getInstance().blackDialogAccount.isRegister = "1";
					// The handler used here is the one that onResume created. The runnable then
					// reports the login about three seconds later, unless onPause removes it
					// first.
					if (!isBlackDialog) {
						showLoading();
						this.tempAccount = DataCache.getInstance().blackDialogAccount;
						handler.postDelayed(waitingRunnable, 3000);
					} else {
						// The page moves forward first and then clears the page stack, so that
						// back navigation cannot return to the registration form.
						getPageManager().forward(BlackDialogPage.class);
						getPageManager().clearAllPageStack();
					}
				} else {
					Toast.makeText(getContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
