/*
 * Part of the stand-in for the game's server (see GameServer): the passport REST paths (sign-in,
 * sessions, registration, account details, binding, passwords) and the two home-passport *.do paths.
 */
package com.standin.gameserver;

import static com.standin.gameserver.GameServer.E_BOUND;
import static com.standin.gameserver.GameServer.E_CODE;
import static com.standin.gameserver.GameServer.E_LOGIN;
import static com.standin.gameserver.GameServer.E_NOT_FOUND;
import static com.standin.gameserver.GameServer.E_PARAM;
import static com.standin.gameserver.GameServer.E_PWD;
import static com.standin.gameserver.GameServer.E_SESSION;
import static com.standin.gameserver.GameServer.E_TAKEN;
import static com.standin.gameserver.GameServer.NO_HOME_ACCOUNT;
import static com.standin.gameserver.GameServer.empty;
import static com.standin.gameserver.GameServer.ok;
import static com.standin.gameserver.GameServer.result;

import com.standin.gameserver.GameServer.Reply;
import com.standin.gameserver.GameServer.Request;
import com.standin.gameserver.State.Account;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Passport {

    /** Key shared with the SDK's BindAccountAes for the encrypted "data" parameter. */
    private static final String DATA_KEY = "cyrorel.bindacct";

    /** Prefix the home passport puts before account names. */
    private static final String HOME_HEAD = "$#231_";

    private static final String PWD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private Passport() {
    }

    static Reply handle(Request r) throws Exception {
        switch (r.path) {
            case "/v2/passport/session/login.post":
                return login(r);
            case "/json/passport/session/generate.post":
                return generateSession(r);
            case "/passport/login/token.post":
                return webToken(r);
            case "/json/passport/register/random.post":
                return registerRandom();
            case "/json/passport/register/squence.post":
                return registerSquence();
            case "/json/passport/register/common.post":
                return registerCommon(r);
            case "/json/passport/register/from.post":
                State.registerFrom.add(new LinkedHashMap<>(r.params));
                return ok();
            case "/json/passport/information/query.post":
                return userInfo(r);
            case "/json/passport/information/authemail.post":
                return authEmail(r);
            case "/v2/json/passport/information/accountbind.post":
                return accountBind(r);
            case "/json/passport/3party/accountbind.post":
                return thirdAccountBind(r);
            case "/json/passport/3party/bindcheck.post":
                return bindCheck(r);
            case "/v2/json/passport/3party/google/bind.post":
                return bindThird(r, "google", r.get("idToken"));
            case "/json/passport/3party/google/bind.post":
                return bindThird(r, "google", r.get("accessToken"));
            case "/json/passport/3party/vkontakte/bind.post":
                return bindThird(r, "vk", r.get("accessToken"));
            case "/json/passport/queryemail.post":
                return queryEmail(r);
            case "/json/passport/password/sendemailtoken.post":
                return sendEmailToken(r);
            case "/json/passport/password/resetpwdbyemail.post":
                return resetPwdByEmail(r);
            case "/json/passport/password/updatePwd.post":
                return updatePwd(r);
            case "/passport/getAccountInfo.do":
                return homeAccountInfo(r);
            case "/passport/bindAlias.do":
                return homeBindAlias(r);
            default:
                return null;
        }
    }

    /** account + password (MD5) → aid and a new session id; the name may also be the alias. */
    private static Reply login(Request r) {
        Account account = State.byName(r.get("account"));
        if (account == null || account.pwdMd5 == null || !account.pwdMd5.equals(r.get("password"))) {
            return result(E_LOGIN, "account or password is wrong");
        }
        return ok("aid", account.aid, "sessionId", State.newSession(account));
    }

    /**
     * Session for a third-party player: data = AES({"aid","timeMillis","uuid"}). The game's own
     * server gave the aid, so an aid met for the first time gets a third-party passport.
     */
    private static Reply generateSession(Request r) throws Exception {
        JSONObject data = decryptData(r.get("data"));
        String aid = data == null || data.isNull("aid") ? null : data.getString("aid");
        if (empty(aid) || !aid.matches("[0-9]+")) {
            return result(E_PARAM, "aid is missing");
        }
        Account account = State.byAid(aid);
        if (account == null) {
            account = new Account(aid, "third");
            State.accounts.put(aid, account);
        }
        return ok("aid", account.aid, "sessionId", State.newSession(account));
    }

    /** A one-time token with which the wallet web pages sign the account in (/login/check2). */
    private static Reply webToken(Request r) {
        Account account = State.byAid(r.get("aid"));
        if (account == null) {
            return result(E_NOT_FOUND, "account does not exist");
        }
        String token = State.newToken();
        State.webTokens.put(token, account.aid);
        return ok("token", token);
    }

    /** A guest account with a made-up name and password. */
    private static Reply registerRandom() {
        Account account = State.newAccount("random", null, null);
        account.account = "guest" + account.aid;
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pwd.append(PWD_CHARS.charAt(State.random.nextInt(PWD_CHARS.length())));
        }
        account.pwdMd5 = GameServer.md5(pwd.toString());
        return ok("account", account.account, "pwd", pwd.toString(), "aid", account.aid);
    }

    /** The next free "playerN" name. */
    private static Reply registerSquence() {
        String name;
        do {
            name = "player" + State.nextSuggestion++;
        } while (State.byName(name) != null);
        return ok("account", name);
    }

    private static Reply registerCommon(Request r) {
        String name = r.get("account");
        if (empty(name) || empty(r.get("password"))) {
            return result(E_PARAM, "account and password are needed");
        }
        if (State.byName(name) != null) {
            return result(E_TAKEN, "account already exists");
        }
        return ok("aid", State.newAccount("common", name, r.get("password")).aid);
    }

    private static Reply userInfo(Request r) {
        Account account = sessionAccount(r);
        if (account == null) {
            return result(E_SESSION, "please sign in again");
        }
        return ok("email", account.emailBound ? account.email : null,
                "emailBound", account.emailBound,
                "mobile", account.mobileBound ? account.mobile : null,
                "mobileBound", account.mobileBound,
                "bindMobileShow", State.bindMobileOpen,
                "alias", account.alias);
    }

    /** type 1 sends a code to the e-mail; type 2 binds the e-mail when validateCode matches it. */
    private static Reply authEmail(Request r) {
        Account account = sessionAccount(r);
        if (account == null) {
            return result(E_SESSION, "please sign in again");
        }
        String email = r.get("email");
        if (empty(email) || !email.contains("@")) {
            return result(E_PARAM, "e-mail is not valid");
        }
        if ("1".equals(r.get("type"))) {
            State.sendEmail(email, State.newCode());
            return ok();
        }
        if ("2".equals(r.get("type"))) {
            if (!State.takeEmailCode(email, r.get("validateCode"))) {
                return result(E_CODE, "verification code is wrong");
            }
            account.email = email;
            account.emailBound = true;
            return ok();
        }
        return result(E_PARAM, "unknown type");
    }

    /** Guest upgrade: the guest gets an alias to sign in with and a new password. */
    private static Reply accountBind(Request r) {
        Account account = sessionAccount(r);
        if (account == null) {
            return result(E_SESSION, "please sign in again");
        }
        if (account.pwdMd5 == null || !account.pwdMd5.equals(r.get("oldPwd"))) {
            return result(E_PWD, "password is wrong");
        }
        return setAlias(account, r.get("alias"), r.get("newPwd"));
    }

    /** A third-party player gets an alias and password: data = AES({aid, alias, password, sessionId, uuid}). */
    private static Reply thirdAccountBind(Request r) throws Exception {
        JSONObject data = decryptData(r.get("data"));
        Account account = data == null ? null : State.bySession(data.optString("sessionId", null));
        if (account == null) {
            return result(E_SESSION, "please sign in again");
        }
        return setAlias(account, data.optString("alias", null), data.optString("password", null));
    }

    private static Reply setAlias(Account account, String alias, String pwdMd5) {
        if (empty(alias) || empty(pwdMd5)) {
            return result(E_PARAM, "account and password are needed");
        }
        Account other = State.byName(alias);
        if (other != null && other != account) {
            return result(E_TAKEN, "account already exists");
        }
        account.alias = alias;
        account.pwdMd5 = pwdMd5;
        return ok();
    }

    private static Reply bindCheck(Request r) {
        Account account = State.byAid(r.get("aid"));
        if (account == null) {
            return result(E_NOT_FOUND, "account does not exist");
        }
        return ok("isBindGoogle", account.thirdParty.containsKey("google") ? 1 : 0,
                "isBindFacebook", account.thirdParty.containsKey("facebook") ? 1 : 0,
                "isBindVK", account.thirdParty.containsKey("vk") ? 1 : 0);
    }

    /** Binds a third-party id (uid) to the session's account, unless another account holds it. */
    private static Reply bindThird(Request r, String kind, String token) {
        Account account = sessionAccount(r);
        if (account == null || !account.aid.equals(r.get("aid"))) {
            return result(E_SESSION, "please sign in again");
        }
        String uid = r.get("uid");
        if (empty(uid) || empty(token)) {
            return result(E_PARAM, "uid and token are needed");
        }
        for (Account other : State.accounts.values()) {
            if (other != account && uid.equals(other.thirdParty.get(kind))) {
                return result(E_BOUND, "this " + kind + " account is bound to another player");
            }
        }
        account.thirdParty.put(kind, uid);
        return ok();
    }

    private static Reply queryEmail(Request r) {
        Account account = State.byName(r.get("account"));
        if (account == null) {
            return result(E_NOT_FOUND, "account does not exist");
        }
        return ok("bind", account.emailBound, "email", account.emailBound ? account.email : null);
    }

    private static Reply sendEmailToken(Request r) {
        Account account = State.byName(r.get("account"));
        if (account == null) {
            return result(E_NOT_FOUND, "account does not exist");
        }
        if (!account.emailBound) {
            return result(E_PARAM, "no e-mail is bound");
        }
        State.sendEmail(account.email, State.newCode());
        return ok();
    }

    private static Reply resetPwdByEmail(Request r) {
        Account account = State.byName(r.get("account"));
        if (account == null) {
            return result(E_NOT_FOUND, "account does not exist");
        }
        if (empty(r.get("newpwd"))) {
            return result(E_PARAM, "password is needed");
        }
        if (!account.emailBound || !State.takeEmailCode(account.email, r.get("emailtoken"))) {
            return result(E_CODE, "verification code is wrong");
        }
        account.pwdMd5 = r.get("newpwd");
        return ok();
    }

    private static Reply updatePwd(Request r) {
        Account account = sessionAccount(r);
        if (account == null) {
            return result(E_SESSION, "please sign in again");
        }
        if (account.pwdMd5 == null || !account.pwdMd5.equals(r.get("oldPwd"))) {
            return result(E_PWD, "password is wrong", "errorMsg", "old password is wrong");
        }
        if (empty(r.get("newPwd"))) {
            return result(E_PARAM, "password is needed");
        }
        account.pwdMd5 = r.get("newPwd");
        return ok();
    }

    /** Home passport: the account's name (with the home prefix) for its name or alias; 13101 if none. */
    private static Reply homeAccountInfo(Request r) {
        String name = homeName(r.get("account"));
        for (Map.Entry<String, String> entry : State.homeAccounts.entrySet()) {
            if (entry.getKey().equals(name) || name.equals(entry.getValue())) {
                return ok("account", HOME_HEAD + entry.getKey());
            }
        }
        return result(NO_HOME_ACCOUNT, "no home account");
    }

    /** Home passport: gives the home account an alias; 13101 when there is no home account. */
    private static Reply homeBindAlias(Request r) {
        String name = homeName(r.get("account"));
        String alias = homeName(r.get("aliasName"));
        if (!State.homeAccounts.containsKey(name)) {
            return result(NO_HOME_ACCOUNT, "no home account");
        }
        for (Map.Entry<String, String> entry : State.homeAccounts.entrySet()) {
            if (!entry.getKey().equals(name) && (entry.getKey().equals(alias) || alias.equals(entry.getValue()))) {
                return result(E_TAKEN, "account already exists");
            }
        }
        State.homeAccounts.put(name, alias);
        return ok();
    }

    /** Home names arrive GBK-URL-encoded with the home prefix. */
    private static String homeName(String value) {
        String name = value == null ? "" : URLDecoder.decode(value, Charset.forName("GBK"));
        return name.startsWith(HOME_HEAD) ? name.substring(HOME_HEAD.length()) : name;
    }

    /** The account of the request's sessionId, or null. */
    private static Account sessionAccount(Request r) {
        return State.bySession(r.get("sessionId"));
    }

    /** Opens the AES/Base64 "data" parameter; null when it is missing or does not open. */
    private static JSONObject decryptData(String data) throws Exception {
        if (empty(data)) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DATA_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        try {
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(data));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
