/*
 * Renders one sport entry of a navigation bar as an icon layered over a background image, both
 * inflated from view_sport. The selected flag and tint are fixed at construction: selected views
 * show a tinted background, others a nav_gray background with a tinted icon. A touch listener on
 * the background gives unselected views the selected look while pressed and restores it on release
 * or cancel. Click listeners are routed to that same background.
 */
package com.elvaria.android.gameday.old_core.navigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvaria.android.gameday.R;

public class SportView extends RelativeLayout implements View.OnTouchListener {
private ImageView mIcon;

private ImageView mBackground;

private boolean mSelected;

private int mTint;
private int mTransparent;

public SportView(Context context, boolean selected, int tint) {
super(context);
mSelected = selected;
mTint = tint;
mTransparent = ResourcesCompat.getColor(getResources(), R.color.nav_gray, null);
inflate(context, R.layout.view_sport, this);

mBackground = (ImageView) findViewById(R.id.sport_background);
mBackground.setColorFilter(mTint);
mBackground.setOnTouchListener(this);

mIcon = (ImageView) findViewById(R.id.sport_icon);

resetState();
}

private void resetState() {
if (mSelected) {
    mBackground.setColorFilter(mTint);
} else {
    mBackground.setColorFilter(mTransparent);
    mIcon.setColorFilter(mTint);
}
}

public ImageView getIcon() {
return mIcon;
}

@Override
public boolean onTouch(View view, MotionEvent motionEvent) {
boolean handled = false;

switch (motionEvent.getAction()) {
    case MotionEvent.ACTION_DOWN:
        // Selected views already show the pressed look, so only unselected ones change; clearing
        // the icon filter shows the drawable's own colors over the tinted background.
        if (!mSelected) {
            mBackground.setColorFilter(mTint);
            mIcon.setColorFilter(null);
        }
        break;

    case MotionEvent.ACTION_CANCEL:
        handled = clearTouchEvent();
        break;

    case MotionEvent.ACTION_UP:
        handled = clearTouchEvent();
        break;

    case MotionEvent.ACTION_OUTSIDE:
        handled = clearTouchEvent();
        break;

    case MotionEvent.ACTION_HOVER_EXIT:
        handled = clearTouchEvent();
        break;
}

return handled;
}

private boolean clearTouchEvent() {
if (!mSelected) {
    mBackground.setColorFilter(mTransparent);
    mIcon.setColorFilter(mTint);
}
// Always false, so the background's own touch handling still runs and the click listener forwarded
// by setOnClickListener still fires.
return false;
}

@Override
public void setOnClickListener(OnClickListener l) {
mBackground.setOnClickListener(l);
}

public void setIconImageDrawable(Drawable drawable) {
if (drawable != null) {
    mIcon.setImageDrawable(drawable);
    resetState();
    requestLayout();
}
}
}
