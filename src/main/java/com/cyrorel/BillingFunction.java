/*
 * Answers feature, login and payment questions for the current build by switching on
 * DataCache.getInstance().billingVersion, and nothing is stored between calls. The login checks
 * first probe with Class.forName for the matching SDK class, so a missing SDK yields false
 * whatever the version. needFloatButton4 also keys on the numeric gameId, and hasPaymentId on a
 * payment id supplied by the caller. Any switch on billingVersion throws NullPointerException if
 * the cached version is null.
 */
package com.cyrorel;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.GameConstAbroad;

public class BillingFunction {

	public static boolean needFloatHide() {
		// Returns false only for NAVER, GOOGLE_JAPAN, GOOGLE_KOREA, GOOGLE_RUSSIA, GOOGLE and
		// ONE_STORE; every other version, including DEFAULT and the three BUTTERFLY ones, gets
		// true.
		switch (DataCache.getInstance().billingVersion) {
		case NAVER:
		case GOOGLE_JAPAN:
		case GOOGLE_KOREA:
		case GOOGLE_RUSSIA:
		case GOOGLE:
		case ONE_STORE:
			return false;
		default:
			return true;
		}
	}
	
	public static boolean needFloatButton4() {
		
		// A null or non-numeric gameId makes parseInt throw, the empty catch swallows it, and id
		// stays 0, which is then compared against the game constants like any parsed value.
		int id = 0;
		try {
			id = Integer.parseInt(DataCache.getInstance().gameId);
		} catch (Exception e) {}
		// The chain tests game ids in order and the first equal constant decides; an id matching
		// none returns false. Most matched games then gate on billingVersion, so GAME_ID_TIANZI,
		// for example, returns true only for BUTTERFLY_GOOGLE or BUTTERFLY_MORE_PAYMENT.
		if(id==GameConstAbroad.GAME_ID_TACHI_PANDA){
			// This game is the only one that accepts plain GOOGLE, AMAZON and GOOGLE_RUSSIA;
			// BUTTERFLY_GOOGLE falls to the default here and returns false.
			switch (DataCache.getInstance().billingVersion) {
			case GOOGLE:
			case AMAZON:
			case GOOGLE_RUSSIA:
			case BUTTERFLY_GOOGLE_JAPAN:
				return true;
			default:
				return false;
			}
		}else if(id==GameConstAbroad.GAME_ID_GUANYUNCHANG){
			return false;
		}else if(id==GameConstAbroad.GAME_ID_TIANZI){
			switch (DataCache.getInstance().billingVersion) {
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_MORE_PAYMENT:
				return true;
			default:
				return false;
			}
		}else if(id==GameConstAbroad.GAME_ID_JIUYINZHENJING){
			return false;
		}else if(id==GameConstAbroad.GAME_ID_SAKURA_SANGUO){
			switch (DataCache.getInstance().billingVersion) {
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_MORE_PAYMENT:
				return true;
			default:
				return false;
			}
		}else if(id==GameConstAbroad.GAME_ID_TACHI_PANDA_2){
			return false;
		}else if(id==GameConstAbroad.GAME_ID_JIUYINZHENJING_3D){
			return false;
		}else if(id==GameConstAbroad.GAME_ID_JIUYINZHENJING_GMD){
			// Unlike TIANZI and SAKURA_SANGUO, this game and the next three also accept
			// BUTTERFLY_GOOGLE_JAPAN.
			switch (DataCache.getInstance().billingVersion) {
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_MORE_PAYMENT:
			case BUTTERFLY_GOOGLE_JAPAN:
				return true;
			default:
				return false;
			}
		}else if(id==GameConstAbroad.GAME_ID_MAGICAL_DRAGON){
			switch (DataCache.getInstance().billingVersion) {
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_MORE_PAYMENT:
			case BUTTERFLY_GOOGLE_JAPAN:
				return true;
			default:
				return false;
			}
		}else if(id==GameConstAbroad.GAME_ID_JIUYANGSHENGONG_QY){
			switch (DataCache.getInstance().billingVersion) {
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_MORE_PAYMENT:
			case BUTTERFLY_GOOGLE_JAPAN:
				return true;
			default:
				return false;
			}
		}else if(id==GameConstAbroad.GAME_ID_TACHI_PANDA_3){
			switch (DataCache.getInstance().billingVersion) {
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_MORE_PAYMENT:
			case BUTTERFLY_GOOGLE_JAPAN:
				return true;
			default:
				return false;
			}
		}else{
			return false;
		}
		
	}
	/**
	 * Returns null for versions with no region (DEFAULT, GOOGLE_RUSSIA, AMAZON, YANDEX,
	 * GOOGLE_LINE_JAPAN); callers must handle null.
	 */
	public static String getRegionId() {
		// Several versions share an id: BUTTERFLY_GOOGLE_JAPAN returns "2" like GOOGLE_JAPAN, and
		// KAKAO returns "9" like NAVER, GOOGLE_KOREA and ONE_STORE.
		switch (DataCache.getInstance().billingVersion) {
		case NAVER:
		case KAKAO:
		case GOOGLE_KOREA:
		case ONE_STORE:
			return "9";
		case GOOGLE_JAPAN:
		case BUTTERFLY_GOOGLE_JAPAN:
			return "2";
		case GOOGLE:
			return "3";
		case BUTTERFLY_GOOGLE:
		case BUTTERFLY_MORE_PAYMENT:
			return "1";
		default:
			return null;
		}
	}

	public static boolean hasLoginGoogle() {
		try {
			// A presence probe: if the Google API client class is not on the classpath, the method
			// returns false before it looks at the version.
			Class.forName("com.google.android.gms.common.api.GoogleApiClient");
		} catch (ClassNotFoundException e) {
			return false;
		}
		// Every version passes except DEFAULT, AMAZON, YANDEX and KAKAO.
		switch (DataCache.getInstance().billingVersion) {
		case NAVER:
		case GOOGLE_KOREA:
		case GOOGLE_JAPAN:
		case GOOGLE_RUSSIA:
		case GOOGLE:
		case ONE_STORE:
		case BUTTERFLY_GOOGLE_JAPAN:
		case BUTTERFLY_GOOGLE:
		case BUTTERFLY_MORE_PAYMENT:
		case GOOGLE_LINE_JAPAN:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasLoginFacebook() {
		try {
			Class.forName("com.facebook.FacebookSdk");
		} catch (ClassNotFoundException e) {
			return false;
		}
		// Differs from the Google list: AMAZON passes here and GOOGLE_LINE_JAPAN does not, along
		// with DEFAULT, YANDEX and KAKAO.
		switch (DataCache.getInstance().billingVersion) {
		case NAVER:
		case GOOGLE_KOREA:
		case GOOGLE_JAPAN:
		case GOOGLE_RUSSIA:
		case ONE_STORE:
		case BUTTERFLY_GOOGLE_JAPAN:
		case GOOGLE:
		case AMAZON:
		case BUTTERFLY_GOOGLE:
		case BUTTERFLY_MORE_PAYMENT:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasLoginAmazon() {
		try {
			Class.forName("com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager");
		} catch (ClassNotFoundException e) {
			return false;
		}
		// Only AMAZON qualifies, and the VK, KaKao and LINE checks below likewise each allow
		// exactly one version, once their SDK probe succeeds.
		switch (DataCache.getInstance().billingVersion) {
		case AMAZON:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasLoginVK() {
		try {
			Class.forName("com.vk.sdk.VKSdk");
		} catch (ClassNotFoundException e) {
			return false;
		}
		switch (DataCache.getInstance().billingVersion) {
		case GOOGLE_RUSSIA:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasLoginTwitter() {
		try {
			Class.forName("com.twitter.sdk.android.core.Twitter");
		} catch (ClassNotFoundException e) {
			return false;
		}
		// The isShowTwitterBtn flag overrides the version gate, but only after the SDK probe above
		// succeeds, so the flag cannot enable Twitter unless the SDK class is present.
		if (DataCache.getInstance().isShowTwitterBtn) {
			return true;
		}
		switch (DataCache.getInstance().billingVersion) {
		case GOOGLE_JAPAN:
		case GOOGLE_LINE_JAPAN:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasLoginKaKao() {
		try {
			Class.forName("com.kakao.usermgmt.UserManagement");
		} catch (ClassNotFoundException e) {
			return false;
		}
		switch (DataCache.getInstance().billingVersion) {
		case KAKAO:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasLoginLine() {
		try {
			Class.forName("com.linecorp.linesdk.auth.LineLoginApi");
		} catch (ClassNotFoundException e) {
			return false;
		}
		switch (DataCache.getInstance().billingVersion) {
		case GOOGLE_LINE_JAPAN:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasPaymentId(int paymentId) {
		// Each inner switch returns on every path, so no outer case falls through into the next
		// id. For KAKAO, for example, ids 100, 400 and 104 return true. Unlisted ids such as 105
		// return false without reading the version.
		switch (paymentId) {
			case 100:
			case 400:
			// Ids 100 and 400 share this list of Google-based builds plus KAKAO.
			switch (DataCache.getInstance().billingVersion) {
				case GOOGLE_KOREA:
				case GOOGLE_JAPAN:
				case GOOGLE_RUSSIA:
				case GOOGLE:
				case BUTTERFLY_GOOGLE_JAPAN:
				case BUTTERFLY_GOOGLE:
				case BUTTERFLY_MORE_PAYMENT:
				case KAKAO:
				case GOOGLE_LINE_JAPAN:
					return true;
				default:
					return false;
			}
			case 101:
				switch (DataCache.getInstance().billingVersion) {
				case AMAZON:
					return true;
				default:
					return false;
			}
			case 102:
				switch (DataCache.getInstance().billingVersion) {
				case YANDEX:
					return true;
				default:
					return false;
			}
			case 103:
				switch (DataCache.getInstance().billingVersion) {
				case NAVER:
					return true;
				default:
					return false;
			}
				// ONE_STORE and KAKAO are the only versions that accept id 104.
				case 104:
					switch (DataCache.getInstance().billingVersion) {
						case ONE_STORE:
						case KAKAO:
							return true;
						default:
							return false;
					}
			// Ids 200 through 211 are all exclusive to BUTTERFLY_MORE_PAYMENT, which also accepts
			// 100 and 400.
			case 200:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 201:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 202:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 203:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 204:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 205:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 206:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 207:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 208:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 209:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
			case 210:
				switch (DataCache.getInstance().billingVersion) {
				case BUTTERFLY_MORE_PAYMENT:
					return true;
				default:
					return false;
			}
				case 211:
					switch (DataCache.getInstance().billingVersion) {
						case BUTTERFLY_MORE_PAYMENT:
							return true;
						default:
							return false;
					}
			// Ids 300 and 301 are accepted only by GOOGLE, so a GOOGLE build accepts exactly 100,
			// 400, 300 and 301.
			case 300:
				switch (DataCache.getInstance().billingVersion) {
				case GOOGLE:
					return true;
				default:
					return false;
			}
			case 301:
				switch (DataCache.getInstance().billingVersion) {
				case GOOGLE:
					return true;
				default:
					return false;
			}
			default:
				return false;
		}
	}
}
