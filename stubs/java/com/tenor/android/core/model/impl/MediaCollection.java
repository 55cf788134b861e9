// Stand-in for the Tenor SDK's MediaCollection: the media of one result by format name ("GIF", "GIF_TINY").
package com.tenor.android.core.model.impl;

import java.util.HashMap;
import java.util.Map;

public class MediaCollection {
    private final Map<String, Media> formats = new HashMap<>();

    public MediaCollection put(String format, Media media) {
        formats.put(format, media);
        return this;
    }

    public Media get(String format) {
        return formats.get(format);
    }
}
