/*
 * Shows an account and password login form, fills it from the current account or a saved one, and
 * on login stores the chosen credentials in DataCache.blackDialogAccount. When DataCache says no
 * black dialog is needed, it shows a loading state, then finishes the activity 3000 ms later and
 * reports the result through DataCache.setImportParamsCallBack; otherwise it forwards to
 * BlackDialogPage and clears the page stack. A dropdown popup lists AccountManager's saved
 * accounts, so the user can pick one to fill both fields or delete one after confirming. The
 * isClear flag tells code-driven field updates apart from user typing, so typing drops a picked
 * saved account while programmatic fills keep it.
 */
package com.cyrorel.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.ForgetPwdPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page is its own listener for button clicks and for taps on popup list rows.
 */
public class LoginPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * True while the user is editing; inputAccount and inputPwd turn it off around setText so the
     * text watchers neither wipe the password nor forget selectAccount during a programmatic fill.
     */
    private boolean isClear = true;
    /**
     * Read from the is_direct page argument; when true, back closes the activity with a -400
     * callback instead of going back a page, and register passes the flag on to RegisterPage.
     */
    private boolean isDirect = false;
    /**
     * Copied from DataCache in onCreate; on login it chooses between forwarding to BlackDialogPage
     * and the delayed local completion in waitingRunnable.
     */
    private boolean isBlackDialog = false;
    private View buttonBack;
    private View buttonClose;
    private EditText inputAccount;
    private ImageView buttonVersion;
    private EditText inputPwd;
    private View buttonLogin;
    private View buttonForgetPwd;
    private ImageView buttonPopup;
    private TextView buttonRegister;
    private View layoutAccount;

    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * One row map per saved account, in AccountManager's list order; its indexes must stay aligned
     * with that list because row positions index both.
     */
    private List<Map<String, String>> data;
    private PopupWindow popupWindow;
    /**
     * Popup width, taken from layoutAccount when the popup is first built so the dropdown matches
     * the account row.
     */
    private int pwidth;
    /**
     * Set once the popup has been built; later opens reuse the same popup, list and data, which
     * afterwards change only through the row delete handler.
     */
    private boolean isCreate;
    /**
     * Counts logo taps; every fourth tap resets it to 0 and shows the version alert.
     */
    private int buttonVersionClickCount;

    /**
     * Saved account whose values are in the fields. When non-null, login reuses this Account
     * object; when null, a new type.common account is built from the typed text. Any user edit to
     * either field sets it back to null.
     */
    private Account selectAccount;
    private String accountString;
    private String pwdString;

    /**
     * Main-looper handler, created in onResume, that runs waitingRunnable.
     */
    private Handler handler;
    /**
     * BlackDialogAccount captured for a pending delayed login; while non-null, onResume posts
     * waitingRunnable again.
     */
    private BlackDialogAccount tempAccount;

    /**
     * Parses DataCache.gameId as an integer, so a non-numeric value throws NumberFormatException.
     * An id of 109 takes the layout from Res.getConfigLayoutId and any other id from
     * Res.getLayoutId.
     */
    @Override
    public int createLayoutId() {
        if (Integer.valueOf(DataCache.getInstance().gameId) == 109) {
            return Res.getConfigLayoutId("login_activity");
        } else {
            return Res.getLayoutId("login_activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getBoolean returns false when the key is absent, so isDirect stays false without
        // the argument.
        if (getPageArgs() != null) {
            isDirect = getPageArgs().getBoolean("is_direct");
        }

        isBlackDialog = DataCache.getInstance().isNeedBlackDialog;

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        inputAccount = ((EditText) findViewById(Res.getViewId("login_input_account")));
        inputAccount.setHint(Res.getString("login_input_account"));
        // The logo and its tap counter are set up only for ids other than 109. Otherwise
        // buttonVersion stays null, and the v.equals(buttonVersion) check in onClick never
        // matches.
        if (Integer.valueOf(DataCache.getInstance().gameId) != 109) {
            buttonVersion = ((ImageView) findViewById(Res.getViewId("login_button_version")));
            buttonVersion.setImageResource(getDrawableId("logo"));
            buttonVersion.setOnClickListener(this);
        }

        inputPwd = ((EditText) findViewById(Res.getViewId("login_input_pwd")));
        inputPwd.setHint(Res.getString("login_input_pwd"));
        inputPwd.setTypeface(Typeface.SANS_SERIF);
        buttonLogin = findViewById(Res.getViewId("login_button_login"));
        buttonLogin.setOnClickListener(this);
        buttonForgetPwd = findViewById(Res.getViewId("login_button_forget_pwd"));
        buttonForgetPwd.setOnClickListener(this);
        buttonPopup = (ImageView) findViewById(Res.getViewId("login_button_popup"));
        buttonPopup.setOnClickListener(this);
        layoutAccount = findViewById(Res.getViewId("login_layout_account"));

        // A failure here, such as the view being absent from the layout, is swallowed, so onCreate
        // carries on and buttonRegister may be left null.
        try {
            buttonRegister = ((TextView) findViewById(Res.getViewId("login_button_register")));
            buttonRegister.setText(Res.getString("main_login_button_register"));
            buttonRegister.setOnClickListener(this);
        } catch (Exception e) {
        }

        inputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A user edit to the account name clears the password and forgets the picked saved
                // account, so a saved password is not kept under a changed name.
                if (isClear) {
                    inputPwd("");
                    selectAccount = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing only the password drops selectAccount, so login builds a fresh
                // type.common account from the typed values.
                if (isClear) {
                    selectAccount = null;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        // Pre-fills the form only for type.common and type.random accounts; other types, such as
        // type.twitter, leave both fields empty.
        Account lastAccount = AccountManager.getCurrentAccount();
        if (lastAccount != null) {
            String accountType = lastAccount.getType();

            if (accountType.equals("type.common")
                    || accountType.equals("type.random")) {
                inputAccount(AccountManager.getCurrentAccount().getAccount());
                inputPwd(AccountManager.getCurrentAccount().getPwd());
                selectAccount = lastAccount;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is created here and not in onCreate, so onPause relies on onResume having
        // run first. A login that was waiting when the page paused waits again here.
        handler = new Handler(Looper.getMainLooper());
        if (tempAccount != null) {
            handler.postDelayed(waitingRunnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback stops a pending delayed login from finishing the activity after
        // the page has left the foreground; onResume posts it again.
        handler.removeCallbacks(waitingRunnable);
    }

    @Override
    public void onBackPressed() {
        // A direct entry has no page to return to, so back ends the activity and reports code -400
        // for action.login with null params.
        if (isDirect) {
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
        } else {
            getPageManager().backward();
        }
    }

    @Override
    public void onClick(View v) {
        // Close always ends the activity with the -400 callback, whatever isDirect is.
        if (v.equals(buttonClose)) {
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
        } else if (v.equals(buttonBack)) {
            onBackPressed();
        } else if (v.equals(buttonVersion)) {
            // Trace: taps one to three raise the count from 0 to 3; on the fourth tap the count is
            // 3, so it resets to 0 and the alert shows.
            if (buttonVersionClickCount < 3) {
                buttonVersionClickCount++;
            } else {
                buttonVersionClickCount = 0;
                AlertUtil.show(getContext(), "version: 2021.08.11");
            }
        } else if (v.equals(buttonForgetPwd)) {
            getPageManager().forward(ForgetPwdPage.class);
        } else if (v.equals(buttonLogin)) {

            // The account is checked before the password, so when both are empty only the account
            // prompt appears.
            accountString = inputAccount.getText().toString();
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(), Res.getString("login_input_account"));
                return;
            }

            pwdString = inputPwd.getText().toString();
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(), Res.getString("login_input_pwd"));
                return;
            }

            // A picked saved account is made current and passed as the same object. Typed
            // credentials are wrapped in a new type.common Account that this code does not
            // register with AccountManager.
            if (selectAccount != null) {
                AccountManager.setAccount(selectAccount);
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = selectAccount;
            } else {
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = new Account();
                DataCache.getInstance().blackDialogAccount.account.setAccount(accountString);
                DataCache.getInstance().blackDialogAccount.account.setPwd(pwdString);
                DataCache.getInstance().blackDialogAccount.account.setType("type.common");
            }

            // Without the black dialog, the login ends here: the loading indicator shows and
            // waitingRunnable runs 3000 ms later. With it, BlackDialogPage takes over and the
            // stack is cleared after the forward.
            if (!isBlackDialog) {
                showLoading();
                tempAccount = DataCache.getInstance().blackDialogAccount;
                handler.postDelayed(waitingRunnable, 3000);
            } else {
                getPageManager().forward(BlackDialogPage.class);
                getPageManager().clearAllPageStack();
            }
        } else if (v.equals(buttonPopup)) {
            initPopupWindow();
            showPopup();
        } else if (v.equals(buttonRegister)) {
            if (isDirect) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_direct", true);
                getPageManager().forward(RegisterPage.class, bundle);
            } else {
                getPageManager().forward(RegisterPage.class);
            }
        }
    }

    /**
     * Dismisses loading and finishes the activity, then reports code 1 for action.login. If
     * tempAccount has both userId and token, the params are the token-based login fields;
     * otherwise they are the password-based fields chosen by billingLoginCallbackType.
     */
    protected Runnable waitingRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();

            getActivity().finish();

            // Token params always start with type, userName, userId and token. Extras depend on
            // the type: tokenBusiness for type.facebook, secret for type.vk and type.twitter, and
            // the thumbnail and profile image paths for type.kakao.
            if ((tempAccount.userId != null) && (tempAccount.token != null)) {
                String type = tempAccount.account.getType();

                if (type.equals("type.facebook")) {
                    String[] params = new String[]{type, tempAccount.userName, tempAccount.userId,
                            tempAccount.token, tempAccount.tokenBusiness};
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
                } else if (type.equals("type.vk")) {
                    String[] params = new String[]{type, tempAccount.userName, tempAccount.userId,
                            tempAccount.token, tempAccount.secret};
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
                } else if (type.equals("type.twitter")) {
                    String[] params = new String[]{type, tempAccount.userName, tempAccount.userId,
                            tempAccount.token, tempAccount.secret};
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
                } else if (type.equals("type.kakao")) {
                    String[] params = new String[]{type, tempAccount.userName, tempAccount.userId,
                            tempAccount.token, tempAccount.thumbnailImagePath, tempAccount.profileImagePath};
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
                } else {
                    String[] params = new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token};
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
                }
            } else {
                // If billingLoginCallbackType is neither NORMAL nor PWD_MD5, params stays null and
                // that null is still passed to the callback.
                String[] params = null;
                if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL)
                {
                    // type,username,pwd,isRegister
                    params = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(),
                            tempAccount.account.getPwd(), tempAccount.isRegister};
                } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5)
                {
                    // Differs from NORMAL only in the third field, which holds BillingEncode.MD5
                    // of the password instead of the plain password.
                    params = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(),
                            BillingEncode.MD5(tempAccount.account.getPwd()), tempAccount.isRegister};
                }

                DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
            }
        }
    };

    /**
     * The row index goes straight into AccountManager's current list, so this relies on data
     * matching that list's order. The fields are filled through the helpers so the watchers keep
     * selectAccount, and it is set only afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
        dismissPopup();
        List<Account> accountList = AccountManager.getAccountList().getAll();
        Account account = accountList.get(index);
        inputAccount(account.getAccount());
        inputPwd(account.getPwd());
        selectAccount = account;
    }

    /**
     * Does nothing when no account is saved; initPopupWindow also returns early in that case, so
     * popupWindow is shown only after it has been built. The popup2 icon marks the open state, and
     * the dismiss listener restores popup1.
     */
    private void showPopup() {
        if (AccountManager.getAccountList().length() != 0) {
            popupWindow.showAsDropDown(layoutAccount);
            buttonPopup.setImageResource(Res.getDrawableId("popup2"));
        }
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Random-type accounts get the localized random-account label, a space and then the name, so
     * the user can tell generated accounts apart.
     */
    private void initDatas() {
        data = new ArrayList<Map<String, String>>();
        List<Account> accountList = AccountManager.getAccountList().getAll();
        for (Account lastAccount : accountList) {
            Map<String, String> map = new HashMap<String, String>();
            if (lastAccount.getType().equals("type.random")) {
                map.put("account", Res.getString("login_text_random_account") + " " + lastAccount.getAccount());
            } else {
                map.put("account", lastAccount.getAccount());
            }
            data.add(map);
        }
    }

    /**
     * Builds the popup on the first open that has saved accounts; with none, it returns without
     * setting isCreate, so a later open can still build it.
     */
    private void initPopupWindow() {
        if (AccountManager.getAccountList().length() == 0) {
            return;
        }

        if (isCreate) {
            return;
        }

        isCreate = true;
        initDatas();

        View convertView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
        listView = (ListView) convertView.findViewById(Res.getViewId("login_popup_listview"));
        listView.setOnItemClickListener(this);
        pwidth = layoutAccount.getWidth();
        // Passing true makes the popup focusable, so it takes touches while open, and outside
        // touches are allowed to reach it.
        popupWindow = new PopupWindow(convertView, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                buttonPopup.setImageResource(Res.getDrawableId("popup1"));
            }
        });

        int layoutId = Res.getLayoutId("login_popup_item");
        // Binds each row map's "account" value into the login_popup_text view of the item layout.
        String[] from = {"account"};
        int[] to = {Res.getViewId("login_popup_text")};
        adapter = new PopupAdapter(getContext(), data, layoutId, from, to);
        listView.setAdapter(adapter);
    }

    /**
     * Sets the field with isClear off, so the account watcher does not wipe the password or
     * selectAccount; callers set selectAccount after both fills.
     */
    private void inputAccount(String account) {
        isClear = false;
        inputAccount.setText(account);
        isClear = true;
    }

    private void inputPwd(String pwd) {
        isClear = false;
        inputPwd.setText(pwd);
        isClear = true;
    }

    /**
     * Extends SimpleAdapter's text binding with a delete button on each row.
     */
    private final class PopupAdapter extends SimpleAdapter {
        public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                            int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            View view = super.getView(index, convertView, parent);

            View buttonDelete = view.findViewById(Res.getViewId("login_popup_button"));
            buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes before the confirmation dialog opens; only the positive
                    // button deletes, and the negative one just closes the dialog.
                    dismissPopup();

                    MyAlertDialog alertDialog = new MyAlertDialog(getContext());
                    alertDialog.setMessage(Res.getString("login_alert_text_message"));
                    alertDialog.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
                    alertDialog.setPositiveButton(Res.getString("login_alert_text_delete"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // index is the position this row was bound with; it picks the
                                    // account in AccountManager's list and later the same row in
                                    // data.
                                    List<Account> accountList = AccountManager.getAccountList().getAll();
                                    Account account = accountList.get(index);
                                    AccountManager.removeAccount(account);

                                    // Deleting the current account also clears it as current. The
                                    // fields are emptied only when they show the deleted account's
                                    // name.
                                    if (AccountManager.getCurrentAccount() != null) {
                                        if (account.getAccount()
                                                .equals(AccountManager.getCurrentAccount().getAccount())) {
                                            AccountManager.clearCurrentAccount();
                                        }
                                    }
                                    if (account.getAccount().equals(inputAccount.getText().toString())) {
                                        inputAccount("");
                                        inputPwd("");
                                        selectAccount = null;
                                    }

                                    // Removing the same index from data keeps the rows aligned
                                    // with AccountManager's list for onItemClick.
                                    data.remove(index);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    alertDialog.show();
                }
            });

            return view;
        }
    }

    /**
     * Resolves a prefixed drawable name, e.g. "logo" becomes Res.getPrefix() followed by "logo",
     * looked up through ResUtil.
     */
    private int getDrawableId(String name) {
        String key = Res.getPrefix() + name;
        return ResUtil.getDrawableId(key);
    }
}
