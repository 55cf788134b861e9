/*
 * Holds one editable quote design: an ordered list of modifyable objects, a background, the canvas
 * size the objects were laid out for, a creation time and a language code. Objects enter through
 * addModifyable, which gives each a numeric string id unique within the list. They are later
 * looked up or removed by that id, or by the id of a single word inside a quote. transform
 * rescales every object's position when the canvas size changes and then stores the new size, so
 * positions stay relative to width and height.
 */
package com.cyrolia.spruchfeder.db.pojo;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.cyrolia.spruchfeder.util.ObjectUtil;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells Firestore to skip document properties that have no matching member when mapping a document
 * into this class.
 */
@IgnoreExtraProperties
public class QuoteSession {
    public static final String QUOTES_FIELD = "objects";
    public static final String BACKGROUND_FIELD = "bg";
    public static final String CREATED_FIELD = "created";
    public static final String WIDHT_FIELD = "width";
    public static final String HEIGHT_FIELD = "height";
    public static final String ID_FIELD = "id";
    public static final String LANGUAGE_FIELD = "hl";

    /**
     * Excluded from Firestore data; null means no id has been assigned yet, which getId reports as
     * -1.
     */
    public
    @Exclude
    Integer id = null;

    /**
     * Excluded from Firestore data, so the objects are not written through this field.
     */
    public
    @Exclude
    List<Modifyable> modifyableObjects = new ArrayList<>();
    public Background bg = new Background();
    public long created = -1L;
    public int width = -1;
    public int height = -1;
    /**
     * Defaults to the device locale's language code at the time the session is constructed.
     */
    public String hl = Locale.getDefault().getLanguage();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuoteSession that = (QuoteSession) o;

        // Every field takes part, including the object list and the background, so two sessions
        // are equal only when their objects match element by element in the same order.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (created != that.created) return false;
        if (width != that.width) return false;
        if (height != that.height) return false;
        if (modifyableObjects != null ? !modifyableObjects.equals(that.modifyableObjects) : that.modifyableObjects != null)
            return false;
        if (bg != null ? !bg.equals(that.bg) : that.bg != null) return false;
        return hl != null ? hl.equals(that.hl) : that.hl == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (modifyableObjects != null ? modifyableObjects.hashCode() : 0);
        result = 31 * result + (bg != null ? bg.hashCode() : 0);
        // Folds the 64-bit time into an int by xoring its high and low halves.
        result = 31 * result + (int) (created ^ (created >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (hl != null ? hl.hashCode() : 0);
        return result;
    }

    @Exclude
    public int getId() {
        if (id != null) {
            return id;
        } else {
            return -1;
        }
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Counts objects of any kind, not only quotes.
     */
    public boolean hasQuote() {
        return modifyableObjects != null && modifyableObjects.size() > 0;
    }

    /**
     * Returns true as soon as any object reports that it is animated. Unlike the find methods, it
     * does not check the list for null.
     */
    @Exclude
    public boolean isAnimated() {
        for (int i = 0; i < modifyableObjects.size(); i++) {
            Modifyable modifyableObject = modifyableObjects.get(i);
            if (modifyableObject.isAnimated()) {
                return modifyableObject.isAnimated();
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "QuoteSession{" +
                "id=" + id +
                ", modifyableObjects=" + modifyableObjects +
                ", bg=" + bg +
                ", created=" + created +
                ", width=" + width +
                ", height=" + height +
                ", hl='" + hl + '\'' +
                '}';
    }

    public QuoteSession() {
    }

    /**
     * Looks only at ModifyableQuote entries, scanning each quote's words in order, and returns the
     * first quote holding a word with the given id. It returns null when the list or the id is
     * null, or when nothing matches.
     */
    public ModifyableQuote findQuoteContainsSingleWord(String singleId) {
        if (modifyableObjects == null || singleId == null) return null;
        for (int i = 0; i < modifyableObjects.size(); i++) {
            Modifyable o = modifyableObjects.get(i);
            if (o instanceof ModifyableQuote) {
                ModifyableQuote modifyableQuote = (ModifyableQuote) o;
                if (modifyableQuote != null && modifyableQuote.words != null) {
                    for (int j = 0; j < modifyableQuote.words.size(); j++) {
                        ModifyableQuote.SingleWord singleWord = modifyableQuote.words.get(j);
                        if (singleWord != null && ObjectUtil.equalsSafe(singleWord.id, singleId)) {
                            return modifyableQuote;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks the same path as findQuoteContainsSingleWord but returns the matching word instead of
     * the quote that holds it.
     */
    public ModifyableQuote.SingleWord findSingleWord(String singleId) {
        if (modifyableObjects == null || singleId == null) return null;
        for (int i = 0; i < modifyableObjects.size(); i++) {
            Modifyable o = modifyableObjects.get(i);
            if (o instanceof ModifyableQuote) {
                ModifyableQuote modifyableQuote = (ModifyableQuote) o;
                if (modifyableQuote != null && modifyableQuote.words != null) {
                    for (int j = 0; j < modifyableQuote.words.size(); j++) {
                        ModifyableQuote.SingleWord singleWord = modifyableQuote.words.get(j);
                        if (singleWord != null && ObjectUtil.equalsSafe(singleWord.id, singleId)) {
                            return singleWord;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches objects of any type by their own id and returns the first match.
     */
    public Modifyable findQuote(String quoteId) {
        if (modifyableObjects == null || quoteId == null) return null;
        for (int i = 0; i < modifyableObjects.size(); i++) {
            Modifyable q = modifyableObjects.get(i);
            if (q != null && ObjectUtil.equalsSafe(q.id, quoteId)) {
                return q;
            }
        }
        return null;
    }

    /**
     * Removes only the first object with the id, which shifts later objects down one place;
     * returns whether anything was removed.
     */
    public boolean deleteQuote(String quoteId) {
        if (modifyableObjects == null || quoteId == null) return false;
        for (int i = 0; i < modifyableObjects.size(); i++) {
            Modifyable q = modifyableObjects.get(i);
            if (q != null && ObjectUtil.equalsSafe(q.id, quoteId)) {
                modifyableObjects.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The id is generated before mod is added, so only the existing objects are checked for
     * clashes, and any id mod already carried is overwritten.
     */
    public void addModifyable(Modifyable mod) {
        if (modifyableObjects == null) modifyableObjects = new ArrayList<>();
        mod.id = generateQuoteId();
        modifyableObjects.add(mod);
    }

    public Background getBg() {
        return bg;
    }

    public void setBg(Background bg) {
        this.bg = bg;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getHl() {
        return hl;
    }

    public void setHl(String hl) {
        this.hl = hl;
    }

    /**
     * Joins the text of quote objects only, with one space between them and other objects skipped;
     * the result is an empty string when there are no quotes.
     */
    @Exclude
    public String getQuoteAsString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < modifyableObjects.size(); i++) {
            Modifyable object = modifyableObjects.get(i);
            if (object instanceof ModifyableQuote) {
                ModifyableQuote quote = (ModifyableQuote) object;
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(quote.getText());
            }
        }
        return sb.toString();
    }

    // Returns the first unused id starting at the highest numeric id present
    private String generateQuoteId() {
        // Ids that fail to parse are caught and ignored. For example, ids "2", "7" and "x" give
        // quoteMax 7; "7" is taken, so "8" is returned. An empty list gives "0".
        int quoteMax = 0;
        if (modifyableObjects != null) {
            for (int i = 0; i < modifyableObjects.size(); i++) {
                Modifyable modifyable = modifyableObjects.get(i);
                try {
                    quoteMax = Math.max(quoteMax, Integer.parseInt(modifyable.id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The search starts at quoteMax itself, which is normally taken already, and gives up
            // with null after 10000 candidates.
            for (int i = 0; i < 10000; i++) {
                int newId = quoteMax + i;
                String newIdString = String.valueOf(newId);
                if (!containsId(newIdString)) {
                    return newIdString;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Compares the candidate with the id of each non-null object in the list.
     */
    private boolean containsId(String newId) {
        for (int i = 0; i < modifyableObjects.size(); i++) {
            Modifyable modifyable = modifyableObjects.get(i);
            if (modifyable != null && ObjectUtil.equalsSafe(newId, modifyable.id)) {
                return true;
            }
        }
        return false;
    }

    public void transform(int w, int h) {
        // Without a positive stored size no scale factor can be formed, so positions are left as
        // they are. The new size is still stored below.
        if (width <= 0 || height <= 0) {
            timber.log.Timber.w("Quote session transform: no width or height");
        } else {
            double transformX = (double) w / (double) width;
            double transformY = (double) h / (double) height;
            timber.log.Timber.d("transform: " + transformX + " - " + transformY);
            if (modifyableObjects != null) {
                for (int i = 0; i < modifyableObjects.size(); i++) {
                    Modifyable modifyable = modifyableObjects.get(i);
                    if (modifyable != null && modifyable.position != null) {
                        // Each value is scaled and floored; for example, width 1000 to w 500 gives
                        // factor 0.5, and marginLeft 101 becomes floor(50.5) = 50.
                        modifyable.position.marginLeft = (int) Math.floor((double) modifyable.position.marginLeft * transformX);
                        modifyable.position.marginTop = (int) Math.floor((double) modifyable.position.marginTop * transformY);
                        modifyable.position.width = (int) Math.floor((double) modifyable.position.width * transformX);
                        modifyable.position.height = (int) Math.floor((double) modifyable.position.height * transformY);
                    }
                }
            }
        }
        // Runs in both branches, so the next transform scales from this size.
        width = w;
        height = h;
    }
}
