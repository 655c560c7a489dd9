/*
 * Each row reuses or inflates a CheckedTextView and checks it from the default SharedPreferences
 * boolean stored under the category name. It then clears any old icon and asynchronously loads the
 * category's marker icon from a URL found through the app config.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Rows of the map layers dialog: one checkable row per venue category, checked when the category
 * preference (default true) shows its markers, with the category's marker icon from the
 * amenities feed beside it.
 */
public class MapLayersAdapter extends ArrayAdapter<String> {
    /**
     * May be null, in which case rows get no icons.
     */
    private final SLAppState mAppState;

    public MapLayersAdapter(Context context, SLAppState appState) {
        super(context, R.layout.view_map_layer_item);
        mAppState = appState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.view_map_layer_item, parent, false));
        String category = getItem(position);
        row.setText(category);
        // The key is the category text itself; a category with no stored value shows as checked.
        row.setChecked(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(category, true));
        // Clearing first keeps a recycled row from showing the previous category's icon.
        row.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        loadIcon(row, category);
        return row;
    }

    private void loadIcon(final CheckedTextView row, String category) {
        if (mAppState == null || TextUtils.isEmpty(category)) {
            return;
        }
        // Example: "Food Court" gives "ic_map_marker_food_court" and "First-Aid" gives
        // "ic_map_marker_first_aid"; lowercasing uses the default locale.
        String iconName = "ic_map_marker_" + category.toLowerCase().replaceAll(" ", "_").replaceAll("-", "_");
        String url = mAppState.getAppConfigManager().getFeedUrlBySectionId("amenities", "amenity", iconName);
        // With no URL the row stays without an icon.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap becomes the row's left drawable.
                row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(row.getResources(), bitmap), null, null, null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso holds targets weakly; the row keeps this one alive until it is rebound.
        row.setTag(target);
        Picasso.with(getContext()).load(url).into(target);
    }
}
