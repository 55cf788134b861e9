// Stand-in for Crashlytics Answers: events are taken and not sent anywhere.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logShare(ShareEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }
}
