/*
 * Clickable text span that draws one word of a quote in that word's own style: color, font,
 * decoration, font settings and a size factor relative to the surrounding text. The style is built
 * into a private TextPaint when the span is created. It is reapplied on every draw and merged onto
 * the paint the text layout passes in. A click hands the span to the QuoteTextView so it becomes
 * the selected word.
 */
package com.cyrolia.spruchfeder.util.spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrolia.spruchfeder.util.log.Logger;
import com.cyrolia.spruchfeder.fonts.FontManager;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.util.ObjectUtil;
import com.cyrolia.spruchfeder.util.TextStyles;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

public class QuoteTextSpan extends ClickableSpan {
    private String fontName;

    private Typeface typeface;
    private TextPaint paint;
    private final ModifyableQuote.SingleWord word;
    private final String wordText;
    private final int start;
    private final int end;

    public QuoteTextSpan(String wordText, ModifyableQuote.SingleWord word, int start, int end) {
        this.wordText = wordText;
        this.start = start;
        this.end = end;
        this.word = word;
        // A missing word, or text that differs from the word's text, is only logged. paint stays
        // null, so drawing is left unchanged.
        if (word == null || !ObjectUtil.equalsSafe(wordText, word.word)) {
            Logger.error("ERROR singleword " + word + " is not the same as: " + wordText);
        } else {
            applyStyle();
        }

    }

    @Override

    public void updateDrawState(TextPaint tp) {
        if (paint == null) {
            return;
        }
        // Order matters: the superclass sets the link color and underline, the copy takes them
        // over, and applyStyle then replaces the color with the word's own.
        super.updateDrawState(tp);

        paint.set(tp);
        applyStyle();
        // Scales from tp's size, which the copy above also holds, so the factor applies once per
        // draw. For example, 40 px with a factor of 1.5 gives 60 px.
        applyTextSize(tp);
        tp.set(paint);

    }

    public void applyStyle() {
        // A word without a style clears paint. Later draws then do nothing until applyStyle is
        // called again with a style present.
        if (word.style != null) {
            ensurePaint();
            applyColor(word.style.textColor);

            if (word.style.textFont != null) {
                applyFont(word.style.textFont);
            }

            if (word.style.typeface != null) {
                TextStyles.applyDecorationToPaint(paint, word.style.typeface);
            }
            if (word.style.fontSettings != null) {
                TextStyles.applyFontSettingsToPaint(paint, word.style.fontSettings, word);
            }
        } else {
            Logger.log("no specific style for word: " + word);
            paint = null;
        }
    }

    @Override
    public void onClick(View widget) {
        try {
            if (widget instanceof QuoteTextView) {
                ((QuoteTextView) widget).setLastSelectedWord(this);
                Logger.log("Word click not used for now... " + wordText);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private void applyFont(String fontName) {
        // Looks up the typeface only when the font name changes. A null lookup leaves the typeface
        // copied from the layout's paint.
        if (!ObjectUtil.equalsSafe(this.fontName, fontName)) {
            typeface = FontManager.getInstance().getTypeface(fontName);
            this.fontName = fontName;
        }
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }


    private void applyColor(int textColor) {
        paint.setColor(textColor);

    }


    private void ensurePaint() {
        if (paint == null) {
            paint = new TextPaint();
        }
    }

    private void applyTextSize(TextPaint tp) {
        paint.setTextSize(tp.getTextSize() * word.style.textSizeFactor);
    }

    @Override
    public CharacterStyle getUnderlying() {
        return super.getUnderlying();
    }

    public String getWordText() {
        return wordText;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public ModifyableQuote.SingleWord getWord() {
        return word;
    }

    @Override
    public String toString() {
        return "QuoteTextSpan{" +
                "modifyable='" + wordText + '\'' +
                ", textPaint=" + paint +
                ", start=" + start +
                ", end=" + end +
                ", style=" + word.style +
                '}';
    }
}
