// Stand-in for the Tenor SDK's Media: the URL of one GIF file.
package com.tenor.android.core.model.impl;

public class Media {
    private final String url;

    public Media(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
