/*
 * Shows a Google map centred on the current event's venue, with a stadium marker and one marker
 * per related venue whose icons are fetched remotely through Picasso, plus an overlay of floating
 * action menus and an indoor floor slider. Game data arrives as EventUpdateEvent posts on an Otto
 * bus while the fragment is resumed. Each accepted update picks the venue, places markers and may
 * move the camera, and the last update is kept and replayed when the map becomes ready or the
 * layer dialog closes. A sport change clears the event, the venue and the markers. Which
 * related-venue markers show is kept per venue category as booleans in the default
 * SharedPreferences, and the map type is saved there on pause. Play services availability is
 * decided in onCreate; without it only an error dialog appears and no overlay is built.
 */
package com.elvaria.android.gameday.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.IndoorLevel;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.floatingactionbutton.FloatingActionButtonCustom;
import com.elvaria.android.gameday.floatingactionbutton.FloatingActionsMenu;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.application.util.SLLocationUtil;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;
import com.elvaria.android.gameday.old_core.model.schedule.Tag;
import com.elvaria.android.gameday.old_core.model.schedule.Venue;
import com.elvaria.android.gameday.utils.MetaData;
import com.elvaria.android.gameday.view.VerticalSeekBar;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance is the listener for the API client connection, location updates, map readiness,
 * info window clicks, indoor focus, preference changes, the floor slider and the layer dialog's
 * dismissal.
 */
public class GameDayGoogleMapFragment extends SherlockMapFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
                GoogleMap.OnInfoWindowClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
                GoogleMap.OnIndoorStateChangeListener, LocationListener, SeekBar.OnSeekBarChangeListener,
                OnMapReadyCallback, DialogInterface.OnDismissListener {

    /**
     * Keys in the arguments or saved state; the venue is saved inside a nested bundle stored under
     * this same key.
     */
    private static final String EXTRA_SECTION = "extra_section";
    private static final String EXTRA_VENUE = "extra_venue";

    private static final String EXTRA_HAS_VIEWED_STADIUM = "extra_has_viewed_stadium";
    private static final String EXTRA_HAS_PLAY_SERVICES = "extra_has_play_services";

    /**
     * Default SharedPreferences keys: the first holds the map type applied to the map
     * (mCurrentMapType), the second mCurrentlySelectedMapType; onPause writes both.
     */
    private static final String SHARED_PREFERENCE_MAP_VIEW_MODE = "shared_preference_map_view_mode";
    private static final String SHARED_PREFERENCE_MAP_VIEW_MODE_TEXT = "shared_preference_map_view_mode_text";
    /**
     * Saved-state key recording whether an indoor building had focus, so onViewCreated can rebuild
     * the floor slider.
     */
    private static final String EXTRA_INDOOR_LEVELS_SHOWN = "shared_preference_indoor_levels_shown";

    /**
     * In milliseconds: 10000 is ten seconds, used as both the desired and the fastest location
     * update interval.
     */
    private static final int LOCATION_UPDATE_INTERVAL = 10000;

    /**
     * Joined by "_" to a normalized category to name a marker icon, e.g.
     * "ic_map_marker_first_aid".
     */
    private static final String MAP_ICON_PREFIX = "ic_map_marker";

    /**
     * Held only between onActivityCreated or onResume and onPause, which sets it back to null.
     */
    private SharedPreferences mSharedPrefs;

    private LocationRequest mLocationRequest;
    /**
     * Built in onCreate with the location API, connected in onResume and disconnected in onPause.
     */
    private GoogleApiClient mGoogleApiClient;

    /*
     * Models
     */
    private EventWrapper mEventWrapper;

    /**
     * Read from the arguments in onActivityCreated; its title heads the action bar.
     */
    private Section mSection;

    /*
     * View Data
     */
    private Map<String, Marker> mRelatedVenueMarkers = new HashMap<>();
    // Picasso holds its targets weakly: the icon loads are kept here until they answer.
    private List<Target> mIconTargets = new ArrayList<>();
    /**
     * Latest fused location fix, null until the provider gives one; while it is null sharing shows
     * a toast and the my-location button leaves the camera where it is.
     */
    private Location mCurrentLocation;
    /**
     * Set only once the stadium icon has loaded; while it is null onEventUpdated asks for a new
     * one, and resetMap nulls it so the next update rebuilds it.
     */
    private Marker mStadiumMarker;

    /**
     * Last update received, kept even when the map wasn't ready to apply it; onMapReady and
     * onDismiss replay it through onEventUpdated.
     */
    private EventUpdateEvent mEvent;

    /*
     * Venue
     */
    private Venue mVenue;

    /*
     * Layout Views
     */
    private FloatingActionButtonCustom mFABLayers;
    /**
     * Visible only while location providers are enabled; checked again each time the locations
     * menu expands or the button is pressed.
     */
    private FloatingActionButtonCustom mFABMyLocation;

    /**
     * Kept GONE until onMapReady, so the buttons inside can't be pressed while mMap is still null.
     */
    private ViewGroup mGamedayMapOverlay;

    /**
     * Expanding any of these three menus collapses the other two.
     */
    private FloatingActionsMenu mFAMLocations;
    private FloatingActionsMenu mFAMLayers;
    private FloatingActionsMenu mFAMMaps;

    /**
     * Progress 0 stands for the last level in the building's level list and the maximum for level
     * 0; onProgressChanged maps one onto the other.
     */
    private VerticalSeekBar mIndoorSlider;
    private TextView mIndoorPickerCurrentFloor;
    private TextView mIndoorPickerMax;
    private TextView mIndoorPickerMin;

    /**
     * Holds the slider and its labels; visible only while a building with more than one level has
     * focus.
     */
    private RelativeLayout mIndoorSliderContainer;

    /*
     * Google Maps
     */
    private GoogleMap mMap;
    /**
     * Map type last applied through the map buttons, restored from preferences in onResume and
     * saved in onPause.
     */
    private int mCurrentMapType;
    /**
     * Restored and saved under its own preference key alongside mCurrentMapType.
     */
    private int mCurrentlySelectedMapType = GoogleMap.MAP_TYPE_SATELLITE;
    /**
     * Building in focus when handleBuildingInFocus last ran, or null; the slider's progress is
     * mapped onto its levels.
     */
    private IndoorBuilding mIndoorBuilding;

    /*
     * State Tracking Variables
     */
    private boolean mHasViewedStadium = false;
    /**
     * Set once an event update is handled; until then showStadium doesn't mark the stadium as
     * viewed.
     */
    private boolean mHasLoadedEvent = false;
    /**
     * True when the venue fell back to the current sport's default venue because the event had no
     * venue or lacked coordinates.
     */
    private boolean mStadiumIsDefault = false;
    /**
     * Set the first time the floor slider is filled in for a building.
     */
    private boolean mHasSeenFloorPlans = false;

    private Dialog mGooglePlayServicesErrorDialog;
    /**
     * One fade-out shared by every floor change; initFloorSlider sets its timing.
     */
    private Animation mIndoorPickerCurrentFloorFadeOut;

    /**
     * Gates nearly every map action; decided in onCreate, or taken from saved state, and saved
     * again in onSaveInstanceState.
     */
    private boolean hasProperPlayServices = false;

    /**
     * The section travels in the arguments and is read back in onActivityCreated.
     */
    public static GameDayGoogleMapFragment newInstance(Section section) {
        GameDayGoogleMapFragment instance = new GameDayGoogleMapFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SECTION, section);

        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps its fields across configuration changes, so the venue, the
        // last event and the markers outlive a rotation and onCreate doesn't run again for it.
        setRetainInstance(true);

        // onActivityCreated sets the priority again together with both update intervals.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        // After the process is recreated the saved result is reused instead of checking again; the
        // error dialog in onResume still asks the library for the current status.
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_HAS_PLAY_SERVICES)) {
            hasProperPlayServices = savedInstanceState.getBoolean(EXTRA_HAS_PLAY_SERVICES);
        }
        else {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int status = googleAPI.isGooglePlayServicesAvailable(getActivity());

            // Any status other than SUCCESS, including ones the user could resolve by updating,
            // leaves the fragment without map features.
            if(status != ConnectionResult.SUCCESS) {
                hasProperPlayServices = false;

            }
            else {
                hasProperPlayServices = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is treated as a ViewGroup so the overlay can be stacked on top of
        // the map.
        ViewGroup v = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);

        // Without Play services no overlay is inflated and all of its view fields stay null.
        if(hasProperPlayServices) {
            View overlay = inflater.inflate(R.layout.view_gameday_map_overlay, v, false);

            v.addView(overlay);

            mGamedayMapOverlay = (ViewGroup)overlay.findViewById(R.id.gameday_map_overlay);

            mIndoorSlider = (VerticalSeekBar)overlay.findViewById(R.id.indoor_layers_slider);
            mIndoorSlider.setOnSeekBarChangeListener(this);

            mIndoorSliderContainer = (RelativeLayout)overlay.findViewById(R.id.indoor_slider_container);
            // Hidden until a building with more than one level takes focus.
            mIndoorSliderContainer.setVisibility(View.GONE);

            mIndoorPickerCurrentFloor = (TextView)overlay.findViewById(R.id.indoor_layers_current_floor);
            mIndoorPickerMax = (TextView)overlay.findViewById(R.id.indoor_layers_top_value);
            mIndoorPickerMin = (TextView)overlay.findViewById(R.id.indoor_layers_bottom_value);

            // Must follow the findViewById calls above, since it styles and wires those three
            // labels.
            initFloorSlider();

            initFABs(overlay);
        }

        return v;
    }

    /**
     * Tints a circle for both end labels and a diamond for the current-floor label with the same
     * colour, makes the end labels step the slider by one, and prepares the fade that hides the
     * floor label.
     */
    private void initFloorSlider() {
        Drawable circleDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.circle, null);
        circleDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.common_4, null), PorterDuff.Mode.SRC_IN);

        Drawable diamondDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.diamond, null);
        diamondDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.common_4, null), PorterDuff.Mode.SRC_IN);

        mIndoorPickerCurrentFloor.setBackground(diamondDrawable);

        // Both end labels share one drawable instance, and with it one colour filter.
        mIndoorPickerMax.setBackground(circleDrawable);
        mIndoorPickerMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up only while below the maximum, so pressing the top label at the highest
                // position does nothing.
                if(mIndoorSlider.getProgress() < mIndoorSlider.getMax()) {
                    mIndoorSlider.setProgressAndThumb(mIndoorSlider.getProgress() + 1);
                }
            }
        });

        mIndoorPickerMin.setBackground(circleDrawable);
        mIndoorPickerMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down only while above zero, the bottom end of the slider.
                if(mIndoorSlider.getProgress() > 0) {
                    mIndoorSlider.setProgressAndThumb(mIndoorSlider.getProgress() - 1);
                }
            }
        });

        // Waits 2000 ms and then fades over 1000 ms, so the floor label stays readable about three
        // seconds after a change before onAnimationEnd makes it INVISIBLE, which keeps its space
        // in the layout.
        mIndoorPickerCurrentFloorFadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        mIndoorPickerCurrentFloorFadeOut.setStartOffset(2000);
        mIndoorPickerCurrentFloorFadeOut.setDuration(1000);
        mIndoorPickerCurrentFloorFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIndoorPickerCurrentFloor.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Attached without being started; onProgressChanged starts it on each floor change.
        mIndoorPickerCurrentFloor.setAnimation(mIndoorPickerCurrentFloorFadeOut);
    }

    /**
     * Finds the three menus and the overlay buttons and wires their clicks; most actions collapse
     * every open menu once done.
     */
    private void initFABs(View v) {
        mFAMLocations = (FloatingActionsMenu)v.findViewById(R.id.button_location);
        mFAMLayers = (FloatingActionsMenu)v.findViewById(R.id.button_layers);
        mFAMMaps = (FloatingActionsMenu)v.findViewById(R.id.button_maps);

        mFAMLocations.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                if(mFAMLayers.isExpanded()) {
                    mFAMLayers.collapse();
                }

                if(mFAMMaps.isExpanded()) {
                    mFAMMaps.collapse();
                }

                // Decided when the menu expands, so turning location on while the menu is closed
                // shows the button at the next expansion.
                if(SLLocationUtil.isLocationEnabled(getActivity())) {
                    mFABMyLocation.setVisibility(View.VISIBLE);
                }
                else {
                    mFABMyLocation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMenuCollapsed() {
            }
        });

        mFAMLayers.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                if(mFAMLocations.isExpanded()) {
                    mFAMLocations.collapse();
                }

                if(mFAMMaps.isExpanded()) {
                    mFAMMaps.collapse();
                }
            }

            @Override
            public void onMenuCollapsed() {
            }
        });

        mFAMMaps.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                if(mFAMLayers.isExpanded()) {
                    mFAMLayers.collapse();
                }

                if(mFAMLocations.isExpanded()) {
                    mFAMLocations.collapse();
                }
            }

            @Override
            public void onMenuCollapsed() {
            }
        });

        // Each map-type button does nothing, leaving the menus open, when its type is already
        // applied; mMap is set by then because the overlay stays hidden until onMapReady.
        v.findViewById(R.id.button_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentMapType != GoogleMap.MAP_TYPE_NORMAL) {
                    mCurrentMapType = GoogleMap.MAP_TYPE_NORMAL;

                    mMap.setMapType(mCurrentMapType);
                    closeAllFloatingActionMenus();
                }
            }
        });

        v.findViewById(R.id.button_terrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentMapType != GoogleMap.MAP_TYPE_TERRAIN) {
                    mCurrentMapType = GoogleMap.MAP_TYPE_TERRAIN;

                    mMap.setMapType(mCurrentMapType);
                    closeAllFloatingActionMenus();
                }
            }
        });

        // The satellite button applies MAP_TYPE_HYBRID, satellite imagery with road and place
        // labels on it.
        v.findViewById(R.id.button_satellite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentMapType != GoogleMap.MAP_TYPE_HYBRID) {
                    mCurrentMapType = GoogleMap.MAP_TYPE_HYBRID;

                    mMap.setMapType(mCurrentMapType);
                    closeAllFloatingActionMenus();
                }
            }
        });

        // Its visibility follows whether the venue has related venues; see updateLayersButton and
        // onViewCreated.
        mFABLayers = (FloatingActionButtonCustom)v.findViewById(R.id.button_amenities);
        mFABLayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayersDialog();
                closeAllFloatingActionMenus();
            }
        });

        v.findViewById(R.id.button_traffic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state; onMapReady turns traffic on again every time the map
                // becomes ready.
                mMap.setTrafficEnabled(!mMap.isTrafficEnabled());
                closeAllFloatingActionMenus();
            }
        });

        v.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentLocation();
                closeAllFloatingActionMenus();
            }
        });

        v.findViewById(R.id.button_venue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no venue yet the button only closes the menus.
                if(mVenue != null) {
                    showStadium();
                }

                closeAllFloatingActionMenus();
            }
        });

        mFABMyLocation = (FloatingActionButtonCustom)v.findViewById(R.id.button_me);
        mFABMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllFloatingActionMenus();

                // Location settings are checked on every press: when off the button hides itself
                // and a toast explains, and when on but no fix exists yet the camera stays put.
                if(!SLLocationUtil.isLocationEnabled(getActivity())) {
                    mFABMyLocation.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Location unavailable", Toast.LENGTH_SHORT).show();
                }
                else {
                    mFABMyLocation.setVisibility(View.VISIBLE);

                    if(mCurrentLocation != null && mMap != null) {
                        // Zoom 17.5 is the same level showStadium uses for the venue.
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude())).zoom(17.5f)
                                .build();

                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }
        });
    }

    /**
     * Collapses whichever menus are expanded; it relies on initFABs having run, which happens only
     * when Play services are present.
     */
    private void closeAllFloatingActionMenus() {
        if(mFAMLayers.isExpanded()) {
            mFAMLayers.collapse();
        }

        if(mFAMMaps.isExpanded()) {
            mFAMMaps.collapse();
        }

        if(mFAMLocations.isExpanded()) {
            mFAMLocations.collapse();
        }
    }

    /**
     * Runs its work only with Play services: reads the section, sets the title, completes the
     * location request, reads the selected map type and hides the overlay until the map is ready.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(hasProperPlayServices) {
            if (savedInstanceState != null) {
                // Lets the bundle unparcel this app's own Parcelable classes.
                savedInstanceState.setClassLoader(getClass().getClassLoader());
            }

            mSection = getArguments() != null ? (Section) getArguments().getParcelable(EXTRA_SECTION) : null;

            initActionBarTitle();

            // Desired and fastest update rates are both ten seconds.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(LOCATION_UPDATE_INTERVAL);

            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            mCurrentlySelectedMapType = mSharedPrefs.getInt(SHARED_PREFERENCE_MAP_VIEW_MODE_TEXT, GoogleMap.MAP_TYPE_SATELLITE);
            // Shown again in onMapReady, once mMap exists for the overlay buttons to act on.
            mGamedayMapOverlay.setVisibility(View.GONE);

            // For every school code except the one named here, the action bar shows an up arrow
            // and the toolbar's sport selector is hidden.
            if(!getString(R.string.school_code).equals("pennr")) {
                ((MainActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((MainActivity) getContext()).getNavToolbar().getSportSelectorButton().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same school-code test as in onActivityCreated decides whether the activity shows its
        // tabs.
        if(getString(R.string.school_code).equals("pennr")) {
            ((MainActivity) getActivity()).setCurrentFragmentDisplaysTabs(true);
        } else {
            ((MainActivity)getActivity()).setCurrentFragmentDisplaysTabs(false);
        }

        // A connection is requested on every resume unless one is already in progress; onConnected
        // then reads the location.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }

        // Without Play services the status is checked afresh here, so the dialog matches the
        // current problem.
        if (!hasProperPlayServices) {
            int status;

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            status = googleAPI.isGooglePlayServicesAvailable(getActivity());

            mGooglePlayServicesErrorDialog = GoogleApiAvailability.getInstance()
                    .getErrorDialog(getActivity(), status, 0);

            // Without Play services only the error dialog is shown, and onPause dismisses it. There
            // is none when the error can't be resolved by the user, or services are back.
            if (mGooglePlayServicesErrorDialog != null) {
                mGooglePlayServicesErrorDialog.show();
            }
        }
        else {
            // onPause set the preferences to null, so they are fetched again here.
            if (mSharedPrefs == null) {
                mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            }

            mSharedPrefs.registerOnSharedPreferenceChangeListener(this);

            // HYBRID is applied when no map type was saved yet, the same default onMapReady uses.
            mCurrentMapType = mSharedPrefs.getInt(SHARED_PREFERENCE_MAP_VIEW_MODE, GoogleMap.MAP_TYPE_HYBRID);
            mCurrentlySelectedMapType = mSharedPrefs.getInt(SHARED_PREFERENCE_MAP_VIEW_MODE_TEXT, GoogleMap.MAP_TYPE_SATELLITE);

            // Each resume asks for the map again, and onMapReady then re-applies listeners,
            // settings and the last event.
            getMapAsync(this);

            // Before the map is ready this only empties the related-marker map, since
            // addMarkerForVenue places nothing while mMap is null.
            addRelatedVenueMarkers();

            // Registration lasts until onPause, so bus events posted while paused are not received
            // here.
            BusProvider.getInstance().register(this);
            NavigationBus.getInstance().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved only when preferences are held, which happens only on the Play services path.
        if(mSharedPrefs != null) {
            SharedPreferences.Editor editor = mSharedPrefs.edit();

            if(editor != null) {
                editor.putInt(SHARED_PREFERENCE_MAP_VIEW_MODE, mCurrentMapType);
                editor.putInt(SHARED_PREFERENCE_MAP_VIEW_MODE_TEXT, mCurrentlySelectedMapType);

                // apply writes in the background, so pausing isn't held up by disk access.
                editor.apply();
            }
        }

        if (!hasProperPlayServices) {
            if (mGooglePlayServicesErrorDialog != null) {
                mGooglePlayServicesErrorDialog.dismiss();
            }
        }
        else {
            BusProvider.getInstance().unregister(this);
            NavigationBus.getInstance().unregister(this);

            if (mSharedPrefs != null) {
                mSharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
            }

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }

            // Dropped so the next onResume fetches it and registers the listener again.
            mSharedPrefs = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes every marker; as a retained fragment it reaches onDestroy when it is removed for
        // good, not on rotation.
        if(mMap != null) {
            mMap.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A new Venue is stored when none exists, so the venue key is always present in saved
        // state.
        if(mVenue == null) {
            mVenue = new Venue();
        }

        // Nested bundle; onViewCreated reads it back with getBundle and then getParcelable under
        // the same key.
        Bundle venueBundle = new Bundle();
        venueBundle.putParcelable(EXTRA_VENUE, mVenue);

        outState.putBundle(EXTRA_VENUE, venueBundle);

        outState.putBoolean(EXTRA_HAS_VIEWED_STADIUM, mHasViewedStadium);

        outState.putBoolean(EXTRA_HAS_PLAY_SERVICES, hasProperPlayServices);

        // Records whether a building had focus.
        outState.putBoolean(EXTRA_INDOOR_LEVELS_SHOWN, mIndoorBuilding != null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Restores the viewed flag and the venue, moves the camera to the venue, sets the layers
        // button, and rebuilds the floor slider if a building had focus.
        super.onViewCreated(view, savedInstanceState);

        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_HAS_VIEWED_STADIUM)) {
                mHasViewedStadium = savedInstanceState.getBoolean(EXTRA_HAS_VIEWED_STADIUM, false);
            }

            // Each lookup is checked for null before the venue is read from the nested bundle.
            if (savedInstanceState.containsKey(EXTRA_VENUE) && savedInstanceState.getBundle(EXTRA_VENUE) != null
                    && savedInstanceState.getBundle(EXTRA_VENUE).getParcelable(EXTRA_VENUE) != null) {
                savedInstanceState.setClassLoader(getClass().getClassLoader());

                mVenue = savedInstanceState.getBundle(EXTRA_VENUE).getParcelable(EXTRA_VENUE);

                // Moves the camera only when mMap already exists and does nothing while it is
                // null.
                showStadium();

                // The layers button is hidden when the restored venue has no related venues and
                // shown otherwise.
                if (mVenue.getRelated() == null || mVenue.getRelated().isEmpty()) {
                    if (mFABLayers != null) {
                        mFABLayers.setVisibility(View.GONE);
                    }
                }
                else {
                    if(mFABLayers != null) {
                        mFABLayers.setVisibility(View.VISIBLE);
                    }
                }
            }

            // handleBuildingInFocus copes with a null map by hiding the slider.
            if(savedInstanceState.containsKey(EXTRA_INDOOR_LEVELS_SHOWN) && savedInstanceState.getBoolean(EXTRA_INDOOR_LEVELS_SHOWN)) {
                handleBuildingInFocus();
            }
        }
    }

    /**
     * The title is the section's title, or the app name when there is no section or its title is
     * empty; nothing happens while detached.
     */
    private void initActionBarTitle() {
        MainActivity activity = (MainActivity)getActivity();

        if(isAdded() && activity != null) {
            String title = null;

            if (mSection != null) {
                title = mSection.getTitle();
            }

            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }

            activity.setActionBarTitle(title);
        }
    }

    /**
     * On a sport change every related category is turned back on, the event and venue are dropped
     * and the map is cleared, so the next event update starts from scratch and centres on its
     * stadium.
     */
    @Subscribe
    public void onSportSelected(SportSelectedEvent event) {
        closeAllFloatingActionMenus();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = pref.edit();
        if(mVenue != null && mVenue.getRelated() != null && !mVenue.getRelated().isEmpty()) {
            for(Venue venue : mVenue.getRelated()) {
                // Stored keys are category names, the same keys that decide marker visibility;
                // commit writes synchronously, once per related venue.
                editor.putBoolean(venue.getCategory(), true);
                editor.commit();
            }
        }

        mEventWrapper = null;
        mVenue = null;

        // Clearing these flags makes the next accepted update call showStadium again.
        this.mHasViewedStadium = false;
        this.mHasLoadedEvent = false;
        this.mStadiumIsDefault = false;

        resetMap();
    }

    @Subscribe
    public void onEventUpdated(EventUpdateEvent event) {
        if(isAdded()) {
            // Stored before the map check, so an update arriving before the map exists is replayed
            // by onMapReady.
            this.mEvent = event;
            // onMapReady replays the last update once the map exists.
            if (mMap == null) {
                return;
            }

            SLAppState appState = ((MainActivity) getActivity()).getSLApplication().getAppState();

            // Updates for a sport other than the current one are ignored; an update with a null
            // event is accepted and leads to the default venue.
            if (event.getEvent() == null || appState.getCurrentSport().getSportCode().equals(event.getEvent().getSportCode())) {
                // The previous wrapper is kept only when the update failed without an event; in
                // every other case it is rebuilt from the update's event, null included.
                if (!event.getEventUpdateFailed() || event.getEvent() != null) {
                    mEventWrapper = EventWrapperFactory.getEventWrapper(event.getEvent());
                }

                mHasLoadedEvent = true;

                // Read before updateVenue overwrites mStadiumIsDefault, so a move from a default
                // venue to a real one can be seen below.
                boolean isUsingDefaultStadium = mStadiumIsDefault;

                updateVenue();

                // An existing stadium marker stays; only resetMap, which nulls it, lets a later
                // update place a new one.
                if (mStadiumMarker == null) {
                    addStadiumMarker();
                }

                // Related markers are rebuilt for the possibly new venue on every accepted update.
                addRelatedVenueMarkers();

                updateLayersButton();

                // Example: the first update lacks coordinates, so the camera centres on the
                // sport's default venue and mHasViewedStadium becomes true; a later update with
                // coordinates finds isUsingDefaultStadium true and mStadiumIsDefault false, so the
                // camera moves once more. Otherwise a viewed stadium is not re-centred.
                if (!mHasViewedStadium || (mHasViewedStadium && isUsingDefaultStadium && !mStadiumIsDefault)) {
                    showStadium();
                }
            }
        }
    }

    /**
     * Builds share text and subject from the most specific subject available plus the current
     * coordinates, then hands the ACTION_SEND intent to the activity's share provider or starts it
     * directly.
     */
    private void shareCurrentLocation() {
        if(mCurrentLocation == null) {
            Toast.makeText(getActivity(), "Location unavailable for sharing", Toast.LENGTH_SHORT).show();
        }
        else {
            String teamAlias = null;

            if(mEventWrapper != null) {
                // The alias is the home team's best name when this app's school code is the home
                // school's, otherwise the away team's.
                if(getString(R.string.school_code).equalsIgnoreCase(mEventWrapper.getSchoolCodeForDesignator(EventTeamDesignator.Home))) {
                    teamAlias = mEventWrapper.getHomeTeamBestName(getActivity());
                } else {
                    teamAlias = mEventWrapper.getAwayTeamBestName(getActivity());
                }
            }

            String sportName = ((GamedayApplication)getActivity().getApplication()).getAppState().getCurrentSport().getSportName();

            Tag tag = null;

            if(mEventWrapper != null) {
                tag = getSelectedEventTag(mEventWrapper.getEvent());
            }


            String shareText;
            String title;

            // Order of choice: a championship or playoff tag's type; the team alias with a sport
            // name, where championship builds accept a "TBA" alias only when the app's selected
            // event tag has a type; the school name, with or without a sport name; and last the
            // default text with bare coordinates.
            if ((tag != null) && !TextUtils.isEmpty(tag.getType())){
                shareText = getString(R.string.text_detailed_share_location, tag.getType(), sportName, Double.toString(mCurrentLocation.getLatitude()), Double.toString(mCurrentLocation.getLongitude()));
                title = getString(R.string.text_detailed_share_subject, tag.getType());
            } else if (!TextUtils.isEmpty(teamAlias) && //ensure team alias isn't blank
                    ((!getResources().getBoolean(R.bool.is_championship)) //if team alias is 'TBA' and for a championship...:
                    || !teamAlias.equalsIgnoreCase("TBA")
                    || (getResources().getBoolean(R.bool.is_championship) //...only accept it when the selected event tag has a type
                    && ((GamedayApplication)getActivity().getApplication()).getSelectedEventTag() != null
                    && !TextUtils.isEmpty(((GamedayApplication)getActivity().getApplication()).getSelectedEventTag().getType())))
                    && (!TextUtils.isEmpty(sportName))) { //the team alias is the subject here

                //this share string changes for conference championships
                if (getActivity().getResources().getBoolean(R.bool.is_conference_championship)) {
                    // With no championship or playoff tag on the event, the team alias stands in.
                    shareText = getString(R.string.text_detailed_share_location, tag != null ? tag.getType() : teamAlias, sportName, Double.toString(mCurrentLocation.getLatitude()), Double.toString(mCurrentLocation.getLongitude()));
                    title = getString(R.string.text_detailed_share_subject, teamAlias);
                } else {
                    shareText = getString(R.string.text_detailed_share_location, teamAlias, sportName, Double.toString(mCurrentLocation.getLatitude()), Double.toString(mCurrentLocation.getLongitude()));
                    title = getString(R.string.text_detailed_share_subject, teamAlias);
                }
            } else if (!TextUtils.isEmpty(sportName) && !TextUtils.isEmpty(getString(R.string.school_name))) {
                shareText = getString(R.string.text_detailed_share_location, getString(R.string.school_name), sportName, Double.toString(mCurrentLocation.getLatitude()), Double.toString(mCurrentLocation.getLongitude()));
                title = getString(R.string.text_detailed_share_subject, getString(R.string.school_name));
            } else if (!TextUtils.isEmpty(getString(R.string.school_name))){
                shareText = getString(R.string.text_detailed_share_location, getString(R.string.school_name), sportName, Double.toString(mCurrentLocation.getLatitude()), Double.toString(mCurrentLocation.getLongitude()));
                title = getString(R.string.text_detailed_share_subject, getString(R.string.school_name));
            } else  {
                shareText = getString(R.string.text_default_share_location, Double.toString(mCurrentLocation.getLatitude()), Double.toString(mCurrentLocation.getLongitude()));
                title = getString(R.string.text_default_share_subject);
            }

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Add data to the intent, the receiving app will decide what to do with it.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

            // With a provider the intent is only set on it for its own share action; without one
            // the intent is started at once.
            ShareActionProvider sap = ((MainActivity)getActivity()).getShareActionProvider();

            if(sap != null) {
                sap.setShareIntent(shareIntent);
            }
            else {
                startActivity(shareIntent);
            }
        }
    }

    /**
     * Returns the event's first tag whose display tag matches, ignoring case, one of the three
     * meta-data values for the championship and playoff tags; null for a null event or when
     * nothing matches.
     */
    private Tag getSelectedEventTag(Event event){

        if (event != null) {
            Tag tag;
            String displayTag;


            for(int i = 0; i < event.getTags().size(); i++){
                tag = event.getTags().get(i);

                if((tag != null) && !TextUtils.isEmpty(tag.getDisplayTag())){
                    displayTag = tag.getDisplayTag();

                    if(MetaData.getSafeString(getContext(), "championship_tag").equalsIgnoreCase(displayTag)
                            || MetaData.getSafeString(getContext(), "playoff_tag_1").equalsIgnoreCase(displayTag)
                            || MetaData.getSafeString(getContext(), "playoff_tag_2").equalsIgnoreCase(displayTag)) {

                        return tag;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keeps the map, shows the overlay, sets listeners and UI options, applies the saved map type
     * and replays the last event update; it runs after each getMapAsync call in onResume.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        if(hasProperPlayServices) {
            mMap = map;

            if (mMap != null) {
                mGamedayMapOverlay.setVisibility(View.VISIBLE);

                // Returning true consumes the click, so the library's default of moving the camera
                // to the marker doesn't run; a tap only toggles the info window.
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        //toggle the info window
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                        } else {
                            marker.showInfoWindow();
                        }

                        //consume the marker click
                        return true;
                    }
                });

                mMap.setOnInfoWindowClickListener(this);
                mMap.setOnIndoorStateChangeListener(this);
                // The library's own zoom, my-location and level-picker controls are off; the
                // overlay buttons and the floor slider take their place.
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mMap.getUiSettings().setIndoorLevelPickerEnabled(false);

                // The location dot is shown only when a GPS or network provider is on; otherwise
                // the my-location button is hidden.
                if (isLocationServicesEnabled()) {
                    mMap.setMyLocationEnabled(true);
                } else {
                    mFABMyLocation.setVisibility(View.GONE);
                }

                // Same preference key and default as mCurrentMapType in onResume.
                mMap.setMapType(mSharedPrefs.getInt(SHARED_PREFERENCE_MAP_VIEW_MODE, GoogleMap.MAP_TYPE_HYBRID));
                mMap.setTrafficEnabled(true);
                mMap.getUiSettings().setCompassEnabled(true);

                initActionBarTitle();

                if (mEvent != null) {
                    onEventUpdated(mEvent);
                }
            }
        }
    }

    /**
     * True when the GPS or network provider is enabled; a missing LocationManager or any exception
     * gives false.
     */
    private boolean isLocationServicesEnabled() {
        boolean result = false;

        LocationManager lm = ((LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE));

        try {

            if(lm != null) {
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    result = true;
                }
            }
            else {
                result = false;
            }
        }
        catch(Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Lists each related category once in first-seen order, e.g. Food, Parking, Food gives [Food,
     * Parking], and shows them in MapLayerDialogFragment; its dismissal reaches onDismiss, which
     * rebuilds the markers.
     */
    private void showLayersDialog() {
        if(mVenue != null && mVenue.getRelated() != null) {
            List<String> categories = new ArrayList<>();

            for(Venue venue : mVenue.getRelated()) {
                if(!categories.contains(venue.getCategory())) {
                    categories.add(venue.getCategory());
                }
            }

            MapLayerDialogFragment dialog = MapLayerDialogFragment.newInstance(categories);
            dialog.setOnDismissListener(this);
            dialog.show(getFragmentManager(), "MapLayerDialog");
        }
    }

    /**
     * One millisecond makes the camera move an effectively instant jump.
     */
    public void showStadium() {
        showStadium(1);
    }

    /**
     * Does nothing without a map, Play services or stadium coordinates.
     */
    public void showStadium(int animateTimeInMillis) {
        if(mMap != null && hasProperPlayServices) {
            LatLng stadiumLatLng = getStadiumLatLng();

            if(stadiumLatLng != null) {
                CameraPosition cameraPosition = CameraPosition.builder()
                        .target(stadiumLatLng).zoom(17.5f).tilt(0f).bearing(0f).build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), animateTimeInMillis, null);

                // Centring before any event update doesn't count as viewing, so the first update
                // still centres the camera.
                if(mHasLoadedEvent) {
                    mHasViewedStadium = true;
                }
            }
        }
    }

    /**
     * Removes every marker; emptying mRelatedVenueMarkers and nulling mStadiumMarker lets the next
     * event update add them all again.
     */
    private void resetMap() {
        if (mMap != null) {
            mMap.clear();
        }

        mRelatedVenueMarkers.clear();

        if(mStadiumMarker != null) {
            mStadiumMarker.remove();
        }
        mStadiumMarker = null;
    }

    /**
     * Names the marker after the venue, or the default stadium name, and looks up the stadium icon
     * URL in the app config before loading it.
     */
    private void addStadiumMarker() {
        if(hasProperPlayServices) {
            String venueName;

            if (mVenue != null && !TextUtils.isEmpty(mVenue.getName())) {
                venueName = mVenue.getName();
            } else {
                venueName = getString(R.string.default_stadium_name);
            }

            venueName.replace("&#39;", "'");

            final LatLng latLng = getStadiumLatLng();

            if (latLng != null) {
                // The section id comes from a string resource here, while related-venue icons use
                // the literal "amenities".
                String amenitiesSectionId = getString(R.string.section_id_gameday_amenities);
                String amenityRemoteResource = getAppState().getAppConfigManager().getFeedUrlBySectionId(amenitiesSectionId,
                        "amenity",
                        "ic_map_marker_stadium");

                addStadiumMarkerWithRemoteResource(amenityRemoteResource, latLng, venueName);
            }
        }
    }

    /**
     * An empty URL places no stadium marker at all; otherwise the marker appears only after
     * Picasso delivers the bitmap, and a failed load places none.
     */
    private void addStadiumMarkerWithRemoteResource(String remoteResource, final LatLng latLng, final String venueName) {
        if (!TextUtils.isEmpty(remoteResource)) {
            // An icon that loads after the venue changed places nothing; the new venue asks for its own.
            final Venue venue = mVenue;
            Picasso.with(getActivity()).load(remoteResource).into(keepTarget(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Dropping the target on either outcome leaves mIconTargets with only the
                    // loads still pending.
                    mIconTargets.remove(this);
                    if (venue == mVenue) {
                        addStadiumMarkerFromBitmap(bitmap, latLng, venueName);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    mIconTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            }));
        }
    }

    /**
     * Adds the target to mIconTargets and returns it, so it can be passed straight to into().
     */
    private Target keepTarget(Target target) {
        mIconTargets.add(target);
        return target;
    }

    /**
     * Replaces any earlier stadium marker; anchor (0.5, 1.0) puts the icon's bottom centre on the
     * coordinate. Nothing happens without a bitmap, a position or a name.
     */
    private void addStadiumMarkerFromBitmap(Bitmap bitmap, LatLng latLng, String venueName) {
        if (bitmap != null && latLng != null && !TextUtils.isEmpty(venueName)) {
            if (mStadiumMarker != null) {
                mStadiumMarker.remove();
            }

            mStadiumMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .position(latLng)
                    .anchor(.5f, 1.0f)
                    .title(venueName.replace("&#39;", "'")));

            if (shouldShowInfoWindow()) {
                mStadiumMarker.showInfoWindow();
            }
        }
    }

    private boolean shouldShowInfoWindow() {
        boolean showInfoWindow = false;

        if(mStadiumMarker != null)  {
            if(mStadiumMarker.getPosition() == getStadiumLatLng()) {
                showInfoWindow = false;
            }
            else {
                showInfoWindow = mStadiumMarker.isInfoWindowShown();
            }
        }

        return showInfoWindow;
    }

    /**
     * Reaches the app state through MainActivity, so it needs that activity to host the fragment.
     */
    private SLAppState getAppState() {
        return ((MainActivity) getActivity()).getSLApplication().getAppState();
    }
    /**
     * Takes the event's venue when none is set yet, removes every related marker and asks for each
     * related venue again.
     */
    public void addRelatedVenueMarkers() {
        if((mVenue != null || (mEventWrapper != null && mEventWrapper.getEvent() != null && mEventWrapper.getEvent().getVenue() != null)) && hasProperPlayServices) {
            if(mVenue == null && mEventWrapper.getEvent().getVenue() != null) {
                mVenue = mEventWrapper.getEvent().getVenue();
            }

            // mVenue is non-null here: either it was already set or it was just taken from the
            // event.
            List<Venue> relatedVenues = mVenue.getRelated();

            // The markers already placed are removed, and emptying the hash map lets
            // addMarkerForVenue add every related venue again.
            for (Marker marker : mRelatedVenueMarkers.values()) {
                marker.remove();
            }
            mRelatedVenueMarkers.clear();

            // A venue without related venues ends with no related markers on the map.
            if (relatedVenues != null && relatedVenues.size() != 0) {
                for (Venue venue : relatedVenues) {
                    addMarkerForVenue(venue);
                }
            }
        }
    }

    /**
     * Skips a venue whose hash is already placed, and one whose coordinates don't parse as
     * numbers: "40.2N" throws NumberFormatException and that venue gets no marker.
     */
    public void addMarkerForVenue(final Venue venue) {
        if (hasProperPlayServices && mMap != null) {
            String venueHash = getVenueHash(venue);

            if (!mRelatedVenueMarkers.containsKey(venueHash)) {
                final String infoWindowTitle = createInfoWindowTitleForVenue(venue);
                final String infoWindowSnippet = createInfoWindowSnippetForVenue(venue);
                final String lat = venue.getLatitude();
                final String lon = venue.getLongitude();

                Double latDbl = null;
                Double lngDbl = null;
                final String category = venue.getCategory();

                try {
                    latDbl = Double.valueOf(lat);
                    lngDbl = Double.valueOf(lon);
                }
                catch (NumberFormatException nfe) {

                }
                if((latDbl != null) && (lngDbl != null)) {

                    addVenueMarkerWithRemoteMarker(latDbl, lngDbl, infoWindowTitle, infoWindowSnippet, category, venueHash);
                }
            }
        }
    }

    /**
     * Replaces the HTML apostrophe entity in title and snippet, builds the icon name from the
     * category and loads that icon from its config URL; the marker waits for the bitmap, and a
     * failed load places none.
     */
    private void addVenueMarkerWithRemoteMarker(final double latDbl,
                                                final double lngDbl,
                                                String title,
                                                String snippet,
                                                final String category,
                                                final String venueHash) {
        final String markerTitle = title.replace("&#39;", "'");
        final String markerSnippet = snippet.replace("&#39;", "'");

        String amenitiesSectionId = "amenities";
        // For example category "First Aid" becomes "ic_map_marker_first_aid".
        String amenityName = getIconNameFromCategory(category);
        String amenityRemoteResource = getAppState().getAppConfigManager().getFeedUrlBySectionId(amenitiesSectionId,
                "amenity",
                amenityName);

        // An icon that loads after the venue changed places nothing; the new venue asks for its own.
        final Venue venue = mVenue;
        Picasso.with(getActivity()).load(amenityRemoteResource)
                .into(keepTarget(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        mIconTargets.remove(this);
                        if (venue == mVenue) {
                            placeMarkerWithBitmap(bitmap, latDbl, lngDbl, markerTitle, markerSnippet, category, venueHash);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        mIconTargets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                }));
    }

    private void placeMarkerWithDrawableResId(int resId,
                                              double latitude,
                                              double longitude,
                                              String infoWindowTitle,
                                              String infoWindowSnippet,
                                              final String category,
                                              String venueHash) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude))
                .anchor(.5f, 1.0f);

        if (resId > 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(resId));
        }

        if (infoWindowSnippet != null) {
            markerOptions.title(infoWindowSnippet);
        }

        Marker marker = mMap.addMarker(markerOptions);

        mRelatedVenueMarkers.put(venueHash, marker);

        if(isAdded() && getActivity() != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean markerVisible = pref.getBoolean(category, true);
            marker.setVisible(markerVisible);
        }
    }

    /**
     * A null bitmap leaves the library's default marker icon; visibility follows the category's
     * preference, shown when unset.
     */
    private void placeMarkerWithBitmap(Bitmap bitmap,
                                       double latitude,
                                       double longitude,
                                       String infoWindowTitle,
                                       String infoWindowSnippet,
                                       final String category,
                                       String venueHash) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude))
                .anchor(.5f, 1.0f);

        if (bitmap != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }

        if (infoWindowSnippet != null) {
            // The marker title is the venue name passed in as the snippet.
            markerOptions.title(infoWindowSnippet);
        }

        // An icon load still pending from an earlier pass must not place the venue twice.
        if (mRelatedVenueMarkers.containsKey(venueHash)) {
            return;
        }
        Marker marker = mMap.addMarker(markerOptions);

        mRelatedVenueMarkers.put(venueHash, marker);

        // Visibility is applied only while attached; otherwise the marker keeps the default,
        // visible.
        if(isAdded()) {
            marker.setVisible(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(category, true));
        }
    }

    /**
     * Key of mRelatedVenueMarkers, with the category first so onSharedPreferenceChanged can match
     * by prefix; category Food, subcategory Grill, name Gate A, longitude -80.1 and latitude 40.2
     * give "Food_Grill_Gate A_-80.1_40.2", longitude before latitude.
     */
    public String getVenueHash(Venue venue) {
        return TextUtils.join("_", new String[]{venue.getCategory(), venue.getSubcategory(), venue.getName(), venue.getLongitude() + "", venue.getLatitude() + ""});
    }

    /**
     * The event's venue is used only when both coordinates are non-empty; otherwise the current
     * sport's venue, which may be null, stands in and mStadiumIsDefault becomes true.
     */
    private void updateVenue() {
        if(mEventWrapper != null && mEventWrapper.getEvent() != null
                && mEventWrapper.getEvent().getVenue() != null) {
            Venue v = mEventWrapper.getEvent().getVenue();

            if(!TextUtils.isEmpty(v.getLongitude()) && !TextUtils.isEmpty(v.getLatitude())) {
                mVenue = v;

                mStadiumIsDefault = false;
            }
            else {
                mVenue = getDefaultVenue();

                mStadiumIsDefault = true;
            }
        }
        else {
            mVenue = getDefaultVenue();

            mStadiumIsDefault = true;
        }
    }

    /**
     * Shows the layers button only when the venue has at least one related venue; nothing happens
     * while detached or without the overlay.
     */
    private void updateLayersButton() {
        if(isAdded() && mFABLayers != null) {
            if (mVenue == null || mVenue.getRelated() == null || mVenue.getRelated().isEmpty()) {
                mFABLayers.setVisibility(View.GONE);
            } else {
                mFABLayers.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The venue name with the apostrophe entity replaced, or null when the name is missing or
     * empty.
     */
    private String createInfoWindowSnippetForVenue(Venue venue) {
        String infoWindowSnippet = null;

        if (venue != null && !TextUtils.isEmpty(venue.getName())) {
            infoWindowSnippet = venue.getName().replace("&#39;", "'");
        }

        return infoWindowSnippet;
    }

    /**
     * Subcategory and category joined by a space and upper-cased, e.g. Grill and Food give "GRILL
     * FOOD"; either part may be empty, and null comes back when both are empty or without Play
     * services.
     */
    private String createInfoWindowTitleForVenue(Venue venue) {
        String infoWindowTitle = null;

        if (venue != null && hasProperPlayServices) {
            StringBuilder titleBuilder = new StringBuilder();

            String venueSubCategory = venue.getSubcategory().replace("&#39;", "'");
            String venueCategory = venue.getCategory().replace("&#39;", "'");

            if (!TextUtils.isEmpty(venueSubCategory)) {
                titleBuilder.append(venueSubCategory);
            }

            if (!TextUtils.isEmpty(venueCategory)) {
                if (titleBuilder.length() != 0) {
                    titleBuilder.append(" ");
                }

                titleBuilder.append(venueCategory);
            }

            if (titleBuilder.length() != 0) {
                infoWindowTitle = titleBuilder.toString().toUpperCase();
            }
        }

        return infoWindowTitle;
    }

    private int getIconResIdForVenue(Venue venue) {
        final String DELIMITER = "_";
        int resId = 0;

        if (venue != null && !TextUtils.isEmpty(venue.getCategory())) {
            String category = venue.getCategory().toLowerCase().replaceAll(" ", DELIMITER).replaceAll("-", DELIMITER);
            String resourceIdName = MAP_ICON_PREFIX + DELIMITER + category;
            String packageName = getActivity().getPackageName();
            String defType = "drawable";

            try {
                resId = getResources().getIdentifier(resourceIdName, defType, packageName);

                if (resId == 0) {
                    resId = R.drawable.ic_map_marker_generic;
                }
            } catch (Throwable t) {
                resId = R.drawable.ic_map_marker_generic;
            }
        }

        return resId;
    }

    private String getIconNameForVenue(Venue venue) {
        final String DELIMITER = "_";

        String result;

        if (venue != null && !TextUtils.isEmpty(venue.getCategory())) {
            String category = venue.getCategory().toLowerCase().replaceAll(" ", DELIMITER).replaceAll("-", DELIMITER);

            result = MAP_ICON_PREFIX + DELIMITER + category;
        } else {
            result = "ic_map_marker_generic";
        }

        return result;
    }

    /**
     * Lower-cases the category and turns spaces and hyphens into underscores, so "Food - Drinks"
     * becomes "ic_map_marker_food___drinks"; an empty category gives the generic icon name.
     */
    private String getIconNameFromCategory(String category) {
        final String DELIMITER = "_";

        String result;

        if (TextUtils.isEmpty(category)) {
            result = "ic_map_marker_generic";
        } else {
            String processedCategory = category.toLowerCase().replaceAll(" ", DELIMITER).replaceAll("-", DELIMITER);

            result = MAP_ICON_PREFIX + DELIMITER + processedCategory;
        }

        return result;
    }

    /**
     * The venue's coordinates when both strings are non-empty, otherwise the default venue's; null
     * when neither exists.
     */
    private LatLng getStadiumLatLng() {
        LatLng stadiumLatLng;

        if (mVenue == null) {
            stadiumLatLng = getDefaultStadiumLatLng();
        } else {
            double[] latLng = null;

            if (!TextUtils.isEmpty(mVenue.getLatitude()) && !TextUtils.isEmpty(mVenue.getLongitude())) {
                latLng = new double[]{Double.valueOf(mVenue.getLatitude()), Double.valueOf(mVenue.getLongitude())};
            }

            if (latLng == null) {
                stadiumLatLng = getDefaultStadiumLatLng();
            } else {
                stadiumLatLng = new LatLng(latLng[0], latLng[1]);
            }
        }

        return stadiumLatLng;
    }
    
    /**
     * Null when the current sport has no venue.
     */
    private LatLng getDefaultStadiumLatLng() {
        LatLng result = null;
        Venue venue = getDefaultVenue();
        
        if(venue != null) {
            result = new LatLng(Double.valueOf(venue.getLatitude()), Double.valueOf(venue.getLongitude()));
        }
        
        return result;
    }
    
    /**
     * The current sport's venue from the application's app state; null when the state or the sport
     * is missing.
     */
    private Venue getDefaultVenue() {
        Venue venue = null;
        
        SLAppState appState = ((GamedayApplication) getActivity().getApplication()).getAppState();

        if(appState != null) {
            Sport sport = appState.getCurrentSport();

            if(sport != null) {
                venue = sport.getVenue();
            }
        }
        
        return venue;
    }

    /**
     * The last known location can be null; after it, updates arrive at the ten-second rate in
     * onLocationChanged while the client stays connected, and onPause disconnects it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }

    /**
     * Opens directions to the marker: a maps URL with the destination latitude and longitude and
     * the title in parentheses, tried first with the Maps app's activity named, then with any app
     * that can view it, then a toast.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if(isAdded() && marker != null && marker.getTitle() != null && marker.getPosition() != null) {
            // Locale.ENGLISH keeps "." as the decimal separator; %f prints six decimals, so 40.2
            // and -80.1 become "40.200000,-80.100000".
            String address = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=%f,%f (%s)",
                    marker.getPosition().latitude,
                    marker.getPosition().longitude,
                    marker.getTitle());

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(address));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

            try {
                //Try google maps
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                try {
                    //Try any map aside from google maps
                    Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(address));
                    startActivity(unrestrictedIntent);
                } catch (ActivityNotFoundException exception2) {
                    //Notify user to install google maps
                    Toast.makeText(getActivity(), "Please install the Google maps application.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * While detached or being removed it stops listening; otherwise it shows or hides the related
     * markers whose category equals the changed key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(!isAdded() || isRemoving()) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        else {
            Collection<Marker> markers = mRelatedVenueMarkers.values();

            if (markers.size() != 0) {
                // Preference keys are venue categories, the same keys written in onSportSelected
                // and read when markers are placed. A marker's venue hash starts with its category.
                String categoryPrefix = key + "_";
                boolean newValue = true;

                try {
                    // Keys holding other types, such as the map-type ints, throw
                    // ClassCastException and leave newValue true; for key "Food", hashes starting
                    // "Food_Grill_" match while "Foodtruck_" ones don't.
                    newValue = sharedPreferences.getBoolean(key, true);
                } catch (ClassCastException e) {
                }

                for (Map.Entry<String, Marker> entry : mRelatedVenueMarkers.entrySet()) {
                    Marker marker = entry.getValue();
                    if (marker != null) {
                        if (marker.getTitle() != null) {
                            if (entry.getKey().startsWith(categoryPrefix)) {
                                marker.setVisible(newValue);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the map when indoor focus changes; the slider is rebuilt or hidden each time.
     */
    @Override
    public void onIndoorBuildingFocused() {
        handleBuildingInFocus();
    }

    /**
     * Gives the space back to the layers and maps menus and hides the slider.
     */
    private void hideFloorLevelSelector()  {
        mFAMLayers.setVisibility(View.VISIBLE);
        mFAMMaps.setVisibility(View.VISIBLE);
        mIndoorSliderContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the slider for a focused building with more than one level, labels its ends with the
     * first and last level names and hides the layers and maps menus meanwhile; otherwise hides
     * the slider.
     */
    private void handleBuildingInFocus() {
        // A tab restored before its map is ready has no building in focus yet.
        mIndoorBuilding = mMap != null ? mMap.getFocusedBuilding() : null;

        if((mIndoorBuilding != null)
                && (mIndoorBuilding.getLevels() != null)
                && (mIndoorBuilding.getLevels().size() > 1)) {
            int numOfLevels = mIndoorBuilding.getLevels().size();
            // Read first: setMax reports its progress to onProgressChanged, which activates a level.
            int activeLevelIndex = mIndoorBuilding.getActiveLevelIndex();

            mIndoorSlider.setMax(numOfLevels - 1);

            mIndoorPickerMax.setText(mIndoorBuilding.getLevels().get(0).getShortName());
            mIndoorPickerMin.setText(mIndoorBuilding.getLevels().get(numOfLevels - 1).getShortName());

            mIndoorSliderContainer.setVisibility(View.VISIBLE);
            mFAMLayers.setVisibility(View.GONE);
            mFAMMaps.setVisibility(View.GONE);

            if(mHasSeenFloorPlans) {
                // Example: four levels with active index 1 give maximum 3 and progress 4 - 1 - 1 =
                // 2; onProgressChanged maps 2 back to 3 - 2 = 1, the same level.
                mIndoorSlider.setProgressAndThumb(numOfLevels - activeLevelIndex - 1);
            }
            else {
                mIndoorSlider.setProgressAndThumb(numOfLevels - activeLevelIndex - 1);
                // Marks the slider as filled in for the first time.
                mHasSeenFloorPlans = true;
            }
        }
        else {
            hideFloorLevelSelector();
        }
    }

    /**
     * Level changes reported by the map don't move the slider.
     */
    @Override
    public void onIndoorLevelActivated(IndoorBuilding indoorBuilding) {

    }

    /**
     * Progress counts from the last level: progress p activates level size - 1 - p and shows its
     * short name, then restarts the fade so the label stays about three seconds after the latest
     * change. Progress beyond the last index is ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(mIndoorBuilding != null && mIndoorBuilding.getLevels() != null) {
            if((mIndoorBuilding.getLevels().size() - 1) >= progress) {
                mIndoorPickerCurrentFloor.setVisibility(View.VISIBLE);
                int lastLevelIndex = mIndoorBuilding.getLevels().size() - 1;

                mIndoorBuilding.getLevels().get(lastLevelIndex - progress).activate();
                mIndoorPickerCurrentFloor.setText(mIndoorBuilding.getLevels().get(lastLevelIndex - progress).getShortName());

                if(mIndoorPickerCurrentFloor.getAnimation() == null) {
                    mIndoorPickerCurrentFloor.setAnimation(mIndoorPickerCurrentFloorFadeOut);
                    mIndoorPickerCurrentFloor.getAnimation().start();
                }
                else {
                    mIndoorPickerCurrentFloor.getAnimation().start();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every marker, the stadium's too, is removed, then the last event update is replayed so
        // markers are rebuilt from current layer preferences. Before any update the markers stay
        // as the layer switches left them.
        if (mEvent != null) {
            resetMap();
            onEventUpdated(mEvent);
        }
    }
}
