/*
 * Part of the stand-in for the game's server (see GameServer): the two GraphQL endpoints
 * (/global/passport/v1/graphql and /global/payment/v1/graphql). The operation is picked by the
 * body's "operationName"; its "variables" are the inputs; the answer is {"data":{...}} with the
 * fields the SDK's operation classes select.
 */
package com.standin.gameserver;

import static com.standin.gameserver.GameServer.empty;
import static com.standin.gameserver.GameServer.obj;

import com.standin.gameserver.GameServer.Reply;
import com.standin.gameserver.GameServer.Request;
import com.standin.gameserver.State.Account;
import com.standin.gameserver.State.Purchase;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GraphQl {

    /** Nations offered for mobile binding: name and prefix. */
    private static final String[][] NATIONS = {
            {"Taiwan", "+886"}, {"Hong Kong", "+852"}, {"Japan", "+81"}, {"Korea", "+82"},
            {"Thailand", "+66"}, {"United States", "+1"},
    };

    private GraphQl() {
    }

    static Reply handle(Request r) throws Exception {
        JSONObject body = new JSONObject(r.body);
        String operation = body.optString("operationName", "");
        JSONObject v = body.optJSONObject("variables");
        if (v == null) {
            v = new JSONObject();
        }
        Map<String, Object> data;
        switch (operation.toLowerCase(Locale.ROOT)) {
            case "mobilenationsupport":
                data = obj("supportNational", State.nationSupportAnswered ? nationSupport() : null);
                break;
            case "userpassportinfo":
                data = userPassportInfo(v);
                break;
            case "bindmobilefirstsend":
                data = obj("bindingMobileNoFirstSmsCode", bindMobileSend(v));
                break;
            case "bindmobilefirstverify":
                data = obj("bindingMobileFirstDone", bindMobileVerify(v));
                break;
            case "changemobilesend":
                data = obj("sendUpdateMobileCode", changeMobileSend(v));
                break;
            case "changemobileverifyold":
                data = obj("validOldMobile", changeMobileVerifyOld(v));
                break;
            case "changemobileverifynew":
                data = obj("updateMobile", changeMobileVerifyNew(v));
                break;
            case "forgetpwdbymobilesend":
                data = obj("changePasswordByMobileNoDoSendSmsCode", forgetPwdSend(v));
                break;
            case "forgetpwdbymobilereset":
                data = obj("changePassword", forgetPwdReset(v));
                break;
            case "saveonestore":
                data = obj("verify", saveOneStore(v));
                break;
            case "consumeonestore":
                data = obj("consume", consumeOneStore(v));
                break;
            default:
                Map<String, Object> error = obj("message", "unknown operation " + operation);
                return Reply.json(new JSONObject(obj("data", null, "errors", Collections.singletonList(error))).toString());
        }
        return Reply.json(new JSONObject(obj("data", data)).toString());
    }

    /** {__typename, code, message, success}; code is "success" or "error". */
    private static Map<String, Object> result(String typename, boolean success, String message) {
        return obj("__typename", typename, "code", success ? "success" : "error", "message", message, "success", success);
    }

    private static Map<String, Object> done() {
        return result("GlobalResult", true, "success");
    }

    private static Map<String, Object> fail(String message) {
        return result("GlobalResult", false, message);
    }

    private static String str(JSONObject v, String name) {
        return v.isNull(name) ? null : v.optString(name);
    }

    private static Map<String, Object> nationSupport() {
        List<Object> list = new ArrayList<>();
        for (String[] nation : State.nationsOffered ? NATIONS : new String[0][]) {
            list.add(obj("__typename", "SupportNational", "name", nation[0], "national", nation[1], "state", "1"));
        }
        Map<String, Object> result = result("SupportNationalResult", true, "success");
        result.put("data", obj("__typename", "SupportNationalData", "aid", null, "supportList", list));
        return result;
    }

    /** passportQuery by aid (uId) or sign-in name (uPassport), with bindMobileSwitch. */
    private static Map<String, Object> userPassportInfo(JSONObject v) {
        Account account = !empty(str(v, "uId")) ? State.byAid(str(v, "uId")) : State.byName(str(v, "uPassport"));
        Map<String, Object> passport;
        if (account == null) {
            passport = result("PassportQueryResult", false, "account does not exist");
            passport.put("data", null);
        } else {
            passport = result("PassportQueryResult", true, "success");
            passport.put("data", obj("__typename", "PassportInfo",
                    "aid", account.aid,
                    "passport", account.account != null ? account.account : account.alias,
                    "issuerId", 1,
                    "email", account.emailBound ? account.email : null,
                    "emailAuth", account.emailBound ? "1" : "0",
                    "state", "1",
                    "create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(account.created)),
                    "gender", null,
                    "birth", null,
                    "surname", null,
                    "givenname", null,
                    "mobile", account.mobileBound ? account.mobile : null,
                    "mobileAuth", account.mobileBound ? "1" : "0",
                    "regionID", null));
        }
        Map<String, Object> mobileSwitch = result("BindMobileSwitchResult", true, "success");
        mobileSwitch.put("data", obj("__typename", "BindMobileSwitch", "open", State.bindMobileOpen));
        return obj("passportQuery", passport, "bindMobileSwitch", mobileSwitch);
    }

    /** Sends a code to the mobile to be bound first; refused when a mobile is bound already. */
    private static Map<String, Object> bindMobileSend(JSONObject v) {
        Account account = State.byAid(str(v, "uId"));
        if (account == null) {
            return fail("account does not exist");
        }
        if (account.mobileBound) {
            return fail("a mobile is already bound");
        }
        if (empty(str(v, "mobileNum"))) {
            return fail("mobile is missing");
        }
        State.sendSms(str(v, "mobileNum"), State.newCode());
        return done();
    }

    private static Map<String, Object> bindMobileVerify(JSONObject v) {
        Account account = State.byAid(str(v, "uId"));
        if (account == null) {
            return fail("account does not exist");
        }
        if (account.mobileBound) {
            return fail("a mobile is already bound");
        }
        if (!State.takeSmsCode(str(v, "mobileNum"), str(v, "captcha"))) {
            return fail("verification code is wrong");
        }
        account.mobile = str(v, "mobileNum");
        account.national = str(v, "nationPreNum");
        account.mobileBound = true;
        return done();
    }

    /**
     * Mobile change, step 1 (no nationPreNum: the bound mobile) or step 3 (nationPreNum: the new
     * mobile, once the old one passed its code).
     */
    private static Map<String, Object> changeMobileSend(JSONObject v) {
        Account account = State.byAid(str(v, "uId"));
        if (account == null) {
            return fail("account does not exist");
        }
        if (!account.mobileBound) {
            return fail("no mobile is bound");
        }
        String mobile = str(v, "mobileNum");
        if (empty(str(v, "nationPreNum"))) {
            if (!isBoundMobile(account, mobile)) {
                return fail("this is not the bound mobile");
            }
            mobile = account.mobile;
        } else if (!account.oldMobileVerified) {
            return fail("verify the bound mobile first");
        } else if (empty(mobile)) {
            return fail("mobile is missing");
        }
        State.sendSms(mobile, State.newCode());
        return done();
    }

    /** The bound mobile as the pages hand it over: as typed, or after its nation prefix (bindMobile). */
    private static boolean isBoundMobile(Account account, String mobile) {
        return account.mobileBound && mobile != null
                && (mobile.equals(account.mobile) || mobile.equals(account.national + account.mobile));
    }

    private static Map<String, Object> changeMobileVerifyOld(JSONObject v) {
        Account account = State.byAid(str(v, "uId"));
        if (account == null) {
            return fail("account does not exist");
        }
        if (!isBoundMobile(account, str(v, "mobileNum"))) {
            return fail("this is not the bound mobile");
        }
        if (!State.takeSmsCode(account.mobile, str(v, "captcha"))) {
            return fail("verification code is wrong");
        }
        account.oldMobileVerified = true;
        return done();
    }

    private static Map<String, Object> changeMobileVerifyNew(JSONObject v) {
        Account account = State.byAid(str(v, "uId"));
        if (account == null) {
            return fail("account does not exist");
        }
        if (!account.oldMobileVerified) {
            return fail("verify the bound mobile first");
        }
        if (!State.takeSmsCode(str(v, "mobileNum"), str(v, "captcha"))) {
            return fail("verification code is wrong");
        }
        account.mobile = str(v, "mobileNum");
        account.national = str(v, "nationPreNum");
        account.oldMobileVerified = false;
        return done();
    }

    private static Map<String, Object> forgetPwdSend(JSONObject v) {
        Account account = State.byAid(str(v, "uId"));
        if (account == null) {
            return fail("account does not exist");
        }
        if (!account.mobileBound) {
            return fail("no mobile is bound");
        }
        State.sendSms(account.mobile, State.newCode());
        return done();
    }

    /** newPwd arrives as MD5, like every password the SDK sends. */
    private static Map<String, Object> forgetPwdReset(JSONObject v) {
        Account account = State.byAid(str(v, "uId"));
        if (account == null) {
            return fail("account does not exist");
        }
        if (empty(str(v, "newPwd"))) {
            return fail("password is missing");
        }
        if (!account.mobileBound || !State.takeSmsCode(account.mobile, str(v, "captcha"))) {
            return fail("verification code is wrong");
        }
        account.pwdMd5 = str(v, "newPwd");
        return done();
    }

    /** OneStore V5 purchase saved by purchaseId; saving it again is accepted. */
    private static Map<String, Object> saveOneStore(JSONObject v) {
        String purchaseId = str(v, "purchaseId");
        if (empty(purchaseId)) {
            return result("OneStoreResult", false, "purchase is missing");
        }
        if (!State.purchases.containsKey("onestore5:" + purchaseId)) {
            Purchase purchase = new Purchase("onestore5", purchaseId, null, str(v, "snailOrderNo"));
            purchase.extra.put("onestoreOrderNo", str(v, "onestoreOrderNo"));
            State.purchases.put("onestore5:" + purchaseId, purchase);
        }
        return result("OneStoreResult", true, "success");
    }

    private static Map<String, Object> consumeOneStore(JSONObject v) {
        String purchaseId = str(v, "purchaseId");
        Purchase purchase = State.purchases.get("onestore5:" + purchaseId);
        if (purchase == null) {
            return result("OneStoreResult", false, "purchase was not saved");
        }
        if (purchase.consumed) {
            return result("OneStoreResult", false, "purchase already consumed");
        }
        purchase.consumed = true;
        Payment.payOrder(purchase.orderNo != null ? purchase.orderNo : str(v, "snailOrderNo"), "onestore5:" + purchaseId);
        return result("OneStoreResult", true, "success");
    }
}
