package com.cyrorel.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog page for picking a saved account or switching to another login. The current account is
 * preselected when its type is "type.common" or "type.random". A drop-down popup lists every saved
 * account and allows deleting entries after a confirmation. The login button continues with the
 * selected account into BlackDialogPage, and close finishes the activity and reports that no login
 * happened. The popup's row data is built once, in the same order as AccountManager's list, and
 * row positions index both lists.
 */
public class LoginChangePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View buttonClose, layoutAccount, buttonLogin, buttonLoginOther;
    private ImageView buttonPopup, buttonVersion;
    private TextView textAccount;
    private PopupWindow popupWindow;
    /**
     * Set on the first successful initPopupWindow, so data, listView and the popup are built only
     * once; later opens reuse them.
     */
    private boolean isCreate;
    private Account selectAccount;
    /**
     * buttonVersionClickCount counts logo taps for the hidden version alert; pwidth holds the
     * popup width taken from the account row.
     */
    private int buttonVersionClickCount, pwidth;
    private List<Map<String, String>> data;
    private ListView listView;
    private SimpleAdapter adapter;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("login_change_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
        buttonVersion.setImageResource(getDrawableId("logo"));
        buttonVersion.setOnClickListener(this);

        layoutAccount = findViewById(Res.getViewId("login_change_layout_account"));
        textAccount = (TextView) findViewById(Res.getViewId("login_change_text_account"));
        buttonPopup = (ImageView) findViewById(Res.getViewId("login_change_button_popup"));
        buttonPopup.setOnClickListener(this);
        buttonLogin = findViewById(Res.getViewId("login_change_button"));
        buttonLogin.setOnClickListener(this);
        buttonLoginOther = findViewById(Res.getViewId("login_change_button_other"));
        buttonLoginOther.setOnClickListener(this);

        // Only "type.common" and "type.random" accounts are preselected; for any other type the
        // text stays empty and login does nothing until an account is picked from the popup.
        Account account = AccountManager.getCurrentAccount();
        if(account != null) {
            String type = account.getType();
            if(type.equals("type.common") || type.equals("type.random")) {
                textAccount.setText(AccountManager.getCurrentAccount().getAccount());
                selectAccount = account;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.equals(buttonClose)) {
            getActivity().finish();
            // Closing reports result code 0 with no parameters.
            DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        } else if(view.equals(buttonVersion)) {
            // Taps 1 to 3 raise the count to 3, tap 4 shows the alert and resets to 0, so the
            // alert appears on every fourth tap.
            if(buttonVersionClickCount < 3) {
                buttonVersionClickCount++;
            } else {
                buttonVersionClickCount = 0;
                AlertUtil.show(getContext(), "version: 2021.08.11");
            }
        } else if(view.equals(buttonPopup)) {
            initPopupWindow();
            showPopup();
        }
        else if(view.equals(buttonLogin)) {
            // Without a selection the login button is ignored. With one, the selection is made the
            // stored account and the page stack is cleared after opening BlackDialogPage.
            if(selectAccount != null) {
                AccountManager.setAccount(selectAccount);
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = selectAccount;
                getPageManager().forward(BlackDialogPage.class);
                getPageManager().clearAllPageStack();
            }
        } else if(view.equals(buttonLoginOther)) {
            getPageManager().forward(LoginMainPage.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        // The position is looked up in AccountManager's list directly, which works because
        // initDatas built the rows in that same order. The text shows the raw account name even
        // for random accounts, whose row has an extra label.
        Account account = AccountManager.getAccountList().getAll().get(position);
        textAccount.setText(account.getAccount());
        selectAccount = account;
    }

    private void showPopup() {
        // Matches the empty-list guard in initPopupWindow: with no saved accounts the popup is
        // never created, so this return keeps showPopup from using it.
        if(AccountManager.getAccountList().length() == 0) {
            return;
        }
        popupWindow.showAsDropDown(layoutAccount);
        buttonPopup.setImageResource(Res.getDrawableId("popup2"));
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    private void initDatas() {
        data = new ArrayList<>();
        for(Account account : AccountManager.getAccountList().getAll()){
            Map<String, String> item = new HashMap<>();
            // Random accounts get a localized label in front of the name; all others show the name
            // alone.
            if(account.getType().equals("type.random")) {
                item.put("account", Res.getString("login_text_random_account") + " " +account.getAccount());
            } else {
                item.put("account", account.getAccount());
            }
            data.add(item);
        }
    }

    private void initPopupWindow() {
        // With no saved accounts nothing is built and isCreate stays false, so a later open can
        // still build the popup once accounts exist.
        if(AccountManager.getAccountList().length() == 0) {
            return;
        }
        if(isCreate) {
            return;
        }
        isCreate = true;
        initDatas();
        View contentView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
        listView = (ListView) contentView.findViewById(Res.getViewId("login_popup_listview"));
        listView.setOnItemClickListener(this);
        // The popup's width follows the account row as measured on the first open.
        pwidth = layoutAccount.getWidth();
        popupWindow = new PopupWindow(contentView, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // The transparent background, together with outside-touch, lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // showPopup switches the arrow to "popup2"; every dismissal, by item click, delete button
        // or outside tap, switches it back here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                buttonPopup.setImageResource(Res.getDrawableId("popup1"));
            }
        });
        int layoutId = Res.getLayoutId("login_popup_item");
        String[] keys = {"account"};
        int[] viewIds = {Res.getViewId("login_popup_text")};
        adapter = new PopupAdapter(getContext(), data, layoutId, keys, viewIds);
        listView.setAdapter(adapter);
    }

    private int getDrawableId(String name) {
        return ResUtil.getDrawableId(Res.getPrefix() + name);
    }

    private class PopupAdapter extends SimpleAdapter {
        public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            View button = view.findViewById(Res.getViewId("login_popup_button"));
            // The delete button closes the popup first, then asks for confirmation; cancel does
            // nothing.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                    MyAlertDialog dialog = new MyAlertDialog(getContext());
                    dialog.setMessage(Res.getString("login_alert_text_message"));
                    dialog.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
                    dialog.setPositiveButton(Res.getString("login_alert_text_delete"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same position indexes AccountManager's list and data, so the
                            // account removed here and the row removed below stay the same entry.
                            Account account = AccountManager.getAccountList().getAll().get(position);
                            AccountManager.removeAccount(account);
                            // Deleting the account that is currently logged in also clears the
                            // current account.
                            if (AccountManager.getCurrentAccount() != null) {
                                if(account.getAccount().equals(AccountManager.getCurrentAccount().getAccount())) {
                                    AccountManager.clearCurrentAccount();
                                }
                            }
                            // textAccount holds the raw account name, set in onCreate or
                            // onItemClick, so a match means the shown selection was deleted and is
                            // reset.
                            if(account.getAccount().equals(textAccount.getText().toString())) {
                                textAccount.setText("");
                                selectAccount = null;
                            }
                            // Removing the row from data keeps it aligned with the shortened
                            // AccountManager list, and notifyDataSetChanged redraws the list when
                            // it is next shown.
                            data.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
            return view;
        }
    }
}
