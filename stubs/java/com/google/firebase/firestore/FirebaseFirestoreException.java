// Stand-in for Firestore's exception, with the one error code the local store can give.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code {
        /**
         * Only NOT_FOUND exists here; the library lists every gRPC status.
         */
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
