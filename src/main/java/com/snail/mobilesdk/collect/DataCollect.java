package com.snail.mobilesdk.collect;

/**
 * Where the collected data goes: the base URL the game passes (e.g. "http://host:port"), to which
 * the action log and the crash and upgrade reports add their paths.
 */
public class DataCollect {
	/**
	 * Empty until init, so report URLs are then bare paths such as "/api/comm/crash".
	 */
	public static String baseAddress = "";

	public static void init(String address) {
		baseAddress = address;
	}

	/** isOversea is accepted as the game passes it; nothing in the SDK depends on it. */
	public static void init(String address, boolean isOversea) {
		init(address);
	}
}
