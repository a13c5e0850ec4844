/* Stand-in for the KakaoLink SDK, which fronts the KakaoTalk app. Without package com.kakao.talk
 * installed, sending fails (onFailure); with it, an intent to KakaoTalk carries the template's
 * title, description, image address and link, and the send succeeds. */
package com.kakao.kakaolink.v2.model;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {
    public final ContentObject content;
    public final List<ButtonObject> buttons;

    private FeedTemplate(Builder builder) {
        content = builder.content;
        buttons = builder.buttons;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
