/*
 * Part of the stand-in for the game's server (see GameServer): the payment REST paths (orders, the
 * payment method list, saving and consuming store purchases, subscriptions, pre-purchases, carrier
 * notices and snail coin).
 */
package com.standin.gameserver;

import static com.standin.gameserver.GameServer.DONE;
import static com.standin.gameserver.GameServer.E_BALANCE;
import static com.standin.gameserver.GameServer.E_NOT_FOUND;
import static com.standin.gameserver.GameServer.E_PARAM;
import static com.standin.gameserver.GameServer.E_PWD;
import static com.standin.gameserver.GameServer.PAID;
import static com.standin.gameserver.GameServer.ROLE_CHANGED;
import static com.standin.gameserver.GameServer.empty;
import static com.standin.gameserver.GameServer.obj;
import static com.standin.gameserver.GameServer.ok;
import static com.standin.gameserver.GameServer.result;

import com.standin.gameserver.GameServer.Reply;
import com.standin.gameserver.GameServer.Request;
import com.standin.gameserver.State.Account;
import com.standin.gameserver.State.Order;
import com.standin.gameserver.State.Purchase;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Payment {

    /** Merchant id the Pepay screen is opened with. */
    private static final String PEPAY_SHOP_ID = "standin-shop";

    private static final long SUBSCRIPTION_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private Payment() {
    }

    static Reply handle(Request r) {
        switch (r.path) {
            case "/json/payment/points/order/card/create.post":
            case "/json/payment/points/order/card/validate/create.post":
                return createOrder(r, "card");
            case "/json/payment/googleplay/prepurchase.post":
                return createOrder(r, "googleplay");
            case "/json/payment/gash/order/create.post":
                return createOrder(r, "gash");
            case "/json/payment/snailcoin/order/create.post":
                return createOrder(r, "snailcoin");
            case "/json/payment/snailweb/order/create.post":
                return createOrder(r, "snailweb");
            case "/json/payment/state/query.post":
                return paymentState(r);
            case "/json/payment/googleplay/save.post":
                return save("googleplay", r.get("purchaseToken"), r.get("aid"), r.get("developerPayload"));
            case "/json/payment/googleplay/consume.post":
                return consume("googleplay", r.get("token"), null);
            case "/json/payment/googleplay/subs/purchase.post":
                return subscription(r);
            case "/json/payment/nstore/verify.post":
                return save("nstore", r.get("paymentSeq"), null, r.get("orderId"));
            case "/json/payment/nstore/consume.post":
                return consume("nstore", r.get("paymentSeq"), r.get("orderId"));
            case "/json/payment/onestore/verify.post":
                return save("onestore", r.get("txid"), null, null);
            case "/json/payment/onestore/consume.post":
                return consume("onestore", r.get("txid"), r.get("orderId"));
            case "/json/payment/amazon/purchase/save.post":
                return save("amazon", r.get("receiptId"), r.get("aid"), r.get("orderId"));
            case "/json/payment/amazon/purchase/consume.post":
                return consume("amazon", r.get("receiptId"), null);
            case "/json/payment/gash/prepurchase.post":
                return prePurchase(r, "gash", "TOKEN");
            case "/json/payment/gash/consume.post":
                return gashConsume(r);
            case "/json/payment/mycard/prepurchase.post":
                return prePurchase(r, "mycard", "AuthCode");
            case "/json/payment/mycard/consume.post":
                return myCardConsume(r);
            case "/json/payment/pepay/prepurchase.post":
                return prePurchase(r, "pepay", "sysTrustCode");
            case "/json/payment/gg/consume.post":
                return goodGameConsume(r);
            case "/json/payment/twm/notify.post":
                return twmNotify(r);
            case "/json/payment/snailcoin/query.post":
                return snailCoinQuery(r);
            case "/json/payment/snailcoin/checkpwd.post":
                return snailCoinCheckPwd(r);
            case "/json/payment/snailcoin/create.post":
                return snailCoinCreate(r);
            case "/json/payment/snailcoin/pay.post":
                return snailCoinPay(r);
            default:
                return null;
        }
    }

    /** A new order with a fresh number; the request's fields (product, server, amount...) are kept. */
    private static Reply createOrder(Request r, String platform) {
        if (empty(r.get("aid"))) {
            return result(E_PARAM, "aid is missing");
        }
        Order order = new Order(State.newOrderNo(), r.get("aid"), platform, new LinkedHashMap<>(r.params));
        State.orders.put(order.orderNo, order);
        return ok("orderNo", order.orderNo);
    }

    /** The game's payment methods: "indexs" in display order, "platforms" by key. */
    private static Reply paymentState(Request r) {
        List<String> indexs = new ArrayList<>();
        Map<String, Object> platforms = new LinkedHashMap<>();
        for (Map.Entry<String, Object[]> entry : State.platformsOf(r.get("gameId"), false).entrySet()) {
            indexs.add(entry.getKey());
            platforms.put(entry.getKey(), obj("platformId", entry.getValue()[0], "name", entry.getValue()[1]));
        }
        return ok("indexs", indexs, "platforms", platforms);
    }

    /** Saves a store purchase so that it can be consumed; 7003 when it was saved before. */
    static Reply save(String store, String ref, String aid, String orderNo) {
        if (empty(ref)) {
            return result(E_PARAM, "purchase is missing");
        }
        if (State.purchases.containsKey(store + ":" + ref)) {
            return result(DONE, "purchase already saved");
        }
        State.purchases.put(store + ":" + ref, new Purchase(store, ref, aid, orderNo));
        return ok();
    }

    /** Consumes a saved purchase and marks its order paid (orderNo when the save had none). */
    static Reply consume(String store, String ref, String orderNo) {
        Purchase purchase = State.purchases.get(store + ":" + ref);
        if (purchase == null) {
            return result(E_NOT_FOUND, "purchase was not saved");
        }
        if (purchase.consumed) {
            return result(DONE, "purchase already consumed");
        }
        purchase.consumed = true;
        payOrder(purchase.orderNo != null ? purchase.orderNo : orderNo, store + ":" + ref);
        return ok();
    }

    static void payOrder(String orderNo, String paidWith) {
        Order order = orderNo == null ? null : State.orders.get(orderNo);
        if (order != null) {
            order.paid = true;
            order.paidWith = paidWith;
        }
    }

    /**
     * Subscription report: a new token runs 30 days; a token held by another role answers 53062
     * unless change=1 moves it; cancelled=1 marks it cancelled. Replies with the expiry time.
     */
    private static Reply subscription(Request r) {
        String token = r.get("purchaseToken");
        if (empty(token)) {
            return result(E_PARAM, "purchase is missing");
        }
        State.Subscription subscription = State.subscriptions.get(token);
        if (subscription == null) {
            subscription = new State.Subscription();
            subscription.expiry = System.currentTimeMillis() + SUBSCRIPTION_MILLIS;
            subscription.roleId = r.get("roleId");
            State.subscriptions.put(token, subscription);
        } else if (!"1".equals(r.get("change")) && subscription.roleId != null
                && !subscription.roleId.equals(r.get("roleId"))) {
            return result(ROLE_CHANGED, "this subscription belongs to another role");
        }
        subscription.roleId = r.get("roleId");
        if ("1".equals(r.get("cancelled"))) {
            subscription.cancelled = true;
        }
        return ok("expiryTime", String.valueOf(subscription.expiry));
    }

    /**
     * Opens a store purchase for an unpaid order of the account and answers its reference under
     * the given name (Gash TOKEN, MyCard AuthCode, Pepay sysTrustCode with shopId and shopTrustCode).
     */
    private static Reply prePurchase(Request r, String store, String refName) {
        Order order = State.orders.get(r.get("orderNo"));
        if (order == null || !order.aid.equals(r.get("aid"))) {
            return result(E_NOT_FOUND, "order does not exist");
        }
        if (order.paid) {
            return result(DONE, "order already paid");
        }
        String ref = State.newToken();
        Purchase purchase = new Purchase(store, ref, order.aid, order.orderNo);
        State.purchases.put(store + ":" + ref, purchase);
        if (store.equals("pepay")) {
            purchase.extra.put("shopTrustCode", State.newToken());
            return ok("shopId", PEPAY_SHOP_ID, refName, ref, "shopTrustCode", purchase.extra.get("shopTrustCode"));
        }
        return ok(refName, ref);
    }

    /** token from the Gash pre-purchase, coid = its order, rrn = Gash's receipt. */
    private static Reply gashConsume(Request r) {
        Purchase purchase = State.purchases.get("gash:" + r.get("token"));
        if (purchase == null || !purchase.orderNo.equals(r.get("coid"))) {
            return result(E_NOT_FOUND, "purchase was not saved");
        }
        if (purchase.consumed) {
            return result(DONE, "purchase already consumed");
        }
        purchase.consumed = true;
        purchase.extra.put("rrn", r.get("rrn"));
        payOrder(purchase.orderNo, "gash:" + r.get("rrn"));
        return ok();
    }

    /** Consumes the account's MyCard pre-purchase of the order named (the latest, when it was opened again). */
    private static Reply myCardConsume(Request r) {
        Purchase latest = null;
        for (Purchase purchase : State.purchases.values()) {
            if (purchase.store.equals("mycard") && purchase.aid.equals(r.get("aid"))
                    && purchase.orderNo.equals(r.get("orderNo"))) {
                latest = purchase;
            }
        }
        if (latest == null) {
            return result(E_NOT_FOUND, "purchase was not saved");
        }
        return consume("mycard", latest.ref, null);
    }

    /** GoodGame pays on its side; paymentOrderNo is its receipt, used once. Answers carry "msg", not "message". */
    private static Reply goodGameConsume(Request r) {
        Order order = State.orders.get(r.get("orderNo"));
        String receipt = r.get("paymentOrderNo");
        if (order == null || !order.aid.equals(r.get("aid"))) {
            return ggResult(E_NOT_FOUND, "order does not exist");
        }
        if (empty(receipt)) {
            return ggResult(E_PARAM, "payment order is missing");
        }
        if (State.purchases.containsKey("gg:" + receipt) || order.paid) {
            return ggResult(DONE, "already consumed");
        }
        Purchase purchase = new Purchase("gg", receipt, order.aid, order.orderNo);
        purchase.consumed = true;
        State.purchases.put("gg:" + receipt, purchase);
        payOrder(order.orderNo, "gg:" + receipt);
        return ggResult(GameServer.OK, "success");
    }

    private static Reply ggResult(int code, String msg) {
        return Reply.json(new JSONObject(obj("code", code, "msg", msg)).toString());
    }

    /** Taiwan Mobile billed the order: it is paid with the carrier's transaction number. */
    private static Reply twmNotify(Request r) {
        Order order = State.orders.get(r.get("orderNo"));
        if (order == null || !order.aid.equals(r.get("aid"))) {
            return result(E_NOT_FOUND, "order does not exist");
        }
        if (empty(r.get("transNo"))) {
            return result(E_PARAM, "transaction is missing");
        }
        if (order.paid) {
            return result(DONE, "order already paid");
        }
        payOrder(order.orderNo, "twm:" + r.get("transNo"));
        return ok();
    }

    private static Reply snailCoinQuery(Request r) {
        Account account = State.byAid(r.get("aid"));
        if (account == null) {
            return result(E_NOT_FOUND, "account does not exist");
        }
        return ok("points", account.snailCoin.toPlainString());
    }

    private static Reply snailCoinCheckPwd(Request r) {
        Account account = State.byAid(r.get("aid"));
        if (account == null) {
            return result(E_NOT_FOUND, "account does not exist");
        }
        return ok("hadPwd", account.payPwdMd5 != null);
    }

    /** Opens a transaction for an unpaid order of the account, for the order's amount. */
    private static Reply snailCoinCreate(Request r) {
        Order order = State.orders.get(r.get("orderNo"));
        if (State.byAid(r.get("aid")) == null || order == null || !order.aid.equals(r.get("aid"))) {
            return result(E_NOT_FOUND, "order does not exist");
        }
        if (order.paid) {
            return result(DONE, "order already paid");
        }
        if (empty(order.params.get("amount"))) {
            return result(E_PARAM, "order has no amount");
        }
        State.SnailTx tx = new State.SnailTx();
        tx.aid = order.aid;
        tx.orderNo = order.orderNo;
        tx.amount = new BigDecimal(order.params.get("amount"));
        String txid = State.newToken();
        State.snailTxs.put(txid, tx);
        return ok("txid", txid);
    }

    /** Pays a transaction with the payment password (MD5); 2200 when it was paid before. */
    private static Reply snailCoinPay(Request r) {
        State.SnailTx tx = State.snailTxs.get(r.get("txid"));
        if (tx == null || !tx.aid.equals(r.get("aid"))) {
            return result(E_NOT_FOUND, "transaction does not exist");
        }
        if (tx.paid) {
            return result(PAID, "already paid");
        }
        Account account = State.byAid(tx.aid);
        if (account.payPwdMd5 == null || !account.payPwdMd5.equals(r.get("pwd"))) {
            return result(E_PWD, "payment password is wrong");
        }
        if (account.snailCoin.compareTo(tx.amount) < 0) {
            return result(E_BALANCE, "not enough snail coins");
        }
        account.snailCoin = account.snailCoin.subtract(tx.amount);
        tx.paid = true;
        payOrder(tx.orderNo, "snailcoin:" + r.get("txid"));
        return ok();
    }
}
