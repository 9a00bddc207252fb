/*
 * Abstract base for an SDK adapter: subclasses supply init, login, logout, pay, order, role and
 * exit handling, while the Activity lifecycle callbacks, user center and account switch default to
 * doing nothing. It also runs runtime permission requests that remember refusals.
 * onRequestPermissions must run before onRequestPermissionsResult, since it sets the request code
 * and the SharedPreferences file named "permission" that the result handler and
 * saveRefusedPermission write to. Each stored key is a refused permission name and its value the
 * time in milliseconds of that refusal.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tortetro.anysdklib.callback.ActivityLifecycle;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.util.LogTool;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class AnySDKSubBase implements ActivityLifecycle {
    private static final String TAG = "AnySDKSubBase";
    public Activity activity;
    /**
     * Code of the last permission request; results carrying another code are ignored. Starts at 0.
     */
    private int requestCode=0;
    /**
     * Set by onRequestPermissions; stays null until that runs.
     */
    private SharedPreferences sp;
    /**
     * Names of stored refusals whose cold time has passed, sized to the stored count and reused
     * between calls while that count is unchanged.
     */
    private String[] nextPermission;
    private String[] tmpPermission;
    /**
     * Static, so debug mode and the application context are shared by all instances.
     */
    public static Boolean isDebugMode;
    public static Context appContext;
    protected abstract void onInit(InitParam initParam, InitCallback initCallback);

    protected abstract void onCreateRole(CreateRoleParam createRoleParam);

    protected abstract void onExitGame(ExitGameParam exitGameParam);

    protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam submitLoginInfoParam);

    protected abstract void onRoleLevelUp(RoleLevelUpParam roleLevelUpParam);

    protected abstract void onCreateOrder(CreateOrderParam createOrderParam, CreateOrderCallback createOrderCallback);


    /**
     * Optional hook: the base does nothing, so subclasses override it only if their SDK supports
     * it.
     */
    protected void onEnterUserCenter(EnterUserCenterParam enterUserCenterParam) {

    }

    /**
     * Keeps the Activity used for permission calls and takes the application context from it; a
     * null Activity is only logged and leaves appContext as it was.
     */
    private void initActivity(Activity activity) {
        this.activity = activity;
        if (this.activity == null) {
            LogTool.w(TAG, "initActivity gameActivity is null");
        } else {
            appContext = activity.getApplicationContext();
        }
    }
    private void onSetDebugMode(boolean isDebugMode) {
        this.isDebugMode = isDebugMode;
    }

    protected abstract void onLogin(LoginParam loginParam, LoginCallback loginCallback);

    protected abstract void onLogout(LogoutParam logoutParam, LogoutCallback logoutCallback);

    protected abstract void onPay(PayParam payParam, PayCallback payCallback);


    protected void onSwitchAccount(SwitchAccountParam switchAccountParam) {

    }

    /**
     * The lifecycle callbacks below are empty so subclasses override only the ones their SDK
     * needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRequestPermissions(PermissionParam permissionParam) {
        Log.i("AnySDKSubBase", "onRequestPermissions");
        // Runtime permission requests exist from API 23 (M); below it this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("AnySDKSubBase", "onRequestPermissions: >= Build.VERSION_CODES.M");
            requestCode = permissionParam.requestCode();
            // Needs activity to be set, otherwise this call throws.
            sp = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
            Map map = sp.getAll();
            int spSize = map.size();
            Log.i("AnySDKSubBase", "onRequestPermissions: spSize=" + spSize);

            if (spSize > 0) {
                // When the request goes ahead every stored name has cooled, so all spSize slots
                // are rewritten and reused slots hold no stale names.
                if (nextPermission==null || nextPermission.length != spSize) {
                    nextPermission = new String[spSize];
                }

                int i=0;
                long curTime = System.currentTimeMillis();
                int requestable=1;
                for (Object item: map.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    String name = (String) entry.getKey();
                    // Values are written by saveRefusedPermission with putLong, so they read back
                    // as Long.
                    long time = (Long) entry.getValue();
                    Log.i("AnySDKSubBase", "onRequestPermissions name="+name+",curTime="+curTime+",time="+time);
                    // A stored time is the last refusal; coldTime() is in hours, so coldTime 2
                    // means 2*60*60*1000 = 7,200,000 ms must pass before asking again. The product
                    // is long arithmetic.
                    if ((curTime-time)>60*60*(1000L*permissionParam.coldTime())) {
                        // i counts cooled names; it reaches spSize only when no name is blocked.
                        nextPermission[i] = name;
                        i++;
                    } else {
                        requestable = 0;
                        Log.i("AnySDKSubBase", name+" in cold time");
                    }
                }

                // One permission still in cold time blocks the whole request, even for the others
                // that have cooled down; otherwise the caller's list is asked with the cooled names.
                if (requestable==1) {
                    // LinkedHashSet keeps the caller's order and drops duplicates: caller [CAMERA,
                    // RECORD_AUDIO] plus stored [RECORD_AUDIO] gives [CAMERA, RECORD_AUDIO].
                    Set<String> names = new LinkedHashSet<>(Arrays.asList(permissionParam.permissions()));
                    names.addAll(Arrays.asList(nextPermission));
                    activity.requestPermissions(names.toArray(new String[0]), requestCode);
                }

            } else {
                // With no refusals stored, the caller's list is requested as is.
                activity.requestPermissions(permissionParam.permissions(), requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionCode, int[] result) {
        Log.i("AnySDKSubBase", "onRequestPermissionsResult: requestResultCode=" + requestCode);
        tmpPermission = new String[permissionCode.length];
        // Each denied name gets a fresh timestamp, restarting its cold time; each granted name
        // loses its entry, so later requests no longer wait for it.
        if (requestCode==this.requestCode) {
            int permissionsize = result.length;
            Log.i("AnySDKSubBase", "permissionsize="+permissionsize);
            for (int i=0;i<permissionsize; i++) {
                String permissionName = permissionCode[i];
                int authResult = result[i];
                Log.i("AnySDKSubBase","onRequestPermissionsResult: permissionName="+permissionName+",result="+authResult);
                if (authResult != PackageManager.PERMISSION_GRANTED) {
                    Log.i("AnySDKSubBase","onRequestPermissionsResult: refused");
                    saveRefusedPermission(permissionName);
                } else {
                    Log.i("AnySDKSubBase","onRequestPermissionsResult: sp");
                    // 用户同意授权，则将拒绝的权限从sharedPreference中删除
                    if (sp!=null) {
                        Log.i("AnySDKSubBase", "onRequestPermissionsResult: sp not null");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove(permissionName);
                        // commit writes at once, so the next onRequestPermissions already sees the
                        // removal.
                        editor.commit();
                        Log.i("AnySDKSubBase","onRequestPermissionsResult: remove permission="+permissionName);
                    } else {
                        Log.i("AnySDKSubBase", "onRequestPermissionsResult: sp is null");
                    }
                }
            }

        }
    }

    /**
     * Overwrites any earlier refusal time for this name with now. It uses sp directly, so
     * onRequestPermissions must have set it first.
     */
    private void saveRefusedPermission(String permissionName) {
        Log.i("AnySDKSubBase", "saveRefusedPermission: permissionName="+permissionName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(permissionName, System.currentTimeMillis());
        editor.commit();
    }
}
