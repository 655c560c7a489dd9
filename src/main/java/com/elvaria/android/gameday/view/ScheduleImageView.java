/*
 * A frame that inflates its own layout and loads a schedule image into it, showing a progress area
 * while the download runs. The URL is filled in from a template, and Picasso is told neither to
 * read from nor to write to its memory cache. On success the image and its container appear; on
 * error the container's children are hidden and the empty text is shown instead.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.utils.UrlGenerator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ScheduleImageView extends FrameLayout {

    private LinearLayout mContainerView;
    private RelativeLayout mProgressContainer;
    private ImageView mScheduleBackgroundImage;
    private TextView mTextView;
    /**
     * The context passed to the constructor, used to fill in the URL template.
     */
    private Context mContext;

    public ScheduleImageView(Context context) {
        this(context, null);
    }

    public ScheduleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_schedule_image, this);
        mContainerView = (LinearLayout) findViewById(R.id.container);
        mProgressContainer = (RelativeLayout) findViewById(R.id.schedule_progress_container);
        mScheduleBackgroundImage = (ImageView) findViewById(R.id.schedule_image);
        mTextView = (TextView) findViewById(R.id.empty);
        // The empty text starts hidden and is shown only after a failed load.
        mTextView.setVisibility(View.GONE);

    }

    /**
     * Leaving the loading state shows the image and container but leaves the empty text untouched;
     * the load callbacks set it right after.
     */
    private void setLoading(final boolean isLoading) {
        if (isLoading) {
            mContainerView.setVisibility(View.GONE);
            mScheduleBackgroundImage.setVisibility(View.GONE);
            mProgressContainer.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        } else {
            mScheduleBackgroundImage.setVisibility(View.VISIBLE);
            mContainerView.setVisibility(View.VISIBLE);
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    public void loadScheduleImage(String scheduleImageUrl) {
        // A call is ignored while the image view already holds a drawable, so an image that is
        // already shown is not fetched again.
        if( mScheduleBackgroundImage.getDrawable() == null ) {
            setLoading(true);
            String fullScheduleImageBackgroundUrl = UrlGenerator.getPopulatedTempletizedUrl(scheduleImageUrl, mContext);
            Picasso.with(getContext()).load(fullScheduleImageBackgroundUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mScheduleBackgroundImage, new Callback() {
                @Override
                public void onSuccess() {
                    setLoading(false);
                    mTextView.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    setLoading(false);
                    mTextView.setVisibility(View.VISIBLE);
                    // Hides every child of the container, so the container shows no content after
                    // a failure even though it is itself visible.
                    for( int i = 0; i < mContainerView.getChildCount(); i++ ) {
                        mContainerView.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

}
