/*
 * Holds a text item of the canvas: its text, one entry per word, the quote style, layout settings
 * and an optional colour animation, all as public fields, with the computed size getters kept out
 * of Firestore mapping by @Exclude. setTextAndWords keeps words in step with text. bindView copies
 * every setting onto a TextView and hands fonts, spans, shadow, stroke and animation to
 * TextStyles. clone, equals and hashCode must cover the same fields; a word's identity is its
 * SingleWord id, and equals also compares each word's text and style.
 */
package com.cyrolia.spruchfeder.pojo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.Exclude;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.TextStyles;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Canvas item showing a text. The text is split into words, and each word may carry its own style
 * over the quote style.
 */
public class ModifyableQuote extends Modifyable {

    /**
     * bindView maps each value to a horizontal gravity and always centres the text vertically.
     */
    public enum GRAVITY {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Empty rather than null by default; set it through setTextAndWords so that words stays in
     * step.
     */
    public String text = "";
    /**
     * One entry per word of text, in the order TextStyles.forEachWord finds them.
     */
    public List<SingleWord> words = new ArrayList<>();
    /**
     * Never null after construction, because the constructor applies the default style; bindView
     * and clone dereference it without a check.
     */
    public Style style;
    /**
     * null means no animation.
     */
    public Animation animation;
    /**
     * Integer.MIN_VALUE means no background colour.
     */
    public int backgroundColor;
    /**
     * Line spacing multiplier.
     */
    public float spacing;
    /**
     * Must not be null when bound: bindView switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    public GRAVITY gravity;

    /**
     * Every field gets a value here, so a quote built with no arguments can be bound without null
     * checks on style or gravity.
     */
    public ModifyableQuote() {
        applyDefaultSettings();
    }

    /**
     * Settings of a new quote: the default style, no background colour and no animation, single
     * line spacing, centred text.
     */
    public void applyDefaultSettings() {
        applyDefaultStyle();
        animation = null;
        // Because of this sentinel, the single ARGB value equal to Integer.MIN_VALUE can never be
        // kept as a real background colour.
        backgroundColor = Integer.MIN_VALUE;
        spacing = 1f;
        gravity = GRAVITY.CENTER;
    }

    public void applyDefaultStyle() {
        // Replaces the Style object instead of resetting its fields, so any other holder of the
        // old instance is left as it was.
        style = new Style();
    }

    public String getText() {
        return text;
    }

    /**
     * Splits text into words. A word that is still in the text keeps its id and style (each old
     * word is taken once, first match first); every other word is new, with a new id.
     */
    public void setTextAndWords(String text) {
        // Works on a copy so that matched entries can be removed, which makes each old word usable
        // once and leaves words untouched until the split is done.
        final List<SingleWord> oldWords = new ArrayList<>(words);
        final List<SingleWord> newWords = new ArrayList<>();
        // Example: old words "to"(id1), "be"(id2), "to"(id3) with new text "to be or" give
        // "to"(id1), "be"(id2) and "or" with a new id, and id3 is dropped. Matching is exact
        // String.equals, so a change of letter case makes a new word with no style.
        TextStyles.forEachWord(text, (word, i, start, end) -> {
            SingleWord singleWord = null;
            for (int j = 0; j < oldWords.size(); j++) {
                if (word.equals(oldWords.get(j).word)) {
                    singleWord = oldWords.remove(j);
                    break;
                }
            }
            // A matched word keeps its SingleWord object, including its per-word style.
            newWords.add(singleWord != null ? singleWord : new SingleWord(word));
        });
        // text and words are assigned only after the whole split, so the two change together.
        this.text = text;
        this.words = newWords;
    }

    /**
     * Binds position and size, then text, word spans and style to a QuoteTextView or QuoteEditView.
     * Only a QuoteTextView gets the colour animation.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(style.textColor);
            TextStyles.applyFont(textView, style);
            TextStyles.applyDecoration(textView, style.typeface);
            // setLetterSpacing exists only from Lollipop on, so older devices show the default
            // letter spacing.
            if (FeatureFlags.isLollipopOrAbove()) {
                textView.setLetterSpacing(style.letterSpacing);
            }
            textView.setLineSpacing(0, spacing);
            switch (gravity) {
                case LEFT:
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;
                case RIGHT:
                    textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
            }
            // The sentinel maps to TRANSPARENT, which also clears a background left by an earlier
            // bind of a reused view.
            textView.setBackgroundColor(backgroundColor != Integer.MIN_VALUE ? backgroundColor : Color.TRANSPARENT);
            TextStyles.applyShadow(textView, this);
            TextStyles.applyStroke(textView, this);
            TextStyles.setSpannableText(textView, getText(), words);
            TextStyles.applyFontSettings(textView, style.fontSettings);
            if (view instanceof QuoteTextView) {
                // This is called with null as well when the quote has no animation.
                TextStyles.applyAnimation((QuoteTextView) view, animation);
            }
        }
    }

    /**
     * The size the quote was laid out at, or the default size while it has none.
     */
    @Override
    @Exclude
    public int getBasicWidth() {
        // A width of 0 or less counts as unset; @Exclude keeps this computed value out of
        // Firestore's object mapping.
        return position != null && position.width > 0 ? position.width : super.getBasicWidth();
    }

    @Override
    @Exclude
    public int getBasicHeight() {
        // Same rule as getBasicWidth, applied to height. The two checks are independent, so a
        // position can supply one size and fall back for the other.
        return position != null && position.height > 0 ? position.height : super.getBasicHeight();
    }

    @Override
    public boolean isAnimated() {
        // Depends only on whether an animation object is present, whatever its settings.
        return animation != null;
    }

    /**
     * Deep copy: position, style, words and animation are copied. The copied words get new ids, as
     * word ids are unique in a session.
     */
    @Override
    public ModifyableQuote clone() {
        try {
            // super.clone gives a shallow copy, so each mutable reference is replaced below; a
            // field left out here would be shared with the original.
            ModifyableQuote copy = (ModifyableQuote) super.clone();
            copy.style = style.clone();
            copy.animation = animation != null ? animation.clone() : null;
            // Because the words get new ids, a copy with any words never equals its source, and
            // words.indexOf cannot find the source's entries in it.
            copy.words = new ArrayList<>();
            for (SingleWord word : words) {
                SingleWord copyWord = new SingleWord(word.word);
                copyWord.style = word.style != null ? word.style.clone() : null;
                copy.words.add(copyWord);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception in an error, so callers of clone need no catch.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;

        ModifyableQuote that = (ModifyableQuote) o;

        if (backgroundColor != that.backgroundColor) return false;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Float.compare(that.spacing, spacing) != 0) return false;
        if (gravity != that.gravity) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (style != null ? !style.equals(that.style) : that.style != null) return false;
        if (animation != null ? !animation.equals(that.animation) : that.animation != null) return false;
        // Words are compared pairwise by position, so the same words in a different order make the
        // quotes unequal.
        if (words.size() != that.words.size()) return false;
        // SingleWord.equals matches ids only, so word text and style are compared here.
        for (int i = 0; i < words.size(); i++) {
            SingleWord word = words.get(i);
            SingleWord thatWord = that.words.get(i);
            if (!word.equals(thatWord)) return false;
            if (word.word != null ? !word.word.equals(thatWord.word) : thatWord.word != null) return false;
            if (word.style != null ? !word.style.equals(thatWord.style) : thatWord.style != null) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        // List.hashCode uses SingleWord.hashCode, which hashes ids only; this stays consistent
        // because equal quotes have equal word ids.
        result = 31 * result + words.hashCode();
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (animation != null ? animation.hashCode() : 0);
        result = 31 * result + backgroundColor;
        // -0.0f compares equal to +0.0f here, so both zeros hash to 0 while equals tells them
        // apart; unequal objects may share a hash, so this is allowed.
        result = 31 * result + (spacing != +0.0f ? Float.floatToIntBits(spacing) : 0);
        result = 31 * result + (gravity != null ? gravity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModifyableQuote{" +
                "id='" + id + '\'' +
                ", position=" + position +
                ", text='" + text + '\'' +
                ", style=" + style +
                ", words=" + words +
                '}';
    }

    /**
     * One word of the quote. A null style means the word is drawn with the quote style.
     */
    public static class SingleWord {
        /**
         * Set to a random UUID on creation, kept through setTextAndWords and replaced by clone.
         */
        public String id;
        public String word;
        public Style style;

        /**
         * Leaves id, word and style null; a word built this way equals only other words whose id
         * is null.
         */
        public SingleWord() {
        }

        /**
         * A new word, with an id that is unique in every session.
         */
        public SingleWord(String word) {
            this.id = UUID.randomUUID().toString();
            this.word = word;
        }

        /**
         * A word is the same word as long as its id is the same, whatever its text and style, so
         * words.indexOf finds a word's entry in another copy of its quote.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SingleWord that = (SingleWord) o;

            return id != null ? id.equals(that.id) : that.id == null;
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "SingleWord{" +
                    "id='" + id + '\'' +
                    ", word='" + word + '\'' +
                    ", style=" + style +
                    '}';
        }
    }

    /**
     * Colour animation of the text, run by TextColorAnimator. The defaults are those that
     * AnimationFragment gives a new KNIGHT_RIDER animation.
     */
    public static class Animation implements Cloneable {

        public enum ANIM_TYPE {
            KNIGHT_RIDER,
            STEP,
            FADE,
            SPECIAL,
            FADE_IN
        }

        public ANIM_TYPE type = ANIM_TYPE.KNIGHT_RIDER;
        /**
         * Colour the animation moves the characters to.
         */
        public int color = Color.RED;
        public long duration = 1000;
        /**
         * Start offset in ms.
         */
        public long timeout = 500;
        /**
         * Repeat count; -1 repeats forever.
         */
        public int repeat = -1;
        /**
         * android.view.animation.Animation.RESTART (1) or REVERSE (2).
         */
        public int repeatMode = android.view.animation.Animation.RESTART;
        /**
         * Characters start fully transparent.
         */
        public boolean transparent;

        public ANIM_TYPE getType() {
            return type;
        }

        public void setType(ANIM_TYPE type) {
            this.type = type;
        }

        public int getColor() {
            return color;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public int getRepeat() {
            return repeat;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public int getRepeatMode() {
            return repeatMode;
        }

        public void setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
        }

        public boolean isTransparent() {
            return transparent;
        }

        public void setTransparent(boolean transparent) {
            this.transparent = transparent;
        }

        @Override
        public Animation clone() {
            try {
                return (Animation) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Animation that = (Animation) o;

            // equals and hashCode cover the same seven fields; a new field has to be added to
            // both.
            if (color != that.color) return false;
            if (duration != that.duration) return false;
            if (timeout != that.timeout) return false;
            if (repeat != that.repeat) return false;
            if (repeatMode != that.repeatMode) return false;
            if (transparent != that.transparent) return false;
            return type == that.type;
        }

        @Override
        public int hashCode() {
            int result = type != null ? type.hashCode() : 0;
            result = 31 * result + color;
            // Folds the long into an int by XOR of its high and low halves, the same way
            // Long.hashCode does.
            result = 31 * result + (int) (duration ^ (duration >>> 32));
            result = 31 * result + (int) (timeout ^ (timeout >>> 32));
            result = 31 * result + repeat;
            result = 31 * result + repeatMode;
            result = 31 * result + (transparent ? 1 : 0);
            return result;
        }
    }
}
