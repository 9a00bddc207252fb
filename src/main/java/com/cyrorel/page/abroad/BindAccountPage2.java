/*
 * Variant of the bind page with its own layout, a title, and a back button that goes back one page
 * instead of closing. Validation, the requests and reply handling are inherited from
 * BindAccountPage. Only bindSuccess differs: it finishes the activity and reports the bind through
 * setUserCenterParamsCallBack instead of the import callback, and it does not go on to
 * BlackDialogPage.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;

public class BindAccountPage2 extends BindAccountPage {

    private TextView textTitle;
    private View buttonBack;
    /**
     * Hides the parent's private button field. Both look up the same view id, so the parent's
     * onClick still matches the confirm button.
     */
    private Button button;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_account2_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent runs first and wires the close and confirm listeners. This override then adds
        // the title and back button and changes the confirm text.
        super.onCreate(savedInstanceState);

        //标题文字
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("bind_account_title"));
        //返回按钮
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        //确定按钮
        button = (Button) findViewById(Res.getViewId("bind_account_button"));
        button.setText(Res.getString("bind_account_button2"));



    }

    @Override
    public void onClick(View v) {

        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void bindSuccess(String oldUsername, String oldPwd) {
        // The activity is finished before the callback is set. The callback arguments follow the
        // same order and hashing rules as the parent's bindSuccess.
        getActivity().finish();

        //绑定成功
        Account account = AccountManager.getCurrentAccount();
        String username = account.getAccount();
        String pwd = account.getPwd();
        if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
            String[] args = new String[4];
            args[0] = username;
            args[1] = pwd;
            args[2] = oldUsername;
            args[3] = oldPwd;
            DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", args);
        } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
            String[] args = new String[4];
            args[0] = username;
            args[1] = BillingEncode.MD5(pwd);
            args[2] = oldUsername;
            args[3] = BillingEncode.MD5(oldPwd);
            DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", args);
        }
    }
}
