// Stand-in for the GoodGames wallet SDK's CallbackGGCoinListener (com.tdp.callbackGG).
package com.tdp.callbackGG;

public interface CallbackGGCoinListener {
    void SuccessPaybyGoodGamesCoin(String result);

    void FailurePaybyGoodGamesCoin(String result);
}
