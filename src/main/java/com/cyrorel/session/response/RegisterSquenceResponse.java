package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free account name suggested by the server.
 */
public class RegisterSquenceResponse extends BaseJsonResponse
{
    private String account;

    public RegisterSquenceResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            if (!json.isNull("account"))
            {
                // Null when missing or JSON null. AccountInfoResponse reads its account through
                // this same field.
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
