/*
 * Sends user feedback text as a GET request to the feedback host. The query carries the game id,
 * the current account name and the fixed act and type ids. It uses plain addParam on HttpSession
 * and never calls buildParamPair.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpSession;

public class FeedbackSessionAbroad extends HttpSession {

    public FeedbackSessionAbroad(String content) {
        setHttpMethod(HttpMethod.GET);
        setAddress(String.format("%s/actionimp.json", DataCache.getInstance().hostParams.hostFeedback));

        addParam("game_id", DataCache.getInstance().gameId);
        addParam("act_id", "102");
        addParam("c_type", "19");
        addParam("acount", AccountManager.getCurrentAccount().getAccount());
        addParam("extend_data", content);

    }
}
