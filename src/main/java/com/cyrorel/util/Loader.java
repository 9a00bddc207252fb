package com.cyrorel.util;

/**
 * The official Apollo (GraphQL) access credentials; the sandbox ones are
 * BillingSecurity.securitySandboxApollo. The values are placeholders for the deployment's own.
 */
public class Loader {

    private static final String[] ACCESS_APOLLO = {
            "official-apollo-access-id",
            "official-apollo-access-type",
            "official-apollo-access-passwd",
            "official-apollo-seed"
    };

    /**
     * i = 0 accessId, 1 accessType, 2 accessPasswd, 3 seed.
     */
    public static String accessApollo(int i) {
        // An i outside 0 to 3 throws ArrayIndexOutOfBoundsException; there is no other check.
        return ACCESS_APOLLO[i];
    }

}
