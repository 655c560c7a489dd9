package com.elvaria.android.gameday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Intro video that fills the whole space its layout gives it, whatever the clip's aspect ratio.
 */
public class SplashVideoView extends VideoView {

    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
