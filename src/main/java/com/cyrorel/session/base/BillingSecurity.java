package com.cyrorel.session.base;

/**
 * Access credentials used to sign requests: accessId/accessType/accessPasswd are sent or hashed,
 * seed only goes into the hash.
 */
public class BillingSecurity {

    /** official servers */
    public static final BillingSecurity security = new BillingSecurity("100", "1", "official-access-passwd", "official-seed");

    /** sandbox home server */
    public static final BillingSecurity securitySandbox2 = new BillingSecurity("200", "2", "sandbox2-access-passwd", "sandbox2-seed");

    /** sandbox role server */
    public static final BillingSecurity securitySandbox4 = new BillingSecurity("400", "4", "sandbox4-access-passwd", "sandbox4-seed");

    /** sandbox GraphQL server */
    public static final BillingSecurity securitySandboxApollo = new BillingSecurity("500", "5", "sandbox-apollo-access-passwd", "sandbox-apollo-seed");

    /**
     * The fields are public and not final, so any change to one of the shared static instances
     * reaches every request that uses that instance.
     */
    public String accessId;
    public String accessType;
    public String accessPasswd;
    public String seed;

    /**
     * Arguments follow the field order (id, type, password, seed), and all are text, so numeric
     * ids are passed as strings.
     */
    public BillingSecurity(String accessId, String accessType, String accessPasswd, String seed) {
        this.accessId = accessId;
        this.accessType = accessType;
        this.accessPasswd = accessPasswd;
        this.seed = seed;
    }
}
