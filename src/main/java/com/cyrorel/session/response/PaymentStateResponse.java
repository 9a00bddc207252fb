package com.cyrorel.session.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment methods open to the game: "indexs" lists the platform keys in display order, and
 * "platforms" maps each key to its platformId and name.
 */
public class PaymentStateResponse extends BaseJsonResponse
{
    private String[] indexs;

    private Map<String, Platform> platforms;

    public PaymentStateResponse(String responseJson)
    {
        super(responseJson);

        try
        {
            JSONObject json = new JSONObject(responseJson);
            // Both stay null unless the reply carries the two fields.
            if (!json.isNull("indexs") && !json.isNull("platforms"))
            {
                JSONArray array = json.getJSONArray("indexs");
                JSONObject object = json.getJSONObject("platforms");
                // keys keeps the order of indexs. The HashMap keeps no order, so display order
                // must come from getIndexs.
                String[] keys = new String[array.length()];
                Map<String, Platform> map = new HashMap<String, Platform>();
                for (int i = 0; i < array.length(); i++)
                {
                    keys[i] = array.getString(i);
                    // Every key in indexs must be in platforms with both platformId and name. One
                    // bad entry throws and leaves both fields null.
                    JSONObject item = object.getJSONObject(keys[i]);
                    Platform platform = new Platform();
                    platform.platformId = item.getInt("platformId");
                    platform.name = item.getString("name");
                    map.put(keys[i], platform);
                }
                // Both are assigned only after the loop, so callers see both or neither.
                indexs = keys;
                platforms = map;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String[] getIndexs()
    {
        return indexs;
    }

    public Map<String, Platform> getPlatforms()
    {
        return platforms;
    }

    /**
     * One payment method.
     */
    public static class Platform
    {
        private int platformId;

        private String name;

        public int getPlatformId()
        {
            return platformId;
        }

        public String getName()
        {
            return name;
        }
    }
}
