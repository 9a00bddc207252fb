/*
 * Runs a Pepay payment from a page with no content of its own. onCreate sends a pre-purchase
 * request; a reply with code 1 supplies the shop id and two trust codes, and these start the Pepay
 * activity together with the order fields from DataCache.importParams. When that activity returns
 * RESULT_OK, a success toast is shown and the payment callback is sent with the order id. Every
 * failure path, as well as any other result, ends the hosting activity.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.PepayPrePurchaseSession;
import com.cyrorel.util.Res;
import com.tw3pole.pepay_api.ui.xPepayApiActivity;

public class PepayPage extends AbstractEmptyDialogPage {
	
	private static final String TAG = "@CyroRel." + PepayPage.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpApp = new HttpApp(getContext());
		// The HttpApp must exist before this call, because prePurchase sets its listener and sends
		// the request on it.
		prePurchase();	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) 
		{
			getActivity().finish();
			Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
			// Reports the payment through the cache callback with the value 1, the
			// "action.payment" action and the order id as its only argument.
			DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[] { DataCache.getInstance().importParams.order });
		} 
		else 
		{
			getActivity().finish();
		}
	}
	
	private HttpApp httpApp;
	private void prePurchase(){
		Log.d(TAG, "prePurchase()");
		PepayPrePurchaseSession pepayPrePurchaseSession = new PepayPrePurchaseSession();
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			
			@Override
			public void onHttpResult(HttpResult httpResult) {
				// A failed request ends the activity without any message being shown here.
				if (httpResult.isSuccess())
				{
					String result = (String) httpResult.getHttpSession().getResponseData();
					PepayPrePurchaseSession.Response response = new PepayPrePurchaseSession.Response(result);
					if (response.getCode()==1) 
					{
						payment(response.getShopId(), response.getSysTrustCode(), response.getShopTrustCode());
					}
					else
					{
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				}
				else
				{
					getActivity().finish();
				}
			}
		});
		httpApp.request(pepayPrePurchaseSession);
	}
	
	private void payment(String shopId, String sysTrustCode, String shopTrustCode){
		Log.d(TAG, "payment()");
		Intent intent = new Intent(getContext(), xPepayApiActivity.class);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("ORDER_ID", DataCache.getInstance().importParams.order);
		// Item name and currency are passed only when they are non-empty, while the amount is
		// always passed.
		if(!TextUtils.isEmpty(DataCache.getInstance().importParams.productName)) intent.putExtra("ORDER_ITEM", DataCache.getInstance().importParams.productName);
		if(!TextUtils.isEmpty(DataCache.getInstance().importParams.productCurrency)) intent.putExtra("CURRENCY", DataCache.getInstance().importParams.productCurrency);
		intent.putExtra("AMOUNT", DataCache.getInstance().importParams.productPrice);
		intent.putExtra("SYS_TRUST_CODE", sysTrustCode);
		intent.putExtra("SHOP_TRUST_CODE", shopTrustCode);
		intent.putExtra("SCREEN_ORIENTATION", getOrientation());
		// Started from the hosting activity, so the result comes back through that activity under
		// request code 256.
		getActivity().startActivityForResult(intent, 256);
	}
	
	/**
	 * @return Landscape:L/Portrait:P/Default:N
	 */
	private String getOrientation(){
		// Any value other than plain landscape or plain portrait, sensor variants included, gives
		// "N".
		switch(DataCache.getInstance().screenOrientation)
		{
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			return "L";
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			return "P";
		default:
			return "N";
		}
	}
}
