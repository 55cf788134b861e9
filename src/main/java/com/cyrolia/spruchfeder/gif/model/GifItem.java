/*
 * Value holding a GIF's id, preview URL and full URL, built by both clients from their API
 * responses. Equality and hashing use all three fields, and a null field matches only another
 * null.
 */
package com.cyrolia.spruchfeder.gif.model;

public class GifItem {

    private String id;
    private String previewUrl;
    private String fullUrl;

    /**
     * Leaves all fields null; such an item equals any other all-null GifItem and hashes to 0.
     */
    public GifItem() {
    }

    public GifItem(String id, String previewUrl, String fullUrl) {
        this.id = id;
        this.previewUrl = previewUrl;
        this.fullUrl = fullUrl;
    }

    @Override
    public String toString() {
        return "GIFItem{" +
                "id='" + id + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", fullUrl='" + fullUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GifItem gifItem = (GifItem) o;

        if (id != null ? !id.equals(gifItem.id) : gifItem.id != null) return false;
        if (previewUrl != null ? !previewUrl.equals(gifItem.previewUrl) : gifItem.previewUrl != null)
            return false;
        return fullUrl != null ? fullUrl.equals(gifItem.fullUrl) : gifItem.fullUrl == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the multiplier 31, so items that are equal
        // always share a hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (previewUrl != null ? previewUrl.hashCode() : 0);
        result = 31 * result + (fullUrl != null ? fullUrl.hashCode() : 0);
        return result;
    }

    public String getId() {
        return id;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

}
