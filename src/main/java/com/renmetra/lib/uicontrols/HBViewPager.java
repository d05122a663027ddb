/*
 * Extends the AndroidX ViewPager into a gallery control that is configured by XML attributes and
 * fed by API responses and property changes. The attribute constructor reads the paging, slide
 * show, data source and animation settings, and installs a page transformer that picks one effect
 * on every scroll frame. Data from handleApiResponse, handleControlData or loadData always ends in
 * setData, which builds an HBGalleryPageAdapter; setAdapter then either starts the slide show or
 * jumps to the stored page. A Handler-posted runnable advances pages on a timer, and one page
 * change listener keeps currentPagePosition, session values, the circle indicator, navigation
 * buttons and the owning fragment in step. initCoreSetup must run before data is loaded, because
 * loading, taps and page selection all call the stored fragment and activity.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.lib.adapter.HBGalleryPageAdapter;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class HBViewPager extends ViewPager implements IListCollectionControlWork {
    /**
     * Class TAG name.
     */
    public static final String TAG = HBViewPager.class.getName();
    /**
     * The InputItemParams associated with the adapter.
     */
    public ArrayList<Object> pageData;
    /**
     * Built at the end of the attribute constructor and used for RELOAD_VIEW, for unhandled
     * property changes and for theming, so it stays null with the one-argument constructor.
     */
    public ControlCommonUtils controlCommonUtils;
    /**
     * Parsed from the layout attributes in the constructor. Its control ID text keys the session
     * values, the fragment lookups and the source check in handleControlData.
     */
    public HBControlCommonDetails commonHbControlDetails;
    /**
     * Reference of HBGalleryPageAdapter
     */
    public HBGalleryPageAdapter galleryAdapter;

    /**
     * Copied from the control details at construction and returned by getKeyNameToData. An HBDATA
     * property change updates the details object, not this copy.
     */
    public String hbData;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    /**
     * Looked up from the fragment in initCoreSetup and again in each setData call, and passed to
     * pageChangeCallBack when a page is selected.
     */
    public CITControl control;
    public IListItemControlCallback listItemControlListener;
    public IPageChangeCallBack pageChangeCallBack;
    /**
     * Map key under which setPageState stores the selected page inside the first data item.
     */
    public final String KEY_POSITION = "CIT_VIEWPAGER_POSITION_#";
    public View noRecordsView;
    /**
     * Set from the slideShow attribute; isSlideShow decides whether startSlideShow arms the timer
     * or only jumps to a page.
     */
    public boolean slideShowEnabled = false;
    /**
     * Without repeat, the timer stops for good once the last page is shown.
     */
    public boolean slideShowRepeatEnabled = false;
    /**
     * Holds a control ID, not a resource ID, for the view that setEmptyView shows when a response
     * fails; an empty value turns that handling off.
     */
    public String noRecordsViewId = "";
    public String hbCellViewId;
    public ControlDetails rowControlDetails;

    public int presetImageDrawable = 0;
    public int cacheIntervalInMinutes = -1;
    /**
     * Holds seconds until the constructor multiplies it by 1000, so the default 3 becomes 3000 ms.
     * After construction the setter stores its argument unchanged, as milliseconds.
     */
    public int slideShowIntervalInMillis = 3;
    /**
     * The field default false keeps touch paging off with the one-argument constructor; the
     * attribute constructor defaults it to true instead.
     */
    public boolean pageChangeOnSwipe = false;
    /**
     * Index of the final page, refreshed from the adapter count in startSlideShow; the runnable
     * stops or wraps around when currentPagePosition reaches it.
     */
    public int slideShowLastIndex = 0;
    public int hbCaptionViewResourceId;
    public Object apiResponseData;
    public String hbPagerIndicator;
    public CirclePageIndicator circlePagerIndicator;
    public OnViewPagerSwipeListener swipeListener;
    public IViewPagerLoadEvent pagerLoadItemViewEvent;

    public ViewPagerAnimations viewPagerAnimations;
    /**
     * Chosen by index from the animationType attribute and read on every transformPage call, so a
     * change applies from the next scroll frame; a constant without a case leaves pages untouched.
     */
    public ConfigTags.HBVIEWPAGER_ANIMATIONS animationOnPageTransform;
    public LinkedHashMap<String, Object> mapData;
    /**
     * Created only by the attribute constructor and fed every touch while swipe paging is on.
     */
    public GestureDetector gestureDetector;
    public ConfigTags.SOURCE_TYPE sourceType;
    /**
     * When non-empty, loadData extracts the page list stored under this key from the response
     * before building pages.
     */
    public String keyToDataSource;
    public String hbDetailData;

    public interface IPagerItemClickListner {
        public void onPageItemClick(int selectPostion, View v);
    }

    /**
     * Default page click: selects the row and forwards the table row selection to the fragment.
     */
    public IPagerItemClickListner pageItemClickListener = new IPagerItemClickListner() {
        @Override
        public void onPageItemClick(int position, View view) {
            // Records the row before notifying, so getSelectedRowItemPosition already returns the
            // tapped page when the fragment handles the selection. Needs the coreFragment that
            // initCoreSetup sets.
            setSelectedRowItemPosition(position);
            CITCoreFragment fragment = coreFragment;
            // The control is looked up again on each tap rather than read from the control field.
            CITControl control = fragment.findControlByID(getCommonHbControlDetails().getControlIDText());
            fragment.onTableSelectRow(control, getId(), HBViewPager.this, position, view, getSelectedInputData(position));
        }
    };

    /**
     * Current Page position.
     */
    public int currentPagePosition;

    //** To get current Page Index
    public int getCurrentPagePosition(){
        return currentPagePosition;
    }

    public void setCurrentPagePosition(int currentPagePosition) {
        this.currentPagePosition = currentPagePosition;
    }

    /**
     * onPageSelected writes the selected page under sessionSelectedPageKey only when hbCellViewId
     * equals this value, ignoring case.
     */
    public String cellViewIdForSession = "hbimageview_detail_cell";
    public String sessionSelectedPageKey = "session_detailView_SelectedPage";

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view. Every slide show step runs through it, and removeCallbacks on it is how the timer
     * is stopped.
     */
    public Handler handler = new Handler();

    /**
     * Start slide Show
     */
    public final void startSlideShow(){
        try {
            // Both branches install pageChangeListener first so that later selections update the
            // stored state; only the slide show branch arms the timer.
            if (isSlideShow()) {
                setOnPageChangeListener(pageChangeListener);
                // Steps back one page because the runnable increments before it shows. A stored -1
                // becomes 0 and then -1, so the first tick shows page 0; a stored 2 becomes 1, so
                // the first tick shows page 2.
                currentPagePosition = (currentPagePosition == -1) ? ++currentPagePosition : currentPagePosition;
                currentPagePosition--;

                // The runnable reads slideShowLastIndex only after the delay, so the value set on
                // the next lines still applies to the first tick when both run on the handler's
                // thread.
                scheduleSlideShow();
                if (galleryAdapter != null) {
                    slideShowLastIndex = galleryAdapter.getCount() - 1;
                }
            }
            else {
                setOnPageChangeListener(pageChangeListener);
                setCurrentItem(currentPagePosition);
                // Only page 0 sends the initial animation notice from here; starting on any other
                // page sends none.
                if (currentPagePosition == 0) {//** call initial animation on first time
                    onAnimationCompleted();
                }
            }
        }
        catch(Exception e){
            LOGHB.e(TAG + " initGallerySlideShow ",e.getMessage());
        }
    }

    /**
     * Restart the slide show timer.
     */
    public final void scheduleSlideShow() {
        try {
            // Removing before posting leaves at most one pending step of this runnable, so
            // repeated calls restart the delay instead of stacking timers.
            handler.removeCallbacks(slidShowRunnable);
            handler.postDelayed(slidShowRunnable, getSlideShowIntervalInMillis());
        } catch (Exception e) {
            LOGHB.e(TAG + " showSlideShow ", e.getMessage());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the timer that onDetachedFromWindow cancelled, but only once an adapter exists
        // for the runnable to page through.
        if (isSlideShow() && galleryAdapter != null) {
            scheduleSlideShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending steps before detaching, so the runnable does not keep calling
        // setCurrentItem on a view that is off screen.
        handler.removeCallbacks(slidShowRunnable);
        super.onDetachedFromWindow();
    }

    public Runnable slidShowRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Wrap-around: with three pages slideShowLastIndex is 2. At position 2 with repeat
                // on, the position becomes -1 and the increment below makes it 0. Page 0 is then
                // shown without smooth scrolling, so the pager does not scroll back across every
                // page.
                if(( currentPagePosition == slideShowLastIndex) && isSlideShowRepeat()){
                    currentPagePosition = -1;
                }
                // Without repeat, reaching the last index skips this block and nothing is
                // reposted. The show stays stopped until startSlideShow or onAttachedToWindow
                // schedules it again.
                if( currentPagePosition < slideShowLastIndex) {
                    currentPagePosition++;
                    if(currentPagePosition == 0){
                        setCurrentItem(currentPagePosition,false);
                    }
                    else {
                        setCurrentItem(currentPagePosition);
                    }
                    // Because the runnable reposts itself with the current interval, a changed
                    // interval applies from the next step.
                    handler.postDelayed(this, getSlideShowIntervalInMillis());
                }
            }
            catch (Exception e) {
                LOGHB.e(TAG + " slidShowRunnable run() ", e.getMessage());
            }
        }
    };

    /**
     * Set on every scroll frame and cleared only when the edge-page reload in
     * onPageScrollStateChanged runs.
     */
    public boolean pageScrolled = false;
    /**
     * Serves both as the tapped row that getSelectedRowItemPosition reports and as the start page
     * that setData jumps to. -1 from the attribute default means no jump.
     */
    public int selectedPosition = 0;
    /**
     * On Page Change Listener for ViewPager
     */
    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        /*
        * This method will be invoked when the current page is scrolled,
        * either as part of a programmatically initiated smooth scroll or a user initiated touch scroll.
        */
        @Override
        public void onPageScrolled(int  position, float positionOffset, int  positionOffsetPixels){
            // Marks that a scroll happened, so the next idle state can trigger the edge-page
            // reload.
            pageScrolled = true;
            if( circlePagerIndicator != null ){
                circlePagerIndicator.onPageScrolled(position,positionOffset,positionOffsetPixels);
            }
        }
        /*
        * This method will be invoked when a new page becomes selected.
        * Animation is not necessarily complete.
        */
        @Override
        public void onPageSelected(int position) {
            // The swipe listener runs before currentPagePosition is updated below, so at that
            // point the field still holds the previous page.
            if (swipeListener != null) {
                swipeListener.onViewPagerSwipe(position);
            }
            // Stores the page in the first data item under KEY_POSITION, which requires pageData
            // to be set and its first element to be a LinkedHashMap.
            updatePageState(HBViewPager.this, position);

            //**  Save selected page to session for the detail cell view
            if (!CITActivity.isEmpty(getHbCellViewId())
                    && getHbCellViewId().equalsIgnoreCase(cellViewIdForSession)) {
                CITCoreActivity.saveSessionValue(getCoreActivity(), sessionSelectedPageKey, position + "", false);
            }
            currentPagePosition = position;

            if( getCoreActivity() != null ){//** set Page Index to session
                // The key is a fixed prefix plus the control ID, so control ID photos gives
                // citgalleryposition_photos. setData and changeObjectProperty write the same key.
                String sessionKey = "citgalleryposition_" + getCommonHbControlDetails().getControlIDText();
                CITCoreActivity.saveSessionValue(getCoreActivity(), sessionKey, position + "", true);
            }

            if (pageChangeCallBack != null) {
                // The callback receives the adapter's selected view, or null before any adapter
                // exists, and null as its last argument.
                View view = galleryAdapter != null ? galleryAdapter.getSelectedView() : null;
                pageChangeCallBack.onPageSelectedCallBack(position,view,control,
                        null);
            }

            if( circlePagerIndicator != null ){
                circlePagerIndicator.onPageSelected(position);
            }

            if(coreFragment != null){
                coreFragment.onPageSelected(HBViewPager.this,position,getSelectedInputData(position));
            }
            // Re-evaluates which navigation buttons are enabled for the new page.
            changeNavigationState();
        }
        /*
        * Indicates that the pager is in an idle, settled state.
        * The current page is fully in view and no animation is in progress.
        */
        @Override
        public void onPageScrollStateChanged(int state) {
            // When a scroll settles on the first or last page of a gallery with more than one
            // page, the adapter reloads that page. With 5 pages, settling on index 0 or 4 reloads
            // and index 2 does not; a single page never reloads.
            if((state == ViewPager.SCROLL_STATE_IDLE) && pageScrolled
                    && galleryAdapter.isInitialized()){
                if(((getCurrentItem() == 0)
                        || ((getCurrentItem()+1) == galleryAdapter.getCount()))
                        && (galleryAdapter.getCount() > 1)) {
                    galleryAdapter.loadCurrentPage();
                    pageScrolled = false;
                }
            }
            if( circlePagerIndicator != null ){
                circlePagerIndicator.onPageScrollStateChanged(state);
            }
        }
    };

    public class Detector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once a scroll gesture is seen, asks ancestor views to stop intercepting touches, so
            // an enclosing scroll container does not take over the swipe. Returning false leaves
            // the event unconsumed.
            requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    /**
     * Skips all attribute-driven setup: gestureDetector, the control details and
     * controlCommonUtils stay null, and pageChangeOnSwipe stays false.
     */
    public HBViewPager(Context context) {
        super(context);
    }

    public HBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            gestureDetector = new GestureDetector(context, new Detector());

            // All custom attributes are read from the res-auto namespace. The control name passed
            // on is the view's resource entry name, or empty when the view has no ID.
            AttributeHandler attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            setCommonHbControlDetails(attributeHandler.getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "",
                    126));
            hbData = getCommonHbControlDetails().getHbData();

            //**  enableCache
            boolean enableCache = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "enableCache", false);
            setCacheEnabled(enableCache);
            int presetImageDrawable = CITResourceUtils.getIntAttrsValue("http://schemas.android.com/apk/res-auto",
                    attrs, "presetImageDrawable", context);
            setPresetImageDrawable(presetImageDrawable);

            boolean repeatEnabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "repeatSlideShow", false);
            setSlideShowRepeat(repeatEnabled);

            boolean slideShowEnabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "slideShow", false);
            setSlideShow(slideShowEnabled);

            //** isZoomEnable
            boolean isZoomEnable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isZoomEnable", true);
            setZoomEnabled(isZoomEnable);

            int slideShowIntervalInMillis = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "slideShowIntervalInMillis",
                    this.slideShowIntervalInMillis);
            setSlideShowIntervalInMillis(slideShowIntervalInMillis);
            // The attribute is given in seconds: 5 becomes 5000 ms, and an absent attribute keeps
            // the field default 3, which gives 3000 ms.
            setSlideShowIntervalInMillis(getSlideShowIntervalInMillis() * 1000);

            int animationType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "animationType", 8);
            // The attribute is a zero-based index into the animation enum. An index past its end
            // throws, and the catch below then skips all remaining setup.
            setAnimationOnPageTransform(ConfigTags.HBVIEWPAGER_ANIMATIONS.values()[animationType]);

            String noRecordsViewId = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto",
                    attrs, "hbNoRecordsViewId", context);
            setHbNoRecordsViewId(CITResourceUtils.getStringValue(context,noRecordsViewId));

            int cacheIntervalInMinutes = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "cacheIntervalMinutes",
                    this.cacheIntervalInMinutes);
            setCacheIntervalInMinutes(cacheIntervalInMinutes);

            String hbImageViewCellId = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbCellViewId", context);
            setHbCellViewId(hbImageViewCellId);

            boolean isPageChangeOnSwipe = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isPageChangeOnSwipe", true);
            setPageChangeOnSwipe(isPageChangeOnSwipe);

            String hbPagerIndicator = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto",attrs,"hbPagerIndicator",context);
            setHbPagerIndicator(hbPagerIndicator);

            int sourceType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "hbDataSourceType", 1);
            // The attribute is one-based, so 1 (the default) selects the first source type
            // constant.
            setSourceType(ConfigTags.SOURCE_TYPE.values()[sourceType-1]);
            String keyToDataSource = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto",attrs,"hbDataSourceKey",context);
            // Stores into keyToDataSource, the key loadData reads the page list from.
            setDataFileName(CITResourceUtils.getStringValue(context,keyToDataSource));

            // The default -1 means setData leaves the pager on its first page instead of jumping.
            int selectedPosition = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "setCurrentSelectedPage", -1);
            setSelectedPosition(selectedPosition);

            controlCommonUtils = new ControlCommonUtils(context, this,
                    126, getCommonHbControlDetails());
            viewPagerAnimations = new ViewPagerAnimations();
            // Transformer positions are relative to the centred page: 0 is fully visible, -1 is
            // one page to the left and 1 one page to the right, with fractions during a scroll.
            // false keeps the normal child drawing order.
            this.setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View view, float position) {
                    switch (getAnimationOnPageTransform()) {
                        case CUBE_OUT:
                            // Pivots on the edge shared with the neighbouring page: at -0.5 the
                            // left page turns -45 degrees about its right edge.
                            view.setPivotX(position < 0f ? view.getWidth() : 0f);
                            view.setPivotY(view.getHeight() * 0.5f);
                            view.setRotationY(position * 90f);
                            break;
                        case FLIP_HORIZONTAL: {
                            // Pages turn 180 degrees per page width and are hidden past 90
                            // degrees, that is beyond half a page. At 0.4 the rotation is 72 and
                            // the page is visible; at 0.6 it is 108 and the page is hidden.
                            float rotation = position * 180f;
                            view.setAlpha((rotation > 90f || rotation < -90f) ? 0f : 1f);
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(view.getHeight() * 0.5f);
                            view.setRotationY(rotation);
                            break;
                        }
                        case FLIP_VERTICAL: {
                            // Mirrors the horizontal flip about the X axis, with the rotation sign
                            // reversed.
                            float rotation = position * -180f;
                            view.setAlpha((rotation > 90f || rotation < -90f) ? 0f : 1f);
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(view.getHeight() * 0.5f);
                            view.setRotationX(rotation);
                            break;
                        }
                        case ZOOM_IN: {
                            // Scale falls to 0 at either neighbour position: -0.5 and 0.5 both
                            // give 0.5, and -1 and 1 give 0. Pages further than one page away get
                            // alpha 0.
                            float scale = position < 0f ? position + 1f : Math.abs(1f - position);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(view.getHeight() * 0.5f);
                            view.setAlpha((position < -1f || position > 1f) ? 0f : 1f - (scale - 1f));
                            break;
                        }
                        case ZOOM_OUT: {
                            // Scale grows past 1 as pages move away: 0.5 gives a scale of 1.5 and
                            // an alpha of 0.5, and at 1 the alpha reaches 0.
                            float scale = Math.abs(position) + 1f;
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(view.getHeight() * 0.5f);
                            view.setAlpha((position < -1f || position > 1f) ? 0f : 1f - (scale - 1f));
                            // A page at exactly one page to the left is moved a further full width
                            // to the left.
                            if (position == -1f) {
                                view.setTranslationX(view.getWidth() * -1);
                            }
                            break;
                        }
                        case ROTATE_UP:
                            // Pivots at the top centre and rotates -15 degrees per page, so
                            // position 1 turns -15 degrees.
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(0f);
                            view.setTranslationX(0f);
                            view.setRotation(position * -15f);
                            break;
                        case ROTATE_DOWN: {
                            float width = view.getWidth();
                            float height = view.getHeight();
                            view.setPivotX(width * 0.5f);
                            view.setPivotY(height);
                            // Pivots at the bottom centre; -15 times -1.25 gives 18.75 degrees per
                            // page, so position 1 turns 18.75 degrees and -1 turns -18.75.
                            view.setRotation(position * -15f * -1.25f);
                            break;
                        }
                        case ACCORDION:
                            // Squeezes the width toward the far edge: at -0.25 the left page is
                            // 0.75 wide and pinned at its left edge.
                            view.setPivotX(position < 0f ? 0f : view.getWidth());
                            view.setScaleX(position < 0f ? position + 1f : 1f - position);
                            break;
                        case BACKGROUND_TO_FOREGROUND: {
                            float height = view.getHeight();
                            float width = view.getWidth();
                            // Left pages keep full size and slide off, while right pages shrink as
                            // they approach, with half size as the floor. Position 0.3 gives 0.7;
                            // position 0.8 gives 0.2, which is raised to 0.5. Right pages are also
                            // pulled back by a quarter of their offset.
                            float scale = position < 0f ? 1f : Math.abs(1f - position);
                            if (scale < 0.5f) {
                                scale = 0.5f;
                            }
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            view.setPivotX(width * 0.5f);
                            view.setPivotY(height * 0.5f);
                            view.setTranslationX(position < 0f ? width * position : -width * position * 0.25f);
                            break;
                        }
                        case FOREGROUND_TO_BACKGROUND: {
                            float height = view.getHeight();
                            float width = view.getWidth();
                            // Mirror image of the previous case: right pages keep full size and
                            // slide off, while left pages shrink toward half size.
                            float scale = position > 0f ? 1f : Math.abs(1f + position);
                            if (scale < 0.5f) {
                                scale = 0.5f;
                            }
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            view.setPivotX(width * 0.5f);
                            view.setPivotY(height * 0.5f);
                            view.setTranslationX(position > 0f ? width * position : -width * position * 0.25f);
                            break;
                        }
                        case DEPTH_PAGE:
                            // Left pages scroll off normally. Right pages are pulled back against
                            // the scroll and shrink and fade in place: at 0.5 the scale is 0.875,
                            // the alpha 0.5 and the translation minus half a width. Pages further
                            // right are left unchanged.
                            if (position <= 0f) {
                                view.setTranslationX(0f);
                                view.setScaleX(1f);
                                view.setScaleY(1f);
                            } else if (position <= 1f) {
                                final float scale = (1f - Math.abs(position)) * 0.25f + 0.75f;
                                view.setAlpha(1f - position);
                                view.setPivotY(view.getHeight() * 0.5f);
                                view.setTranslationX(view.getWidth() * -position);
                                view.setScaleX(scale);
                                view.setScaleY(scale);
                            }
                            break;
                        case SLIDE_OVER: {
                            final float minAlpha = 0.35f;
                            final float transFactor = 0.85f;
                            float scale = 1f;
                            float alpha = 1f;
                            float trans = 0f;
                            // Only the page leaving to the left is changed. At -0.5 the scale is
                            // 0.925, the alpha 0.5 and the translation half a width to the right,
                            // which holds the page in place while the next one slides over it.
                            // Alpha never drops below 0.35, and all other pages are reset.
                            if (position < 0f && position > -1f) {
                                scale = Math.abs(Math.abs(position) - 1f) * (1f - transFactor) + transFactor;
                                alpha = Math.max(minAlpha, 1f - Math.abs(position));
                                final float maxTrans = -view.getWidth();
                                float newTrans = position * maxTrans;
                                if (newTrans > maxTrans) {
                                    trans = newTrans;
                                }
                            }
                            view.setAlpha(alpha);
                            view.setTranslationX(trans);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            break;
                        }
                        case TABLET: {
                            // Left pages rotate by a positive angle and right pages by a negative
                            // one, 30 degrees per page: -0.5 gives 15 and 0.5 gives -15.
                            float maxRotation = position < 0f ? 30f : -30f;
                            float rotation = Math.abs(position) * maxRotation;
                            int width = view.getWidth();
                            int height = view.getHeight();
                            // The Matrix, Camera and point buffer are static objects on
                            // ViewPagerAnimations reused by every call, so each use resets, or
                            // saves and restores, them before reading.
                            Matrix matrix = ViewPagerAnimations.matrix;
                            matrix.reset();
                            Camera camera = ViewPagerAnimations.camera;
                            camera.save();
                            camera.rotateY(Math.abs(rotation));
                            camera.getMatrix(matrix);
                            camera.restore();
                            // Centring the camera rotation on the page and mapping its
                            // bottom-right corner shows how far the rotated edge moves.
                            // translationX offsets that shift, signed by the direction of
                            // rotation.
                            matrix.preTranslate(-width * 0.5f, -height * 0.5f);
                            matrix.postTranslate(width * 0.5f, height * 0.5f);
                            float[] points = ViewPagerAnimations.tempPoints;
                            points[0] = width;
                            points[1] = height;
                            matrix.mapPoints(points);
                            view.setTranslationX((width - points[0]) * (rotation > 0f ? 1f : -1f));
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(0f);
                            view.setRotationY(rotation);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            // Turns off the edge effect at the first and last page.
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            // Any failure while reading attributes is logged, and the remaining steps of this
            // constructor are skipped.
            LOGHB.e(TAG + " HBViewPager ",e.getMessage());
        }
    }

    /**
     * Indicates whether scrooling is enabled or not.
     * @return
     */
    public boolean isPageChangeOnSwipe() {
        return pageChangeOnSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //** Used to disable scrolling
        try {
            // With swipe paging off, returning false lets children receive all touches and the
            // pager never starts a drag. Pages can still change through setCurrentItem, the slide
            // show or property changes.
            if (isPageChangeOnSwipe()) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Indicates whether scrooling is enabled or not.
     * @param pageChangeOnSwipe
     */
    public void setPageChangeOnSwipe(boolean pageChangeOnSwipe) {
        this.pageChangeOnSwipe = pageChangeOnSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            //** Used to disable scrolling onTouch event
            if (isPageChangeOnSwipe()) {
                // The gesture detector sees each event first, so Detector can stop parents from
                // intercepting during a scroll. With swipe paging off, the event is reported as
                // not handled.
                this.gestureDetector.onTouchEvent(event);
                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each adapter change rebinds the indicator and restarts paging through startSlideShow, so
        // every setData call also resets the timer.
        super.setAdapter(adapter);
        try {
            if (circlePagerIndicator != null) {
                circlePagerIndicator.setViewPager(this);
            }
            startSlideShow();
        } catch (Exception e) {
            LOGHB.e(TAG + " setAdapter ", e.getMessage());
        }
    }

    /**
     * CirclePageIndicator
     *
     * @return
     */
    public CirclePageIndicator getCirclePagerIndicator() {
        return circlePagerIndicator;
    }

    public void setCirclePagerIndicator(CirclePageIndicator circlePagerIndicator) {
        this.circlePagerIndicator = circlePagerIndicator;
    }

    /**
     * @return cellViewId
     */
    public String getHbCellViewId() {
        return hbCellViewId;
    }

    /**
     * @param cellViewId
     */
    public void setHbCellViewId(String cellViewId) {
        this.hbCellViewId = cellViewId;
    }

    public int getCacheIntervalInMinutes() {
        return cacheIntervalInMinutes;
    }

    public void setCacheIntervalInMinutes(int cacheIntervalInMinutes) {
        this.cacheIntervalInMinutes = cacheIntervalInMinutes;
    }

    public int getPresetImageDrawable() {
        return presetImageDrawable;
    }

    public void setPresetImageDrawable(int presetImageDrawable) {
        this.presetImageDrawable = presetImageDrawable;
    }

    /**
     * @param noRecordsViewId
     */
    public void setHbNoRecordsViewId(String noRecordsViewId) {
        this.noRecordsViewId = noRecordsViewId;
    }
    /**
     * @return noRecordsViewId
     */
    public String getHbNoRecordsViewId() {
        return this.noRecordsViewId;
    }
    public boolean isSlideShow() {
        return slideShowEnabled;
    }
    public void setSlideShow(boolean slideShowEnabled) {
        this.slideShowEnabled = slideShowEnabled;
    }
    public boolean isSlideShowRepeat() {
        return slideShowRepeatEnabled;
    }
    public void setSlideShowRepeat(boolean slideShowRepeat) {
        this.slideShowRepeatEnabled = slideShowRepeat;
    }

    public int getSlideShowIntervalInMillis() {
        return slideShowIntervalInMillis;
    }
    /**
     * @param slideShowIntervalInMillis
     */
    public void setSlideShowIntervalInMillis(int slideShowIntervalInMillis) {
        this.slideShowIntervalInMillis = slideShowIntervalInMillis;
    }

    public void setZoomEnabled(boolean isZoomEnable) {
    }

    /**
     * @return
     */
    public ArrayList<Object> getListData() {
        return pageData;
    }

    public void setData(ArrayList<Object> data) {
        try {
            if (circlePagerIndicator != null) {
                circlePagerIndicator.setViewPager(this);
            }
            // Needs coreFragment and coreActivity from initCoreSetup. Any exception, including a
            // missing fragment, is logged and the remaining steps are skipped.
            this.control = getCoreFragment().findControlByID(commonHbControlDetails.getControlIDText());
            // A new adapter is built on every call rather than updating the old one. The current
            // click listener is handed on so it survives reloads.
            galleryAdapter = new HBGalleryPageAdapter(getCoreActivity(), getCoreFragment(), data, getHbCellViewId(), this);
            galleryAdapter.setPageItemClick(pageItemClickListener);
            if( galleryAdapter.getCount() > 0 ){
                // A non-empty gallery first resets its stored page to 0; when selectedPosition is
                // 0 or more, the key is overwritten with that value below.
                String sessionKey = "citgalleryposition_"+getCommonHbControlDetails().getControlIDText();
                getCoreFragment().getParametersHandler().setSessionValue(sessionKey,"0","0");
            }
            // setAdapter starts the slide show with the previous currentPagePosition, because
            // pageData and currentPagePosition are only updated on the following lines.
            setAdapter(galleryAdapter);
            pageData = data;
            currentPagePosition = selectedPosition;
            // With the default -1 the session key keeps 0 and no jump happens. A selectedPosition
            // of 2 smooth-scrolls to page 2 and stores "2".
            if( selectedPosition > -1 ) {
                this.setCurrentItem(selectedPosition, true);
                if( galleryAdapter.getCount() > 0 ) {
                    String sessionKey = "citgalleryposition_" + getCommonHbControlDetails().getControlIDText();
                    getCoreFragment().getParametersHandler().setSessionValue(sessionKey, selectedPosition + "", "0");
                }
            }
        } catch (Exception e) {
            LOGHB.e(TAG + " setData ", e.getMessage());
        }
    }

    //**  override and setData as String data
    @Override
    public void setData(String data) {
    }

    public void setPageItemClick(IPagerItemClickListner pageItemClicklistener){
        // Also pushed into an existing adapter, because the adapter keeps its own reference;
        // adapters built later by setData receive it too.
        this.pageItemClickListener = pageItemClicklistener;
        if( galleryAdapter != null ){
            galleryAdapter.setPageItemClick(this.pageItemClickListener);
        }
    }

    public void setSelectViewByKey(String keyName) {
    }

    public void setSelectView(int selectPostion) {
    }

    public ConfigTags.HBVIEWPAGER_ANIMATIONS getAnimationOnPageTransform() {
        return animationOnPageTransform;
    }

    public void setAnimationOnPageTransform(ConfigTags.HBVIEWPAGER_ANIMATIONS animationOnPageTransform) {
        this.animationOnPageTransform = animationOnPageTransform;
    }

    public void setCacheEnabled(boolean isCacheEnabled) {

    }
    //** when set the selection using swipe keys
    @Override
    public void setSelectionNavigation(boolean moveForward) {
        // Moves one page forward or back from the displayed item. A target below 0, such as moving
        // back from page 0, is ignored.
        int newPosition = (moveForward) ? getCurrentItem() + 1 : getCurrentItem() - 1;
       if ((newPosition <= -1) || (newPosition > getBaseAdapter().getCount())) {
           return;
       }
        setCurrentItem(newPosition);
    }

    public void setSwipeable(boolean isSwipeEnable) {
    }

    @Override
    public void setSearchBar(CITSearchBar searchBar) {
    }

    @Override
    public void onSearchTextChanged() {
    }

    /**
     * Reads the collection data and returns corresponding string.
     * @return -The String object.
     */
    @Override
    public String getData() {
        // Reports the page count as text, for example "4" for four items, and an empty string when
        // there is no data.
        if ((pageData != null) && !pageData.isEmpty()) {
            return String.valueOf(this.pageData.size());
        }
        return "";
    }

    /**
     * Gets an object from adapter associated with the listview.
     * @param position
     *            - Data type is int.
     * @return - instance of Object.
     */
    @Override
    public Object getItem(int position) {
        // Reads from the adapter's own list, not from pageData; position must lie within that
        // list.
        if (getHBAdapter() != null && getHBAdapter().getListViewData() != null) {
            return getHBAdapter().getListViewData().get(position);
        }
        return null;
    }

    @Override
    public Object getControlObject() {
        return HBViewPager.this;
    }

    public String getHbMultipleSelectionSessionKey() {
        return "";
    }

    @Override
    public int getSelectedRowItemPosition() {
        // Returns the last tapped page or the value given to setSelectedPosition, which need not
        // be the displayed page.
        return selectedPosition;
    }

    @Override
    public String getJSONData() {
        return "";
    }
    public String getMultiSelectionKeysJSON() {
        return "";
    }
    //**  return resource id of the captionView provided by user
    public int getHbCaptionViewResourceId() {
        return hbCaptionViewResourceId;
    }

    @Override
    public void setSelectedRowItemPosition(int position) {
        this.selectedPosition = position;
    }
    public void setHbCaptionViewResourceId(int hbCaptionViewResourceId) {
        this.hbCaptionViewResourceId = hbCaptionViewResourceId;
    }
    public void addNavigationButton(HBButton navButton) {
        // Null buttons are ignored, but the state refresh still runs so the existing buttons match
        // the current page.
        if (navButton != null) {
            navigationButtons.add(navButton);
        }
        changeNavigationState();
    }
    /**
     * Buttons are told apart only by isForwardNavButton; every other button is treated as a back
     * button.
     */
    public ArrayList<HBButton> navigationButtons = new ArrayList<>();
    public void changeNavigationState() {//** Disable navigation buttons on the first and last page
        // With a single page, page 0 is both first and last, so back buttons are disabled by the
        // first test and forward buttons by the second. With 3 pages, on page 1 every button is
        // enabled.
        if((this.galleryAdapter != null) && (navigationButtons.size() > 0)) {
            int currentPage = getCurrentItem();
            int totalPages = galleryAdapter.getCount();
            for (HBButton navButton : navigationButtons) {
                if ((currentPage == 0) && !navButton.isForwardNavButton()) {
                    navButton.setEnabled(false);
                } else if ((currentPage == (totalPages - 1)) && navButton.isForwardNavButton()) {
                    navButton.setEnabled(false);
                } else {
                    navButton.setEnabled(true);
                }
            }
        }
    }
    //** Do control properties changes on list on cell selection.
    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, Object propertyValue) {
        // propertyValue must fit the case: a list for RELOAD_VIEW, and a string for the other
        // cases that read it. A value of the wrong type throws ClassCastException.
        switch (propertyType) {
            case RELOAD_VIEW:{
                controlCommonUtils.reloadView(this,(ArrayList<Object>) propertyValue);
                break;
            }
            case GALLERY_SLIDESHOW_TIME_INTERVAL:{
                try {
                    // The value is in seconds and is parsed with the default locale. With an
                    // English locale, "5" gives 5000 ms and "2.5" gives 2000, because intValue
                    // drops the fraction. A running timer picks up the change at its next repost.
                    this.setSlideShowIntervalInMillis(((NumberFormat.getInstance(Locale.getDefault())).parse((String) propertyValue)).intValue() * 1000);
                } catch (ParseException e) {
                    LOGHB.e(TAG, "" + e.getMessage());
                }
                break;
            }
            case GALLERY_SLIDESHOW_START:{
                // Restarts from currentPagePosition; with slide show off, this only moves to that
                // page.
                this.startSlideShow();
                break;
            }
            case VIEWPAGER_NEXT:{
                PagerAdapter pagerAdapter = this.getAdapter();
                // Uses the tracked currentPagePosition rather than getCurrentItem. With 4 pages it
                // advances from 0, 1 or 2 and does nothing on 3.
                int totalPages = pagerAdapter.getCount();
                int currentPage = getCurrentPagePosition();
                if(currentPage >=0 && currentPage <(totalPages-1)) {
                    if( totalPages > 1) {
                        this.setCurrentItem(currentPage + 1,true);
                    }
                }
                break;
            }
            case VIEWPAGER_PREVIOUS:{
                PagerAdapter pagerAdapter = this.getAdapter();
                int totalPages = pagerAdapter.getCount();
                int currentPage = getCurrentPagePosition();
                // Steps back only from page 1 or later.
                if(currentPage >0 ) {
                    if( totalPages > 1) {
                        this.setCurrentItem(currentPage - 1, true);
                    }
                }
                break;
            }
            case HBDATA:
                // Updates the control details only; getKeyNameToData keeps returning the value
                // copied at construction.
                getCommonHbControlDetails().setHbData((String) propertyValue);
                break;
            case CURRENT_PAGE:
            case SELECTED:
            case SCROLL_TO_INDEX:{
                // The value must be a decimal integer string such as "3". It is saved to the
                // gallery session key first and then parsed with Integer.parseInt, which throws
                // for anything else.
                if( getCoreActivity() != null ){//** set Page Index to session
                    String sessionKey = "citgalleryposition_" + getCommonHbControlDetails().getControlIDText();
                    CITCoreActivity.saveSessionValue(getCoreActivity(), sessionKey, (String)propertyValue, true);
                }
                this.setCurrentItem( Integer.parseInt((String) propertyValue),true);
                break;
            }
            default:
                // Every other property is passed to the shared control helper as a string.
                controlCommonUtils.changeObjectProperty(propertyType, (String) propertyValue);
                break;
        }
    }

    @Override
    public void handleApiResponse(Object apiResponse, ConfigTags.CONTROL_EVENTS controlEvent, String controlId) {
        try {
            // Row selection events carry no page data and are ignored; every other event replaces
            // the pages.
            if (controlEvent != ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW) {
                apiResponseData = apiResponse;
                ArrayList<Object> data = (ArrayList<Object>) apiResponse;
                // An unsuccessful response shows the no-records view and loads an empty list, so
                // the old pages are replaced with none rather than kept.
                if (!HiddenConditionUtils.isSuccessResponse(data)) {
                    setEmptyView(true);
                    data = new ArrayList<>();
                } else {
                    setEmptyView(false);
                }
                // Passes this pager's own control ID as the source, so the ID comparison in
                // handleControlData treats the response as addressed to this pager.
                handleControlData(data, getCommonHbControlDetails().getControlIDText(), false, "");
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleApiResponse", e.getMessage());
        }
    }
    private void setEmptyView(boolean isDataEmpty) {
        // Resolves the no-records control on each call, preferring the view object it already
        // holds and otherwise finding the view by integer ID in the fragment view, then stores
        // that view back on the control. If the control is not found, the view cached in
        // noRecordsView from an earlier call is still toggled.
        if (!TextUtils.isEmpty(getHbNoRecordsViewId()) && getCoreFragment() != null) {
            CITControl noRecordsControl = getCoreFragment().findControlByID(getHbNoRecordsViewId());
            if (noRecordsControl != null) {
                noRecordsView = (View) noRecordsControl.getControlAsObject();
                if (noRecordsView == null) {
                    noRecordsView = getCoreFragment().getFragmentViewCIT().findViewById(noRecordsControl.getIntId());
                }
                noRecordsControl.setControlAsObject(noRecordsView);
            }
            if (noRecordsView != null) {
                // The view is VISIBLE for empty data and GONE otherwise, so it takes no layout
                // space; the fragment is then told the control changed.
                if (isDataEmpty) {
                    noRecordsView.setVisibility(View.VISIBLE);
                } else {
                    noRecordsView.setVisibility(View.GONE);
                }
                getCoreFragment().updateControlWidget(getHbNoRecordsViewId(), noRecordsControl);
            }
        }
    }

    @Override
    public void initCoreSetup(CITCoreActivity activity, CITCoreFragment coreFragment) {
        // Must run before setData, handleApiResponse, page taps and onAnimationCompleted, which
        // all dereference the stored fragment.
        this.coreActivity = activity;
        this.coreFragment = coreFragment;
        this.control = getCoreFragment().findControlByID(getCommonHbControlDetails().getControlIDText());
        // The indicator that hbPagerIndicator names follows this pager's pages.
        if (!CITActivity.isEmpty(getHbPagerIndicator()) && coreFragment.findViewByID(getHbPagerIndicator()) instanceof CirclePageIndicator) {
            setCirclePagerIndicator((CirclePageIndicator) coreFragment.findViewByID(getHbPagerIndicator()));
        }
    }

    @Override
    public void applyTheme(ColorStateList textColor, StateListDrawable bgColorDrawable, String themeKey, String key, String borderThemeKey) {
        // Theming is handled entirely by the shared control helper.
        controlCommonUtils.applyTheme(textColor, bgColorDrawable, themeKey, key, borderThemeKey);
    }

    @Override
    public void handleControlData(Object apiResponse, String controlID, boolean isImmediateUpdate, String themeKey) {
        String controlIDText = getCommonHbControlDetails().getControlIDText();
        //** check for control level
        if (( CITActivity.isEmpty(controlIDText)) || (controlIDText.equalsIgnoreCase(controlID))) {
            loadData(apiResponse);
        } else if (!HiddenConditionUtils.isControlLoadEventConfigured(controlIDText, getCoreFragment())) {
            loadData(apiResponse);
        }
    }

    public void onAnimationCompleted(){
        // Needs both coreFragment and galleryAdapter; reports the current page's input parameters
        // to the fragment.
        CITControl control = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
        ArrayList<Object> controlInputParams = galleryAdapter.getCurrentItemInputParams();
        coreFragment.onAnimationComplete(control,controlInputParams);
    }

    public void callSetEventsControls() {
        try {
            // Initialises each non-null row control of the adapter with the current page's input
            // parameters. Null entries are skipped, and any failure stops the loop and is printed.
            ArrayList<Object> inputParameters = galleryAdapter.getCurrentItemInputParams();
            int length = galleryAdapter.getListRowControlsDetails().size();
            for (int index = 0; index < length; index++) {
                CITControl control = galleryAdapter.getListRowControlsDetails().get(index);
                if (control != null) {
                    coreFragment.initTableCellControl(control, inputParameters);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadData(Object apiResponse) {
        // Anything that is not an ArrayList after the optional key extraction becomes an empty
        // list, so setData always receives a non-null list. For example, a map response with no
        // data source key yields an empty gallery.
        if (!CITActivity.isEmpty(getKeyToDataSource())) {
            CommonUtils commonUtils = new CommonUtils();
            apiResponse = commonUtils.getChildMapData(apiResponse, getKeyToDataSource(), ArrayList.class);
        }
        ArrayList<Object> pageCollection = new ArrayList<>();
        if (ArrayList.class.isInstance(apiResponse)) {
            pageCollection = (ArrayList<Object>) apiResponse;
        }
        setData(pageCollection);
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    @Override
    public View getControlFromPosition(int position, String tag) {
        return null;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public boolean isBorderColorThemeEnable() {
        return (getCommonHbControlDetails().isEnableBorderColorTheme()) || false;
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        return (getCommonHbControlDetails().isEnableBackgroundColorTheme()) || false;
    }

    @Override
    public boolean isTextColorThemeEnable() {
        return false;
    }

    @Override
    public String getKeyNameToData() {
        // Returns the value copied from the control details at construction.
        return hbData;
    }

    public ConfigTags.SOURCE_TYPE getSourceType() {
        return sourceType;
    }

    public void setSourceType(ConfigTags.SOURCE_TYPE sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getKeyToDataSource() {
        return keyToDataSource;
    }

    public void setDataFileName(String hbDataSourceKey) {
        keyToDataSource = hbDataSourceKey;
    }

    public String getKeyNameToDataSource() {//** return key for collection for key-value pair
        return null;
    }

    public CITListView.ListSelectionType getListSelectionType(){
        return null;
    }

    public String getListSelectionViewId() {
        return null;
    }

    public String getListSelectionViewKey() {
        return null;
    }

    @Override
    public int getViewPositionFromList(View view) {
        // Ignores the view and returns the tracked page position.
        return currentPagePosition;
    }
    public ArrayList<Object> getSelectedInputData(int index){
        //** Initialize nodes with provided arrayList
        ArrayList<Object> nodes = new ArrayList<>();
        // Wraps the item at index in a one-element list, or returns an empty list when there is no
        // data; when data exists, index must lie within range.
        if ((pageData != null) && (pageData.size() > 0)) {
            nodes.add(pageData.get(index));
        }
        return nodes;
    }

    public HBGalleryPageAdapter getHBAdapter() {
        return galleryAdapter;
    }

    public String getHbDetailData() {
        return hbDetailData;
    }

    public void setHbDetailData(String hbDetailData) {
        this.hbDetailData = hbDetailData;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData(){
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData){
        this.mapData = mapData;
    }

    //** get pager data
    @Override
    public ArrayList<Object> getListCollectionData() {
        return pageData;
    }

    @Override
    public void setValueToListData(String key, String keyValue, String value, int index, View view){
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener){
        super.setOnPageChangeListener(listener);
    }
    //** set on swipe listener
    public void setOnSwipeListener(OnViewPagerSwipeListener swipeListener){
        this.swipeListener = swipeListener;
    }
    private void setPageState(int position){
        // The position is written only into the first item, which must be a LinkedHashMap, so the
        // state lives in the data and is lost when new data is loaded. pageData must not be null.
        if(pageData.size() > 0) {
            LinkedHashMap<String, Object> mapData = (LinkedHashMap<String, Object>) pageData.get(0);
            mapData.put(KEY_POSITION, position);
        }
    }
    private int getPageState(){
        // Reads the stored position back, returning 0 when the list is empty or no position was
        // stored.
        if(pageData.size() > 0) {
            LinkedHashMap<String, Object> mapData = (LinkedHashMap<String, Object>) pageData.get(0);
            if (mapData.containsKey(KEY_POSITION)) {
                return (int) mapData.get(KEY_POSITION);
            }
        }
        return 0;
    }
    /**
     * method to set page state.
     * @param page
     */
    public static void updatePageState(HBViewPager pager, int page) {
        // Static entry point used by the page change listener to store the selected page in the
        // pager's data.
        pager.setPageState(page);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Takes effect at the next setData call, which jumps to this page and stores it in the
        // session.
        this.selectedPosition = selectedPosition;
    }
    public void setRowControlDetails(ControlDetails rowControlDetails) {
        this.rowControlDetails = rowControlDetails;
    }
    public ControlDetails getRowControlDetails() {
        return rowControlDetails;
    }
    /**
     * Listener for page change.
     */
    public void setPagechangeListner(IPageChangeCallBack listener) {
        pageChangeCallBack = listener;
    }
    public IPageChangeCallBack getPagechangeListner() {
        return pageChangeCallBack;
    }
    //**setListItemControlListner of ViewPager
    public void setListItemControlListner(IListItemControlCallback itemControlListener) {
        this.listItemControlListener = itemControlListener;
    }
    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }
    //** Detect when the view pager load into screen
    public void setOnPagerItemLoadListner(IViewPagerLoadEvent pagerLoadItemView) {
        this.pagerLoadItemViewEvent = pagerLoadItemView;
    }
    public IViewPagerLoadEvent getPagerLoadItemViewEvent() {
        return pagerLoadItemViewEvent;
    }
    public String getHbPagerIndicator() {
        return hbPagerIndicator;
    }
    public void setHbPagerIndicator(String hbPagerIndicator) {
        this.hbPagerIndicator = hbPagerIndicator;
    }

    public HBGalleryPageAdapter getBaseAdapter() {
        return galleryAdapter;
    }

    public CITCoreFragment getCITCoreFragment(){
        return coreFragment;
    }

    public CITControl getControl() {
        return control;
    }
}
