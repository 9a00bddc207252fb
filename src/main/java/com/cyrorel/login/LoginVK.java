/*
 * Signs the user in through the VK Android SDK and hands the resulting identity to the app's
 * account and page layers. The shared instance must first get init with a context that is an
 * Activity and, for page switching, an IPageManager. login, start and tempLogin record a mode and
 * open the VK login screen, whose result returns via onActivityResult to the token callback.
 * requestVK then fetches the user's name, and loginSuccess uses the recorded mode to either pass
 * the credentials back through DataCache or store them and move to BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.util.VKUtil;

import org.json.JSONException;

public class LoginVK {
    private static final String TAG = "@CyroRel." + LoginVK.class.getSimpleName();

    private static LoginVK instance;
    
    private static final byte TYPE_AUTO_LOGIN = 2;
    private static final byte TYPE_START = 0;
    private static final byte TYPE_LOGIN = 1;
    private static final byte TYPE_TEMP_LOGIN = 3;
    
    /**
     * Permissions requested by every VKSdk.login call in this class.
     */
    private static final String[] sMyScope = new String[]{ 
        "friends",
        "wall",
        "photos"
       };
    
    private Context context;

    /**
     * Mode set by login, start or tempLogin and read in loginSuccess; it is -1 until one of them
     * runs. autoLogin leaves it unchanged, so an auto login before any of them reaches
     * loginSuccess with -1 and takes the page-forwarding branch.
     */
    private int loginType = -1;
    
    /**
     * Gets the VK login outcome via onActivityResult; a token leads on to the profile request,
     * while an error is only logged and nothing else is notified.
     */
    private final VKCallback<VKAccessToken> listener = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken token) {
            // 用户成功认证
            Log.d(TAG, "login vk success");
            requestVK(token);
        }
  
        public void onError(VKError error) {
            Log.d(TAG, "onError():" + error.toString());
        }
    };
    
    private LoginVK(){
        
    }
    
    public static LoginVK getInstance(){
        if(instance == null){
            instance = new LoginVK();
        }
        return instance;
    }
    
    protected Context getContext(){
        return context;
    }
    
    protected Activity getActivity(){
        return (Activity)context;
    }
    
    /**
     * A failed resource lookup leaves the id null. An empty or non-digit id returns false without
     * storing the context, so getActivity stays null for later login calls.
     */
    public boolean init(Context context) {
        String vk_app_id = null;
        try {
            vk_app_id = ResUtil.getString("vk_app_id");
        } catch (Exception e) {

        }
        Log.d(TAG, "vk_app_id=" + vk_app_id);
        if (TextUtils.isEmpty(vk_app_id) || !TextUtils.isDigitsOnly(vk_app_id)) {
            return false;
        }
        this.context = context;
        
        // A digits-only id beyond int range, such as ten nines, still makes parseInt throw.
        int  id = Integer.parseInt(vk_app_id);
        VKSdk.customInitialize(getContext(), id, null);
        String[] fs = VKUtil.getCertificateFingerprint(getContext(), getContext().getPackageName());
        Log.d(TAG, "Fingerprint=" + fs[0]);
        return true;
    }
    
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(requestCode=" + requestCode + ",resultCode="
                + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode) + ");");
        // Every activity result goes to the SDK together with listener; this is how a finished VK
        // login reaches requestVK.
        VKSdk.onActivityResult(requestCode, resultCode, data, listener);
    }
    
    public void login(){
        loginType = TYPE_LOGIN;
        AccountManager.clearCurrentAccount();
        VKSdk.logout();
    	VKSdk.login(getActivity(), sMyScope);
    }
    
    public void start(){
        loginType = TYPE_START;
        AccountManager.clearCurrentAccount();
        VKSdk.logout();
        VKSdk.login(getActivity(), sMyScope);
    }
    
    public void tempLogin(){
        // Unlike login and start, this keeps the current account, and loginSuccess only returns
        // credentials in this mode.
        loginType = TYPE_TEMP_LOGIN;
        VKSdk.logout();
        VKSdk.login(getActivity(), sMyScope);
    }
    
    /**
     * Uses the stored VK token if there is one; otherwise it waits for the next token change,
     * opens the login screen if the new token is null or continues with it, and stops listening
     * after that first change.
     */
    public void autoLogin(){
        VKAccessToken token = VKAccessToken.currentToken();
        if(token != null){
            requestVK(token);
        }else{
            new VKAccessTokenTracker(){
                @Override
                public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
                    if (newToken == null) {
                        VKSdk.login(getActivity(), sMyScope);
                    } else {
                        requestVK(newToken);
                    }
                    stopTracking();
                }
            }.startTracking();
        }
    }
    
    //根据token和sign获取用户信息
    private void requestVK(final VKAccessToken accessToken){
        // The user cannot cancel this dialog, so it closes only from one of the three request
        // callbacks below.
        final Dialog dialog = DialogUtil.createLoadDialog(getContext());
        dialog.setCancelable(false);
        dialog.show();
        VKRequest request = VKApi.users().get(VKParameters.from("fields", "id,first_name,last_name"));
        request.secure = true; // use https
        request.useSystemLanguage = false;
        VKRequest r = VKRequest.getRegisteredRequest(request.registerObject()); // get request from cache
        r.unregisterObject(); // remove request from cache (call it only if you don't want to cache request)
        r.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                dialog.dismiss();
                try {
                    String firstName = response.json.getJSONArray("response").getJSONObject(0).getString("first_name");
                    // Last name is followed directly by first name: last "Petrov" and first "Ivan"
                    // give "PetrovIvan". Id, token and secret come from the access token, not this
                    // response.
                    String userName = response.json.getJSONArray("response").getJSONObject(0).getString("last_name") + firstName;
                    String userId = accessToken.userId;
                    String token = accessToken.accessToken;
                    String secret = accessToken.secret;
                    loginSuccess(userName, userId, token, secret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VKError error) {
                dialog.dismiss();
            }
            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                dialog.dismiss();
            }
        });
    }
    
    private void loginSuccess(String userName, String userId, String token, String secret ){
        Log.d(TAG, "vk userName=" + userName );
        Log.d(TAG, "vk userId=" + userId );
        // Temp mode touches neither AccountManager nor the cached account.
        if(loginType == TYPE_TEMP_LOGIN){
            //直接返回登录结果
            String[] params = new String[] { "type.vk", userName, userId, token, secret };
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
        }else{
            // 登录成功后跳转
            Account account = new Account();
            account.setType("type.vk");
            AccountManager.setCurrentAccount(account);
            
            BlackDialogAccount ba = new BlackDialogAccount();
            ba.account = account;
            ba.userName = userName;
            ba.userId = userId;
            ba.token = token;
            ba.secret = secret;
            // Cached before branching, so start mode and page mode both leave it set.
            DataCache.getInstance().blackDialogAccount = ba;
            // Start mode sends the same five values as temp mode, after the account is made
            // current. Any other mode, including -1, casts the context to IPageManager, which
            // throws if it is not one.
            if(loginType == TYPE_START){
                String[] params = new String[] { account.getType(), 
                        ba.userName,
                        ba.userId,
                        ba.token,
                        ba.secret };
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
            }else{
            	((IPageManager)getContext()).forward(BlackDialogPage.class);
            	((IPageManager)getContext()).clearAllPageStack();
            }
        }
    }
}
