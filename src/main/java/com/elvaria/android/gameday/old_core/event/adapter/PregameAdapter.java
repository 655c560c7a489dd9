package com.elvaria.android.gameday.old_core.event.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Pregame notes of an event detail list, one text row each; empty (no rows) until notes are
 * added. Rows are not clickable.
 */
public class PregameAdapter extends ArrayAdapter<String> {

    public PregameAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
