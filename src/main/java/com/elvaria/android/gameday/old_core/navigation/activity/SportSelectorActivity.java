/*
 * Base activity that keeps a preferred and a selected sport and section, turns changes between
 * them into a SportSelectedEvent or SectionSelectedEvent for subclasses, and loads the toolbar's
 * sport icon. onCreate picks the preferred sport from the intent, then saved navigation, then
 * saved instance state, then the app state's current sport or first sport. It then inflates the
 * subclass layout and adds a SportSelectorFragment. updateSportAndSection compares preferred
 * against selected, clears the preferred values and hands any resulting event to
 * onUpdateSportAndSection. The icon comes from a cached file, then the feed URL through Picasso
 * with one retry, then the toolbar's default icon.
 */
package com.elvaria.android.gameday.old_core.navigation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLActivity;
import com.elvaria.android.gameday.old_core.application.state.event.SectionSelectedEvent;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.navigation.fragment.SportSelectorFragment;
import com.elvaria.android.gameday.old_core.utils.ActionbarIconResizeTransformation;
import com.elvaria.android.gameday.old_core.utils.ImageUtil;
import com.elvaria.android.gameday.old_core.utils.NavigationUtils;
import com.elvaria.android.gameday.view.SLToolbar;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class that handles applying sport and section changes to the sport selector and the action bar.
 * Activities that want to use the sport selector extend this class.
 * This class also handles
 * passing in sport and section changes from the sport selector and updating the action bar.
 */
public abstract class SportSelectorActivity extends SLActivity {

    /**
     * Frame that receives the subclass layout returned by getContentView, inflated in initViews.
     */
    private FrameLayout mContentFrame;

    /**
     * One key with two roles: as an intent extra it carries a section id string, and in saved
     * instance state it carries a Parcelable Section.
     */
    public static final String EXTRA_SELECTED_SECTION = "extra_selected_section";

    /**
     * One key with two roles: as an intent extra it carries a sport code string, and in saved
     * instance state it carries a Parcelable Sport.
     */
    public static final String EXTRA_SELECTED_SPORT = "extra_selected_sport";

    /**
     * Section to select on the next update
     */
    protected Section mPreferredSelectedSection = null;

    /**
     * Sport to select on the next update
     */
    protected Sport mPreferredSelectedSport = null;
    /**
     * Sport last applied by updateSportAndSection or onSportSelectedEvent, and saved in
     * onSaveInstanceState. Comparing its code with the preferred sport's code decides whether a
     * sport change took place.
     */
    protected Sport mSelectedSport = null;
    /**
     * Compared by id with the preferred section in setSelectedSection and saved in
     * onSaveInstanceState; the methods here only read it.
     */
    protected Section mSelectedSection = null;

    protected boolean mShouldCreateNewFragment = false;

    /**
     * Container with id selector that hosts the fragment; hideSportSelector acts only while it is
     * visible.
     */
    private View mSelectorContainer = null;

    public SportSelectorFragment mSportSelector = null;

    /**
     * Set through setEvent.
     */
    public Event mEvent;

    protected SLToolbar mToolbar = null;

    /**
     * Shared target built with no URL, so when a toolbar exists a failed load shows the toolbar's
     * default icon instead of retrying.
     */
    protected final Target target = new RetryTarget(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_selector);
        // Passing false means the intent extras only set the preferred values; nothing is applied
        // or loaded before the views exist.
        handleNewIntent(getIntent(), false);

        // The saved sport and section apply only where the intent did not name one.
        if (mPreferredSelectedSection == null) {
            mPreferredSelectedSection = NavigationUtils.loadCurrentSection(getApplicationContext());
        }
        if (mPreferredSelectedSport == null) {
            mPreferredSelectedSport = NavigationUtils.loadCurrentSport(getApplicationContext());
        }

        // On recreation, saved instance state fills in only what neither the intent nor the saved
        // navigation supplied, and the landing page flag is set.
        if (savedInstanceState != null) {
            GamedayApplication.setIsLandingPage(true);
            if (mPreferredSelectedSection == null && savedInstanceState.containsKey(EXTRA_SELECTED_SECTION)) {
                mPreferredSelectedSection =
                        (Section) savedInstanceState.getParcelable(EXTRA_SELECTED_SECTION);
            }
            if (mPreferredSelectedSport == null && savedInstanceState.containsKey(EXTRA_SELECTED_SPORT)) {
                mPreferredSelectedSport =
                        (Sport) savedInstanceState.getParcelable(EXTRA_SELECTED_SPORT);            }
        }

        // Fallback order: the app state's current sport, else the first configured sport, else
        // null. For example, no current sport and sports [A, B] gives A. The result is written
        // back so the app state agrees with the preferred sport.
        if (mPreferredSelectedSport == null && mSelectedSport == null
                && getAppState() != null) {

            mPreferredSelectedSport =
                    getAppState().getCurrentSport() != null ?
                            getAppState().getCurrentSport() :
                            (getAppState().getSports() != null && getAppState().getSports().size() > 0 ?
                                    getAppState().getSports().get(0) : null
                            );
            getAppState().setCurrentSport(mPreferredSelectedSport);
        }
        // This runs while mToolbar is still null, so the cached-file path and the no-URL fallback
        // in getSportImages change no icon at this point.
        loadActionBarSportIcon();
        initViews();
        mToolbar = new SLToolbar(this);
        // Called after the toolbar is created so the status bar padding can be applied to it.
        makeStatusBarTransparent();
    }

    /**
     * Inflates the subclass content into frame_content and adds a newly created
     * SportSelectorFragment into the selector container. onCreate calls it once.
     */
    private void initViews() {
        mSelectorContainer = findViewById(R.id.selector);
        mContentFrame = (FrameLayout) findViewById(R.id.frame_content);

        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(getContentView(), mContentFrame);

        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();

        mSportSelector = new SportSelectorFragment();

        fragmentTransaction.add(R.id.selector, mSportSelector);
        fragmentTransaction.commit();

    }

    protected abstract int getContentView();

    /**
     * On API 22 and above, lets the layout extend under a transparent status bar and pads the
     * toolbar's top by the status bar height so the toolbar stays visible below it.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (mToolbar != null) {
                mToolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setActionBarTitle(String text) {
        if (mToolbar != null) {
            mToolbar.setTitle(text);
        }
    }

    public void showHomeButton() {
        if (mToolbar != null) {
            mToolbar.showHomeButton();
        }
    }

    public void hideHomeButton() {
        if (mToolbar != null) {
            mToolbar.hideHomeButton();
        }
    }

    protected abstract boolean isCustomAppType();

    /**
     * Runs after a 100 ms delay on a Handler tied to the calling thread's looper. It toggles the
     * selector only when more than one sport is configured and the container is visible, so a call
     * while the selector is hidden does nothing.
     */
    public void hideSportSelector() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSportSelectorEnabled() && mSelectorContainer.getVisibility() == View.VISIBLE) {
                    mSportSelector.showOrHide();
                }
            }
        }, 100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent, true);
    }

    /**
     * A section extra becomes a new Section holding only the id. A sport extra is matched
     * case-insensitively against the configured sports, and the last match wins. Each extra is
     * removed once read, so handling the same intent again does not apply it twice.
     */
    private void handleNewIntent(Intent intent, boolean processExtras) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_SELECTED_SECTION)) {
                Section section = new Section();
                section.setId(intent.getStringExtra(EXTRA_SELECTED_SECTION));
                intent.removeExtra(EXTRA_SELECTED_SECTION);
                mPreferredSelectedSection = section;
            }
            if (intent.hasExtra(EXTRA_SELECTED_SPORT)) {
                Sport sport = new Sport();
                sport.setSportCode(intent.getStringExtra(EXTRA_SELECTED_SPORT));
                intent.removeExtra(EXTRA_SELECTED_SPORT);
                // The configured sport with that code, when there is one, stands for the code.
                if (getAppState().getSports() != null) {
                    for (Sport configured : getAppState().getSports()) {
                        if (configured.getSportCode() != null && configured.getSportCode().equalsIgnoreCase(sport.getSportCode())) {
                            sport = configured;
                        }
                    }
                }
                mPreferredSelectedSport = sport;
                getAppState().setCurrentSport(sport);
                // Only on onNewIntent is the sport change applied at once and the event reloaded.
                // A section extra on its own is stored until the next update.
                if (processExtras) {
                    updateSportAndSection();
                    loadEvent();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the activity title is restored here; onCreate has already read the saved sport and
        // section.
        if (savedInstanceState.containsKey(EXTRA_SELECTED_SECTION)
                && savedInstanceState.getParcelable(EXTRA_SELECTED_SECTION) != null
                && !TextUtils.isEmpty(((Section) savedInstanceState.getParcelable(EXTRA_SELECTED_SECTION)).getTitle())) {
            setTitle(((Section) savedInstanceState.getParcelable(EXTRA_SELECTED_SECTION)).getTitle());
        }
    }

    /**
     * Save the selected section and sport
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_SELECTED_SECTION, mSelectedSection);
        outState.putParcelable(EXTRA_SELECTED_SPORT, mSelectedSport);
    }

    /**
     * The sport takes priority. When no sport is selected, or the codes differ, the preferred
     * sport becomes selected and a SportSelectedEvent results, while a pending preferred section
     * waits for a later call. When the codes match, the section is checked instead. The code
     * comparison is case-sensitive, so "nfl" against "NFL" counts as a change. Returns true only
     * when an event was produced and passed to onUpdateSportAndSection.
     */
    protected boolean updateSportAndSection() {
        Object event = null;
        if (mPreferredSelectedSport != null) {
            if (mSelectedSport == null
                    || !mSelectedSport.getSportCode().equals(mPreferredSelectedSport.getSportCode())) {
                getAppState().setCurrentSport(mPreferredSelectedSport);
                mSelectedSport = mPreferredSelectedSport;
                event = new SportSelectedEvent(mSelectedSport);
                mPreferredSelectedSport = null;
            } else {
                event = setSelectedSection(event);
            }
            mPreferredSelectedSport = null;
        } else if (mPreferredSelectedSection != null) {
            event = setSelectedSection(event);
        }

        if (event != null) {
            onUpdateSportAndSection(event);
            return true;
        }
        return false;
    }

    /**
     * Produces a SectionSelectedEvent when nothing is selected or the ids differ, ignoring case.
     * Otherwise it returns the given event unchanged. The preferred section is cleared in both
     * cases, and mSelectedSection is not assigned here.
     */
    private Object setSelectedSection(Object event) {
        if (mPreferredSelectedSection != null) {
            if (mSelectedSection == null
                    || !mSelectedSection.getId().equalsIgnoreCase(mPreferredSelectedSection.getId())) {
                event = new SectionSelectedEvent(mPreferredSelectedSection);
                mPreferredSelectedSection = null;
            }
            mPreferredSelectedSection = null;
        }
        return event;
    }

    protected abstract void onUpdateSportAndSection(Object event);

    /**
     * Keeps the activity title and the selector fragment's title the same.
     */
    public void setSectionTitle(String title) {
        setTitle(title);
        mSportSelector.setCurrentActivityTitle(title);
    }

    @Subscribe
    public void onSportSelectedEvent(SportSelectedEvent event) {
        if (event != null) {
            // Call updateSportAndSection to potentially save the current section
            if (mSelectedSport != null
                    && mSelectedSport.getSportCode() != null
                    && event.sport != null
                    && mSelectedSport.getSportCode().equalsIgnoreCase(event.sport.getSportCode())) {
                updateSportAndSection();
                // Else, save the new sport and pick a section for it
            } else {
                mSelectedSport = event.sport;
                getAppState().setCurrentSport(mSelectedSport);
                List<Section> sections = getSectionsForSport(mSelectedSport);
                if (mPreferredSelectedSection == null
                        && mSelectedSection == null
                        && mSelectedSport != null) {
                    mPreferredSelectedSection = sections != null ? sections.get(0) : null;
                } else if (!currentSportContainsSection(mSelectedSection)
                        && !currentSportContainsSection(mPreferredSelectedSection)) {
                    mPreferredSelectedSection = sections != null ? sections.get(0) : null;
                }
                updateSportAndSection();
                loadActionBarSportIcon();
            }
        }
    }

    /**
     * Maps the event's section, which may hold only an id from an intent, to the configured
     * Section of the selected sport with the same id, ignoring case. Returns null when the id is
     * empty, no list exists or nothing matches.
     */
    public Section getSectionForEvent(SectionSelectedEvent event) {
        Section selectedSection = event.section;
        if (selectedSection == null || TextUtils.isEmpty(selectedSection.getId())) {
            return null;
        }
        List<Section> sections = getSectionsForSport(mSelectedSport);
        if (sections == null) {
            return null;
        }
        for (Section section : sections) {
            if (!section.getId().equalsIgnoreCase(selectedSection.getId())) {
                continue;
            }
            return section;
        }
        return null;
    }

    /**
     * True only when both the sport and the section are present and the sport's section list holds
     * the section's id, ignoring case.
     */
    private boolean currentSportContainsSection(Section section) {
        if (mSelectedSport != null
                && section != null) {
            List<Section> sections = getSectionsForSport(mSelectedSport);
            if (sections != null) {
                for (Section s : sections) {
                    if (!s.getId().equalsIgnoreCase(section.getId())) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The sections map is keyed by sport code. A missing sport or code uses the key "all", and a
     * key that is absent from the map falls back to "default". For example, code "nba" with no
     * "nba" entry but a "default" entry returns the default list; with neither it returns null.
     */
    public List<Section> getSectionsForSport(Sport sport) {
        List<Section> sections = null;
        if (getAppState() == null || getAppState().getAppConfig() == null
                || getAppState().getAppConfig().getSections() == null) {
            return sections;
        }

        String sportCode = "all";
        if (sport != null
                && sport.getSportCode() != null
                && !TextUtils.isEmpty(sport.getSportCode())) {
            sportCode = sport.getSportCode();
        }
        if (getAppState() != null && getAppState().getAppConfig() != null
                && getAppState().getAppConfig().getSections() != null) {
            Map<String, List<Section>> sectionsMap = getAppState().getAppConfig().getSections();
            if (sectionsMap.containsKey(sportCode)) {
                sections = sectionsMap.get(sportCode);
            } else if (sectionsMap.containsKey("default")) {
                sections = sectionsMap.get("default");
            }
        }
        return sections;
    }

    /**
     * Each instance retries at most once, controlled by the retry flag. The retry reloads
     * originalUrl itself rather than the best-size URL chosen for the first attempt.
     */
    private class RetryTarget implements Target {
        private String originalUrl;
        private boolean retry = false;

        public RetryTarget(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setNavigationIcon(new BitmapDrawable(getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Retries once when a URL is known; otherwise, or after the single retry, it shows the
            // toolbar's default icon.
            if (!retry && (originalUrl != null || mToolbar == null)) {
                retry = true;
                pullActionBarSportIcon(originalUrl, this);
            } else {
                setNavigationIcon(ResourcesCompat.getDrawable(getResources(), mToolbar.getActionBarIcon(),
                        null));
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * When the app state has no config manager or no current sport, the preferred sport is made
     * current, and the method returns if there is none. A resource flag can turn the icon off
     * entirely, and custom app types load their own icon.
     */
    public void loadActionBarSportIcon() {
        if (getAppState() == null || getAppState().getAppConfigManager() == null
                || getAppState().getCurrentSport() == null) {
            if (mPreferredSelectedSport == null) {
                return;
            }
            getAppState().setCurrentSport(mPreferredSelectedSport);
        }
        if (!shouldShowSportSelectorButton()) {
            return;
        }
        if (isCustomAppType()) {
            loadCustomActionBarSportIcon();
        } else {
            getSportImages();
        }
    }

    protected abstract void loadCustomActionBarSportIcon();

    private boolean shouldShowSportSelectorButton() {
        return getResources().getBoolean(R.bool.show_sport_selector_button);
    }

    /**
     * The cache path comes from the current sport's code; returns null when no such file exists.
     */
    private File getCachedSportImages() {
        File image = new File(ImageUtil.cachedImagePath(this,
                getAppState().getCurrentSport().getSportCode()));
        if (!image.exists()) {
            image = null;
        }
        return image;
    }

    private void loadFromCache(File image) {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        setNavigationIcon(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Kept in a field so the target stays strongly referenced while the load is in progress,
     * because Picasso holds only a weak reference to a Target.
     */
    private RetryTarget mSportImagesRetryTarget;

    /**
     * Shows the cached image at once when it exists, then requests the sportIcon feed URL for the
     * sport code so a fresh download can replace it. With no URL, the default toolbar icon is
     * used.
     */
    private void getSportImages() {
        File cachedImages = getCachedSportImages();

        if (cachedImages != null) {
            loadFromCache(cachedImages);
        }

        String url = getAppState().getAppConfigManager().getFeedUrlBySectionId(
                "sportIcon",
                "sportCode",
                getAppState().getCurrentSport().getSportCode());

        if (url != null) {
            mSportImagesRetryTarget = new RetryTarget(url);
            pullActionBarSportIcon(ImageUtil.determineBestImageUrl(getResources(), url),
                    mSportImagesRetryTarget);
        } else {
            if (mToolbar != null) {
                setNavigationIcon(ResourcesCompat.getDrawable(getResources(), mToolbar.getActionBarIcon(),
                        null));
            }
        }
    }

    private void setNavigationIcon(Drawable icon) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(icon);
        }
    }

    /**
     * Loads the image at high priority and applies the action-bar resize transformation only when
     * ImageUtil reports that resizing is needed for these resources.
     */
    private void pullActionBarSportIcon(String url, Target target) {
        if (ImageUtil.needsResizing(getResources())) {
            Picasso.with(this)
                    .load(url)
                    .priority(Picasso.Priority.HIGH)
                    .transform(new ActionbarIconResizeTransformation(
                            "actionBarIcon",
                            getResources()))
                    .into(target);
        } else {
            Picasso.with(this)
                    .load(url)
                    .priority(Picasso.Priority.HIGH)
                    .into(target);
        }
    }

    /**
     * Enabled only when more than one sport is configured; with a single sport there is nothing to
     * switch between.
     */
    public boolean isSportSelectorEnabled() {
        return getAppState() != null && getAppState().getSports() != null && getAppState().getSports().size() > 1;
    }

    public final View getSelectorContainer() {
        return mSelectorContainer;
    }

    /**
     * Uses the same fallback as onCreate but does not write it to the app state. An update runs
     * only once the app config is loaded and a selected section or preferred sport exists. When
     * the update changes nothing, the event and icon are loaded here directly; when it does change
     * something, only onUpdateSportAndSection is called.
     */
    protected void validateShouldUpdateSportAndSection() {
        if (mPreferredSelectedSport == null
                && mSelectedSport == null && getAppState() != null) {

            mPreferredSelectedSport =
                    getAppState().getCurrentSport() != null ?
                            getAppState().getCurrentSport() :
                            (getAppState().getSports() != null && getAppState().getSports().size() > 0 ?
                                    getAppState().getSports().get(0) : null
                            );
        }

        if (getAppState() != null && getAppState().getAppConfig() != null &&
                (mSelectedSection != null || mPreferredSelectedSport != null)) {

            boolean sportOrSectionUpdated = updateSportAndSection();
            if (!sportOrSectionUpdated) {
                //if our call to updateSportAndSection didn't result in an update
                //we still want to load our event
                loadEvent();
                loadActionBarSportIcon();
            }
        }
    }

    protected abstract void loadEvent();

    public SportSelectorFragment getSportSelector() {
        return mSportSelector;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    public SLToolbar getNavToolbar() {
        return mToolbar;
    }
}
