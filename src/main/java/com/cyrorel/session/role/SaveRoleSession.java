package com.cyrorel.session.role;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingArrayHttpSession;
import com.cyrorel.session.base.BillingSecurity;

public class SaveRoleSession extends BillingArrayHttpSession {
    /**
     * Seven fields are sent in a fixed order, and authCode goes last before the request parameters
     * are built.
     */
    public SaveRoleSession(String aid, String gameId, String type, String serverId, String role, String roleType, String authCode){
		DataCache dc = DataCache.getInstance(); 
		setAddress(String.format("%s/haiwai/role/saveRole.do", dc.hostParams.hostRole));
		addBillingPair("aid", aid);
		addBillingPair("gameId", gameId);
		addBillingPair("type", type);
		addBillingPair("serverId", serverId);
		addBillingPair("role", role);
		addBillingPair("roleType", roleType);
		addBillingPair("authCode", authCode);
		buildParamPair();
	}
	@Override
	public BillingSecurity getSecurity() {
        // This uses the same sandbox switch as the other role sessions, so all three sign alike.
        if(DataCache.getInstance().isSandbox){
            return BillingSecurity.securitySandbox4;
        }
        return BillingSecurity.security;
    }
}
