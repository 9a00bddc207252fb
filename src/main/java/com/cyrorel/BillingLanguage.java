package com.cyrorel;

/**
 * Display languages accepted by BillingService.setLanguage.
 */
public enum BillingLanguage {
	/**
	 * Appending new constants at the end keeps the ordinals of the existing ones unchanged.
	 */
	CHINESE_SIMPLIFIED,
	CHINESE_TRADITIONAL,
	JAPANESE,
	KOREAN,
	FRENCH,
	GERMAN,
	ENGLISH,
	TURKIC,
	RUSSIAN,
	SPANISH,
	PORTUGUESE,
	ARABIC,
	INDONESIAN,
	THAI
}
