package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in reply: the account id and the session id used by later requests.
 */
public class BillingLoginResponse extends BaseJsonResponse
{
    private String aid;

    private String sessionId;

    public BillingLoginResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            // A missing field and a JSON null both leave aid null, and LoginHttpApp then stores
            // that null.
            if (!json.isNull("aid"))
            {
                aid = json.getString("aid");
            }
            // The session id stays null in the same cases as aid.
            if (!json.isNull("sessionId"))
            {
                sessionId = json.getString("sessionId");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getAid()
    {
        return aid;
    }

    public String getSessionId()
    {
        return sessionId;
    }
}
