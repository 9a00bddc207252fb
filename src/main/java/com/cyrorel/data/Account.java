package com.cyrorel.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved login account, stored as a JSON object (see toString).
 */
public class Account {
    private String aid;
    private String account;
    private String pwd;
    /** type.common, type.random, type.facebook ...; never null */
    private String type = "";
    private String accountToken;

    public Account() {
        super();
    }

    /**
     * Parses the JSON written by toString; fields missing from the text keep their defaults.
     */
    public Account(String json) throws JSONException {
        super();
        // Throws JSONException when the text is not a JSON object. getString turns non-string
        // values such as numbers into their text.
        JSONObject object = new JSONObject(json);
        if (object.has("aid")) {
            aid = object.getString("aid");
        }
        if (object.has("account")) {
            account = object.getString("account");
        }
        if (object.has("pwd")) {
            pwd = object.getString("pwd");
        }
        if (object.has("type")) {
            type = object.getString("type");
        }
        if (object.has("accountToken")) {
            accountToken = object.getString("accountToken");
        }
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    /**
     * Accounts are the same account when their aids match (AccountList.getAccount relies on it).
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Account) {
            // TextUtils.equals counts two null aids as equal, so all accounts without an aid match
            // one another.
            return TextUtils.equals(aid, ((Account) o).aid);
        }
        return false;
    }

    @Override
    public String toString() {
        // JSONObject.put with a null value drops the key. Null fields are therefore left out of
        // the text and come back null, except type, which comes back "".
        JSONObject object = new JSONObject();
        try {
            object.put("aid", aid);
            object.put("account", account);
            object.put("pwd", pwd);
            object.put("type", type);
            object.put("accountToken", accountToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
