package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password change reply: a detailed error text besides the message.
 */
public class ModifyPwdResponse extends BaseJsonResponse
{
    private String errorMsg;

    public ModifyPwdResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            // Independent of message, so either may be null on its own.
            if (!json.isNull("errorMsg"))
            {
                errorMsg = json.getString("errorMsg");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }
}
