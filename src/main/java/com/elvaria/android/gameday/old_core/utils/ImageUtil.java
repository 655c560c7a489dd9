package com.elvaria.android.gameday.old_core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageUtil {

	
	/**
	 * Determines the best image url for the screen density.
	 * @param res
	 * @param imageUrl
	 * @return
	 */
	public static String determineBestImageUrl( Resources res, String imageUrl ) {
		
		String suffix = "";
		
		// Below 240 dpi there is no suffix, 240 to 319 dpi gets @2x, and 320 dpi and above gets
		// @3x.
		if ( res.getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_HIGH ) {
		
			// mdpi or ldpi
			suffix = "";
		
		} else if (  res.getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH ) {
		
			// hdpi
			suffix = "@2x";

		} else {
			
			// xhdpi and above
			suffix = "@3x";
			
		}
		
		return imageUrl.replace(".png", suffix+".png");
		
	}
	
	public static boolean needsResizing( Resources res ) {
		// True only for exactly 120, 160 or 240 dpi. In-between densities such as 213 return
		// false.
		return res.getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW || 
				res.getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM || 
				res.getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH;
		
	}
	                      
	/***
	 * Helper method that will load an image from the feed url of the given section and set the drawable to the provided image view.
	 * @param application
	 * @param context
	 * @param res
	 * @param imageView
	 * @param sectionId
	 */
	public static void loadFeedImage(final SLApplication application, Context context, final Resources res, final ImageView imageView, String sectionId) {
	    
	    // If application or data is null, then do nothing
	    if (application == null || application.getAppState() == null || application.getAppState().getAppConfigManager() == null) {
	        // With no config there is no load, and the image view is left untouched.
	        return;
	    }
	    
	    
	    // Find the feed url by sectionId
	    String feedUrl = application.getAppState().getAppConfigManager().getFeedUrlBySectionId(sectionId);

        if (feedUrl != null) {
            
	        // We've got the feed url to load the image
	        Picasso.with(context).load(feedUrl).into(new Target() {
	
	            @Override
	            public void onPrepareLoad(final Drawable placeHolderDrawable) {
	            }
	    
	            @Override
	            public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
	                    
	                // Passing the Resources makes the drawable use the screen density. On failure
	                // the image view is not changed.
	                final BitmapDrawable d = new BitmapDrawable(res, bitmap);
	                
	                imageView.setImageDrawable(d);
	           }
	    
	            @Override
	            public void onBitmapFailed(final Drawable errorDrawable) {
	            }
	        });
                
	    }
	}
	
	
	/**
	 * Returns the full path to the local cached image file.
	 * Assumes that it's a PNG file.
	 * @param sportCode
	 * @return
	 */
	public static String cachedImagePath(Context context, String sportCode) {
        String value = "";
        value += context.getApplicationContext().getExternalFilesDir(null);
        // For example, sport code abc gives the external files directory followed by /abc.png.
        value += "/" + sportCode + ".png";
        return value;		
	}
	
}
