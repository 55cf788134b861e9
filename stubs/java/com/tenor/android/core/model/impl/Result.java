// Stand-in for the Tenor SDK's Result: one GIF with its media formats.
package com.tenor.android.core.model.impl;

import java.util.List;

public class Result {
    private final String id;
    private final List<MediaCollection> media;

    public Result(String id, List<MediaCollection> media) {
        this.id = id;
        this.media = media;
    }

    public String getId() {
        return id;
    }

    public List<MediaCollection> getMedias() {
        return media;
    }
}
