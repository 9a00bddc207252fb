/*
 * Runs a payment through the TWMGameCash library and then reports a successful payment to the game
 * server. onCreate builds a load dialog that cannot be cancelled and an HttpApp that shows neither
 * its own dialog nor error toasts, so this page shows all feedback itself. It then installs a new
 * TWMGameCash instance outside staging mode and starts pay with the product id and the order id.
 * The callback handles the outcome. A successful payment triggers paymentNotify, which sends the
 * bill details to the server and retries on connection errors.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.TwMobileNotifySession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;
import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

public class TwMobilePage extends AbstractEmptyDialogPage {

	private static final String TAG = "@CyroRel." + TwMobilePage.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.setCancelable(false);
		
		httpApp = new HttpApp(getContext());
		// Progress and errors are shown by this page's own dialog and toasts, so the HttpApp
		// versions are turned off to avoid showing them twice.
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		
		TWMGameCash.setGameCash(new TWMGameCash(getContext()));
		TWMGameCash.getGameCash().setStaging(false);
		TWMGameCash.getGameCash().pay(getActivity(), DataCache.getInstance().importParams.productId, DataCache.getInstance().importParams.order, callBack);
	}
	
	private Dialog dialog;
	private TWMGameCash.GameCashCallback callBack = new TWMGameCash.GameCashCallback() {
		@Override
		public void onError(String code, String message) {
			dialog.dismiss();
			getActivity().finish();
			// Every error ends the activity; every code except "001" also shows a toast with the
			// code and the message.
			if(!code.equals("001")) Toast.makeText(getContext(), "ERROR="+code+"\n"+message, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(BillItem billItem, Result result) {
			Log.d(TAG, result.name());
			if (result == Result.PAY_SUCCESS) 
			{
				// These bill fields are stored in fields because paymentNotify reads them on every
				// attempt, retries included.
				userId = billItem.getUserId();
				transNo = billItem.getTrans_no();
				extraInfo = billItem.getExtraInfo();
				dialog.show();
				// Allows three attempts in total: the request is sent with 3, 2 and 1, and the
				// retry check needs times greater than 1.
				paymentNotify(3);
			}
			else if (result == Result.NOTIFY_TRANS_NO) 
			{
				dialog.dismiss();
				getActivity().finish();
			}
			else if (result == Result.UNKNOWN) 
			{
				dialog.dismiss();
				getActivity().finish();
				Toast.makeText(getContext(), result.name(), Toast.LENGTH_SHORT).show();
			}
			else if (result == Result.LOGOUT_SUCCESS) 
			{
			
			}
			else if (result == Result.CANCEL) 
			{
				dialog.dismiss();
				getActivity().finish();
			}
		}
	};
	
	private HttpApp httpApp;
	private String userId;
	private String transNo;
	private String extraInfo;
	private void paymentNotify(final int times) {
		Log.d(TAG, "paymentNotify()");
		TwMobileNotifySession twMobileNotifySession = new TwMobileNotifySession(userId, transNo, extraInfo);
		// Each attempt replaces the listener on the shared HttpApp, so only the listener of the
		// newest request is active.
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (httpResult.isSuccess()) 
				{
					dialog.dismiss();
					getActivity().finish();
					String result = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(result);
					// Code 1 means the server accepted the notice, so the payment callback is sent
					// with the order id; any other code shows only the server message.
					if (response.getCode() == 1) 
					{
						Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
						DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[] { DataCache.getInstance().importParams.order });
					}
					else
					{
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					HttpResult.HttpError httpError = httpResult.getHttpError();
					// retry only on connection problems, while attempts remain
					if ((httpError == HttpResult.HttpError.CONNECT_FAILED || httpError == HttpResult.HttpError.CONNECT_TIME_OUT) && times > 1)
					{
						// Retries only on a connection failure or a timeout; any other error, or
						// the last attempt, closes the dialog and shows the message if there is
						// one.
						paymentNotify(times - 1);
					}
					else
					{
						dialog.dismiss();
						getActivity().finish();
						String error = HttpApp.getErrorMsg(httpResult);
						if (error != null)
						{
							Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		httpApp.request(twMobileNotifySession);
	}
}
