package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest registration reply: the generated account, its password and its id.
 */
public class RegisterRandomResponse extends BaseJsonResponse
{
    /**
     * All three are read independently and stay null when missing or JSON null.
     */
    private String account;

    private String pwd;

    private String aid;

    public RegisterRandomResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            if (!json.isNull("account"))
            {
                account = json.getString("account");
            }
            if (!json.isNull("pwd"))
            {
                // The generated password arrives in clear, and account and pwd together are what a
                // random account logs in with.
                pwd = json.getString("pwd");
            }
            if (!json.isNull("aid"))
            {
                aid = json.getString("aid");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getAccount()
    {
        return account;
    }

    public String getPwd()
    {
        return pwd;
    }

    public String getAid()
    {
        return aid;
    }
}
