/*
 * Holds one remembered font name with an id.
 */
package com.cyrolia.spruchfeder.db.pojo;

public class FontHistory {

    public int id;
    public String font;

    public FontHistory() {
    }

    public FontHistory(String font) {
        this.font = font;
    }

    @Override
    public String toString() {
        return "ColorHistory{" +
                "id=" + id +
                ", font=" + font +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality and the hash use only the font string, with null treated as a value, so entries
        // that differ only in id are equal; instanceof also accepts subclasses.
        if (!(o instanceof FontHistory)) return false;

        FontHistory that = (FontHistory) o;

        return font != null ? font.equals(that.font) : that.font == null;
    }

    @Override
    public int hashCode() {
        return font != null ? font.hashCode() : 0;
    }
}
