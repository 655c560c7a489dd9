package com.elvaria.android.gameday.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.fragment.GamedaySettingsListFragment;
import com.elvaria.android.gameday.old_core.event.util.ViewFinder;
import com.elvaria.android.gameday.old_core.event.view.CallToActionEventView;
import com.elvaria.android.gameday.old_core.event.view.group.LinearLayoutEventViewGroup;
import com.elvaria.android.gameday.old_core.media.util.EventClickHandler;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.utils.OnEventClickListener;

/**
 * One card of the scores and schedules list: the event's date or summary, status, teams and
 * scores, venue and call to action, with an optional section label, past-games hint and
 * notifications launcher above it. A tap on the card or its call to action goes through
 * EventClickHandler to the host when the host is an OnEventClickListener. The list position is not
 * needed by the card.
 */
public class GamedayScoresEventView extends LinearLayoutEventViewGroup {
    private final Event mEvent;

    public GamedayScoresEventView(Context context, Event event, int position) {
        super(context);
        mEvent = event;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_gameday_scores_event, this);
        // Built in code there is no onFinishInflate, so the event views are collected here.
        eventSubviewHolder = ViewFinder.getInstance().findTopLevelEventViews(this);

        findViewById(R.id.scores_event_card).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventClick();
            }
        });
        CallToActionEventView callToAction = (CallToActionEventView) findViewById(R.id.scores_call_to_action);
        callToAction.setOnCallToActionClickListener(new CallToActionEventView.OnCallToActionClickListener() {
            @Override
            public void onCallToActionClick(CallToActionEventView.CallToActionClickEvent event, View view) {
                onEventClick();
            }
        });
    }

    private void onEventClick() {
        if (getContext() instanceof OnEventClickListener) {
            new EventClickHandler((OnEventClickListener) getContext()).onEventClick(mEvent);
        }
    }

    public void showEmptyView() {
        findViewById(R.id.scores_event_card).setVisibility(GONE);
        findViewById(R.id.scores_empty_text).setVisibility(VISIBLE);
    }

    public void showSectionLabel(int stringResId) {
        TextView label = (TextView) findViewById(R.id.scores_section_label);
        label.setText(stringResId);
        label.setVisibility(VISIBLE);
    }

    public void showPastGamesLabel() {
        findViewById(R.id.scores_past_games_label).setVisibility(VISIBLE);
    }

    /**
     * Shows the button that opens the alert settings, as the settings list's alerts row does.
     */
    public void showLaunchNotifications() {
        View launcher = findViewById(R.id.scores_launch_notifications);
        launcher.setVisibility(VISIBLE);
        launcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext().getString(R.string.app_alerts_action));
                intent.setPackage(getContext().getString(R.string.app_package));
                intent.putExtra(GamedaySettingsListFragment.ALERT_SETTING_CLICKED, true);
                getContext().startActivity(intent);
            }
        });
    }
}
