package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which third-party accounts are bound to the current account (1 bound, 0 not).
 */
public class CheckBindThirdResponseAbroad extends BaseJsonResponse
{
    /**
     * Each flag is 0 when missing or null, which reads the same as not bound.
     */
    private int isBindGoogle;

    private int isBindFacebook;

    private int isBindVK;

    public CheckBindThirdResponseAbroad(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            // Flags are read in order. A value that is not a number throws and leaves the later
            // flags at 0.
            if (!json.isNull("isBindGoogle"))
            {
                isBindGoogle = json.getInt("isBindGoogle");
            }
            if (!json.isNull("isBindFacebook"))
            {
                isBindFacebook = json.getInt("isBindFacebook");
            }
            if (!json.isNull("isBindVK"))
            {
                isBindVK = json.getInt("isBindVK");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public int getIsBindGoogle()
    {
        return isBindGoogle;
    }

    public int getIsBindFacebook()
    {
        return isBindFacebook;
    }

    public int getIsBindVK()
    {
        return isBindVK;
    }
}
