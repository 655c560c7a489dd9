/*
 * Shows a dialog listing the map layer names passed to newInstance, sorted, with each row a check
 * item whose state is saved in default shared preferences under the layer's name. onCreateDialog
 * reads the names from the arguments, inflates the layout, fills the list and wires the close
 * button, in that order, then wraps the view in a Holo dialog with no action bar. A listener set
 * through setOnDismissListener is called after each dismissal.
 */
package com.elvaria.android.gameday.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.adapter.MapLayersAdapter;
import com.elvaria.android.gameday.old_core.application.SLAppState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapLayerDialogFragment extends DialogFragment {

    public static MapLayerDialogFragment newInstance(List<String> categories) {
        MapLayerDialogFragment frag = new MapLayerDialogFragment();
        Bundle args = new Bundle();
        // Copies the caller's list into an ArrayList so it can be stored in the argument bundle
        // and survive fragment recreation.
        args.putStringArrayList(EXTRA_CATEGORIES, new ArrayList<>(categories));
        frag.setArguments(args);
        return frag;
    }

    private static final String EXTRA_CATEGORIES = "extra_categories";
    private ListView mList;
    private Button mCloseButton;
    private List<String> mCategories;
    /**
     * Held only in this field, not in the arguments, so a recreated fragment has no listener until
     * one is set again.
     */
    private DialogInterface.OnDismissListener mListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(EXTRA_CATEGORIES)) {
            mCategories = getArguments().getStringArrayList(EXTRA_CATEGORIES);
            // Sorts in place by natural String order, which is case-sensitive, so uppercase names
            // come before lowercase ones.
            Collections.sort(mCategories);
        }

        // initViews must run first because initList and initButton use the views it finds.
        View v = initViews();
        initList();
        initButton();

        final ContextThemeWrapper wrapper =
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
        final AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setCancelable(true);

        builder.setView(v);

        return builder.create();
    }

    private View initViews() {
        // Inflated with no parent because the AlertDialog builder supplies the container.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_map_layers, null, false);

        mList = (ListView) v.findViewById(R.id.list);
        mCloseButton = (Button) v.findViewById(R.id.close_btn);

        return v;
    }

    private void initList() {
        // With no categories the list keeps no adapter and the dialog shows empty.
        if (mCategories == null || mCategories.isEmpty() || mList == null) {
            return;
        }

        final MapLayersAdapter adapter = new MapLayersAdapter(getActivity(), getAppState());
        adapter.addAll(mCategories);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final CheckedTextView checkedTextView = (CheckedTextView) view;
                // Flips the row's check mark first, so the value saved below is the new state.
                checkedTextView.setChecked(!checkedTextView.isChecked());
                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The layer title is both the row text and the preference key, so two layers with
                // the same name share one stored value.
                final String layerTitle = (String) adapterView.getAdapter().getItem(position);
                pref.edit()
                    .putBoolean(layerTitle, checkedTextView.isChecked())
                    .apply();
            }
        });
    }

    private SLAppState getAppState() {
        // Assumes the host activity is MainActivity; any other host throws ClassCastException
        // here.
        return ((MainActivity) getActivity()).getSLApplication().getAppState();
    }

    private void initButton() {
        if (mCloseButton != null)
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework's dismissal handling runs before the caller's listener.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(dialog);
        }
    }
}
