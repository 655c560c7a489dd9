/*
 * Extends AudioService to supply the notification tap target, media-button receiver component,
 * status bar icon and play, pause and stop analytics. onStartCommand keeps the sport code from a
 * play intent, and getNotificationIntent puts it in the notification's tap intent, which opens
 * MainActivity at the audio section. In-app play stores a start Calendar that in-app pause and
 * stop use to report listened seconds. Notification and lock-screen actions go through
 * sendAnalytics instead, which labels events with the current sport, today's date and the stream
 * title.
 */
package com.elvaria.android.gameday.services;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import com.comscore.Analytics;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.old_core.media.service.AudioService;
import com.elvaria.android.gameday.receivers.GameDayAudioIntentReceiver;
import com.elvaria.android.gameday.utils.AnalyticsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GameDayAudioService extends AudioService {

	public static final String EXTRA_TRACKING_LABEL = "extra_tracking_label";
	/**
	 * Same extra key PushReceiver puts on its launch intent, so MainActivity reads the sport the
	 * same way from both sources.
	 */
	public static final String EXTRA_SELECTED_SPORT = "extra_selected_sport";

	/**
	 * The play start timestamp in milliseconds. It is static, so all service instances share it,
	 * and 0 means no start has been recorded.
	 */
	private static long playStartTime;
	/**
	 * Null until a play intent carries the sport extra, so the notification extra may be null.
	 */
	private String mSportCode;
	/**
	 * Set only by an in-app play; while null, in-app pause sends no duration and stop sends
	 * nothing at all.
	 */
	private Calendar mAudioStartTime;

	/**
	 * Returns whole seconds since playStartTime, truncated (90,900 ms gives 90), or 0 while no
	 * start has been recorded.
	 */
	public static long getPlayDuration(){
		if(playStartTime != 0){
			final long duration = System.currentTimeMillis() - playStartTime;
			return TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS) ;
		}

		return 0;
	}

	public static void setPlayStartTime() {
		playStartTime = System.currentTimeMillis();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only play intents update the sport; a play without the extra keeps the previous code.
		if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
			if (intent.hasExtra(EXTRA_SELECTED_SPORT)) {
				mSportCode = intent.getStringExtra(EXTRA_SELECTED_SPORT);
			}
		}
		// The base service still handles every intent, including the play that was just inspected.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected ComponentName getRemoteClientComponent() {
		return new ComponentName(this, GameDayAudioIntentReceiver.class);
	}

	@Override
	protected PendingIntent getNotificationIntent() {

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setPackage(getString(R.string.app_package));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra(EXTRA_SELECTED_SPORT, mSportCode);
		notificationIntent.putExtra("extra_selected_section", getString(R.string.section_id_gameday_audio));

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so each rebuild carries the latest sport code.
		return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	protected int getNotificationStatusBarIcon() {
		return R.drawable.ic_stat;
	}

	@Override
	protected void trackPlayButtonClicked(boolean fromNotification, boolean fromLockScreen) {
		if (fromNotification) {

			sendAnalytics("Play", "Notification");
			// The comScore UX-active call is made only when the school resource flag is set.
			if(getApplicationContext() != null && getApplicationContext().getResources().getBoolean(R.bool.is_img_school)){
				Analytics.notifyUxActive();
			}
		} else if (fromLockScreen) {
			sendAnalytics("Play", "External Media Controller");
			if(getApplicationContext() != null && getApplicationContext().getResources().getBoolean(R.bool.is_img_school)){
				Analytics.notifyUxActive();
			}
		} else {
			// Marks the start that in-app pause and stop measure against.
			mAudioStartTime = Calendar.getInstance();
			AnalyticsUtil.sendAnalyticsEvent("Media", "AudioPlay",
					mStreamUrl);
		}
	}

	@Override
	protected void trackPauseButtonClicked(boolean fromNotification, boolean fromLockScreen) {
		if (fromNotification) {

			sendAnalytics("Pause", "Notification");
			if(getApplicationContext() != null && getApplicationContext().getResources().getBoolean(R.bool.is_img_school)){
				Analytics.notifyUxInactive();
			}
		} else if (fromLockScreen) {
			sendAnalytics("Pause", "External Media Controller");
			if(getApplicationContext() != null && getApplicationContext().getResources().getBoolean(R.bool.is_img_school)){
				Analytics.notifyUxInactive();
			}
		} else if (mAudioStartTime != null) {
			Calendar stopTime = Calendar.getInstance();
			Long duration = stopTime.getTimeInMillis()
					- mAudioStartTime.getTimeInMillis();
			// Integer division truncates: 125,999 ms reports 125 seconds.
			Long durationInSeconds = duration / 1000;
			AnalyticsUtil.sendAnalyticsEventWithValue("Media", "AudioDuration",
                    mStreamUrl, durationInSeconds);
		}
	}

	@Override
	protected void trackStopButtonClicked(boolean fromNotification, boolean fromLockScreen) {
		// Every stop branch needs an earlier in-app play, so notification and lock-screen stops
		// are not tracked otherwise.
		if (mAudioStartTime != null) {
			if (fromNotification) {

				sendAnalytics("Stop", "Notification");
				if(getApplicationContext() != null && getApplicationContext().getResources().getBoolean(R.bool.is_img_school)){
					Analytics.notifyUxInactive();
				}
			} else if (fromLockScreen) {
				sendAnalytics("Stop", "External Media Controller");
				if(getApplicationContext() != null && getApplicationContext().getResources().getBoolean(R.bool.is_img_school)){
					Analytics.notifyUxInactive();
				}
			} else {
				Calendar stopTime = Calendar.getInstance();
				Long duration = stopTime.getTimeInMillis()
						- mAudioStartTime.getTimeInMillis();
				Long durationInSeconds = duration / 1000;
				AnalyticsUtil.sendAnalyticsEventWithValue("Media",
						"AudioDuration", mStreamUrl, durationInSeconds);
			}
		}
	}

	private void sendAnalytics(String trackingEvent, String button) {
		// The send_analytics resource flag turns off all events sent through this method.
		if(getResources().getBoolean(R.bool.send_analytics)){
			String sportName = "";
			// Each missing level (app state, current sport, sport name) leaves sportName empty.
			if (((GamedayApplication) getApplication()).getAppState() != null) {
				if (((GamedayApplication) getApplication()).getAppState()
						.getCurrentSport() != null) {
					if (((GamedayApplication) getApplication()).getAppState()
							.getCurrentSport().getSportName() != null) {
						sportName = ((GamedayApplication) getApplication())
								.getAppState().getCurrentSport().getSportName();
					}
				}
			}
			// The first label part is the sport name, " : ", then today's date as yyyy-MM-dd.
			String label = AnalyticsUtil.buildLabel(sportName + " : "
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
					button, mStreamTitle);

			// Nothing is sent when buildLabel returns null.
			if (label != null) {
				AnalyticsUtil.sendAnalyticsEvent("Live Audio", trackingEvent,
						label);
				// Pause and stop add a Play Time event with getPlayDuration seconds, which is 0 if
				// no start was recorded.
				if (!trackingEvent.equals("Play")) {
					AnalyticsUtil.sendAnalyticsEvent("Live Audio",
							"Play Time", label + " Duration = "
									+ getPlayDuration());
				}
			}
		}

	}
}
