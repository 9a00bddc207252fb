package com.cyrorel.page.payment;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.util.PermissionRequest;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.math.BigDecimal;

/**
 * MOL Easy2Pay payment (pay type 202): the MolWalletPage flow, paid through the MOL SDK's Easy2Pay.
 */
public class MolEasy2PayPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + MolEasy2PayPage.class.getSimpleName();

    private PermissionRequest permissionRequest;
    private String appCode = null;
    private String secretKey = null;
    private MOLPayment molPayment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            this.appCode = ResUtil.getString("mol_wallet_app_code");
            Log.d(TAG, "mol_wallet_app_code=" + this.appCode);
        }catch (Exception e){
            Toast.makeText(getContext(), "Can't find <string name=\"mol_wallet_app_code\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        try{
            this.secretKey = ResUtil.getString("mol_wallet_secret_key");
            Log.d(TAG, "mol_wallet_secret_key loaded");
        }catch (Exception e){
            Toast.makeText(getContext(), "Can't find <string name=\"mol_wallet_secret_key\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        try{
            MOLPayment.setTestMode(DataCache.getInstance().isSandbox);
            permissionRequest = new PermissionRequest(getActivity());
            permissionRequest.startRequest(Manifest.permission.READ_PHONE_STATE, 10000, new PermissionRequest.Callback() {
                @Override
                public void onCallback(boolean permission) {
                    if(permission){
                        molPayment = new MOLPayment(getContext(), secretKey, appCode);
                        Bundle bundle = new Bundle();
                        bundle.putString("referenceId", DataCache.getInstance().importParams.order);
                        bundle.putLong("amount", new BigDecimal(DataCache.getInstance().importParams.productPrice)
                                .multiply(new BigDecimal(100)).longValue());
                        bundle.putString("currencyCode", DataCache.getInstance().importParams.productCurrency);
                        bundle.putString("customerId", AccountManager.getCurrentAccount().getAid());

                        molPayment.easy2Pay(getContext(), bundle, new PaymentListener()
                        {
                            @Override
                            public void onBack(int action, Bundle data)
                            {
                                getActivity().finish();
                                if("A10000".equals(data.get("result"))) {
                                    Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                                    DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
                                }
                            }
                        });
                    }else{
                        getPageManager().backward();
                    }

                }
            });
        }catch (Exception e){
            getActivity().finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }
}
