package com.cyrorel.onestore.helper;

/**
 * A payment answer of the One Store plugin, as read by JsonConverter. Fields missing from the
 * JSON stay null.
 */
public class Response {
    /**
     * Null when the answer had no "result" object; check it before reading code.
     */
    public Result result;

    public static class Result {
        /** "0000" when the purchase went through. */
        public String code;
        /** The store's transaction id. */
        public String txid;
        /** The signed receipt the server verifies. */
        public String receipt;
    }
}
