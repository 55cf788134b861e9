/*
 * Groups the images and quotes of a design into two separate typed lists, which ContentConverter
 * builds from and turns back into a session's mixed object list.
 */
package com.cyrolia.spruchfeder.db.pojo;

import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;

import java.util.ArrayList;
import java.util.List;

public class ContentLists {
    /**
     * Both lists start empty rather than null, but the setters replace the references as given.
     */
    public List<ModifyableImage> images = new ArrayList<>();
    public List<ModifyableQuote> quotes = new ArrayList<>();

    @Override
    public String toString() {
        return "ContentLists{" +
                "images=" + images +
                ", quotes=" + quotes +
                '}';
    }

    public ContentLists() {
    }

    public List<ModifyableImage> getImages() {
        return images;
    }

    public void setImages(List<ModifyableImage> images) {
        this.images = images;
    }

    public List<ModifyableQuote> getQuotes() {
        return quotes;
    }

    public void setQuotes(List<ModifyableQuote> quotes) {
        this.quotes = quotes;
    }
}
