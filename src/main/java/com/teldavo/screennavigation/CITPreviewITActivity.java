/*
 * Host activity for CIT screens that adds tap detection, tablet layout naming and previous-page
 * data handoff on top of CITActivity, and serves itself as the ICITResource. dispatchTouchEvent
 * turns a short press into onScreenTapped, which drops focus from an editor touched outside it.
 * Each push variant creates a CITCoreFragment when none is given and hands it the current
 * fragment's control data for the bundle. It then rewrites the layout name through getRefineName
 * and delegates to CITActivity. getVisibleFragment picks whichever of the slide menus or the
 * current screen is showing.
 */
package com.teldavo.screennavigation;

import helpers.MessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.widgets.listener.CITFocusListner;
import com.renmetra.lib.utils.common.CommonUtils;

import java.util.Map;

public class CITPreviewITActivity extends CITActivity implements ICITResource {

    /**
     * Position of the last ACTION_DOWN in view coordinates, used to measure how far a press has
     * moved.
     */
    public float touchDownX = 0,
            touchDownY = 0;
    /**
     * True from ACTION_DOWN until movement cancels it; an ACTION_UP while it is still true counts
     * as a tap.
     */
    public boolean isClicked;

    /**
     * Set on creation from the resources check; isTabletResourceExist clears it for good once a
     * tablet layout is missing.
     */
    public boolean isTabletLayout;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                isClicked = true;
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A move of more than 10 pixels on either axis cancels the tap: down at (100,100)
                // then a move to (105,112) differs by 12 in y, so no tap fires.
                if ((isClicked) && ((Math.abs(touchDownX - ev.getX()) > 10) || (Math.abs(touchDownY - ev.getY()) > 10))) {
                    isClicked = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isClicked) {
                    onScreenTapped(ev);
                }
                break;

            default:
                break;
        }

        // The event always continues to normal dispatch, so tap detection never consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Priority is the open right menu, then the open left menu, then the current screen; the casts
     * assume each of them is a CITCoreFragment.
     */
    public CITCoreFragment getVisibleFragment() {

        if (getSlidingMenu() != null && getSlidingMenu().isSecondaryMenuShowing() && getRightSideFragment() != null) {
            return (CITCoreFragment) getRightSideFragment();
        }

        if (getSlidingMenu() != null && getSlidingMenu().isMenuShowing() && getLeftSideFragment() != null) {
            return (CITCoreFragment) getLeftSideFragment();
        }

        return (CITCoreFragment) getCurrentFragment();
    }

    public String getVisibleScreenType() {
        final CITFragment visibleFragment = getVisibleFragment();
        // Empty string when no fragment is visible.
        return visibleFragment != null ? visibleFragment.getFragmentScreenType() : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTabletLayout = CommonUtils.isTabletIfResourceExist(this);
    }

    public void setSecondaryMenuConfigOrVisible(boolean menuSwipe) {

    }

    public void setMenuConfigOrVisible(boolean menuSwipe) {

    }

    /**
     * Adds "_tablet" only when the tablet layout is active, the name lacks that suffix and it is
     * none of the three reserved names, compared case-insensitively: "home" becomes "home_tablet",
     * while "home_tablet" stays as is. The name must not be null while isTabletLayout is true.
     */
    public String getRefineName(String name) {

        boolean isnotDefault = !"#cit_app_exit#".equalsIgnoreCase(name) &&
                !"imageview_detailview".equalsIgnoreCase(name) &&
                !"cit_ext_browser_screen".equalsIgnoreCase(name);
        // Check that 'name' is not a default layout
        if (isTabletLayout && !name.endsWith("_tablet") &&
                isnotDefault){
            name = MessageBuilder.concat(name, "_tablet");
        }
        return name;
    }

    /**
     * Resets the shared flag to true, then on a real tablet checks whether the layout exists under
     * its _tablet name. A missing one (id 0) sets the flag false and turns isTabletLayout off, so
     * getRefineName stops adding the suffix. Devices that are not real tablets always get true.
     * Unlike getRefineName, this check does not exempt the reserved names.
     */
    public boolean isTabletResourceExist(String name) {
        CommonUtils.setIsTabletResourceExist(true);
        if (CommonUtils.isRealTablet(this)) {
            name = isTabletLayout && !name.endsWith("_tablet") ? MessageBuilder.concat(name, "_tablet") : name;
            int layoutId = CITResourceUtils.getlayoutIdFromName(this, name);
            if(layoutId == 0) {
                CommonUtils.setIsTabletResourceExist(false);
                isTabletLayout = false;
                return false;
            }
            return true;
        }
        return true;
    }

    public void onScreenTapped(MotionEvent me) {
        if (me == null) {
            return;
        }

        View currentFocus = getCurrentFocus();
        // Acts only when focus sits in an EditText or a CITFocusListner and the tap's screen
        // coordinates fall outside that view's visible rectangle; taps inside it leave focus
        // alone.
        if (currentFocus != null &&
                (currentFocus instanceof EditText
                        || currentFocus instanceof CITFocusListner)) {
            final Rect outRect = new Rect();
            currentFocus.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) me.getRawX(), (int) me.getRawY())) {
                // A CITFocusListner handles the change itself through focusChanged(false, x, y); a
                // plain EditText loses focus and the soft keyboard is hidden.
                if (currentFocus instanceof CITFocusListner) {
                    ((CITFocusListner) currentFocus).focusChanged(false, (int) me.getRawX(), (int) me.getRawY());
                } else {
                    currentFocus.clearFocus();
                    CommonUtils.hideSoftKeyboard(this, currentFocus);
                }
            }
        }
    }

    @Override
    public void push(String layoutXML, CITFragment currentFragment, Bundle bundle, String urlHandler,
                     boolean testFlight, boolean fromlaunch, String name) {
        // A null fragment argument is replaced by a new CITCoreFragment.
        if (currentFragment == null) {
            currentFragment = new CITCoreFragment();
        }
        // Previous-page data comes from the fragment that is still current, so it is taken before
        // super.push replaces it. That fragment's ControlDataHandler builds it from the outgoing
        // bundle, and only when both fragments are CITCoreFragment.
        if (getCurrentFragment() != null && currentFragment instanceof CITCoreFragment
                && getCurrentFragment() instanceof CITCoreFragment) {

            CITCoreFragment citCoreFragment = ((CITCoreFragment) getCurrentFragment());
            Map<String, Object> prevPagePushData = citCoreFragment.getControlDataHandler().getDataInBundle(bundle);
            ((CITCoreFragment) currentFragment).setMapPreviousPageData(prevPagePushData);

        }
        layoutXML = getRefineName(layoutXML);
        super.push(layoutXML, currentFragment, bundle, urlHandler, testFlight, fromlaunch, name);
    }

    /**
     * Same handoff and name rewrite as push, then delegates to the base pushButPopIfLoaded.
     */
    @Override
    public void pushButPopIfLoaded(String layoutXML, CITFragment currentFragment, Bundle bundle, String urlHandler, boolean testFlight, boolean fromlaunch, boolean isAnimate, String name) {
        if (currentFragment == null) {
            currentFragment = new CITCoreFragment();
        }
        if (getCurrentFragment() != null && currentFragment instanceof CITCoreFragment
                && getCurrentFragment() instanceof CITCoreFragment) {

            CITCoreFragment citCoreFragment = ((CITCoreFragment) getCurrentFragment());
            Map<String, Object> prevPagePushData = citCoreFragment.getControlDataHandler().getDataInBundle(bundle);
            ((CITCoreFragment) currentFragment).setMapPreviousPageData(prevPagePushData);

        }
        layoutXML = getRefineName(layoutXML);
        super.pushButPopIfLoaded(layoutXML, currentFragment, bundle, urlHandler, testFlight, fromlaunch, isAnimate, name);
    }

    @Override
    public void pushInsideTab(String layoutXML, Fragment currentFragment, Bundle bundle, String urlHandler,
                              boolean testFlight, boolean fromlaunch, String name) {
        if (currentFragment == null) {
            currentFragment = new CITCoreFragment();
        }
        if (getCurrentFragment() != null && currentFragment instanceof CITCoreFragment
                && getCurrentFragment() instanceof CITCoreFragment) {

            CITCoreFragment citCoreFragment = ((CITCoreFragment) getCurrentFragment());
            Map<String, Object> prevPagePushData = citCoreFragment.getControlDataHandler().getDataInBundle(bundle);
            ((CITCoreFragment) currentFragment).setMapPreviousPageData(prevPagePushData);

        }
        layoutXML = getRefineName(layoutXML);
        // This tab variant delegates to pushInsideTabStateLoss rather than to pushInsideTab.
        super.pushInsideTabStateLoss(layoutXML, currentFragment, bundle, urlHandler,
                testFlight, fromlaunch, name);
    }

    /**
     * Same handoff and name rewrite as push before delegating to the base method.
     */
    @Override
    public void pushInsideTabButPopIfLoaded(String layoutXML, CITFragment currentFragment, Bundle bundle,
                                            String urlHandler, boolean testFlight, boolean fromlaunch,
                                            boolean isAnimate, String name) {
        if (currentFragment == null) {
            currentFragment = new CITCoreFragment();
        }
        if (getCurrentFragment() != null && currentFragment instanceof CITCoreFragment
                && getCurrentFragment() instanceof CITCoreFragment) {

            CITCoreFragment citCoreFragment = ((CITCoreFragment) getCurrentFragment());
            Map<String, Object> prevPagePushData = citCoreFragment.getControlDataHandler().getDataInBundle(bundle);
            ((CITCoreFragment) currentFragment).setMapPreviousPageData(prevPagePushData);

        }
        layoutXML = getRefineName(layoutXML);
        super.pushInsideTabButPopIfLoaded(layoutXML, currentFragment, bundle, urlHandler, testFlight, fromlaunch, isAnimate, name);
    }

    /**
     * The slide panel variant also hands over data and rewrites the name; sideType and
     * isReplaceFragment pass through unchanged.
     */
    @Override
    public void pushInsideSlidePanel(final int sideType, String layoutXML, CITFragment currentFragment, Bundle bundle,
                                     String urlHandler, boolean isReplaceFragment) {
        if (currentFragment == null) {
            currentFragment = new CITCoreFragment();
        }
        if (getCurrentFragment() != null && currentFragment instanceof CITCoreFragment
                && getCurrentFragment() instanceof CITCoreFragment) {

            CITCoreFragment citCoreFragment = ((CITCoreFragment) getCurrentFragment());
            Map<String, Object> prevPagePushData = citCoreFragment.getControlDataHandler().getDataInBundle(bundle);
            ((CITCoreFragment) currentFragment).setMapPreviousPageData(prevPagePushData);

        }
        layoutXML = getRefineName(layoutXML);
        super.pushInsideSlidePanel(sideType ,layoutXML, currentFragment, bundle, urlHandler, isReplaceFragment);
    }

    // ICITResource
    public Activity getActivity() {
        // The ICITResource accessors all resolve to this activity: the activity itself, its
        // context, assets, resources and inflater.
        return this;
    }

    @Override
    public Context getContextCIT() { return this; }

    public AssetManager getAssetsCIT() {
        return super.getAssets();
    }

    @Override
    public Resources getResourcesCIT() {
        return getContextCIT().getResources();
    }

    public LayoutInflater getInflater() {
        return super.getLayoutInflater();
    }
}
