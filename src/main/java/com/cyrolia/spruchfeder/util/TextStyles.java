/*
 * Applies a quote's style to a TextView or to a TextPaint used for a single word: typeface style,
 * strike and underline, capitals, small caps, stroke, shadow, font and colour animation.
 * forEachWord splits text on whitespace and numbers the words. setSpannableText uses those numbers
 * to pair each word with its styled entry by index. The TextView and TextPaint versions keep the
 * same rules, so a word drawn on its own looks like the same word in the view.
 */
package com.cyrolia.spruchfeder.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.pojo.Style;
import com.cyrolia.spruchfeder.animation.TextColorAnimator;
import com.cyrolia.spruchfeder.fonts.FontManager;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import java.util.List;

public class TextStyles
{
    public interface WordCallback
    {
        void possibleWord(String word, int i, int start, int end);
    }

    /**
     * Trace for "a bc": the space at 1 emits ("a", 0, 0, 1) and sets start to 2. The last char 'c'
     * bumps i to 4 and emits ("bc", 1, 2, 4). Empty text emits nothing, and end is always
     * exclusive.
     */
    public static void forEachWord(String text, WordCallback callback)
    {
        int start = 0;
        int wordCounter = 0;

        for(int i=0; i<text.length();i++)
        {
            char c = text.charAt(i);

            boolean endOfSentence = (i==text.length()-1);
            boolean separator = c == ' ' || c == '\t' || c == '\n' || c == '\r';

            if(separator || endOfSentence)
            {
                // Stepping past a last character that is no separator makes end exclusive so that
                // character stays in the word. The loop then ends.
                if(endOfSentence && !separator)
                    i++;

                int end = i;
                int length = end-start;

                //possible word
                if(length > 0)
                {
                    // Runs of separators give zero-length spans, which are skipped without
                    // advancing the counter, so the index counts real words only.
                    callback.possibleWord(text.substring(start,end),wordCounter,start,end);
                    wordCounter++;
                }

                start = i+1;//skip space/tab
            }
        }
    }


    /**
     * Strike and underline are cleared on every call, so at most one of them stays set. STRIKE and
     * UNDERLINE leave the typeface alone, so an earlier bold stays bold. A null face throws
     * NullPointerException in the switch.
     */
    public static void applyDecoration(TextView textView, Style.TYPEFACE face)
    {
        //remove
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        switch(face) {
            case BOLD:
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                break;
            case ITALIC:
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                break;
            case NORMAL:
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                break;
            case STRIKE:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case UNDERLINE:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
        }
    }

    /**
     * The same rules as applyDecoration, for a paint. A paint has no style-aware setTypeface, so
     * applyTypefaceStyle does the styling.
     */
    public static void applyDecorationToPaint(TextPaint textPaint, Style.TYPEFACE face)
    {
        //remove
        textPaint.setFlags(textPaint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        textPaint.setFlags(textPaint.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        switch(face) {
            case BOLD:
                applyTypefaceStyle(textPaint,textPaint.getTypeface(), Typeface.BOLD);
                break;
            case ITALIC:
                applyTypefaceStyle(textPaint,textPaint.getTypeface(), Typeface.ITALIC);
                break;
            case NORMAL:
                applyTypefaceStyle(textPaint,Typeface.create(textPaint.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                break;
            case STRIKE:
                textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case UNDERLINE:
                textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
        }
    }

    /**
     * When the typeface has no real variant for the requested style, the missing bits are faked.
     * For example, style BOLD_ITALIC (3) on a family whose styled typeface reports only BOLD (1)
     * gives need = 2, so skew is set to -0.25 and fake bold stays off. A style of 0 or less turns
     * off all faking and sets the typeface as given.
     */
    public static void applyTypefaceStyle(TextPaint paint,Typeface typeface, int style)
    {
        if(style > 0) {
            // TODO check if we have font for specific style
            Typeface newTypeface = typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style);

            paint.setTypeface(newTypeface);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = newTypeface != null ? newTypeface.getStyle() : 0;
            int need = style & ~typefaceStyle;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            paint.setTypeface(typeface);
        }
    }

    /**
     * On Lollipop and later the feature settings are reset first, so only SMALL_CAPITAL leaves
     * "smcp" active. Before Lollipop SMALL_CAPITAL does nothing. For CAPITAL, an EditText gets an
     * AllCaps filter that replaces its existing filters. A plain TextView is uppercased once,
     * through toString, which drops any spans.
     */
    public static void applyFontSettings(TextView textView,Style.FONT_SETTINGS settings)
    {
        if(FeatureFlags.isLollipopOrAbove())
            textView.setFontFeatureSettings(null);

        switch(settings) {

            case CAPITAL:
                if(textView instanceof EditText) {
                    textView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                } else {
                    textView.setText(textView.getText().toString().toUpperCase());
                }
                break;
            case SMALL_CAPITAL:
                if(FeatureFlags.isLollipopOrAbove())
                    textView.setFontFeatureSettings("smcp");
                break;
        }
    }

    /**
     * CAPITAL changes singleWord.word in place, so the caller's word object holds the uppercase
     * text afterwards.
     */
    public static void applyFontSettingsToPaint(TextPaint textPaint,Style.FONT_SETTINGS settings,ModifyableQuote.SingleWord singleWord)
    {
        if(FeatureFlags.isLollipopOrAbove())
            textPaint.setFontFeatureSettings(null);

        switch(settings) {

            case CAPITAL:
                singleWord.word = singleWord.word.toUpperCase();
                break;
            case SMALL_CAPITAL:
                if(FeatureFlags.isLollipopOrAbove())
                    textPaint.setFontFeatureSettings("smcp");
                break;
        }
    }

    /**
     * Any running animation is stopped first, so a null animation, or a type outside the five
     * below, leaves the text static. STEP maps to ROUND_TRIP, FADE to FADE_ALL and SPECIAL to
     * KNIGHT_RIDER_IN. Only FADE_IN calls init before start. The animator is handed to the view
     * once it has started.
     */
    public static void applyAnimation(QuoteTextView textView,ModifyableQuote.Animation animation)
    {
        textView.stopAnimation();
        if (animation != null) {

            switch (animation.getType()) {
                case KNIGHT_RIDER:
                case STEP:
                case FADE:
                case SPECIAL:
                case FADE_IN:
                    TextColorAnimator textColorAnimator = new TextColorAnimator(textView, animation.getColor(), animation.isTransparent());
                    switch(animation.getType()) {
                        case KNIGHT_RIDER:
                            textColorAnimator.setStyle(TextColorAnimator.AnimationStyle.KNIGHT_RIDER);
                            break;
                        case STEP:
                            textColorAnimator.setStyle(TextColorAnimator.AnimationStyle.ROUND_TRIP);
                            break;
                        case FADE:
                            textColorAnimator.setStyle(TextColorAnimator.AnimationStyle.FADE_ALL);
                            break;
                        case SPECIAL:
                            textColorAnimator.setStyle(TextColorAnimator.AnimationStyle.KNIGHT_RIDER_IN);
                            break;
                        case FADE_IN:
                            textColorAnimator.setStyle(TextColorAnimator.AnimationStyle.FADE_IN);
                            textColorAnimator.init();
                            break;

                        default:
                            textColorAnimator.setStyle(TextColorAnimator.AnimationStyle.KNIGHT_RIDER);
                            break;
                    }

                    textColorAnimator.start(animation.getDuration(), animation.getTimeout(), animation.getRepeat(), animation.getRepeatMode());
                    textView.setColorSpanUtil(textColorAnimator);
                    break;
            }
        }
    }

    public static void setSpannableText(TextView textView, String text,List<ModifyableQuote.SingleWord> words)
    {
        // SPANNABLE lets getText be cast to Spannable below. LinkMovementMethod delivers taps to
        // clickable spans.
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable spannable = (Spannable) textView.getText();
        TextStyles.forEachWord(spannable.toString(),(word, i, start, end) -> {
            // Words pair with the list by position. "a bc" with a one-entry list gives "a" that
            // entry and "bc" null, so the list may be shorter than the text.
            ModifyableQuote.SingleWord quoteWord = i>=0 && i<words.size() ? words.get(i) : null;
            QuoteTextSpan clickableSpan = new QuoteTextSpan(word,quoteWord,start,end);

            spannable.setSpan(
                    clickableSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        });
    }

    /**
     * The stroke reuses the shadow colour. Views other than the two quote views are left
     * unchanged.
     */
    public static void applyStroke(TextView view, ModifyableQuote quote)
    {
        if(view instanceof QuoteTextView) {
            QuoteTextView textView = (QuoteTextView) view;

            textView.setStrokeColor(quote.style.shadowColor);
            textView.setStrokeSize(quote.style.strokeSize);
        } else if(view instanceof QuoteEditView) {
            QuoteEditView textView = (QuoteEditView) view;

            textView.setStrokeColor(quote.style.shadowColor);
            textView.setStrokeSize(quote.style.strokeSize);
        }
    }

    /**
     * A positive size becomes the blur radius with a fixed offset of (0.5, 1). A size of 0 or less
     * passes radius 0, which removes the shadow.
     */
    public static void applyShadow(TextView view, ModifyableQuote quote)
    {
        if(quote.style.shadowSize>0)
            view.setShadowLayer(quote.style.shadowSize, 0.5f, 1, quote.style.shadowColor);
        else
            view.setShadowLayer(0, 0.0f, 0.0f, quote.style.shadowColor);
    }

    /**
     * A font that is already loaded is set at once. Otherwise it is requested, and the callback
     * sets it on the view whenever it arrives, possibly after later style changes. A null textFont
     * puts back the default typeface.
     */
    public static void applyFont(TextView view,Style style)
    {
        if(style.textFont!=null) {
            Typeface fontTypeface = FontManager.getInstance().getTypeface(style.textFont);

            if(fontTypeface != null)
                view.setTypeface(fontTypeface);
            else
                //request font
                FontManager.getInstance().requestFont(style.textFont, new android.support.v4.provider.FontsContractCompat.FontRequestCallback(){
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        super.onTypefaceRetrieved(typeface);
                        view.setTypeface(typeface);
                    }
                });

            view.setText(view.getText());
        } else {
            view.setTypeface(null);
        }
    }
}
