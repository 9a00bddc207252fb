package com.cyrorel.session.role;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingArrayHttpSession;
import com.cyrorel.session.base.BillingSecurity;

public class QueryRoleSession extends BillingArrayHttpSession {
    /**
     * All three ids are sent as given, in this order, before the request parameters are built.
     */
    public QueryRoleSession(String aid, String gameId, String serverId){
		DataCache dc = DataCache.getInstance(); 
		setAddress(String.format("%s/haiwai/role/queryRole.do", dc.hostParams.hostRole));
		addBillingPair("aid", aid);
		addBillingPair("gameId", gameId);
		addBillingPair("serverId", serverId);
		buildParamPair();
	}
	@Override
	public BillingSecurity getSecurity() {
        // The sandbox flag is read on each call, so it follows the current cache state.
        if(DataCache.getInstance().isSandbox){
            return BillingSecurity.securitySandbox4;
        }
        return BillingSecurity.security;
    }
}
