package com.elvaria.android.gameday.old_core.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.settings.Setting;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 *
 * SLSettingsListAdapter is the base SL implementation of the settings list adapter. Populates
 * settings from a list of available settings in the list.
 *
 */
public class SLSettingsListAdapter extends ArrayAdapter<Setting> {

    public SLSettingsListAdapter(Context context) {
        this(context, 0);
    }

    /**
     * The id is passed only to ArrayAdapter. getView inflates getLayoutResId() instead, so
     * override that method to change the row layout.
     */
    public SLSettingsListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled. A new row is inflated and stores its ViewHolder as the tag once; a
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null items and items with an empty title skip both title and image binding; a reused row
        // then hides what it showed for its previous item.
        if (getItem(position) != null && !TextUtils.isEmpty(
                getItem(position).getTitle())) {
            handleTitle(getItem(position), holder);
            handleImage(getItem(position), holder);
        } else {
            holder.settingsTitle.setVisibility(View.GONE);
            holder.settingsImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Called to handle the title of the item. By default, will populate the title field of the holder based
     * on the passed in setting's title field.
     *
     * @param setting Setting to populate.
     * @param holder View holder.
     */
    protected void handleTitle(Setting setting, ViewHolder holder) {

        if (setting == null || TextUtils.isEmpty(setting.getTitle())) {
            holder.settingsTitle.setVisibility(View.GONE);

        } else {
            holder.settingsTitle.setText(setting.getTitle());
            holder.settingsTitle.setVisibility(View.VISIBLE);
        }

    }
    
    /**
     * Unlike the Setting overload, an empty title or a null holder does nothing here, and the
     * title view is not hidden.
     */
    protected void handleTitle(String title, ViewHolder holder) {

        if (!TextUtils.isEmpty(title) && holder != null) {
            holder.settingsTitle.setText(title);
            holder.settingsTitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called to handle the image url of the item. By default, will populate the image view using Picasso.
     *
     * @param setting Setting to populate.
     * @param holder View holder.
     */
    protected void handleImage(Setting setting, final ViewHolder holder) {

        // Until Picasso reports back, the image view keeps its current visibility. It is shown on
        // success and hidden on failure.
        if (setting == null || TextUtils.isEmpty(setting.getImageUrl())) {
            holder.settingsImage.setVisibility(View.GONE);

        } else {
            Picasso.with(getContext()).load(setting.getImageUrl()).into(holder.settingsImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.settingsImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    holder.settingsImage.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Returns the layout resource id that should be used when inflating the settings row.
     * Override this to customize the row layout without creating a separate adapter implementation.
     *
     * @return int
     */
    protected int getLayoutResId() {
        return R.layout.view_settings_list_item;
    }

    /**
     * Inner class used to describe the view holder of the settings list row.
     */
    public class ViewHolder {

        public TextView settingsTitle;
        public ImageView settingsImage;

        /**
         * The inflated layout must contain R.id.text and R.id.image, because handleTitle and
         * handleImage dereference both fields.
         */
        public ViewHolder(View view) {
            settingsTitle = (TextView) view.findViewById(R.id.text);
            settingsImage = (ImageView) view.findViewById(R.id.image);
        }
    }
}
