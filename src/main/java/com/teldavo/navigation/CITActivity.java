/*
 * Hosts fragment navigation on one root frame: it pushes screens into that frame with optional
 * custom animations and back stack names, pops them, and nests pushes inside a tab container's
 * child fragment manager or inside a left or right sliding menu panel. The fragment stored by
 * setCurrentFragment controls routing. When its screen type is "cit-tab-content",
 * getFragmentManagerCIT, popBackStack and the pop helpers use the current tab container's child
 * manager; otherwise they use the support manager. The static CITFragment.enableAnimation flag is
 * set by pushes and pops before each transaction. As written, getListTabSpec and getTabContainer
 * return null, so the tab branches take effect only in a subclass that returns real values.
 */
package com.teldavo.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import teldavo.citnavigationlib.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements INavigationCIT by returning itself from getActivityCIT and by exposing its sliding
 * menu and current, left and right fragments through plain getters and setters.
 */
public class CITActivity extends AppCompatActivity implements INavigationCIT {
    /**
     * Tag passed to Log.e when configuring a slide panel fails.
     */
    public String logTag = "CITActivity";
    // reference width against which slide panel widths are scaled to the screen width
    public static int BASE_WIDTH = 320;
    /**
     * Changed only through setCurrentFragment. Its screen type decides which fragment manager the
     * navigation methods use. When it is null or has no screen type, it is treated as normal
     * content and the support manager is used.
     */
    public Fragment currentFragment;
    public Fragment leftSideFragment;
    public Fragment rightSideFragment;
    /**
     * Caches the last resolved navigation manager. In the tab-content branch of
     * getFragmentManagerCIT, it keeps its earlier value, which may be null, whenever no tab
     * container can be resolved.
     */
    public FragmentManager fragmentManagerCIT;
    /**
     * Stays null until pushSlidePanel runs for the first time. Every menu check in onBackPressed
     * and exitFromApplication allows for null.
     */
    public SlidingMenu slidingMenu;
    public static boolean LOG_NAVIGATION_LIBRARY = true;

    /**
     * Returned by getTabHost. Every tab push returns without doing anything while this is null.
     */
    public FragmentTabHost tabHost;
    /**
     * Raw map from back stack name to whether that transaction was added to the back stack.
     * ConcurrentHashMap rejects null keys, so callers guard names with TextUtils.isEmpty before
     * touching it.
     */
    public ConcurrentHashMap backStackEntries = new ConcurrentHashMap<>();

    /**
     * Ignores null or empty names. A duplicate name overwrites the flag stored earlier.
     */
    public void addBackStackEntry(String backStackName, boolean isTransactionAdd) {
        if (backStackEntries != null && !TextUtils.isEmpty(backStackName)) {
            backStackEntries.put(backStackName, isTransactionAdd);
        }
    }

    public final void onTabSpecUpdated(int tabPosition, TabSpecDetails tabSpecDetails) {

    }

    /**
     * Pops down to and including the named entry. It tries the resolved navigation manager first
     * and falls back to the support manager when that manager is null or holds no entry with this
     * name, because then popBackStackImmediate returns false.
     */
    public final void popBackStackByName(String backStackName) {
        boolean isTransactionPopped = false;
        if (getFragmentManagerCIT() != null) {
            isTransactionPopped = getFragmentManagerCIT().popBackStackImmediate(backStackName,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (!isTransactionPopped) {
            //either transaction popped from cit fragment manager otherwise support fragment manager
            getSupportFragmentManager().popBackStackImmediate(backStackName,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Closes whichever side menu is open, animated, before finishing the activity.
     */
    public void exitFromApplication() {
        if (getSlidingMenu() != null) {
            // The primary and secondary menus are checked in turn. In either case toggle(true)
            // closes the open menu with animation.
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle(true);
            } else if (getSlidingMenu().isSecondaryMenuShowing()) {
                getSlidingMenu().toggle(true);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set first so that pop animations play. popBackStack may reset it to false when the top
        // entry is a tab bar.
        CITFragment.enableAnimation = true;
        SlidingMenu slidingMenuLocal = getSlidingMenu();
        boolean isMenuClosed = false;
        if (slidingMenuLocal != null) {
            // The open state must be captured before toggling, because toggling changes what
            // isMenuShowing reports.
            if (getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing()) {
                isMenuClosed = true;
            }
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle(true);
            } else if (getSlidingMenu().isSecondaryMenuShowing()) {
                getSlidingMenu().toggle(true);
            }
        }
        // back press only closes an open side menu, otherwise it pops the back stack
        if (!isMenuClosed) {
            popBackStack();
        }
    }

    @Override
    public ArrayList<TabSpecDetails> getListTabSpec() {
        // Returning null makes the tab branches of getFragmentManagerCIT, pushInsideTab and
        // pushInsideTabStateLoss fall through or return early.
        return null;
    }

    /**
     * Resolves the manager used for navigation. Example: the current fragment reports
     * "cit-tab-content", a tab host and tab specs exist, and the current tab is 1; the result is
     * getTabContainer(1)'s child manager. Any other screen type gives the support manager. If the
     * tab checks fail, the cached field is returned unchanged.
     */
    public FragmentManager getFragmentManagerCIT() {
        Fragment fragment = getCurrentFragment();
        String screenType = "";
        // A null fragment, or one not implementing IFragmentDetails, keeps the empty screen type
        // and so routes to the support manager.
        if (IFragmentDetails.class.isInstance(fragment)) {
            screenType = ((IFragmentDetails) fragment).getFragmentScreenType();
        }
        if ("cit-tab-content".equalsIgnoreCase(screenType)) {
            if (getTabHost() != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
                //get current tab position
                int currentTabIndex = getTabHost().getCurrentTab();
                // FragmentTabHost reports -1 when no tab is selected, and no container is looked
                // up in that case.
                if (currentTabIndex != -1) {
                    Fragment tabContainer = getTabContainer(currentTabIndex);
                    if (tabContainer != null) {
                        fragmentManagerCIT = tabContainer.getChildFragmentManager();
                    }
                }
            }
        } else {
            fragmentManagerCIT = getSupportFragmentManager();
        }
        return fragmentManagerCIT;
    }

    public void setFragmentManagerCIT(FragmentManager fragmentManagerCIT) {
        this.fragmentManagerCIT = fragmentManagerCIT;
    }

    @Override
    public CITActivity getActivityCIT() {
        return this;
    }

    /**
     * Builds the root container in code instead of inflating a layout. Its id
     * cit_activity_framecontent is the target of every replace in push, so it must exist before
     * any push.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.WHITE);
        root.setId(R.id.cit_activity_framecontent);
        setContentView(root);
    }


    /**
     * Behaves like popBackStackByName, but first enables fragment animation for the pop.
     */
    public void pop(final String backStackName) {
        boolean isTransactionPopped = false;
        CITFragment.enableAnimation = true;
        if (getFragmentManagerCIT() != null) {
            isTransactionPopped = getFragmentManagerCIT().popBackStackImmediate(backStackName,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (!isTransactionPopped) {
            getSupportFragmentManager().popBackStackImmediate(backStackName,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * For tab content, it first tries to pop the tab's child stack. If nothing was popped, it uses
     * the support manager: an empty stack finishes the activity, and otherwise the top entry is
     * popped, with animation disabled when that entry is a tab bar.
     */
    public void popBackStack() {
        Fragment fragment = getCurrentFragment();
        String screenType = "";
        boolean isPopped = false;
        if (IFragmentDetails.class.isInstance(fragment)) {
            screenType = ((IFragmentDetails) fragment).getFragmentScreenType();
        }
        CITFragment.enableAnimation = true;
        if ("cit-tab-content".equalsIgnoreCase(screenType)) {
            // Each call to getFragmentManagerCIT resolves the manager again, so a pop happens only
            // when the child stack has at least one entry.
            if (getFragmentManagerCIT() != null && getFragmentManagerCIT().getBackStackEntryCount() > 0) {
                isPopped = getFragmentManagerCIT().popBackStackImmediate();
            }
        }
        if (!isPopped) {
            // No support back stack entries means the root screen is showing, so back closes the
            // activity.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            } else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                boolean isTabBandPopped = false;
                //check whether the last back stack entry is bottom_tabbar or top_tabbar
                int currentBackStackEntryIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
                FragmentManager.BackStackEntry previousBackStackEntry =
                        getSupportFragmentManager().getBackStackEntryAt(currentBackStackEntryIndex);
                String lastBackStackName = previousBackStackEntry.getName();
                // These are the same names that push treats as tab bars when it turns off
                // animation. They match case-insensitively.
                if ("bottom_tabbar".equalsIgnoreCase(lastBackStackName) || "top_tabbar".equalsIgnoreCase(lastBackStackName)) {
                    isTabBandPopped = true;
                }
                if (isTabBandPopped) {
                    //disable fragment animation when a tab bar is popped
                    CITFragment.enableAnimation = false;
                }
                //otherwise remove from support fragment manager from backstack
                getSupportFragmentManager().popBackStack();
            } else {
                //otherwise remove from support fragment manager from backstack
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Replaces the root content with the destination fragment, creating a plain CITFragment when
     * none is given. Any exception, including one from commit after state is saved, is caught and
     * printed, so a failed push leaves the current screen in place.
     */
    public void push(String layoutName, CITFragment destinationFragment, Bundle detailsBundle,
                     String backStackName, boolean isTransactionAdd, boolean isAnimationRequired,
                     String animation) {

        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            getSupportFragmentManager().getBackStackEntryCount();
            if (destinationFragment == null) {
                destinationFragment = new CITFragment();
            }
            // Arguments are chosen in this order: the explicit bundle, then the fragment's
            // existing arguments, then a new bundle.
            if (detailsBundle == null && destinationFragment.getArguments() != null) {
                detailsBundle = destinationFragment.getArguments();
            } else if (detailsBundle == null) {
                detailsBundle = new Bundle();
            }
            // Tells the outgoing fragment whether the new transaction keeps it on the back stack.
            if (getCurrentFragment() != null && CITFragment.class.isInstance(getCurrentFragment())) {
                ((CITFragment) getCurrentFragment()).addedToStack(isTransactionAdd);
            }

            // The layout name is written under two keys for the destination to read.
            detailsBundle.putString("layout_name", layoutName);
            detailsBundle.putString("cit-normal-content", layoutName);
            destinationFragment.setArguments(detailsBundle);
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            boolean isRequiredAnimation = isAnimationRequired;

            // Tab bars and tab content switch without animation. For example, the back stack name
            // "TOP_TABBAR" matches here and turns animation off even when the caller asked for it.
            if ("bottom_tabbar".equalsIgnoreCase(backStackName) ||
                    "top_tabbar".equalsIgnoreCase(backStackName)) {
                isRequiredAnimation = false;  //if this is tab not required animation else check whether it is tab content
            } else if (isCurrentFragmentTab()) {
                isRequiredAnimation = false;
            }
            isCurrentFragmentTab();

            //set animation at each transaction
            if (isRequiredAnimation) {
                // The four ids are passed in setCustomAnimations order: enter, exit, pop enter,
                // pop exit. A null result means no custom animation, and then enableAnimation
                // keeps its earlier value.
                int[] animations = CITNavigationConstants.getAnimation(animation);
                if (animations != null) {
                    fragmentTransaction.setCustomAnimations(
                            animations[0], animations[1],
                            animations[2], animations[3]);
                    CITFragment.enableAnimation = true;
                }
            }

            // A transaction that is not added drops its name from the recorded entries.
            if (!isTransactionAdd) {
                this.removeBackStackEntry(backStackName);
            }

            // The tag is the layout name. pushButPopIfLoaded finds fragments by this tag later.
            fragmentTransaction.replace(R.id.cit_activity_framecontent,
                    destinationFragment, layoutName);
            // Without addToBackStack, the replaced screen cannot be reached again with back.
            if (isTransactionAdd) {
                fragmentTransaction.addToBackStack(backStackName);
            }
            fragmentTransaction.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Scans the support back stack from bottom to top for an entry named tag whose fragment can
     * still be found by that tag, as long as tag differs from backStackName. For example, with
     * entries A, B, C and tag "B", it pops B and C inclusively and returns without pushing.
     * Otherwise it pushes normally. tag must be non-null.
     */
    public void pushButPopIfLoaded(String tag, CITFragment destinationFragment,
                                   Bundle detailsBundle, String backStackName,
                                   boolean popIfLoaded,
                                   boolean isTransactionAdd,
                                   boolean isAnimationRequired,
                                   String animation) {
        if (popIfLoaded) {
            int iSize = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < iSize; i++) {
                FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
                // The fragment lookup uses the entry name as a tag, so only entries pushed with
                // the same layout name and back stack name can match.
                if (tag.equalsIgnoreCase(entry.getName())
                        && (CITFragment) getSupportFragmentManager().findFragmentByTag(entry.getName()) != null
                        && !tag.equalsIgnoreCase(backStackName)) {
                    popBackStackByName(tag);
                    return;
                }
            }
        }
        push(tag, destinationFragment, detailsBundle, backStackName,
                isTransactionAdd, isAnimationRequired, animation);
    }

    /**
     * <p/>
     * This method check current fragment is tab content or not
     *
     * @return boolean
     */
    public boolean isCurrentFragmentTab() {
        // Reads the screen type through CITFragment.getScreenType, whereas getFragmentManagerCIT
        // reads it through IFragmentDetails. Fragments that are not CITFragment instances always
        // give false here.
        boolean isTab = false;
        Fragment fragment = getCurrentFragment();
        if (CITFragment.class.isInstance(fragment)) {
            String screenType = ((CITFragment) fragment).getScreenType();
            isTab = "cit-tab-content".equalsIgnoreCase(screenType);
        }
        return isTab;
    }

    /**
     * The first call creates the SlidingMenu and configures it once. Later calls skip
     * configuration and only replace the menu view and mode. Type 0 is left and 1 is right; any
     * other value builds a root that is never attached. Exceptions are logged under logTag.
     */
    public void pushSlidePanel(CITSlidePanelDetails slidePanel) {
        try {
            if (slidingMenu == null) {
                slidingMenu = new SlidingMenu(this);
                // A side menu animation of 0 installs no canvas transformer.
                if (slidePanel.getSideMenuAnimation() != 0) {
                    final int sideMenuAnimation = slidePanel.getSideMenuAnimation();
                    // cubic ease-out curve
                    final Interpolator decelerateInterpolator = new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Cubic ease-out. Example: an input of 0.5 gives shifted -0.5, and
                            // -0.125 + 1 = 0.875, so most of the motion happens early.
                            float shifted = input - 1.0f;
                            return shifted * shifted * shifted + 1.0f;
                        }
                    };
                    slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
                        private final int animationMode = sideMenuAnimation;
                        private final Interpolator interpolator = decelerateInterpolator;

                        @Override
                        public void transformCanvas(Canvas canvas, float percentOpen) {
                            float scale;

                            switch (animationMode) {
                                // Mode 2 slides the menu up from below. percentOpen 0 offsets it
                                // by the full canvas height, and 1 leaves no offset.
                                case 2:
                                    canvas.translate(0, canvas.getHeight() * (1 - interpolator.getInterpolation(percentOpen)));
                                    break;
                                case 3:
                                    // Mode 3 zooms from 0.75 when closed to 1.0 when open, around
                                    // the canvas centre. For example, percentOpen 0.5 gives a
                                    // scale of 0.875.
                                    scale = (float) (percentOpen * 0.25 + 0.75);
                                    canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
                                    break;
                                // Any other mode leaves the canvas unchanged.
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Swipe gestures on the content open the menu only when swipe is enabled.
                // Otherwise touch on the content does not drag it.
                slidingMenu.setTouchModeAbove(slidePanel.isSwipeEnable() ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);
                // Set fading of the sliding window
                slidingMenu.setFadeEnabled(true);
                slidingMenu.setShadowWidth(slidePanel.getShadowWidth());
                // When shadows are enabled, the built-in left or right drawable for the panel type
                // replaces the drawable supplied in the details.
                slidingMenu.setShadowDrawable(slidePanel.getShadowDrawable());
                if (slidePanel.isShadowEnable()) {
                    if (slidePanel.getSlidePanelType() == 0) {
                        slidingMenu.setShadowDrawable(R.drawable.shadow);
                    } else {
                        slidingMenu.setShadowDrawable(R.drawable.shadowright);
                    }
                }
                // The behind offset is the width of content left visible while the menu is open.
                // See getPercentage for how it is scaled.
                slidingMenu.setBehindOffset(getPercentage(slidePanel.getSlideWidth()));
                slidingMenu.setFadeDegree(slidePanel.getFadeDegree());
                // The two modes choose whether the whole window, action bar included, slides or
                // only the content area.
                slidingMenu.attachToActivity(this, slidePanel.isSlideWithActionBar() ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT, false);
            }
            // A fresh root is built on every call, and setMenu replaces whatever menu view an
            // earlier call installed.
            FrameLayout root = new FrameLayout(this);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.setBackgroundColor(Color.WHITE);

            // The container is committed under the tag "cit_slide_left_container", which
            // pushInsideSlidePanel looks up later.
            if (slidePanel.getSlidePanelType() == 0) {
                root.setId(R.id.cit_left_slide_view);
                slidingMenu.setMode(SlidingMenu.LEFT);
                slidingMenu.setMenu(root);
                Bundle slideDetailsBundle = new Bundle();
                slideDetailsBundle.putString("cit-screen-type", "left-slide-content");
                slideDetailsBundle.putString("layout_name", slidePanel.getLayoutName());
                CITLeftSlideContainer citLeftSlideContainer = new CITLeftSlideContainer();
                citLeftSlideContainer.setCustomLeftSlideFragment(slidePanel.getSidePanelFragment());
                citLeftSlideContainer.setLeftSlidePanelDetails(slidePanel);
                citLeftSlideContainer.setArguments(slideDetailsBundle);
                // commit is asynchronous, so the container cannot be found by tag until the
                // manager executes the transaction.
                getSupportFragmentManager().beginTransaction().replace(R.id.cit_left_slide_view,
                        citLeftSlideContainer, "cit_slide_left_container").commit();
            }
            // Each call sets both the mode and the menu view, replacing what an earlier call for
            // the other side set.
            if (slidePanel.getSlidePanelType() == 1) {
                root.setId(R.id.cit_right_slide_view);
                slidingMenu.setMode(SlidingMenu.RIGHT);
                slidingMenu.setMenu(root);
                Bundle slideDetailsBundle = new Bundle();
                slideDetailsBundle.putString("cit-screen-type", "right-slide-content");
                slideDetailsBundle.putString("layout_name", slidePanel.getLayoutName());
                CITRightSlideContainer citRightSlideContainer = new CITRightSlideContainer();
                citRightSlideContainer.setCustomRightSlideFragment(slidePanel.getSidePanelFragment());
                citRightSlideContainer.setRightSlidePanelDetails(slidePanel);
                citRightSlideContainer.setArguments(slideDetailsBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.cit_right_slide_view,
                        citRightSlideContainer, "cit_slide_right_container").commit();

            }

        } catch (Exception e) {
            Log.e(logTag, "Unable to configure slide panel", e);
        }
    }

    /**
     * Null or empty names are ignored. Removing an absent name has no effect.
     */
    public void removeBackStackEntry(String backStackName) {
        if (backStackEntries != null && !TextUtils.isEmpty(backStackName)) {
            backStackEntries.remove(backStackName);
        }
    }

    /**
     * Returns the live map itself, so changes made through it are seen by this activity and the
     * reverse. The raw map is exposed under a generic type.
     */
    public Map<String, Boolean> getBackStackEntry() {
        return this.backStackEntries;
    }

    /**
     * Finds the left container when the type is 0 and the right container for any other value,
     * then replaces the panel's content inside that container's child manager. A missing container
     * makes this a no-op. There is no try block, so a failed cast or commit reaches the caller.
     */
    public void pushInsideSlidePanel(int slidePanelType, String tag,
                                     final CITFragment destinationFragment,
                                     Bundle detailsBundle,
                                     String backStackName,
                                     boolean isTransactionAdd) {
        Fragment sidrPanelContainerFragment = getSupportFragmentManager().findFragmentByTag(slidePanelType == 0 ?
                "cit_slide_left_container" : "cit_slide_right_container");

        if (sidrPanelContainerFragment != null) {
            FragmentManager leftChildFragmentManager = sidrPanelContainerFragment.getChildFragmentManager();
            // The container must be a CITFragment, because its panel details are read from it.
            final CITFragment citSlideFragment = (CITFragment) sidrPanelContainerFragment;

            CITFragment mCITCustomFragment = destinationFragment;

            if (destinationFragment == null) {
                mCITCustomFragment = new CITFragment();
            }

            // The new content receives the panel details held by its container.
            if (slidePanelType == 0) {
                //take over slide panel details from the slide container
                mCITCustomFragment.setLeftSlidePanelDetails(citSlideFragment.
                        getLeftSlidePanelDetails());
            } else {
                mCITCustomFragment.setRightSlidePanelDetails(citSlideFragment.
                        getRightSlidePanelDetails());
            }

            // Arguments are chosen in this order: the explicit bundle, then the fragment's
            // existing arguments, then a new bundle.
            if (detailsBundle == null && mCITCustomFragment.getArguments() != null) {
                detailsBundle = mCITCustomFragment.getArguments();
            } else if (detailsBundle == null) {
                detailsBundle = new Bundle();
            }

            if (slidePanelType == 0) {
                detailsBundle.putString("cit-screen-type", "left-slide-content");
            } else {
                detailsBundle.putString("cit-screen-type", "right-slide-content");
            }
            detailsBundle.putString("layout_name", tag);
            mCITCustomFragment.setArguments(detailsBundle);

            FragmentTransaction fragmentTransactionSlide = leftChildFragmentManager.beginTransaction();
            if (slidePanelType == 0) {
                //set id of left slide panel container with fragment
                fragmentTransactionSlide.replace(R.id.cit_left_slide_container, mCITCustomFragment, tag);
            } else {
                //set id of right slide menu container with destination fragment
                fragmentTransactionSlide.replace(R.id.cit_right_slide_container, mCITCustomFragment, tag);
            }
            if (isTransactionAdd) {
                fragmentTransactionSlide.addToBackStack(backStackName);
            } else {
                //replace the previous back stack entry, reusing its tag as back stack name
                int count = leftChildFragmentManager.getBackStackEntryCount() - 1;
                if (count >= 0) {
                    FragmentManager.BackStackEntry backEntry = leftChildFragmentManager.getBackStackEntryAt(count);
                    if (backEntry != null) {
                        CITFragment citFragment = (CITFragment) leftChildFragmentManager.findFragmentByTag(backEntry.getName());
                        if (citFragment != null) {
                            backStackName = citFragment.getTag();
                        }
                    }
                }
                // The pop must run immediately, before commit, so that the new transaction lands
                // on the shortened stack.
                leftChildFragmentManager.popBackStackImmediate();
                fragmentTransactionSlide.addToBackStack(backStackName);
            }

            fragmentTransactionSlide.commit();

        }
    }

    /**
     * Returns null here. Tab pushes then fall back to getFragmentManagerCIT, and
     * getFragmentManagerCIT keeps its cached manager.
     */
    public CITTabContainer getTabContainer(int tabPosition) {

        return null;
    }

    /**
     * Replaces the content of the current tab container's child manager with the destination,
     * falling back to getFragmentManagerCIT when there is no container. The manager used is then
     * cached. Nothing happens without a tab host or tab specs. Exceptions are caught and printed.
     */
    public void pushInsideTab(String layoutName, Fragment destinationFragment, Bundle detailsBundle,
                              String backStackName, boolean isTransactionAdd,
                              boolean isAnimationReq, String animation) {
        try {
            FragmentTabHost tabHostLocal = getTabHost();
            if (tabHostLocal == null || getListTabSpec() == null || getListTabSpec().isEmpty()) {
                return;
            }
            Fragment tabContainer = getTabContainer(tabHostLocal.getCurrentTab());
            FragmentManager fragmentManagerCITLocal = getFragmentManagerCIT();
            if (tabContainer != null) {
                fragmentManagerCITLocal = tabContainer.getChildFragmentManager();
            }
            if (fragmentManagerCITLocal != null) {

                if (destinationFragment == null) {
                    destinationFragment = new CITFragment();
                }
                if (detailsBundle == null && destinationFragment.getArguments() != null) {
                    detailsBundle = destinationFragment.getArguments();
                } else if (detailsBundle == null) {
                    detailsBundle = new Bundle();
                }
                detailsBundle.putString("layout_name", layoutName);
                // Marks the destination as tab content. While it is the current fragment,
                // getFragmentManagerCIT and popBackStack route to the tab's child stack.
                detailsBundle.putString("cit-screen-type", "cit-tab-content");
                destinationFragment.setArguments(detailsBundle);

                FragmentTransaction fragmentManagerTran =
                        fragmentManagerCITLocal.beginTransaction();

                // Only CITFragment and CITTabFragment destinations are told whether they were
                // added to the back stack.
                if (CITFragment.class.isInstance(destinationFragment)) {
                    ((CITFragment) destinationFragment).addedToStack(isTransactionAdd);
                } else if (CITTabFragment.class.isInstance(destinationFragment)) {
                    ((CITTabFragment) destinationFragment).addedToStack(isTransactionAdd);
                }

                //set animation at each transaction
                if (isAnimationReq) {
                    int[] animations = CITNavigationConstants.getAnimation(animation);
                    if (animations != null) {
                        fragmentManagerTran.setCustomAnimations(
                                animations[0], animations[1],
                                animations[2], animations[3]);
                    }
                    // Unlike push, this sets the flag even when no animation ids were found.
                    CITFragment.enableAnimation = true;
                }

                // The container's view must include cit_tab_container for this replace to find its
                // target.
                fragmentManagerTran.replace(R.id.cit_tab_container, destinationFragment, layoutName);
                if (isTransactionAdd) {
                    fragmentManagerTran.addToBackStack(backStackName);
                }
                fragmentManagerTran.commit();
                // getFragmentManagerCIT returns this cached manager only when its own tab lookups
                // fail.
                setFragmentManagerCIT(fragmentManagerCITLocal);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like pushButPopIfLoaded, but scans the resolved navigation manager instead of the
     * support manager. A null manager skips the scan and always pushes.
     */
    public void pushInsideTabButPopIfLoaded(String tag, CITFragment destinationFragment, Bundle detailsBundle, String backStackName, boolean popIfLoaded, boolean isTransactionAdd, boolean isAnimationRequired, String animation) {
        FragmentManager fragmentManagerCITTemp = getFragmentManagerCIT();
        if (popIfLoaded && fragmentManagerCITTemp != null) {
            int iSize = fragmentManagerCITTemp.getBackStackEntryCount();
            for (int i = 0; i < iSize; i++) {
                FragmentManager.BackStackEntry entry = fragmentManagerCITTemp.getBackStackEntryAt(i);
                if (tag.equalsIgnoreCase(entry.getName())
                        && (CITFragment) fragmentManagerCITTemp.findFragmentByTag(entry.getName()) != null
                        && !tag.equalsIgnoreCase(backStackName)) {
                    //pop current one also but don't load reusable fragment again
                    popBackStackByName(tag);
                    return;
                }
            }
        }
        pushInsideTab(tag, destinationFragment, detailsBundle, backStackName,
                isTransactionAdd, isAnimationRequired, animation);
    }

    /**
     * Identical to pushInsideTab except that it commits with commitAllowingStateLoss. It can
     * therefore run after state is saved, but the transaction may be lost if the activity is
     * recreated.
     */
    public void pushInsideTabStateLoss(String layoutName, Fragment destinationFragment, Bundle detailsBundle,
                              String backStackName, boolean isTransactionAdd,
                              boolean isAnimationReq, String animation) {
        try {
            FragmentTabHost tabHostLocal = getTabHost();
            if (tabHostLocal == null || getListTabSpec() == null || getListTabSpec().isEmpty()) {
                return;
            }
            int currentTabIndex = tabHostLocal.getCurrentTab();
            Fragment fragmentContainer = getTabContainer(currentTabIndex);
            FragmentManager tempfragmentManagerCIT = getFragmentManagerCIT();
            if (fragmentContainer != null) {
                tempfragmentManagerCIT = fragmentContainer.getChildFragmentManager();
            }
            FragmentManager fragmentManagerCITLocal = tempfragmentManagerCIT;
            if (fragmentManagerCITLocal != null) {

                if (destinationFragment == null) {
                    destinationFragment = new CITFragment();
                }
                if (detailsBundle == null && destinationFragment.getArguments() != null) {
                    detailsBundle = destinationFragment.getArguments();
                } else if (detailsBundle == null) {
                    detailsBundle = new Bundle();
                }
                detailsBundle.putString("layout_name", layoutName);
                detailsBundle.putString("cit-screen-type", "cit-tab-content");
                destinationFragment.setArguments(detailsBundle);

                FragmentTransaction fragmentManagerTran =
                        fragmentManagerCITLocal.beginTransaction();

                if (CITFragment.class.isInstance(destinationFragment)) {
                    ((CITFragment) destinationFragment).addedToStack(isTransactionAdd);
                } else if (CITTabFragment.class.isInstance(destinationFragment)) {
                    ((CITTabFragment) destinationFragment).addedToStack(isTransactionAdd);
                }

                //set animation at each transaction
                if (isAnimationReq) {
                    int[] animations = CITNavigationConstants.getAnimation(animation);
                    if (animations != null) {
                        fragmentManagerTran.setCustomAnimations(
                                animations[0], animations[1],
                                animations[2], animations[3]);
                    }
                    CITFragment.enableAnimation = true;
                }

                fragmentManagerTran.replace(R.id.cit_tab_container, destinationFragment, layoutName);
                if (isTransactionAdd) {
                    fragmentManagerTran.addToBackStack(backStackName);
                }
                fragmentManagerTran.commitAllowingStateLoss();
                setFragmentManagerCIT(fragmentManagerCITLocal);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <p/>
     * This method returns the tab host of the activity
     *
     * @return FragmentTabHost
     */
    public FragmentTabHost getTabHost() {
        return tabHost;
    }

    /**
     * <p/>
     * This method returns the width in pixels to be left for displaying
     * other fragment content on the other side when a slide panel is open.
     *
     * @return int - width in pixels
     */
    public int getPercentage(int fullWidth) {
        // Scales the unused part of BASE_WIDTH to the screen. Example: fullWidth 240 and a screen
        // width of 1080 give percent 80 and 1080 * 80 / 320 = 270 pixels. Multiplying before
        // dividing limits integer truncation, and a fullWidth above BASE_WIDTH gives a negative
        // result.
        int percent = BASE_WIDTH - fullWidth;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x * percent / BASE_WIDTH;
    }

    /**
     * <p/>
     * This method returns the current fragment
     *
     * @return Fragment
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * <p/>
     * This method returns the fragment of the left sliding menu
     *
     * @return Fragment
     */
    public Fragment getLeftSideFragment() {
        return leftSideFragment;
    }

    /**
     * <p/>
     * This method returns the fragment of the right sliding menu
     *
     * @return Fragment
     */
    public Fragment getRightSideFragment() {
        return rightSideFragment;
    }

    /**
     * <p/>
     * This method returns the sliding menu of the activity.
     *
     * @return SlidingMenu
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return this.slidingMenu;
    }

    /**
     * This Stub sets the instance of the current fragment
     *
     * @param fragment - The Fragment Instance which is shown as primiary/current fragment
     */
    @Override
    public void setCurrentFragment(Fragment fragment) {
        // Changing this switches where later pushes and pops are routed, through
        // getFragmentManagerCIT and isCurrentFragmentTab.
        this.currentFragment = fragment;
    }

    /**
     * This Stub sets the instance of the left sliding menu fragment
     *
     * @param fragment - The Fragment Instance which is shown in the left sliding menu
     */
    @Override
    public void setLeftSideFragment(Fragment fragment) {
        this.leftSideFragment = fragment;
    }

    /**
     * This Stub sets the instance of the right sliding menu fragment
     *
     * @param fragment - The Fragment Instance which is shown in the right sliding menu
     */
    @Override
    public void setRightSideFragment(Fragment fragment) {
        this.rightSideFragment = fragment;
    }

    /**
     * <p/>
     * This helper method returns whether ceharacter sequence is empty or not
     *
     * @param cs - character sequence to test the emptyness of string
     * @return boolean - value which says that string is empty or not
     */
    public static boolean isEmpty(CharSequence cs) {
        // True for null, whitespace-only text, or the literal "null" in any case. Example: "NULL"
        // is true, but " null " is false, because only the emptiness test trims.
        return cs == null || TextUtils.isEmpty(cs.toString().trim()) ||
                "null".equalsIgnoreCase(cs.toString());
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Uses the theme-aware overload, so drawables that reference theme attributes resolve
        // against the context's theme.
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
