/*
 * Abstract base activity that keeps the shared app state alive across recreation, joins the
 * navigation event bus while resumed, and on each resume decides whether to show an error dialog
 * or tell its subclass that data is ready. onCreate restores app state through SLApplication and
 * reads back this activity's own counters and dialog flag. onResume registers the event producer
 * and bus, then runs initialize unless the config error dialog is showing. initialize shows a
 * connection error when config is missing and there is no network; otherwise, on a fresh start
 * only, it reports config and stats readiness through onConfigDataReady and onStatDataReady.
 * onPause undoes the registration, and onDestroy tears down the producer and dismisses every
 * dialog.
 */
package com.elvaria.android.gameday.old_core.application;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationEventProducer;
import com.elvaria.android.gameday.old_core.application.util.SLConnectionUtil;

public abstract class SLActivity extends AppCompatActivity {

    // -- extras
    private static final String EXTRA_IS_SHOWING_CONFIG_ERROR_DIALOG = "extra_is_showing" + "_config_error_dialog";
    /**
     * Keys in this activity's instance-state bundle; written in onSaveInstanceState and read in
     * onCreate with defaults of 0 and false.
     */
    private static final String EXTRA_CONFIG_LOAD_COUNT = "extra_config_load_count";
    private static final String EXTRA_TEAMS_LOAD_COUNT = "extra_team_load_count";

    public static final String SHOULD_UPDATE_CONFIG = "should_update_config_data";
    private static final String IS_FIRST_RUN = "is_first_run";

    private static final int LOADER_CONFIG = 0;
    private static final int LOADER_TEAMS = 1;
    private static final int LOADER_STATS = 2;

    // -- loading counts
    private int mConfigLoadCount = 0;
    /**
     * Counters checked by the validate methods; the config error dialog is shown only when a count
     * is above 1 while its data is still null.
     */
    private int mTeamsLoadCount = 0;
    /**
     * True while the config error dialog is up; it is saved across recreation so onCreate can show
     * the dialog again and onResume skips initialize.
     */
    private boolean mIsShowingConfigLoadErrorDialog = false;
    /**
     * Set when onCreate receives a non-null bundle; it stops initialize from calling
     * onConfigDataReady and onStatDataReady a second time after recreation.
     */
    private boolean mHasSavedInstanceState = false;

    // -- dialogs
    private AlertDialog mConfigErrorDialog;
    /**
     * Dialogs are held so onDestroy can dismiss them, and the show methods use their null state to
     * avoid stacking a second copy.
     */
    private AlertDialog mConnectionErrorDialog;
    private ProgressDialog mLoadingDialog;

    // -- event producer
    private NavigationEventProducer mEventProducer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restoreSavedInstance creates the SLAppState if the application has none, so getAppState
        // on the next line returns an object to build the producer from.
        getSLApplication().restoreSavedInstance(savedInstanceState);

        mEventProducer = new NavigationEventProducer(getSLApplication().getAppState());

        if (savedInstanceState != null) {
            mConfigLoadCount = savedInstanceState.getInt(EXTRA_CONFIG_LOAD_COUNT, 0);
            mTeamsLoadCount = savedInstanceState.getInt(EXTRA_TEAMS_LOAD_COUNT, 0);
            mIsShowingConfigLoadErrorDialog = savedInstanceState.getBoolean(
                    EXTRA_IS_SHOWING_CONFIG_ERROR_DIALOG, false);
            mHasSavedInstanceState = true;
        }

        // A recreated activity has no dialog object yet, so showConfigErrorDialog builds a new one
        // from the restored flag.
        if (mIsShowingConfigLoadErrorDialog) {
            showConfigErrorDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuild the producer if it is null so the register call below has a target.
        if (mEventProducer == null) {
            mEventProducer = new NavigationEventProducer(getSLApplication().getAppState());
        }

        // Registration here is undone in onPause, so bus membership lasts only while the activity
        // is resumed.
        mEventProducer.register();
        NavigationBus.getInstance().register(this);

        // With the config error dialog up, initialize is skipped so no ready callbacks or other
        // dialogs run behind it.
        if (!mIsShowingConfigLoadErrorDialog) {
            initialize();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mEventProducer != null) {
            mEventProducer.unregister();
        }
        NavigationBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventProducer != null) {
            mEventProducer.destroy();
        }
        mEventProducer = null;

        if (mConnectionErrorDialog != null) mConnectionErrorDialog.dismiss();
        if (mConfigErrorDialog != null) mConfigErrorDialog.dismiss();
        if (mLoadingDialog != null) mLoadingDialog.dismiss();

        mConnectionErrorDialog = null;
        mConfigErrorDialog = null;
        mLoadingDialog = null;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // App state goes into the same bundle as this activity's counters; onCreate restores both
        // from it.
        getSLApplication().onSaveInstanceState(outState);
        outState.putInt(EXTRA_CONFIG_LOAD_COUNT, mConfigLoadCount);
        outState.putInt(EXTRA_TEAMS_LOAD_COUNT, mTeamsLoadCount);
        outState.putBoolean(EXTRA_IS_SHOWING_CONFIG_ERROR_DIALOG, mIsShowingConfigLoadErrorDialog);
    }

    /**
     * Without config and without network, only the connection dialog is shown. Otherwise missing
     * config triggers the counter checks, and a fresh start then reports readiness; each notify
     * method fires only if its data is present.
     */
    private void initialize() {
        if (!hasConfigInMemory() && !SLConnectionUtil.hasInternetConnection(getApplicationContext())) {
            showConnectionErrorDialog();
        } else {
            if (!hasConfigInMemory()) {
                validateConfigLoadCount();
                validateTeamsLoadCount();
            }

            // After recreation the subclass is not notified again from here.
            if (!mHasSavedInstanceState) {
                notifyAppDataUpdated();
                notifyStatsDataUpdated();
            }
        }
    }

    public SLApplication getSLApplication() {
        return ((SLApplication) getApplication());
    }

    /**
     * Does nothing unless both app config and sports are loaded; otherwise it hides the loading
     * dialog, posts navigation data to the bus, then calls the subclass.
     */
    private void notifyAppDataUpdated() {
        if (hasConfigInMemory()) {
            hideLoadingDialog();
            notifyAppDataReady();
            onConfigDataReady();
        }
    }

    private void notifyStatsDataUpdated() {
        // A null or an empty descriptor list both count as not ready.
        if (getSLApplication().getAppState().getStatDescriptorList() != null && !getSLApplication().getAppState().getStatDescriptorList().isEmpty()) {
            onStatDataReady();
        }
    }

    // -- loading dialog
    protected boolean shouldShowLoadingDialog() {
        // Override to prevent showing the loading dialog
        return true;
    }

    private void showLoadingDialog() {
        hideLoadingDialog();
        if (shouldShowLoadingDialog()) {
            mLoadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
        }
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
        mLoadingDialog = null;
    }

    // -- validate config
    protected boolean hasConfigInMemory() {
        // Config counts as loaded only when both app config and the sports list are non-null; an
        // empty sports list still counts.
        return (getSLApplication().getAppState().getAppConfig() != null && getSLApplication().getAppState().getSports() != null);
    }

    private void validateConfigLoadCount() {
        // Example: with mConfigLoadCount at 2 and no app config the dialog is shown; at 1 it is
        // not.
        if (mConfigLoadCount > 1 && getSLApplication().getAppState().getAppConfig() == null) {
            showConfigErrorDialog();
        }
    }

    private void validateTeamsLoadCount() {
        if (mTeamsLoadCount > 1 && getSLApplication().getAppState().getSports() == null) {
            showConfigErrorDialog();
        }
    }

    // -- error dialogs
    protected void showConfigErrorDialog() {
        // Repeat calls do nothing while a dialog exists. The loading dialog is hidden first so it
        // does not sit over the error, and the dialog is not cancelable, so only OK, which
        // finishes the activity, closes it.
        if (mConfigErrorDialog == null) {
            hideLoadingDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getNoConfigTitle());
            builder.setCancelable(false);
            builder.setMessage(getNoConfigMessage());

            builder.setPositiveButton(getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            mConfigErrorDialog = builder.create();
            mConfigErrorDialog.show();
            // Saved in onSaveInstanceState, so a recreated activity shows this dialog again and
            // skips initialize.
            mIsShowingConfigLoadErrorDialog = true;
        }
    }

    private void showConnectionErrorDialog() {
        // Unlike the config dialog, no flag is saved here, so after recreation onResume runs
        // initialize again and re-checks the connection.
        if (mConnectionErrorDialog == null) {
            hideLoadingDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getNoConnectionTitle());
            builder.setCancelable(false);
            builder.setMessage(getNoConnectionMessage());

            builder.setPositiveButton(getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            mConnectionErrorDialog = builder.create();
            mConnectionErrorDialog.show();
        }
    }

    /**
     * Error dialog texts are overridable so subclasses can change the wording.
     */
    protected String getNoConfigTitle() {
        return getString(R.string.error_no_config_title);
    }

    protected String getNoConfigMessage() {
        return getString(R.string.error_no_config_message);
    }

    protected String getNoConnectionTitle() {
        return getString(R.string.error_no_connection_title);
    }

    protected String getNoConnectionMessage() {
        return getString(R.string.error_no_connection_message);
    }

    // -- event bus related
    protected void notifyAppDataReady() {
        // Returns without posting when there is no producer or bus instance.
        if (mEventProducer == null || NavigationBus.getInstance() == null || NavigationBus.getInstance() == null) {
            return;
        }
        NavigationBus.getInstance().post(mEventProducer.createSetNavigationDataEvent());
    }

    // -- convenience
    public SLAppState getAppState() {
        return ((SLApplication) getApplication()).getAppState();
    }

    /**
     * Called from initialize on a fresh start, once config and sports are in memory and navigation
     * data has been posted.
     */
    public abstract void onConfigDataReady();

    /**
     * Called from initialize on a fresh start when the stat descriptor list is non-empty.
     */
    public abstract void onStatDataReady();
}
