/*
 * Pays the order held in DataCache's import params from the user's points balance and hands off to
 * other pages for recharge, password setup, email binding and the result. onCreate fills the
 * labels, parses the price and starts a silent balance query. A pay tap runs a fixed chain:
 * compare balance to price, fetch user info, require a bound email, check that a payment password
 * exists, collect it in a dialog, create a transaction, then pay with its txid and the password.
 * Every response comes back through onHttpResult, which picks its branch by comparing the returned
 * session with the stored session fields, so each field must be assigned before its request is
 * sent.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BindEmailPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.PwdEditText;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.payment.SnailCoinCheckPwdSession;
import com.cyrorel.session.payment.SnailCoinCreateSession;
import com.cyrorel.session.payment.SnailCoinPaymentSession;
import com.cyrorel.session.payment.SnailCoinQuerySession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.Res;

import java.math.BigDecimal;

/**
 * 使用蜗牛币支付订单
 */
public class PaymentOrderPage extends AbstractDialogPage implements View.OnClickListener,
        OnHttpResultListener {
    private TextView textTitle;
    private View buttonClose;
    private TextView textNumber;
    private TextView textProduct;
    private TextView textPlatform;
    private TextView textRemain;
    private TextView textPrice;
    private Button button;
    private Button orderBtn;

    /**
     * Shared client for the user-info follow-ups: password check, create and payment requests; the
     * balance query uses its own instance.
     */
    private HttpApp httpApp;
    /**
     * The session fields are the routing keys in onHttpResult; each is replaced with a new
     * instance right before its request.
     */
    private HttpSession querySession;
    private HttpSession checkPwdSession;
    private HttpSession createSession;
    private HttpSession paymentSession;
    private HttpSession userInfoSession;
    /**
     * Stays null until a balance query returns code 1; while null, the pay button does nothing.
     */
    private BigDecimal remain;
    private UserInfoResponse userInfoResponse;
    /**
     * Parsed once in onCreate from the import params and compared with remain on each pay tap.
     */
    private BigDecimal price;
    /**
     * Set only when the password field reports finished input, and reset to null each time the
     * password dialog opens.
     */
    private String pwd;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_order_activity");
    }

    @Override
    public void onCreate(Bundle bundle) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_order_title"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        textNumber = (TextView) findViewById(Res.getViewId("payment_order_text_number"));
        // Order number and product name come straight from the shared import params in DataCache.
        textNumber.setText(Res.getString("payment_order_number") + DataCache.getInstance().importParams.order);
        textProduct = (TextView) findViewById(Res.getViewId("payment_order_text_product"));
        textProduct.setText(Res.getString("payment_order_product") + DataCache.getInstance().importParams.productName);
        textPlatform = (TextView) findViewById(Res.getViewId("payment_order_text_state"));
        textPlatform.setText(Res.getString("payment_order_state") + Res.getString("payment_order_currency"));
        textRemain = (TextView) findViewById(Res.getViewId("payment_order_text_remain"));
        textRemain.setText(Res.getString("payment_order_remain"));
        textPrice = (TextView) findViewById(Res.getViewId("payment_order_text_price"));
        // BigDecimal(String) throws NumberFormatException on a non-numeric price and
        // NullPointerException on null, so the page fails to build with a bad price.
        price = new BigDecimal(DataCache.getInstance().importParams.productPrice);
        // BigDecimal.toString keeps the scale, so a price of "6.00" shows as 6.00, not 6.
        textPrice.setText(Res.getString("payment_order_price") + price);
        button = (Button) findViewById(Res.getViewId("payment_order_button"));
        button.setOnClickListener(this);
        orderBtn = (Button) findViewById(Res.getViewId("payment_imprest_button"));
        orderBtn.setOnClickListener(this);

        httpApp = new HttpApp(getContext());
        // The listener is attached before any request so every response reaches onHttpResult.
        httpApp.setOnHttpResultListener(this);
        // The balance result only updates textRemain and remain; nothing else waits on it.
        requestQuery();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            showExitDialog();
        } else if (v.equals(button)) {
            // Taps before the balance arrives, or after a failed query, are ignored rather than
            // treated as zero.
            if (remain == null) {
                return;
            }
            // compareTo ignores scale, so 6.0 against 6.00 counts as enough; a balance of 5
            // against a price of 6 gives -1 and opens the no-money dialog.
            if (remain.compareTo(price) < 0) {
                showNoMoneyDialog();
            } else {
                // Enough balance starts the chain at user info; the email and password checks
                // follow from its response.
                requestUserInfo();
            }
        } else if (v.equals(orderBtn)) {  //充值
            Bundle bundle = new Bundle();
            // STATE_MAIN opens the web page in its plain recharge mode.
            bundle.putInt(PaymentWebViewPage.STATE, PaymentWebViewPage.STATE_MAIN);
            getPageManager().forward(PaymentWebViewPage.class, bundle);
        }
    }

    private void requestQuery() {
        querySession = new SnailCoinQuerySession();
        // A local client that shadows the field, with no loading dialog and no error toast, so a
        // failed query leaves remain null without any message.
        HttpApp httpApp = new HttpApp(getContext());
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        httpApp.setOnHttpResultListener(this);
        httpApp.request(querySession);
    }

    private void requestUserInfo() {
        // The session is built inside the callback and stored in userInfoSession there, so the
        // instance sent is the one onHttpResult compares against.
        LoginHttpApp httpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                userInfoSession = new UserInfoSessionAbroad();
                return userInfoSession;
            }
        });
        httpApp.setOnHttpResultListener(this);
        httpApp.request();
    }

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Failed results fall through with no branch run and no message from this page.
        if (httpResult.isSuccess()) {
            HttpSession httpSession = httpResult.getHttpSession();
            // Every session here is expected to yield its response body as a String.
            String data = (String) httpSession.getResponseData();
            if (httpSession.equals(querySession)) {
                SnailCoinQuerySession.Response response = new SnailCoinQuerySession.Response(data);
                // Code 1 means success in every response handled here; other codes on the query
                // are silently dropped.
                if (response.getCode() == 1) {
                    remain = new BigDecimal(response.getPoints());
                    textRemain.setText(Res.getString("payment_order_remain") + remain);
                }
            } else if (httpSession.equals(checkPwdSession)) {
                SnailCoinCheckPwdSession.Response response = new SnailCoinCheckPwdSession.Response(data);
                if (response.getCode() == 1) {
                    // A successful check without a password offers the set-password page instead
                    // of the entry dialog.
                    if (!response.isHadPwd()) {
                        showNoPasswordDialog();
                        return;
                    }
                    showPaymentDialog();
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (httpSession.equals(createSession)) {
                SnailCoinCreateSession.Response response = new SnailCoinCreateSession.Response(data);
                if (response.getCode() == 1) {
                    // The payment request combines the txid from the create step with the password
                    // captured by the dialog.
                    paymentSession = new SnailCoinPaymentSession(response.getTxid(), pwd);
                    httpApp.request(paymentSession);
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (httpSession.equals(paymentSession)) {
                BaseJsonResponse response = new BaseJsonResponse(data);
                // Both 1 and 2200 count as success; forwarding without args relies on
                // PaymentResultPage defaulting to success.
                if (response.getCode() == 1
                        || response.getCode() == 2200) {
                    getPageManager().forward(PaymentResultPage.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(PaymentResultPage.SUCCESS, false);
                    getPageManager().forward(PaymentResultPage.class, bundle);
                }
            } else if (httpSession.equals(userInfoSession)) {
                UserInfoResponse response = new UserInfoResponse(data);
                userInfoResponse = response.getCode() == 1 ? response : null;
                // A user-info code other than 1 leaves the response null, so its message is shown.
                if (userInfoResponse != null) {
                    // A bound email is required before the password check is even requested.
                    if (!userInfoResponse.isEmailBound()) {
                        showNoBindEmailDialog();
                    } else {
                        checkPwdSession = new SnailCoinCheckPwdSession();
                        httpApp.request(checkPwdSession);
                    }
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showPaymentDialog() {
        // Clearing pwd stops an entry from an earlier dialog being sent if this one is confirmed
        // without finished input.
        pwd = null;
        final Dialog dialog = new Dialog(getContext());
        // requestFeature has to come before setContentView, or Android throws when the feature is
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog only closes through its close button, the underlined link or the confirm
        // button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        int layoutId = Res.getLayoutId("payment_pwd_dialog");
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        dialog.setContentView(view, getDialogLayoutParams());
        View buttonClose = dialog.findViewById(Res.getViewId("payment_dialog_button_close"));
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        PwdEditText inputText = (PwdEditText) dialog.findViewById(Res.getViewId("payment_dialog_input"));
        inputText.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String text) {
                pwd = text;
            }
        });
        TextView messageText = (TextView) dialog.findViewById(Res.getViewId("payment_dialog_text"));
        // The existing label text is wrapped in <u> tags and rendered with Html.fromHtml to look
        // like a link.
        String text = "<u>" + messageText.getText().toString() + "</u>";
        messageText.setText(Html.fromHtml(text));
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // STATE_FIND opens the web page in its find-password mode.
                bundle.putInt(PaymentWebViewPage.STATE, PaymentWebViewPage.STATE_FIND);
                getPageManager().forward(PaymentWebViewPage.class, bundle);
            }
        });
        Button button = (Button) dialog.findViewById(Res.getViewId("payment_dialog_button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming without finished input shows an error and sends nothing; the user
                // must press pay again to retry.
                if (pwd == null) {
                    MyAlertDialog.show(getContext(), Res.getString("payment_dialog_text_pwd_error"));
                } else {
                    // The create request carries no arguments; pwd is kept in the field until the
                    // create response arrives.
                    createSession = new SnailCoinCreateSession();
                    httpApp.request(createSession);
                }
            }
        });
        dialog.show();
    }

    private ViewGroup.LayoutParams getDialogLayoutParams() {
        // WRAP_CONTENT stays as the width for any orientation other than portrait or landscape.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int orientation = getContext().getResources().getConfiguration().orientation;
        int phoneWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Portrait takes 90% of the screen width, e.g. 1080 px gives 972; landscape takes 50%,
        // e.g. 1920 px gives 960.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            double coefficient = 0.9;
            double dw = phoneWidth * coefficient;
            width = (int) dw;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double coefficient = 0.5;
            double dw = phoneWidth * coefficient;
            width = (int) dw;
        }
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showNoMoneyDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_money"));
        // A null listener makes the negative button just close the alert.
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // STATE_PAY opens the web page in its top-up mode from the low-balance prompt.
                bundle.putInt(PaymentWebViewPage.STATE, PaymentWebViewPage.STATE_PAY);
                getPageManager().forward(PaymentWebViewPage.class, bundle);
            }
        });
        dialog.show();
    }

    private void showNoPasswordDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_pwd"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // STATE_INPUT opens the web page where the payment password is set.
                bundle.putInt(PaymentWebViewPage.STATE, PaymentWebViewPage.STATE_INPUT);
                getPageManager().forward(PaymentWebViewPage.class, bundle);
            }
        });
        dialog.show();
    }

    private void showNoBindEmailDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_email"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPageManager().forward(BindEmailPage.class);
            }
        });
        dialog.show();
    }

    private void showExitDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_exit"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing the activity closes the whole payment flow, not just this page.
                getActivity().finish();
            }
        });
        dialog.show();
    }
}
