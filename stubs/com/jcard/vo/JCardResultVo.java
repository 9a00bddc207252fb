// Stand-in for the JCard payment SDK's JCardResultVo (com.jcard.vo): the outcome of JCardSdk.pay.
package com.jcard.vo;

public class JCardResultVo {
    /** "1" when the payment went through. */
    public String Flag;
    /** Whether the sign the app passed to JCardSdk.pay matched the merchant's code and key. */
    public boolean SignCodeVerifyResult;
    /** URL-encoded message about the payment. */
    public String Outstring;
}
