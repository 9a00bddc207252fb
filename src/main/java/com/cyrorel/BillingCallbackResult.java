package com.cyrorel;

/**
 * Listener for one action registered on a BillingCallback; called on the main thread.
 */
public interface BillingCallbackResult {

	/**
	 * action names the registered action, such as "action.login"; resultCode and result come from
	 * its outcome.
	 */
	public void onResult(int resultCode, String action, String[] result);
}
