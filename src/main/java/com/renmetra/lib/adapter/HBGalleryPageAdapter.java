/*
 * Adapter for an HBViewPager gallery that builds one page per entry of data and keeps the control
 * descriptions of the row layout, and of an optional caption layout, bound to the widgets of the
 * page being shown. instantiateItem asks getView for a page view, wraps it in a FrameLayout tagged
 * "pager_frame" plus the position, and records it in pageViews; destroyItem removes both. getView
 * inflates the page, or in detail-cell mode a frame with a caption overlay, then binds every
 * control, fires load events and hands the page's data map to the views. Because the same
 * CITControl objects are rebound by every getView call, loadCurrentPage calls findAndAddControl to
 * point them back at the current page, and a tap on the detail image toggles that page's caption
 * overlay.
 */
package com.renmetra.lib.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.fragments.ResponseDataParsing;
import com.renmetra.lib.adapter.HBBaseAdapterHelper.ViewHolder;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.ControlDetails;
import com.renmetra.lib.uicontrols.HBFrameLayout;
import com.renmetra.lib.uicontrols.HBImageView;
import com.renmetra.lib.uicontrols.HBRelativeLayout;
import com.renmetra.lib.uicontrols.HBViewPager;
import com.renmetra.lib.uicontrols.HBViewPager.IPagerItemClickListner;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.utils.common.ConfigurationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * This class acts as an adapter for holding a collection of widgets as it would
 * for ControlGallery.
 */
public class HBGalleryPageAdapter extends PagerAdapter implements
        OnClickListener {
    /**
     * Used as the log tag when building a page fails in instantiateItem.
     */
    public static final String className = HBGalleryPageAdapter.class
            .getName();
    public int rowLayoutId;
    /**
     * One entry per page, read as a LinkedHashMap<String, Object> of that page's values; a null
     * list gives zero pages.
     */
    public ArrayList<Object> data;
    /**
     * Control descriptions generated from the row layout; their widget references are overwritten
     * by every getView and findAndAddControls call, so they point at whichever page was bound
     * last.
     */
    public ControlDetails rowDetails;
    public CITCoreActivity activity;
    public HBViewPager viewPager;
    public CITCoreFragment fragment;
    public String controlId;
    /**
     * True only when the row layout name equals "hbimageView_detail_cell" ignoring case;
     * detailImageId is resolved only in that mode and otherwise stays 0.
     */
    public boolean detailCellMode;
    public int detailImageId;
    /**
     * Reassigned by every createItemView call, so it holds the caption of the most recently
     * created page, which getView fills right after creating it.
     */
    public View captionView;
    /**
     * Generated once, from the first caption view created, and then rebound to each page's
     * widgets.
     */
    public ControlDetails captionDetails;
    /**
     * Keyed by page position; filled by instantiateItem and cleared by destroyItem, so only pages
     * the pager still holds can be rebound.
     */
    public LinkedHashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();
    public View selectedView;
    public boolean initialized;
    public IPagerItemClickListner pageItemClickListener;
    /**
     * Attached to the detail image of each page in getView, which tags that image with its
     * position. A tap on the image of page 3 looks up the frame tagged "pager_frame3" and flips
     * its caption frame between GONE and VISIBLE.
     */
    public PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (view != null) {
                // The lookup runs over the whole pager, because the tapped view only carries the
                // position, not a reference to its frame.
                View v= getHbviewPager().findViewWithTag("pager_frame" + view.getTag());
                if (v != null) {
                    FrameLayout f = (FrameLayout) v.findViewById(CITResourceUtils.getIdFromName(activity.getContextCIT(),"captionview_main_frame_show_hide"));
                    if (f != null){
                        int currentVisibility = f.getVisibility();
                        // Any state other than GONE, including INVISIBLE, is switched to GONE.
                        if (currentVisibility == View.GONE){

                            f.setVisibility(View.VISIBLE);

                        }else {
                            f.setVisibility(View.GONE);

                        }
                    }}

            }

        }
    };

    /**
     * constructor for the Adapter Class
     *
     * @param activity   CITCoreActivity object
     * @param fragment   CITCoreFragment object
     * @param resources  list of images forms the response.
     * @param controlId1 name of the row layout
     * @throws Exception
     */
    public HBGalleryPageAdapter(final CITCoreActivity activity,
                                final CITCoreFragment fragment,
                                final ArrayList<Object> resources, String controlId1,
                                HBViewPager viewPager) throws Exception {
        // An empty layout name and a name that resolves to resource id 0 both abort construction
        // with the same exception.
        if (TextUtils.isEmpty(controlId1)) {
            throw new Exception(
                    "Listview row layout is not specified in ListView(TableView)");
        }
        rowLayoutId = CITResourceUtils.getlayoutIdFromName(
                activity.getContextCIT(), controlId1);
        if (rowLayoutId == 0) {
            throw new Exception(
                    "Listview row layout is not specified in ListView(TableView)");
        }
        // The comparison ignores case, so "HBImageView_Detail_Cell" also turns on detail-cell
        // mode.
        detailCellMode = "hbimageView_detail_cell".equalsIgnoreCase(controlId1);
        if (detailCellMode) {
            detailImageId = CITResourceUtils.getIdFromName(activity.getContextCIT(),"hbimageView_detailView_cell_image");
        }
        this.activity = activity;
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.data = resources;

        // controlId stays null when the fragment has no control for the pager's id, and it is then
        // passed as null to generateCITControl here and in createItemView.
        CITControl hbcontrol = fragment.findControlByID(viewPager.getCommonHbControlDetails().getControlIDText());
        if (hbcontrol != null) {
            this.controlId = hbcontrol.getStrIdText();
        }

        rowDetails = fragment.getGeneratorHelper().generateCITControl(
                controlId1, null, false, controlId);

        // Runs only when the pager has both detail data and a caption layout. It reads the
        // "my_response_data" argument, takes its first entry as a map and, when that map has
        // "data" and a configuration name, builds ConfigurationUtils for "config/" plus that name.
        if (!TextUtils.isEmpty(this.viewPager.getHbDetailData())
                && this.viewPager.getHbCaptionViewResourceId() != 0) {
            Bundle bundle = this.fragment.getArguments();
            if (bundle.containsKey("my_response_data")) {
                Serializable localSerializable = bundle.getSerializable("my_response_data");
                ResponseDataParsing responseDataParsing = (ResponseDataParsing) localSerializable;
                ArrayList<Object> objects = (ArrayList<Object>) responseDataParsing.getObj();
                if ((objects != null) && (!objects.isEmpty())) {
                    // The first entry must be a LinkedHashMap; any other type throws a
                    // ClassCastException out of the constructor.
                    LinkedHashMap map = (LinkedHashMap) objects.get(0);
                    if ((map != null) && (map.containsKey("data"))) {
                        ArrayList<Object> arrayList = (ArrayList<Object>) map.get("data");
                        if (map.containsKey("##configurationname##")) {
                            String configurationName = String.valueOf(map.get("##configurationname##"));
                            ConfigurationUtils configurationUtils = new ConfigurationUtils(this.activity, "config/" + configurationName, "");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        // The object is the FrameLayout that instantiateItem returned for this position.
        FrameLayout itemView = (FrameLayout) object;
        parent.removeView(itemView);
        // The int position is boxed to an Integer key, so this removes the map entry for that
        // page.
        pageViews.remove(position);
    }

    /**
     * Inflates the row layout and places the caption view at its bottom.
     */
    public final View createItemView(int resourceId) {
        // Inflating with a null root discards the layout's own root LayoutParams, so the view is
        // added below with MATCH_PARENT in both directions.
        View parentView = LayoutInflater.from(activity).inflate(resourceId, null);
        if (parentView != null) {
            FrameLayout f =new FrameLayout(activity);
            f.addView(parentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            captionView = LayoutInflater.from(activity).inflate(viewPager.getHbCaptionViewResourceId(), null);
            if (captionDetails == null) {
                captionDetails = fragment.getGeneratorHelper().generateCITControl(null, (ViewGroup) captionView, true, controlId);
            }
            HBFrameLayout f1l = new HBFrameLayout(activity);

            // This id is what onPhotoTap searches for inside the page frame to show or hide the
            // caption.
            f1l.setId(CITResourceUtils.getIdFromName(activity.getContextCIT(),"captionview_main_frame_show_hide"));
            // The same bottom-gravity, wrap-height params place the caption inside its frame and
            // then place that frame at the bottom of the page.
            FrameLayout.LayoutParams рlapm= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            рlapm.gravity = Gravity.BOTTOM;
            f1l.addView(captionView,рlapm);
            f.addView(f1l,рlapm);

            return f;
        }
        return parentView;
    }


    /**
     * finds all the controls in the list row and keeps a reference in the
     * control object
     *
     * @param rowView
     * @param position
     */
    public void findAndAddControls(View rowView, int position) {
        // Rebinds both the row controls and the caption controls to the widgets found in rowView
        // and records the page position on each control. The fragment is notified for each
        // control, unlike getView, which also runs setup and load events.
        for (int inti = 0, count = getListRowControlsDetails().size(); inti < count; inti++) {
            CITControl control = getListRowControlsDetails().get(inti);
            if (control != null) {
                control.setControlAsObject(ViewHolder.get(rowView,
                        control.getIntId()));
                control.setControlListrowPosition(position);
                getListRowControlsDetails().set(inti, control);
                fragment.updateControlWidget(control.getStrIdText(), control);
            }
        }
        if ((captionDetails != null)
                && (captionDetails.getListCITControls() != null)) {
            for (int inti = 0, count = captionDetails.getListCITControls()
                    .size(); inti < count; inti++) {
                CITControl control = captionDetails.getListCITControls().get(
                        inti);
                if (control != null) {
                    control.setControlAsObject(ViewHolder.get(rowView,
                            control.getIntId()));
                    control.setControlListrowPosition(position);
                    captionDetails.getListCITControls().set(inti, control);
                    fragment.updateControlWidget(control.getStrIdText(),
                            control);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }


    /**
     * Builds the input parameters for the current item.
     */
    public ArrayList<Object> getCurrentItemInputParams() {
        // Writes the current index into the page's own data map, for example "2" when the pager
        // shows item 2, so the stored entry keeps that key. The map is returned wrapped in a
        // one-element list.
        LinkedHashMap<String, Object> currentItemData = (LinkedHashMap<String, Object>) data.get(viewPager.getCurrentItem());
        if (currentItemData == null) {
            currentItemData = new LinkedHashMap<String, Object>();
        }
        currentItemData.put("cit_cell_load_getview_position", String.valueOf(viewPager.getCurrentItem()));
        final ArrayList<Object> inputParams = new ArrayList<Object>();
        inputParams.add(currentItemData);
        return inputParams;
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports POSITION_UNCHANGED, so pages that already exist are
        // kept when the data set changes.
        return super.getItemPosition(object);
    }

    /**
     * Gets the {@link CITControl} of the list row.Used for keeping a reference
     * of the widget in the control object.
     *
     * @return {@link ArrayList}
     */
    public ArrayList<CITControl> getListRowControlsDetails() {
        return rowDetails.getListCITControls();
    }

    /**
     * gets the list of data as forms the response data.
     *
     * @return
     */
    public ArrayList<Object> getListViewData() {
        return data;
    }

    /**
     * loads the view
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds or refills one page in four passes: bind the row controls, bind the caption
        // controls, fire load events, then hand the data map to the root and caption views.
        try {
            if (convertView == null) {
                // The caption overlay frame is built only in detail-cell mode and only when the
                // pager names a caption layout; otherwise the plain row layout is inflated.
                if (!detailCellMode || viewPager.getHbCaptionViewResourceId() == 0) {
                    // Passing the parent without attaching it lets the layout's root LayoutParams
                    // be applied, while instantiateItem adds the view itself.
                    convertView = activity.getInflater().inflate(rowLayoutId, parent, false);
                } else {
                    convertView = createItemView(rowLayoutId);
                }
            }
            if ((getListViewData() != null) && (!getListViewData().isEmpty())) {
                LinkedHashMap<String, Object> obj = (LinkedHashMap<String, Object>) getListViewData().get(position);
                if (obj == null) {
                    obj = new LinkedHashMap<String, Object>();
                }
                // Stores the position as a string in the page's data map, which load handlers
                // receive through inputParams.
                obj.put("cit_cell_load_getview_position", String.valueOf(position));

                // Only widgets that implement ICommonControlWork get core setup and the row
                // position, but the fragment is updated for every control found.
                for (int inti = 0, count = getListRowControlsDetails().size(); inti < count; inti++) {
                    CITControl control = getListRowControlsDetails().get(inti);
                    if (control != null) {
                        View ctrl = ViewHolder.get(convertView, control.getIntId());
                        control.setControlAsObject(ctrl);
                        if (ICommonControlWork.class.isInstance(ctrl)) {
                            ICommonControlWork commonControlWork = (ICommonControlWork) ctrl;
                            commonControlWork.initCoreSetup(activity, fragment);
                            // For controls of type id 129, the page root is cast to
                            // HBRelativeLayout; if the root is another type, the cast throws and
                            // the outer catch ends binding for this page.
                            if (control.getIntControlTypeId() == 129) {
                                HBRelativeLayout parentBackButton = (HBRelativeLayout) convertView;
                                parentBackButton.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

                            }
                            control.setControlListrowPosition(position);
                            getListRowControlsDetails().set(inti, control);
                        }
                        fragment.updateControlWidget(control.getStrIdText(), control);
                    }
                }
                if ((captionDetails != null)
                        && (captionDetails.getListCITControls() != null)) {
                    for (int inti = 0, count = captionDetails.getListCITControls().size(); inti < count; inti++) {
                        CITControl control = captionDetails.getListCITControls().get(
                                inti);
                        if (control != null) {
                            View ctrl = ViewHolder.get(convertView,
                                    control.getIntId());
                            control.setControlAsObject(ctrl);
                            if (ICommonControlWork.class.isInstance(ctrl)) {
                                ICommonControlWork commonControlWork = (ICommonControlWork) ctrl;
                                commonControlWork.initCoreSetup(activity, fragment);
                                if (control.getIntControlTypeId() == 129) {
                                    HBRelativeLayout parentBackButton = (HBRelativeLayout) convertView;
                                    parentBackButton.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

                                }
                                control.setControlListrowPosition(position);
                                captionDetails.getListCITControls().set(inti, control);
                            }
                            fragment.updateControlWidget(control.getStrIdText(), control);
                        }
                    }
                }
                // A one-element list holding this page's map, shared by every load event of the
                // page.
                ArrayList<Object> inputParams = new ArrayList<Object>();
                inputParams.add(obj);

                // Load events run only after both binding passes, so handlers see widgets from
                // this page.
                for (int inti = 0, count = getListRowControlsDetails().size(); inti < count; inti++) {
                    CITControl control = getListRowControlsDetails().get(inti);
                    if (control != null) {
                        View ctrl = (View) control.getControlAsObject();
                        // Outside detail-cell mode every control is handled here. In that mode,
                        // the detail image skips its load event and instead shows the value stored
                        // under the key named by the pager's detail data. For example, a detail
                        // data of "imageUrl" shows obj.get("imageUrl").
                        if (!detailCellMode || ctrl.getId() != detailImageId) {
                             if (HiddenConditionUtils.isControlHaveLoadEvent(control.getIntControlTypeId())) {
                                fragment.onLoad(control.getStrIdText(), control.getIntId(), inputParams);
                            }
                        } else {
                            if (HBImageView.class.isInstance(ctrl)) {
                                HBImageView hbImageView = (HBImageView) ctrl;
                                String hbData = this.viewPager.getHbDetailData();
                                hbImageView.getCommonHbControlDetails().setHbData(hbData);
                                control.setStrHbData(hbData);
                                try {
                                    if (obj.containsKey(hbData)) {
                                        // A non-string value throws a ClassCastException, which is
                                        // caught here, so the rest of the page still loads.
                                        String hbValue = (String) obj.get(hbData);
                                        hbImageView.setData(hbValue);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The detail image is tagged with its position so onPhotoTap can find the
                        // page frame. Its PhotoViewAttacher exists once setData above has run with
                        // zoom on.
                        if (detailCellMode && viewPager.getHbCaptionViewResourceId() != 0
                                && "hbimageView_detailView_cell_image".equalsIgnoreCase(control.getStrIdText())
                                && ((control.getControlAsObject() != null) && (HBImageView.class.isInstance(control.getControlAsObject())))) {
                                HBImageView detailImageView = (HBImageView) control.getControlAsObject();
                                // Tagged with an Integer, which onPhotoTap turns back into the
                                // frame tag by string concatenation.
                                detailImageView.setTag(Integer.valueOf(position));
                                detailImageView.getPhotoViewAttacher().setOnPhotoTapListener(photoTapListener);
                                detailImageView.getPhotoViewAttacher().update();
                        }
                    }
                }

                // Caption controls get load events with the same inputParams, after all row
                // controls.
                if ((captionDetails != null) && (captionDetails.getListCITControls() != null)) {
                    for (int i = 0, count = captionDetails.getListCITControls().size(); i < count; i++) {
                        CITControl control = captionDetails.getListCITControls().get(i);
                        if (control != null) {
                            View ctrl = (View) control.getControlAsObject();
                            if (HiddenConditionUtils.isControlHaveLoadEvent(control.getIntControlTypeId())) {
                                 fragment.onLoad(control.getStrIdText(), control.getIntId(), inputParams);
                            }
                        }
                    }
                }
                // The root and caption views receive the whole page map through their own
                // handleControlData.
                if (convertView instanceof ICommonControlWork) {
                    ICommonControlWork commonControlWork = (ICommonControlWork) convertView;
                    commonControlWork.handleControlData(obj, commonControlWork.getCommonHbControlDetails().getControlIDText(), true, "");
                }
                if ((captionView != null) && ((captionView instanceof ICommonControlWork))) {
                    ICommonControlWork commonControlWork = (ICommonControlWork) captionView;
                    commonControlWork.handleControlData(obj, commonControlWork.getCommonHbControlDetails().getControlIDText(), true, "");
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the page is returned with whatever was bound so
            // far.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void finishUpdate(View container) {
    }

    public HBViewPager getHbviewPager() {
        return viewPager;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public boolean isInitialized() {
        return true;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setPageItemClick(IPagerItemClickListner pageItemClickListener) {
        this.pageItemClickListener = pageItemClickListener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager passes the FrameLayout of the page it treats as current.
        selectedView = (View) object;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Does nothing for positions whose pages have already been destroyed.
     */
    public void findAndAddControl(int position) {
        if (this.pageViews.containsKey(position)) {
            findAndAddControls(this.pageViews.get(position), position);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Each page frame gets the same resource id, so pages are told apart by their
        // "pager_frame" tag, not by id.
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setId(CITResourceUtils.getIdFromName(activity.getContextCIT(),"cit_gallery_parentView"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            frameLayout.setLayoutParams(params);
            final View itemView = getView(position, null, container);
            pageViews.put(position, itemView);
            frameLayout.addView(itemView);
            // Blocking descendant focus lets the frame itself receive focus and clicks for the
            // whole page.
            frameLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // A registered page listener gets the position and page view; otherwise clicks go to
            // this adapter's onClick, which does nothing.
            if (pageItemClickListener != null) {
                frameLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        pageItemClickListener.onPageItemClick(position, itemView);
                    }
                });
            } else {
                frameLayout.setOnClickListener(this);
            }
            // This tag is the key onPhotoTap uses to find the page again.
            frameLayout.setTag("pager_frame" + position);
            container.addView(frameLayout);
            // A click on the page view reports this page's position but takes its input params
            // from the pager's current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.getCoreFragment().onTableSelectRow(viewPager.getControl(), viewPager.getId(), viewPager, position, v,
                            HBGalleryPageAdapter.this.getCurrentItemInputParams());
                }
            });
        } catch (Exception e) {
            LOGHB.e(className, e.getMessage());
        } finally {
            // Runs even after a failure. With current item 0 on a five-page pager, position 0 does
            // not match, but position 1 does and loads page 0. When the current item is the last
            // page (current + 1 == count), every instantiation matches.
            if ((viewPager.getCurrentItem() + 1 == position) || (viewPager.getCurrentItem() - 1 == position) || (viewPager.getCurrentItem() + 1 == getCount())) {
                loadCurrentPage();
                initialized = true;
            }
        }


        return frameLayout;
    }

    public void loadCurrentPage() {
        if (viewPager.getCITCoreFragment() != null) {
            // Saves the current index, for example "3" under "citgalleryposition_" plus the
            // pager's control id, in the session.
            String key = "citgalleryposition_" + viewPager.getCommonHbControlDetails().getControlIDText();
            String value = viewPager.getCurrentItem() + "";
            CITCoreActivity.saveSessionValue(viewPager.getCoreActivity(), key, value, true);
        }
        // Rebinding comes before the event and animation calls, so they run with the controls
        // pointing at the current page's widgets.
        findAndAddControl(viewPager.getCurrentItem());
        viewPager.callSetEventsControls();
        viewPager.onAnimationCompleted();
    }
}
