/*
 * Vertical panel that fills two text views and an ad slot from the data passed to update. Each
 * text view is hidden whenever its built string is empty. The ad view is created and loaded on the
 * first update that has a non-empty ad unit id; later updates only rebuild the text.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.model.schedule.EventDetail;
import com.elvaria.android.gameday.old_core.model.schedule.Network;
import com.elvaria.android.gameday.old_core.model.schedule.Participant;
import com.elvaria.android.gameday.utils.AdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

/**
 * Matchup details tab: the stations carrying the game, each team with its rank and record, and a
 * medium-rectangle ad of the given ad unit, requested once.
 */
public class DetailsView extends LinearLayout {
    private final TextView mNetworksView;
    private final TextView mParticipantsView;
    private final ViewGroup mAdContainer;
    private PublisherAdView mAdView;

    public DetailsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_details, this);
        mNetworksView = (TextView) findViewById(R.id.details_networks);
        mParticipantsView = (TextView) findViewById(R.id.details_participants);
        mAdContainer = (ViewGroup) findViewById(R.id.details_ad_container);
    }

    /**
     * The application and the in-game details are not shown here.
     */
    public void update(SLApplication app, List<Network> networks, List<Participant> participants,
                       EventDetail details, String adUnitId) {
        // Names are joined with ", " and null entries or empty names are skipped. For example,
        // networks A, null and B give "A, B".
        StringBuilder stations = new StringBuilder();
        if (networks != null) {
            for (Network network : networks) {
                if (network != null && !TextUtils.isEmpty(network.getName())) {
                    stations.append(stations.length() > 0 ? ", " : "").append(network.getName());
                }
            }
        }
        // With no usable names the text is null, so setText hides the line instead of showing an
        // empty label.
        setText(mNetworksView, stations.length() > 0 ? getContext().getString(R.string.details_networks, stations) : null);

        StringBuilder teams = new StringBuilder();
        if (participants != null) {
            for (Participant participant : participants) {
                // Entries without a school name are skipped entirely, even if they have a rank or
                // a record.
                if (participant == null || TextUtils.isEmpty(participant.getSchoolName())) {
                    continue;
                }
                // The newline goes before each entry except the first, so the text has no trailing
                // break.
                teams.append(teams.length() > 0 ? "\n" : "");
                if (!TextUtils.isEmpty(participant.getNationalRank())) {
                    teams.append('#').append(participant.getNationalRank()).append(' ');
                }
                // For example, rank 5, school State and record 10-2 produce "#5 State (10-2)"; an
                // empty rank or record drops its own part only.
                teams.append(participant.getSchoolName());
                if (!TextUtils.isEmpty(participant.getRecord())) {
                    teams.append(" (").append(participant.getRecord()).append(')');
                }
            }
        }
        setText(mParticipantsView, teams.toString());

        // Because mAdView is checked, the ad is built and loaded once. A different adUnitId on a
        // later update is ignored.
        if (mAdView == null && !TextUtils.isEmpty(adUnitId)) {
            mAdView = new PublisherAdView(getContext());
            mAdView.setAdUnitId(adUnitId);
            mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load collapses the container so no empty ad space is left.
                    mAdContainer.setVisibility(GONE);
                }
            });
            mAdContainer.addView(mAdView);
            // The container is shown before the load finishes; only a failure hides it again.
            mAdContainer.setVisibility(VISIBLE);
            mAdView.loadAd(AdUtil.createPublisherAdRequestBuilder(getContext(),
                    getContext().getString(R.string.admob_gamecenterpreview), "bottom1").build());
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Covers both null and an empty string, so an empty team list hides its view too.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
