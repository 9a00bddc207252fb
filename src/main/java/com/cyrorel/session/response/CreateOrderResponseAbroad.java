package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order creation reply: the new order number.
 */
public class CreateOrderResponseAbroad extends BaseJsonResponse
{
    private String orderNo;

    public CreateOrderResponseAbroad(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            // Null when the field is missing, is JSON null, or the body is not JSON.
            if (!json.isNull("orderNo"))
            {
                orderNo = json.getString("orderNo");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getOrderNo()
    {
        return orderNo;
    }
}
