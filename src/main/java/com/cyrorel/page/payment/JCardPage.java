/*
 * Pays for the current order through the JCard SDK. onCreate calls init, which reads the merchant
 * code, key, return URL and callback URL from resources, choosing sandbox or live names by
 * DataCache.isSandbox, and then initialises the SDK. pay sends the order, account id, signature
 * and price to JCardSdk.pay. The anonymous JCardListener closes the page on every outcome and
 * reports to DataCache only on success.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.widget.Toast;

import com.jcard.JCardSdk;
import com.jcard.listener.JCardListener;
import com.jcard.vo.JCardResultVo;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.net.URLDecoder;

public class JCardPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + JCardPage.class.getSimpleName();
    /**
     * Filled by init and mixed into the md5Memo signature together with serviceKey.
     */
    private String serviceCode = null;
    private String serviceKey = null;
    /**
     * Page the user returns to after paying on the JCard website; live mode falls back to a
     * built-in gateway address if the resource is missing.
     */
    private String returnURL;
    /**
     * Address that receives the pay result; it follows the same sandbox and fallback rules as
     * returnURL.
     */
    private String callbackURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because pay and md5Memo read the fields it sets.
        init();
        pay();
    }

    public void init() {
        boolean isSandBox = DataCache.getInstance().isSandbox;
        //Environment variable initialization
        //Merchant Code
        try {
            serviceCode = ResUtil.getString("jcard_service_code");
        } catch (Exception e) {
            Toast.makeText(getContext(),
                    "Can't find <string name=\"jcard_service_code\"></string> in your string.xml",
                    Toast.LENGTH_SHORT).show();
            //No JCardPayment
            getActivity().finish();
        }
        //Merchant Private Key
        try {
            // Sandbox and live use separate key resources; a missing one shows a toast naming
            // jcard_service_key in both modes.
            if (isSandBox) {
                serviceKey = ResUtil.getString("jcard_sandbox_service_key");
            } else {
                serviceKey = ResUtil.getString("jcard_service_key");
            }
        } catch (Exception e) {
            Toast.makeText(getContext(),
                    "Can't find <string name=\"jcard_service_key\"></string> in your string.xml",
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        //JCard Return URL
        //User deal in JCard Payment Website then return to game
        try {
            if (isSandBox) {
                returnURL = ResUtil.getString("jcard_sandbox_return_URL");
            } else {
                returnURL = ResUtil.getString("jcard_official_return_URL");
            }
        } catch (Exception e) {
            // Only live mode has a default; in sandbox the toast is shown and returnURL stays
            // null.
            if (isSandBox) {
                Toast.makeText(getContext(),
                        "Can't find <string name=\"jcard_return_URL\"></string> in your string.xml",
                        Toast.LENGTH_SHORT).show();
            } else {
                returnURL = "http://gateway.example/payment/jcard/return.post";
            }
        }
        // JCard Callback URL
        // send pay result after dealing with the JCard Payment Website.
        try {
            if (isSandBox) {
                callbackURL = ResUtil.getString("jcard_sandbox_callback_URL");
            } else {
                callbackURL = ResUtil.getString("jcard_official_callback_URL");
            }
        } catch (Exception e) {
            if (isSandBox) {
                Toast.makeText(getContext(),
                        "Can't find <string name=\"jcard_callback_URL\"></string> in your string.xml",
                        Toast.LENGTH_SHORT).show();
            } else {
                callbackURL = "http://gateway.example/payment/jcard/notify.post";
            }
        }
        // The SDK gets the same sandbox flag that chose the key and URLs.
        JCardSdk.initSdk(getActivity(), serviceCode, serviceKey, isSandBox);
    }

    public void pay() {
        //componet is empty
        String componet = "";
        String productId = DataCache.getInstance().importParams.productId;
        //trade No
        String tardeNo = DataCache.getInstance().importParams.order;
        //userID
        String userId = AccountManager.getCurrentAccount().getAid();
        //Authentication
        String sign = md5Memo(tardeNo);

        //The price
        Integer amount = Integer.valueOf(DataCache.getInstance().importParams.productPrice);

        // amount comes from Integer.valueOf, so a non-numeric productPrice throws before the SDK
        // call; componet is passed as an empty string.
        JCardSdk.pay(getActivity(), tardeNo, userId, sign, returnURL, callbackURL,
                amount, componet, productId, new JCardListener() {

                    // Success needs Flag "1", and when JCardSdk.secVerify is false
                    // SignCodeVerifyResult must also be true. Only success reports a result to
                    // DataCache, carrying the order number alone.
                    public void onSuccess(JCardResultVo jcardResultVo) {
                        //Verify JCard Sdk Code
                        if ((JCardSdk.secVerify && jcardResultVo.Flag.equals("1"))
                                || (!JCardSdk.secVerify && jcardResultVo.Flag
                                .equals("1") && jcardResultVo.SignCodeVerifyResult)) {
                            getActivity().finish();
                            Toast.makeText(getContext(), Res.getString("payment_ok"),
                                    Toast.LENGTH_SHORT).show();
                            // Return Pay Result
                            String[] results = new String[]{DataCache.getInstance().importParams.order};
                            DataCache.getInstance().setImportParamsCallBack(1,
                                    "action.payment", results);
                        } else {
                            // Failure text arrives URL-encoded in Outstring and is decoded as
                            // UTF-8 before display; decoding errors are only printed.
                            getActivity().finish();
                            try {
                                //Return Pay Result
                                Toast.makeText(getContext(), Res.getString("payment_fail") + "-" +
                                        URLDecoder.decode(jcardResultVo.Outstring, "UTF-8"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The SDK reports errors either as plain text or as a result object; both
                    // close the page and show a payment_fail toast.
                    public void onError(String jcardMessage) {
                        getActivity().finish();
                        Toast.makeText(getContext(), Res
                                .getString("payment_fail") + "-" + jcardMessage, Toast.LENGTH_SHORT).show();
                    }

                    public void onError(JCardResultVo jcardResultVo) {
                        getActivity().finish();
                        try {
                            Toast.makeText(getContext(), Res.getString("payment_fail") + "-" +
                                    URLDecoder.decode(jcardResultVo.Outstring, "UTF-8"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onCancel() {
                        // User click cancel button.
                        getActivity().finish();
                    }

                    public void onConnTimeout() {
                        // User timeout.
                        getActivity().finish();
                        Toast.makeText(getContext(), Res
                                .getString("payment_fail") + "-" + "Timeout", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * MD5 Authentication
     *
     */
    private String md5Memo(String tardeNo) {
        // The signature is a mode prefix plus the MD5 of the mode word, merchant code, trade
        // number and key joined together. In sandbox with code C, order O and key K it is "test_"
        // + MD5("testCOK"); live mode uses "live" and "live_" instead.
        boolean isSandBox = DataCache.getInstance().isSandbox;
        String pass = "";
        if (isSandBox) {
            pass = "test_" + BillingEncode.MD5("test" + serviceCode + tardeNo + serviceKey);
        } else {
            pass = "live_" + BillingEncode.MD5("live" + serviceCode + tardeNo + serviceKey);
        }
        return pass;
    }
}
