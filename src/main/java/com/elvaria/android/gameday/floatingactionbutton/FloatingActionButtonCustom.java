/*
 * A styled Button that draws itself as a coloured circle, with a different colour when pressed,
 * built in code rather than from a drawable resource.
 */
package com.elvaria.android.gameday.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.elvaria.android.gameday.R;

/**
 * Round action button of the map's floating menus; its word comes from android:text.
 */
public class FloatingActionButtonCustom extends Button {

    public FloatingActionButtonCustom(Context context) {
        this(context, null);
    }

    public FloatingActionButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first matching
        // entry; the empty state set added last matches any state and serves as the default.
        background.addState(new int[]{android.R.attr.state_pressed}, circle(R.color.fab_pressed));
        background.addState(new int[0], circle(R.color.fab_normal));
        setBackground(background);
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.fab_text, null));
        setAllCaps(false);
    }

    /**
     * Builds a fresh oval on each call, so the two states never share one drawable.
     */
    private GradientDrawable circle(int colorResId) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ResourcesCompat.getColor(getResources(), colorResId, null));
        return circle;
    }
}
