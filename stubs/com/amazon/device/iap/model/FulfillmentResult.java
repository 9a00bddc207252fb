// Stand-in for the Amazon Appstore in-app purchasing SDK's FulfillmentResult
// (com.amazon.device.iap.model): what the app reports about a receipt.
package com.amazon.device.iap.model;

/**
 * Only FULFILLED here; the Amazon SDK also has UNAVAILABLE.
 */
public enum FulfillmentResult {
    FULFILLED
}
