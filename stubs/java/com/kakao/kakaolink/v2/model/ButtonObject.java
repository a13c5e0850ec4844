/* Stand-in for the KakaoLink SDK, which fronts the KakaoTalk app. Without package com.kakao.talk
 * installed, sending fails (onFailure); with it, an intent to KakaoTalk carries the template's
 * title, description, image address and link, and the send succeeds. */
package com.kakao.kakaolink.v2.model;

public class ButtonObject {
    public final String title;
    public final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }
}
