// Stand-in for the ONE store (T store) IAP plugin v16's Action (com.skplanet.dodo.pdu): the
// product-property changes a command can ask for.
package com.skplanet.dodo.pdu;

public enum Action {
    subtract_points;

    public String action() {
        return name();
    }
}
