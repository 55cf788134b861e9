/*
 * Holds every text attribute of a quote or of one word: colours, a downloadable font name, one
 * typeface choice, one font setting, a size factor, shadow, outline and letter spacing. The
 * STATE_* arrays give each TYPEFACE and FONT_SETTINGS value an image state for the buttons that
 * pick it. clone is a full copy because all fields are primitives, enums or a String. equals,
 * hashCode and clone must keep covering the same fields.
 */
package com.cyrolia.spruchfeder.pojo;

import android.graphics.Color;

import com.cyrolia.spruchfeder.R;

/**
 * Text style of a quote, or of a single word that overrides its quote. shadowColor is also the
 * outline colour.
 */
public class Style implements Cloneable {

    /**
     * Holds one value at a time, so bold together with italic or underline cannot be expressed.
     */
    public enum TYPEFACE {
        NORMAL,
        BOLD,
        ITALIC,
        UNDERLINE,
        STRIKE
    }

    public enum FONT_SETTINGS {
        NORMAL,
        CAPITAL,
        SMALL_CAPITAL
    }

    /**
     * Image states of the typeface and font-settings buttons. Exactly one state is positive and the
     * others are negated, so a state selector matches one image only.
     */
    public static final int[] STATE_STYLE_NORMAL = {
            R.attr.state_normal, -R.attr.state_bold, -R.attr.state_italic, -R.attr.state_underline, -R.attr.state_strike
    };
    /**
     * Follows the same pattern with bold positive. A new TYPEFACE value needs a new state
     * attribute, a new array, and a negated entry for that attribute in every existing array;
     * otherwise two selector items could match.
     */
    public static final int[] STATE_STYLE_BOLD = {
            -R.attr.state_normal, R.attr.state_bold, -R.attr.state_italic, -R.attr.state_underline, -R.attr.state_strike
    };
    public static final int[] STATE_STYLE_ITALIC = {
            -R.attr.state_normal, -R.attr.state_bold, R.attr.state_italic, -R.attr.state_underline, -R.attr.state_strike
    };
    public static final int[] STATE_STYLE_UNDERLINE = {
            -R.attr.state_normal, -R.attr.state_bold, -R.attr.state_italic, R.attr.state_underline, -R.attr.state_strike
    };
    public static final int[] STATE_STYLE_STRIKE = {
            -R.attr.state_normal, -R.attr.state_bold, -R.attr.state_italic, -R.attr.state_underline, R.attr.state_strike
    };
    /**
     * The font-setting arrays use their own three attributes, independent of the typeface
     * attributes.
     */
    public static final int[] STATE_FONT_SETTINGS_NORMAL = {
            R.attr.state_font_normal, -R.attr.state_font_capital, -R.attr.state_font_small_capital
    };
    public static final int[] STATE_FONT_SETTINGS_CAPITAL = {
            -R.attr.state_font_normal, R.attr.state_font_capital, -R.attr.state_font_small_capital
    };
    public static final int[] STATE_FONT_SETTINGS_SMALL_CAPITAL = {
            -R.attr.state_font_normal, -R.attr.state_font_capital, R.attr.state_font_small_capital
    };

    public int textColor = Color.WHITE;
    /**
     * Family name of a downloadable font. null is the default typeface.
     */
    public String textFont;
    /**
     * Not null by default, though equals and hashCode still tolerate null.
     */
    public TYPEFACE typeface = TYPEFACE.NORMAL;
    public FONT_SETTINGS fontSettings = FONT_SETTINGS.NORMAL;
    /**
     * Multiplies the view's text size for a word, e.g. 1.2 draws it 20% larger.
     */
    public float textSizeFactor = 1f;
    public int shadowColor = Color.BLACK;
    /**
     * Shadow radius and outline width in px, 0..100. 0 draws none.
     */
    public int shadowSize;
    public int strokeSize;
    /**
     * In ems, -0.2..0.3.
     */
    public float letterSpacing;

    @Override
    public Style clone() {
        try {
            // Since no field is a mutable object, the shallow copy shares nothing that can change.
            return (Style) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Style that = (Style) o;

        if (textColor != that.textColor) return false;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Float.compare(that.textSizeFactor, textSizeFactor) != 0) return false;
        if (shadowColor != that.shadowColor) return false;
        if (shadowSize != that.shadowSize) return false;
        if (strokeSize != that.strokeSize) return false;
        if (Float.compare(that.letterSpacing, letterSpacing) != 0) return false;
        // A null font and a named font are unequal; two null fonts are equal.
        if (textFont != null ? !textFont.equals(that.textFont) : that.textFont != null) return false;
        if (typeface != that.typeface) return false;
        return fontSettings == that.fontSettings;
    }

    @Override
    public int hashCode() {
        int result = textColor;
        result = 31 * result + (textFont != null ? textFont.hashCode() : 0);
        result = 31 * result + (typeface != null ? typeface.hashCode() : 0);
        result = 31 * result + (fontSettings != null ? fontSettings.hashCode() : 0);
        // Both zeros hash to 0 here, while equals separates them; this is allowed, since unequal
        // objects may share a hash.
        result = 31 * result + (textSizeFactor != +0.0f ? Float.floatToIntBits(textSizeFactor) : 0);
        result = 31 * result + shadowColor;
        result = 31 * result + shadowSize;
        result = 31 * result + strokeSize;
        result = 31 * result + (letterSpacing != +0.0f ? Float.floatToIntBits(letterSpacing) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Style{" +
                "textColor=" + textColor +
                ", textFont='" + textFont + '\'' +
                ", typeface=" + typeface +
                ", fontSettings=" + fontSettings +
                ", textSizeFactor=" + textSizeFactor +
                ", shadowColor=" + shadowColor +
                ", shadowSize=" + shadowSize +
                ", strokeSize=" + strokeSize +
                ", letterSpacing=" + letterSpacing +
                '}';
    }
}
