/*
 * Part of the stand-in for the game's server (see GameServer): the in-memory data it answers from.
 */
package com.standin.gameserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Everything the stand-in server knows. Only touched while holding LOCK.
 */
public final class State {

    static final Object LOCK = new Object();

    /** A passport: snail account (common), guest (random) or a third-party player (third). */
    public static final class Account {
        public final String aid;
        public final String type;
        /** Sign-in name; null for a third-party passport until it gets an alias. */
        public String account;
        public String pwdMd5;
        public String alias;
        public String email;
        public boolean emailBound;
        /** Number as typed, without the nation prefix. */
        public String mobile;
        public String national;
        public boolean mobileBound;
        /** Bound third-party ids by kind: "google", "facebook", "vk". */
        public final Map<String, String> thirdParty = new HashMap<>();
        public BigDecimal snailCoin = BigDecimal.ZERO;
        public String payPwdMd5;
        public final long created = System.currentTimeMillis();
        /** Set once the old mobile passed its code in a mobile change. */
        boolean oldMobileVerified;

        Account(String aid, String type) {
            this.aid = aid;
            this.type = type;
        }
    }

    /** An order made by one of the order paths. */
    public static final class Order {
        public final String orderNo;
        public final String aid;
        /** card, googleplay, gash, snailcoin, snailweb */
        public final String platform;
        public final Map<String, String> params;
        public boolean paid;
        /** Store or carrier reference the order was paid with. */
        public String paidWith;

        Order(String orderNo, String aid, String platform, Map<String, String> params) {
            this.orderNo = orderNo;
            this.aid = aid;
            this.platform = platform;
            this.params = params;
        }
    }

    /** A store purchase saved before it may be consumed. */
    public static final class Purchase {
        public final String store;
        public final String ref;
        public final String aid;
        public final String orderNo;
        public final Map<String, String> extra = new HashMap<>();
        public boolean consumed;

        Purchase(String store, String ref, String aid, String orderNo) {
            this.store = store;
            this.ref = ref;
            this.aid = aid;
            this.orderNo = orderNo;
        }
    }

    /** A Google Play subscription, by purchase token. */
    static final class Subscription {
        String roleId;
        long expiry;
        boolean cancelled;
    }

    /** A snail coin transaction opened for an order. */
    static final class SnailTx {
        String aid;
        String orderNo;
        BigDecimal amount;
        boolean paid;
    }

    static final Random random = new Random();
    static long nextAid;
    static long nextOrder;
    static int nextSuggestion;

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    /** session id → aid */
    static final Map<String, String> sessions = new HashMap<>();
    /** web token (token.post) → aid */
    static final Map<String, String> webTokens = new HashMap<>();
    /** web cookie → aid */
    static final Map<String, String> webSessions = new HashMap<>();
    /** codes waiting to be used, and the last code sent, by e-mail / by mobile */
    static final Map<String, String> emailCodes = new HashMap<>();
    static final Map<String, String> emailLog = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, String> smsLog = new HashMap<>();
    /** home passport: name → alias (null when none) */
    static final Map<String, String> homeAccounts = new HashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    /** store + ":" + ref → purchase */
    static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    static final Map<String, Subscription> subscriptions = new HashMap<>();
    static final Map<String, SnailTx> snailTxs = new HashMap<>();
    /** gameId → key → {platformId, name} */
    static final Map<String, Map<String, Object[]>> platforms = new HashMap<>();
    static final List<Map<String, String>> feedbacks = new ArrayList<>();
    static final List<Map<String, String>> registerFrom = new ArrayList<>();
    static final List<Collect.Received> collected = new ArrayList<>();
    static boolean bindMobileOpen;
    /** whether mobileNationSupport answers with its supportNational block, and with nations in it */
    static boolean nationSupportAnswered;
    static boolean nationsOffered;
    /** the release the version check answers (Downloads) */
    static String releaseVersion;
    static boolean releaseForce;
    static int releaseUpdateType;
    /** patches offered by the patch check, as "<app version>_<id>" */
    static final List<String> patches = new ArrayList<>();

    static {
        clear();
    }

    private State() {
    }

    static void clear() {
        nextAid = 10000001L;
        nextOrder = 900000001L;
        nextSuggestion = 1;
        accounts.clear();
        sessions.clear();
        webTokens.clear();
        webSessions.clear();
        emailCodes.clear();
        emailLog.clear();
        smsCodes.clear();
        smsLog.clear();
        homeAccounts.clear();
        orders.clear();
        purchases.clear();
        subscriptions.clear();
        snailTxs.clear();
        platforms.clear();
        feedbacks.clear();
        registerFrom.clear();
        collected.clear();
        bindMobileOpen = true;
        nationSupportAnswered = true;
        nationsOffered = true;
        releaseVersion = "1.0";
        releaseForce = false;
        releaseUpdateType = 1;
        patches.clear();
    }

    static Account newAccount(String type, String name, String pwdMd5) {
        Account account = new Account(String.valueOf(nextAid++), type);
        account.account = name;
        account.pwdMd5 = pwdMd5;
        accounts.put(account.aid, account);
        return account;
    }

    /** The account signed in with this name or alias, or null. */
    static Account byName(String name) {
        if (GameServer.empty(name)) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (name.equals(account.account) || name.equals(account.alias)) {
                return account;
            }
        }
        return null;
    }

    static Account byAid(String aid) {
        return aid == null ? null : accounts.get(aid);
    }

    /** The account of a session id, or null when the id was never given out. */
    static Account bySession(String sessionId) {
        return sessionId == null ? null : byAid(sessions.get(sessionId));
    }

    static String newSession(Account account) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, account.aid);
        return id;
    }

    static String newOrderNo() {
        return String.valueOf(nextOrder++);
    }

    /** A six-digit code, as sent by e-mail or SMS. */
    static String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void sendEmail(String email, String code) {
        emailCodes.put(email, code);
        emailLog.put(email, code);
    }

    /** Uses up the code sent to the e-mail; false when it does not match. */
    static boolean takeEmailCode(String email, String code) {
        if (email == null || code == null || !code.equals(emailCodes.get(email))) {
            return false;
        }
        emailCodes.remove(email);
        return true;
    }

    static void sendSms(String mobile, String code) {
        smsCodes.put(mobile, code);
        smsLog.put(mobile, code);
    }

    static boolean takeSmsCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** The game's payment methods in display order; with create false a game without its own list gets the default. */
    static Map<String, Object[]> platformsOf(String gameId, boolean create) {
        Map<String, Object[]> list = platforms.get(gameId);
        if (list == null && create) {
            list = new LinkedHashMap<>();
            platforms.put(gameId, list);
        }
        if (list == null) {
            list = new LinkedHashMap<>();
            list.put("googleplay", new Object[]{100, "Google Play"});
            list.put("snailcoin", new Object[]{300, "Snail Coin"});
            list.put("snailweb", new Object[]{301, "Web Cashier"});
        }
        return list;
    }
}
