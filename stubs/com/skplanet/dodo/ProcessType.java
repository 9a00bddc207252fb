// Stand-in for the ONE store (T store) IAP plugin v16's ProcessType (com.skplanet.dodo): whether a
// command may bring the store's screen to the foreground.
package com.skplanet.dodo;

public enum ProcessType {
    FOREGROUND_IF_NEEDED
}
