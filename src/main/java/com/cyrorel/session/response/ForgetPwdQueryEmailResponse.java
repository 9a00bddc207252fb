package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the account has a bound e-mail, and that e-mail.
 */
public class ForgetPwdQueryEmailResponse extends BaseJsonResponse
{
    /**
     * The flag and the email are read independently, so email may be set while bind is false.
     */
    private boolean bind;

    private String email;

    public ForgetPwdQueryEmailResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            // A missing or null bind leaves false.
            if (!json.isNull("bind"))
            {
                bind = json.getBoolean("bind");
            }
            if (!json.isNull("email"))
            {
                email = json.getString("email");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public boolean isBind()
    {
        return bind;
    }

    public String getEmail()
    {
        return email;
    }
}
