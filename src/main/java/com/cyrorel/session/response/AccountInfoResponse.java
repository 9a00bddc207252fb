package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home account lookup: the account name kept for the player (code 13101 when there is none).
 */
public class AccountInfoResponse extends BaseJsonResponse
{
    private String account;

    public AccountInfoResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            if (!json.isNull("account"))
            {
                account = json.getString("account");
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
}
