package com.cyrorel.session.role;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingArrayHttpSession;
import com.cyrorel.session.base.BillingSecurity;

/**
 * 发送验证邮件
 *
 */
public class AuthEmailSession extends BillingArrayHttpSession {

    public AuthEmailSession(String aid){
        DataCache dc = DataCache.getInstance();
        setAddress(String.format("%s/haiwai/role/authemail.do", dc.hostParams.hostRole));
        addBillingPair("aid", aid);

        // With no locale set, languageType is omitted entirely rather than sent empty.
        if (dc.locale!=null){
            //中文
            if (dc.locale.getLanguage().equalsIgnoreCase("zh")){
                //语言类型 中文时带地区，如：zh_CN
                addBillingPair("languageType", dc.locale.toString());
            //其他语言
            }else{
                addBillingPair("languageType", dc.locale.getLanguage());
            }
        }
        // Parameters must all be added before this call, since pairs added after it are not part
        // of the built request.
        buildParamPair();
    }
    @Override
    public BillingSecurity getSecurity() {
        // Sandbox mode swaps in the sandbox security profile; otherwise the default one is used.
        if(DataCache.getInstance().isSandbox){
            return BillingSecurity.securitySandbox4;
        }
        return BillingSecurity.security;
    }
}
