/*
 * Holds process-wide settings in a single instance whose public fields carry game, role, host,
 * payment and UI flag values. Its two methods relay billing results to the callbacks in
 * importParams and userCenterParams, and do nothing when either callback is unset. For successful
 * logins of plain account types, the import relay may hash the third value. In migration mode it
 * instead waits for an account-info lookup and then calls back with one extra value.
 */
package com.cyrorel.data;

import android.content.pm.ActivityInfo;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingLogic;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

import java.util.Locale;

public class DataCache {
    private static DataCache instance;
    public String gameId;
    public String serverId;
    public String roleId;
    public String roleName;
    public boolean isSandbox;
    public boolean isTestOnlinePayment;
    public String[] permissions;
    public ImportParams userCenterParams;
    public ImportParams importParams;
    public PaymentParams paymentParams;
    public HostParams hostParams;

    public BillingVersion billingVersion = BillingVersion.DEFAULT;
    public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
    public Locale locale = Locale.getDefault();


    /**
     * Created on first call; every later call returns the same object, so field changes are seen
     * by all callers.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    private DataCache() {

    }
    public boolean isThirdBtnShow=true;
    public boolean isHideFacebookBtn=false;
    public boolean isShowTwitterBtn=false;
    public boolean isShowVisitorBtn=false;
    public boolean isOverseasMigrationHome=false;
    public final String HOME_HEAD="$#231_";
    public boolean isBindAccountHome=false;
    public boolean isThirdGame=false;
    public boolean isRequestPermission=false;
    public boolean isRemoveAccounts=false;
    public boolean isNeedBlackDialog=true;
    public boolean isVisibleVK=true;
    public boolean isShowBindMobile=false;
    public boolean isShowBindAccount=false;
    public boolean isShowProtocol=true;


    public BlackDialogAccount blackDialogAccount;
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    public void setImportParamsCallBack(int result, String action, String[] values){
        if(importParams!=null&&importParams.billingCallback!=null) {
            // Only a result of 1 for action.login is altered; other results and actions are passed
            // through unchanged.
            if (result == 1&&"action.login".equals(action)) {
                String type = values != null ? values[0] : null;
                // The type check reads values[0], and the branches below also read values[1] and
                // values[2], so these logins need at least three values.
                if (values != null && (type.equals("type.common") || type.equals("type.random") || type.equals("type.random.old") || type.equals("type.mobile"))) {
                    if (isOverseasMigrationHome) {
                        final int length = values.length;
                        // Sized one larger so the account-info string can fill the last slot; for
                        // example, three values become four, with the new one at index 3.
                        final String[] newValues = new String[length+1];
                        final String md5_pwd = BillingEncode.MD5(values[2]);
                        final String uuid = BillingUtil.getUUID();
                        final StringBuffer stringBuffer = new StringBuffer("#snailforeign_gmid");
                        for (int a = 0; a < length; a++) {
                            newValues[a] = values[a];
                        }

                        BillingLogic logic = new BillingLogic(MyEngine.getEngine().getContext());
                        BillingCallback callback = new BillingCallback();
                        callback.addAction("action.get.account.info", new BillingCallbackResult() {
                            @Override
                            public void onResult(int infoResult, String infoAction, String[] infoValues) {
                                if(infoResult==1){
                                    String accountInfo = infoValues[0];
                                    // Fires later, after the account-info reply. The new value
                                    // joins the fixed prefix, the hashed third value, "|", a
                                    // random UUID, "," and the returned info.
                                    stringBuffer.append(md5_pwd).append("|").append(uuid).append(",").append(accountInfo);
                                    newValues[length] = stringBuffer.toString();
                                    importParams.billingCallback.onCallback(infoResult, action, newValues);
                                }else {
                                    // A failed lookup passes on its own result code with null
                                    // values.
                                    importParams.billingCallback.onCallback(infoResult, action, null);
                                }
                            }
                        });
                        logic.getAccountInfo(values[1], callback);
                        // Returning here skips the immediate callback, so the game hears only from
                        // the info callback.
                        return;
                    } else if (isThirdGame) {
                        // Overwrites the caller's array in place with the MD5 of the third value.
                        values[2] = BillingEncode.MD5(values[2]);
                        importParams.billingCallback.onCallback(result, action, values);
                    } else {
                        importParams.billingCallback.onCallback(result, action, values);
                    }
                } else {
                    importParams.billingCallback.onCallback(result, action, values);
                }
            } else {
                importParams.billingCallback.onCallback(result, action, values);
            }
        }

    }

    /**
     * Plain relay with no rewriting.
     */
    public void setUserCenterParamsCallBack(int result, String action, String[] values){
        if(userCenterParams!=null&&userCenterParams.billingCallback!=null) {
            userCenterParams.billingCallback.onCallback(result, action, values);
        }
    }
}
