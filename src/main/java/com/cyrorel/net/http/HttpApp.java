/*
 * Wraps HttpConnect with a loading dialog, an optional result listener and error toasts. request
 * prepares the dialog, detaches and cancels any earlier connection, and starts a new one with this
 * object as listener. HttpConnect posts the result to the main thread into onHttpResult, which
 * forwards it, closes the dialog and turns failures into a toast via getErrorMsg. The flag setters
 * take effect at the next request or result.
 */
package com.cyrorel.net.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

public class HttpApp implements OnHttpResultListener{

    private OnHttpResultListener onHttpResultListener;
    /**
     * Reused by each later request once created or set.
     */
    private Dialog dialog;
    private HttpConnect httpConnect;
    private Context context;
    private boolean isDialogUseful = true;
    private boolean isAutoDismiss = true;
    private boolean isShowErrorToast = true;
    
    public HttpApp(Context context){
        this.context = context;
    }
    
    public void setOnHttpResultListener(OnHttpResultListener listener) {
        onHttpResultListener = listener;
    }

    public void setDialogUseful(boolean b){
        isDialogUseful = b;
    }
    
    public void setDialog(Dialog dialog){
        this.dialog = dialog;
    }
    
    public void setDialogAutoDismiss(boolean b){
        isAutoDismiss = b;
    }
    
    public void dialogDismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
    
    public void setShowErrorToast(boolean b){
        isShowErrorToast = b;
    }
    
    /**
     * Cancelling the dialog cancels the connection that is current at that moment. A new request
     * cancels the previous one, whose result then no longer reaches this object.
     */
    public void request(HttpSession httpSession){
        if(isDialogUseful){
            if(dialog == null){
                dialog = DialogUtil.createLoadDialog(context);
            }
        }else{
            // Turning the dialog off also discards one passed to setDialog.
            dialog = null;
        }
        if(dialog != null){
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    httpConnect.cancel();
                }});
            dialog.show();
        }
        if(httpConnect != null){
            httpConnect.setOnHttpResultListener(null);
            httpConnect.cancel();
        }
        httpConnect = new HttpConnect();
        httpConnect.setOnHttpResultListener(this);
        httpConnect.request(httpSession);
    }
    
    @Override
    public void onHttpResult(HttpResult httpResult) {
        if(onHttpResultListener != null){
            onHttpResultListener.onHttpResult(httpResult);
        }
        if(isAutoDismiss){
            dialogDismiss();
        }
        // A failed result closes the dialog even with auto dismiss off; the listener has already
        // been called by then.
        if(!httpResult.isSuccess()){
            dialogDismiss();
            if(isShowErrorToast){
                String errorMsg = getErrorMsg(httpResult);
                if(errorMsg != null){
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Maps an error kind to a message from string resources, falling back to a built-in Chinese
     * text when the lookup throws. For RESPONSE_ERROR the first extra value, the HTTP status
     * HttpConnect attaches, is appended, so a 404 gives the resource text followed by 404. Kinds
     * without a case, such as CANCEL, yield null, and onHttpResult then shows no toast.
     */
    public static String getErrorMsg(HttpResult httpResult){
        HttpResult.HttpError httpError = httpResult.getHttpError();
        switch (httpError) {
        case CONNECT_FAILED:
            try {
                return ResUtil.getString("cyrorel_http_connect_error");
            } catch (Exception e) {
                return "无法连接服务器";
            }
        case CONNECT_TIME_OUT:
            try {
                return ResUtil.getString("cyrorel_http_connect_time_out_error");
            } catch (Exception e) {
                return "连接服务器超时";
            }
        case RESPONSE_ERROR:
            try {
            	return ResUtil.getString("cyrorel_http_response_error")+httpResult.getExtra()[0];
            } catch (Exception e) {
            	return "服务器返回：" + httpResult.getExtra()[0];
            }
        case ERROR:
            try {
                return ResUtil.getString("cyrorel_http_error");
            } catch (Exception e) {
                return "错误";
            }
        case OUT_OF_MEMORY:
            try {
                return ResUtil.getString("cyrorel_http_out_of_memory");
            } catch (Exception e) {
                return "内存不足";
            }
        }
        return null;
    }
}
