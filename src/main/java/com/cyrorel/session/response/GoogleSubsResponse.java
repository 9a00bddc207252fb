package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription report reply: the expiry time in milliseconds, as text.
 */
public class GoogleSubsResponse extends BaseJsonResponse
{
    private String expiryTime;

    public GoogleSubsResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            if (!json.isNull("expiryTime"))
            {
                // The time is kept as text. A caller needing a number parses it with
                // Long.parseLong. It is null when missing.
                expiryTime = json.getString("expiryTime");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getExpiryTime()
    {
        return expiryTime;
    }
}
