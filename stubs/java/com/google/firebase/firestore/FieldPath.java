// Stand-in for Firestore's field path: the names leading to a (possibly nested) field.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public final class FieldPath {

    final List<String> segments;

    private FieldPath(List<String> segments) {
        this.segments = segments;
    }

    public static FieldPath of(String... fieldNames) {
        // Takes any names, even none, where the library rejects an empty path.
        return new FieldPath(Arrays.asList(fieldNames));
    }

    static FieldPath fromDotSeparatedPath(String path) {
        return of(path.split("\\."));
    }
}
