/*
 * Runs a Gash payment in three steps. On creation it asks the server for a pre-purchase token and
 * passes it, with the order id, to the Gash SDK activity. When that activity returns, it sends a
 * consume request with the TOKEN and RRN it got back. consume reuses the HttpApp set up in
 * onCreate. The hosting activity is finished on each outcome except while the SDK runs, a consume
 * request is pending, or a connection retry is under way.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.gashpoint.gpclientsdk.SdkActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.GashConsumeSession;
import com.cyrorel.session.payment.GashPrePurchaseSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;

import org.json.JSONObject;

public class GashPage extends AbstractEmptyDialogPage {
	private static final String TAG = "@CyroRel." + GashPage.class.getSimpleName();
	
	/**
	 * Request code for launching SdkActivity; onActivityResult only parses results that carry this
	 * code.
	 */
	private static final int SDK_RESULT_CODE = 888;
	private Dialog dialog;
	/**
	 * Client used for consume; its own dialog and error toasts are off, so error text comes from
	 * HttpApp.getErrorMsg below.
	 */
	private HttpApp httpApp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.setCancelable(false);
		
		httpApp = new HttpApp(getContext());
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		
		prePurchase();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG,"requestCode=" + requestCode + ";resultCode=" + resultCode);
		// A null Intent or another request code skips parsing and falls through to finishing the
		// activity.
		if(requestCode == SDK_RESULT_CODE && data!=null){
			String sdkResult = data.getStringExtra("SDKRESULT"); //get data
			Log.d(TAG , "sdkResult="+sdkResult);
			
			try {
				// A missing key or unparsable SDKRESULT throws into the catch, which also ends in
				// finish.
				JSONObject jsonObject=new JSONObject(sdkResult);
				String token=jsonObject.getString("TOKEN");
				String rrn=jsonObject.getString("RRN");
				String cepRcode =jsonObject.getString("RCODE");
				
				// Only RCODE "0000" goes on to consume, allowed 3 attempts; the return keeps the
				// activity open while that request runs.
				if(cepRcode.equals("0000")){
					consume(token, rrn, 3);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		getActivity().finish();
	}
	
	public void prePurchase(){
		Log.d(TAG,"prePurchase()");
		final GashPrePurchaseSession session = new GashPrePurchaseSession();
		
		// A separate HttpApp from the field, so this listener does not replace the one consume
		// puts on the field.
		HttpApp httpApp=new HttpApp(getContext());
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if(httpResult.isSuccess()){
					String responseData=(String)httpResult.getHttpSession().getResponseData();
					GashPrePurchaseSession.Response response = new GashPrePurchaseSession.Response(responseData);
					
					// Code 1 carries the token that launches the SDK; any other code shows the
					// server message and finishes.
					if(response.getCode()==1){
						String token=response.getToken();
						Log.d(TAG,"token="+token);
						
						Intent intent = new Intent(getContext(), SdkActivity.class);
						intent.putExtra("TOKEN", token);
						intent.putExtra("COID", DataCache.getInstance().importParams.order);
						// Started from the activity with SDK_RESULT_CODE so the result comes back
						// to onActivityResult.
						getActivity().startActivityForResult(intent, SDK_RESULT_CODE);
					}else{
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				}else{
					getActivity().finish();
				}
			}
		});
		
		httpApp.request(session);
	}
	
	public void consume(final String token, final String rrn , final int count){
		Log.d(TAG,"consume()");
		GashConsumeSession session = new GashConsumeSession(token, rrn);
		// Each call replaces the listener on the shared httpApp, so a retry's result is handled by
		// the newest listener with the lower count.
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if(httpResult.isSuccess()){
					dialog.dismiss();
					getActivity().finish();
					
					String responseData=(String)httpResult.getHttpSession().getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(responseData);
					// Codes 1 and 7003 are both treated as paid and report the order id through
					// the DataCache callback.
					if(response.getCode()==1 || response.getCode()==7003){
						Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
						DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
					}else{
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}else{
					// Only CONNECT_FAILED and CONNECT_TIME_OUT are retried: starting at count 3,
					// requests go out with counts 3, 2 and 1, and a failure at count 1 falls
					// through to the error path.
					if((httpResult.getHttpError()==HttpResult.HttpError.CONNECT_FAILED || httpResult.getHttpError()==HttpResult.HttpError.CONNECT_TIME_OUT)){
						if(count>1){
							consume(token, rrn, count-1);
							return;
						}
					}
					
					dialog.dismiss();
					getActivity().finish();
					
					String errorMsg = HttpApp.getErrorMsg(httpResult);
					// When no message can be derived from the result, the activity closes without
					// a toast.
					if(errorMsg!=null){
						Toast.makeText(getContext(),errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		httpApp.request(session);
	}
}
