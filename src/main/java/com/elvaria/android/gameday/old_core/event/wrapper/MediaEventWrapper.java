/*
 * Shows an event that the factory has identified as media. Its summary is only the event name, its
 * thumbnail comes from the attached show's image, and live stats are always reported as
 * unavailable.
 */
package com.elvaria.android.gameday.old_core.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.gameday.old_core.model.gallery.ImageType;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.Show;

/**
 * Wrapper class for general media events
 */
public class MediaEventWrapper extends DefaultEventWrapper {

	public MediaEventWrapper(Event event) {
		super(event);
	}
	
	@Override
	public String getEventSummary(Context context) {
		if (null == mEvent) {
			return null;
		}
		
		return mEvent.getName();
	}
	
	@Override
	public String getEventThumbnailUrl(Context context) {
		if (null == mEvent) {
			return null;
		}
		
		Show show = mEvent.getShow();
		if (null != show && null != show.getImage()) {
			String url = show.getImage().findThumbnail(
					ImageType.SMALL, ImageType.MEDIUM, ImageType.LARGE);
			// An empty URL counts as no thumbnail, so callers get null rather than an empty
			// string.
			if (!TextUtils.isEmpty(url)) {
				return url;
			}
		}
		
		return null;
	}
	
	@Override
	public boolean getHasLiveStats() {
		return false;
	}
}
