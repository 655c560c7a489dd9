/*
 * Binds social posts into reusable rows. Each call first lets the BannerAdAdapter base bind the
 * row's banner for that position. It then copies author, text and image URLs from whichever of the
 * three post types the item is. Views whose value stays empty are hidden, so one row layout serves
 * all three post types.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.model.social.BaseSocialPost;
import com.elvaria.android.gameday.old_core.model.social.Facebook;
import com.elvaria.android.gameday.old_core.model.social.FacebookSocialPost;
import com.elvaria.android.gameday.old_core.model.social.Instagram;
import com.elvaria.android.gameday.old_core.model.social.InstagramSocialPost;
import com.elvaria.android.gameday.old_core.model.social.Social;
import com.elvaria.android.gameday.old_core.model.social.TwitterSocialPost;
import com.squareup.picasso.Picasso;

/**
 * Social stream rows (Twitter, Facebook and Instagram posts): author, age, text and picture, with
 * the stream's inline banners between them.
 */
public class GamedaySocialAdapter extends BannerAdAdapter<BaseSocialPost> {

    public GamedaySocialAdapter(Context context) {
        super(context, R.layout.view_social_post);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and stored as its tag, so recycled rows
        // reuse it.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.view_social_post, parent, false);
            holder = new ViewHolder();
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The banner is bound before the content on every call, recycled rows included.
        initBannerAdViews(row, holder);
        displayBannerAd(position, SHOW_FLEXIBLE_ADS);

        BaseSocialPost post = getItem(position);
        // All four start null, so a post of another type or with null data shows only its time.
        String author = null, text = null, imageUrl = null, profileImageUrl = null;
        if (post instanceof TwitterSocialPost && ((TwitterSocialPost) post).getData() != null) {
            Social data = ((TwitterSocialPost) post).getData();
            // Twitter author, e.g. user "Fans" with screen name "fans" gives "Fans @fans"; an
            // empty screen name gives just "Fans".
            author = TextUtils.isEmpty(data.getScreenName()) ? data.getUserName() : data.getUserName() + " @" + data.getScreenName();
            text = data.getText();
            imageUrl = data.getImageUrl();
            profileImageUrl = data.getProfileImageUrl();
        } else if (post instanceof FacebookSocialPost && ((FacebookSocialPost) post).getData() != null) {
            Facebook data = ((FacebookSocialPost) post).getData();
            author = data.getFromName();
            text = data.getMessage();
            imageUrl = data.getPictureUrl();
        } else if (post instanceof InstagramSocialPost && ((InstagramSocialPost) post).getData() != null) {
            Instagram data = ((InstagramSocialPost) post).getData();
            author = data.getUserName();
            text = data.getCaption();
            imageUrl = data.getImageUrl();
        }

        setText((TextView) row.findViewById(R.id.social_post_author), author);
        setText((TextView) row.findViewById(R.id.social_post_text), text);
        // The post date is parsed as ISO 8601 and formatted for display.
        setText((TextView) row.findViewById(R.id.social_post_time),
                SLUIDateUtil.formatTimeFromDate(getContext(), SLUIDateUtil.ISO_8601, post.getDate()));
        // Only Twitter posts set a profile image; for the other types this view is hidden.
        loadImage((ImageView) row.findViewById(R.id.social_post_profile_image), profileImageUrl);
        loadImage((ImageView) row.findViewById(R.id.social_post_image), imageUrl);
        return row;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view, so a recycled row shows no leftover field.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void loadImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            // The drawable is cleared so that a recycled row hides the previous post's image.
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(url).into(view);
        }
    }
}
