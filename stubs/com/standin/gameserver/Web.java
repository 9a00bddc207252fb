/*
 * Part of the stand-in for the game's server (see GameServer): the plain HTML pages the SDK's
 * WebViews load (snail coin wallet under /www, its sign-in /login/check2, the web cashier, the
 * protocol pages and the floating icon's pages) and the feedback upload (GET /actionimp.json,
 * answered with the text "success").
 */
package com.standin.gameserver;

import com.standin.gameserver.GameServer.Reply;
import com.standin.gameserver.GameServer.Request;
import com.standin.gameserver.State.Account;
import com.standin.gameserver.State.Order;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

final class Web {

    /** Cookie that carries the wallet sign-in made by /login/check2. */
    private static final String COOKIE = "wsid";

    private Web() {
    }

    static Reply handle(Request r) {
        switch (r.path) {
            case "/actionimp.json":
                State.feedbacks.add(new LinkedHashMap<>(r.params));
                return Reply.text(200, "success");
            case "/login/check2":
                return check(r);
            case "/login/error":
                return Reply.html(page("Sign-in failed", "<p>The wallet sign-in was refused.</p>"));
            case "/www/index.html":
            case "/www/pay-type.html":
                return wallet(r);
            case "/www/pwd-input.html":
            case "/www/pwd-find.html":
                return payPasswordPage(r);
            case "/www/imprest":
                return imprest(r);
            case "/www/pwd":
                return setPayPassword(r);
            case "/www/result.html":
                return Reply.html(page("Done", "<p>Your request was carried out.</p>"));
            case "/protocol/terms":
            case "/protocol/privacy":
                return Reply.html(page("Terms", "<p>The terms of the game's service.</p>"));
            case "/float/1":
            case "/float/2":
            case "/float/3":
            case "/float/4":
                return Reply.html(page("Game news", "<p>News, forum, help and events of the game.</p>"));
            case "/cashier/index.html":
                return cashier(r);
            case "/cashier/pay":
                return cashierPay(r);
            default:
                return null;
        }
    }

    /** POST aid + token (from token.post): the token is used up and a wallet cookie set. */
    private static Reply check(Request r) {
        String token = r.get("token");
        String aid = token == null ? null : State.webTokens.get(token);
        if (aid == null || !aid.equals(r.get("aid"))) {
            return Reply.redirect("/login/error");
        }
        State.webTokens.remove(token);
        String cookie = State.newToken();
        State.webSessions.put(cookie, aid);
        Reply reply = Reply.html(page("Signed in", "<p>Signed in as " + esc(aid) + ".</p>"));
        reply.headers.put("Set-Cookie", COOKIE + "=" + cookie + "; Path=/");
        return reply;
    }

    private static Account walletAccount(Request r) {
        String cookie = r.cookies.get(COOKIE);
        return cookie == null ? null : State.byAid(State.webSessions.get(cookie));
    }

    /** Balance and a top-up form. */
    private static Reply wallet(Request r) {
        Account account = walletAccount(r);
        if (account == null) {
            return Reply.redirect("/login/error");
        }
        return Reply.html(page("Snail Coin",
                "<p>Balance: <span id=\"points\">" + account.snailCoin.toPlainString() + "</span></p>"
                        + "<form method=\"post\" action=\"/www/imprest\">"
                        + "<input name=\"amount\" type=\"number\" step=\"0.01\"/>"
                        + "<button type=\"submit\">Top up</button></form>"));
    }

    /** Form to set (or set anew) the snail coin payment password. */
    private static Reply payPasswordPage(Request r) {
        if (walletAccount(r) == null) {
            return Reply.redirect("/login/error");
        }
        return Reply.html(page("Payment password",
                "<form method=\"post\" action=\"/www/pwd\">"
                        + "<input name=\"pwd\" type=\"password\" maxlength=\"6\"/>"
                        + "<button type=\"submit\">Save</button></form>"));
    }

    private static Reply imprest(Request r) {
        Account account = walletAccount(r);
        if (account == null) {
            return Reply.redirect("/login/error");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("amount"));
        } catch (RuntimeException e) {
            return Reply.html(page("Top up", "<p>The amount is not valid.</p>"));
        }
        if (amount.signum() <= 0) {
            return Reply.html(page("Top up", "<p>The amount is not valid.</p>"));
        }
        account.snailCoin = account.snailCoin.add(amount);
        return Reply.redirect("/www/result.html");
    }

    private static Reply setPayPassword(Request r) {
        Account account = walletAccount(r);
        if (account == null) {
            return Reply.redirect("/login/error");
        }
        if (GameServer.empty(r.get("pwd"))) {
            return Reply.html(page("Payment password", "<p>The password is empty.</p>"));
        }
        account.payPwdMd5 = GameServer.md5(r.get("pwd"));
        return Reply.redirect("/www/result.html");
    }

    /** ?terminal=wap&aid=..&lang=..&serverId=..&orderNo=..: the order and, while unpaid, a pay button. */
    private static Reply cashier(Request r) {
        Order order = State.orders.get(r.get("orderNo"));
        if (order == null || !order.aid.equals(r.get("aid"))) {
            return Reply.html(page("Cashier", "<p>Order not found.</p>"));
        }
        String amount = order.params.get("amount");
        StringBuilder body = new StringBuilder();
        body.append("<p>Order <span id=\"orderNo\">").append(esc(order.orderNo)).append("</span></p>");
        body.append("<p>Product ").append(esc(order.params.get("cardCode"))).append(", ")
                .append(esc(amount)).append(' ').append(esc(order.params.get("currency"))).append("</p>");
        if (order.paid) {
            body.append("<p id=\"state\">Paid</p>");
        } else {
            body.append("<form method=\"post\" action=\"/cashier/pay\">")
                    .append("<input type=\"hidden\" name=\"aid\" value=\"").append(esc(order.aid)).append("\"/>")
                    .append("<input type=\"hidden\" name=\"orderNo\" value=\"").append(esc(order.orderNo)).append("\"/>")
                    .append("<button type=\"submit\">Pay</button></form>");
        }
        return Reply.html(page("Cashier", body.toString()));
    }

    private static Reply cashierPay(Request r) {
        Order order = State.orders.get(r.get("orderNo"));
        if (order == null || !order.aid.equals(r.get("aid"))) {
            return Reply.html(page("Cashier", "<p>Order not found.</p>"));
        }
        if (!order.paid) {
            Payment.payOrder(order.orderNo, "cashier");
        }
        return Reply.redirect("/www/result.html");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
