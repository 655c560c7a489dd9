/*
 * Adds a "roh" deep-link flow on top of the base beacon handler. At setup it sends a GET request
 * for a config over HTTP with Volley, keeps the raw body in mJson, and then runs the base setup.
 * On each visit start it reads the place's "deepLink" attribute into mGimbalDeepLink, which the
 * communication listener also reads. "roh|area" shows a prompt when the app is in the foreground,
 * "roh|beacon|N" opens card N in the card pager, and any other visit goes to the base handler. The
 * prompt's buttons write SUPRESS_DIALOG to default shared preferences, and both listeners read
 * that flag before prompting or notifying again.
 */
package com.elvaria.android.gameday.gimbal.roh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralrelix.android.Communication;
import com.ralrelix.android.Visit;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.gimbal.SLGimbal;
import com.elvaria.android.gameday.utils.UrlGenerator;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;

public class SLGimbalROH extends SLGimbal {

    /**
     * Set from elsewhere; the beacon branch calls loadCards on it only when it is non-null and
     * mViewPagerActivityExists is true.
     */
    public CardViewPager mViewPagerActivity;
    public Boolean mViewPagerActivityExists;
    /**
     * Filled by the success callback in loadROHconfig. It stays null until the response arrives,
     * and also when the request fails.
     */
    public String mJson;
    /**
     * Zero-based card index from the last "roh|beacon|N" visit; -1 means no valid card.
     */
    public int mCardIndex = -1;
    private SharedPreferences mSharedPreferences;

    /**
     * Created on first use from the application context, then cached for both listeners and the
     * setup code.
     */
    private SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        }
        return mSharedPreferences;
    }

    @Override
    protected void doGimbalSetup() {
        // The request is only queued here, so the base setup and the first visits can run before
        // mJson is set.
        loadROHconfig();
        super.doGimbalSetup();
    }

    @Override
    protected void setPlaceEventListener() {
        addPlaceEventListener(new SLGimbalPlaceEventListener() {

            @Override
            public void onVisitStart(Visit visit) {
                Log.i("onVisitStart", "ROH onVisitStart");
                // Worked out again on every visit start. presentNotificationForCommunications
                // reads it later to choose between notifying and returning null.
                mAppInBackground = !isAppInForeground(mContext);

                if (visit != null && visit.getPlace() != null &&
                        visit.getPlace().getAttributes() != null &&
                        visit.getPlace().getAttributes().getAllKeys() != null) {

                    List<String> keyList = visit.getPlace().getAttributes().getAllKeys();
                    // Holds the place's attribute keys only, not their values.
                    mGimbalAttributes = keyList;
                    // A place without a deep link must not keep the one of an earlier visit.
                    mGimbalDeepLink = null;
                    // Looks the value up by key instead of reading "deepLink" directly, so a place
                    // without that key leaves the link null.
                    for (String key : keyList) {
                        if (key.equals("deepLink")) {
                            mGimbalDeepLink =
                                    visit.getPlace().getAttributes().getValue("deepLink");
                        }
                    }

                    // The deep link is a pipe-separated list such as "roh|area" or "roh|beacon|3".
                    // The pipe is escaped because split takes a regex. Without one, the first
                    // segment is null and the visit goes to the base handler.
                    String[] deepLinkData = mGimbalDeepLink != null ? mGimbalDeepLink.split("\\|") : new String[1];
                    if (deepLinkData[0] != null && deepLinkData[0].equalsIgnoreCase("roh")) {
                        if (deepLinkData.length > 1 && deepLinkData[1] != null && deepLinkData[1].equalsIgnoreCase("area")) {
                            if (!mAppInBackground) {
                                // The prompt needs a foreground app and no earlier "not for this
                                // game" choice. HAS_ENTERED_AREA below is set in either case, even
                                // in the background.
                                if (!getSharedPreferences().getBoolean(SUPRESS_DIALOG, false)) {
                                    showROHAreaDialog(mContext);
                                }
                            }
                            // commit writes synchronously, so the flag is stored before the
                            // listener returns.
                            getSharedPreferences().edit().putBoolean(HAS_ENTERED_AREA, true).commit();
                        } else if (deepLinkData.length > 1 && deepLinkData[1] != null && deepLinkData[1].equalsIgnoreCase("beacon")) {
                            if (deepLinkData.length > 2 && deepLinkData[2] != null) {
                                // The link numbers cards from 1, so "roh|beacon|3" gives
                                // mCardIndex 2. A value of 0 or below, or one that is no number,
                                // gives a negative index, and loadCards is then skipped.
                                try {
                                    mCardIndex = Integer.parseInt(deepLinkData[2]) - 1;
                                } catch (NumberFormatException e) {
                                    mCardIndex = -1;
                                }
                                // mCardIndex keeps the parsed value even when the pager is absent
                                // or not flagged as existing and no cards are loaded.
                                if (mViewPagerActivity != null) {
                                    if (mCardIndex >= 0) {
                                        if (mViewPagerActivityExists != null && mViewPagerActivityExists) {
                                            mViewPagerActivity.loadCards(mCardIndex);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Clearing the link makes presentNotificationForCommunications pass
                        // non-roh visits to the base listener.
                        mGimbalDeepLink = null;
                        super.onVisitStart(visit);
                    }
                } else {
                    // Same as above for visits that lack a place, attributes or key list.
                    mGimbalDeepLink = null;
                    super.onVisitStart(visit);
                }
            }
        });
    }

    @Override
    protected void setCommunicationEventListener() {
        addCommunicationEventListener(new SLGimbalCommunicationListener() {

            @Override
            public Collection<Communication> presentNotificationForCommunications(Collection<Communication>
                                                                                          communications,
                                                                                  Visit visit) {
                // Cases: no stored link goes to the base listener; a link with the app in the
                // foreground (or mAppInBackground null) returns null; a link in the background
                // vibrates, rings and returns the communications. The exception is an area link
                // with SUPRESS_DIALOG set, which returns null with no sound.
                if (mGimbalDeepLink != null) {
                    if (mAppInBackground != null && mAppInBackground) {
                        if (mGimbalDeepLink != null) {
                            String[] deepLinkData = mGimbalDeepLink.split("\\|");
                            if (deepLinkData[0] != null && deepLinkData[0].equalsIgnoreCase("roh")) {
                                if (deepLinkData.length > 1 && deepLinkData[1] != null) {
                                    if (deepLinkData[1].equalsIgnoreCase("area")) {
                                        if (getSharedPreferences().getBoolean(SUPRESS_DIALOG, false)) {
                                            return null;
                                        }
                                    }
                                }
                            }
                        }

                        Vibrator vibrator = (Vibrator) mContext.getApplicationContext()
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 1000 ms.
                        vibrator.vibrate(1000);

                        // A failure to get or play the ringtone is only logged, and the
                        // communications are still returned.
                        try {
                            Uri notification = RingtoneManager
                                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager
                                    .getRingtone(mContext.getApplicationContext(), notification);
                            r.play();
                        } catch (Exception e) {
                            Log.e("presentNotification", e.getMessage(), e);
                        }
                    } else {
                        return null;
                    }
                } else {
                    return super.presentNotificationForCommunications(communications,
                            visit);
                }
                // Gimbal presents what this method returns. A null return, as in the branches
                // above, presents nothing.
                return communications;
            }

            @Override
            public void onNotificationClicked(List<Communication> communications) {
                // Only the first communication's deepLink is read. The link stays empty when that
                // communication has no such key.
                String deepLink = new String();

                if (communications != null && communications.get(0) != null &&
                        communications.get(0).getAttributes() != null &&
                        communications.get(0).getAttributes().getAllKeys() != null) {

                    List<String> keyList = communications.get(0).getAttributes().getAllKeys();
                    for (String key : keyList) {
                        if (key.equals("deepLink")) {
                            deepLink = communications.get(0).getAttributes().getValue("deepLink");
                        }
                    }
                }

                // Three null entries are the default, so a missing or empty link fails the "roh"
                // check below and goes to the base handler.
                String[] deepLinkData = new String[3];
                if (deepLink != null && !deepLink.isEmpty()) {
                    deepLinkData = deepLink.split("\\|");
                }

                if (deepLinkData.length != 0 && deepLinkData[0] != null && deepLinkData[0].equalsIgnoreCase("roh")) {
                    if (deepLinkData.length > 1 && deepLinkData[1] != null && deepLinkData[1].equalsIgnoreCase("area")) {
                        // For "roh|area" it opens the main screen on the stream section, records
                        // HAS_ENTERED_AREA, and then shows the area prompt.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("extra_selected_section",
                                mContext.getString(R.string.section_id_gameday_stream));

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext
                                .getApplicationContext());
                        prefs.edit().putBoolean(HAS_ENTERED_AREA, true).commit();

                        // Needed because startActivity is called on the application context, not
                        // on an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);
                        showROHAreaDialog(mContext);
                    } else {
                        // Every other roh link, such as "roh|beacon|3", only opens the main
                        // screen, with no section extra and no card index.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);
                    }
                } else {
                    super.onNotificationClicked(communications);
                }
            }
        });
    }

    /**
     * Builds the URL from the url_roh template resource and queues a GET on a new request queue
     * each time it is called.
     */
    private void loadROHconfig() {
        String url = UrlGenerator.getPopulatedTempletizedUrl(mContext.getResources().getString(R.string.url_roh),
                mContext);

        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this on the main thread. Errors are dropped by the empty
                        // listener below, so mJson keeps its earlier value.
                        mJson = response;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String utf8EncodedString = null;
                try {
                    utf8EncodedString = new String(response.data, "UTF-8");
                    return Response.success(utf8EncodedString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        queue.add(stringRequest);
    }

    /**
     * "Yes" opens the card pager and clears SUPRESS_DIALOG. "Not for this game" sets it, which
     * blocks later area prompts and area notifications. "Not now" clears it, so the prompt can
     * come back on the next area visit.
     */
    private static void showROHAreaDialog(final Context context) {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_roh_area_dialog);

        Button rohDialogYesBtn = (Button) dialog.findViewById(R.id.roh_dialog_yes);
        rohDialogYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CardViewPager.class);
                context.startActivity(intent);
                // The flag is written after the activity start is requested and before the dialog
                // is dismissed.
                prefs.edit().putBoolean(SUPRESS_DIALOG, false).commit();
                dialog.dismiss();
            }
        });

        Button rohDialogNotThisGameBtn = (Button) dialog.findViewById(R.id.roh_dialog_not_for_this_game);
        rohDialogNotThisGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow-up dialog is shown before this one is dismissed, so the two are
                // briefly stacked.
                showMaybeLaterDialog(context);
                prefs.edit().putBoolean(SUPRESS_DIALOG, true).commit();
                dialog.dismiss();
            }
        });

        Button rohDialogNotNowBtn = (Button) dialog.findViewById(R.id.roh_dialog_not_now);
        rohDialogNotNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaybeLaterDialog(context);
                prefs.edit().putBoolean(SUPRESS_DIALOG, false).commit();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fills the generic dialog with the "maybe later" title and description strings.
     */
    private static void showMaybeLaterDialog(Context context) {
        String title = context.getResources().getString(R.string.roh_maybe_later_dialog_title);
        String description = context.getResources().getString(R.string.roh_maybe_later_dialog_description);
        showGenericDialog(context, title, description);
    }

    /**
     * One-button dialog that only closes itself; the title and text are set before it is shown.
     */
    private static void showGenericDialog(final Context context, String title, String description) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_generic);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
        titleTextView.setText(title);

        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.description);
        descriptionTextView.setText(description);

        Button okButtonBtn = (Button) dialog.findViewById(R.id.dialog_generic_ok);
        okButtonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
