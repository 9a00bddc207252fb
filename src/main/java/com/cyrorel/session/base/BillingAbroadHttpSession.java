package com.cyrorel.session.base;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Session for the abroad billing server. The pairs are collected with addBillingPair and sent as
 * a form POST by buildParamPair, followed by the access parameters: accessId, accessType, seconds
 * and accessVerify = MD5(signed values in order + seconds + accessId + accessType + accessPasswd
 * + seed).
 */
public class BillingAbroadHttpSession extends HttpSession {

    /** credentials of the migration server */
    private static final BillingSecurity MIGRATION_SECURITY = new BillingSecurity("300", "3", "migration-access-passwd", "migration-seed");

    /**
     * Kept apart from the sent params until buildParamPair, which fixes both their order and the
     * signature.
     */
    private List<HttpPair> billingPairs = new ArrayList<HttpPair>();

    /** names of the pairs left out of accessVerify */
    private List<String> unsignedNames = new ArrayList<String>();

    protected void addBillingPair(String key, String value) {
        addBillingPair(key, value, true);
    }

    /**
     * With sign false the pair is sent but left out of accessVerify.
     */
    protected void addBillingPair(String key, String value, boolean sign) {
        billingPairs.add(new HttpPair(key, value));
        // Matched by name, so every pair sharing this key is left out of the signature.
        if (!sign) {
            unsignedNames.add(key);
        }
    }

    protected void buildParamPair() {
        DataCache cache = DataCache.getInstance();
        // The sandbox flag is read when the params are built and picks which credentials sign.
        buildParamPair(cache.isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security);
    }

    /**
     * Signs with the migration credentials instead of the normal or sandbox ones.
     */
    protected void buildMigrationParamPair() {
        buildParamPair(MIGRATION_SECURITY);
    }

    private void buildParamPair(BillingSecurity security) {
        // Milliseconds, despite the param name; the same string is both sent and signed.
        String seconds = String.valueOf(System.currentTimeMillis());
        StringBuilder sign = new StringBuilder();
        for (HttpPair pair : billingPairs) {
            addParam(pair.getName(), pair.getValue());
            // Null values are sent but add nothing to the signature, e.g. values "a", null, "b"
            // sign as "ab" followed by seconds and the credentials.
            if (pair.getValue() != null && !unsignedNames.contains(pair.getName())) {
                sign.append(pair.getValue());
            }
        }
        // Fixed order after the values: seconds, accessId, accessType, accessPasswd, seed; any
        // other order changes accessVerify.
        sign.append(seconds).append(security.accessId).append(security.accessType)
                .append(security.accessPasswd).append(security.seed);
        addParam("accessId", security.accessId);
        addParam("accessType", security.accessType);
        addParam("seconds", seconds);
        // The four access params come after the billing pairs and are not signed themselves.
        addParam("accessVerify", BillingEncode.MD5(sign.toString()));
    }

    /**
     * Identifies the migration server's caller in the headers; nothing is added outside a
     * migration home.
     */
    protected void addMigrationHeader() {
        if (DataCache.getInstance().isOverseasMigrationHome) {
            addHeader("accessId", MIGRATION_SECURITY.accessId);
            addHeader("accessType", MIGRATION_SECURITY.accessType);
        }
    }

    /**
     * The game, role and product of the current order as a JSON object, sent as the order note.
     */
    protected String getJsonNote() {
        DataCache cache = DataCache.getInstance();
        JSONObject note = new JSONObject();
        try {
            note.put("gameId", cache.gameId);
            note.put("serverId", cache.serverId);
            note.put("roleId", cache.roleId);
            note.put("roleName", cache.roleName);
            note.put("productId", cache.importParams.productId);
            note.put("productName", cache.importParams.productName);
            note.put("productPrice", cache.importParams.productPrice);
            note.put("productCurrency", cache.importParams.productCurrency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return note.toString();
    }
}
