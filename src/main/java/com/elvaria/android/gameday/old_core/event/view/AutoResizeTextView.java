/*
 * Refits the text size on every text change and every width change, starting from the size the
 * view had when it was built, which acts as the upper bound. Calls made before the first layout
 * see a width of 0, so the fit waits for onSizeChanged.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line text that shrinks its text size until the text fits the view's width, down to a
 * third of the styled size.
 */
public class AutoResizeTextView extends TextView {
    private float mMaxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            resizeText(w);
        }
    }

    private void resizeText(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || mMaxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // Steps down 1 px at a time: a 48 px maximum gives a floor of 16, so text that is too wide
        // at 48 shrinks until it fits or the size reaches 16.
        while (size > mMaxTextSize / 3 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // The size is set only when it changed, which avoids a needless relayout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
