/*
 * Displays text cut to a limit with a clickable label after it, and toggles between the cut and
 * the full text when that label is tapped. Trim mode 1 cuts by character count; mode 0 cuts at the
 * end of a chosen line, which is only known after layout, so a one-shot global layout listener
 * records that offset and rebuilds. Every rebuild runs updateText, applyTrimMode, then
 * getCollapsedText or getExpandedText, which attach the single ToggleSpan to the appended label,
 * and the collapsed flag flipped by that span picks the form.
 */
package com.zenmeza.neihan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenmeza.neihan.R;

public class ReadMoreTextView extends TextView {
    // Default length of trimmed TextView.
    private static final int DEFAULT_TRIM_LENGTH = 240;

    // Default Ellipsize Text.
    private static final String ELLIPSIZE = "... ";

    // Declaring Variables.
    private CharSequence trimExpandedText;
    private CharSequence trimCollapsedText;
    /**
     * The text as given to setText, never the trimmed form shown on screen.
     */
    private CharSequence sourceText;
    private BufferType bufferType;
    private boolean appendExpandedText;
    private boolean collapsed = true;
    private int trimLength;
    private int colorClickableText;
    private int trimLines;
    /**
     * End offset of the trim line in mode 0: 0 before it is measured, -1 when the text has fewer
     * lines than trimLines, which applyTrimMode treats as no trimming.
     */
    private int trimEndOffset;
    private int trimMode;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Assign Values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        trimLength = typedArray.getInt(R.styleable.ReadMoreTextView_trimLength, DEFAULT_TRIM_LENGTH);
        int readMoreResourceId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, R.string.read_more);
        int readLessResourceId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, R.string.read_less);
        trimCollapsedText = getResources().getString(readMoreResourceId);
        trimExpandedText = getResources().getString(readLessResourceId);
        trimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, 3);
        colorClickableText = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText, ContextCompat.getColor(context, R.color.accent));
        appendExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, true);
        trimMode = typedArray.getInt(R.styleable.ReadMoreTextView_trimMode, 0);
        typedArray.recycle();

        // Created before updateText, since in mode 1 a long text is trimmed at once and
        // getCollapsedText attaches this span.
        toggleSpan = new ToggleSpan();
        // register a callback to be invoked when the text is loaded
        registerLayoutListener();

        // initial text to ui
        updateText();
    }

    private void updateText() {
        // super.setText bypasses the override below, which would otherwise store the trimmed text
        // as the new source and reset the offset.
        super.setText(getDisplayableText(), bufferType);
        // for setting onClick to specific part of text view
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence getDisplayableText() {
        return applyTrimMode(sourceText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        sourceText = text;
        bufferType = type;
        // An offset measured for an earlier text is dropped; a new layout measures this one, even
        // when the text keeps the old height.
        if (trimEndOffset != 0) {
            trimEndOffset = 0;
            registerLayoutListener();
            requestLayout();
        }
        updateText();
    }

    private CharSequence applyTrimMode(CharSequence source) {
        CharSequence dest = source;
        if (trimMode == 1) {
            if (source != null && source.length() > trimLength) {
                if (collapsed) {
                    dest = getCollapsedText();
                } else {
                    dest = getExpandedText();

                }
            }
        } else if (trimMode == 0) {
            // Mode 0 trims only after a measurement found enough lines; before the first layout,
            // or at -1, the source is shown unchanged.
            if (source != null && trimEndOffset > 0) {
                if (collapsed) {
                    dest = getCollapsedText();
                } else {
                    dest = getExpandedText();
                }
            }
        }
        return dest;
    }

    private CharSequence getCollapsedText() {
        int trimEndIndex = sourceText.length();
        switch (trimMode) {
            case 0:
                // This leaves room for the suffix inside the kept lines: offset 120 with "... "
                // (4) plus a 9-character label keeps 120 - 14 = 106 characters. Lines too short for
                // the suffix keep trimLength + 1 characters, or the whole text when it is shorter.
                trimEndIndex = trimEndOffset - (ELLIPSIZE.length() + trimCollapsedText.length() + 1);
                if (trimEndIndex < 0) {
                    trimEndIndex = Math.min(trimLength + 1, sourceText.length());
                }
                break;
            case 1:
                // Mode 1 keeps trimLength + 1 characters, e.g. 241 for the default 240;
                // applyTrimMode only gets here when the text is longer than trimLength, so the
                // index stays in range.
                trimEndIndex = trimLength + 1;
                break;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceText, 0, trimEndIndex)
                .append(ELLIPSIZE)
                .append(trimCollapsedText);

        return appendLinkSpan(ssb, trimCollapsedText);
    }

    private CharSequence getExpandedText() {
        // The expanded label is appended with no separator; when it is turned off the plain source
        // is returned with no span, leaving nothing to tap to collapse again.
        if (appendExpandedText) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(sourceText, 0, sourceText.length())
                    .append(trimExpandedText);
            return appendLinkSpan(ssb, trimExpandedText);
        } else {
            return sourceText;
        }
    }

    private CharSequence appendLinkSpan(SpannableStringBuilder ssb, CharSequence clickableSuffix) {
        // The span covers the last clickableSuffix.length() characters, which is the label just
        // appended; the same ToggleSpan instance is reused on every rebuild.
        ssb.setSpan(
                toggleSpan,
                ssb.length() - clickableSuffix.length(),
                ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Rebuilds at once; the color, label and mode setters below only store the value, which
        // shows at the next rebuild.
        updateText();
    }

    public void setColorClickableText(int colorClickableText) {
        this.colorClickableText = colorClickableText;
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
    }

    public void setTrimMode(int trimMode) {
        // Only assigns; the layout listener is registered only where trimMode is 0 at that moment,
        // in the constructor or when setText drops a measured offset.
        this.trimMode = trimMode;
    }

    /**
     * Only computeTrimLineEnd reads this, and it runs once for each text, after its first layout.
     */
    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }


    private ToggleSpan toggleSpan;

    public void setShowTrimExpandedText(boolean showTrimExpandedText) {
        this.appendExpandedText = showTrimExpandedText;
        updateText();
    }

    /**
     * Switches between the trimmed and the full text when clicked.
     */
    private class ToggleSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Flips the state read by applyTrimMode and rebuilds; the offset is kept, so no new
            // layout measurement is needed.
            collapsed = !collapsed;
            updateText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without the super call colors the label but leaves out the default
            // underline.
            ds.setColor(colorClickableText);
        }
    }

    private void computeTrimLineEnd() {
        try {
            // trimLines 0 keeps the first line, the same as 1. Example: trimLines 3 on text laid
            // out in five lines sets the offset to the end of the third line; with two lines it
            // becomes -1.
            if (trimLines == 0) {
                trimEndOffset = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() >= trimLines) {
                trimEndOffset = getLayout().getLineEnd(trimLines - 1);
            } else {
                trimEndOffset = -1;
            }
        } catch (Exception ex) {
            // Any exception, such as one from a layout not yet built, is only printed and leaves
            // the previous offset in place.
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void registerLayoutListener() {
        if (trimMode == 0) {
            // The listener removes itself first, so the offset comes from the first layout after a
            // text is set and the relayout caused by updateText does not run it again.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        observer.removeOnGlobalLayoutListener(this);
                    } else {
                        observer.removeGlobalOnLayoutListener(this);
                    }
                    computeTrimLineEnd();
                    updateText();
                }
            });
        }
    }
}
