/*
 * Pays for the current order with GoodGames coin. onCreate reads an app id and secret key from
 * string resources, creates a GGPaymentSession and a GGWallet, and calls payByGoodGamesCoin. It
 * passes the product name, an amount from productPoint, the current account's aid and the order
 * id. The wallet's success callback takes transaction_id from the result and starts consume with 3
 * attempts. Its failure callback finishes the activity. consume sends the transaction id to the
 * server, reports success through DataCache and finishes, retrying only connection failures.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.GoodGameConsumeSession;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;
import com.tdp.GGWallet.GGWallet;
import com.tdp.callbackGG.CallbackGGCoinListener;
import com.tdp.session.GGPaymentSession;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodGamePage extends AbstractEmptyDialogPage {
	private static final String TAG = "@CyroRel." + GoodGamePage.class.getSimpleName();
	
	/**
	 * Read from the gg_wallet_app_id string resource and passed with secretKey to
	 * GGPaymentSession.
	 */
	private String appId;
	private String secretKey;
	private Dialog dialog;
	private HttpApp httpApp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When a key string is missing the page finishes and returns before any setup.
		try{
			appId = ResUtil.getString("gg_wallet_app_id");
			Log.d(TAG,"gg_wallet_app_id=" + appId);
		}catch(Exception e){
			Toast.makeText(getContext(), "Can't find <string name=\"gg_wallet_app_id\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}
		
		try{
			secretKey = ResUtil.getString("gg_wallet_secret_key");
			Log.d(TAG,"gg_wallet_secret_key loaded");
		}catch(Exception e){
			Toast.makeText(getContext(), "Can't find <string name=\"gg_wallet_secret_key\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}
		
		// Created only after both keys load, since consume and the success callback use the dialog
		// and httpApp.
		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.setCancelable(false);
		
		httpApp = new HttpApp(getContext());
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		
		try {
			// Built before the wallet; the instance is not kept.
			new GGPaymentSession(appId, secretKey);

			GGWallet wallet =  new GGWallet(getContext());				
			wallet.setCallBackGoodGamesCoin(new CallbackGGCoinListener() {
				
				@Override
				public void SuccessPaybyGoodGamesCoin(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
				        // The "data" field is itself a JSON string, so it is parsed a second time
				        // to reach transaction_id.
				        JSONObject data = new JSONObject(jsonObject.getString("data"));
				        String transactionId = data.getString("transaction_id");
				        
				        // Shown before the request; every path in consume that finishes the
				        // activity dismisses it first.
				        dialog.show();
				        consume(transactionId, 3);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
				
				@Override
				public void FailurePaybyGoodGamesCoin(String result) {
					Log.d(TAG,result);
					getActivity().finish();
				}
			});
			
			ImportParams importParams = DataCache.getInstance().importParams;
			String productName=importParams.productName;
			// Any exception from here through the payment call goes to the catch below, which
			// finishes the activity.
			double amount=new BigDecimal(importParams.productPoint).doubleValue();
			String inGameAccount=AccountManager.getCurrentAccount().getAid();
			String paymentOrderNo=importParams.order;
	        // Passed to the wallet as null.
	        String reserved=null;
	        wallet.payByGoodGamesCoin(productName, amount, inGameAccount, paymentOrderNo, reserved);	    	
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().finish();
		}
	}
	
	/**
	 * 
	 * @param paymentOrderNo { Goodgame orderid}
	 * @param count { resend time }
	 */
	private void consume(final String paymentOrderNo , final int count){
		// count is the number of attempts left, this one included; each call puts a new listener
		// on the shared httpApp.
		GoodGameConsumeSession session = new GoodGameConsumeSession(paymentOrderNo);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if(httpResult.isSuccess()){
					dialog.dismiss();
					getActivity().finish();
					
					String responseData=(String)httpResult.getHttpSession().getResponseData();
					GoodGameConsumeSession.Response response = new GoodGameConsumeSession.Response(responseData);
					// Codes 1 and 7003 both count as paid; the callback reports the stored order
					// id, not the GoodGames transaction id.
					if(response.getCode()==1 || response.getCode()==7003){
						Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
						DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
					}else{
						Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}else{
					// Only connection failures and timeouts are retried: from count 3, requests go
					// out with counts 3, 2 and 1, and a failure at 1 ends on the error path.
					if((httpResult.getHttpError()==HttpResult.HttpError.CONNECT_FAILED || httpResult.getHttpError()==HttpResult.HttpError.CONNECT_TIME_OUT)){
						if(count>1){
							consume(paymentOrderNo, count-1);
							return;
						}
					}
					
					dialog.dismiss();
					getActivity().finish();
					
					String errorMsg = HttpApp.getErrorMsg(httpResult);
					// A null message means the activity closes with no toast.
					if(errorMsg!=null){
						Toast.makeText(getContext(),errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		httpApp.request(session);
	}
}
