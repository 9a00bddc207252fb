package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account details: bound e-mail and mobile, whether mobile binding is offered, and the alias.
 */
public class UserInfoResponse extends BaseJsonResponse
{
    private String email;

    /**
     * Each boolean is false when missing, so a reply without a flag looks unbound or hidden.
     */
    private boolean emailBound;

    private String mobile;

    private boolean mobileBound;

    private boolean bindMobileShow;

    private String alias;

    public UserInfoResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            // Fields are read in order. A JSONException on one stops the rest, leaving later
            // strings null and later flags false.
            if (!json.isNull("email"))
            {
                email = json.getString("email");
            }
            if (!json.isNull("emailBound"))
            {
                emailBound = json.getBoolean("emailBound");
            }
            if (!json.isNull("mobile"))
            {
                mobile = json.getString("mobile");
            }
            if (!json.isNull("mobileBound"))
            {
                mobileBound = json.getBoolean("mobileBound");
            }
            if (!json.isNull("bindMobileShow"))
            {
                bindMobileShow = json.getBoolean("bindMobileShow");
            }
            if (!json.isNull("alias"))
            {
                // The alias stays null when missing, even if the other fields are set.
                alias = json.getString("alias");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getEmail()
    {
        return email;
    }

    public boolean isEmailBound()
    {
        return emailBound;
    }

    public String getMobile()
    {
        return mobile;
    }

    public boolean isMobileBound()
    {
        return mobileBound;
    }

    public boolean isBindMobileShow()
    {
        return bindMobileShow;
    }

    public String getAlias()
    {
        return alias;
    }
}
