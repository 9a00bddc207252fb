/*
 * Runs the payment web flow inside a dialog page that nearly fills the screen. onCreate picks a
 * target page from the STATE argument and builds the check URL, installs the WebView client and
 * asks for a token. A successful token reply leads to login, which clears cookies and POSTs the
 * account aid and the token to the check URL. When the check page finishes, its cookies are copied
 * onto the target URL, which is then loaded. The WebView stays hidden until the target page
 * finishes. The index field counts in-page navigations so that the back button can walk the
 * WebView history before it leaves the page.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.DialogPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.abroad.BillingPaymentGetTokenSessionAbroad;
import com.cyrorel.util.Res;
import com.cyrorel.util.SSLUtils;
import com.cyrorel.util.WebViewOption;
import com.cyrorel.utils.DialogUtil;

import java.io.IOException;
import java.net.URLEncoder;

public class PaymentWebViewPage extends DialogPage implements View.OnClickListener, OnHttpResultListener {

	private static final String TAG = "@CyroRel." + PaymentWebViewPage.class.getSimpleName();
	
	public static final String STATE = "state";
	public static final int STATE_MAIN = 0;
	public static final int STATE_PAY = 1;
	public static final int STATE_INPUT = 2;
	public static final int STATE_FIND = 3;
	
	public static final String ACTION = "action";
	public static final String ACTION_BINDEMAIL = "action_bindemail";
	private String action = "";
	
	private String addressUrl;
	private String checkUrl;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("webview_activity");
	}
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		// Height is the screen height less the top offset of the activity content view, so the
		// page ends at the screen bottom; for example, 1920 high with a top of 72 gives 1848.
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		int top = MyEngine.getEngine().getActivity().getWindow().findViewById(android.R.id.content).getTop();
		return new ViewGroup.LayoutParams(width, height-top);
	}
	
	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		action = getPageArgs().getString(ACTION);
		int state = getPageArgs().getInt(STATE);
		
		DataCache data = DataCache.getInstance();
		String host = data.hostParams.hostAbroadWeb;
		// For Chinese the full locale is sent so the region is kept (zh_TW gives "?lang=zh_TW"),
		// while other languages send only the language code (English gives "?lang=en"). A null
		// locale adds no query.
		String language = data.locale!=null ? (data.locale.getLanguage().equalsIgnoreCase("zh") ? "?lang="+data.locale.toString() : "?lang="+data.locale.getLanguage()) : "";
		if(state==STATE_PAY)
			addressUrl = String.format("%s/www/pay-type.html%s", host, language);
		else if(state==STATE_INPUT)
			addressUrl = String.format("%s/www/pwd-input.html%s", host, language);
		else if(state==STATE_FIND)
			addressUrl = String.format("%s/www/pwd-find.html%s", host, language);
		else
			addressUrl = String.format("%s/www/index.html%s", host, language);
		Log.d(TAG, "addressUrl="+addressUrl);
		
		// The exact string is compared in onPageFinished to detect the end of the login POST, so
		// it must match the finished URL character for character.
		checkUrl = String.format("%s/login/check2", host);
		Log.d(TAG, "checkUrl="+checkUrl);
		
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		int payment_webview_title = getContext().getResources().getIdentifier("cyrorel_payment_webview_title", "string", getContext().getPackageName());
		textTitle.setText(getContext().getString(payment_webview_title));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setVisibility(View.VISIBLE);
		buttonClose.setOnClickListener(this);
		
		webView = (WebView) findViewById(Res.getViewId("webview"));
		// Kept hidden until the target page finishes, so the check page and any redirects are
		// never shown.
		webView.setVisibility(View.INVISIBLE);
		new WebViewOption(webView);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "load url="+url);
				// A URL containing "timeout" restarts the whole token and login sequence instead
				// of loading it.
				if(url.indexOf("timeout")!=-1)
				{
					getToken();
				}
				else if(url.indexOf("login/error")!=-1)
				{
					// error pages are handled in onPageFinished
				}
				else if(url.startsWith("sms"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.android-dir/mms-sms");
                	intent.setData(Uri.parse(url));
                	view.getContext().startActivity(intent);
				}
				else
				{
					// Only ordinary loads are counted, and each one is one step the back button
					// can undo with goBack.
					index++;
					view.loadUrl(url);
				}
				return true;
			}
			@Override  
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted="+url);
			}
			
			@Override  
		    public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished="+url);
				// Shown again on every finished page; the result page below hides it, and that
				// overrides this line because it runs afterwards.
				buttonBack.setVisibility(View.VISIBLE);
				if(url.equals(checkUrl))
				{
					CookieManager cookieManager = CookieManager.getInstance();
					// These are the cookies the login POST set for the check URL, copied onto the
					// target URL so the target page gets the same session.
					cookies = cookieManager.getCookie(url);
					cookieManager.setAcceptCookie(true);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
					{
						cookieManager.setAcceptThirdPartyCookies(view, true);
					}
					cookieManager.setCookie(addressUrl, cookies);
					webView.loadUrl(addressUrl);
				}
				else if(url.equals(addressUrl))
				{
					// The load dialog opened in login closes only when the target page itself
					// finishes.
					if(dialog!=null) dialog.dismiss();
					webView.setVisibility(View.VISIBLE);
				}
				else if(url.indexOf("login/error")!=-1)
				{
					if(dialog!=null) dialog.dismiss();
					Toast.makeText(getContext(), Res.getString("http_connect_error"), Toast.LENGTH_SHORT).show();
					getPageManager().backward();
				}
				else if(url.indexOf("www/result.html")!=-1)
				{
					// Once the result page is shown, the back button is hidden so the user cannot
					// step back into the payment pages.
					buttonBack.setVisibility(View.INVISIBLE);
				}
		    }
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				try {
					SSLUtils.checkSSLCNCert(getContext().getAssets().open("wallet_global_woniu_com.p7b"), handler, view.getUrl());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
		
		getToken();
	}
	
	@Override
	public void onBackPressed() {
		// For the bind-email action the page stack is trimmed with clearPageStack(1) before the
		// default back handling, the same as the back button at index 0 and a failed token reply.
		if(action!=null && action.equals(ACTION_BINDEMAIL))
		{
			getPageManager().clearPageStack(1);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dialog!=null) dialog.dismiss();
	}
	
	@Override
	public void onClick(View view) {
		// The close button ends the whole hosting activity, not only this page.
		if (view.equals(buttonClose)) 
		{
		    getActivity().finish();
		}
		else if (view.equals(buttonBack)) 
		{
		    // With in-page history the button undoes one counted load; at zero it leaves the page.
		    if (index > 0)
		    {
		    	index--;
		    	webView.goBack();
		    }
		    else
		    {
		    	if(action!=null && action.equals(ACTION_BINDEMAIL))
				{
					getPageManager().clearPageStack(1);
				}
		    	getPageManager().backward();
		    }
		}
	}
	
	private HttpApp httpApp;
	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Only successful results for the current token session are handled here; failed results
		// and other sessions fall through without any action.
		if (httpResult.isSuccess()) 
		{
			HttpSession httpSession = httpResult.getHttpSession();
			String result = (String) httpSession.getResponseData();
			if (httpSession.equals(getTokenSession)) 
			{
				BillingPaymentGetTokenSessionAbroad.Response response = new BillingPaymentGetTokenSessionAbroad.Response(result);
				// A code of 1 means a token was issued; any other code shows the server message
				// and leaves the page.
				if (response.getCode() == 1) 
				{
					token = response.getToken();
					login();
				} 
				else 
				{
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					if(action!=null && action.equals(ACTION_BINDEMAIL))
					{
						getPageManager().clearPageStack(1);
					}
			    	getPageManager().backward();
				}
			}
		}
	}
	
	private String token;
	private String cookies;
	private HttpSession getTokenSession;
	private void getToken() {
		// A new session is stored on each call, so onHttpResult matches only the latest request.
		getTokenSession = new BillingPaymentGetTokenSessionAbroad();
		httpApp.request(getTokenSession);
	}
	
	private int index;
	private Dialog dialog;
	private void login(){
		// The dialog is created once and reused on later logins; onDestroy and the page-finish
		// handlers dismiss it.
		if(dialog==null) dialog = DialogUtil.createLoadDialog(getContext());
		dialog.show();
		StringBuilder builder = new StringBuilder();
		// Builds a form body "aid=<aid>&token=<token>" with both values URL-encoded as UTF-8. If
		// encoding throws, the body keeps only what was appended up to that point.
		try {
			builder.append("aid");
			builder.append("=");
			builder.append(URLEncoder.encode(AccountManager.getCurrentAccount().getAid(), "utf-8"));
			builder.append("&");
			builder.append("token");
			builder.append("=");
			builder.append(URLEncoder.encode(token, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] postData = builder.toString().getBytes();
		
		// All cookies are cleared first, so after the POST the cookie store holds only what the
		// check response sets.
		cookies = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			CookieManager.getInstance().removeAllCookies(null);
		else
			CookieManager.getInstance().removeAllCookie();
		// Resets the back-button count, so from the new login flow the back button leaves the page
		// at once.
		index = 0;
		webView.setVisibility(View.INVISIBLE);
		webView.postUrl(checkUrl, postData);
	}
	
}
