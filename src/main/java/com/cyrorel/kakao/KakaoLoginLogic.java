package com.cyrorel.kakao;

import android.app.Activity;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

/**
 * Opens the Kakao session with a Kakao account; the outcome reaches the session callbacks that
 * LoginKakao registered, once the activity result is passed to Session.handleActivityResult.
 */
public class KakaoLoginLogic {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static KakaoLoginLogic instance;

    public static KakaoLoginLogic getInstance() {
        if (instance == null) {
            instance = new KakaoLoginLogic();
        }
        return instance;
    }

    public void login(Activity activity) {
        // Returns at once; the sign-in outcome arrives later through the session callbacks, not as
        // a return value.
        Session.getCurrentSession().open(AuthType.KAKAO_ACCOUNT, activity);
    }
}
