// Stand-in for the MOL payment SDK's PaymentListener (com.mol.payment).
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
    void onBack(int action, Bundle data);
}
