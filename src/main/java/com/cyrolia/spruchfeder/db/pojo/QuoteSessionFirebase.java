/*
 * Extends QuoteSession with profile and sharing fields, a usage record and a ContentLists form of
 * the objects for storage. The copying constructor fills content from the session's objects
 * through ContentConverter. After loading, generate turns content back into modifyableObjects.
 */
package com.cyrolia.spruchfeder.db.pojo;

import com.google.firebase.firestore.Exclude;
import com.cyrolia.spruchfeder.db.ContentConverter;
import com.cyrolia.spruchfeder.pojo.Usage;

public class QuoteSessionFirebase extends QuoteSession {
    public String av;
    public Usage usage;
    public ContentLists content;
    public String previewUrl;
    public String userid;
    public String avatar;
    public String name;

    @Override
    public String toString() {
        return "QuoteSessionFirebase{" +
                "content=" + content +
                ", previewUrl='" + previewUrl + '\'' +
                ", userid='" + userid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Fields are assigned by reference, so the object list and background are shared with the
     * source session. The id is not copied, and usage starts at zero.
     */
    public QuoteSessionFirebase(QuoteSession quote) {
        this.av = "1.06";
        this.modifyableObjects = quote.modifyableObjects;
        this.bg = quote.bg;
        this.width = quote.width;
        this.height = quote.height;
        this.created = quote.created;
        this.hl = quote.hl;
        usage = new Usage(0);
        content = ContentConverter.toContentLists(modifyableObjects);
    }

    /**
     * No-argument constructor, needed when Firestore maps a document into this class.
     */
    public QuoteSessionFirebase() {
    }

    /**
     * Rebuilds modifyableObjects from content and then clears content, so a second call leaves the
     * list untouched; returns this for chaining.
     */
    @Exclude
    public QuoteSessionFirebase generate() {
        if(content!=null){
            modifyableObjects = ContentConverter.toModifyables(content);
            content = null;
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public ContentLists getContent() {
        return content;
    }

    public void setContent(ContentLists content) {
        this.content = content;
    }
}
