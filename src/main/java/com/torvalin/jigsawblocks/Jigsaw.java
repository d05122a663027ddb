/*
 * Runs the jigsaw game screen as a fragment. onScreenLoad binds the views, loads a banner ad for
 * non-premium sessions, may schedule a rating prompt, then calls initPuzzle. initPuzzle either
 * restores saved progress for the current image from the "puzzle_progress" preferences or shows a
 * pieces-count picker, and the board slices the image into that many pieces. Pieces move from a
 * horizontal tray adapter onto JigsawBoardView through drag events, and the board's completion
 * callback runs showSuccess, whose timed animations lead to showCompletion (replay or three
 * unsolved images). Session values such as "premium", "apprating" and "language" are shared
 * between the premium broadcast receiver, the rating controls and the ad code, while background
 * music follows a persisted mute flag set up on resume.
 */
package com.torvalin.jigsawblocks;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.citapp.CITScreen;
import com.teldavo.screennavigation.CITCoreActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;

import app.jigsaw.listeners.JigsawClickListener;
import tasks.DispatchTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the base fragment, whose callbacks (onLoad, onClickEvent, alertButtonClicked,
 * onScreenLoad and the device back hook) feed control events and alert results into this screen;
 * all view work goes through rootView and the fields bound in onScreenLoad.
 */
public class Jigsaw  extends BaseFragment
{

    /**
     * Image to play next, set by startGameWithImage or from outside; initPuzzle uses it when
     * non-null and otherwise falls back to the default puzzle drawable. Being static, it outlives
     * any one fragment instance and is shared by all of them.
     */
    public static ImageItem selectedImageItem;
    public Jigsaw()
    {

    }

    /**
     * Receives the answer to the feedback alerts opened from onClickEvent for BUTTON3 and
     * BUTTON3_2. Both cases act the same way: only when the response's selectedButtonIndex equals
     * "1" is the "feedback" session flag stored for the "webview" screen and that screen pushed;
     * any other index just lets the alert close.
     */
    @Override
    public void alertButtonClicked(final CITControl a_citControl, final String a_strControlID, String a_strEventId,
                                   final int A_iButtonIndex, final ArrayList<Object> a_arrInputParams)
    {
        // Input params are stored before the RESPONSE value below is read.
        setInputParams(a_arrInputParams);
        switch (a_strControlID)
        {
            case "BUTTON3":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview",getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                };
                break;
            case "BUTTON3_2":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview",getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                };
                break;
        }
    }

    /**
     * Layout kept across onCreateView calls through getV/setV; nearly every view lookup in this
     * class goes through it, so it must exist before onScreenLoad, setupAudio or the premium
     * receiver run.
     */
    public View rootView;
    /**
     * Set by either onAttach overload and used for preferences, resources, toasts and the local
     * broadcast manager.
     */
    public Context context;


    /**
     * Board that slices the image, takes dropped pieces and reports completion; assigned in
     * onScreenLoad, and setupAudio needs it to push the mute flag.
     */
    public JigsawBoardView boardView;
    public RecyclerView piecesRecycler;
    public View choosePiecesLayout;
    public ImageView previewImage;
    public ImageView piecesCountPreview;
    public CardView successCard;
    public ImageView successBgImage;
    public ImageView raysImage;
    public TextView completeText;
    public TextView completeText2;
    public TextView completeText3;
    public TextView nextPuzzleText;
    public Button shareButton;
    public View nextPuzzlesContainer;
    public Button seeAllButton;
    public ImageView shareWhiteImage;
    public ImageView seeAllImage;
    public ImageView premiumImage;
    /**
     * Tray list backing pieceAdapter; rebuilt on each slice, shuffled, and appended to by the
     * clear button with pieces the board gives back.
     */
    public List<JigsawBoardView.PuzzlePiece> unplacedPieces;
    /**
     * Adapter over unplacedPieces; the drop handler removes pieces from it and the root drag
     * listener asks it to restore the dragged view when a drag ends.
     */
    public PuzzlePieceAdapter pieceAdapter;
    public LottieAnimationView confettiView;
    public RecyclerView piecesCountRecycler;
    public ImageView successImage;
    public ImageItem currentImage;
    public PiecesCountAdapter piecesCountAdapter;
    public Button playButton;
    /**
     * Pool for the completion sound; initPuzzle releases any old pool and builds a new one, and
     * soundId is the loaded sound that showSuccess plays unless muted.
     */
    public SoundPool soundPool;
    public int soundId;
    public LottieAnimationView thankYouAnimation;

    /**
     * Looping background track, created lazily by updateBackgroundMusic; set back to null after a
     * release so the next update recreates it.
     */
    public MediaPlayer bgmPlayer;
    public ImageView volumeImage;
    /**
     * In-memory copy of the MUTED_KEY preference, reloaded on every setupAudio call and pushed to
     * the board.
     */
    public boolean muted = false;
    /**
     * Preference file holding the mute flag under MUTED_KEY; separate from the "puzzle_progress"
     * and "app_prefs" files used elsewhere.
     */
    private static final String PREFS_NAME = "MyJigsawPrefs";
    private static final String MUTED_KEY = "isMuted";
    public  SharedPreferences prefs;
    public MaxAdView adView;
    /**
     * Nullable static switch: onScreenLoad schedules the rating prompt only when it equals 1 and
     * the "apprating" session value is not "1"; null means no prompt.
     */
    public static Integer showRatingPrompt;
    public View paywallView;
    /**
     * 1 while the overlay inflated by premiumReceiver is showing; device back and the back image
     * then only hide that overlay and reset this to 0 instead of navigating.
     */
    public int paywallState = 0;
    /**
     * Gate for the app-open ad: the first qualifying onResume only sets this, later ones may show
     * the ad. GoToPlayStore sets it back to false, so coming back from the store re-arms the gate
     * instead of showing an ad right away.
     */
    public Boolean resumedOnce = false;
    public FirebaseAnalytics analytics;
    public File imageFile;
    /**
     * Pieces for the current game; 25 by default, which matches index 2 of the picker options that
     * the picker centres first. Overwritten by saved size on restore or by the picker.
     */
    public int piecesCount = 25;

    // Receives the premium flag from billing and updates the premium UI
    public BroadcastReceiver premiumReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The "PRO" extra must be exactly "1" or "0" (any case); null or any other value makes
            // the whole broadcast a no-op.
            String premiumFlag = intent.getStringExtra("PRO");
            Log.d("Billing", "premiumFlag " + premiumFlag);
            if (premiumFlag != null && (premiumFlag.equalsIgnoreCase("1") || premiumFlag.equalsIgnoreCase("0"))) {
                // The overlay is shown only when the session was not already premium and the new
                // flag is "1", so repeated "1" broadcasts do not reopen it.
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")
                        && premiumFlag.equalsIgnoreCase("1")
                        && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase(premiumFlag)) {
                    paywallState = 1;
                    // A ViewStub replaces itself with its layout on the first inflate, so on later
                    // broadcasts the lookup fails and the else branch only re-shows the already
                    // inflated paywallView.
                    ViewStub stub = rootView.findViewById(R.id.viewStubPaywall);
                    if (stub != null) {
                        paywallView = stub.inflate();
                        // Slides the rating panel up from one full root height below to its place
                        // over 500 ms; fillAfter keeps the end position until the animation is
                        // cleared.
                        Animation enterAnimation = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
                        enterAnimation.setDuration(500);
                        enterAnimation.setFillAfter(true);
                        if (paywallView != null) {
                            paywallView.findViewById(R.id.RATING).setVisibility(View.VISIBLE);
                            paywallView.findViewById(R.id.IMAGE_VIEW_BG2).setVisibility(View.VISIBLE);
                            paywallView.findViewById(R.id.RATING).startAnimation(enterAnimation);
                            LottieAnimationView animationView = paywallView.findViewById(R.id.animation_view);
                            animationView.setVisibility(View.VISIBLE);
                            animationView.playAnimation();
                            // After 750 ms, well past the 500 ms slide, the animation is cleared
                            // so the panel keeps its plain laid-out position without the held
                            // transform.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    rootView.findViewById(R.id.RATING).clearAnimation();
                                }
                            }, 750);
                            paywallView.findViewById(R.id.GoToPlayStore).setOnClickListener(new JigsawClickListener(Jigsaw.this, 2));
                            paywallView.findViewById(R.id.IMAGE_VIEW_BG2).setOnClickListener(new JigsawClickListener(Jigsaw.this, 3));
                        }
                    } else {
                        paywallView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for both "1" and "0": the old premium session value is removed before the
                // new one is saved, and the badges' hidden property is set to the same flag so the
                // screen config agrees with the views.
                removeSession("premium");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "premium", premiumFlag, false);
                changeObjectProperty(R.id.IMAGE_VIEW_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                changeObjectProperty(R.id.IMAGE_VIEW_Premium2, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                // "1" hides both premium badges; "0" shows only the first, leaving
                // IMAGE_VIEW_Premium2 to showSuccess, which shows it on the completion screen for
                // non-premium sessions.
                if (premiumFlag.equalsIgnoreCase("1")) {
                    rootView.findViewById(R.id.IMAGE_VIEW_Premium).setVisibility(View.GONE);
                    rootView.findViewById(R.id.IMAGE_VIEW_Premium2).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.IMAGE_VIEW_Premium).setVisibility(View.VISIBLE);
                }
                // Records the flag as the Amplitude user property "Premium".
                Identify identify = new Identify().set("Premium", premiumFlag);
                Amplitude.getInstance().identify(identify);
                Log.d("Epoch", "Time:" + System.currentTimeMillis() / 1000);
            }
        }
    };

    /**
     * Both attach overloads store the context, so it is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Handles the rating and feedback controls. The dislike buttons record Like=Dislike, mark
     * "apprating" as "1" so onScreenLoad no longer schedules the prompt, hide the feedback panel
     * and open the feedback alert answered in alertButtonClicked; the like buttons slide in the
     * rating panel; GoToPlayStore and Later close it.
     */
    @Override
    public void onClickEvent(final CITControl citControl, final int controlId, View v, final ArrayList<Object> inputParamsSets)
    {
        setInputParams(inputParamsSets);
        hideSoftKeyboard(v);
        switch (controlId)
        {
            // BUTTON3 and BUTTON3_2 differ only in which feedback panel is hidden and which
            // control id is passed to showAlert, so the alert answer comes back under the matching
            // id.
            case R.id.BUTTON3:
                setUserProperty("Like", "Dislike");
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                // Hide the feedback layout
                rootView.findViewById(R.id.Feedback).setVisibility(View.GONE);
                showAlert(R.id.BUTTON3,"",context.getResources().getString(R.string.feedback),context.getResources().getString(R.string.Not_Now_Go));
                break;
            case R.id.BUTTON3_2:
                setUserProperty("Like", "Dislike");
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                // Hide the feedback layout
                rootView.findViewById(R.id.Feedback_2).setVisibility(View.GONE);
                showAlert(R.id.BUTTON3_2,"",context.getResources().getString(R.string.feedback),context.getResources().getString(R.string.Not_Now_Go));
                break;
            // Marks the rating as done, hides the rating panel and backdrop, opens the store
            // listing externally and resets resumedOnce, so the resume after returning from the
            // store skips the app-open ad.
            case R.id.GoToPlayStore:
                setUserProperty("GoToPlayStore", "Go");
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.RATING,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                openURL("https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks","EXTERNAL");
                resumedOnce = false;

                break;

            // Hides the rating panel without recording any Amplitude property, but still sets
            // "apprating" so the prompt is not scheduled again.
            case R.id.Later:
                changeObjectProperty(R.id.RATING,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);

                break;

            // Like path: records Like=Like, marks the rating done, hides the feedback panel and
            // slides in the rating panel with the same 500 ms rise used by the premium overlay.
            case R.id.BUTTON:
                setUserProperty("Like", "Like");
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback_2,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                // Hide the feedback layout
                rootView.findViewById(R.id.Feedback).setVisibility(View.GONE);
                Animation exitAnimation = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
                exitAnimation.setDuration(500);
                exitAnimation.setFillAfter(true);
                rootView.findViewById(R.id.RATING).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.RATING).startAnimation(exitAnimation);
                Handler handler1 = new Handler();
                // After 750 ms the thank-you image is hidden, the rating text and both store
                // buttons are shown, the thank-you animation plays and the held slide is cleared.
                handler1.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        changeObjectProperty(R.id.ThankYouImage,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        changeObjectProperty(R.id.RatingText,ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.GoToPlayStore,ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.Later,ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                        rootView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
                        thankYouAnimation = rootView.findViewById(R.id.animation_view5);
                        thankYouAnimation.playAnimation();
                        rootView.findViewById(R.id.RATING).clearAnimation();
                    }
                }, 750);
                break;

            // Same as BUTTON but hides Feedback_2, the second copy of the feedback panel.
            case R.id.BUTTON_2:
                setUserProperty("Like", "Like");
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback_2,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                // Hide the feedback layout
                rootView.findViewById(R.id.Feedback_2).setVisibility(View.GONE);
                Animation exitAnimation2 = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
                exitAnimation2.setDuration(500);
                exitAnimation2.setFillAfter(true);
                rootView.findViewById(R.id.RATING).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.RATING).startAnimation(exitAnimation2);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        changeObjectProperty(R.id.ThankYouImage,ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        changeObjectProperty(R.id.RatingText,ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.GoToPlayStore,ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.Later,ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                        rootView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
                        thankYouAnimation = rootView.findViewById(R.id.animation_view5);
                        thankYouAnimation.playAnimation();
                        rootView.findViewById(R.id.RATING).clearAnimation();
                    }
                }, 750);
                break;
            default:
                break;
        }
    }

    /**
     * Releases media tied to the view. bgmPlayer is nulled so updateBackgroundMusic builds a fresh
     * player if the view returns; the board's own SoundPool is released as well as this
     * fragment's.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (bgmPlayer != null) {
            Log.d("HomeFragment", "Releasing BGM in onDestroyView");
            bgmPlayer.release();
            bgmPlayer = null;
        }
        if (adView != null) {
            adView.destroy();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        if (boardView != null) {
            boardView.soundPool.release();
        }
    }

    /**
     * Always returns true. While the overlay is up (state 1) back only hides it and resets the
     * state; otherwise onBack navigates away.
     */
    @Override
    public boolean onDeviceBack()
    {
        if(paywallState == 1){
            paywallState=0;
            if(paywallView!=null){
                paywallView.setVisibility(View.GONE);
            }

        }else{
            onBack("",false,true);
        }
        return true;
    }

    /**
     * Adds 1 to the Amplitude user property named counterName, e.g. starting a 25-piece game calls
     * this with "GameStart" and then "GameStart_25".
     */
    public final void incrementCounter(String counterName)
    {
        Identify identify = new Identify().add(counterName, 1);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Overwrites the Amplitude user property counterName with value instead of counting.
     */
    public final void setUserProperty(String counterName,String value)
    {
        Identify identify = new Identify().set(counterName, value);
        Amplitude.getInstance().identify(identify);
    }
    /**
     * Handles control load events only while the control found for A_strPID is visible; only
     * MAIN_VIEW_home is routed, which is also the one id isControlLoadEventConfigured reports.
     */
    @Override
    public void onLoad(final String A_strPID, int a_iControlID, final ArrayList<Object> a_arrInputParams)
    {
        super.onLoad(A_strPID, a_iControlID, a_arrInputParams);
        CITControl objSubControlCPWrapper = findControlByID(A_strPID);
        if(((View)objSubControlCPWrapper.getControlAsObject()).getVisibility()==View.VISIBLE)
        {
            setInputParams(a_arrInputParams);

            switch (a_iControlID)
            {
                case R.id.MAIN_VIEW_home:
                    handleMainViewLoadevent();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Pauses rather than releases the music, so the setupAudio call in onResume can restart it;
     * stops banner refresh at once and unregisters the premium receiver registered in onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            Log.d("HomeFragment", "Pausing BGM in onPause");
            bgmPlayer.pause();
        }
        if (adView != null) {
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(premiumReceiver);
    }

    /**
     * Restores audio, decides whether to show the app-open ad, syncs the banner with the premium
     * state, refreshes purchases and re-registers the premium receiver.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Mute state is re-read from preferences on every resume, so a toggle made earlier still
        // applies.
        setupAudio();
        // Open-app ad is skipped on the first resume
        if(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"app_open_loaded").equalsIgnoreCase("1"))
        {
            // The first resume with "app_open_loaded" set only flips resumedOnce; each later one
            // checks the time since the last ad.
            if (resumedOnce) {
                SharedPreferences appPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                // A missing "last_ad_ts" defaults to 0, so the 50 000 ms check passes and the ad
                // can show.
                long lastAdTimestamp = appPrefs.getLong("last_ad_ts", 0);
                // Only show again if the last ad was at least 50 seconds ago
                if (System.currentTimeMillis() - lastAdTimestamp >= 50000) {
                    // Premium sessions and detached fragments skip the ad; otherwise the entry
                    // animation is shown, the cancel button hidden, and steps 0 and 1 of
                    // JigsawRunnable run at 1000 ms and 1300 ms.
                    if (getActivity() != null && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {
                        rootView.findViewById(R.id.entryLottie).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.buttonCancel).setVisibility(View.GONE);
                        Handler handler = new Handler();
                        handler.postDelayed(new JigsawRunnable(this,0), 1000);
                        handler.postDelayed(new JigsawRunnable(this,1), 1300);
                        rootView.findViewById(R.id.buttonCancel).setOnClickListener(new JigsawClickListener(this,1));
                    }
                } else {
                    // Seconds since the last ad, rounded, e.g. 20 400 ms gives 20.
                    String secondsAgo = String.valueOf(Math.round((System.currentTimeMillis() - lastAdTimestamp) / 1000.0));
                }
            } else {
                resumedOnce = true;
            }
        }
        // adView is set only if onScreenLoad saw a non-premium session; if the session has since
        // become premium, the banner is hidden and refresh stopped right after being started.
        if (adView != null) {
            adView.startAutoRefresh();
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {
                adView.setVisibility(View.INVISIBLE);
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                adView.stopAutoRefresh();
            }
        }
        ((CITScreen) requireActivity()).fetchPurchases();
        // Registered on every resume and unregistered in onPause, so broadcasts on this action
        // reach premiumReceiver only while the fragment is resumed.
        IntentFilter filter = new IntentFilter("YOUR_CUSTOM_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(premiumReceiver, filter);
    }

    /**
     * Reads the mute flag, pushes it to the board, starts or pauses music, updates the icon and
     * attaches the toggle listener (code 0). Needs boardView and rootView, so it may only run
     * after onScreenLoad has bound them.
     */
    public final void setupAudio()
    {
        volumeImage = rootView.findViewById(R.id.imageViewVolume);
        prefs = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean mutedState = prefs.getBoolean(MUTED_KEY, false);

        // Sync global mute state for JigsawBoardView (for placeSound)
        muted = mutedState;
        boardView.setMuted(muted);
        updateBackgroundMusic();
        updateVolumeIcon();

        // Click listener for volume toggle
        volumeImage.setOnClickListener(new JigsawClickListener(this,0));
    }
    /**
     * Hides the play-again button; initPuzzle calls it when restored progress is not a finished
     * puzzle.
     */
    public final void hidePlayAgain() {
        Button playAgain = rootView.findViewById(R.id.buttonPlayAgain);
        playAgain.setVisibility(View.GONE);
    }

    /**
     * Creates the looping player on first use, then pauses it when muted or starts it at 0.95
     * volume when not. An IllegalStateException stops and releases the player and nulls it in
     * finally, so the next call starts over with a new one.
     */
    public final void updateBackgroundMusic() {
        try {
            if (bgmPlayer == null) {
                bgmPlayer = MediaPlayer.create(requireContext(), R.raw.sfx_background);
                bgmPlayer.setLooping(true);
                Log.d("HomeFragment", "BGM initialized");
            }

            if (muted) {
                if (bgmPlayer != null && bgmPlayer.isPlaying()) {
                    Log.d("HomeFragment", "Pausing BGM");
                    bgmPlayer.pause();
                }
            } else {
                if (bgmPlayer != null && !bgmPlayer.isPlaying()) {
                    Log.d("HomeFragment", "Starting BGM");
                    bgmPlayer.setVolume(0.95f, 0.95f);
                    bgmPlayer.start();
                }
            }
        } catch (IllegalStateException e) {
            Log.e("HomeFragment", "MediaPlayer is in an illegal state: " + e.getMessage());
            if (bgmPlayer != null) {
                try {
                    bgmPlayer.stop();
                    bgmPlayer.release();
                    Log.d("HomeFragment", "MediaPlayer reset");
                } catch (IllegalStateException ex) {
                    Log.e("HomeFragment", "Error while resetting MediaPlayer: " + ex.getMessage());
                } finally {
                    bgmPlayer = null;
                }
            }
        }
    }
    /**
     * Icon follows muted: volume-off image when true, volume-on when false.
     */
    public final void updateVolumeIcon() {
        if (muted) {
            volumeImage.setImageResource(R.drawable.ic_volumeoff);
        } else {
            volumeImage.setImageResource(R.drawable.ic_volumeon);
        }
    }



    /**
     * Reuses the view kept by the base fragment when there is one. A view can have only one
     * parent, so a reused view is detached from its old parent first; otherwise the container
     * would throw IllegalStateException when adding it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = getV();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.jigsaw, container, false);
            setV(rootView);
        } else {
            ViewGroup vg = (ViewGroup) getV().getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * The three appear/disappear hooks only defer to the base fragment.
     */
    @Override
    public void onViewDidAppear()
    {
        super.onViewDidAppear();
    }

    @Override
    public void onViewWillAppear()
    {
        super.onViewWillAppear();
    }

    @Override
    public void onViewWillDisAppear()
    {
        super.onViewWillDisAppear();
    }

    /**
     * Order matters: listeners and the banner first, then every view field is bound, and only then
     * initPuzzle, which reads those fields and calls setupAudio.
     */
    @Override
    public void onScreenLoad()
    {
        super.onScreenLoad();

        rootView.findViewById(R.id.IMAGE_VIEW_Premium).setOnClickListener(new JigsawClickListener(this,4));

        // The banner is wired only when the session is not premium at screen load; onAdLoaded
        // makes it visible and starts its refresh.
        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"premium").equalsIgnoreCase("1") ){
            adView = rootView.findViewById(R.id.AdViewAL);
            adView.setListener(new MaxAdViewAdListener() {
                @Override public void onAdExpanded(MaxAd ad) {}
                @Override public void onAdCollapsed(MaxAd ad) {}
                @Override
                public void onAdLoaded(final MaxAd ad)
                {
                    Log.d("Locale","Banner Loaded");
                    // Banner ad is ready to be shown.
                    adView.setVisibility(View.VISIBLE);
                    adView.startAutoRefresh();
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error)
                {

                }
                @Override
                public void onAdDisplayed(MaxAd ad)
                {
                    // Compares the first two characters of the current locale with the session
                    // language, e.g. "en_US" gives "en"; on a mismatch the session language is
                    // applied again to the default locale and the activity's resources.
                    Log.d("Locale",String.valueOf(getResources().getConfiguration().locale).substring(0, 2));
                    if(!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"language").equalsIgnoreCase(String.valueOf(getResources().getConfiguration().locale).substring(0, 2)))
                    {
                        if(getActivity() != null)
                        {
                            // Re-apply the session language
                            Context activity = getActivity();
                            String language = getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"language").toLowerCase();
                            Locale locale = new Locale(language);
                            Locale.setDefault(locale);
                            Resources resources = activity.getResources();
                            Configuration configuration = resources.getConfiguration();
                            configuration.setLocale(locale);
                            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                        }
                    }
                }
                @Override public void onAdHidden(MaxAd ad) {}
                @Override public void onAdClicked(MaxAd ad) {}
                @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
            });
            adView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad)
                {

                }
            });

            adView.loadAd();
        }




        // Analytics is obtained before initPuzzle because the completion listener set there logs
        // through it.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // The rating prompt (JigsawRunnable step 2) is posted after 1 s only when the static
        // switch is 1 and the user has not rated yet.
        if(showRatingPrompt!=null) {
            if (showRatingPrompt == 1) {
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"apprating").equalsIgnoreCase("1"))
                {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new JigsawRunnable(this,2), 1000);
                }
            }

        }
        boardView = rootView.findViewById(R.id.jigsaw_board_view);
        piecesRecycler = rootView.findViewById(R.id.puzzle_pieces_recycler_view);
        // The piece tray scrolls horizontally.
        piecesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Setup choose pieces layout
        choosePiecesLayout = rootView.findViewById(R.id.choose_pieces_layout);
        piecesCountRecycler = rootView.findViewById(R.id.pieces_count_recycler_view);
        playButton = rootView.findViewById(R.id.play_button);
        previewImage = rootView.findViewById(R.id.preview_image);
        piecesCountPreview = rootView.findViewById(R.id.preview_image2);
        premiumImage = rootView.findViewById(R.id.IMAGE_VIEW_Premium2);
        successImage = rootView.findViewById(R.id.imageViewSuccess2);
        successCard = rootView.findViewById(R.id.cardViewSuccess);
        successBgImage = rootView.findViewById(R.id.imageViewSuccessBG);
        raysImage = rootView.findViewById(R.id.imageViewRays);
        seeAllImage = rootView.findViewById(R.id.imageViewSeeAll);
        completeText = rootView.findViewById(R.id.textViewComplete);
        completeText2 = rootView.findViewById(R.id.textViewComplete2);
        completeText3 = rootView.findViewById(R.id.textViewComplete3);
        nextPuzzleText = rootView.findViewById(R.id.textViewNextPuzzle);
        shareButton = rootView.findViewById(R.id.buttonShare);
        seeAllButton = rootView.findViewById(R.id.buttonSeeAll);
        shareWhiteImage = rootView.findViewById(R.id.imageViewShareWhite);
        nextPuzzlesContainer = rootView.findViewById(R.id.next_puzzles_container);
        confettiView = rootView.findViewById(R.id.animation_view_confetti1);

        initPuzzle();
    }
    /**
     * Builds a game for the current image; it runs on screen load, on restart and from
     * startGameWithImage. It resets the success UI, picks the image, restores saved progress or
     * shows the picker, and re-sets every listener, replacing the ones from earlier calls.
     */
    public final void initPuzzle(){
        setupAudio();

        // Initialize SoundPool for API 21+
        if (soundPool != null) {
            soundPool.release();
        }
        // The pool is released and rebuilt on every call, so repeated init does not keep old
        // pools; up to 5 sounds can play at once.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .build();
        soundId = soundPool.load(context, R.raw.gameover_highscore, 1);

        // Ensure initial visibility
        successCard.setVisibility(View.GONE);
        successBgImage.setVisibility(View.GONE);
        raysImage.setVisibility(View.GONE);
        premiumImage.setVisibility(View.GONE);
        seeAllImage.setVisibility(View.GONE);
        completeText.setVisibility(View.GONE);
        completeText2.setVisibility(View.GONE);
        completeText3.setVisibility(View.GONE);
        nextPuzzleText.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        seeAllButton.setVisibility(View.GONE);
        shareWhiteImage.setVisibility(View.GONE);
        nextPuzzlesContainer.setVisibility(View.GONE);
        confettiView.setVisibility(View.GONE);
        // showSuccess hides the board, so it is made visible again here.
        rootView.findViewById(R.id.jigsaw_board_view).setVisibility(View.VISIBLE);
        Log.d("Image Item",String.valueOf(selectedImageItem));
        // A selected image wins; otherwise the default puzzle drawable with the other two
        // constructor values 0 and false.
        if (selectedImageItem != null) {
            currentImage = selectedImageItem;
            Log.d("Image Item","Using selectedImageItem");
        } else {
            // Default fallback if none selected
            currentImage = new ImageItem(R.drawable.puzzle, 0, false);
        }

        previewImage.setImageResource(currentImage.getImageResource()); // Initial preview
        // Check if puzzle is in progress
        SharedPreferences prefs = context.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);
        String progress_key = "puzzle_progress_" + currentImage.getImageResource();
        String progress = prefs.getString(progress_key, null);
        String piece_size_key = "puzzle_size_" + currentImage.getImageResource();
        int pieces = prefs.getInt(piece_size_key,-1);
        Log.d("JigsawBoardView", "Saved Progress: " + progress + " Saved Size: " + pieces + " Progress Key: " + progress_key);
        // A game is restored only when both values exist; Play saves only the size, so a game with
        // no saved progress string starts again from the picker.
        if (progress != null && pieces != -1) {
            choosePiecesLayout.setVisibility(View.GONE);
            piecesCount = pieces;
            List<Integer> placedIndices = new ArrayList<>();
            // Restore progress
            try {
                // A malformed string is logged and leaves placedIndices with whatever was parsed
                // before the error, possibly nothing.
                JSONArray placedArray = new JSONArray(progress);
                for (int i = 0; i < placedArray.length(); i++) {
                    placedIndices.add(placedArray.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The locked indices go to the board before the posted slicing; the sliced pieces are
            // then filtered on their placed flag so only missing ones reach the tray.
            boardView.setLockedIndices(placedIndices);
            rootView.findViewById(R.id.imageViewClear).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imageViewRestart).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imageViewView).setVisibility(View.VISIBLE);
            // Show only unplaced pieces in pieces board
            boardView.post(new Runnable() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void run() {
                    if (currentImage == null) currentImage = new ImageItem(R.drawable.puzzle, 0, false);
                    List<JigsawBoardView.PuzzlePiece> allPieces = boardView.sliceImageIntoPieces(currentImage, piecesCount);
                    unplacedPieces = new ArrayList<>();
                    for (JigsawBoardView.PuzzlePiece piece : allPieces) {
                        if (!piece.placed) unplacedPieces.add(piece);
                    }
                    Collections.shuffle(unplacedPieces);
                    pieceAdapter = new PuzzlePieceAdapter(unplacedPieces, new PuzzlePieceAdapter.OnPieceRemovedListener() {
                        @Override
                        public void onPieceRemoved(JigsawBoardView.PuzzlePiece removedPiece) {
                            // No action needed
                        }
                    });
                    piecesRecycler.setAdapter(pieceAdapter);
                    boardView.invalidate();
                }
            });
            // A finished puzzle is detected by count: with 25 pieces, 25 stored indices calls
            // showSuccess(true) for the replay path, while 24 only hides the play-again button.
            String progress2 = prefs.getString(progress_key, null);
            if (progress2 != null) {
                try {
                    JSONArray placedArray = new JSONArray(progress2);
                    int placed = placedArray.length();
                    Log.d("ReplayLog","Count: " + placed + " selectedPiecesCount: " + piecesCount);
                    if (placed == piecesCount) {
                        showSuccess(true);
                    }else{
                        hidePlayAgain();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hidePlayAgain();
                }
            }else{
                hidePlayAgain();
            }
        } else {
            // No progress, start with choose pieces layout
            choosePiecesLayout.setVisibility(View.VISIBLE);

            // Setup RecyclerView
            piecesCountRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Picker choices; index 2 is 25, the same as the default piecesCount, which is why the
            // picker centres position 2 first.
            final List<Integer> pieceOptions = Arrays.asList(9, 16, 25, 36, 64, 100,144,225,400);
            // Maps each count to its preview drawable; get falls back to 0 for a count not listed,
            // which is logged instead of shown.
            final SparseIntArray drawables = new SparseIntArray() {{
                put(9, R.drawable.jigsaw_9);
                put(16, R.drawable.jigsaw_16);
                put(25, R.drawable.jigsaw_25);
                put(36, R.drawable.jigsaw_36);
                put(64, R.drawable.jigsaw_64);
                put(100, R.drawable.jigsaw_100);
                put(144, R.drawable.jigsaw_144);
                put(225, R.drawable.jigsaw_225);
                put(400, R.drawable.jigsaw_400);
            }};

            piecesCountAdapter = new PiecesCountAdapter(pieceOptions, new PiecesCountAdapter.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int count, int position) {
                    // Stores the choice, updates the preview and centres the item: offset = (list
                    // width − item width) / 2, e.g. (1080 − 200) / 2 = 440 px. If the item view is
                    // not laid out, a smooth scroll is used instead.
                    piecesCount = count;
                    int drawableRes = drawables.get(count, 0);
                    if (drawableRes != 0) {
                        piecesCountPreview.setImageResource(drawableRes);
                    } else {
                        Log.e("Jigsaw", "Drawable not found for piece count: " + piecesCount);
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) piecesCountRecycler.getLayoutManager();
                    if (position >= 0 && position < piecesCountAdapter.getItemCount()) {
                        View selectedView = layoutManager.findViewByPosition(position);
                        if (selectedView != null) {
                            int screenWidth = piecesCountRecycler.getWidth();
                            int viewWidth = selectedView.getWidth();
                            int padding = (screenWidth - viewWidth) / 2;
                            layoutManager.scrollToPositionWithOffset(position, padding);
                        } else {
                            piecesCountRecycler.smoothScrollToPosition(position);
                        }
                    }
                }
            });
            piecesCountRecycler.setAdapter(piecesCountAdapter);
            // After layout, the default option (index 2) is centred with the same offset formula.
            piecesCountRecycler.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) piecesCountRecycler.getLayoutManager();
                    View defaultView = layoutManager.findViewByPosition(2);
                    if (defaultView != null) {
                        int screenWidth = piecesCountRecycler.getWidth();
                        int viewWidth = defaultView.getWidth();
                        int padding = (screenWidth - viewWidth) / 2;
                        layoutManager.scrollToPositionWithOffset(2, padding);
                    } else {
                        piecesCountRecycler.smoothScrollToPosition(2);
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The first ever start only records "first_game_started"; later starts show
                    // the "GameStart" interstitial only when the session value "ratingdummy"
                    // equals "4".
                    if(!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"first_game_started").equalsIgnoreCase("1"))
                    {
                        removeSession("first_game_started");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "first_game_started", "1", false);
                    }else{
                        if (getActivity() != null) {
                            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy").equalsIgnoreCase("4")) {
                                ((CITScreen) getActivity()).showInterstitialAd("GameStart");
                            }
                        }
                    }


                    // Save selected pieces count for this image
                    SharedPreferences.Editor edit = prefs.edit();
                    // prefs here is the local "puzzle_progress" preferences, not the mute field of
                    // the same name; only the size is saved at this point.
                    edit.putInt(piece_size_key, piecesCount);
                    edit.apply();
                    // Hide choose pieces layout and show puzzle
                    incrementCounter("GameStart");
                    incrementCounter("GameStart_" + piecesCount);
                    // The Amplitude "Game Start" event carries the piece count and the image's
                    // resource entry name.
                    JSONObject options = new JSONObject();
                    try {
                        options.put("Pieces",piecesCount);
                        options.put("Image",context.getResources().getResourceEntryName(currentImage.getImageResource()));

                    } catch (JSONException e) {
                        System.err.println("Invalid JSON");
                        e.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Game Start",options);
                    choosePiecesLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.imageViewClear).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.imageViewRestart).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.imageViewView).setVisibility(View.VISIBLE);
                    // A new game puts every sliced piece into the tray in shuffled order.
                    boardView.post(new Runnable() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void run() {
                            if (currentImage == null) currentImage = new ImageItem(R.drawable.puzzle, 0, false);
                            Log.d("Replay","selectedPiecesCount: " + piecesCount);
                            List<JigsawBoardView.PuzzlePiece> pieces = boardView.sliceImageIntoPieces(currentImage, piecesCount);
                            unplacedPieces = new ArrayList<>(pieces);
                            Collections.shuffle(unplacedPieces);
                            pieceAdapter = new PuzzlePieceAdapter(unplacedPieces, new PuzzlePieceAdapter.OnPieceRemovedListener() {
                                @Override
                                public void onPieceRemoved(JigsawBoardView.PuzzlePiece removedPiece) {
                                    // No action needed
                                }
                            });
                            piecesRecycler.setAdapter(pieceAdapter);
                            piecesRecycler.setAdapter(pieceAdapter);
                        }
                    });
                }
            });
        }

        // Set up completion listener
        boardView.setOnPuzzleCompleteListener(new JigsawBoardView.OnPuzzleCompleteListener()
        {
            @Override
            public void onPuzzleComplete()
            {
                // Completion adds to the GameComplete counter, logs Firebase level_up and
                // level_completed with a fixed level of 1, then runs showSuccess(false) for the
                // next-puzzle path.
                incrementCounter("GameComplete");
                Bundle bundle2 = new Bundle();
                bundle2.putInt(FirebaseAnalytics.Param.LEVEL,1);
                analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle2);

                Bundle bundle3 = new Bundle();
                bundle3.putString(FirebaseAnalytics.Param.LEVEL_NAME, String.valueOf(1));
                analytics.logEvent("level_completed", bundle3);
                showSuccess(false);
            }
        });

        // Set up clear button listener
        ImageView clearButton = rootView.findViewById(R.id.imageViewClear);
        if (clearButton != null)
        {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // The board hands back the pieces it removed; they return to the tray list and
                    // the adapter is refreshed. A null or empty result only shows a toast.
                    incrementCounter("Clear");
                    List<JigsawBoardView.PuzzlePiece> removedPieces = boardView.clearUnplacedPieces();
                    if (removedPieces != null && !removedPieces.isEmpty()) {
                        unplacedPieces.addAll(removedPieces);
                        pieceAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "Cleared unsnapped pieces", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "No unsnapped pieces to clear", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }

        ImageView restartButton = rootView.findViewById(R.id.imageViewRestart);
        if (restartButton != null) {
            restartButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    // Restart opens the replay sheet instead of resetting at once; the sheet's
                    // restart button does the reset.
                    showReplaySheet(Jigsaw.this);
                }
            });
        }

        // Both share controls go through JigsawClickListener, with codes 5 and 6.
        shareButton.setOnClickListener(new JigsawClickListener(this,5));
        ImageView share = rootView.findViewById(R.id.imageViewShare2);
        share.setOnClickListener(new JigsawClickListener(this,6));
        ImageView view = rootView.findViewById(R.id.imageViewView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the whole current image in a preview dialog owned by this fragment's child
                // fragment manager.
                incrementCounter("Preview(Topbar)");
                PreviewDialogFragment dialog = PreviewDialogFragment.newInstance(currentImage.getImageResource());
                dialog.show(getChildFragmentManager(), "preview");
            }
        });
        ImageView episodeButton = rootView.findViewById(R.id.imageViewBack);
        episodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as onDeviceBack: close the overlay if it is up, otherwise go
                // back.
                if (paywallState == 1) {
                    paywallState = 0;
                    if (paywallView != null) {
                        paywallView.setVisibility(View.GONE);
                    }
                } else {
                    onBack("", false, true);
                }
            }
        });

        // Set up drag listeners
        boardView.setOnDragListener((view1, event) -> {
            // On drop the local state is cast to a PuzzlePiece and dropPiece decides placement at
            // the drop point; the result is returned as the drop result, and the piece leaves the
            // tray in both cases. Returning true for the other actions keeps this view receiving
            // events for the drag.
            switch (event.getAction()) {
                case DragEvent.ACTION_DROP:
                    JigsawBoardView.PuzzlePiece piece = (JigsawBoardView.PuzzlePiece) event.getLocalState();
                    float x = event.getX();
                    float y = event.getY();
                    boolean placed = boardView.dropPiece(piece, x, y);
                    pieceAdapter.removePiece(piece);
                    return placed;
                case DragEvent.ACTION_DRAG_STARTED:
                    return true;
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                case DragEvent.ACTION_DRAG_ENDED:
                    return true;
            }
            return true;
        });

        // Returning true for every event keeps the root receiving the drag, so ACTION_DRAG_ENDED
        // reaches it and the tray can restore the dragged view even when the drop lands outside
        // the board.
        rootView.setOnDragListener((view2, event) -> {
            if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && pieceAdapter != null) {
                pieceAdapter.restoreDraggedView();
            }
            return true;
        });
    }

    /**
     * Plays the completion sequence: a DispatchTask (code 11) on a one-thread executor with a
     * main-looper handler, music paused, backdrop fade over 500 ms, confetti and sound, card fade
     * over 1500 ms followed by a shrink and a rise, then timed steps up to 7500 ms.
     */
    public final void showSuccess(Boolean replay) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new DispatchTask(Jigsaw.this, handler, 11);
        executor.execute(runnable);
        // shutdown only stops new submissions; the task already given still runs, and the thread
        // ends after it.
        executor.shutdown();

        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            Log.d("HomeFragment", "Pausing BGM in onPause");
            bgmPlayer.pause();
        }
        // Set initial scales
        successImage.setImageResource(currentImage.getImageResource());
        // Starting state: card and backdrop fully transparent, card at full size, rays and both
        // headline texts scaled to zero so later steps can grow them.
        successCard.setAlpha(0f);
        successBgImage.setAlpha(0f);
        successCard.setScaleX(1f);
        successCard.setScaleY(1f);
        raysImage.setScaleX(0f);
        raysImage.setScaleY(0f);
        completeText.setScaleX(0f);
        completeText.setScaleY(0f);
        completeText.setVisibility(View.VISIBLE);
        completeText2.setScaleX(0f);
        completeText2.setScaleY(0f);
        completeText2.setVisibility(View.VISIBLE);
        // Start visibility for Rays, Card, and BG images
        raysImage.setVisibility(View.VISIBLE);
        successCard.setVisibility(View.VISIBLE);
        successBgImage.setVisibility(View.VISIBLE);
        // The premium badge (listener code 7) appears on the completion screen only for
        // non-premium sessions.
        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"premium").equalsIgnoreCase("1")) {
            premiumImage.setVisibility(View.VISIBLE);
            premiumImage.setOnClickListener(new JigsawClickListener(this,7));
        }

        // Animate BG image to full opacity
        successBgImage.animate().alpha(1f).setDuration(500).start();



        confettiView.setVisibility(View.VISIBLE);
        confettiView.playAnimation();



        // Play success sound
        if (!muted) {
            // Left and right volume 1, priority 1, loop 0 (play once), normal rate 1f.
            soundPool.play(soundId, 1, 1, 1, 0, 1f);
        }

        // Animate card to full opacity
        successCard.animate().alpha(1f).setDuration(1500).withEndAction(new Runnable()
        {
            @Override
            public void run() {
                // Scale down card
                int newWidth = context.getResources().getConfiguration().screenWidthDp;
                float ratio = 0.75F;
                if(newWidth >= 600){
                    ratio = 0.60F;
                }
                rootView.findViewById(R.id.jigsaw_board_view).setVisibility(View.GONE);
                successCard.animate().scaleX(ratio).scaleY(ratio).setDuration(750).withEndAction(new Runnable()
                {
                    @Override
                    public void run() {
                        View successImage2 = rootView.findViewById(R.id.imageViewSuccess2);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) successImage2.getLayoutParams();
                        // 16 dp in pixels with rounding, e.g. density 2.75 gives 16 × 2.75 + 0.5 =
                        // 44.5, cast to 44.
                        int paddingPx = (int) (16 * successImage2.getContext().getResources().getDisplayMetrics().density + 0.5f); // 16dp in pixels
                        params.setMargins(paddingPx,paddingPx,paddingPx,paddingPx); // left, top, right, bottom
                        successImage2.setLayoutParams(params);
                        GradientDrawable border = new GradientDrawable();
                        border.setColor(0); // No solid color
                        border.setStroke(40, Color.WHITE); // 40px width, white color
                        // Move card towards the top
                        ConstraintLayout constraintLayout = (ConstraintLayout) successCard.getParent();
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(constraintLayout);
                        ChangeBounds transition = new ChangeBounds();
                        transition.setDuration(1000);
                        TransitionManager.beginDelayedTransition(constraintLayout, transition);
                        constraintSet.setVerticalBias(successCard.getId(), 0.3f); // Move to top
                        constraintSet.applyTo(constraintLayout);
                    }
                }).start();
            }
        }).start();

        // Staged reveal of the completion screen
        Handler handler1 = new Handler();
        // JigsawRunnable steps 5 to 8 run at 4000, 5000, 5500 and 6500 ms, and a DispatchTask with
        // code 10 carrying replay runs at 7500 ms.
        handler1.postDelayed(new JigsawRunnable(this,5), 4000);
        handler1.postDelayed(new JigsawRunnable(this,6), 5000);
        handler1.postDelayed(new JigsawRunnable(this,7), 5500);
        handler1.postDelayed(new JigsawRunnable(this,8), 6500);
        handler1.postDelayed(new DispatchTask(this, replay, 10), 7500);
    }

    /**
     * Final stage of completion. With replay true it only shows the play-again button, which opens
     * the replay sheet. Otherwise it offers up to three random unsolved images and slides the
     * next-puzzle views up from below.
     */
    public static void showCompletion(Jigsaw fragment, Boolean replay)
    {
        if (replay)
        {
            Button playAgain = fragment.rootView.findViewById(R.id.buttonPlayAgain);
            playAgain.setVisibility(View.VISIBLE);
            playAgain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showReplaySheet(fragment);
                }
            });
        }
        else
        {
            // Image ids come from the images array resource; entries without a resource id (0) are
            // skipped, and the TypedArray is recycled once read.
            Resources resources = fragment.context.getResources();
            TypedArray imageArray = resources.obtainTypedArray(R.array.images);
            ArrayList<ImageItem> allImages = new ArrayList<>();
            for (int i = 0; i < imageArray.length(); i++)
            {
                int resId = imageArray.getResourceId(i, 0);
                if (resId != 0)
                {
                    allImages.add(new ImageItem(resId, 0, false));
                }
            }
            imageArray.recycle();

            ArrayList<ImageItem> unsolved = new ArrayList<>();
            SharedPreferences prefs = fragment.context.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);

            for (ImageItem item : allImages)
            {
                String key = "puzzle_progress_" + item.getImageResource();
                String progress = prefs.getString(key, null);

                // An image counts as unsolved only when it has no stored progress at all; any
                // saved progress, even a partial game, keeps it out of the picks.
                if (progress == null || progress.trim().isEmpty())
                {
                    unsolved.add(item); // not completed
                }
            }

            Log.d("Unsolved", String.valueOf(unsolved));

            ArrayList<ImageItem> picks = new ArrayList<>();
            Collections.shuffle(unsolved);
            // Takes at most three, e.g. 20 images with 5 having progress leaves 15 shuffled
            // candidates and the first 3 are used; with fewer than 3 the image slots and see-all
            // button are not wired.
            for (int i = 0; i < Math.min(3, unsolved.size()); i++)
            {
                picks.add(unsolved.get(i));
            }

            // Use the 3 unsolved picks for your UI slots
            if (picks.size() >= 3)
            {
                // Each slot starts that image through startGameWithImage; picks is captured by the
                // click listeners and not changed after this.
                ImageView img1 = fragment.rootView.findViewById(R.id.imagePuzzle1);
                ImageView img2 = fragment.rootView.findViewById(R.id.imagePuzzle2);
                ImageView img3 = fragment.rootView.findViewById(R.id.imagePuzzle3);

                img1.setImageResource(picks.get(0).getImageResource());
                img2.setImageResource(picks.get(1).getImageResource());
                img3.setImageResource(picks.get(2).getImageResource());

                img1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startGameWithImage(fragment, picks.get(0));
                    }
                });
                img2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startGameWithImage(fragment, picks.get(1));
                    }
                });
                img3.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startGameWithImage(fragment, picks.get(2));
                    }
                });
                fragment.seeAllButton.setOnClickListener(new JigsawClickListener(fragment,8));
            }

            // Animate UI (like NextPuzzleText, container, etc.)
            fragment.nextPuzzleText.setTranslationY(fragment.nextPuzzleText.getHeight());
            // Every view slides from rootView height plus its own height down to 0 over 500 ms,
            // e.g. root 2000 px and a 60 px view starts 2060 px lower.
            fragment.nextPuzzlesContainer.setTranslationY(fragment.nextPuzzlesContainer.getHeight());
            fragment.seeAllButton.setTranslationY(fragment.seeAllButton.getHeight());
            fragment.seeAllImage.setTranslationY(fragment.seeAllImage.getHeight());

            fragment.nextPuzzleText.setVisibility(View.VISIBLE);
            fragment.nextPuzzlesContainer.setVisibility(View.VISIBLE);
            fragment.seeAllButton.setVisibility(View.VISIBLE);
            fragment.seeAllImage.setVisibility(View.VISIBLE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    fragment.nextPuzzleText, "translationY",
                    fragment.rootView.getHeight() + fragment.nextPuzzleText.getHeight(), 0f);
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                    fragment.nextPuzzlesContainer, "translationY",
                    fragment.rootView.getHeight() + fragment.nextPuzzlesContainer.getHeight(), 0f);
            animator2.setDuration(500);
            animator2.start();

            ObjectAnimator animator4 = ObjectAnimator.ofFloat(
                    fragment.seeAllButton, "translationY",
                    fragment.rootView.getHeight() + fragment.seeAllButton.getHeight(), 0f);
            animator4.setDuration(500);
            animator4.start();

            ObjectAnimator animator6 = ObjectAnimator.ofFloat(
                    fragment.seeAllImage, "translationY",
                    fragment.rootView.getHeight() + fragment.seeAllImage.getHeight(), 0f);
            animator6.setDuration(500);
            animator6.start();
        }
    }

    /**
     * Slides the replay sheet up from one root height below over 750 ms, shows the IMAGE_VIEW64
     * backdrop and posts JigsawRunnable step 4 after 1 s; restart and cancel listeners are
     * attached again on each call.
     */
    public static void showReplaySheet(Jigsaw fragment)
    {
        Button restart = fragment.rootView.findViewById(R.id.buttonRestart);
        Button cancel = fragment.rootView.findViewById(R.id.buttonCancel);

        Handler handler2 = new Handler();
        Animation exitAnimation = new TranslateAnimation(0, 0, fragment.rootView.getHeight(), 0);
        exitAnimation.setDuration(750);
        exitAnimation.setFillAfter(true);
        fragment.rootView.findViewById(R.id.ReplayBottomSheet).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.IMAGE_VIEW64).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.ReplayBottomSheet).startAnimation(exitAnimation);
        handler2.postDelayed(new JigsawRunnable(fragment,4), 1000);

        restart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Restart counts the event, requests the "Restart" interstitial, then wipes this
                // image's stored progress and size.
                fragment.incrementCounter("Restart");
                //Shows an Ad to the user
                if (fragment.getActivity() != null) {
                    ((CITScreen) fragment.getActivity()).showInterstitialAd("Restart");
                }
                SharedPreferences prefs = fragment.context.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                String progress_key = "puzzle_progress_" + fragment.currentImage.getImageResource();
                String piece_size_key = "puzzle_size_" + fragment.currentImage.getImageResource();
                // With both keys gone, the initPuzzle below takes the picker path instead of
                // restoring.
                edit.remove(progress_key);
                edit.remove(piece_size_key);
                edit.apply();

                // Clear existing puzzle state
                fragment.boardView.clearPuzzle();
                // The board is emptied and its locked indices cleared before re-init, so no piece
                // from the old game stays placed.
                fragment.boardView.setLockedIndices(null);

                // Reset piece count to force manual selection
                fragment.piecesCount = 25;

                fragment.initPuzzle();
                fragment.rootView.findViewById(R.id.ReplayBottomSheet).setVisibility(View.GONE);
                fragment.rootView.findViewById(R.id.buttonPlayAgain).setVisibility(View.GONE);
                fragment.rootView.findViewById(R.id.IMAGE_VIEW64).setVisibility(View.GONE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only hides the sheet and its backdrop; the game state is left untouched.
                fragment.rootView.findViewById(R.id.ReplayBottomSheet).setVisibility(View.GONE);
                fragment.rootView.findViewById(R.id.IMAGE_VIEW64).setVisibility(View.GONE);

            }
        });
    }

    /**
     * Requests the "Puzzle" interstitial, makes the image the static selection, empties the board
     * and rebuilds. Images from showCompletion have no stored progress, so initPuzzle shows the
     * picker for them.
     */
    public static void startGameWithImage(final Jigsaw fragment, ImageItem imageItem)
    {
        if (fragment.getActivity() != null) {
            ((CITScreen) fragment.getActivity()).showInterstitialAd("Puzzle");
        }
        selectedImageItem = imageItem;
        fragment.boardView.clearPuzzle();
        fragment.boardView.setLockedIndices(null);
        fragment.initPuzzle();
    }

    public void handleMainViewLoadevent()
    {
    }

    /**
     * Case-insensitive; only MAIN_VIEW_home reports a configured load event.
     */
    @Override
    public boolean isControlLoadEventConfigured(String screenId)
    {
        if ("MAIN_VIEW_home".equalsIgnoreCase(screenId))
            return true;
        return false;
    }
}
