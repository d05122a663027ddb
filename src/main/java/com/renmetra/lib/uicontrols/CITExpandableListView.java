/*
 * Shows rows of key-value maps as a list grouped into collapsible sections, built on a
 * RecyclerView that CITExpandableListViewAdapter drives, with optional pull-to-refresh, paged
 * loading, a fast scroller, search filtering and row selection output. The constructor reads XML
 * attributes, mostly into raw *Attr strings. initCoreSetup needs the activity and fragment and
 * must run before any data arrives; it builds the child views and resolves those strings.
 * Responses enter through handleApiResponse or handleControlData, pass through refreshListData or
 * appendPagedData into setData or updateListData, and end in rebuildSections, which turns listData
 * into displayRows for the adapter. originalData keeps the unfiltered rows so a search can filter
 * again, listData holds the filtered rows, and displayRows holds section header maps, the rows of
 * the expanded section and string markers for header, footer, paging and empty rows.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.picker.MapComparator;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.widgets.citexpandablelistview.CITExpandableListViewAdapter;
import com.teldavo.widgets.citexpandablelistview.CurlAnimator;
import com.teldavo.widgets.citexpandablelistview.FadeInAnimator;
import com.teldavo.widgets.citexpandablelistview.FanAnimator;
import com.teldavo.widgets.citexpandablelistview.FlipAnimator;
import com.teldavo.widgets.citexpandablelistview.HelixAnimator;
import com.teldavo.widgets.citexpandablelistview.TiltAnimator;
import com.teldavo.widgets.citexpandablelistview.WaveAnimator;
import com.teldavo.widgets.citlistview.CITListItemDecorator;
import com.teldavo.widgets.citlistview.IListItemClickListener;
import com.teldavo.widgets.citlistview.RecyclerViewFastScroller;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.PixelUtil;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields ending in Attr hold attribute values as read in the constructor. They are turned into
 * colors, drawable ids and trimmed view names only in initCoreSetup, because that lookup goes
 * through the context of coreActivity.
 */
public class CITExpandableListView extends RelativeLayout implements
        IListCollectionControlWork, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag prefix passed to LOGHB.e by updateListData, handleApiResponse and appendPagedData.
     */
    public static final String logTag = CITExpandableListView.class.getName();
    /**
     * Set by setPageTokenID when a page token id is configured. It decides whether
     * updatePageTypeRow adds or removes the "page_tye" row, and whether updateListData appends a
     * page whose success tag is "0".
     */
    public boolean loadMoreEnabled;
    public String changeTablePropertySortingKey;
    public boolean sortingOrderAscending;
    public String multipleSelectionSessionKey;
    public String swipeDeleteEnableKey;
    /**
     * Built in initCoreSetup by splitting the comma-separated hbMultipleSelectionKeys value. Its
     * size picks the output form in getSelectedOutputData: JSON objects for two or more keys, a
     * comma-joined string for one key.
     */
    public ArrayList<String> multipleSelectionKeys;
    public String headerViewKeyToDataSource;
    public String footerViewKeyToDataSource;
    public int layoutId;
    public String cellViewId;
    public int animationType;
    public String noRecordsViewName;
    public long animationDuration;
    public String headerViewName;
    public String deleteConfirmationTitle;
    public boolean attrIsMultipleExpandable;
    /**
     * Raw object from the latest handleApiResponse call. rebuildSections passes it to
     * setEmptyViewData when there are no rows to section and an empty view exists.
     */
    public Object lastResponseData;
    public String footerViewName;
    /**
     * Fetched in initCoreSetup for this control's id. It is exposed through
     * getCellWillLoadConfiguration.
     */
    public LinkedHashMap<String, Object> cellWillLoadConfiguration;
    public String pageTokenId;
    public String selectionViewKeyNameToData;
    public String dataSourceKey;
    public CITSearchBar searchBar;
    public String multipleSelectionKey;
    public String multipleSelectionViewId;
    public boolean sortingEnabled;
    public boolean sectionHeaderEnabled;
    public boolean dynamicHeight;
    public String sectionHeaderViewId;
    public boolean fixedHeader;
    public String sectionKey;
    public boolean sectionHeaderSingleCharacter;
    public boolean indexing;
    public int sectionBgImageResId;
    /**
     * In selection-view mode getSelectedOutputData returns an empty JSON array while this map is
     * null or empty, before it looks at any row.
     */
    public Map<String, Boolean> mSelection;
    public int sectionIndexHighlightedBarColor;
    public int sectionIndexBackgroundColor;
    public int sectionIndexTextColor;
    /**
     * Rows after search filtering. setData fills it in place when it already holds rows,
     * onSearchTextChanged replaces it, and updateListData appends to it. rebuildSections sorts and
     * regroups it in place, then hands it to the adapter as main data.
     */
    public List listData;
    public LinkedHashMap<String, Object> pickerData;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public RecyclerView listView;
    public String interactionButtonId;
    public RecyclerView.LayoutManager layoutManager;
    public int swipeHeight;
    public RecyclerViewFastScroller fastScroller;
    public Context citContext;
    public SwipeRefreshLayout swipeRefreshLayout;
    public int fastScrollerLayoutId;
    public int fastScrollerBubbleId;
    /**
     * Given to the SwipeRefreshLayout as its view id. The fast scroller's layout params align its
     * top to this id.
     */
    public int swipeLayoutId = 1001;
    public String singleSelectionViewId = null;
    public int oddRowBgColor = Color.WHITE;
    public int evenRowBgColor = Color.WHITE;
    /**
     * A value of -1 means no drawable. The setters below also reset to -1 when given null.
     */
    public int oddRowBgImageId = -1;
    public int evenRowBgImageId = -1;
    /**
     * Stops onLoadMore from sending a second page request while one is pending. setData and
     * appendPagedData set it back to false.
     */
    public boolean loadingMore = false;
    /**
     * Adapter position of the last clicked row, -1 before any click. setValueToListData falls back
     * to it when no anchor view gives a position.
     */
    public int selectedRowPosition = -1;
    public boolean fastScrolling = false;
    public View emptyView = null;
    /**
     * With the value 1 no divider decoration is added. Any other value makes initCoreSetup resolve
     * the divider dimensions and color and call setDecoration, and makes the inset setters redo
     * the decoration.
     */
    public int dividerStyle = 1;
    public int dividerHeightPx = 0;
    public int dividerInsetLeftPx = 0;
    public int dividerInsetRightPx = 0;
    public int dividerColor = 0;
    public boolean animationRequired = false;
    /**
     * Keys whose values live in the first row of a response, such as paging settings.
     * getFilteredData and updateListData copy these keys between the first rows of originalData,
     * listData and new pages.
     */
    public LinkedHashMap<String, Object> settingsKeyMap = new LinkedHashMap<String, Object>();
    /**
     * Maps the cell view name to its layout resource id. initCoreSetup adds the single entry at
     * its end.
     */
    public LinkedHashMap<String, Integer> cellIdMap = new LinkedHashMap<String, Integer>();
    /**
     * Unfiltered rows. getFilteredData and updateListData read index 0 as the settings row, so it
     * must hold a row whenever a search bar is set.
     */
    public ArrayList<Object> originalData = new ArrayList<>();
    /**
     * Stands in for the first row in the request that onLoadMore sends when listData is empty.
     */
    public LinkedHashMap<String, Object> emptyRowData = new LinkedHashMap<>();
    public HBControlCommonDetails controlCommonDetails;
    public final ControlCommonUtils controlCommonUtils;
    public CITExpandableListViewAdapter listAdapter;
    /**
     * Flattened rows the adapter shows: section header maps, the rows of the open section, and the
     * string markers "header_type", "footer_type", "page_tye" and "empty_type". rebuildSections
     * and setEmptyViewData rebuild it before each adapter update.
     */
    public ArrayList displayRows;
    public String highlightedBarColorAttr;
    public String sectionIndexBackgroundColorAttr;
    public String sectionIndexTextColorAttr;
    /**
     * Index of the section rebuildSections opens on load. The constructor's default of -1 matches
     * no section, so all start collapsed.
     */
    public int defaultOpenSectionIndex;
    public boolean alternateCellBgEnabled;
    public String oddRowBgImageAttr;
    public String evenRowBgImageAttr;
    public String oddRowBgColorAttr;
    public String evenRowBgColorAttr;
    public String pageLoadViewIdAttr;
    public String cellViewAttr;
    public String noRecordsViewAttr;
    public String pageTokenAttr;
    public String multipleSelectionKeysAttr;
    public String singleSelectionViewAttr;
    public String multipleSelectionViewAttr;
    public String loadMoreBackgroundColorAttr;
    public String sortingKeyAttr;
    public String sectionHeaderViewAttr;
    public String interactionButtonAttr;
    public String sectionHeadBgImageAttr;
    public String sectionHeadColorAttr;
    public String sectionKeyAttr;
    public boolean indexingAttr;
    public boolean fastScrollAttr;
    public String multipleSelectionSessionAttr;
    public String headerViewAttr;
    public String footerViewAttr;
    public String dividerAttr;
    public int dividerHeightResId;
    public int dividerInsetLeftResId;
    public int dividerInsetRightResId;
    /**
     * Read from hbAnimationDuration as a whole number with default 8. initCoreSetup converts it
     * from dp to pixels and uses it as the fast scroller's right margin.
     */
    public int animationDurationAttr;

    /**
     * The constructor uses ANIMATION_TYPE_CURL.ordinal(), which is 0, as the default
     * hbRowAnimationType value.
     */
    public enum AnimationType {
        ANIMATION_TYPE_CURL, ANIMATION_TYPE_FADE, ANIMATION_TYPE_FAN, ANIMATION_TYPE_FLIP, ANIMATION_TYPE_HELIX, ANIMATION_TYPE_TILT, ANIMATION_TYPE_WAVE
    }

    /**
     * Passing null attributes skips the attribute block of the next constructor, so those fields
     * keep their declared defaults.
     */
    public CITExpandableListView(Context context) {
        this(context, null);
    }

    public CITExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Common control details are read from the res-auto namespace. The resource entry name is
        // looked up only when the view has an id; otherwise an empty string is passed.
        HBControlCommonDetails details = controlCommonDetails = new AttributeHandler(context, attrs,
                "http://schemas.android.com/apk/res-auto")
                .getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 109);
        // Used later for reloadView, for property changes this class does not handle itself, and
        // for theming.
        controlCommonUtils = new ControlCommonUtils(context, this, 109, details);
        // The data source key is read first. refreshListData and appendPagedData use it to pull
        // the row array out of a response.
        setDataSourceKey(AttrHelper.getStringValue(context, AttrHelper.getAttribValue(attrs, "hbDataSourceKey")));
        // The adapter must exist before the attribute block, because several setters called there
        // forward their values to it.
        listAdapter = new CITExpandableListViewAdapter(this);
        listAdapter.setCommonControlDetails(controlCommonDetails);
        displayRows = new ArrayList<>();

        // Attribute values are stored as raw strings here. Colors, drawables and view names are
        // resolved in initCoreSetup, once a context from coreActivity is available.
        if (attrs != null) {
            highlightedBarColorAttr = AttrHelper.getAttribValue(attrs,
                    "setSectionIndexBarColor");
            sectionIndexBackgroundColorAttr = AttrHelper.getAttribValue(attrs,
                    "sectionIndexBackgroundColor");
            sectionIndexTextColorAttr = AttrHelper.getAttribValue(attrs, "setSectionIndexTextColor");
            defaultOpenSectionIndex = AttrHelper.getAttribValue(attrs,
                    "hbDefaultOpenSectionIndex", -1);

            String isMultiExpandable = AttrHelper.getAttribValue(attrs,
                    "isMultipleExpandable");
            // Matched without regard to case. Any other value, including a missing attribute,
            // turns multiple expansion off.
            if ("YES".equalsIgnoreCase(isMultiExpandable)) {
                setAttrIsMultipleExpandable(true);
            } else {
                setAttrIsMultipleExpandable(false);
            }

            alternateCellBgEnabled = AttrHelper.getAttribValue(attrs,
                    "isAlternateCellBG", false);
            oddRowBgImageAttr = AttrHelper.getAttribValue(attrs, "hbOddRowBgImage");
            evenRowBgImageAttr = AttrHelper.getAttribValue(attrs, "hbEvenRowBgImage");
            oddRowBgColorAttr = AttrHelper.getAttribValue(attrs, "hbOddRowBgColor");
            evenRowBgColorAttr = AttrHelper.getAttribValue(attrs, "hbEvenRowBgColor");
            pageLoadViewIdAttr = AttrHelper.getAttribValue(attrs, "hbPageLoadViewId");
            cellViewAttr = AttrHelper.getAttribValue(attrs, "hbCellViewId");
            noRecordsViewAttr = AttrHelper.getAttribValue(attrs, "hbNoRecordsViewId");
            pageTokenAttr = AttrHelper.getAttribValue(attrs, "hbPageTokenId");
            setInteractionNeedForPageLoad(AttrHelper.getAttribValue(attrs,
                    "isInteractionNeedForPageLoad", false));
            multipleSelectionKeysAttr = AttrHelper.getAttribValue(attrs,
                    "hbMultipleSelectionKeys");
            singleSelectionViewAttr = AttrHelper.getAttribValue(attrs, "hbSingleSeletionViewId");
            multipleSelectionViewAttr = AttrHelper.getAttribValue(attrs,
                    "hbMutipleSeletionViewId");
            loadMoreBackgroundColorAttr = AttrHelper.getAttribValue(attrs,
                    "setLoadMoreBackgroundColor");
            // The attribute is negated, so sorting is on unless isSortingNotRequired is true.
            setSortingEnable(!AttrHelper.getAttribValue(attrs, "isSortingNotRequired",
                    false));
            sortingKeyAttr = AttrHelper.getAttribValue(attrs, "hbSortingKey");
            setSectionHeader(AttrHelper.getAttribValue(attrs, "isSectionHeader", false));

            sectionHeaderViewAttr = AttrHelper.getAttribValue(attrs, "hbSectionHeaderViewId");
            interactionButtonAttr = AttrHelper.getAttribValue(attrs, "hbInteractionButtonId");
            setFixedHeader(AttrHelper.getAttribValue(attrs, "isFixedHeader", false));
            sectionHeadBgImageAttr = AttrHelper.getAttribValue(attrs,
                    "hbSectionalHeadBGImage");
            sectionHeadColorAttr = AttrHelper.getAttribValue(attrs, "hbSectionalHeadColor");
            sectionKeyAttr = AttrHelper.getAttribValue(attrs, "hbSectionKey");
            setSectionHeaderSingleCharacter(AttrHelper.getAttribValue(attrs,
                    "hbSectionHeadSingle", false));
            indexingAttr = AttrHelper.getAttribValue(attrs, "isIndexing", false);
            fastScrollAttr = AttrHelper.getAttribValue(attrs, "isFastScroll", false);

            multipleSelectionSessionAttr = AttrHelper.getAttribValue(attrs, "hbMultipleSelectionSessionKey");

            headerViewAttr = AttrHelper.getAttribValue(attrs, "hbHeaderViewId");
            footerViewAttr = AttrHelper.getAttribValue(attrs, "hbFooterViewId");

            dividerStyle = AttrHelper.getAttribValue(attrs, "dividerStyle", 1);
            // The divider color comes from the android namespace, while the insets use res-auto.
            // Missing resource attributes give 0, and initCoreSetup resolves each one only when it
            // is not 0 and dividerStyle is not 1.
            dividerAttr = AttrHelper.getAttribValue("http://schemas.android.com/apk/res/android", attrs, "divider");
            dividerHeightResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dividerHeight", 0);
            dividerInsetLeftResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "dividerInsetLeft", 0);
            dividerInsetRightResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "dividerInsetRight", 0);

            // The same attribute is read again as a float below. This whole-number value feeds
            // only the fast scroller margin in initCoreSetup.
            animationDurationAttr = AttrHelper.getAttribValue(attrs, "hbAnimationDuration", 8);
            setAnimationRequired(AttrHelper.getAttribValue(attrs, "isAnimationRequired", false));
            setAnimationType(AttrHelper.getAttribValue(attrs, "hbRowAnimationType", AnimationType.ANIMATION_TYPE_CURL.ordinal()));
            // Read as seconds with default 0. setAnimationDuration turns it into milliseconds, for
            // example 0.5 becomes 500.
            setAnimationDuration(AttrHelper.getAttribValue(attrs, "hbAnimationDuration", 0F));

            setHbDeleteConfirmationTitle(AttrHelper.getAttribValue(attrs, "hbDeleteConfirmationTitle"));
            setHbSwipeDeleteEnableKey(AttrHelper.getAttribValue(attrs, "hbSwipeDeleteEnableKey"));
            // Read straight from the AttributeSet in the res-auto namespace, with false when
            // absent.
            setDynamicHeight(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDynamicHeight", false));
        }
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public void setData(String aKey) {
    }

    /**
     * Only a non-empty list whose success tag is not "0" replaces the rows; any other input leaves
     * listData as it is. rebuildSections runs in every case, so an empty response shows the empty
     * view or bare header and footer rows. listView must exist, so this needs initCoreSetup first.
     */
    public void setData(ArrayList<Object> data) {
        if (data != null && !data.isEmpty() && !("0".equalsIgnoreCase(HiddenConditionUtils.getSuccessTagValue(data)))) {
            // With a cache size of 0, rows that scroll off go to the recycled pool and are bound
            // again when reused. Without this, cached rows could come back showing the previous
            // data.
            listView.setItemViewCacheSize(0);
            loadingMore = false;
            // originalData is filled before filtering, because getFilteredData reads its first row
            // as the settings row.
            originalData.clear();
            originalData.addAll(data);
            ArrayList<Object> copy = getFilteredData(data);
            // An existing non-empty list is cleared and refilled in place, so the reference the
            // adapter received through setMainData keeps seeing the current rows.
            if (listData == null)
                listData = new ArrayList<>(copy);
            else if (listData.size() == 0)
                listData = (List) copy.clone();
            else {
                listData.clear();
                listData.addAll(copy);
            }
        }
        rebuildSections();
    }

    @Override
    public ArrayList<Object> getListCollectionData() {
        // Returns the live list, not a copy. refreshListData clears it through this method.
        return (ArrayList<Object>) listData;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return null;
    }

    public void setMapData(LinkedHashMap<String, Object> aHashMapData) {
    }

    public String getNoRecordsViewId() {
        return noRecordsViewName;
    }

    @Override
    public void setSelectedRowItemPosition(int listItemPosition) {
        selectedRowPosition = listItemPosition;
    }

    @Override
    public int getSelectedRowItemPosition() {
        return selectedRowPosition;
    }

    public CITListView.ListSelectionType getListSelectionType() {
        return null;
    }

    public String getListSelectionViewId() {
        return null;
    }

    public String getListSelectionViewKey() {
        return null;
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().getHbData();
    }

    @Override
    public String getKeyToDataSource() {
        return dataSourceKey;
    }

    public String getDataSourceKey() {
        return dataSourceKey;
    }

    public CITExpandableListViewAdapter getListAdapter() {
        if (listAdapter == null)
            listAdapter = new CITExpandableListViewAdapter(this);

        return listAdapter;
    }

    @Override
    public void setSelectionNavigation(boolean aSelectionNavigation) {
    }

    public LinkedHashMap<String, Object> getPickerDataInList() {
        return this.pickerData;
    }

    public void setPickerDatainList(Object key) {
        pickerData = new LinkedHashMap<String, Object>();
        pickerData.put("cit_datasourcekey_pickername", key);
    }

    /**
     * Returns the adapter position of the row that contains the view, or -1 when the view is not
     * inside a row.
     */
    @Override
    public int getViewPositionFromList(View aView) {
        RecyclerView.ViewHolder vh = listView.findContainingViewHolder(aView);
        if (vh != null) {
            return vh.getAdapterPosition();
        }
        return -1;
    }

    public void setPositionForPickerInList(int aposition) {
    }

    public void setPositionForMultiSelectionPickerInList(int anIndex) {
    }

    /**
     * Writes value into a row map under node and under the data key of each control listed in
     * rowControls, then redraws that row. The row comes from the anchor view when listItemPosition
     * is neither 0 nor 1 and an anchor is given; otherwise it is the last clicked row. Nothing
     * happens when the position is -1 or the adapter has no data.
     */
    @Override
    public void setValueToListData(
            String node, String value, String rowControls, int listItemPosition, View anchorView1) {
        int nodeposition;
        if (listItemPosition != 1 && listItemPosition != 0 && anchorView1 != null) {
            nodeposition = getViewPositionFromList(anchorView1);
        } else {
            nodeposition = getSelectedRowItemPosition();
        }
        if (nodeposition != -1) {
            LinkedHashMap temp = null;
            if (listAdapter != null && listAdapter.getData() != null) {

                // Header and footer rows are string markers, so writes to them go to the header or
                // footer data instead, using the first element when that data is a list.
                if (listAdapter.getData().get(nodeposition) instanceof String && listAdapter.getData().get(nodeposition).toString().equalsIgnoreCase("header_type")) {
                    Object data = listAdapter.getHeaderViewData();
                    if (data instanceof ArrayList)
                        temp = (LinkedHashMap) ((ArrayList) data).get(0);
                    else if (data instanceof LinkedHashMap)
                        temp = (LinkedHashMap) data;
                } else if (listAdapter.getData().get(nodeposition) instanceof String && listAdapter.getData().get(nodeposition).toString().equalsIgnoreCase("footer_type")) {
                    Object data = listAdapter.footerViewData;
                    if (data instanceof ArrayList)
                        temp = (LinkedHashMap) ((ArrayList) data).get(0);
                    else if (data instanceof LinkedHashMap)
                        temp = (LinkedHashMap) data;
                } else
                    temp = (LinkedHashMap) listAdapter.getData().get(nodeposition);

                int itemPosition;
                if (!CITActivity.isEmpty(rowControls)) {
                    String controlsButton = rowControls;

                    // rowControls is a "|||"-separated list of control ids. A single id such as
                    // "btnA" gets the delimiter appended so it still splits, and any empty piece
                    // is skipped by the isEmpty check below.
                    final String DELIMITER = "|||";
                    if (!controlsButton.contains(DELIMITER)) {
                        controlsButton = controlsButton + DELIMITER;
                    }
                    String[] ele = StringUtils.split(DELIMITER, controlsButton, true);
                    if (ele.length > 0) {
                        int size = ele.length;
                        for (int j = 0; j < size; j++) {
                            String controlId = ele[j];
                            if (!TextUtils.isEmpty(controlId)) {
                                // Only controls found in the fragment that implement
                                // ICommonControlWork and have a data key receive the value.
                                CITControl rowControl = coreFragment.findControlByID(controlId);
                                if (rowControl != null) {
                                    if (ICommonControlWork.class.isInstance(rowControl.getControlAsObject())) {
                                        ICommonControlWork commonControlWork = (ICommonControlWork) rowControl
                                                .getControlAsObject();
                                        if (!CITActivity.isEmpty(commonControlWork.getKeyNameToData())) {
                                            temp.put(commonControlWork.getKeyNameToData(), value);
                                            // A row map that carries "position/of/item" also
                                            // mirrors the write into that index of listData, so
                                            // the value survives the next rebuild of displayRows.
                                            if (temp.containsKey("position/of/item")) {
                                                itemPosition = (Integer) temp.get("position/of/item");
                                                ((LinkedHashMap) getListCollectionData().get(itemPosition))
                                                        .put(commonControlWork.getKeyNameToData(), value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (!CITActivity.isEmpty(node)) {
                    temp.put(node, value);
                    if (temp.containsKey("position/of/item")) {
                        itemPosition = (Integer) temp.get("position/of/item");
                        ((LinkedHashMap) getListCollectionData().get(itemPosition)).put(node, value);
                    }
                }
                // Only the changed adapter row is rebound, not the whole list.
                listAdapter.notifyItemChanged(nodeposition);
            }
        }
    }

    public void setInitialLoad(boolean mInitialLoad) {
    }

    public void setSelectedPosition(int position) {
    }

    public void setSelectView(int selectID) {
    }

    public void setSelectViewByKey(String selectViewByKey) {
    }

    public void setChildControlRowItem(int aIndex) {
    }

    /**
     * Trims the name and forwards it to the adapter, which uses it as the cell layout name.
     */
    private void setCellViewID(String viewId) {
        this.cellViewId = viewId != null ? viewId.trim() : null;
        this.listAdapter.setCellViewName(cellViewId);
    }

    public boolean getAttrIsMultipleExpandable() {
        return attrIsMultipleExpandable;
    }

    public void setAttrIsMultipleExpandable(boolean attrIsMultipleExpandable) {
        this.attrIsMultipleExpandable = attrIsMultipleExpandable;
    }

    /**
     * Returns null for position -1, for a row that is not laid out (no view holder), or when the
     * id lookup throws.
     */
    @Override
    public View getControlFromPosition(int aPosition, String aControlName) {
        if (aPosition != -1) {
            try {
                RecyclerView.ViewHolder vh = listView.findViewHolderForAdapterPosition(aPosition);
                if (vh != null) {
                    int listControlId = CITResourceUtils.getControlIdFromName(coreActivity.getContextCIT(),
                            aControlName);
                    return vh.itemView.findViewById(listControlId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * RELOAD_VIEW, DISABLED, CELL_ID, BG_COLOR and HBDATA are handled here. Any other property
     * goes to controlCommonUtils, with its value cast to String.
     */
    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE aPropName, Object aPropValue) {

        switch (aPropName) {
            case RELOAD_VIEW: {
                controlCommonUtils.reloadView(this, null);
            }
            break;
            case DISABLED: {
                // The value must be a String. "0" in any case freezes list layout and disables the
                // fast scroller, and any other string undoes both.
                if(((String)aPropValue).equalsIgnoreCase("0")){
                    listView.setLayoutFrozen(true);
                    fastScroller.setDisabled(true);
                }
                else {
                    listView.setLayoutFrozen(false);
                    fastScroller.setDisabled(false);
                }
                break;
            }
            case CELL_ID: {
                String.valueOf(aPropValue);
            }
            break;
            // The color goes on this view, the list and the swipe layout, so no layer shows
            // through in a different color.
            case BG_COLOR: {
                int color = CITResourceUtils.getColorFromName(coreActivity.getContextCIT(),
                        (String) aPropValue);
                setBackgroundColor(color);
                listView.setBackgroundColor(color);
                swipeRefreshLayout.setBackgroundColor(color);
            }
            break;
            case HBDATA: {
                getCommonHbControlDetails().setHbData((String) aPropValue);
            }
            break;
            default:
                controlCommonUtils.changeObjectProperty(aPropName, (String) aPropValue);
        }
    }

    /**
     * Sends a next-page request with the first row of listData, or emptyRowData when there are no
     * rows, as context. loadingMore blocks repeat calls until appendPagedData or setData resets
     * it. SneakyThrows lets checked exceptions from onLoadNextPage pass without a throws clause.
     */
    @SneakyThrows
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            ArrayList<Object> data = new ArrayList<>();
            if (listData.size() > 0)
                data.add(listData.get(0));
            else
                data.add(emptyRowData);

            CITControl control = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
            coreFragment.onLoadNextPage(control, data);
        }
    }

    private void setPageTokenID(String pageTokenID) {
        this.pageTokenId = pageTokenID;
        // A non-empty page token id turns load-more on, and an empty one turns it off.
        if (!CITActivity.isEmpty(pageTokenID)) {
            setLoadMoreEnable(true);
        } else {
            setLoadMoreEnable(false);
        }
    }

    public String getMultiSelectionKeysJSON() {
        return getMultipleSelectionKey();
    }

    /**
     * Stores the key and forwards it to the adapter. initCoreSetup calls this with only the first
     * of the split keys.
     */
    private void setMultiSelectionKeysJSON(String multiSelectionKeysJSON) {
        this.multipleSelectionKey = multiSelectionKeysJSON;
        listAdapter.setMultipleSelectionKey(multiSelectionKeysJSON);
    }

    /**
     * Getter method for the Multiple Selection View Id
     *
     * @return String
     */
    public String getMultiSelectionViewId() {
        return multipleSelectionViewId;
    }

    private void setMultipleSelectionKey(String multipleSelectionKey) {
        this.multipleSelectionKey = multipleSelectionKey != null ? multipleSelectionKey.trim() : null;
    }

    public String getMultipleSelectionKey() {
        return multipleSelectionKey;
    }

    private void setMultipleSelectionSessionKey(String multipleSelectionSessionKey) {
        this.multipleSelectionSessionKey = multipleSelectionSessionKey;
    }

    public String getMultipleSelectionSessionKey() {
        return multipleSelectionSessionKey;
    }

    public String getHbMultipleSelectionSessionKey() {
        return null;
    }

    /**
     * Stores the value in the fragment's temporary session under the configured multiple selection
     * session key.
     */
    public void saveSelectionValuesToSession(String value) {
        coreFragment.saveSessionTemporarily(getMultipleSelectionSessionKey(), value);
    }

    /**
     * Setter Methods for the Multiple Selection View
     *
     * @param multipleSelectionViewId
     */
    private void setMultipleSelectionViewId(String multipleSelectionViewId) {
        this.multipleSelectionViewId = multipleSelectionViewId;
        this.listAdapter.setMultipleSelectionViewId(multipleSelectionViewId != null ? multipleSelectionViewId.trim() : null);
    }

    /**
     * Re-filters the list data when the search text changes
     */
    @Override
    public void onSearchTextChanged() {
        if (listData != null) {
            listData.clear();
            listData = getFilteredData(originalData);
            rebuildSections();
        }
    }

    /**
     * To filter the data based on the search text from the search view
     *
     * @param keyword
     * @return ArrayList<Object>
     */
    public ArrayList<Object> getFilteredData(
            ArrayList<Object> keyword) {
        if (searchBar!=null && keyword!=null) {
            ArrayList<Object> filterData = searchBar.getFilterData(keyword);
            // Needs originalData to hold at least one row. setData and updateListData fill it
            // before they filter.
            LinkedHashMap<String, Object> originalmap = (LinkedHashMap<String, Object>) originalData.get(0);
            LinkedHashMap<String, Object> settingsMap = new LinkedHashMap<>();
            if (filterData.size() > 0) {
                settingsMap = (LinkedHashMap<String, Object>) filterData.get(0);
            }
            // With settings keys configured, only those keys are copied from the original first
            // row. When nothing matched, the copy goes into a map that is not returned, and the
            // empty filter result is returned as is.
            if (settingsKeyMap!=null && settingsKeyMap.size() > 0) {
                for (String key : settingsKeyMap.keySet()) {
                    if (originalmap.containsKey(key)) {
                        settingsMap.put(key, originalmap.get(key));
                    }
                }
            } else {
                // Without settings keys, CommonUtils supplies the settings entries, and an empty
                // filter result becomes a new empty list.
                if (filterData.size() > 0) {
                    settingsMap.putAll(CommonUtils.getSettingsData(originalmap, filterData));
                    filterData.set(0, settingsMap);
                } else {
                    return new ArrayList<>();
                }
            }
            return filterData;
        }
        return keyword;
    }

    @Override
    public void setSearchBar(CITSearchBar citSearchBar) {
        this.searchBar = citSearchBar;
    }

    /**
     * Returns the number of rows in the list data
     */
    @Override
    public String getData() {
        if(getListCollectionData()!=null && !getListCollectionData().isEmpty()){
            return String.valueOf(getListCollectionData().size());
        }else{
            return "0";
        }
    }

    @Override
    public String getJSONData() {
        return getSelectedOutputData();
    }

    /**
     * To get the selected rows output data
     *
     * @return String
     */
    public String getSelectedOutputData() {
        JSONArray jsonArray = new JSONArray();
        // No rows yet gives the empty JSON array text "[]".
        if (listData == null)
            return jsonArray.toString();
        try {
            if (multipleSelectionKeys != null && !multipleSelectionKeys.isEmpty()) {
                if (singleSelectionViewId != null || multipleSelectionViewId != null) {
                    if (mSelection == null || mSelection.isEmpty()) {
                        return jsonArray.toString();
                    } else {
                        for (int i = 0; i < listData.size(); i++) {
                            final Map<String, Object> map = (Map<String, Object>) listData.get(i);
                            JSONObject jsonObject = new JSONObject();
                            // A row counts as selected only when selectionViewKeyNameToData is
                            // set, the row holds that key, and CommonUtils reads its value as
                            // true.
                            if (selectionViewKeyNameToData != null
                                    && map.containsKey(selectionViewKeyNameToData)
                                    && CommonUtils.getBooleanValue(map.get(selectionViewKeyNameToData)
                                    .toString())) {
                                for (String key : multipleSelectionKeys) {
                                    // Keys come from a comma split, so spaces are trimmed. For
                                    // example "id, name" gives " name", which is trimmed to "name"
                                    // before lookup.
                                    key = key.trim();
                                    if (map.get(key) != null
                                            && !map.get(key).toString()
                                            .equalsIgnoreCase("")) {
                                        jsonObject.put(key, map.get(key));
                                    }
                                }
                                if (jsonObject.length() != 0) {
                                    jsonArray.put(jsonObject);
                                }
                            }
                        }
                    }
                } else if (multipleSelectionKeys.size() > 1) {
                    for (int i = 0; i < listData.size(); i++) {
                        final Map<String, Object> map = (Map<String, Object>) listData.get(i);
                        JSONObject jsonObject = new JSONObject();
                        for (String key : multipleSelectionKeys) {

                            key = key.trim();
                            if (map.get(key) != null
                                    && !map.get(key).toString()
                                    .equalsIgnoreCase("")) {
                                jsonObject.put(key, map.get(key));
                            }
                        }
                        if (jsonObject.length() != 0) {
                            jsonArray.put(jsonObject);
                        }
                    }
                } else {
                    // With a single key, values across all rows are joined. For example key "id"
                    // and rows with id 3 and id 7 give "3,7,", and the trailing comma is cut to
                    // return "3,7".
                    String multipleSingleSelectionString = "";
                    for (int i = 0; i < listData.size(); i++) {
                        final Map<String, Object> map = (Map<String, Object>) listData.get(i);
                        new JSONObject();
                        for (String key : multipleSelectionKeys) {

                            key = key.trim();
                            if (map.get(key) != null
                                    && !map.get(key).toString()
                                    .equalsIgnoreCase("")) {
                                multipleSingleSelectionString = multipleSingleSelectionString
                                        + String.valueOf(map.get(key)) + ",";
                            }
                        }
                    }
                    // When no row held a value, the empty string is returned rather than "[]".
                    if (multipleSingleSelectionString.isEmpty()) {
                        return multipleSingleSelectionString;
                    }
                    // drop the trailing comma
                    return multipleSingleSelectionString.substring(0,
                            multipleSingleSelectionString.length() - 1);

                }
            } else {
                // single & selectall based data
                if (singleSelectionViewId != null || multipleSelectionViewId != null) {
                    // none based single selection
                    return jsonArray.toString();

                } else {
                    // none based selectall
                    for (int i = 0; i < listData.size(); i++) {
                        final Map<String, Object> map = (Map<String, Object>) listData.get(i);
                        JSONObject jsonObject = new JSONObject();
                        for (final String key : map.keySet()) {
                            if (map.get(key) != null
                                    && !map.get(key).toString().equalsIgnoreCase("")) {
                                jsonObject.put(key, map.get(key));
                            }
                        }
                        if (jsonObject.length() != 0) {
                            jsonArray.put(jsonObject);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public void setNotify(boolean b) {
    }

    public void setRowControlDetails(ControlDetails d) {
    }

    public ControlDetails getRowControlDetails() {
        return null;
    }

    @Override
    public void applyTheme(ColorStateList foreColor, StateListDrawable erboderController, String aTableCellBackgroundColor, String baseColorCode, String fontName) {
        controlCommonUtils.applyTheme(foreColor, erboderController, aTableCellBackgroundColor, baseColorCode, fontName);
    }


    /**
     * Returns null before initCoreSetup creates the RecyclerView.
     */
    public RecyclerView getRecyclerView() {
        return listView;
    }

    private void setLoadMoreBackgroundColor(int loadMoreBackgroundColor) {
        listAdapter.setLoadMoreBackgroundColor(loadMoreBackgroundColor);
    }

    private void setInteractionNeedForPageLoad(boolean isInteractionPageLoad) {
        listAdapter.setInteractionNeedForPageLoad(isInteractionPageLoad);
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    @Override
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    @Override
    public boolean isTextColorThemeEnable() {
        return false;
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }


    public void setHeaderViewKeyToDataSource(String viewKeyToDataSource) {
        headerViewKeyToDataSource = viewKeyToDataSource;
    }

    public void setFooterViewKeyToDataSource(String viewKeyToDataSource) {
        footerViewKeyToDataSource = viewKeyToDataSource;
    }

    public String getCellViewId() {
        return cellViewId;
    }

    public LinkedHashMap<String, Object> getCellWillLoadConfiguration() {
        return cellWillLoadConfiguration;
    }

    public int getmEvenNumberTableCellBackgroundImage() {
        return evenRowBgImageId;
    }

    /**
     * The drawable name is resolved through coreActivity, so this needs initCoreSetup to have run.
     * null resets the id to -1.
     */
    public void setmEvenNumberTableCellBackgroundImage(String evenNumberTableCellBackgroundImage) {
        if (evenNumberTableCellBackgroundImage != null) {
            evenRowBgImageId = CITResourceUtils.getDrawableResourceIdFromName(coreActivity, evenNumberTableCellBackgroundImage);
        } else {
            evenRowBgImageId = -1;
        }
    }

    public int getmOddNumberTableCellBackgroundImage() {
        return oddRowBgImageId;
    }

    public void setmOddNumberTableCellBackgroundImage(String oddNumberTableCellBackgroundImage) {
        if (oddNumberTableCellBackgroundImage != null) {
            oddRowBgImageId = CITResourceUtils.getDrawableResourceIdFromName(coreActivity, oddNumberTableCellBackgroundImage);
        } else {
            oddRowBgImageId = -1;
        }
    }

    public int getmOddNumberTableCellBackgroundColor() {
        return oddRowBgColor;
    }

    public void setmOddNumberTableCellBackgroundColor(int oddNumberTableCellBackgroundColor) {
        oddRowBgColor = oddNumberTableCellBackgroundColor;
    }

    public int getmEvenNumberTableCellBackgroundColor() {
        return evenRowBgColor;
    }

    public void setmEvenNumberTableCellBackgroundColor(int evenNumberTableCellBackgroundColor) {
        evenRowBgColor = evenNumberTableCellBackgroundColor;
    }

    public boolean ismEnableOddEvenTableCellBackground() {
        return alternateCellBgEnabled;
    }

    public String getmPageLoadInteractionViewId() {
        return pageLoadViewIdAttr;
    }

    public LinkedHashMap<String, Integer> getMapCellId() {
        return cellIdMap;
    }

    /**
     * Trimmed, then forwarded to the adapter.
     */
    public void setHbDeleteConfirmationTitle(String deleteConfirmationTitle) {
        this.deleteConfirmationTitle = deleteConfirmationTitle != null ? deleteConfirmationTitle.trim() : null;
        this.listAdapter.setHbDeleteConfirmationTitle(this.deleteConfirmationTitle);
    }

    public String getHbDeleteConfirmationTitle() {
        return deleteConfirmationTitle;
    }

    public String getHbSwipeDeleteEnableKey() {
        return swipeDeleteEnableKey;
    }

    /**
     * The adapter is told only when the key is non-empty, so it keeps any earlier value otherwise.
     */
    private void setHbSwipeDeleteEnableKey(String swipeDeleteEnableKey) {
        this.swipeDeleteEnableKey = swipeDeleteEnableKey;
        if (!CITActivity.isEmpty(this.swipeDeleteEnableKey))
            this.listAdapter.setHbSwipeDeleteEnableKey(this.swipeDeleteEnableKey);
    }

    public String getInteractionbuttonId() {
        return interactionButtonId;
    }

    private void setInteractionButtonID(String interactionbuttonId) {
        // Trimmed, then forwarded to the adapter.
        this.interactionButtonId = interactionbuttonId != null ? interactionbuttonId.trim() : null;
        this.listAdapter.setInteractionButtonID(this.interactionButtonId);
    }

    public String getSingleSelectionViewId() {
        return singleSelectionViewId;
    }

    private void setSingleSelectionViewId(String singleSelectionViewId) {
        this.singleSelectionViewId = singleSelectionViewId;
        this.listAdapter.setSingleSelectionViewId(singleSelectionViewId != null ? singleSelectionViewId.trim() : null);
    }

    public String getSectionHeaderViewID() {
        return sectionHeaderViewId;
    }

    private void setSectionHeaderViewID(String sectionHeaderViewID) {
        // Trimmed and forwarded. rebuildSections checks this id to decide whether section headers
        // get custom header data.
        this.sectionHeaderViewId = sectionHeaderViewID != null ? sectionHeaderViewID.trim() : null;
        this.listAdapter.setSectionHeaderViewID(this.sectionHeaderViewId);
    }

    public void setLoadMoreEnable(boolean loadMoreEnableenabled) {
        loadMoreEnabled = loadMoreEnableenabled;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(
            IListItemControlCallback listItemControlListner) {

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
    public HBControlCommonDetails getCommonHbControlDetails() {
        return controlCommonDetails;
    }

    public void setHeaderViewName(String header) {
        // The trimmed name is forwarded to the adapter and also checked by updateHeaderFooterRows
        // to add or remove the "header_type" row.
        this.headerViewName = header != null ? header.trim() : null;
        this.listAdapter.setHeaderViewId(this.headerViewName);
    }

    private void setFooterViewName(String footer) {
        this.footerViewName = footer != null ? footer.trim() : null;
        this.listAdapter.setFooterView(this.footerViewName);
    }

    /**
     * Looks up the empty view in the fragment by its trimmed name and hides it until
     * rebuildSections or setEmptyViewData shows it. The adapter receives null when no name is set
     * or the lookup throws.
     */
    private void setNoRecordsViewId(String noRecords) {
        this.noRecordsViewName = noRecords != null ? noRecords.trim() : null;

        if (coreActivity != null && noRecordsViewName != null) {
            try {
                emptyView = this.coreFragment.findViewByID(noRecordsViewName);
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                emptyView = null;
            }
        }
        this.listAdapter.setEmptyView(emptyView);
    }

    /**
     * Must be called once after construction and before any data arrives. It stores the activity
     * and fragment, creates the list, the swipe layout and the fast scroller, resolves the stored
     * attribute strings, chooses the layout manager, attaches the adapter, and registers the row
     * click handler.
     */
    @Override
    public void initCoreSetup(CITCoreActivity activity, CITCoreFragment fragment) {
        coreActivity = activity;
        coreFragment = fragment;
        cellWillLoadConfiguration = HiddenConditionUtils.getCellWillLoadConfiguration(getCommonHbControlDetails().getControlIDText(), fragment);
        layoutId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(),
                cellViewAttr);
        citContext = coreActivity.getContextCIT();
        Context context = citContext;
        // The swipe layout is created even when pull-to-refresh is not configured, because
        // refreshListData calls setRefreshing on it and setPullRefreshEnable disables it. The list
        // is wrapped in it only when the event is configured.
        boolean swipeEventEnabled = HiddenConditionUtils.isControlPullRefreshEventConfigured(controlCommonDetails.getControlIDText(), fragment);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(layoutParams);
        swipeRefreshLayout.setId(swipeLayoutId);

        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.GRAY, Color.MAGENTA);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView = new RecyclerView(context);

        // With dynamic height, the list wraps its content and nested scrolling is off, so an
        // enclosing scroll parent handles scrolling. This works together with onMeasure and the
        // touch overrides.
        if(isDynamicHeight()){
            listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listView.setNestedScrollingEnabled(false);
        }else{
            listView.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (swipeEventEnabled) {
            addView(swipeRefreshLayout);
            swipeRefreshLayout.addView(listView);
        } else {
            addView(listView);
        }
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        // With FOCUS_AFTER_DESCENDANTS, controls inside rows get focus before the list itself.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        fastScroller = new RecyclerViewFastScroller(context);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The fast scroller is pinned to the right edge and its top is aligned to the swipe layout
        // id.
        layoutParams2.addRule(ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(ALIGN_TOP, swipeLayoutId);
        // The margin is converted from dp to pixels and becomes the right margin, with 10 dp above
        // and below.
        animationDurationAttr = PixelUtil.dpToPx(context, animationDurationAttr);
        int aDpValue = PixelUtil.dpToPx(context, 10);
        layoutParams2.setMargins(0, aDpValue, animationDurationAttr, aDpValue);
        addView(fastScroller, layoutParams2);
        fastScroller.setRecyclerView(listView);
        // The fast scroller inflates the app layout "recyclerview_fast_scroller" and uses the ids
        // "fastscroller_bubble" and "fastscroller_handle".
        fastScrollerLayoutId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(),
                "recyclerview_fast_scroller");
        fastScrollerBubbleId = CITResourceUtils.getIdFromName(context,
                "fastscroller_bubble");
        int controlId = CITResourceUtils.getIdFromName(context, "fastscroller_handle");
        fastScroller.setViewsToUse(fastScrollerLayoutId, fastScrollerBubbleId, controlId, coreActivity);

        // Each index color is set only when its attribute is present. Otherwise it stays 0, which
        // as a color int is fully transparent.
        if (highlightedBarColorAttr != null) {
            setSectionIndexHighlightedBarColor(AttrHelper.getColorValue(context,
                    highlightedBarColorAttr, Color.WHITE));
        }
        if (sectionIndexBackgroundColorAttr != null) {
            setSectionIndexBackgroundColor(AttrHelper.getColorValue(context,
                    sectionIndexBackgroundColorAttr, Color.WHITE));
        }
        if (sectionIndexTextColorAttr != null) {
            setSectionIndexTextColor(AttrHelper.getColorValue(context,
                    sectionIndexTextColorAttr, Color.WHITE));
        }
        // Comes after the three color setters so the fast scroller gets the resolved values.
        fastScroller.setColor(getSectionIndexHighlightedBarColor(),
                getSectionIndexTextColor(), getSectionIndexBackgroundColor());

        if (oddRowBgColorAttr != null) {
            setmOddNumberTableCellBackgroundColor(AttrHelper.getColorValue(context,
                    oddRowBgColorAttr, Color.WHITE));
        }
        if (evenRowBgColorAttr != null) {
            setmEvenNumberTableCellBackgroundColor(AttrHelper.getColorValue(context,
                    evenRowBgColorAttr, Color.WHITE));
        }
        if (oddRowBgImageAttr != null) {
            setmOddNumberTableCellBackgroundImage(AttrHelper.getStringValue(context,
                    oddRowBgImageAttr));
        }
        if (evenRowBgImageAttr != null) {
            setmEvenNumberTableCellBackgroundImage(AttrHelper.getStringValue(context,
                    evenRowBgImageAttr));
        }

        setCellViewID(AttrHelper.getStringValue(context, cellViewAttr));

        // The empty view must be found and hidden before any data arrives. Pull-to-refresh is
        // disabled here when the fragment has no such event.
        setNoRecordsViewId(AttrHelper.getStringValue(context, noRecordsViewAttr));
        setPullRefreshEnable(swipeEventEnabled);
        setHeaderViewName(AttrHelper.getStringValue(context, headerViewAttr));
        setFooterViewName(AttrHelper.getStringValue(context, footerViewAttr));
        // The page token id switches load-more on or off, see setPageTokenID.
        setPageTokenID(AttrHelper.getStringValue(context, pageTokenAttr));
        setMultipleSelectionKey(AttrHelper.getStringValue(context, multipleSelectionKeysAttr));
        setMultipleSelectionSessionKey(AttrHelper.getStringValue(context, multipleSelectionSessionAttr));
        setSingleSelectionViewId(AttrHelper.getStringValue(context, singleSelectionViewAttr));
        setMultipleSelectionViewId(AttrHelper.getStringValue(context, multipleSelectionViewAttr));
        // A leading "@" is removed before the color lookup. With no value, the default is fully
        // transparent.
        if (loadMoreBackgroundColorAttr != null && loadMoreBackgroundColorAttr.startsWith("@")) {
            loadMoreBackgroundColorAttr = loadMoreBackgroundColorAttr.substring(1);
        }
        setLoadMoreBackgroundColor(AttrHelper.getColorValue(context, loadMoreBackgroundColorAttr, Color.parseColor("#00000000")));
        setSortingKey(AttrHelper.getStringValue(context, sortingKeyAttr));
        setSectionHeaderViewID(AttrHelper.getStringValue(context, sectionHeaderViewAttr));
        // to set the attribute for Interaction button
        setInteractionButtonID(AttrHelper.getStringValue(context, interactionButtonAttr));

        setSectionHeaderBgImage(AttrHelper.getStringValue(context, sectionHeadBgImageAttr));
        if (sectionHeadColorAttr != null && sectionHeadColorAttr.startsWith("@")) {
            sectionHeadColorAttr = sectionHeadColorAttr.substring(1);
        }

        setSectionKey(AttrHelper.getStringValue(context, sectionKeyAttr));
        setIndexing(indexingAttr);
        setFastScrolling(fastScrollAttr);

        // Divider sizes are read in pixels through getDimension and truncated to int. The color
        // falls back to transparent.
        if (dividerStyle != 1) {
            if (dividerHeightResId != 0)
                dividerHeightPx = (int) getResources().getDimension(dividerHeightResId);
            if (dividerInsetLeftResId != 0)
                dividerInsetLeftPx = (int) getResources().getDimension(dividerInsetLeftResId);
            if (dividerInsetRightResId != 0)
                dividerInsetRightPx = (int) getResources().getDimension(dividerInsetRightResId);
            if (dividerAttr != null && dividerAttr.startsWith("@"))
                dividerAttr = dividerAttr.substring(1);
            dividerColor = AttrHelper.getColorValue(context, dividerAttr, Color.TRANSPARENT);

            setDecoration();
        }

        // update the multiselection keys list
        if (!TextUtils.isEmpty(getMultiSelectionKeysJSON())) {
            try {
                getMultiSelectionKeysJSON();
                String[] tempArray = getMultiSelectionKeysJSON().trim().split(",");
                multipleSelectionKeys = new ArrayList<String>(Arrays.asList(tempArray));
                setMultiSelectionKeysJSON(multipleSelectionKeys.get(0));
            } catch (Exception e) {
            }
        }

        listAdapter.setPackageName(context.getPackageName());

        listAdapter.setCITCoreActivity(coreActivity, fragment);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
        listView.setHasFixedSize(true);
        // The sticky header LayoutManager is used only when fixed header, section headers and a
        // section key are all set. Otherwise a vertical LinearLayoutManager is used.
        if (fixedHeader && sectionHeaderEnabled && !CITActivity.isEmpty(sectionKey)) {
            layoutManager = new LayoutManager(context);
        } else {
            layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
        }
        listView.setLayoutManager(layoutManager);
        fastScroller.setIndexing(indexing);
        listAdapter.setRecyclerView(listView);
        listView.setAdapter(listAdapter);
        // The fast scroller starts hidden. The observer below shows it only when fast scrolling or
        // indexing by section is on.
        fastScroller.setVisibility(View.GONE);

        // After each full data change, the visibility check waits 20 ms on a Handler so the new
        // rows can be laid out first. The scroller is hidden when there are no items, or when the
        // first item is at 0 and the last completely visible item is the last one. For example,
        // with 5 items and the last completely visible at 4, all rows fit and it is hidden.
        // Item-range notifications such as notifyItemChanged do not trigger this.
        if (fastScrolling || (indexing && !CITActivity.isEmpty(sectionKey))) {
            // show the fast scroller only while the items do not all fit on screen
            listView.getAdapter().registerAdapterDataObserver(
                    new RecyclerView.AdapterDataObserver() {

                        @Override
                        public void onChanged() {
                            super.onChanged();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int itemCount = listView.getAdapter().getItemCount();
                                    if (itemCount == 0) {
                                        fastScroller.setVisibility(View.GONE);
                                    } else {
                                        RecyclerView.LayoutManager lmanager = listView.getLayoutManager();
                                        int firstItemPosition = 0, lastVisibleItem = 0;
                                        if (lmanager instanceof LayoutManager) {
                                            firstItemPosition = ((LayoutManager) lmanager).findFirstVisibleItemPosition();
                                            lastVisibleItem = ((LayoutManager) lmanager).findLastCompletelyVisibleItemPosition();
                                        } else {
                                            firstItemPosition = ((LinearLayoutManager) lmanager).findFirstCompletelyVisibleItemPosition();
                                            lastVisibleItem = ((LinearLayoutManager) lmanager).findLastCompletelyVisibleItemPosition();
                                        }
                                        Log.d("CITListView Handler", "First Item Position ::" + firstItemPosition);
                                        if (firstItemPosition == 0 && lastVisibleItem + 1 == itemCount) {
                                            fastScroller.setVisibility(View.GONE);
                                        } else {
                                            fastScroller.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }, 20);
                        }
                    });
        }
        // The animator is set only when the isAnimationRequired attribute is true.
        if (animationRequired)setItemAnimator(animationDuration, getAnimationType());

        cellIdMap.put(cellViewId, layoutId);

        // The click handler is bound with this list's own control, found by its control id.
        initEvents(this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText()));
    }

    private CITListItemDecorator itemDecorator;

    /**
     * Removes the previous divider decoration before adding the new one, so repeated calls do not
     * stack dividers. It needs listView, so it works only after initCoreSetup.
     */
    public void setDecoration() {
        if (itemDecorator != null)
            listView.removeItemDecoration(itemDecorator);
        itemDecorator = new CITListItemDecorator(dividerHeightPx,
                dividerInsetLeftPx, dividerInsetRightPx, dividerColor);
        listView.addItemDecoration(itemDecorator);
    }

    /**
     * Chooses an item animator by the integer code in the cases below. Any other code leaves the
     * current animator in place. In every case the add duration, in milliseconds, is then set on
     * whichever animator the list has.
     */
    public void setItemAnimator(long duration, int animationType) {
        switch (animationType) {
            case 3:
                listView.setItemAnimator(new CurlAnimator());
                break;

            case 4:
                listView.setItemAnimator(new WaveAnimator());
                break;

            case 5:
                listView.setItemAnimator(new FlipAnimator());
                break;

            case 8:
                listView.setItemAnimator(new HelixAnimator());
                break;

            case 9:
                listView.setItemAnimator(new FanAnimator());
                break;

            case 10:
                listView.setItemAnimator(new TiltAnimator());
                break;

            case 12:
                listView.setItemAnimator(new FadeInAnimator());
                break;

            default:
                break;
        }
        listView.getItemAnimator().setAddDuration(duration);
    }

    /**
     * With dynamic height, the view is measured with an AT_MOST spec of MEASURED_SIZE_MASK, the
     * largest size a spec can hold, so its content decides the height. The layout params are then
     * pinned to that height. Otherwise measuring is left to RelativeLayout.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isDynamicHeight()) {
            // Measure with an "at most" height so the view takes the height its content needs
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            // Fix the layout height to the measured content height
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Needs layout params, so the view must already be attached to a parent.
            lp.height = getMeasuredHeight();
            setLayoutParams(lp);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Without dynamic height, each touch asks ancestors not to intercept, so scroll gestures stay
     * with this list. With dynamic height, an enclosing scroll parent may take them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isDynamicHeight()) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDynamicHeight()) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    private void setFastScrolling(boolean isFastScrolling) {
        this.fastScrolling = isFastScrolling;
    }

    private void setIndexing(boolean indexing) {
        this.indexing = indexing;
    }

    public int getAnimationType() {
        return animationType;
    }

    private void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public void setAnimationRequired(boolean isAnimationRequired) {
        this.animationRequired = isAnimationRequired;
        this.listAdapter.setAnimationRequired(isAnimationRequired);
    }

    /**
     * Seconds become milliseconds. For example 1.5 gives 1500, and the result is forwarded to the
     * adapter.
     */
    public void setAnimationDuration(float duration) {
        this.animationDuration = (long) (duration * 1000);
        this.listAdapter.setAnimationDuration(animationDuration);
    }

    public boolean isDynamicHeight() {
        return dynamicHeight;
    }

    public void setDynamicHeight(boolean dynamicHeight) {
        this.dynamicHeight = dynamicHeight;
    }

    public boolean isFixedHeader() {
        return fixedHeader;
    }

    public void setFixedHeader(boolean fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    private void setSortingEnable(boolean isSortingEnable) {
        sortingEnabled = isSortingEnable;
    }

    private void setSortingKey(String sortingKey) {
    }

    private String getChangeTablePropertySortingKey() {
        return changeTablePropertySortingKey;
    }

    private void setChangeTablePropertySortingKey(
            String changeTablePropertySortingKey) {
        this.changeTablePropertySortingKey = changeTablePropertySortingKey;
    }

    private boolean getSortingOrderAscending() {
        return sortingOrderAscending;
    }

    private void setSortingOrderAscending(boolean isSortingOrdering) {
        sortingOrderAscending = isSortingOrdering;
    }

    private void setSectionHeader(boolean isSectionHeader) {
        sectionHeaderEnabled = isSectionHeader;
    }

    /**
     * The drawable is resolved through coreActivity. The id is -1 when no name is given or the
     * lookup throws, and the adapter receives the result either way.
     */
    private void setSectionHeaderBgImage(String sectionHeaderBgImage) {
        sectionHeaderBgImage = (sectionHeaderBgImage != null) ? sectionHeaderBgImage
                .trim() : null;
        try {
            if (sectionHeaderBgImage != null) {
                sectionBgImageResId = CITResourceUtils.getDrawableResourceIdFromName(
                        coreActivity, sectionHeaderBgImage);
            } else {
                sectionBgImageResId = -1;
            }
        } catch (Exception e) {
            sectionBgImageResId = -1;
        }
        listAdapter.setSectionBgImage(sectionBgImageResId);
    }

    public int getSectionIndexTextColor() {
        return sectionIndexTextColor;
    }

    public void setSectionIndexTextColor(int indexLetterTextColor) {
        sectionIndexTextColor = indexLetterTextColor;
    }

    public int getSectionIndexHighlightedBarColor() {
        return sectionIndexHighlightedBarColor;
    }

    public void setSectionIndexHighlightedBarColor(
            int indexPressedBgColor) {
        sectionIndexHighlightedBarColor = indexPressedBgColor;
    }

    public int getSectionIndexBackgroundColor() {
        return sectionIndexBackgroundColor;
    }

    public void setSectionIndexBackgroundColor(
            int indexDefaultBgColor) {
        sectionIndexBackgroundColor = indexDefaultBgColor;
    }

    public CITExpandableListView getListView() {
        return this;
    }

    private void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey != null ? sectionKey.trim() : null;
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public int getSwipeHeight() {
        return swipeHeight;
    }

    public void setSwipeHeight(int height) {
        this.swipeHeight = height;
    }

    public int getmAttrHbDefaultOpenSectionIndex() {
        return defaultOpenSectionIndex;
    }

    public void setmAttrHbDefaultOpenSectionIndex(int defaultOpenSectionIndex) {
        this.defaultOpenSectionIndex = defaultOpenSectionIndex;
    }

    public void setSelectionViewKeyNameToData(String selectionViewKeyNameToData) {
        this.selectionViewKeyNameToData = selectionViewKeyNameToData;
    }

    /**
     * Needs the swipe layout, so this is called only from initCoreSetup after it exists.
     */
    private void setPullRefreshEnable(boolean isPullRefreshEvent) {
        swipeRefreshLayout.setEnabled(isPullRefreshEvent);
    }

    /**
     * Called by the swipe gesture. The swipe layout is handed to the fragment's action handler,
     * and the refresh request goes out with an empty data list. The response comes back through
     * handleApiResponse as TABLE_PULL_REFRESH, where refreshListData stops the spinner.
     */
    @SneakyThrows
    @Override
    public void onRefresh() {
        coreFragment.getActionHandler()
                .setSwipeRefreshLayout(swipeRefreshLayout);
        ArrayList<Object> aData = new ArrayList<>();
        CITControl control = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
        coreFragment.onPullToRefresh(control, swipeRefreshLayout, aData);
    }

    private void setSectionHeaderSingleCharacter(boolean sectionHeaderSingleCharacter) {
        this.sectionHeaderSingleCharacter = sectionHeaderSingleCharacter;
    }

    public boolean isSectionHeaderSingleCharacter() {
        return sectionHeaderSingleCharacter;
    }

    /**
     * The first row of the response is tagged "empty_type" in place and added to displayRows,
     * which is cleared first.
     */
    private void setEmptyViewData(ArrayList data) {
        // The header and footer branch is taken when either name is non-empty. The other branch
        // shows the empty view and hides this list; rebuildSections calls this method only with a
        // non-null empty view.
        if (!CITActivity.isEmpty(headerViewName) || !CITActivity.isEmpty(footerViewName)) {
            displayRows.clear();
            if (data != null && !data.isEmpty() && data.get(0) != null) {
                LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) data.get(0);
                // The caller's first row map is changed in place, not copied.
                map.put("item/type", "empty_type");
                displayRows.add(map);
            }

            if (emptyView != null && (!CITActivity.isEmpty(headerViewName) || !CITActivity.isEmpty(footerViewName))) {
                // When the response had no row, the bare string marker "empty_type" stands for the
                // empty row.
                if (displayRows.isEmpty())
                    displayRows.add("empty_type");
                updateHeaderFooterRows();
                // The empty view is taken out of its current parent. It must have one, or
                // getParent returns null and removeView fails.
                final ViewGroup parent = (ViewGroup) emptyView.getParent();
                parent.removeView(emptyView);
                emptyView.setVisibility(View.VISIBLE);
                this.setVisibility(View.VISIBLE);
                listAdapter.setData(displayRows);
                this.setNotify(true);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            this.setVisibility(View.GONE);
        }
    }

    public int getDividerInsetLeft() {
        return 0;
    }

    /**
     * Each call replaces the decoration added before.
     */
    public void setDividerInsetLeft(int dividerInsetLeft) {
        // Stored in pixels. With dividerStyle 1 the value is kept but no decoration is drawn.
        this.dividerInsetLeftPx = dividerInsetLeft;
        if (dividerStyle != 1)
            setDecoration();
    }

    public int getDividerInsetRight() {
        return 0;
    }

    public void setDividerInsetRight(int dividerInsetRight) {
        this.dividerInsetRightPx = dividerInsetRight;
        if (dividerStyle != 1)
            setDecoration();
    }

    public void setCommonHbControlDetails(HBControlCommonDetails controlDetails) {
        this.controlCommonDetails = controlDetails;
    }

    private void setDataSourceKey(String dataSourceKey) {
        this.dataSourceKey = (dataSourceKey != null) ? dataSourceKey.trim() : null;
    }

    /**
     * The position indexes the adapter rows, which include section headers and markers, not
     * listData. It returns null past the end.
     */
    @Override
    public Object getItem(int position) {
        if (listAdapter != null && listAdapter.getData() != null && listAdapter.getData().size() > position) {
            return listAdapter.getData().get(position);
        } else
            return null;
    }

    /**
     * Appends a page to both row lists. With success tag "0", rows are added only when load-more
     * is on and rows exist, after settings keys from the page's first row are copied into the
     * current first rows. For example, next = "0" in the page makes updatePageTypeRow drop the
     * paging row. Any other tag, including none, appends directly. Exceptions are logged and the
     * lists may be left partly updated.
     */
    public void updateListData(ArrayList<Object> listData) {
        try {
            if (listData != null && !listData.isEmpty()) {

                String sucessTagValue = HiddenConditionUtils.getSuccessTagValue(listData);
                if (!CITActivity.isEmpty(sucessTagValue) && "0".equalsIgnoreCase(sucessTagValue)) {
                    if (loadMoreEnabled && this.listData.size() > 0) {
                        LinkedHashMap<String, Object> originalMap = (LinkedHashMap<String, Object>) originalData.get(0);
                        LinkedHashMap<String, Object> mainDataMap = (LinkedHashMap<String, Object>) this.listData.get(0);
                        LinkedHashMap<String, Object> mapDataSuccessTagUpdated = (LinkedHashMap<String, Object>) listData.get(0);
                        if (settingsKeyMap!=null && settingsKeyMap.size() > 0) {
                            for (String key : settingsKeyMap.keySet()) {
                                // originalData gets only the settings keys present in the page,
                                // while listData gets every settings key, with null for those the
                                // page lacks.
                                if (mapDataSuccessTagUpdated.containsKey(key)) {
                                    originalMap.put(key, mapDataSuccessTagUpdated.get(key));
                                }
                                mainDataMap.put(key, mapDataSuccessTagUpdated.get(key));
                            }
                        }
                        originalData.set(0, originalMap);
                        this.listData.set(0, mainDataMap);
                        originalData.addAll(listData);
                        // Filtering reads originalData's first row, which the lines above have
                        // already updated.
                        this.listData.addAll(getFilteredData(listData));
                    }
                } else {
                    originalData.addAll(listData);
                    this.listData.addAll(getFilteredData(listData));
                }
            }
        } catch (Exception e) {
            LOGHB.e(logTag, e.getMessage());
        }
    }

    /**
     * Adds or removes the "page_tye" load-more row according to the page token of the first data row
     */
    public final void updatePageTypeRow() {
        if (listData != null && !listData.isEmpty() && !CITActivity.isEmpty(pageTokenId)) {
            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) listData.get(0);
            String pageTokenValue = (String) map.get(pageTokenId);
            if (pageTokenValue != null && !CITActivity.isEmpty(pageTokenValue) && pageTokenValue.equalsIgnoreCase("1")) {
                if (loadMoreEnabled) {
                    try {
                        Object lastRow = displayRows.get(this.displayRows.size() - 1);
                        if (lastRow instanceof String && lastRow.toString().equals("footer_type")) {
                            if (!this.displayRows.get(this.displayRows.size() - 2).toString().equalsIgnoreCase("page_tye")) {
                                this.displayRows.add(this.displayRows.size() - 1, "page_tye");
                                return;
                            }
                        }
                        if (!this.displayRows.get(this.displayRows.size() - 1).toString().equalsIgnoreCase("page_tye")) {
                            if (this.displayRows.size() > 1 && !this.displayRows.get(this.displayRows.size() - 2).toString().equalsIgnoreCase("page_tye")) {
                                displayRows.add("page_tye");
                                return;
                            }
                            displayRows.add("page_tye");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (!this.displayRows.isEmpty()) {
                            if (this.displayRows.get(this.displayRows.size() - 1) instanceof String) {
                                String row = (String) this.displayRows.get(this.displayRows.size() - 1);
                                if (row.equalsIgnoreCase("page_tye")) {
                                    this.displayRows.remove(this.displayRows.size() - 1);
                                } else if (row.equalsIgnoreCase("footer_type")) {
                                    if (this.displayRows.get(this.displayRows.size() - 2).toString().equalsIgnoreCase("page_tye"))
                                        this.displayRows.remove(this.displayRows.size() - 2);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Keeps the "header_type" row first and the "footer_type" row last when those views are configured
     */
    public final void updateHeaderFooterRows() {
        try {
            if (headerViewName != null) {
                if (this.displayRows.isEmpty() || !this.displayRows.get(0).toString().equalsIgnoreCase("header_type"))
                    this.displayRows.add(0, "header_type");
            } else {
                if (!this.displayRows.isEmpty() && this.displayRows.get(0).toString().equalsIgnoreCase("header_type"))
                    this.displayRows.remove(0);
            }
            if (footerViewName != null) {
                if (this.displayRows.isEmpty() || !this.displayRows.get(this.displayRows.size() - 1).toString().equalsIgnoreCase("footer_type"))
                    this.displayRows.add("footer_type");
            } else {
                if (!this.displayRows.isEmpty() && this.displayRows.get(this.displayRows.size() - 1).toString().equalsIgnoreCase("footer_type"))
                    this.displayRows.remove(this.displayRows.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the uppercased first letter, or "#" for an empty value or a first character that is
     * not a letter. For example "bob" gives "B" and "7up" gives "#".
     */
    private static String getSectionChar(String value) {
        if (value.isEmpty())
            return "#";
        char c = value.charAt(0);
        return String.valueOf(Character.isLetter(c) ? Character.toUpperCase(c) : '#');
    }

    /**
     * Groups the list data into sections by the section key and hands the rows to the adapter
     */
    public final void rebuildSections() {
        if (listData != null && !listData.isEmpty() && !CITActivity.isEmpty(sectionKey)) {
            displayRows.clear();
            displayRows.clear();
            // Rows are sorted by the section key when sorting is enabled. With sorting disabled,
            // the incoming order is kept.
            if (sortingEnabled)
                Collections.sort(listData, new MapComparator(sectionKey, true));
            // Moves rows with the same section character next to each other, in order of first
            // appearance. For example, Bob, Ann, Bill becomes Bob, Bill, Ann. Letters match
            // regardless of case and other characters share "#", as in the section pass below.
            // Every row needs a non-null section key value here, otherwise toString throws.
            if (isSectionHeaderSingleCharacter() && sortingEnabled) {
                // Takes the section character of the current first row, moves every row with the
                // same character into the temp list, and repeats until listData is empty. k is
                // decremented after each removal so the row that shifts into that index is not
                // skipped.
                ArrayList<Object> tempArrayList = new ArrayList<>();
                while (listData.size() > 0) {
                    LinkedHashMap<String, Object> tempMap = (LinkedHashMap<String, Object>) listData.get(0);
                    String tempSectionStartChar = getSectionChar(tempMap.get(sectionKey).toString());
                    for (int k = 0; k < listData.size(); k++) {
                        LinkedHashMap<String, Object> temp = (LinkedHashMap<String, Object>) listData.get(k);
                        String tempStr = temp.get(sectionKey).toString();
                        if (getSectionChar(tempStr).equals(tempSectionStartChar)) {
                            tempArrayList.add(listData.get(k));
                            listData.remove(k);
                            k--;
                        }
                    }
                }
                listData.addAll(tempArrayList);
                tempArrayList.clear();
            }

            // Ends as the listData index of the first row of the last section created, which the
            // adapter receives through setLastSectionPosition.
            int openSectionAt = 0;
            final LinkedHashMap<String, Object> sectionalEntries = new LinkedHashMap<String, Object>();

            // Sections are keyed by the full section value, or by its first character in
            // single-character mode, where "apple" and "Avocado" both go to "A". The LinkedHashMap
            // keeps sections in order of first appearance. Each section records its first listData
            // index, its row count and a collapsed state. Each row gets its index within the
            // section under "item/pos/in/section".
            for (int i = 0; i < listData.size(); i++) {
                LinkedHashMap<String, Object> datamap = (LinkedHashMap<String, Object>) listData.get(i);
                if (datamap.get(sectionKey) != null && !CITActivity.isEmpty(String.valueOf(datamap.get(sectionKey)))) {
                    String itemStartingChar = String.valueOf(datamap.get(sectionKey));
                    if (isSectionHeaderSingleCharacter()) {
                        char c = itemStartingChar.charAt(0);
                        itemStartingChar = String.valueOf(Character.isLetter(c) ? Character.toUpperCase(c) : '#');
                    }

                    int childCount;
                    if (sectionalEntries.containsKey(itemStartingChar)) {
                        final HashMap<String, Object> value = (HashMap<String, Object>) sectionalEntries.get(itemStartingChar);
                        childCount = (Integer) value.get("child/count") + 1;
                        value.put("child/count", childCount);
                    } else {
                        HashMap<String, Object> sectionHeader = new LinkedHashMap<>();
                        sectionHeader.put("section/first/item", i);
                        sectionHeader.put("child/count", 1);
                        sectionHeader.put("isExpand", false);
                        sectionalEntries.put(itemStartingChar, sectionHeader);
                        childCount = 1;
                        openSectionAt = i;
                    }
                    datamap.put("item/pos/in/section", childCount - 1);
                } else if (sectionalEntries.containsKey("#")) {
                    final HashMap<String, Object> value = (HashMap<String, Object>) sectionalEntries.get("#");
                    value.put("child/count", (Integer) value.get("child/count") + 1);
                } else {
                    HashMap<String, Object> sectionHeader = new LinkedHashMap<>();
                    sectionHeader.put("section/first/item", i);
                    sectionHeader.put("child/count", 1);
                    sectionHeader.put("isExpand", false);
                    sectionalEntries.put("#", sectionHeader);
                    openSectionAt = i;
                }
            }

            // i counts sections in order. Worked example with Ann, Bob, Bill sorted and
            // single-character mode: A has first 0 and count 1, B has first 1 and count 2. With
            // defaultOpenSectionIndex 1, displayRows becomes [A header, B header, Bob, Bill].
            int i = 0;
            for (final String key : sectionalEntries.keySet()) {
                final HashMap<String, Object> temp1 = (HashMap<String, Object>) sectionalEntries.get(key);
                final int childCount = ((Integer) temp1.get("child/count"));
                // The rows of a section are read as firstItemPositionInSection plus an offset,
                // which relies on each section's rows being consecutive in listData.
                int firstItemPositionInSection = ((Integer) temp1.get("section/first/item"));

                // Each pass writes the same key, so a section header ends up holding the last row
                // of its section as custom header data.
                if (!CITActivity.isEmpty(getSectionHeaderViewID())) {
                    for (int d = 0; d < childCount; d++)
                        temp1.put("custom_header_data", listData.get(firstItemPositionInSection + d));
                }
                // The adapter uses "item/type" to tell section header maps from data rows, and
                // reads the section title from "sectionKey".
                temp1.put("item/type", "section/item");
                temp1.put("sectionKey", key);
                displayRows.add(temp1);
                // Only the section at the default open index is expanded on rebuild, with its rows
                // placed right after its header. The adapter is told its index and row count.
                if (i == defaultOpenSectionIndex) {

                    temp1.put("isExpand", true);
                    for (int d = 0; d < childCount; d++) {
                        displayRows.add(listData.get(firstItemPositionInSection + d));
                    }
                    listAdapter.setDefaultOpenIndex(defaultOpenSectionIndex,
                            childCount);
                }
                i++;
            }
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);

            // Header and footer markers are placed before updatePageTypeRow runs, so the paging
            // row can be put just before the footer.
            listAdapter.updateCellWillLoadControls();
            updateHeaderFooterRows();
            updatePageTypeRow();
            listAdapter.setLastSectionPosition(openSectionAt);
            this.setVisibility(View.VISIBLE);
            // The adapter receives the display rows and the sectioned listData, then is told to
            // redraw everything, which also triggers the fast scroller visibility check.
            listAdapter.setData(displayRows);
            listAdapter.setMainData(listData);
            listAdapter.notifyDataSetChanged();
        } else if (emptyView != null) {
            Object object = lastResponseData;
            // The last raw response, or an empty list when there is none, decides whether the
            // empty row carries response data.
            setEmptyViewData(object == null ? new ArrayList<>() : (ArrayList) object);
        } else {
            displayRows.clear();
            updateHeaderFooterRows();
            updatePageTypeRow();
            this.setVisibility(View.VISIBLE);
            listAdapter.setData(displayRows);
            this.setNotify(true);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On a row click, the adapter position is stored for setValueToListData, and the click goes to
     * the fragment with the row's data from the adapter. The position counts display rows, section
     * headers included.
     */
    public void initEvents(
            final CITControl listControl) {

        this.getListAdapter().setListItemClickListener(
                new IListItemClickListener() {

                    @Override
                    public void listItemClicked(View v, int position) {
                        CITExpandableListView.this.setSelectedRowItemPosition(position);
                        coreFragment.onTableSelectRow(listControl, CITExpandableListView.this.getId(),
                                CITExpandableListView.this, position, v,
                                getListAdapter().getItemData(position));

                    }
                });
    }

    /**
     * Stores the raw response, then handles it by event. A failed response for any event other
     * than TABLE_LOAD_NEXT_PAGE or TABLE_SELECT_ROW empties the list through handleControlData.
     * Otherwise header and footer data are bound. A next page is merged with the load-more
     * settings of the current rows and appended, while pull refresh and load replace the rows.
     * Other events only bind header and footer data. Exceptions, such as a response that is not an
     * ArrayList, are logged.
     */
    @Override
    public void handleApiResponse(Object aCITRecievedData, ConfigTags.CONTROL_EVENTS controlEvent, String aLoadMoreSettings) {
        try {
            lastResponseData = aCITRecievedData;
            ArrayList<Object> data = (ArrayList<Object>) aCITRecievedData;
            if (!HiddenConditionUtils.isSuccessResponse(data) && controlEvent != ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE
                    && controlEvent != ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW) {
                handleControlData(new ArrayList<>(), getCommonHbControlDetails().getControlIDText(), false, "");
                return;
            }
            CommonUtils utils = new CommonUtils();
            bindHeaderFooterData(data, utils);

            // Settings are merged only when rows already exist. The first element of the returned
            // array becomes the data to append.
            if (controlEvent == ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE && getListCollectionData() != null && !getListCollectionData().isEmpty()) {
                aCITRecievedData = utils.mergeLoadMoreSettingKey(getListCollectionData(), aCITRecievedData)[0];
            }
            if (controlEvent == ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE) {
                appendPagedData(aCITRecievedData);
            } else if (controlEvent == ConfigTags.CONTROL_EVENTS.TABLE_PULL_REFRESH) {
                refreshListData(aCITRecievedData);
            } else if (controlEvent == ConfigTags.CONTROL_EVENTS.LOAD) {
                refreshListData(aCITRecievedData);
            }
        } catch (Exception e) {
            LOGHB.e(logTag + "#handleApiResponse", e.getMessage());
        }

    }

    /**
     * With a header view name and header key set, the header gets the child data under that key,
     * but only when the response is a non-empty list. Otherwise it gets the whole response. The
     * footer follows the same rule with its own name and key.
     */
    public final void bindHeaderFooterData(Object aJSONStringData, CommonUtils mCommonUtils) {
        if (!CITActivity.isEmpty(headerViewName) && headerViewKeyToDataSource != null && !CITActivity.isEmpty(headerViewKeyToDataSource)) {
            if (aJSONStringData != null && !((ArrayList) aJSONStringData).isEmpty()) {
                listAdapter.setHeaderViewData(CommonUtils.getChildMapData(aJSONStringData, headerViewKeyToDataSource));
            }
        } else {
            listAdapter.setHeaderViewData(aJSONStringData);
        }
        if (CITActivity.isEmpty(footerViewName) || footerViewKeyToDataSource == null || CITActivity.isEmpty(footerViewKeyToDataSource)) {
            listAdapter.setFooterViewData(aJSONStringData);
        } else {
            if (aJSONStringData != null && !((ArrayList) aJSONStringData).isEmpty()) {
                listAdapter.setFooterViewData(CommonUtils.getChildMapData(aJSONStringData, footerViewKeyToDataSource));
            }
        }
    }


    /**
     * Pulls the row array out by the data source key when one is set, stops the refresh spinner,
     * clears the current rows in place, and loads the new rows. If the new rows are empty, the
     * list stays empty and the empty state shows. The swipe layout must exist, so initCoreSetup
     * must have run.
     */
    public final void refreshListData(Object aJSONStringData) {
        if (!CITActivity.isEmpty(getKeyToDataSource())) {
            aJSONStringData = new CommonUtils().getChildMapData(aJSONStringData, getKeyToDataSource(), ArrayList.class);
        }
        swipeRefreshLayout.setRefreshing(false);
        if (getListCollectionData() != null)
            getListCollectionData().clear();
        setData((ArrayList<Object>) aJSONStringData);
    }

    /**
     * Pulls the rows out by the data source key, allows the next load-more request, makes sure
     * listData exists, appends through updateListData and rebuilds sections. Failures are logged
     * under the handleLoadMorePagingData tag.
     */
    public final void appendPagedData(Object aJSONStringData) {
        try {
            if (!CITActivity.isEmpty(getKeyToDataSource())) {
                aJSONStringData = new CommonUtils().getChildMapData(aJSONStringData, getKeyToDataSource(), ArrayList.class);
            }
            loadingMore = false;
            if (listData == null)
                listData = new ArrayList<Object>();
            updateListData((ArrayList<Object>) aJSONStringData);
            rebuildSections();
        } catch (Exception e) {
            LOGHB.e(logTag + "#handleLoadMorePagingData", e.getMessage());
        }
    }

    /**
     * Header and footer data are always bound. The rows are replaced when this control has no
     * configured id, when the ids match without regard to case, or when the fragment has no load
     * event configured for this control. Otherwise only header and footer data change.
     */
    @Override
    public void handleControlData(Object control, String controlID, boolean checkControlLoadEvent, String operator) {
        bindHeaderFooterData(control, new CommonUtils());
        String configuredControlID = getCommonHbControlDetails().getControlIDText();
        if (CITActivity.isEmpty(configuredControlID) || configuredControlID.equalsIgnoreCase(controlID)) {
            refreshListData(control);
        } else if (!HiddenConditionUtils.isControlLoadEventConfigured(configuredControlID, getCoreFragment())) {
            refreshListData(control);
        }
    }
}
