package com.elvaria.android.gameday.fragment;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Base of the map tab: a support map fragment that the main activity hosts like its other tabs.
 */
public class SherlockMapFragment extends SupportMapFragment {
}
