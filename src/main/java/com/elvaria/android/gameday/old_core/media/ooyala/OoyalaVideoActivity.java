/*
 * Full-screen player that plays one of two things: a hosted video by asset id through the Ooyala
 * SDK, with IMA ads and a companion banner, or a plain URL in a VideoView. Callers build the
 * launch intent with the static helpers. onCreate reads the extras, finishes at once if both asset
 * id and URL are empty, and picks the layout and player by whether an asset id is present. Secure
 * launches go through authorizeApplication, which must store a token and then call
 * initializePlayer. Lifecycle callbacks pause, resume, suspend and release whichever player
 * exists, and errors or completion close the screen.
 */
package com.elvaria.android.gameday.old_core.media.ooyala;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ooyala.android.EmbedTokenGenerator;
import com.ooyala.android.EmbedTokenGeneratorCallback;
import com.ooyala.android.OoyalaNotification;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.PlayerDomain;
import com.ooyala.android.imasdk.OoyalaIMAManager;
import com.ooyala.android.item.Stream;
import com.ooyala.android.ui.AbstractOoyalaPlayerLayoutController;
import com.ooyala.android.ui.OptimizedOoyalaPlayerLayoutController;
import com.elvaria.android.gameday.R;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the Ooyala player's observer, as the token source for secure embeds, and as the
 * VideoView's listener. Only one of the two sets of player fields is filled for a launch.
 */
public class OoyalaVideoActivity extends Activity implements Observer, EmbedTokenGenerator, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	
	// Ooyala player objects
	protected OoyalaPlayer mOoyalaPlayer;
	protected AbstractOoyalaPlayerLayoutController mOoyalaPlayerController;
	protected OoyalaVideoControls mOoyalaControls;
	protected OoyalaPlayerLayout mOoyalaPlayerLayout;
	protected OoyalaIMAManager mOoyalaImaManager;
	/**
	 * Optional ad-tag key/value pairs that are passed to the IMA manager. They stay null when the
	 * intent carried none.
	 */
	protected HashMap<String, String> mOoyalaAdTagParamters;
	
	// Standard player objects
	protected SLVideoControls mStandardControls;
	protected FrameLayout mStandardControlsWrapper;
	protected VideoView mStandardVideoView;
	
    // Intent extra keys
	public static final String EXTRA_P_CODE = "extra_p_code";
	public static final String EXTRA_ASSET_ID = "extra_asset_id";
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_DOMAIN = "extra_domain";
	public static final String EXTRA_AD_SET_CODE = "extra_ad_set_code";
	public static final String EXTRA_AD_TAG_PARAMETERS = "extra_ad_tag_parameters";
	public static final String EXTRA_IS_SECURE = "extra_is_secure";
	
	// Ooyala player parameters
	private String mOoyalaPlayerToken;
	private String mPCode;
	private String mAssetId;
	private String mAdSetCode;
	/**
	 * Stays null unless the intent carried a non-null domain string or setDomain was called.
	 */
	private PlayerDomain mDomain;
	
	// Standard player parameters
	private String mUrl;
	
	/**
	 * Decides whether onCreate starts playback directly or goes through authorizeApplication
	 * first. For Ooyala playback it also decides whether this activity is handed to the player as
	 * token generator.
	 */
	private boolean mIsSecure;
	
	/**
	 * The overloads fill the arguments they omit with fixed values: this activity class, no ad set
	 * code, not secure, no ad-tag parameters and no URL. All of them end in the nine-argument
	 * version.
	 */
	public static Intent getIntent(Context context, String assetId, String pCode, String domain) {
		return getIntent(context, assetId, pCode, domain, null);
	}
	
	public static Intent getIntent(Context context, Class clazz, String assetId, String pCode, String domain) {
		return getIntent(context, clazz, assetId, pCode, domain, null);
	}
	
	public static Intent getIntent(Context context, String assetId, String pCode, String domain, String adSetCode) {
		return getIntent(context, OoyalaVideoActivity.class, assetId, pCode, domain, adSetCode, false/*isSecure*/);
	}
	
	public static Intent getIntent(Context context, Class clazz, String assetId, String pCode, String domain, String adSetCode) {
		return getIntent(context, clazz, assetId, pCode, domain, adSetCode, false/*isSecure*/);
	}
	
	public static Intent getIntent(Context context, Class clazz, String assetId, String pCode, String domain, String adSetCode, boolean isSecure) {
		return getIntent(context, clazz, assetId, pCode, domain, adSetCode, isSecure, null/*adTagParameters*/, null/*url*/);
	}
	
	/**
	 * Standard intents leave the asset id null, so isOoyalaVideo is false and the URL goes to the
	 * VideoView.
	 */
	public static Intent getStandardIntent(Context context, Class clazz, String url) {
		return getIntent(context, clazz, null/*assetId*/, null/*pCode*/, null/*domain*/, null/*adSetCode*/, false/*isSecure*/, null/*adTagParameters*/, url);
	}
	
	public static Intent getStandardIntent(Context context, Class clazz, String url, boolean isSecure) {
		return getIntent(context, clazz, null/*assetId*/, null/*pCode*/, null/*domain*/, null/*adSetCode*/, isSecure, null/*adTagParameters*/, url);
	}
	
	/**
	 * Every string extra is written even when it is null, so the hasExtra checks in onCreate pass
	 * and the nulls are simply copied into the fields. Only the ad-tag map is skipped when it is
	 * null.
	 */
	public static Intent getIntent(Context context, Class clazz, String assetId, String pCode, String domain, String adSetCode, boolean isSecure, HashMap<String, String> adTagParameters, String url) {
        Intent intent = new Intent(context.getApplicationContext(), clazz);
		intent.putExtra(EXTRA_ASSET_ID, assetId);
        intent.putExtra(EXTRA_IS_SECURE, isSecure);
        intent.putExtra(EXTRA_P_CODE, pCode);
		intent.putExtra(EXTRA_DOMAIN, domain);
		intent.putExtra(EXTRA_AD_SET_CODE, adSetCode);
		intent.putExtra(EXTRA_URL, url);
		if (adTagParameters != null) {
			intent.putExtra(EXTRA_AD_TAG_PARAMETERS, adTagParameters);
		}
		return intent;
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// requestWindowFeature must run before any content view is set, which is why it comes
		// ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Extras are read from the intent, which a recreated activity (after rotation) still has.
            Intent i = getIntent();
            if (i != null) {
            	if (i.hasExtra(EXTRA_ASSET_ID)) mAssetId = i.getStringExtra(EXTRA_ASSET_ID);
            	if (i.hasExtra(EXTRA_P_CODE)) mPCode = i.getStringExtra(EXTRA_P_CODE);
            	if (i.hasExtra(EXTRA_DOMAIN) && i.getStringExtra(EXTRA_DOMAIN) != null) {
            		mDomain = new PlayerDomain(i.getStringExtra(EXTRA_DOMAIN));
            	}
            	if (i.hasExtra(EXTRA_AD_SET_CODE)) mAdSetCode = i.getStringExtra(EXTRA_AD_SET_CODE);
            	if (i.hasExtra(EXTRA_IS_SECURE)) mIsSecure = i.getBooleanExtra(EXTRA_IS_SECURE, false);
            	// The map is read back through getSerializable and cast unchecked to a
            	// string-to-string map, matching what getIntent stores.
            	if (i.hasExtra(EXTRA_AD_TAG_PARAMETERS)) mOoyalaAdTagParamters = (HashMap<String, String>)i.getExtras().getSerializable(EXTRA_AD_TAG_PARAMETERS);
            	if (i.hasExtra(EXTRA_URL)) mUrl = i.getStringExtra(EXTRA_URL);
            }
        
        // With neither an asset id nor a URL there is nothing to play, so the activity closes
        // without inflating any layout.
        if (TextUtils.isEmpty(mAssetId) && TextUtils.isEmpty(mUrl)) {
        	finish();
        } else {
        	// Use custom stream selector logic to override on-platform settings
        	Stream.setStreamSelector(new SLStreamSelector());
        	
        	// The layout must match the initializer chosen later. Both use isOoyalaVideo, and both
        	// look up R.id.player but cast it to different view types.
        	setContentView(getPlayerLayoutId());
            
            if (!mIsSecure) {
            	initializePlayer();
            } else {
            	authorizeApplication();
            }
        }
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
        // Either player may be null here. Only one is created per launch, and neither exists while
        // a secure launch is still waiting for authorization.
        if (null != mOoyalaPlayer) {
            mOoyalaPlayer.pause();
        }
        if (null != mStandardVideoView) {
        	mStandardVideoView.pause();
        }
    }
    
    /**
     * Resuming happens in onRestart, not onResume, so it pairs with the suspend in onStop rather
     * than the pause in onPause.
     */
    @Override
	protected void onRestart() {
		super.onRestart();

		if (null != mOoyalaPlayer) {
        	mOoyalaPlayer.resume();
		}
        if (null != mStandardVideoView) {
        	mStandardVideoView.resume();
        }
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
        if (null != mOoyalaPlayer) {
            mOoyalaPlayer.suspend();
        }
        if (null != mStandardVideoView) {
        	mStandardVideoView.suspend();
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	
        if (null != mOoyalaPlayer) {
            mOoyalaPlayer.deleteObserver(this);
        }
        // After playback stops, every listener that initializeStandardPlayer set is cleared. The
        // info listener setter only exists from API 17, so it is guarded by the SDK check.
        if (null != mStandardVideoView) {
        	mStandardVideoView.stopPlayback();
        	
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    			mStandardVideoView.setOnInfoListener(null);
    		}
    		mStandardVideoView.setOnPreparedListener(null);
    		mStandardVideoView.setOnErrorListener(null);
    		mStandardVideoView.setOnCompletionListener(null);
        }
        
        // Clearing both fields makes every null check in this class treat the players as gone.
        mOoyalaPlayer = null;
        mStandardVideoView = null;
    }

    /**
     * Default for secure launches: with no way to get a token, the activity simply closes.
     */
    protected void authorizeApplication() {
    	// Override and call setOoyalaPlayerToken with the obtained
    	//   token, then call initializePlayer() afterward.
        finish();
    }
    
    /**
     * A present asset id means Ooyala playback; otherwise mUrl feeds the VideoView. onCreate has
     * already returned when both are empty.
     */
    protected void initializePlayer() {
    	if (!isOoyalaVideo()) {
    		initializeStandardPlayer();
    	} else {
    		initializeOoyalaPlayer();
    	}
    }
    
    /**
     * The custom controls are anchored to the controllerAnchor frame and marked as live. Playback
     * is requested right after the URI is set, and VideoView errors reach onError, which opens the
     * generic error dialog.
     */
    protected void initializeStandardPlayer() {
		mStandardVideoView = (VideoView)findViewById(R.id.player);
		mStandardControlsWrapper = (FrameLayout)findViewById(R.id.controllerAnchor);
		mStandardControls = new SLVideoControls(this);
		mStandardControls.setMediaPlayer(mStandardVideoView);
		mStandardControls.setAnchorView(mStandardControlsWrapper);
		mStandardControls.setIsLive(true);
		mStandardVideoView.setVideoURI(Uri.parse(mUrl));
		mStandardVideoView.requestFocus();
		mStandardVideoView.start();
		
		mStandardVideoView.setOnCompletionListener(this);
		mStandardVideoView.setOnPreparedListener(this);
		mStandardVideoView.setOnErrorListener(this);
    }
    
    protected void initializeOoyalaPlayer() {
        mOoyalaPlayerLayout = (OoyalaPlayerLayout) findViewById(R.id.player);
        // Secure playback asks this activity for the token that setOoyalaPlayerToken() stored.
        mOoyalaPlayer = new OoyalaPlayer(mPCode, mDomain, mIsSecure ? this : null);
        
        // The SDK's built-in controls are turned off so that the custom OoyalaVideoControls set
        // below are the only inline controls.
        mOoyalaPlayerController = new OptimizedOoyalaPlayerLayoutController(
    			mOoyalaPlayerLayout, mOoyalaPlayer, AbstractOoyalaPlayerLayoutController.DefaultControlStyle.NONE);
        mOoyalaPlayer.setLayoutController(mOoyalaPlayerController);
        
        mOoyalaImaManager = new OoyalaIMAManager(mOoyalaPlayer);
        ViewGroup companionView = (ViewGroup) findViewById(R.id.companionFrame);
        // Reserves a 300 by 50 companion ad slot inside the companionFrame view.
        mOoyalaImaManager.addCompanionSlot(companionView, 300, 50);
        
        if (mOoyalaAdTagParamters != null) {
        	mOoyalaImaManager.setAdTagParameters(mOoyalaAdTagParamters);
        }
        
        mOoyalaControls = new OoyalaVideoControls(mOoyalaPlayer, mOoyalaPlayerLayout);
        mOoyalaPlayerController.setInlineControls(mOoyalaControls);
        mOoyalaPlayerLayout.setLayoutController(mOoyalaPlayerController);
        
        // Tapping the player toggles the custom controls. The cast assumes they are
        // OoyalaVideoControls, and any runtime exception from the cast or the toggle is swallowed.
        mOoyalaPlayerController.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (null != mOoyalaPlayer && mOoyalaPlayerController.getControls() != null) {
            		try {
            			OoyalaVideoControls controls = (OoyalaVideoControls) mOoyalaPlayerController.getControls();
            			controls.toggleVisibility();
            		} catch (RuntimeException e) {
            			// ignored
            		}
            	}
            }
        });
        
        // This is a static flag, so it affects every OoyalaPlayer in the process, not only this
        // one.
        OoyalaPlayer.enableCustomHLSPlayer = true;
        
        // An empty ad set code selects the plain embed call. The observer, play and the first
        // showing of the controls all happen only when the embed code is accepted.
        boolean success = false;
        if (TextUtils.isEmpty(mAdSetCode)) {
        	success = mOoyalaPlayer.setEmbedCode(mAssetId);
        } else {
        	success = mOoyalaPlayer.setEmbedCodeWithAdSetCode(mAssetId, mAdSetCode);
        }
        if (success) {
            mOoyalaPlayer.addObserver(this);
            
            mOoyalaPlayer.play();
            
            if (mOoyalaPlayerController != null && mOoyalaPlayerController.getControls() != null) {
            	mOoyalaPlayerController.getControls().show();
            }
        }
    }
    
	@Override
	public void getTokenForEmbedCodes(List<String> embedCodes, EmbedTokenGeneratorCallback callback) {
        // Returns the token stored by setOoyalaPlayerToken for whatever embed codes are requested;
        // it is null if none was stored.
        callback.setEmbedToken(mOoyalaPlayerToken);
	}

	@Override
	public void update(Observable observable, Object arg) {
 		// Notifications without an argument are ignored. Any other argument is cast to
 		// OoyalaNotification and matched by name, ignoring case.
 		if (arg == null) return;
 		OoyalaNotification n = (OoyalaNotification)arg;
		
		if (n.getName().equalsIgnoreCase("error")) {
			showGenericError();
		} else if (n.getName().equalsIgnoreCase("playCompleted")) {
			finish();
		} else if (n.getName().equalsIgnoreCase("stateChanged")) {
			OoyalaPlayer player = (OoyalaPlayer) observable;
			OoyalaPlayer.State state = player.getState();
			
			// A COMPLETED state leaves ad mode through the IMA manager. The playCompleted
			// notification, handled above, is what closes the screen.
			if (state == OoyalaPlayer.State.COMPLETED) {
				mOoyalaPlayer.exitAdMode(mOoyalaImaManager);
			}
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so OK is the only way out, and OK finishes the activity.
	 * Both Ooyala error notifications and VideoView errors use it.
	 */
	private void showGenericError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_media_dialog_alert);
        builder.setTitle(R.string.text_media_error_title);
        builder.setMessage(R.string.text_media_error_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		OoyalaVideoActivity.this.finish();
        	}
        });
        builder.create().show();
	}
	
	/**
	 * These setters only change stored values. To affect playback they must run before
	 * initializePlayer, for example inside an overridden authorizeApplication.
	 */
	public String getAssetId() { return mAssetId; }
	public void setAssetId(String assetId) { mAssetId = assetId; }
	public String getPCode() { return mPCode; }
	public void setPCode(String pCode) { mPCode = pCode; }
	public String getAdSetCode() { return mAdSetCode; }
	public void setAdSetCode(String adSetCode) { mAdSetCode = adSetCode; }
	public String getDomain() { return mDomain.toString(); }
	public void setDomain(String domain) { mDomain = new PlayerDomain(domain); }
	public String getOoyalaPlayerToken() { return mOoyalaPlayerToken; }
	public void setOoyalaPlayerToken(String ooyalaPlayerToken) { mOoyalaPlayerToken = ooyalaPlayerToken; }
	public String getUrl() { return mUrl; }
	public void setUrl(String url) { mUrl = url; }
	
	protected int getPlayerLayoutId() {
		if (!isOoyalaVideo()) {
			return R.layout.activity_standard_video_player;
		} else {
			return R.layout.activity_ooyala_video_player;
		}
	}
	
	protected boolean isOoyalaVideo() {
		return !TextUtils.isEmpty(mAssetId);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// INTENTIONALLY EMPTY
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showGenericError();
		// Returning true tells the VideoView the error was handled, so it does not go on to call
		// onCompletion.
		return true;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// INTENTIONALLY EMPTY
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
    	// A touch that no view consumed shows the standard controls. Returning false leaves the
    	// event unconsumed, and Ooyala launches never create these controls.
    	if (mStandardControls != null) {
    		mStandardControls.show();
    	}
		return false;
	}
}
