// Stand-in for the MyCard payment SDK's Config (tw.com.mycard.paymentsdk.baseLib): the name of
// the result extra the payment screen returns.
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    public static final String PaySDK_Result = "PaySDK_Result";
}
