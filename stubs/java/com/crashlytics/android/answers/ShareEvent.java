// Stand-in for Crashlytics Answers' ShareEvent: the share event with its method and content type.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {

    public ShareEvent putMethod(String method) {
        return this;
    }

    public ShareEvent putContentType(String contentType) {
        return this;
    }
}
