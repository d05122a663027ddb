/*
 * Runs the home screen of a jigsaw puzzle app: a grid of puzzle images with All, In progress and
 * Completed tabs, a one-time entry animation, and the ads, paywall, rating and exit prompts around
 * it. onCreateView builds or reuses the root view, onScreenLoad fills the grid, and applyFilter
 * rebuilds the list from saved puzzle progress whenever a tab is chosen or the screen resumes.
 * Session values such as premium, bankselectionexit and apprating are shared with the host
 * framework and drive which prompts appear. A local broadcast registered in onResume and removed
 * in onPause reports purchase state. Back presses, ad loading and most click actions all read or
 * reset these session flags.
 */
package com.torvalin.jigsawblocks;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.citapp.CITScreen;
import com.teldavo.screennavigation.CITCoreActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;
import app.jigsaw.listeners.HomeClickListener;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are filled in lifecycle order: hostContext in onAttach, rootView in onCreateView,
 * then the grid, adapter, tabs and adView in onScreenLoad. Methods that use them, such as
 * selectTab, applyFilter and the back handler, assume that order.
 */
public class Home extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Cached through getV and setV so the same view tree, with its adapter and listeners, is
     * reused when the fragment is shown again.
     */
    public View rootView;
    public Context hostContext;
    public RecyclerView recyclerView;
    public PuzzleAdapter puzzleAdapter;
    /**
     * Holds every ImageItem from the images resource array in array order. applyFilter reads it as
     * the full set and gives the adapter a filtered copy, so this list itself is never narrowed.
     */
    public ArrayList imageItems;
    public LottieAnimationView animationView;
    public TextView tabAll, tabInProgress, tabCompleted;
    /**
     * Both start false and only ever become true for the life of this fragment. The first grid tap
     * sets each one, so only later taps show an interstitial or set the rating prompt flag.
     */
    public Boolean interstitialShown = false, firstClickDone = false;
    /**
     * Stays null when the user is premium or before the session reports an interstitial as loaded.
     * onDeviceBack treats a null adView as "exit at once with no exit panel".
     */
    public MaxAdView adView;
    public View paywallView;
    public int paywallState = 0; // 0 = no paywall, 1 = paywall open
    /**
     * Set at the end of onScreenLoad, after the tabs and adapter exist. onResume checks it so it
     * does not style tabs or filter items before they are created.
     */
    public boolean tabsReady = false;

    /**
     * Always returns true, so the host never handles back itself. An open paywall is closed first.
     * Otherwise bankselectionexit acts as a two-press switch: the first press sets it to 1 and,
     * for non-premium users with an ad view, shows the exit panel with the ad; the next press
     * finds 1, resets it to 0 and closes the whole task. Without an ad view, the first press exits
     * at once.
     */
    @Override
    public boolean onDeviceBack() {
        // The paywall takes priority, so a back press only hides it and leaves the exit flag as it
        // was.
        if (this.paywallState == 1) {
            this.paywallState = 0;
            if (paywallView != null) paywallView.setVisibility(View.GONE);
            return true;
        }
        else {
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "bankselectionexit").equalsIgnoreCase("1")) {
                Log.d("Exit", "1");
                // Reset before finishing, so the next launch starts with the first-press behaviour
                // again.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                ((Activity) hostContext).finishAffinity();
            } else {
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "1", true);
                // Premium users and sessions where no ad view was set up skip the exit panel and
                // fall through to exiting.
                if (adView != null && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {
                    // A hidden value of 0 reveals the panel's image, background and exit button.
                    // BUTTON6 in onClickEvent is the confirm action that exits from this panel.
                    changeObjectProperty(R.id.IMAGE_VIEW, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.BUTTON6, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    this.adView.setVisibility(View.VISIBLE);
                    // HomeClickListener index 0 is tied to the panel background. What it does is
                    // defined in that listener class.
                    rootView.findViewById(R.id.IMAGE_VIEW64).setOnClickListener(new HomeClickListener(this, 0));
                    Log.d("Exit", "2");
                    return true;
                } else {
                    Log.d("Exit", "4");
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                    ((Activity) hostContext).finishAffinity();
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public void onScreenLoad() {
        super.onScreenLoad();

        // If no interstitial has loaded yet, loadAdView polls once per second, so the ad view may
        // be set up well after the rest of this method has run.
        loadAdView();

        recyclerView = rootView.findViewById(R.id.recycler_view_home);
        Configuration configuration = hostContext.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int spanCount;
        // For large screens like tablets
        if (screenWidthDp >= 600) {
            spanCount = 3;
        } else {
            spanCount = 2; // Default for normal screens/phones
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // The TypedArray must be recycled after the loop below. Entries that resolve to resource
        // id 0 are skipped, so a blank array slot never becomes an item.
        TypedArray images = hostContext.getResources().obtainTypedArray(R.array.images);
        imageItems = new ArrayList();
        for (int i = 0; i < images.length(); i++) {
            int imageResource = images.getResourceId(i, 0); // Default value as 0
            if (imageResource != 0) {
                imageItems.add(new ImageItem(imageResource, DEFAULT_INDEX, false));
            }
        }
        images.recycle();
        // On each tap the chosen item is handed to the puzzle screen through the static
        // Jigsaw.selectedImageItem before the push redirect. The target screen reads that static
        // field, so the item must be assigned before redirect.
        puzzleAdapter = new PuzzleAdapter(imageItems, new PuzzleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageItem selectedImageItem) {
                Jigsaw.selectedImageItem = selectedImageItem;
                // The first tap only records that a tap happened. Every later tap asks the puzzle
                // screen to offer a rating prompt.
                if (firstClickDone) {
                    Jigsaw.showRatingPrompt = 1;
                    Log.d("ShowRating", "1");
                } else {
                    firstClickDone = true;
                }
                // The interstitial is skipped on the first tap and shown with the HomePuzzle
                // placement on each later tap. The activity check avoids a crash if the fragment
                // has already been detached.
                if (interstitialShown) {
                    if (getActivity() != null) ((CITScreen) getActivity()).showInterstitialAd("HomePuzzle");
                } else interstitialShown = true;
                redirect("jigsaw", getCitCoreActivity().getFragmentFromLayout("jigsaw"), "push", true, false, false, false);
            }
        });
        recyclerView.setAdapter(puzzleAdapter);
        tabAll = rootView.findViewById(R.id.tab_all);
        tabInProgress = rootView.findViewById(R.id.tab_in_progress);
        tabCompleted = rootView.findViewById(R.id.tab_completed);
        // Sets the starting state to the All tab with the full list. onResume repeats this once
        // tabsReady is true.
        selectTab(tabAll);
        applyFilter("all");
        // Listener indexes 1 to 3 map to the three tabs, 4 to the menu and 5 to share. The
        // matching actions are carried out inside HomeClickListener.
        tabAll.setOnClickListener(new HomeClickListener(this, 1));
        tabInProgress.setOnClickListener(new HomeClickListener(this, 2));
        tabCompleted.setOnClickListener(new HomeClickListener(this, 3));
        // The new-user branch is empty, so the entry animation and its Entry interstitial play
        // only when newuser is not "1".
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "newuser").equalsIgnoreCase("1")) {
        } else {
            // The splash image fades to transparent after a 300 ms delay over 700 ms. Only when
            // the fade ends does the Lottie animation start, so the two never overlap.
            rootView.findViewById(R.id.entryLottie).setVisibility(View.VISIBLE);
            ((ImageView)rootView.findViewById(R.id.imageView6)).animate()
                    .setStartDelay(300)
                    .alpha(0.0f)
                    .setDuration(700)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            LottieAnimationView entryAnimation = rootView.findViewById(R.id.animation_view2);
                            entryAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Lottie's cancel reports the end again: stop listening first.
                                    entryAnimation.removeAnimatorListener(this);
                                    entryAnimation.cancelAnimation();
                                    rootView.findViewById(R.id.entryLottie).setVisibility(View.GONE);
                                    if (getActivity() != null) ((CITScreen) getActivity()).showInterstitialAd("Entry");
                                }
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            entryAnimation.playAnimation();
                        }
                    })
                    .start();
        }
        // Set only after the tabs and adapter exist, which lets onResume safely re-apply the All
        // filter from now on.
        tabsReady = true;
        rootView.findViewById(R.id.imageViewMenu).setOnClickListener(new HomeClickListener(this, 4));
        rootView.findViewById(R.id.imageViewShare).setOnClickListener(new HomeClickListener(this, 5));
        // Reveals the Feedback_2 rating card 10 seconds after the screen loads. The Handler is
        // bound to the looper of the calling thread, which is the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.Feedback_2).setVisibility(View.VISIBLE);
            }
        }, 10000);
        // Logs the notification open once and then resets the flag to 0, so a later reload of this
        // screen does not count the same click again. NotificationLanguage is the language value
        // joined directly to the notification number.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "notification_click").equalsIgnoreCase("1")) {
            JSONObject eventProperties = new JSONObject();
            try {
                eventProperties.put("Notification", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "notification_number"))
                        .put("NotificationLanguage", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language") + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "notification_number"))
                        .put("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"));
            } catch (JSONException e) {
                System.err.println("Invalid JSON");
                e.printStackTrace();
            }
            Amplitude.getInstance().logEvent("Notification Click", eventProperties);
            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "notification_click", "0", true);
        }
    }

    /**
     * Polls once a second until the session reports interstitial_loaded as "1", then sets up the
     * exit MREC once, and only for non-premium users. If the user is premium at that moment,
     * nothing is set up and polling stops, leaving adView null.
     */
    public final void loadAdView() {
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "interstitial_loaded").equalsIgnoreCase("1")) {
            if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {

                adView = rootView.findViewById(R.id.ad_view);
                // Auto-refresh is stopped and allowed to pause immediately, so the ad loaded here
                // stays in place until the exit panel shows it rather than rotating in the
                // background.
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                adView.stopAutoRefresh();
                // Each paid impression is reported with the label Exit MREC so revenue from this
                // placement can be told apart from other placements.
                adView.setRevenueListener(ad -> {
                    AdRevenueTracker.trackRevenue(hostContext, ad, false, "Exit MREC");
                });
                // Every callback is empty. The listener is attached, but no load, failure or click
                // result changes this screen's state.
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdLoaded(final MaxAd maxAd) {
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                    }
                });
                adView.loadAd();
            }
        } else new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdView();
            }
        }, 1000);
    }

    /**
     * Both onAttach overloads store the host, so hostContext is set whichever one the platform
     * calls. Later code casts it to Activity to call finishAffinity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    /**
     * Answers the dialogs raised by this screen. BUTTON3 and BUTTON3_2 behave the same: choosing
     * the button at index 1 stores webview=feedback in the session and pushes the webview screen,
     * which reads that value. Any other choice, or any other source, does nothing.
     */
    @Override
    public void alertButtonClicked(CITControl control, String from,
                                   String fromType, int buttonIndex,
                                   ArrayList<Object> inputParam) {
        setInputParams(inputParam);
        switch (from) {
            case "BUTTON3":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                }
                break;
            case "BUTTON3_2":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                }
                break;
        }
    }

    /**
     * Runs on every return to this screen, such as coming back from a puzzle. The adapter is
     * refreshed so progress shown on items is current, purchases are fetched again, and the
     * premium receiver is registered here to be paired with the unregister in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (puzzleAdapter != null) puzzleAdapter.notifyDataSetChanged();
        ((CITScreen) requireActivity()).fetchPurchases();
        // The action string must match the one used by whatever sends the PRO broadcast, or
        // onReceive is never called.
        IntentFilter filter = new IntentFilter("YOUR_CUSTOM_ACTION");
        LocalBroadcastManager.getInstance(hostContext).registerReceiver(premiumReceiver, filter);
        // Returning from a puzzle always lands on the All tab, and applyFilter rebuilds the list
        // from the latest saved progress.
        if (tabsReady) {
            selectTab(tabAll);
            applyFilter("all");
        }
    }

    /**
     * Handles the purchase result. PRO must be exactly "1" or "0" (ignoring case), and any other
     * value, or a missing extra, is ignored. A change from non-premium to "1" opens the paywall
     * panel. Then, for either value, the session premium flag, the premium icon and button, and
     * the analytics user property are all updated to match.
     */
    public BroadcastReceiver premiumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String premiumFlag = intent.getStringExtra("PRO");
            Log.d("Billing", "premiumFlag " + premiumFlag);
            if (premiumFlag != null && (premiumFlag.equalsIgnoreCase("1") || premiumFlag.equalsIgnoreCase("0"))) {
                // The panel opens only on a change to premium: if the session already says
                // premium, a repeated "1" just refreshes the stored values below.
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {
                    if (premiumFlag.equalsIgnoreCase("1")) {
                        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase(premiumFlag)) {
                            Home home = Home.this;
                            home.paywallState = 1;
                            // A ViewStub can be inflated only once, and after that it is replaced
                            // in the layout, so this lookup returns null. The else branch relies
                            // on paywallView from that first inflation to show the panel again.
                            ViewStub viewStub = rootView.findViewById(R.id.viewStubPaywall);
                            if (viewStub != null) {
                                paywallView = viewStub.inflate();
                                // Slides the panel from one full screen height below into place
                                // over 500 ms. fillAfter keeps it in place until the animation is
                                // cleared after 750 ms.
                                TranslateAnimation animation = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
                                animation.setDuration(500);
                                animation.setFillAfter(true); // Keep view at the new position
                                if (paywallView != null) {
                                    paywallView.findViewById(R.id.RATING).setVisibility(View.VISIBLE);
                                    paywallView.findViewById(R.id.IMAGE_VIEW_BG2).setVisibility(View.VISIBLE);
                                    paywallView.findViewById(R.id.RATING).startAnimation(animation);
                                    LottieAnimationView animationView = paywallView.findViewById(R.id.animation_view);
                                    animationView.setVisibility(View.VISIBLE);
                                    animationView.playAnimation();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rootView.findViewById(R.id.RATING).clearAnimation();
                                        }
                                    }, 750);
                                    // Listener indexes 6 and 7 handle the store button and the
                                    // panel background. paywallState 1, set above, makes the next
                                    // back press close the panel instead of exiting.
                                    paywallView.findViewById(R.id.GoToPlayStore).setOnClickListener(new HomeClickListener(home, 6));
                                    paywallView.findViewById(R.id.IMAGE_VIEW_BG2).setOnClickListener(new HomeClickListener(home, 7));
                                }
                            } else paywallView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The old value is removed before the new one is saved, so the session always
                // holds exactly the last flag received.
                removeSession("premium");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "premium", premiumFlag, false);
                // With flag "1" the premium entry point is hidden, and with "0" it is shown again.
                changeObjectProperty(R.id.IMAGE_VIEW_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                changeObjectProperty(R.id.BUTTON_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                Identify identify = new Identify().set("Premium", premiumFlag);
                Amplitude.getInstance().identify(identify);
                long now = System.currentTimeMillis() / 1000;
                Log.d("Epoch", "Time:" + now);
            }
        }
    };

    /**
     * Handles taps on controls defined by the host framework, switching on view id. The rating
     * flow goes like this: BUTTON_2 (like) leads to the store prompt with GoToPlayStore and Later,
     * while BUTTON3_2 (dislike) leads to a feedback dialog answered in alertButtonClicked.
     */
    @Override
    public void onClickEvent(CITControl control, int buttonID, View v,
                             ArrayList<Object> inputParam) {
        setInputParams(inputParam);
        hideSoftKeyboard(v);
        switch (buttonID) {
            // Counts the paywall view in both Amplitude and Firebase before starting the in-app
            // purchase flow. Its result comes back through premiumReceiver.
            case R.id.BUTTON_Premium:
                incrementUserProperty("Paywall Seen");
                Bundle params = new Bundle();
                params.putString("Source", "Home");
                FirebaseAnalytics.getInstance(Objects.requireNonNull(getActivity())).logEvent("paywall_seen", params);
                ((CITScreen) requireActivity()).startPurchaseFlowInApp();
                break;
            case R.id.BUTTON6:
                // The confirm exit action of the back-button exit panel. The flag is reset to 0 so
                // the next launch again needs two back presses.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                ((Activity) hostContext).finishAffinity();
                break;
            case R.id.Later:
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                // Records that the rating prompt was answered, so it is treated as done in later
                // sessions.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                break;
            case R.id.BUTTON_2:
                setUserProperty("Like", "Like");
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                // Same slide-in as the paywall: RATING rises from below over 500 ms. After 750 ms
                // the thank-you image gives way to the rating text and buttons, and the animation
                // is cleared so the view stays in its laid-out place.
                TranslateAnimation animation = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
                animation.setDuration(500);
                animation.setFillAfter(true); // Keep view at the new position
                rootView.findViewById(R.id.RATING).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.RATING).startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeObjectProperty(R.id.ThankYouImage, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        changeObjectProperty(R.id.RatingText, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.GoToPlayStore, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.Later, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        rootView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
                        animationView = rootView.findViewById(R.id.animation_view5);
                        animationView.playAnimation();
                        rootView.findViewById(R.id.RATING).clearAnimation();
                    }
                }, 750);
                break;
            case R.id.BUTTON3_2:
                setUserProperty("Like", "Dislike");
                removeSession("apprating");
                // Unlike the like path, this saves apprating with the last argument false.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                // The dialog's answer is routed back to alertButtonClicked with source BUTTON3_2.
                showAlert(R.id.BUTTON3_2, "", hostContext.getResources().getString(R.string.feedback), hostContext.getResources().getString(R.string.Not_Now_Go));
                break;
            case R.id.GoToPlayStore:
                setUserProperty("GoToPlayStore", "Go");
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                // Opens the app's store listing outside the app after hiding the rating card and
                // its background.
                openURL("https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks", "EXTERNAL");
                break;
        }
    }

    /**
     * Resets all three tabs to grey, normal weight and no background, then styles only the chosen
     * one. It needs all three tab fields to be set, which happens in onScreenLoad.
     */
    public final void selectTab(TextView selected) {
        // Deselect all tabs
        TextView[] tabs = {tabAll, tabInProgress, tabCompleted};
        for (TextView tab : tabs) {
            tab.setTextColor(Color.parseColor("#888888")); // Set unselected text color
            tab.setTypeface(null, Typeface.NORMAL); // Set unselected text style
            tab.setBackgroundColor(Color.TRANSPARENT); // Remove unselected background
        }
        // Highlight selected tab
        selected.setTextColor(ContextCompat.getColor(hostContext, R.color.colorPrimary)); // Set selected text color
        selected.setTypeface(null, Typeface.BOLD); // Set selected text style
        selected.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_underline_selected)); // Use a drawable for the underline
    }

    /**
     * Rebuilds the visible list from saved progress. For each image, completion is the number of
     * entries in the saved progress array times 100, divided by the stored puzzle size and
     * rounded. For example, 12 of 48 gives 25 (in progress) and 48 of 48 gives 100 (completed). A
     * missing record, a size of 0 or a bad JSON string leaves it at -1 (not started).
     */
    public final void applyFilter(String filter) {
        TextView textViewEmptyState = rootView.findViewById(R.id.textViewEmptyState);
        SharedPreferences sharedPreferences = hostContext.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);
        ArrayList<ImageItem> filteredItems = new ArrayList<>();
        ArrayList<ImageItem> incompleteItems = new ArrayList<>();
        ArrayList<ImageItem> completedItems = new ArrayList<>();
        // The unchecked cast is needed because imageItems is declared without a type argument.
        // onScreenLoad only ever adds ImageItem objects to it.
        for (ImageItem imageItem : (ArrayList<ImageItem>) imageItems) {
            int imageResId = imageItem.getImageResource();
            String progressJson = sharedPreferences.getString("puzzle_progress_" + imageResId, null);
            int puzzleSize = sharedPreferences.getInt("puzzle_size_" + imageResId, 0);
            int completedPercentage = -1; // Default to -1 for not started
            if (progressJson != null && puzzleSize > 0) {
                try {
                    JSONArray progressArray = new JSONArray(progressJson);
                    // Rounding means a little progress can count as none: 1 of 300 gives 0.33,
                    // which rounds to 0, so that puzzle appears in neither tab.
                    completedPercentage = Math.round((progressArray.length() * 100f) / puzzleSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Apply filter logic
            switch (filter) {
                case "in_progress":
                    // Show items that are in progress (between 1% and 99%)
                    if (completedPercentage > 0 && completedPercentage < 100) {
                        filteredItems.add(imageItem);
                    }
                    break;
                case "completed":
                    // Show items that are completed (100%)
                    if (completedPercentage >= 100) {
                        filteredItems.add(imageItem);
                    }
                    break;
                case "all":
                    // Show all items
                    filteredItems.add(imageItem);
                    break;
            }
            // These two lists are kept for every filter so the tab bar can be hidden whenever no
            // puzzle has been started at all, whichever tab is active.
            if (completedPercentage > 0 && completedPercentage < 100) {
                incompleteItems.add(imageItem);
            }
            if (completedPercentage >= 100) {
                completedItems.add(imageItem);
            }
        }
        if (incompleteItems.isEmpty() && completedItems.isEmpty()) {
            rootView.findViewById(R.id.tab_container).setVisibility(View.GONE);
        } else rootView.findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
        switch (filter) {
            case "all":
                textViewEmptyState.setVisibility(View.GONE);
                // Each call bumps the matching tab counter, including the automatic All calls from
                // onScreenLoad and every onResume, so the counts include more than user taps.
                incrementUserProperty("AllTab");
                break;
            case "in_progress":
                if (filteredItems.isEmpty()) {
                    textViewEmptyState.setVisibility(View.VISIBLE);
                    textViewEmptyState.setText(hostContext.getString(R.string.in_progress_empty_string));
                } else textViewEmptyState.setVisibility(View.GONE);
                incrementUserProperty("ProgressTab");
                break;
            case "completed":
                if (filteredItems.isEmpty()) {
                    textViewEmptyState.setVisibility(View.VISIBLE);
                    textViewEmptyState.setText(hostContext.getString(R.string.completed_empty_string));
                } else textViewEmptyState.setVisibility(View.GONE);
                incrementUserProperty("CompletedTab");
                break;
        }
        // Update the adapter with filtered data
        puzzleAdapter.updateList(filteredItems);
    }

    /**
     * Adds 1 to a numeric Amplitude user property.
     */
    public final void incrementUserProperty(String property) {
        Identify identify = new Identify().add(property, 1);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Overwrites an Amplitude user property with a string value.
     */
    public final void setUserProperty(String property, String value) {
        Identify identify = new Identify().set(property, value);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Dispatches a load event only when the control is currently visible. MAIN_VIEW_home is the
     * only id handled, and its handler does nothing.
     */
    @Override
    public void onLoad(String controlName, int id, ArrayList<Object> inputParam) {
        super.onLoad(controlName, id, inputParam);
        if (((View) findControlByID(controlName).getControlAsObject()).getVisibility() == View.VISIBLE) {
            setInputParams(inputParam);
            switch (id) {
                case R.id.MAIN_VIEW_home:
                    handleMainViewLoadevent();
                    break;
            }
        }
    }

    public void handleMainViewLoadevent() {
    }

    /**
     * Tells the framework that only the MAIN_VIEW_home control, matched without regard to case,
     * has a load event, which limits which controls reach onLoad.
     */
    @Override
    public boolean isControlLoadEventConfigured(String controlName) {
        if ("MAIN_VIEW_home".equalsIgnoreCase(controlName)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onViewDidAppear() {
        super.onViewDidAppear();
    }

    /**
     * Pairs with the registration in onResume so the receiver is never registered twice and does
     * not receive broadcasts while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(premiumReceiver);
    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();
    }

    @Override
    public void onViewWillDisAppear() {
        super.onViewWillDisAppear();
    }

    /**
     * Inflates the home layout once and caches it through setV. On later calls the cached view is
     * detached from its old parent first, because a view with a parent cannot be added to another
     * container. This keeps the grid, tabs and listeners set up earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = getV();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home, container, false);
            setV(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        return rootView;
    }
}
