package com.cyrorel;

/**
 * Selects store and login behaviour in BillingFunction. No switch there lists DEFAULT, so it
 * always takes the default branch.
 */
public enum BillingVersion {
	DEFAULT,
	// 谷歌
	GOOGLE, 
	GOOGLE_RUSSIA,
	GOOGLE_KOREA,
	GOOGLE_JAPAN,
	
	BUTTERFLY_GOOGLE,
	BUTTERFLY_GOOGLE_JAPAN,
	BUTTERFLY_MORE_PAYMENT,

	// 亚马逊
	AMAZON,

	// YANDEX
	YANDEX,

	NAVER, // Naver商店
	ONE_STORE,
	KAKAO, // KaKao商店

	GOOGLE_LINE_JAPAN // LINE账号登录
}
