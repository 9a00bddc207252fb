// Stand-in for the JCard payment SDK's JCardListener (com.jcard.listener).
package com.jcard.listener;

import com.jcard.vo.JCardResultVo;

public interface JCardListener {
    void onSuccess(JCardResultVo jcardResultVo);

    void onError(String jcardMessage);

    void onError(JCardResultVo jcardResultVo);

    void onCancel();

    void onConnTimeout();
}
