/*
 * Text view that shows an event's date, formatted with style attributes that the constructor reads
 * from StatusTextEventViewStyle. update picks one of three getEventDate overloads depending on
 * which formats are set, and can append a TBA suffix. It shows the view only when the final text
 * is non-empty.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

public class DateEventView extends TextView implements EventView {

    String mDateFormat;
    String mTbaFormat;
    String mTbaAppendText;

    public DateEventView(Context context) {
        this(context, null);
    }

    public DateEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evStatusTextEventViewStyle);
    }

    public DateEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reuses StatusTextEventViewStyle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusTextEventViewStyle,
                defStyle, 0);
        try {
            // Each of these strings is null when its attribute is not set in the style, and update
            // treats null the same as empty.
            mDateFormat = typedArray.getString(R.styleable.StatusTextEventViewStyle_dateFormat);
            mTbaFormat = typedArray.getString(R.styleable.StatusTextEventViewStyle_tbaFormat);
            mTbaAppendText = typedArray.getString(R.styleable.StatusTextEventViewStyle_tbaAppendText);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Hidden first, so a null wrapper or an empty result leaves the view GONE.
        setVisibility(View.GONE);
        if (eventWrapper != null) {
            String desc;
            // tbaFormat is used only together with dateFormat. With no dateFormat, the wrapper's
            // default date text is used and tbaFormat is ignored.
            if (TextUtils.isEmpty(mDateFormat)) {
                desc = eventWrapper.getEventDate(getContext());
            } else {
                if (TextUtils.isEmpty(mTbaFormat)) {
                    desc = eventWrapper.getEventDate(getContext(), mDateFormat);
                } else {
                    desc = eventWrapper.getEventDate(getContext(), mDateFormat, mTbaFormat);
                }
            }

            // The suffix is appended directly, with no separator, and only for events the wrapper
            // reports as TBA.
            if (!TextUtils.isEmpty(mTbaAppendText) && eventWrapper.isEventTBA()) {
                StringBuilder tbaDesc = new StringBuilder(desc);
                tbaDesc.append(mTbaAppendText);
                desc = tbaDesc.toString();
            }

            if (!TextUtils.isEmpty(desc)) {
                setText(desc);
                setVisibility(View.VISIBLE);
            }
        }
    }
}
