/*
 * Turns a font family name into a Google Fonts provider query string; for example, "Lobster" gives
 * "name=Lobster&weight=400&italic=0&besteffort=true".
 */
package com.cyrolia.spruchfeder.fonts;

/**
 * Builds the query for the Google Fonts provider: the family in its regular style, or the nearest
 * style the provider has.
 */
public class FontQueryBuilder {

    private final String familyName;

    public FontQueryBuilder(String familyName) {
        this.familyName = familyName;
    }

    public String build() {
        return "name=" + familyName + "&weight=400&italic=0&besteffort=true";
    }
}
