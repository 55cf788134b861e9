/*
 * Colors a TextView's text one character at a time. init swaps the text for a plain spannable copy
 * and puts a ColorSpan on each character that blends from a start color toward baseColor. The
 * start color comes from the word span at that character, or is transparent when fading in. The
 * Animation feeds its interpolated time to update, which hands it to the chosen style's apply
 * method to set every span's progress, then redraws the view. init reads the style, so FADE_IN
 * changes how init picks colors only on an init that runs after setStyle.
 */
package com.cyrolia.spruchfeder.animation;

import android.animation.ArgbEvaluator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;

import com.cyrolia.spruchfeder.util.log.Logger;

public class TextColorAnimator {

    private TextView textView;
    private Spannable spannable;
    /**
     * One span per character, index i covering characters i to i + 1; each init builds a new
     * array.
     */
    private ColorSpan[] spans;
    /**
     * End color of the spans; in fade-in mode with FADE_IN, init overwrites it per character, so
     * afterwards it holds the last character's color.
     */
    private int baseColor;
    private AnimationStyle style = AnimationStyle.KNIGHT_RIDER;
    /**
     * Only start assigns it, to true, so the styles run from progress 0 to 1.
     */
    private boolean forward = true;
    /**
     * Read only by attachListener; start sets its own duration right after, which replaces this
     * value.
     */
    private long duration = 500;
    /**
     * Progress lost per character of distance from the moving center; at 0.4 a highlight falls 1,
     * 0.6, 0.2, then below 0.
     */
    private float spacing = 0.4f;
    private Animation animation = null;
    /**
     * When true every span starts at color 0, fully transparent, so the text appears as progress
     * rises.
     */
    private final boolean fadeIn;

    public int getRepeatCount() {
        return animation.getRepeatCount();
    }

    public TextColorAnimator(final TextView textView, int baseColor, boolean fadeIn) {
        this.textView = textView;
        this.baseColor = baseColor;
        this.fadeIn = fadeIn;
        init();
    }

    /**
     * Each call makes a new Animation and new spans at progress 0, so a listener attached to the
     * previous Animation is not carried over.
     */
    public void init() {
        animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With forward false the style would run backwards, from progress 1 to 0.
                if (forward) {
                    update(interpolatedTime);
                } else {
                    update(1 - interpolatedTime);
                }
            }
        };
        // Must be read before setText below, which replaces the text and drops these word spans. A
        // copy, so that clearSpans keeps the words of a previous init's spans (FADE_IN inits twice).
        final Spannable originSpann = new SpannableString(textView.getText());
        clearSpans();

        // one color span per character, taking its color from the word span that covers it
        CharSequence text = textView.getText();
        // Setting a plain string with BufferType.SPANNABLE gives the view a fresh Spannable
        // without word spans, which the cast below relies on.
        textView.setText(text.toString(), TextView.BufferType.SPANNABLE);
        spannable = (Spannable) textView.getText();
        Logger.log("INIT COLOR SPAN UTIL: " + spannable);
        spans = new ColorSpan[text.length()];
        for (int i = 0; i < spans.length; i++) {
            // Defaults to the view's text color; a word span whose word has a style overrides it.
            int color = textView.getCurrentTextColor();
            QuoteTextSpan[] quoteTextSpans = originSpann.getSpans(i, i + 1, QuoteTextSpan.class);
            String wordText = null;
            ModifyableQuote.SingleWord singleWord = null;
            // Only the first word span found at the character is used.
            if (quoteTextSpans != null && quoteTextSpans.length > 0 && quoteTextSpans[0] != null) {
                QuoteTextSpan quoteTextSpan = quoteTextSpans[0];
                wordText = quoteTextSpan.getWordText();
                singleWord = quoteTextSpan.getWord();
                if (singleWord != null && singleWord.style != null) {
                    color = singleWord.style.textColor;
                }
            }

            // With FADE_IN the character's own color becomes the end color, so each character
            // fades from transparent to its own color; other styles fade from transparent to
            // baseColor.
            if (fadeIn) {
                if (getStyle() == AnimationStyle.FADE_IN) {
                    baseColor = color;
                }
                color = 0;
            }

            // Progress 0 shows color and progress 1 shows baseColor.
            spans[i] = new ColorSpan(wordText, singleWord, color, baseColor);
            spannable.setSpan(spans[i], i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void clearSpans() {
        // The first init has no spans yet, so there is nothing to remove.
        if (spans == null) {
            return;
        }
        try {
            for (int i = 0; i < spans.length; i++) {
                spannable.removeSpan(spans[i]);
            }
        } catch (Exception e) {
        }
    }

    private void applyStyle(float x) {
        switch (style) {
            case FADE_ALL:
                applyFadeAll(x);
                return;
            case ROUND_TRIP:
                applyRoundTrip(x);
                return;
            case KNIGHT_RIDER:
                applyKnightRider(x);
                return;
            case KNIGHT_RIDER_IN:
                applyKnightRiderIn(x);
                return;
            case FADE_IN:
                applyFadeIn(x);
                return;
            case ALL_IN:
                applyAllIn(x);
                return;
            default:
                return;
        }
    }

    /**
     * Duration and offset are in milliseconds; repeat and mode go to Animation.setRepeatCount and
     * setRepeatMode.
     */
    public void start(final long duration, final long offset, final int repeat, final int mode) {
        forward = true;
        // Runs before setDuration below because it sets the default duration, which the parameter
        // then replaces.
        attachListener();

        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setRepeatCount(repeat);
        animation.setRepeatMode(mode);
        textView.startAnimation(animation);
    }

    public void cancel() {
        animation.cancel();
    }

    private void attachListener() {
        animation.setDuration(duration);

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener removes itself, so each start() attaches a new one. Every style but
                // ALL_IN and FADE_IN goes back to progress 0, the start colors, while these two
                // keep their end state.
                animation.setAnimationListener(null);
                if (getStyle() != AnimationStyle.ALL_IN && getStyle() != AnimationStyle.FADE_IN) {
                    for (int i = 0; i < spans.length; i++) {
                        spans[i].setProgress(0);
                    }
                }

                textView.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        animation.setAnimationListener(listener);
    }

    // a highlight travels across the text; characters fade with their distance to it
    private void applyKnightRider(float x) {
        // The center, increase - 3, moves from -3 at x 0 to the text length at x 1, so the
        // highlight enters and leaves beyond the ends. With 10 characters and x 0.5 the center is
        // 3.5: characters 3 and 4 get 0.8, 2 and 5 get 0.4, 1 and 6 get 0, and the rest clamp to
        // 0.
        float increase = (spans.length + 3) * x;
        for (int i = 0; i < spans.length; i++) {
            final float process = 1 - Math.abs(i - (increase - 3)) * spacing;
            if (process < 0) {
                spans[i].setProgress(0);
            } else {
                spans[i].setProgress(process);
            }
        }
    }

    private void applyKnightRiderIn(float x) {
        // Uses the same moving center as applyKnightRider; progress below 0 is clamped to 0, as
        // the color evaluator only blends between 0 and 1.
        float increase = (spans.length + 3) * x;
        for (int i = 0; i < spans.length; i++) {
            final float process = Math.abs(i - (increase - 3)) * spacing;
            spans[i].setProgress(Math.max(0, 1 - process));
        }
    }

    private void applyFadeIn(float x) {
        float increase = (spans.length + 3) * x;
        for (int i = 0; i < spans.length; i++) {
            // Uses the signed distance, so characters behind the center go above 1 and clamp to
            // full progress while those ahead fall to 0. With 10 characters and x 0.5 (center
            // 3.5), characters 0 to 3 get 1, 4 gets 0.8, 5 gets 0.4 and the rest 0; at x 1 every
            // character is at 1.
            final float process = 1 - ((i - (increase - 3))) * spacing;
            if (process < 0) {
                spans[i].setProgress(0);
            } else if (process > 1) {
                spans[i].setProgress(1);
            } else {
                spans[i].setProgress(process);
            }
        }
    }

    // like the knight rider, but a character never loses progress it has reached
    private void applyAllIn(float x) {
        // Negative values are skipped and getProgress() returns the current progress, so progress
        // only rises.
        float increase = (spans.length + 3) * x;
        for (int i = 0; i < spans.length; i++) {
            final float process = 1 - Math.abs(i - (increase - 3)) * spacing;
            if (process < 0) {

            } else if (spans[i].getProgress() < process) {
                spans[i].setProgress(process);
            }
        }
    }

    private void applyRoundTrip(float x) {
        // At most one character is at progress 1. With 10 characters, x 0.34 rounds to 3 and
        // lights index 2; for x below 0.05 the index is -1 and nothing is lit.
        int index = Math.round(spans.length * x) - 1;
        for (int i = 0; i < spans.length; i++) {
            if (i != index) {
                spans[i].setProgress(0);
            } else {
                spans[i].setProgress(1);
            }
        }
    }

    private void applyFadeAll(float x) {
        for (int i = 0; i < spans.length; i++) {
            // Every character gets the same progress, so the whole text blends at once.
            spans[i].setProgress(x);
        }
    }

    public void update(float x) {
        applyStyle(x);
        // setProgress only stores a float, so the view must redraw for updateDrawState to pick up
        // the new colors.
        textView.invalidate();
    }

    public AnimationStyle getStyle() {
        return style;
    }

    public void setStyle(AnimationStyle style) {
        this.style = style;
    }

    public long getDuration() {
        return animation.getDuration();
    }

    public enum AnimationStyle {
        ROUND_TRIP,
        KNIGHT_RIDER,
        FADE_ALL,
        ALL_IN,
        KNIGHT_RIDER_IN,
        FADE_IN
    }

    /**
     * mStart and mEnd are colors, not text positions: the colors at progress 0 and 1. The
     * positions passed to the superclass are 0.
     */
    public static class ColorSpan extends QuoteTextSpan {
        private int mStart = 0;
        private int mEnd;
        private ArgbEvaluator mEvaluator;
        private float mProgress;

        public ColorSpan(String wordText, ModifyableQuote.SingleWord word, int start, int end) {
            super(wordText, word, 0, 0);
            mStart = start;
            mEnd = end;
            mProgress = 0;
            mEvaluator = new ArgbEvaluator();
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            super.updateDrawState(tp);
            // Set after super, so this color replaces whatever color the word span's drawing set.
            tp.setColor(currentColor());
        }

        // blends from the start color to the end color by the current progress
        private int currentColor() {
            // Alpha is interpolated linearly, so progress 0.5 from color 0 to an opaque color
            // gives about half alpha.
            return (Integer) mEvaluator.evaluate(mProgress, mStart, mEnd);
        }

        @Override
        public int getStart() {
            // Returns the start color, not a text index.
            return mStart;
        }

        public float getProgress() {
            return mProgress;
        }

        public void setProgress(float progress) {
            mProgress = progress;
        }

        @Override
        public String toString() {
            return "ColorSpan{" +
                    "mStart=" + mStart +
                    ", mEnd=" + mEnd +
                    ", mEvaluator=" + mEvaluator +
                    ", mProcess=" + mProgress +
                    ", color=" + currentColor()+
                    '}';
        }
    }
}
