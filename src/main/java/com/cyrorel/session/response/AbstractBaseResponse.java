package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every server reply: reads the result code and message that each reply carries.
 */
public abstract class AbstractBaseResponse
{
    /**
     * The code is 0 until a reply carrying it is read. Since 0 is not 1, an unread or unparsable
     * reply counts as a failure.
     */
    private int code;

    private String message;

    public AbstractBaseResponse()
    {
    }

    /**
     * Reads code and message from the reply. A missing field keeps its default (0 or null), and a
     * body that is not JSON is only printed, never thrown.
     */
    public void setResponseJson(String responseJson)
    {
        try
        {
            JSONObject json = new JSONObject(responseJson);
            if (json.has("code"))
            {
                // getInt also accepts a code sent as numeric text, such as "1".
                code = json.getInt("code");
            }
            if (json.has("message"))
            {
                message = json.getString("message");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 1 means success; any other value is an error code from the server.
     */
    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
