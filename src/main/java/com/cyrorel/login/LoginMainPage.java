/*
 * Shows the login dialog page and starts each sign-in route. createLayoutId picks a layout from
 * the billing version, game id, VK flag and locale. onCreate wires the buttons and initialises
 * each enabled third-party provider; a provider whose init reports failure has its field nulled so
 * its clicks are ignored. A provider click records loginType, and onActivityResult uses it to pass
 * the sign-in result back to that provider. Guest play reuses a stored random account or requests
 * a new one through HttpApp; onHttpResult turns the server reply into an account and moves on to
 * BlackDialogPage.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingFunction;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

import java.util.Locale;

/**
 * 页面：登录
 */
public class LoginMainPage extends AbstractDialogPage implements View.OnClickListener,OnHttpResultListener {

	private static final String TAG = "@CyroRel."+LoginMainPage.class.getSimpleName();
	private View buttonClose;
	private Button buttonLogin;
	private Button buttonRandomRegister;
	private Button buttonRegister;
	private ImageButton buttonGoogle;
	/**
	 * Provider views stay null when the provider is disabled, when the view or its init fails, or
	 * when init returns false; onClick skips null fields.
	 */
	private View buttonAmazon;
	private View buttonFacebook;
	private View buttonVK;
	private View buttonLine;
    private View buttonTwitter;
	private ImageView buttonVersion;
	/**
	 * Counts logo taps; the version alert shows on the fourth tap.
	 */
	private int buttonVersionClickCount;
	private LinearLayout layoutThird;
	private HttpApp httpApp;
	private HttpSession registerRandomSession;
	/**
	 * Set only by a provider click and never cleared, so it names the last provider tried.
	 */
	private String loginType;

    @Override
    public int createLayoutId() {
        switch (DataCache.getInstance().billingVersion){
	        case GOOGLE_JAPAN:
		    case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
	        case BUTTERFLY_MORE_PAYMENT:
                // isThirdBtnShow chooses between the v1 and v2 layouts for these Japanese and
                // butterfly versions.
                if (DataCache.getInstance().isThirdBtnShow) {
                    return Res.getLayoutId("login_main_activity_v1");
                }
                else {
                    return Res.getLayoutId("login_main_activity_v2");
                }
            case AMAZON:
                return Res.getLayoutId("login_main_activity_amazon");
	        case GOOGLE_LINE_JAPAN:
		        return Res.getLayoutId("login_main_activity_line");
            default:
	            if(Integer.valueOf(DataCache.getInstance().gameId) == 109){
		            return Res.getConfigLayoutId("login_main_activity");
	            }
	            if(!DataCache.getInstance().isVisibleVK){
                    if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA) {
                        return Res.getLayoutId("vk_s_login_main_activity");
                    }
                    if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE) {
	                    Locale loc = getActivity().getResources().getConfiguration().locale;
	                    if (loc.getCountry().equals("RU")) {
		                    return Res.getLayoutId("vk_s_login_main_activity");
	                    }
                    }
	            }
	            return Res.getLayoutId("login_main_activity");
        }
    }

	/**
	 * 第一次创建时才初始化的内容
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Close and login buttons are looked up without a try, so every layout chosen above must
		// contain them; the views below are optional.
		super.onCreate(savedInstanceState);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		buttonLogin = (Button) findViewById(Res.getViewId("main_login_button_login"));
		buttonLogin.setText(Res.getString("main_login_button_snail"));
		buttonLogin.setOnClickListener(this);
		// One try covers both buttons, so if the random-register view is missing, the register
		// button is left unwired too.
		try {
			buttonRandomRegister = (Button) findViewById(Res.getViewId("main_login_button_random_register"));
			buttonRandomRegister.setText(Res.getString("main_login_button_random"));
			buttonRandomRegister.setOnClickListener(this);
			// isShowVisitorBtn only hides or shows the guest button; its listener is attached
			// either way.
			if (DataCache.getInstance().isShowVisitorBtn){
				buttonRandomRegister.setVisibility(View.VISIBLE);
			}else{
				buttonRandomRegister.setVisibility(View.GONE);
			}
			buttonRegister = (Button) findViewById(Res.getViewId("main_login_button_register"));
			buttonRegister.setText(Res.getString("main_login_button_register"));
			buttonRegister.setOnClickListener(this);
		} catch (Exception e) {
		}

		int gameId = Integer.valueOf(DataCache.getInstance().gameId);
		// Game 109 uses the config layout and gets no logo button, so buttonVersion stays null and
		// never matches in onClick.
		if(gameId != 109){
			buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
			buttonVersion.setImageResource(ResUtil.getDrawableId(Res.getPrefix()+"logo"));
			buttonVersion.setOnClickListener(this);
		}

		try {
			((TextView)findViewById(Res.getViewId("main_login_text_other_login"))).setText(Res.getString("main_login_text_other_login"));
	    } catch (Exception e) {
	    }

		try {
			((TextView)findViewById(Res.getViewId("main_login_text_snail_login"))).setText(Res.getString("main_login_text_snail_login"));
	    } catch (Exception e) {
	    }


		// Each provider block follows one pattern: find the view, attach the listener, call init,
		// and null the field if init returns false. The view stays visible while its clicks are
		// ignored.
		if(BillingFunction.hasLoginFacebook()){
			try {
				buttonFacebook = findViewById(Res.getViewId("main_login_button_facebook"));
				// isHideFacebookBtn hides the view, but the provider is still initialised.
				buttonFacebook.setVisibility(DataCache.getInstance().isHideFacebookBtn?View.GONE:View.VISIBLE);
				buttonFacebook.setOnClickListener(this);
				boolean result = LoginFacebook.getInstance().init(getContext());
				if(!result){
					buttonFacebook = null;
				}
		    } catch (Exception e) {
		    }
		}

		if(BillingFunction.hasLoginGoogle()){
			try{
				buttonGoogle = (ImageButton) findViewById(Res.getViewId("main_login_button_google"));
				// Game 100 on BUTTERFLY_GOOGLE swaps in a different Google button image.
				if(gameId == 100 && DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE)
					buttonGoogle.setImageResource(Res.getDrawableId("button_v3_google"));
				buttonGoogle.setOnClickListener(this);
				// The Google and Amazon init results are not checked, so their buttons stay active
				// whenever the view is found.
				LoginGoogle.getInstance().init(getContext());
			} catch(Exception e){
				//do nothing
			}
		}

		if(BillingFunction.hasLoginAmazon()){
			try {
				buttonAmazon = findViewById(Res.getViewId("main_login_button_amazon"));
				buttonAmazon.setOnClickListener(this);
				LoginAmazon.getInstance().init(getContext());
		    } catch (Exception e) {
		    }
		}

		if(BillingFunction.hasLoginVK()){
			try{
				buttonVK = findViewById(Res.getViewId("main_login_button_vk"));
				buttonVK.setOnClickListener(this);
				boolean result = LoginVK.getInstance().init(getContext());
				if(!result){
					buttonVK = null;
				}
			} catch(Exception e){
				//do nothing
			}
		}

		if (BillingFunction.hasLoginTwitter()) {
			try {
				buttonTwitter = findViewById(Res.getViewId("main_login_button_twitter"));
				buttonTwitter.setVisibility(DataCache.getInstance().isShowTwitterBtn?View.VISIBLE:View.GONE);
				buttonTwitter.setOnClickListener(this);
				boolean result = LoginTwitter.getInstance().init(getContext());
				if(!result){
					buttonTwitter = null;
				}
			} catch (Exception e) {
			}
		}else{
			// With Twitter login disabled, the view is only hidden when isShowTwitterBtn is false;
			// no listener is attached.
			if (!DataCache.getInstance().isShowTwitterBtn){
				try {
					buttonTwitter = findViewById(Res.getViewId("main_login_button_twitter"));
					buttonTwitter.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		}

		if(BillingFunction.hasLoginLine()){
			try{
				buttonLine = findViewById(Res.getViewId("main_login_button_line"));
				buttonLine.setOnClickListener(this);
				// LoginLine.init returns false when no LINE channel id is configured.
				boolean result = LoginLine.getInstance().init(getContext());
				if(!result){
					buttonLine = null;
				}
			} catch(Exception e){
				//do nothing
			}
		}

		// Replies to httpApp.request calls arrive in onHttpResult.
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		super.onActivityResult(requestCode, resultCode, dataIntent);
		// loginType is only set by a provider button click; a result that arrives before any such
		// click has no provider to go to.
		if(loginType == null){
			return;
		}
		if(loginType.equals("type.facebook")){
			LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
		}else if(loginType.equals("type.google")){
			LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
		}else if(loginType.equals("type.amazon")){
			//do nothing
		}else if(loginType.equals("type.vk")){
			LoginVK.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
		}else if(loginType.equals("type.twitter")){
			LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
		}else if(loginType.equals("type.line")){
			LoginLine.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
		}
	}
	
	/**
	 * 返回时
	 */
	@Override
	public void onBackPressed(){
		// Finishes the host activity and reports code 0 with "action.login" to the DataCache
		// callback, the same as the close button.
		getActivity().finish();
		DataCache.getInstance().setImportParamsCallBack(0, 
				"action.login", null);
	}

    /**
     * 点击按钮
     */
	@Override
	public void onClick(View view) {
		if(view.equals(buttonClose)){
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(0, 
					"action.login", null);
		}
		else if(view.equals(buttonVersion)){
			// Example: taps one to three raise the count to 3 and return; the fourth finds 3,
			// resets it to 0 and shows the alert.
			if(buttonVersionClickCount < 3){
				buttonVersionClickCount++;
				return;
			}
			buttonVersionClickCount = 0;
			AlertUtil.show(getContext(), "version: 2021.08.11");
		}
		else if(view.equals(buttonRandomRegister)){
			//checkAccount new user
			Account account = AccountManager.getRandomAccount();
			// With no stored guest account, the advertising id lookup completes first and only
			// then is the random-register request sent; the reply comes back through onHttpResult.
			if (account == null){
				new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
					@Override
					public void onComplete() {
						registerRandomSession = new RegisterRandomSessionAbroad();
						httpApp.request(registerRandomSession);
					}
				});
			}else{
				// A stored guest account skips the server and goes straight to BlackDialogPage
				// with the page stack cleared.
				AccountManager.setAccount(account);
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = account;
				getPageManager().forward(BlackDialogPage.class);
				getPageManager().clearAllPageStack();
			}
		}
		else if(view.equals(buttonLogin)){
			getPageManager().forward(LoginPage.class);
		}
		else if(view.equals(buttonRegister)){
			getPageManager().forward(RegisterPage.class);
		}
		else if (buttonFacebook != null && view.equals(buttonFacebook)) {
			// Each provider branch sets loginType before calling login, so the later
			// onActivityResult reaches the same provider.
			loginType = "type.facebook";
			LoginFacebook.getInstance().login();
		}
        else if(buttonGoogle != null && view.equals(buttonGoogle)){
			loginType = "type.google";
			LoginGoogle.getInstance().login(LoginGoogle.TYPE_LOGIN);
		}
		else if(buttonAmazon != null && view.equals(buttonAmazon)){
			loginType = "type.amazon";
			LoginAmazon.getInstance().login();
		}
		else if(buttonVK != null && view.equals(buttonVK)){
			loginType = "type.vk";
			Log.d(TAG,"type.vk");
			LoginVK.getInstance().login();
		}
		else if(buttonTwitter != null && view.equals(buttonTwitter)){
			loginType = "type.twitter";
			LoginTwitter.getInstance().login();
		}
		else if(buttonLine != null && view.equals(buttonLine)){
			loginType = "type.line";
			LoginLine.getInstance().login();
		}
	}
	
	/**
	 * 监听请求完成后的结果
	 */
	@Override
	public void onHttpResult(HttpResult result) {
		// Failed requests are ignored here without any message to the user.
		if(result.isSuccess()){
			HttpSession session = result.getHttpSession();
			String json = (String)session.getResponseData();
			
			// Only the reply to the current random-register session is handled; other sessions are
			// ignored.
			if(session.equals(registerRandomSession)){
				RegisterRandomResponse response = new RegisterRandomResponse(json);
				// Code 1 means success. The new account is stored as the random account, so the
				// next guest click takes the reuse path in onClick.
				if (response.getCode() == 1){
					String account = response.getAccount();
					String pwd = response.getPwd();
					Account currentAccount = new Account();
					currentAccount.setType("type.random");
					currentAccount.setAccount(account);
					currentAccount.setPwd(pwd);
					currentAccount.setAid(response.getAid());
					AccountManager.setRandomAccount(currentAccount);

					//init for dialog data
					DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					DataCache.getInstance().blackDialogAccount.account = currentAccount;
					// isRegister "1" marks this entry as a fresh registration for BlackDialogPage.
					DataCache.getInstance().blackDialogAccount.isRegister = "1";
					getPageManager().forward(BlackDialogPage.class);
					getPageManager().clearAllPageStack();
				}else{
					// Any other code shows the server's message and stays on this page.
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
