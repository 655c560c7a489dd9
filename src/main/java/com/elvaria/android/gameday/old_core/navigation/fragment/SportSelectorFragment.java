/*
 * Fragment that shows the configured sports as tappable rows inside its parent view. That parent
 * acts as a drop-down: it is hidden once the activity is created and is toggled by showOrHide.
 * While the fragment is resumed it listens on NavigationBus: a SetNavigationDataEvent supplies the
 * list to draw, and each SportSelectedEvent redraws the list from the app state. Tapping a row or
 * its icon toggles the drop-down closed, sends an analytics event and posts a SportSelectedEvent,
 * which this fragment also receives while it is registered. The title can be set before or after
 * the view exists.
 */
package com.elvaria.android.gameday.old_core.navigation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SetNavigationDataEvent;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.navigation.view.SportView;
import com.elvaria.android.gameday.old_core.utils.ImageUtil;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Drop-down list of the configured sports. Picking one hides the list and posts a
 * SportSelectedEvent on the NavigationBus.
 */
public class SportSelectorFragment extends Fragment {

    /**
     * showSports returns early while this is null, so no row building happens before onCreateView.
     */
    private LinearLayout mSportList;
    private TextView mTitle;
    /**
     * Kept so that a title set before onCreateView is applied when the view is built.
     */
    private String mCurrentActivityTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_sport_selector, container, false);
        mSportList = (LinearLayout) layout.findViewById(R.id.sport_selector_list);
        mTitle = (TextView) layout.findViewById(R.id.sport_selector_title);
        mTitle.setText(mCurrentActivityTitle);
        return layout;
    }

    /**
     * Hides the parent instead of this fragment's own view, because showOrHide toggles that same
     * parent; getView() is non-null here because onCreateView returned a layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The selector starts closed; the toolbar's sport button opens it.
        getContainer().setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so events posted while the fragment is
        // paused are not delivered to it.
        NavigationBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onSetNavigationData(SetNavigationDataEvent event) {
        showSports(event.sportsList);
    }

    @Subscribe
    public void onSportSelected(SportSelectedEvent event) {
        // Uses the app state's sports list rather than the event's sport, and recomputes the
        // selected row from the app state's current sport.
        showSports(getAppState().getSports());
    }

    private void showSports(List<Sport> sports) {
        if (mSportList == null || sports == null) {
            return;
        }
        // Clears the old rows first, so each event rebuilds the list instead of appending
        // duplicates.
        mSportList.removeAllViews();
        Sport currentSport = getAppState().getCurrentSport();
        int tint = ResourcesCompat.getColor(getResources(), R.color.app_primary_1, null);
        for (final Sport sport : sports) {
            // Sport codes are compared ignoring case; if there is no current sport or the code is
            // null, the row is not selected.
            boolean selected = currentSport != null && sport.getSportCode() != null
                    && sport.getSportCode().equalsIgnoreCase(currentSport.getSportCode());
            // Inflated with the list as parent but not attached, so the layout params apply, and
            // addView below attaches it once.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.view_sport_selector_row, mSportList, false);
            SportView sportView = new SportView(getActivity(), selected, tint);
            ((ViewGroup) row.findViewById(R.id.sport_selector_row_icon)).addView(sportView);
            ((TextView) row.findViewById(R.id.sport_selector_row_name)).setText(sport.getSportName());

            // The icon URL comes from the config's "sportIcon" section, keyed by sport code; an
            // empty or null result leaves the icon unloaded.
            String iconUrl = getAppState().getAppConfigManager().getFeedUrlBySectionId("sportIcon",
                    "sportCode", sport.getSportCode());
            if (!TextUtils.isEmpty(iconUrl)) {
                Picasso.with(getActivity()).load(ImageUtil.determineBestImageUrl(getResources(), iconUrl))
                        .into(sportView.getIcon());
            }

            // One listener is shared by the row and its icon, so a tap on either acts the same,
            // and each listener captures its own row's sport.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHide();
                    AnalyticsUtil.sendAnalyticsEvent(AnalyticsUtil.CATEGORY_SPORT_SELECTOR,
                            AnalyticsUtil.ACTION_SELECTED_SPORT, sport.getSportName());
                    NavigationBus.getInstance().post(new SportSelectedEvent(sport));
                }
            };
            sportView.setOnClickListener(listener);
            row.setOnClickListener(listener);
            mSportList.addView(row);
        }
    }

    /**
     * Opens the selector when it is closed and closes it when it is open.
     */
    public void showOrHide() {
        // Needs the view to exist, because getContainer dereferences getView().
        View container = getContainer();
        container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the title at once if the view exists; otherwise onCreateView applies the stored value.
     */
    public void setCurrentActivityTitle(String title) {
        mCurrentActivityTitle = title;
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    private View getContainer() {
        return (View) getView().getParent();
    }

    /**
     * Reaches the app state through the activity's Application, so the fragment must be attached
     * to an activity.
     */
    private SLAppState getAppState() {
        return ((SLApplication) getActivity().getApplication()).getAppState();
    }
}
