/* Stand-in for the KakaoLink SDK, which fronts the KakaoTalk app. Without package com.kakao.talk
 * installed, sending fails (onFailure); with it, an intent to KakaoTalk carries the template's
 * title, description, image address and link, and the send succeeds. */
package com.kakao.kakaolink;

import android.content.Context;

import com.kakao.util.KakaoParameterException;

public class KakaoLink {
    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) throw new KakaoParameterException("context is null");
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() throws KakaoParameterException {
        return new KakaoTalkLinkMessageBuilder();
    }
}
