/*
 * Hosts a RecyclerView grid inside a RelativeLayout and turns row maps from responses into adapter
 * rows. The constructor reads layout attributes into raw fields. initCoreSetup stores the activity
 * and fragment and then calls init, which resolves those attributes and builds the recycler view,
 * layout manager and optional pull-to-refresh wrapper, so init must run after the fragment is set.
 * Responses enter through handleControlData or handleApiResponse and are sorted and filtered into
 * listData, while originalDataList keeps the unfiltered rows. rebuildGridData converts listData
 * into adapterData, adding position keys, section rows and marker strings for the header, footer
 * and paging rows. Selection state lives in mSelection and in a fragment session value, and
 * loading, paging, deletion and row clicks are reported back to the fragment.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.cloning.DeepCopy;
import com.teldavo.navigation.CITActivity;
import com.teldavo.picker.MapComparator;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.widgets.citgridview.CITGridItemDecoration;
import com.teldavo.widgets.citgridview.CITGridViewAdapter;
import com.teldavo.widgets.citgridview.pager.RecyclerViewPager;
import com.teldavo.widgets.citlistview.IListItemClickListener;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own SwipeRefreshLayout.OnRefreshListener and
 * RecyclerViewPager.OnPageChangedListener. init registers this object on the refresh layout and on
 * the pager it creates, so onRefresh and onPageChanged are entered from those widgets rather than
 * from other code in the class.
 */
public class CITGridView extends RelativeLayout implements IListCollectionControlWork, SwipeRefreshLayout.OnRefreshListener, RecyclerViewPager.OnPageChangedListener {

    /**
     * Built by the constructor from the layout attributes. Its control id text is what the event
     * handlers pass to coreFragment.findControlByID to find the control object that represents
     * this grid.
     */
    public HBControlCommonDetails commonControlDetails;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public RecyclerView recyclerView;
    /**
     * Found through the fragment in setNoRecordsViewId and hidden at once. rebuildGridData hides
     * it again when rows exist, and setEmptyViewData shows it when a response leaves no rows. It
     * stays null when no id is configured or the lookup throws.
     */
    public View noRecordsView = null;
    public boolean isHeaderDataSetFromLoad = false;
    public boolean fixedHeader;
    /**
     * Guards onLoadMore so that a second next-page request is not sent while one is pending.
     * handleNextPageData and setData clear it when data arrives.
     */
    public boolean loadingMore = false;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CITSearchBar searchBar;
    /**
     * Resource ids read from the attributes, -1 when the attribute is absent. init turns them into
     * noOfColumns and itemSpace and falls back to one column and zero spacing.
     */
    public int numColumnsRes;
    public int itemSpacingRes;
    public CITControl control;
    public CITGridViewAdapter gridAdapter;
    /**
     * Rows handed to the adapter. Besides row maps it can hold the marker strings "header_type",
     * "footer_type", "page_tye" and "empty_type", so code reading it checks for String before
     * treating an entry as a map.
     */
    public ArrayList adapterData;
    /**
     * Rows after search filtering, in display order. Indexes into this list are what rows store
     * under "position/of/item/data", and row 0 carries the settings keys that arrived with the
     * response.
     */
    public List listData;
    public String noRecordsViewId;
    public RecyclerView.LayoutManager layoutManager;
    public float deleteXOffset;
    public float deleteYOffset;
    public int deleteXOffsetRes;
    public int deleteYOffsetRes;
    public String deleteButtonImage;
    public int deleteButtonImageRes;
    public boolean deleteButtonEnabled;
    public boolean deleteButtonOfAllEnabled;
    public boolean horizontalGrid;
    /**
     * When true, rebuildGridData does not call onTableLoadedSuccessfully. deleteSingleRow sets it
     * before rebuilding, and handleControlData and handleApiResponse clear it before applying new
     * data.
     */
    public boolean skipTableLoadedEvent = false;

    public Context context;
    public static final String CLASS_NAME = CITGridView.class.getName();

    /**
     * Raw attribute value. cellViewID below holds the trimmed name that init resolves from it,
     * while initCoreSetup resolves the layout id from this raw value.
     */
    public String cellViewId;
    public String cellViewID;
    public int cellLayoutId;
    public String cellLayoutName;
    public String headerViewId;
    public String footerViewId;
    public String pageTokenId;
    /**
     * Stays -1 until the pager reports a page through onPageChanged.
     */
    public int currentPage = -1;
    /**
     * Optional outside listener. onPageChanged calls it after updating currentPage and the
     * navigation buttons.
     */
    public RecyclerViewPager.OnPageChangedListener pageChangeListener = null;

    public String pageTokenID;
    /**
     * Deep copy of the first row of the latest response or filtered list, taken by setFirstData.
     * updatePageToken and the empty branch of rebuildGridData read the page token from it, and
     * onLoadMore sends it as the next-page request, so it has to keep the settings keys that came
     * with that row.
     */
    public LinkedHashMap<String, Object> firstRowData = new LinkedHashMap<>();

    /**
     * Cache from layout name to resource id, so a name set during onCellWillLoad is resolved only
     * once. initCoreSetup seeds it with the configured cell.
     */
    public LinkedHashMap<String, Integer> cellLayoutIds = new LinkedHashMap<>();

    /**
     * Sent by onLoadMore in place of firstRowData when no first row has been stored yet.
     */
    public LinkedHashMap<String, Object> emptyRowData = new LinkedHashMap<>();

    /**
     * Unfiltered rows. Search filtering reruns on this list, and getFilteredData reads its row 0
     * to restore settings keys onto a filtered first row, so it has to be filled before
     * getFilteredData runs.
     */
    public ArrayList<Object> originalDataList = new ArrayList<>();
    public int sectionHeaderBgColor;
    public String sectionHeaderBgImage;
    public int sectionHeaderBgImageRes;
    public String sectionHeaderViewID;
    public boolean sectionHeader;
    /**
     * Keys treated as per-response settings rather than row fields. If it is empty when a list of
     * two or more rows is rebuilt, it is filled with the keys present in row 0 but missing from
     * row 1. updateListData and getFilteredData use it to carry these keys onto the current row 0.
     */
    public LinkedHashMap<String, Object> settingsKeyMap = new LinkedHashMap<>();
    public ArrayList<HBButton> navigationButtons = new ArrayList<HBButton>();

    /**
     * Last response seen by handleApiResponse for a data event. The empty branch of
     * rebuildGridData passes it to setEmptyViewData so the empty row can show its first entry.
     */
    public Object rawResponseData;

    /**
     * A null button is not added, but the enabled states are still recomputed for the buttons
     * already added.
     */
    public void addNavigationButton(HBButton navigationButton) {
        if (navigationButton != null) {
            navigationButtons.add(navigationButton);
        }
        changeNavigationState();
    }

    /**
     * Passed to the adapter through setAnimationType. The constructor maps the row animation
     * attribute to these values, and an attribute value outside that mapping leaves animationType
     * null.
     */
    public enum AnimationType {
        ANIMATION_TYPE_CURL,
        ANIMATION_TYPE_FADE,
        ANIMATION_TYPE_FAN,
        ANIMATION_TYPE_FLIP,
        ANIMATION_TYPE_HELIX,
        ANIMATION_TYPE_TILT,
        ANIMATION_TYPE_WAVE,
    }

    public boolean isSingleItemScrollable() {
        return singleItemScrollable;
    }

    /**
     * Turning this on also forces sectionHeader off and load-more off. init calls setPageTokenID
     * before this setter, so for a single-item grid the page token cannot turn load-more back on.
     */
    public void setSingleItemScrollable(boolean singleItemScrollable) {
        this.singleItemScrollable = singleItemScrollable;
        if(singleItemScrollable){
            // if is for item scrollable then disable paging and section header
            sectionHeader = false;
            setLoadMoreEnable(false);
        }
    }


    /**
     * Chooses the RecyclerViewPager path in init, and gates changeNavigationState and
     * setSelectionNavigation.
     */
    public boolean singleItemScrollable;

    public String dataSourceKey;

    /**
     * The constructor sets this before calling setSectionHeader, which reads it to drop section
     * headers in horizontal grids.
     */
    public void setHorizontalGrid(boolean horizontalGrid) {
        this.horizontalGrid = horizontalGrid;
    }


    public String sectionKeyAttr;

    /**
     * Decides whether updatePageToken adds a page row, whether rows 0 get settings merged in
     * rebuildGridData, and whether updateListData appends a page under a "0" success tag.
     */
    public boolean loadMoreEnable;
    public boolean animateToRight;
    public boolean animateToBack;
    public String headerViewKey;
    public String footerViewKey;
    /**
     * Adapter position of the last clicked row, stored by the click listener set up in initEvents.
     */
    public int selectedRowItemPosition;

    /**
     * Load-more follows the token key: a non-empty key enables it and a null or empty key disables
     * it. setSingleItemScrollable can switch it off again afterwards.
     */
    public void setPageTokenID(String pageTokenID) {
        this.pageTokenID = pageTokenID;
        if (!CITActivity.isEmpty(pageTokenID)) {
            setLoadMoreEnable(true);
        } else {
            setLoadMoreEnable(false);
        }
    }

    /**
     * One-shot sort order for the next setData call. When the key is non-empty, setData sorts by
     * it in the order given by sortingOrderAscending and then resets the key to an empty string,
     * so later loads fall back to the configured sorting.
     */
    public String changeTablePropertySortingKey;
    public boolean sortingOrderAscending;

    private String getChangeTablePropertySortingKey() {
        return changeTablePropertySortingKey;
    }

    private void setChangeTablePropertySortingKey(String changeTablePropertySortingKey) {
        this.changeTablePropertySortingKey = changeTablePropertySortingKey;
    }

    private boolean getSortingOrderAscending() {
        return sortingOrderAscending;
    }

    private void setSortingOrderAscending(boolean isSortingOrderAscending) {
        sortingOrderAscending = isSortingOrderAscending;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    /**
     * Forwards straight to the adapter, so gridAdapter must exist. The constructor creates it
     * before reading the attribute that leads here.
     */
    public void setInteractionNeedForPageLoad(boolean interactionNeedForPageLoad) {
        gridAdapter.setInteractionNeedForPageLoad(interactionNeedForPageLoad);
    }

    /**
     * Resource id for the number of visible children in single-item mode, -1 when absent; init
     * resolves it and defaults to 1.
     */
    public int visibleChildCountRes;
    public String loadMoreBgColorAttr;
    public int loadMoreBackgroundColor;
    /**
     * The fields ending in Attr hold raw attribute strings from the constructor. init resolves
     * each one through AttrHelper and passes the result to the matching setter.
     */
    public String multipleSelectionKeysAttr;
    public String multipleSelectionKey;
    public String multipleSelectionViewIdAttr;
    public String multipleSelectionViewId;
    public String multipleSelectionSessionKeyAttr;
    public String multipleSelectionSessionKey;
    public String singleSelectionViewIdAttr;
    public String singleSelectionViewId;
    public String selectedKeyForOutputAttr;
    public String selectedKeyForOutput;
    /**
     * Trimmed pieces of selectedKeyForOutput split on commas, or null when that value is null or
     * empty.
     */
    public String[] selectedKeysForOutput = null;
    /**
     * The configured selection keys, split from a comma list. After init, multiSelectionKeyList
     * points at the same list. getSelectedOutputData chooses its output shape by whether this list
     * is empty and how many keys it holds.
     */
    public ArrayList<String> multiSelectionKeys;
    public ArrayList<String> multiSelectionKeyList;
    /**
     * Values of multipleSelectionKey for selected rows, each mapped to true, in selection order.
     * Its keys, joined by CommonUtils.getKeyCommaSeparated, are what gets saved under the session
     * key, and rebuildGridData reloads it from that session value.
     */
    public LinkedHashMap<String, Boolean> mSelection;
    public String sortingKey;
    public boolean sortingEnabled;
    public String sectionKey;
    public int itemSpace;

    public String noRecordsViewAttr;
    public int noOfColumns;
    /**
     * Defaults to 1 until init reads visibleChildCountRes; only the pager receives it.
     */
    public int visibleChildCount = 1;
    /**
     * When true, init turns off nested scrolling on the recycler view, so it does not take part in
     * a scrolling parent's nested scrolling.
     */
    public boolean dynamicHeight;
    /**
     * Row key whose boolean value marks a row as selected, set through
     * setSelectionViewKeyNameToData.
     */
    public String selectionKeyName;

    /**
     * Decides whether listData row `position` is selected while rebuildGridData walks the rows,
     * and threads the session string through that loop. Without a full session setup (flag key,
     * selection key, session key and key list), the row's selectionKeyName flag alone decides.
     * With that setup, the row is also selected when its value for the first listed key appears in
     * the session's comma list. A selected row adds its multipleSelectionKey value to mSelection,
     * and the returned string is rebuilt from mSelection. An unselected row gets its flag set to
     * false, and the string passes through unchanged.
     */
    public final String applySelectionForRow(int position, String multipleSelectionKeyArrStr) {
        if (selectionKeyName == null || multipleSelectionKey == null ||
                getMultipleSelectionSessionKey() == null || getMultipleSelectionSessionKey().isEmpty() ||
                multiSelectionKeyList == null || multiSelectionKeyList.size() <= 0) {
            // With no flag key or no selection key there is nothing to record, so the row is left
            // untouched, flag included.
            if (TextUtils.isEmpty(selectionKeyName) || TextUtils.isEmpty(multipleSelectionKey))
                return multipleSelectionKeyArrStr;
            else if (CommonUtils.getBooleanValue(String.valueOf(((LinkedHashMap) listData.get(position)).get(selectionKeyName)))) {

                if (mSelection == null) {
                    mSelection = new LinkedHashMap<>();
                }
                // In single-selection mode mSelection is emptied before the new entry is added, so
                // only the last selected row survives the loop. The adapter index is shifted by
                // one when a header view is configured, because updateHeaderFooterItems puts the
                // "header_type" marker at adapter position 0: row 2 becomes adapter position 3.
                if (singleSelectionViewId != null) {
                    int scIndex = position;
                    if(headerViewName!=null){
                        scIndex++;
                    }
                    gridAdapter.setSingleSelectionPosition(scIndex);
                    mSelection.clear();
                }
                mSelection.put(String.valueOf(((LinkedHashMap) listData.get(position)).get(multipleSelectionKey)), true);
                multipleSelectionKeyArrStr = CommonUtils.getKeyCommaSeparated(mSelection);
            } else {
                ((LinkedHashMap) listData.get(position)).put(selectionKeyName, false);
            }
        } else {
            // Session-backed case: the row counts as selected if its flag is true or if its value
            // for the first listed key is in the saved list. With the session value "3,7", a row
            // whose first key holds 7 is selected even when its flag is false.
            String isSelectedData = String.valueOf(((LinkedHashMap) listData.get(position)).get(selectionKeyName));
            String multiSelectionKeyArr = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
            String selectedMulti = String.valueOf(((LinkedHashMap) listData.get(position)).get(multiSelectionKeyList.get(0)));
            ArrayList<String> selectedArr = new ArrayList<>();

            // An empty session value leaves selectedArr empty, so only the row flag can select the
            // row.
            if (!CITActivity.isEmpty(multiSelectionKeyArr)) {
                selectedArr = new ArrayList<String>(Arrays.asList(StringUtils.split(",", multiSelectionKeyArr)));
            }

            if (CommonUtils.getBooleanValue(isSelectedData) || selectedArr.contains(selectedMulti)) {
                if (mSelection == null) {
                    mSelection = new LinkedHashMap<>();
                }
                if (singleSelectionViewId != null) {
                    int scIndex = position;
                    if(headerViewName!=null){
                        scIndex++;
                    }
                    gridAdapter.setSingleSelectionPosition(scIndex);
                    mSelection.clear();
                }
                mSelection.put(String.valueOf(((LinkedHashMap) listData.get(position)).get(multipleSelectionKey)), true);
                multipleSelectionKeyArrStr = CommonUtils.getKeyCommaSeparated(mSelection);
            } else {
                ((LinkedHashMap) listData.get(position)).put(selectionKeyName, false);
            }
        }
        return multipleSelectionKeyArrStr;
    }


    /**
     * `position` is an adapter index. It is mapped to the listData row through "position/of/item/data".
     * Deleting row 0 while other rows remain first copies its settings onto row 1, except
     * "deleteButtonPosition", so paging and settings keys survive the removal. The fragment then
     * receives the removed row.
     */
    public void deleteSingleRow(int position) {
        try {
            if (position > -1) {
                if (gridAdapter != null && gridAdapter.getData() != null) {
                    LinkedHashMap itemData = (LinkedHashMap) gridAdapter.getData().get(position);
                    if (itemData != null) {
                        int rowPosition = ((int) itemData.get("position/of/item/data"));
                        LinkedHashMap<String, Object> deleteData = (LinkedHashMap<String, Object>) getListCollectionData().get(rowPosition);

                        // When selections are kept in the session, the deleted row's key is
                        // removed from mSelection and the session value is rewritten. The next
                        // rebuild reloads mSelection from the session, so the row does not come
                        // back as selected.
                        if (multipleSelectionKey != null && getMultipleSelectionSessionKey() != null && !(getMultipleSelectionSessionKey().isEmpty())) {
                            mSelection.remove(String.valueOf(deleteData.get(multipleSelectionKey)));
                            saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(mSelection));
                        }
                        // Row 0 carries the settings keys. When it is deleted and more rows
                        // remain, its settings (without "deleteButtonPosition") are merged onto
                        // row 1, which becomes the new row 0. A lone row 0 is simply removed.
                        if (rowPosition != 0) {
                            getListCollectionData().remove(rowPosition);
                        } else if (rowPosition == 0 && getListCollectionData().size() > 1) {
                            LinkedHashMap<String, Object> settingsData = CommonUtils.getSettingsData(getListCollectionData());
                            if (settingsData.containsKey("deleteButtonPosition")) {
                                settingsData.remove("deleteButtonPosition");
                            }
                            ((LinkedHashMap) getListCollectionData().get(1)).putAll(settingsData);
                            getListCollectionData().remove(rowPosition);
                        } else {
                            getListCollectionData().remove(rowPosition);
                        }
                        // onSearchTextChanged can leave listData as the same list object as
                        // originalDataList, because getFilteredData returns its argument when
                        // there is no search bar. The identity check stops the row from being
                        // removed a second time from that same list.
                        if (originalDataList != getListCollectionData()) {
                            originalDataList.remove(deleteData);
                        }
                        // A deletion is reported through onDeleteOnGridItem below, so the
                        // table-loaded event is suppressed for this rebuild.
                        skipTableLoadedEvent = true;
                        rebuildGridData();
                        // The fragment receives the removed listData row, wrapped in a one-element
                        // list, after the grid has already been rebuilt without it.
                        ArrayList<Object> deteledItemData = new ArrayList<>();
                        deteledItemData.add(deleteData);
                        CITControl currentControl = this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
                        this.coreFragment.onDeleteOnGridItem(currentControl,deteledItemData);

                    }
                }

            }
        } catch (Throwable throwable) {
            // A failure, including a checked exception from the fragment callbacks, is rethrown
            // unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Second stage of setup, entered from initCoreSetup after coreActivity and coreFragment are
     * set: setNoRecordsViewId looks up the empty view through the fragment, and the
     * pull-to-refresh check reads the fragment's event configuration. It first resolves the raw
     * attributes through AttrHelper and the setters, which also push the values into the adapter.
     * It then builds the recycler view, layout manager and refresh wrapper, and sets the adapter
     * last, once the adapter's context, column count and recycler view are in place.
     */
    public void init(Context context) {
        this.context = context;

        setCellViewID(AttrHelper.getStringValue(context, cellViewId));
        setNoRecordsViewId(AttrHelper.getStringValue(this.context, noRecordsViewAttr));

        setHeaderViewId(AttrHelper.getStringValue(this.context, headerViewId));
        setFooterViewId(AttrHelper.getStringValue(this.context, footerViewId));
        // Order matters here: setPageTokenID may enable load-more, and setSingleItemScrollable
        // then disables it again for pager grids.
        setPageTokenID(AttrHelper.getStringValue(context, pageTokenId));
        setSingleItemScrollable(singleItemScrollable);

        setMultipleSelectionKey(AttrHelper.getStringValue(context, multipleSelectionKeysAttr));
        setMultipleSelectionSessionKey(AttrHelper.getStringValue(context, multipleSelectionSessionKeyAttr));
        setSingleSelectionViewId(AttrHelper.getStringValue(context, singleSelectionViewIdAttr));
        setMultipleSelectionViewId(AttrHelper.getStringValue(context, multipleSelectionViewIdAttr));
        // A leading "@" is stripped before the color lookup. When no color resolves, the load-more
        // row falls back to fully transparent.
        if (loadMoreBgColorAttr != null && loadMoreBgColorAttr.startsWith("@"))
            loadMoreBgColorAttr = loadMoreBgColorAttr.substring(1);
        setLoadMoreBackgroundColor(AttrHelper.getColorValue(context, loadMoreBgColorAttr, Color.parseColor("#00000000")));
        setSelectedKeyForOutput(AttrHelper.getStringValue(context, selectedKeyForOutputAttr));

        setSortingKey(AttrHelper.getStringValue(context, sortingKeyAttr));

        setSectionHeaderViewID(AttrHelper.getStringValue(context, sectionHeaderViewIdAttr));
        setSectionHeaderBgImage(AttrHelper.getStringValue(context, sectionHeaderBgImageAttr));

        // Same stripping as for the load-more color, with a fixed opaque default when no color
        // resolves.
        if (sectionHeaderBgColorAttr != null && sectionHeaderBgColorAttr.startsWith("@"))
            sectionHeaderBgColorAttr = sectionHeaderBgColorAttr.substring(1);

        setSectionHeaderBgColor(AttrHelper.getColorValue(context, sectionHeaderBgColorAttr, Color.parseColor("#FF010F2D")));

        setSectionKey(AttrHelper.getStringValue(context, sectionKeyAttr));

        // The offset resource ids default to 0 in the constructor, and getDimen falls back to 0
        // for them, so unset offsets leave the delete button unshifted.
        setDeleteXOffset(CITResourceUtils.getDimen(context, deleteXOffsetRes, 0));
        setDeleteYOffset(CITResourceUtils.getDimen(context, deleteYOffsetRes, 0));

        // -1 marks an attribute that was not given. The three blocks below then default to one
        // column, zero spacing and one visible child.
        if (numColumnsRes != -1) {
            setNoOfColumns(context.getResources().getInteger(numColumnsRes));
        } else {
            setNoOfColumns(1);
        }

        if (itemSpacingRes != -1) {
            setItemSpacing((int) context.getResources().getDimension(itemSpacingRes));
        } else {
            setItemSpacing(0);
        }

        if (visibleChildCountRes != -1) {
            setVisibleChildCount(context.getResources().getInteger(visibleChildCountRes));
        } else {
            setVisibleChildCount(1);
        }

        gridAdapter.setContext(context);
        // A key list not already split by setMultipleSelectionKey is split here. The first entry
        // becomes the selection key for both this view and the adapter. Example: "id, name" gives
        // ["id", " name"] and selection key "id".
        if (!TextUtils.isEmpty(getMultiSelectionKeysJSON())) {
            try {
                // After setMultipleSelectionKey has split a comma list, getMultiSelectionKeysJSON
                // returns only the first key, so this split normally yields one entry and the list
                // from setMultipleSelectionKey is kept. A single key such as "id", with no comma,
                // ends up as the one-element list ["id"].
                String[] arr = getMultiSelectionKeysJSON().trim().split(",");
                if (multiSelectionKeys == null) {
                    multiSelectionKeys = new ArrayList<String>(Arrays.asList(arr));
                }
                multiSelectionKeyList = multiSelectionKeys;
                setMultiSelectionKeysJSON(arr[0]);
            } catch (Exception e) {
            }
        }
        gridAdapter.setPackageName(context.getPackageName());
        // Single-item mode uses a RecyclerViewPager that fills the parent, with no
        // SwipeRefreshLayout and no item decoration. Its grid manager runs horizontally or
        // vertically according to horizontalGrid.
        if (singleItemScrollable) {
            RecyclerViewPager gridRecyclerViewPager = new RecyclerViewPager(context);
            recyclerView = gridRecyclerViewPager;
            gridRecyclerViewPager.setPageChangeListener(this);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (horizontalGrid) {
                layoutManager = new GridLayoutManager(context, noOfColumns, RecyclerView.HORIZONTAL, false);
            } else {
                layoutManager = new GridLayoutManager(context, noOfColumns, RecyclerView.VERTICAL, false);
            }

            addView(recyclerView);

            gridRecyclerViewPager.setVisibleChildCount(visibleChildCount);

        } else {
            // Normal mode: a horizontal grid is added directly and never gets pull-to-refresh, so
            // swipeRefreshLayout stays null for it; a vertical grid may be wrapped in one.
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (horizontalGrid) {
                layoutManager = new GridLayoutManager(context, noOfColumns, RecyclerView.HORIZONTAL, false);
                addView(recyclerView);
            } else {
                // The refresh layout is created for every vertical grid in normal mode, but it is
                // attached only when the pull-refresh event is configured below.
                swipeRefreshLayout = new SwipeRefreshLayout(context);
                swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.GRAY, Color.MAGENTA);
                swipeRefreshLayout.setOnRefreshListener(this);

                // The sticky-header manager is used only when fixed headers, section headers and a
                // section key are all set. Otherwise a vertical grid manager is used together with
                // a span lookup.
                if (fixedHeader && sectionHeader && !CITActivity.isEmpty(sectionKey)) {
                    layoutManager = new LayoutManager(context);
                } else {

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, noOfColumns, RecyclerView.VERTICAL, false);
                    layoutManager = gridLayoutManager;
                    // the adapter's special item types take the full row
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            // With noOfColumns 3, an item whose view type is one of the cases
                            // below takes all 3 spans and so sits on a line of its own. Ordinary
                            // cells take 1 span each, three to a line.
                            switch (gridAdapter.getItemViewType(i)) {
                                case -9007:
                                case -9006:
                                case -9005:
                                case -9004:
                                case -9003:
                                case -9002:
                                    return noOfColumns;
                                default:
                                    return 1;
                            }
                        }
                    });
                }
                // Pull-to-refresh depends on whether the fragment has a pull-refresh event
                // configured for this control id. Without one, the recycler view is added on its
                // own and the refresh layout stays detached.
                boolean isPullRefreshEnable = HiddenConditionUtils.isControlPullRefreshEventConfigured(commonControlDetails.getControlIDText(), coreFragment);
                setPullRefreshEnable(isPullRefreshEnable);
                if (isPullRefreshEnable) {
                    swipeRefreshLayout.addView(recyclerView);
                    addView(swipeRefreshLayout);
                } else {
                    addView(recyclerView);
                }
            }
            // The spacing decoration is added in normal mode only; pager grids get none.
            CITGridItemDecoration decoration = new CITGridItemDecoration(itemSpace);
            recyclerView.addItemDecoration(decoration);
        }

        // The layout manager goes on before the adapter. The adapter receives the fragment,
        // recycler view and column count before setAdapter, so its first binding sees them.
        recyclerView.setLayoutManager(layoutManager);
        if (dynamicHeight) {
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        }
        gridAdapter.setCITCoreActivity(coreActivity, coreFragment);
        gridAdapter.setRecyclerView(recyclerView);
        gridAdapter.setNoOfColumns(noOfColumns);

        recyclerView.setAdapter(gridAdapter);
    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListner) {}

    public int getVisibleChildCount() {
        return visibleChildCount;
    }

    public void setVisibleChildCount(int visibleChildcount) {
        visibleChildCount = visibleChildcount;
    }


    public void setItemSpacing(int spacing) {
        itemSpace = spacing;
    }

    public int getItemSpace() {
        return itemSpace;
    }

    /**
     * Trims the value, splits it on commas and trims each piece: " name , id " gives ["name",
     * "id"]. A null or empty value sets the array to null.
     */
    public void setSelectedKeyForOutput(String selectedKeyForOutput) {
        this.selectedKeyForOutput = selectedKeyForOutput != null ? selectedKeyForOutput.trim() : null;
        if (!CITActivity.isEmpty(this.selectedKeyForOutput)) {
            selectedKeysForOutput = this.selectedKeyForOutput.split(",");
            for (int i = 0; i < selectedKeysForOutput.length; i++) {
                selectedKeysForOutput[i] = selectedKeysForOutput[i].trim();
            }
        } else {
            selectedKeysForOutput = null;
        }
    }

    public String getSelectedKeyForOutput() {
        return selectedKeyForOutput;
    }

    public String[] getSelectedKeysForOutput() {
        return selectedKeysForOutput;
    }


    /**
     * A comma list is kept whole in multiSelectionKeys, and its first trimmed key becomes the
     * selection key through setMultiSelectionKeysJSON, which also passes that key to the adapter:
     * "id,name" gives keys ["id", "name"] and selection key "id". A single key is stored trimmed,
     * while the adapter gets the value as it was passed in.
     */
    public void setMultipleSelectionKey(String multipleSelectionKey) {
        this.multipleSelectionKey = multipleSelectionKey != null ? multipleSelectionKey.trim() : null;
        if (!TextUtils.isEmpty(this.multipleSelectionKey) && this.multipleSelectionKey.contains(",")) {
            try {
                String[] arr = this.multipleSelectionKey.trim().split(",");
                multiSelectionKeys = new ArrayList<String>(Arrays.asList(arr));
                setMultiSelectionKeysJSON(multiSelectionKeys.get(0).trim());
            } catch (Exception e) {
            }
        } else {
            gridAdapter.setMultipleSelectionKey(multipleSelectionKey);
        }
    }

    public String getMultipleSelectionKey() {
        return multipleSelectionKey;
    }

    public String getMultiSelectionViewId() {
        return multipleSelectionViewId;
    }

    public void setMultipleSelectionViewId(String multipleSelectionViewId) {
        this.multipleSelectionViewId = multipleSelectionViewId != null ? multipleSelectionViewId.trim() : null;
        gridAdapter.setMultipleSelectionViewId(multipleSelectionViewId);
    }

    public String getMultipleSelectionSessionKey() {
        return multipleSelectionSessionKey;
    }

    public String getHbMultipleSelectionSessionKey() {
        return getMultipleSelectionSessionKey();
    }

    public void setMultipleSelectionSessionKey(String multipleSelectionSessionKey) {
        this.multipleSelectionSessionKey = multipleSelectionSessionKey;
    }

    public String getSingleSelectionViewId() {
        return singleSelectionViewId;
    }

    /**
     * The stored copy is trimmed, while the adapter receives the value as it was passed in. A
     * non-null value makes applySelectionForRow clear mSelection before each selected row and
     * makes getSelectedOutputData take its selection-view branches.
     */
    public void setSingleSelectionViewId(String singleSelectionViewId) {
        this.singleSelectionViewId = singleSelectionViewId != null ? singleSelectionViewId.trim() : null;
        gridAdapter.setSingleSelectionViewId(singleSelectionViewId);
    }

    public int getLoadMoreBackgroundColor() {
        return loadMoreBackgroundColor;
    }

    public void setLoadMoreBackgroundColor(int loadMoreBackgroundColor) {
        this.loadMoreBackgroundColor = loadMoreBackgroundColor;
        gridAdapter.setLoadMoreBackgroundColor(loadMoreBackgroundColor);
    }

    public String getPageTokenID() {
        return pageTokenID;
    }

    public String getFooterViewName() {
        return footerViewName;
    }

    /**
     * A non-null name makes updateHeaderFooterItems append the "footer_type" marker. A non-empty
     * name also changes how setFooterData and setEmptyViewData behave.
     */
    public void setFooterViewId(String footerViewName) {
        this.footerViewName = footerViewName;
        gridAdapter.setFooterViewId(footerViewName);
    }

    public String headerViewName;
    public String footerViewName;

    public String getHeaderViewName() {
        return headerViewName;
    }

    /**
     * A non-null name puts the "header_type" marker at adapter position 0, which is why
     * applySelectionForRow shifts single-selection positions by one.
     */
    public void setHeaderViewId(String headerViewName) {
        this.headerViewName = headerViewName;
        gridAdapter.setHeaderViewId(headerViewName);
    }


    public boolean sectionHeaderSingleCharacter;
    public String sortingKeyAttr, sectionHeaderViewIdAttr, sectionHeaderBgImageAttr, sectionHeaderBgColorAttr;

    /**
     * When this is empty, rebuildGridData builds each section row as a new map holding only the
     * section keys. When it is set, the section row is a clone of the section's first item, so the
     * header cell can bind that item's fields.
     */
    public void setSectionHeaderViewID(String sectionHeaderViewID) {
        this.sectionHeaderViewID = sectionHeaderViewID != null ? sectionHeaderViewID.trim() : null;
        gridAdapter.setSectionHeaderViewID(this.sectionHeaderViewID);
    }

    public String getSectionHeaderViewID() {
        return sectionHeaderViewID;
    }

    public void setCellViewID(String cellViewID) {
        this.cellViewID = cellViewID != null ? cellViewID.trim() : null;
        gridAdapter.setCellViewName(this.cellViewID);
    }

    public String getCellViewID() {
        return cellViewID;
    }


    public String getNoRecordsViewId() {
        return noRecordsViewId;
    }

    /**
     * The lookup runs only when coreActivity is set, which holds once initCoreSetup has run, and
     * it goes through coreFragment. The view is hidden until an empty result shows it. A failed
     * lookup leaves noRecordsView null, and the adapter is handed whatever view results, null
     * included.
     */
    public void setNoRecordsViewId(String noRecordsViewId) {
        this.noRecordsViewId = noRecordsViewId != null ? noRecordsViewId.trim() : null;
        if (coreActivity != null && this.noRecordsViewId != null) {
            try {
                noRecordsView = this.coreFragment.findViewByID(this.noRecordsViewId);
                if (noRecordsView != null) {
                    noRecordsView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noRecordsView = null;
            }
        }
        gridAdapter.setEmptyView(noRecordsView);
    }


    @Override
    public void setData(String data) {}

    public CITListView.ListSelectionType getListSelectionType() {
        return null;
    }

    public String getListSelectionViewId() {
        return null;
    }

    /**
     * Handles theming, view reloads and the properties that changeObjectProperty does not handle
     * itself.
     */
    public final ControlCommonUtils controlCommonUtils;

    public CITGridView(Context context) {
        this(context, null);
    }

    /**
     * First stage of setup: reads the layout attributes into raw fields and simple flags and
     * creates the adapter. Resolving names, colors and resources is left to init, which runs once
     * the fragment is known. When attrs is null, the whole attribute block is skipped.
     */
    public CITGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The common details are keyed by the view id and by its resource entry name, or by an
        // empty name when the view has no id.
        HBControlCommonDetails commonDetails = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto").
                getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 113);

        this.commonControlDetails = commonDetails;
        controlCommonUtils = new ControlCommonUtils(context, this, 113, commonDetails);

        setDataSourceKey(AttrHelper.getStringValue(context, AttrHelper.getAttribValue(attrs, "hbDataSourceKey")));

        adapterData = new ArrayList();
        listData = new ArrayList();

        // The adapter must exist before the attribute block, because several setters below (the
        // interaction flag, the animation settings and the delete image) forward to it
        // immediately.
        gridAdapter = new CITGridViewAdapter(this);
        gridAdapter.setCommonControlDetails(commonControlDetails);

        if (attrs != null) {

            cellViewId = AttrHelper.getAttribValue(attrs, "hbCellViewId");

            noRecordsViewAttr = AttrHelper.getAttribValue(attrs, "hbNoRecordsViewId");
            // horizontalGrid is the inverse of the boolean value of
            // "showsVerticalScrollIndicator". It is set before setSectionHeader so that horizontal
            // grids drop section headers.
            setHorizontalGrid(!CommonUtils.getBooleanValue(AttrHelper.getAttribValue(attrs, "showsVerticalScrollIndicator")));

            setSingleItemScrollable(AttrHelper.getAttribValue(attrs, "isSingleItemScrollable", false));

            setAnimateToBack(AttrHelper.getAttribValue(attrs, "animateToBack"));
            setAnimateToRight(AttrHelper.getAttribValue(attrs, "animateToRight"));

            headerViewId = AttrHelper.getAttribValue(attrs, "hbHeaderViewId");
            footerViewId = AttrHelper.getAttribValue(attrs, "hbFooterViewId");
            pageTokenId = AttrHelper.getAttribValue(attrs, "hbPageTokenId");
            setInteractionNeedForPageLoad(AttrHelper.getAttribValue(attrs, "isInteractionNeedForPageLoad", false));

            multipleSelectionKeysAttr = AttrHelper.getAttribValue(attrs, "hbMultipleSelectionKeys");
            singleSelectionViewIdAttr = AttrHelper.getAttribValue(attrs, "hbSingleSeletionViewId");
            multipleSelectionViewIdAttr = AttrHelper.getAttribValue(attrs, "hbMutipleSeletionViewId");
            multipleSelectionSessionKeyAttr = AttrHelper.getAttribValue(attrs, "hbMultipleSelectionSessionKey");

            loadMoreBgColorAttr = AttrHelper.getAttribValue(attrs, "setLoadMoreBackgroundColor");
            selectedKeyForOutputAttr = AttrHelper.getAttribValue(attrs, "setSelectedKeyForOutput");
            setSortingEnable(!AttrHelper.getAttribValue(attrs, "isSortingNotRequired", false));

            sortingKeyAttr = AttrHelper.getAttribValue(attrs, "hbSortingKey");
            setSectionHeader(AttrHelper.getAttribValue(attrs, "isSectionHeader", false));
            sectionHeaderViewIdAttr = AttrHelper.getAttribValue(attrs, "hbSectionHeaderViewId");
            setFixedHeader(AttrHelper.getAttribValue(attrs, "isFixedHeader", false));

            sectionHeaderBgImageAttr = AttrHelper.getAttribValue(attrs, "hbSectionalHeadBGImage");
            sectionHeaderBgColorAttr = AttrHelper.getAttribValue(attrs, "hbSectionalHeadColor");
            sectionKeyAttr = AttrHelper.getAttribValue(attrs, "hbSectionKey");
            setSectionHeaderSingleCharacter(AttrHelper.getAttribValue(attrs, "hbSectionHeadSingle", false));

            // These are resource ids rather than values, -1 when absent, and init resolves them
            // against the resources.
            numColumnsRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "numColumns", -1);
            itemSpacingRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "hbItemSpacing", -1);

            AttrHelper.getAttribValue(attrs, "numColumns");
            visibleChildCountRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "visibleChildCount", -1);
            setAnimationRequired(AttrHelper.getAttribValue(attrs, "isAnimationRequired", false));
            AnimationType defAnimationType = AnimationType.ANIMATION_TYPE_CURL;
            // The default passed is the ordinal of ANIMATION_TYPE_CURL, which matches none of the
            // cases, so with the attribute absent setAnimationType is not called and animationType
            // stays null.
            switch (AttrHelper.getAttribValue(attrs, "hbRowAnimationType", defAnimationType.ordinal())) {
                case 3:
                    setAnimationType(AnimationType.ANIMATION_TYPE_CURL);
                    break;
                case 5:
                    setAnimationType(AnimationType.ANIMATION_TYPE_FLIP);
                    break;
                case 4:
                    setAnimationType(AnimationType.ANIMATION_TYPE_WAVE);
                    break;
                case 9:
                    setAnimationType(AnimationType.ANIMATION_TYPE_FAN);
                    break;
                case 8:
                    setAnimationType(AnimationType.ANIMATION_TYPE_HELIX);
                    break;
                case 10:
                    setAnimationType(AnimationType.ANIMATION_TYPE_TILT);
                    break;
                case 12:
                    setAnimationType(AnimationType.ANIMATION_TYPE_FADE);
                    break;
                default:
                    break;
            }
            // The duration is given in seconds, and setAnimationDuration converts it to
            // milliseconds.
            setAnimationDuration(AttrHelper.getAttribValue(attrs, "hbAnimationDuration", 0.0F));
            setDeleteButtonImageRes(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "hbDeleteButtonImage", -1));
            setDeleteButtonEnabled(AttrHelper.getAttribValue(attrs, "enableDeletionOnLongPress", false));
            setDeleteButtonOfAllEnabled(AttrHelper.getAttribValue(attrs, "enableDeletionOfAllTilesOnLongPress", false));
            deleteXOffsetRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tileDeleteButtonXOffset", 0);
            deleteYOffsetRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tileDeleteButtonYOffset", 0);
            dynamicHeight = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDynamicHeight", false);
        }
    }

    public boolean isFixedHeader() {
        return fixedHeader;
    }

    public void setFixedHeader(boolean fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    public boolean isSectionHeader() {
        return sectionHeader;
    }

    /**
     * Horizontal grids cannot show section headers. This relies on horizontalGrid having been set
     * first.
     */
    public void setSectionHeader(boolean sectionHeader) {
        this.sectionHeader = sectionHeader;
        if (horizontalGrid) {
            this.sectionHeader = false;
        }
    }

    public String getSortingKey() {
        return sortingKey;
    }

    public void setSortingKey(String sortingKey) {
        this.sortingKey = sortingKey != null ? sortingKey.trim() : null;
    }

    public boolean isDeleteButtonOfAllEnabled() {
        return deleteButtonOfAllEnabled;
    }

    public void setDeleteButtonOfAllEnabled(boolean deleteButtonOfAllEnabled) {
        this.deleteButtonOfAllEnabled = deleteButtonOfAllEnabled;
    }

    public boolean isDeleteButtonEnabled() {
        return deleteButtonEnabled;
    }

    public void setDeleteButtonEnabled(boolean deleteButtonEnabled) {
        this.deleteButtonEnabled = deleteButtonEnabled;
    }

    public float getDeleteYOffset() {
        return deleteYOffset;
    }

    public void setDeleteYOffset(float deleteYOffset) {
        this.deleteYOffset = deleteYOffset;
    }

    public float getDeleteXOffset() {
        return deleteXOffset;
    }

    public void setDeleteXOffset(float deleteXOffset) {
        this.deleteXOffset = deleteXOffset;
    }

    public int getDeleteButtonImageRes() {
        return deleteButtonImageRes;
    }

    public void setDeleteButtonImageRes(int deleteButtonImageRes) {
        this.deleteButtonImageRes = deleteButtonImageRes;
        gridAdapter.setDeleteButtonImage(deleteButtonImageRes);
    }

    public String getDeleteButtonImage() {
        return deleteButtonImage;
    }

    /**
     * Resolves the trimmed name to a drawable id through the context field, which init assigns,
     * and forwards that id through setDeleteButtonImageRes.
     */
    public void setDeleteButtonImage(String deleteButtonImage) {
        this.deleteButtonImage = deleteButtonImage != null ? deleteButtonImage.trim() : null;
        setDeleteButtonImageRes(CITResourceUtils.getDrawableResourceIdFromName(context, this.deleteButtonImage));
    }

    /**
     * Truncates to whole milliseconds: 1.5 seconds gives 1500, and 0.0004 gives 0.
     */
    public void setAnimationDuration(float dutationInSeconds) {
        long durationInMillis = (long) (dutationInSeconds * 1000.0F);
        gridAdapter.setAnimationDuration(durationInMillis);
    }

    public void setAnimationRequired(boolean animationRequired) {
        gridAdapter.setAnimationRequired(animationRequired);
    }

    public boolean getAttrAnimateToRight() {
        return animateToRight;
    }

    /**
     * Only "yes", in any letter case, gives true; null, empty or other text gives false.
     * setAnimateToBack below follows the same rule.
     */
    public void setAnimateToRight(String animateToRight) {
        if (!CITActivity.isEmpty(animateToRight) && animateToRight.equalsIgnoreCase("YES")) {
            this.animateToRight = true;
        } else {
            this.animateToRight = false;
        }
    }

    public boolean getAttrAnimateToBack() {
        return animateToBack;
    }

    public void setAnimateToBack(String animateToBack) {
        if (!CITActivity.isEmpty(animateToBack) && animateToBack.equalsIgnoreCase("YES")) {
            this.animateToBack = true;
        } else {
            this.animateToBack = false;
        }
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        gridAdapter.setAnimationType(animationType);
    }

    public AnimationType animationType;

    public void setSectionHeaderSingleCharacter(boolean sectionHeaderSingleCharacter) {
        this.sectionHeaderSingleCharacter = sectionHeaderSingleCharacter;
    }

    public int getSectionHeaderBgImageRes() {
        return sectionHeaderBgImageRes;
    }

    public String getSectionHeaderBgImage() {
        return sectionHeaderBgImage;
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists. A null name or an exception
     * gives -1 instead, and the adapter receives the result either way.
     */
    public void setSectionHeaderBgImage(String sectionHeaderBgImage) {
        this.sectionHeaderBgImage = sectionHeaderBgImage != null ? sectionHeaderBgImage.trim() : null;
        try {
            if (this.sectionHeaderBgImage != null)
                sectionHeaderBgImageRes = this.getResources().getIdentifier(this.sectionHeaderBgImage, "drawable", context.getPackageName());
            else
                sectionHeaderBgImageRes = -1;
        } catch (Exception e) {
            sectionHeaderBgImageRes = -1;
        }

        gridAdapter.setSectionBgImage(sectionHeaderBgImageRes);
    }

    public int getSectionHeaderBgColor() {
        return sectionHeaderBgColor;
    }

    public void setSectionHeaderBgColor(int sectionHeaderBgColor) {
        this.sectionHeaderBgColor = sectionHeaderBgColor;
        gridAdapter.setSectionBgColor(sectionHeaderBgColor);
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey != null ? sectionKey.trim() : null;
    }


    @Override
    public int getSelectedRowItemPosition() {
        return selectedRowItemPosition;
    }

    @Override
    public void setSelectedRowItemPosition(int selectedRowItemPosition) {
        this.selectedRowItemPosition = selectedRowItemPosition;
    }


    public int getCurrentPage() {
        return currentPage;
    }


    /**
     * Returns the number of shown rows as text, or "0" for a null or empty list. The row contents
     * are read through getJSONData.
     */
    @Override
    public String getData() {
        String mData = "0";
        if (listData != null && !listData.isEmpty()) {
            mData = String.valueOf(listData.size());
        }
        return mData;

    }

    /**
     * Maps an adapter position to its data. A "header_type" marker at position 0 returns the
     * header data, a "footer_type" marker returns the footer data, other entries are returned as
     * stored, and a position at or past the end gives null.
     */
    @Override
    public Object getItem(int position) {
        if (gridAdapter != null && gridAdapter.getData() != null && gridAdapter.getData().size() > position) {
            if (position == 0 && gridAdapter.getData().get(position) instanceof String
                    && ((String) gridAdapter.getData().get(position)).equalsIgnoreCase("header_type")) {
                return gridAdapter.getHeaderViewData();
            }
            if (gridAdapter.getData().get(position) instanceof String
                    && ((String) gridAdapter.getData().get(position)).equalsIgnoreCase("footer_type")) {
                return gridAdapter.getFooterViewData();
            }
            return gridAdapter.getData().get(position);
        }
        return null;
    }

    public ControlDetails getRowControlDetails() {
        return null;
    }

    public void setRowControlDetails(ControlDetails rowControlDetails) {
        
    }

    public String getMultiSelectionKeysJSON() {
        return getMultipleSelectionKey();
    }

    public void setMultiSelectionKeysJSON(String mSelectedKeys) {
        multipleSelectionKey = mSelectedKeys;
        gridAdapter.setMultipleSelectionKey(mSelectedKeys);
    }


    @Override
    public String getKeyToDataSource() {
        return dataSourceKey;
    }

    public String getDataSourceKey() {
        return dataSourceKey;
    }

    public void setDataSourceKey(String dataSourceKey) {
        this.dataSourceKey = dataSourceKey != null ? dataSourceKey.trim() : null;
    }

    public void setHeaderViewKeyToDataSource(String headerKey) {
        this.headerViewKey = headerKey;
    }

    public void setFooterViewKeyToDataSource(String footerKey) {
        this.footerViewKey = footerKey;
    }


    /**
     * The result is an adapter position, which also counts header, section and page rows; it is -1
     * when the view is not inside a holder.
     */
    @Override
    public int getViewPositionFromList(View v) {
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
        if (holder != null) {
            return holder.getAdapterPosition();
        }
        return -1;
    }

    /**
     * Converts a view's adapter position into a listData index. Sectioned rows hold a running
     * count across sections in "position/of/item", so the data index key is used for them. In flat
     * mode, rebuildGridData writes the same index under both keys.
     */
    public int getViewPositionForActualListData(View v) {
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
        if (holder != null) {
            int position = holder.getAdapterPosition();
            if (position != -1) {
                LinkedHashMap itemData = (LinkedHashMap) getGridAdapter().getAdapterData().get(position);
                if (isSectionHeader() && !CITActivity.isEmpty(getSectionKey())) {
                    return (int) itemData.get("position/of/item/data");
                } else {
                    return (int) itemData.get("position/of/item");
                }
            }
        }
        return -1;
    }

    public void setInitialLoad(boolean isInitialLoad) {
        isHeaderDataSetFromLoad = false;
    }

    /**
     * findViewHolderForAdapterPosition only finds holders that are currently laid out, so
     * off-screen rows give null. The child id name is resolved to a view id through the activity
     * context.
     */
    @Override
    public View getControlFromPosition(int index, String childID) {
        try {
            if (index != -1) {
                RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    return holder.itemView.findViewById(CITResourceUtils.getControlIdFromName(this.coreActivity.getContextCIT(), childID));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getJSONData() {
        return getSelectedOutputData();
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonControlDetails;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return this.coreFragment;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return this.coreActivity;
    }

    /**
     * Creates the adapter again if it has been cleared, so callers get a non-null adapter;
     * getListAdapter returns the same instance.
     */
    public CITGridViewAdapter getGridAdapter() {
        if (gridAdapter == null) {
            gridAdapter = new CITGridViewAdapter(this);
        }
        return gridAdapter;
    }

    public CITGridViewAdapter getListAdapter() {
        if (gridAdapter == null) {
            gridAdapter = new CITGridViewAdapter(this);
        }
        return gridAdapter;
    }


    public void setSelectedPosition(int position) {

    }

    public int getNoOfColumns() {
        return noOfColumns;
    }

    public void setNoOfColumns(int noOfColumns) {
        this.noOfColumns = noOfColumns;
    }

    @Override
    public void applyTheme(ColorStateList textColor, StateListDrawable borderColor, String pullToRefreshColor, String interactionTextColor, String progressDialogColor) {
        controlCommonUtils.applyTheme(textColor, borderColor, pullToRefreshColor, interactionTextColor, progressDialogColor);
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

    /**
     * CELL_ID only stores the layout name, which takes effect on the next row that rebuildGridData
     * processes. DISABLED freezes the recycler's layout and scrolling for the value "0" and
     * unfreezes them for other values. Properties not handled here go to controlCommonUtils, with
     * the value cast to String.
     */
    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE key, Object value) {
        switch (key) {
            case RELOAD_VIEW:
                controlCommonUtils.reloadView(this,null);
                break;
            case CELL_ID:
                this.cellLayoutName = String.valueOf(value);
                break;
            case BG_COLOR:
                int color = CITResourceUtils.getColorFromName(coreActivity.getContextCIT(),(String)value);
                this.setBackgroundColor(color);
                this.recyclerView.setBackgroundColor(color);
                this.setBackgroundColor(color);
                break;
            case DISABLED:
                this.recyclerView.setLayoutFrozen(((String) value).equalsIgnoreCase("0"));
                break;
            case HBDATA:
                getCommonHbControlDetails().setHbData((String) value);
                break;
            default:
                controlCommonUtils.changeObjectProperty(key, (String) value);
                break;
        }
    }

    /**
     * Header and footer data are refreshed first in every case. Rows are applied when the data
     * comes from this control itself or when this control has no id. Data pushed from another
     * control is applied only when this control has no load event configured.
     */
    @Override
    public void handleControlData(Object data, String sourceContolId, boolean isRefresh, String pagingKey) {

        CommonUtils tempUti = new CommonUtils();
        // set header view data via different binding datasource key.
        setHeaderViewData(data, tempUti);
        // set footer view data via different binding datasource key.
        setFooterData(data, tempUti);

        skipTableLoadedEvent = false;
        String contolId = getCommonHbControlDetails().getControlIDText();
        if (!CITActivity.isEmpty(contolId) && !contolId.equalsIgnoreCase(sourceContolId)) {
            
            if (!HiddenConditionUtils.isControlLoadEventConfigured(contolId, getCoreFragment())) {
                applyLoadedData(data);
            }
        } else {
            applyLoadedData(data);
        }
    }

    /**
     * Picks the table rows out of the response by the data source key when one is set, merges the
     * response's settings onto the first table row, records that row through setFirstData and
     * stops a running refresh spinner. listData is cleared before setData, so when setData accepts
     * the rows it takes its empty-list branch and listData becomes a new list object.
     */
    public final void applyLoadedData(Object responseData) {

        Object tableData = responseData;
        if (!CITActivity.isEmpty(getKeyToDataSource())) {
            tableData = new CommonUtils().getChildMapData(responseData, getKeyToDataSource(), ArrayList.class);
        }

        // Settings are merged only when the table rows are maps and the whole response is a list,
        // because getSettingsDataForCase takes the response list.
        if (tableData instanceof ArrayList && ((ArrayList) tableData).size() > 0 && ((ArrayList) tableData).get(0) instanceof LinkedHashMap && responseData instanceof ArrayList) {
            LinkedHashMap<String, Object> settingsData = new CommonUtils().getSettingsDataForCase(settingsKeyMap, (ArrayList) responseData);
            ((LinkedHashMap) ((ArrayList) tableData).get(0)).putAll(settingsData);
        }
        setFirstData(tableData);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (getListCollectionData() != null) {
            getListCollectionData().clear();
        }
        setData((ArrayList<Object>) tableData);
    }

    /**
     * Row-select, table-loaded and timer events are ignored. For other events the raw response is
     * kept for the empty view. An unsuccessful response, other than a next-page one, empties the
     * grid by applying an empty list with this control's own id as source. Next-page data is
     * appended without touching the header or footer, pull-refresh data replaces the rows, and
     * other event types go through applyLoadedData. Exceptions, including a ClassCastException for
     * a response that is not a list, are logged and not rethrown.
     */
    @Override
    public void handleApiResponse(Object responseData, ConfigTags.CONTROL_EVENTS apiCallType, String pagingKey) {
        try {
            if (apiCallType != ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW && ConfigTags.CONTROL_EVENTS.TABLE_LOADED_SUSSCESSFULLY != apiCallType && ConfigTags.CONTROL_EVENTS.TIMER_FIRED != apiCallType) {
                rawResponseData = responseData;
                if (!HiddenConditionUtils.isSuccessResponse((ArrayList<Object>) responseData) && ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE != apiCallType && ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW != apiCallType) {
                    handleControlData(new ArrayList<Object>(), getCommonHbControlDetails().getControlIDText(), false, "");
                    return;
                }

                CommonUtils tempUti = new CommonUtils();
                if (apiCallType != ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE) {
                    // set header view data via different binding datasource key.
                    setHeaderViewData(responseData, tempUti);
                    // set footer view data via different binding datasource key.
                    setFooterData(responseData, tempUti);
                }
                skipTableLoadedEvent = false;

                if (apiCallType == ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE) {
                    handleNextPageData(responseData);
                } else if (apiCallType == ConfigTags.CONTROL_EVENTS.TABLE_PULL_REFRESH) {
                    handlePullRefreshData(responseData);
                } else if (apiCallType == ConfigTags.CONTROL_EVENTS.LOAD) {
                    applyLoadedData(responseData);
                } else {
                    applyLoadedData(responseData);
                }
            }
        } catch (Exception exception) {
            LOGHB.e(CLASS_NAME + "#handleApiResponse", exception.getMessage());
        }
    }

    /**
     * Works like applyLoadedData, except that settings are merged onto the table's first row
     * whenever the extracted table is non-empty. With no data source key, the response is used as
     * it stands, without a settings merge.
     */
    public final void handlePullRefreshData(Object responseData) {

        if (!CITActivity.isEmpty(getKeyToDataSource())) {
            Object tableData = new CommonUtils().getChildMapData(responseData, getKeyToDataSource(), ArrayList.class);

            if (tableData != null && tableData instanceof ArrayList && ((ArrayList) tableData).size() > 0) {
                LinkedHashMap<String, Object> settingsData = new CommonUtils().getSettingsDataForCase(settingsKeyMap, (ArrayList) responseData);
                ((LinkedHashMap) ((ArrayList) tableData).get(0)).putAll(settingsData);
            }
            responseData = tableData;
        }
        setFirstData(responseData);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (getListCollectionData() != null) {
            getListCollectionData().clear();
        }
        setData((ArrayList<Object>) responseData);
    }

    /**
     * Appends a next page. Settings from the response go onto the page's first row, and
     * firstRowData takes that row. loadingMore is cleared so onLoadMore can fire again, then
     * updateListData appends the rows and rebuildGridData redraws.
     */
    public final void handleNextPageData(Object responseData) {

        try {

            if (!CITActivity.isEmpty(getKeyToDataSource())) {
                Object tableData = new CommonUtils().getChildMapData(responseData, getKeyToDataSource(), ArrayList.class);
                if (tableData != null && tableData instanceof ArrayList && ((ArrayList) tableData).size() > 0) {
                    LinkedHashMap<String, Object> settingsData = new CommonUtils().getSettingsDataForCase(settingsKeyMap, (ArrayList) responseData);
                    ((LinkedHashMap) ((ArrayList) tableData).get(0)).putAll(settingsData);
                }
                responseData = tableData;
            } else {
                if (responseData != null && responseData instanceof ArrayList && ((ArrayList) responseData).size() > 0) {
                    LinkedHashMap<String, Object> settingsData = new CommonUtils().getSettingsDataForCase(settingsKeyMap, (ArrayList) responseData);
                    ((LinkedHashMap) ((ArrayList) responseData).get(0)).putAll(settingsData);
                }
            }

            setFirstData(responseData);
            loadingMore = false;
            if (listData == null) {
                listData = new ArrayList<>();
            }
            updateListData((ArrayList<Object>) responseData);
            rebuildGridData();
        } catch (Exception exception) {
            LOGHB.e(CLASS_NAME + "#handleLoadMorePagingData", exception.getMessage());
        }
    }

    /**
     * With a footer view and a footer key, the footer data is the response's child value under
     * that key, reduced to its first element when that value is a non-empty list; a null or empty
     * response leaves the footer unchanged. Otherwise the footer gets the response's first
     * element, or the response itself when it is not a non-empty list: [{a:1},{a:2}] gives {a:1}.
     */
    public final void setFooterData(Object responseData, CommonUtils tempUti) {
        if (!CITActivity.isEmpty(footerViewName) && this.footerViewKey != null && !CITActivity.isEmpty(this.footerViewKey)) {
            if (responseData != null && !((ArrayList) responseData).isEmpty()) {
                Object footerData = CommonUtils.getChildMapData(responseData, this.footerViewKey);
                if (footerData != null && footerData instanceof ArrayList) {
                    if (((ArrayList) footerData).size() > 0) {
                        footerData = ((ArrayList) footerData).get(0);
                    }
                }
                gridAdapter.setFooterViewData(footerData);
            }
            return;
        }
        if (responseData != null && responseData instanceof ArrayList) {
            if (((ArrayList) responseData).size() > 0) {
                responseData = ((ArrayList) responseData).get(0);
            }
        }
        gridAdapter.setFooterViewData(responseData);
    }

    /**
     * Mirrors setFooterData, using the header name and header key; the tempUti argument is not
     * read in either method.
     */
    public void setHeaderViewData(Object responseData, CommonUtils tempUti) {

        if (!CITActivity.isEmpty(headerViewName) && this.headerViewKey != null && !CITActivity.isEmpty(this.headerViewKey)) {
            if (responseData != null && !((ArrayList) responseData).isEmpty()) {
                Object headerData = CommonUtils.getChildMapData(responseData, this.headerViewKey);
                if (headerData != null && headerData instanceof ArrayList) {
                    if (((ArrayList) headerData).size() > 0) {
                        headerData = ((ArrayList) headerData).get(0);
                    }
                }
                gridAdapter.setHeaderViewData(headerData);
            }
            return;
        }
        if (responseData != null && responseData instanceof ArrayList) {
            if (((ArrayList) responseData).size() > 0) {
                responseData = ((ArrayList) responseData).get(0);
            }
        }
        gridAdapter.setHeaderViewData(responseData);
    }

    /**
     * This method can only enable the refresh gesture. Horizontal grids are skipped because they
     * have no refresh layout.
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        if (!horizontalGrid && pullRefreshEnable) {
            swipeRefreshLayout.setEnabled(pullRefreshEnable);
        }
    }

    @Override
    public ArrayList<Object> getListCollectionData() {
        return (ArrayList<Object>) listData;
    }

    /**
     * Appends a page to both row lists: originalDataList stays unfiltered and listData gets the
     * filtered rows. With the success tag "0", the page is appended only when load-more is on and
     * rows already exist. Before appending, the settings keys from the page's first row are copied
     * onto row 0 of both lists: originalDataList's row 0 takes only the keys the page contains,
     * and listData's row 0 takes every settings key, null when absent. Without that tag,
     * originalDataList is cleared first when a multiple-selection view is set.
     */
    public void updateListData(ArrayList<Object> responseData) {
        try {
            if (responseData == null || responseData.isEmpty()) {
                return;
            }

            String successTagVal = HiddenConditionUtils.getSuccessTagValue(responseData);
            if (!CITActivity.isEmpty(successTagVal) && "0".equalsIgnoreCase(successTagVal)) {
                if (loadMoreEnable && listData.size() > 0) {
                    LinkedHashMap<String, Object> firstMapOrigData = (LinkedHashMap<String, Object>) originalDataList.get(0);
                    LinkedHashMap<String, Object> firstMapData = (LinkedHashMap<String, Object>) listData.get(0);
                    LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) responseData.get(0);
                    if (settingsKeyMap != null && settingsKeyMap.size() > 0) {
                        Iterator<String> it = settingsKeyMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (map.containsKey(key)) {
                                firstMapOrigData.put(key, map.get(key));
                            }
                            firstMapData.put(key, map.get(key));
                        }
                    }
                    originalDataList.set(0, firstMapOrigData);
                    listData.set(0, firstMapData);
                    originalDataList.addAll(responseData);
                    ArrayList<Object> filteredList = getFilteredData(responseData);
                    listData.addAll(filteredList);

                }
            } else {
                if (getMultiSelectionViewId() != null) {
                    originalDataList.clear();
                }
                originalDataList.addAll(responseData);
                ArrayList<Object> filteredList = getFilteredData(responseData);
                listData.addAll(filteredList);
            }
        } catch (Exception e) {
            LOGHB.e(CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Replaces the rows with a new response. A null or empty response keeps the current rows and
     * only rebuilds, and a response whose success tag is "0" is likewise not applied. Otherwise
     * the rows are sorted, stored unfiltered in originalDataList and filtered into listData, the
     * first filtered row becomes firstRowData, and rebuildGridData redraws.
     */
    public void setData(ArrayList<Object> responseData) {
        if (responseData == null || responseData.isEmpty()) {
            if (listData == null) {
                listData = new ArrayList<>();
            }
        } else {
            if (!"0".equalsIgnoreCase(HiddenConditionUtils.getSuccessTagValue(responseData))) {
                // No off-screen views are kept in the cache, so rows scrolled back into view are
                // bound again from the new data.
                recyclerView.setItemViewCacheSize(0);
                loadingMore = false;
                // Sort priority: a one-shot key from changeTablePropertySortingKey wins.
                // Otherwise, when sorting is enabled, the section key is used before sortingKey,
                // so the rows of one section end up together. Example: with sectionKey "city" and
                // sorting enabled, rows are sorted by city even if sortingKey is "name".
                if (CITActivity.isEmpty(getChangeTablePropertySortingKey())) {
                    if (sortingEnabled && !CITActivity.isEmpty(sectionKey)) {
                        Collections.sort(responseData, new MapComparator(sectionKey, true));
                    } else if (sortingEnabled && !CITActivity.isEmpty(sortingKey)) {
                        Collections.sort(responseData, new MapComparator(sortingKey, true));
                    }
                } else {
                    if (getSortingOrderAscending()) {
                        Collections.sort(responseData, new MapComparator(changeTablePropertySortingKey, true));
                    } else {
                        // Descending order reverses the same comparator.
                        Collections.sort(responseData, Collections.reverseOrder(new MapComparator(changeTablePropertySortingKey, true)));
                    }
                    setChangeTablePropertySortingKey("");
                }

                originalDataList.clear();
                originalDataList.addAll(responseData);

                ArrayList<Object> filteredList = getFilteredData(responseData);

                // A null list is replaced by a copy of the filtered rows, and an empty list by a
                // clone of them. A filled list is cleared and refilled in place, keeping its
                // identity.
                if (this.listData == null) {
                    this.listData = new ArrayList<>(filteredList);
                } else if (listData.size() == 0) {
                    this.listData = (ArrayList<Object>) filteredList.clone();
                } else {
                    this.listData.clear();
                    this.listData.addAll(filteredList);
                }
                // firstRowData now comes from the filtered rows, replacing the copy that the
                // caller took from the raw response.
                setFirstData(filteredList);
            }
        }
        rebuildGridData();
    }


    public ArrayList<Object> getOriginalDataList() {
        return originalDataList;
    }

    /**
     * saves the multiple selection values to session
     */
    public void saveSelectionValuesToSession(String data) {
        // Does nothing when no session key is configured.
        if (getMultipleSelectionSessionKey() != null) {
            coreFragment.saveSessionTemporarily(getMultipleSelectionSessionKey(), data);
        }
    }

    /**
     * Builds the output in four shapes. With no keys and no selection views, every row's non-empty
     * values are output as JSON objects. With no keys but a selection view, the output is "[]".
     * With keys and a selection view, only rows flagged by selectionKeyName contribute their
     * listed keys. With several keys and no selection view, every row contributes its listed keys.
     * With one key, the output is a comma string of that key's values, e.g. "3,7".
     */
    public String getSelectedOutputData() {
        String selectedData = "";
        JSONArray joArray = new JSONArray();

        try {
            if (multiSelectionKeys == null || multiSelectionKeys.isEmpty()) {
                if (singleSelectionViewId != null || multipleSelectionViewId != null) {
                    return joArray.toString();
                }
                for (int index = 0; index < listData.size(); index++) {
                    Map listItem = (Map) listData.get(index);
                    Iterator<String> iterator = listItem.keySet().iterator();
                    JSONObject jsonObj = new JSONObject();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Values that are null or print as empty text are skipped, and a row with
                        // nothing left adds no object.
                        if (listItem.get(key) != null && !listItem.get(key).toString().equalsIgnoreCase("")) {
                            jsonObj.put(key, listItem.get(key));
                        }
                    }
                    if (jsonObj.length() != 0) {
                        joArray.put(jsonObj);
                    }
                }
            } else if (singleSelectionViewId != null || multipleSelectionViewId != null) {
                // With a selection view and keys, an empty mSelection returns "[]" before any row
                // is read, even if some rows carry a true flag.
                if (mSelection == null || mSelection.isEmpty()) {
                    return joArray.toString();
                }
                for (int index = 0; index < listData.size(); index++) {
                    Map listItem = (Map) listData.get(index);
                    JSONObject jsonObj = new JSONObject();
                    // A row is chosen by its selectionKeyName flag, not by mSelection. Only the
                    // configured keys are copied, each trimmed first.
                    if (selectionKeyName != null && listItem.containsKey(selectionKeyName) && CommonUtils.getBooleanValue(listItem.get(selectionKeyName).toString())) {
                        for (String key : multiSelectionKeys) {
                            key = key.trim();
                            if (listItem.get(key) != null && !listItem.get(key).toString().equalsIgnoreCase("")) {
                                jsonObj.put(key, listItem.get(key));
                            }
                        }

                        if (jsonObj.length() != 0) {
                            joArray.put(jsonObj);
                        }
                    }
                }
            } else if (multiSelectionKeys.size() > 1) {
                for (int index = 0; index < listData.size(); index++) {
                    Map listItem = (Map) listData.get(index);
                    JSONObject jsonObj = new JSONObject();
                    for (String key : multiSelectionKeys) {
                        key = key.trim();
                        if (listItem.get(key) != null && !listItem.get(key).toString().equalsIgnoreCase("")) {
                            jsonObj.put(key, listItem.get(key));
                        }
                    }
                    if (jsonObj.length() != 0) {
                        joArray.put(jsonObj);
                    }
                }
            } else {
                // Single key: values are joined with commas across rows in row order, and null or
                // empty values are left out. Rows {id:5}, {id:""}, {id:8} give "5,8" once the last
                // comma is cut.
                for (int index = 0; index < listData.size(); index++) {
                    Map listItem = (Map) listData.get(index);
                    for (String key : multiSelectionKeys) {
                        key = key.trim();
                        if (listItem.get(key) != null && !listItem.get(key).toString().equalsIgnoreCase("")) {
                            selectedData += String.valueOf(listItem.get(key)) + ",";
                        }
                    }
                }
                // drop the trailing separator
                if (!selectedData.isEmpty()) {
                    selectedData = (selectedData.substring(0, (selectedData.length() - 1)));
                }
                return selectedData;
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return joArray.toString();
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return null;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {}

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().getHbData();
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public String getListSelectionViewKey() {
        return null;
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    public LinkedHashMap<String, Integer> getMapCellId() {
        return cellLayoutIds;
    }


    /**
     * Runs the search bar's filter when there is one, then puts the settings keys back on the
     * filtered first row, because filtering can drop or reorder the row that carried them.
     * originalDataList's row 0 is the source of those keys, so that list must not be empty here.
     * With known settings keys, those keys are copied from it. With none,
     * CommonUtils.getSettingsData derives them and the merged row is stored at index 0, and an
     * empty filter result returns a new empty list. Without a search bar, the argument itself is
     * returned.
     */
    public ArrayList<Object> getFilteredData(ArrayList<Object> responseData) {
        if (searchBar != null && responseData != null) {
            responseData = searchBar.getFilterData(responseData);
            LinkedHashMap<String, Object> firstMapOrigData = (LinkedHashMap<String, Object>) originalDataList.get(0);
            LinkedHashMap<String, Object> firstMapData = new LinkedHashMap<>();
            if (responseData.size() > 0) {
                firstMapData = (LinkedHashMap<String, Object>) responseData.get(0);
            }
            if (settingsKeyMap != null && settingsKeyMap.size() > 0) {
                for (Iterator<String> iterator = settingsKeyMap.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    if (firstMapOrigData.containsKey(key)) {
                        firstMapData.put(key, firstMapOrigData.get(key));
                    }
                }
            } else {
                if (responseData.size() > 0) {
                    LinkedHashMap<String, Object> settingsData = CommonUtils.getSettingsData(firstMapOrigData, responseData);
                    if (settingsData != null) {
                        firstMapData.putAll(settingsData);
                    }
                    responseData.set(0, firstMapData);
                } else {
                    return new ArrayList<>();
                }
            }
        }
        return responseData;
    }

    @Override
    public void setSearchBar(CITSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    /**
     * Reruns the filter over the unfiltered rows and replaces listData with the result, which is
     * the originalDataList object itself when no search bar is set. A non-empty result hides the
     * empty view. rebuildGridData handles the empty case and can report the table as loaded again.
     */
    @Override
    public void onSearchTextChanged() {
        if (listData != null && !originalDataList.isEmpty()) {
            listData.clear();
            ArrayList<Object> filteredList = getFilteredData(originalDataList);
            this.listData = filteredList;
            if (filteredList != null && filteredList.size() > 0) {
                if (noRecordsView != null) {
                    noRecordsView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
            rebuildGridData();
        }
    }

    /**
     * Turns listData into adapterData and pushes it to the adapter. It reloads mSelection from the
     * session, fills settingsKeyMap on first use and merges settings onto row 0 when load-more is
     * on. For each row it runs applySelectionForRow, adds position and cell keys, calls
     * onCellWillLoad and sets the layout id. Rows are then grouped under section rows or listed
     * flat, markers are added and the adapter is notified. An empty listData shows a page row or
     * the empty view instead. The table-loaded event fires unless skipTableLoadedEvent is set.
     */
    public final void rebuildGridData() {
        try {
            // The first call only creates mSelection. Later calls rebuild it from the saved
            // session value rather than keeping its previous contents.
            if (mSelection == null) {
                mSelection = new LinkedHashMap<>();
            } else {
                mSelection.clear();
                String multiSelectionKeyArr = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
                ArrayList<String> selectedArr = new ArrayList<>();
                if (!CITActivity.isEmpty(multiSelectionKeyArr)) {
                    selectedArr = new ArrayList<String>(Arrays.asList(StringUtils.split(",", multiSelectionKeyArr)));
                }
                if (selectedArr.size() > 0) {
                    for (String multiSelectionKeyStr : selectedArr) {
                        mSelection.put(multiSelectionKeyStr, true);
                    }
                }
            }

            if (listData != null && !listData.isEmpty()) {
                adapterData.clear();
                adapterData.clear();
                ArrayList<Object> griData = (ArrayList<Object>) listData;
                // Learns the settings keys from the first list of two or more rows: the keys in
                // row 0 that row 1 lacks. Row 0 {id, name, token} and row 1 {id, name} give
                // settingsKeyMap {token}. Once the map is filled, this step is skipped.
                if (settingsKeyMap.size() <= 0 && griData.size() >= 2) {
                    LinkedHashMap<String, Object> firstRowMap = (LinkedHashMap<String, Object>) griData.get(0);
                    LinkedHashMap<String, Object> seoncRowMap = (LinkedHashMap<String, Object>) griData.get(1);
                    Iterator<String> it = firstRowMap.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (!seoncRowMap.containsKey(key)) {
                            settingsKeyMap.put(key, "");
                        }
                    }
                }
                LinkedHashMap<String, Object> firstMapData = (LinkedHashMap<String, Object>) listData.get(0);
                if (loadMoreEnable) {
                    LinkedHashMap<String, Object> settingsData = CommonUtils.getSettingsData(firstMapData, (ArrayList<Object>) listData);
                    ((LinkedHashMap) ((ArrayList<Object>) this.listData).get(0)).putAll(settingsData);
                }
                int sectionIndex = 0;
                gridAdapter.resetPreSingleSelectionPos();
                // Sectioned path: rows are grouped by their section value in first-seen order, and
                // a null or empty value goes to "#". With single-character headers, the group is
                // the upper-cased first letter, or "#" for a non-letter: "apple" and "Avocado"
                // share "A", and "42nd" joins "#". Here the position and cell keys are written
                // into the listData maps themselves, whereas the flat path writes them into
                // clones.
                if (sectionHeader && !CITActivity.isEmpty(sectionKey)) {
                    LinkedHashMap<String, List<LinkedHashMap<String, Object>>> cacheMap = new LinkedHashMap<>();
                    int index = 0;
                    String multiSelectionKeyArrStr = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
                    while (index < listData.size()) {
                        LinkedHashMap<String, Object> itemData = (LinkedHashMap<String, Object>) listData.get(index);
                        multiSelectionKeyArrStr = applySelectionForRow(index, multiSelectionKeyArrStr);
                        if (itemData.get(sectionKey) == null || CITActivity.isEmpty(String.valueOf(itemData.get(sectionKey)))) {
                            //creating list items with null section
                            if (cacheMap.containsKey("#")) {
                                cacheMap.get("#").add(itemData);
                            } else {
                                ArrayList<LinkedHashMap<String, Object>> nullItems = new ArrayList<>();
                                nullItems.add(itemData);
                                cacheMap.put("#", nullItems);
                            }
                        } else {
                            String sectionName = String.valueOf(itemData.get(sectionKey));
                            if (sectionHeaderSingleCharacter) {
                                char alphabet = sectionName.charAt(0);
                                alphabet = Character.isLetter(alphabet) ? Character.toUpperCase(alphabet) : '#';
                                sectionName = String.valueOf(alphabet);
                            }
                            if (cacheMap.containsKey(sectionName)) {
                                cacheMap.get(sectionName).add(itemData);
                            } else {
                                ArrayList<LinkedHashMap<String, Object>> sectionedItems = new ArrayList<>();
                                sectionedItems.add(itemData);
                                cacheMap.put(sectionName, sectionedItems);
                            }
                        }
                        itemData.put("cit_cell_load_getview_position", String.valueOf(index));
                        itemData.put("cit_cell_id", cellLayoutId);
                        itemData.put("cit_cell_layout_name", cellLayoutName);
                        itemData.put("position/of/item/data", index);
                        ArrayList<Object> listItemData = new ArrayList<>();
                        listItemData.add(itemData);
                        // cellLayoutName is read after this callback. A CELL_ID change made by the
                        // fragment during onCellWillLoad therefore applies to this row and,
                        // because nothing resets it, to the rows after it.
                        coreFragment.onCellWillLoad(control, listItemData);

                        if (!CITActivity.isEmpty(cellLayoutName)) {
                            if (!cellLayoutIds.containsKey(cellLayoutName)) {
                                int genLayId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), cellLayoutName);
                                cellLayoutIds.put(cellLayoutName, genLayId);
                            }
                            itemData.put("cit_cell_id", cellLayoutIds.get(cellLayoutName));
                            itemData.put("cit_cell_layout_name", cellLayoutName);
                        }
                        index++;
                    }
                    // add list data to adapter data
                    int countItem = 0;
                    // Each section becomes a section row followed by clones of its items.
                    // "position/of/section" holds the section row's index in adapterData,
                    // "position/of/item" counts items across sections and "position/in/section"
                    // restarts at 0. Sections A with two items and B with one give [A, a1, a2, B,
                    // b1], with section indexes 0 and 3, and sectionIndex ends at 5. These indexes
                    // are taken before the header marker is inserted at position 0.
                    for (String sectionName : cacheMap.keySet()) {
                        LinkedHashMap<String, Object> hr = null;
                        if (CITActivity.isEmpty(sectionHeaderViewID)) {
                            hr = new LinkedHashMap<>();
                        } else {
                            hr = (LinkedHashMap<String, Object>) cacheMap.get(sectionName).get(0).clone();
                        }
                        hr.put("sectionKey", sectionName);
                        hr.put("item/type", "section/item");
                        hr.put("position/of/section", sectionIndex);
                        adapterData.add(hr);
                        for (int i = 0; i < cacheMap.get(sectionName).size(); i++) {
                            LinkedHashMap<String, Object> tempMap = (LinkedHashMap<String, Object>) cacheMap.get(sectionName).get(i).clone();
                            tempMap.put("position/of/item", countItem);
                            tempMap.put("position/of/section", sectionIndex);
                            tempMap.put("position/in/section", i);
                            tempMap.put("item/type", "list/item");
                            countItem++;
                            adapterData.add(tempMap);
                        }
                        sectionIndex = adapterData.size();
                    }
                } else {
                    // Flat path: each row is cloned before it is tagged, so the position and cell
                    // keys go only to the adapter copy, and "position/of/item" equals
                    // "position/of/item/data".
                    String multiSelectionKeyArrStr = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
                    for (int index = 0; index < listData.size(); index++) {
                        LinkedHashMap<String, Object> itemData = (LinkedHashMap<String, Object>) ((LinkedHashMap<String, Object>) listData.get(index)).clone();
                        multiSelectionKeyArrStr = applySelectionForRow(index, multiSelectionKeyArrStr);
                        itemData.put("position/of/item", index);
                        itemData.put("item/type", "list/item");
                        itemData.put("cit_cell_load_getview_position", String.valueOf(index));
                        itemData.put("cit_cell_id", cellLayoutId);
                        itemData.put("cit_cell_layout_name", cellLayoutName);
                        itemData.put("position/of/item/data", index);
                        ArrayList<Object> listItemData = new ArrayList<>();
                        listItemData.add(itemData);
                        coreFragment.onCellWillLoad(control, listItemData);
                        if (!CITActivity.isEmpty(cellLayoutName)) {
                            LOGHB.i("cellWillLoadId", String.valueOf(cellLayoutName));
                            if (!cellLayoutIds.containsKey(cellLayoutName)) {
                                int genLayId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), cellLayoutName);
                                cellLayoutIds.put(cellLayoutName, genLayId);
                            }
                            itemData.put("cit_cell_id", cellLayoutIds.get(cellLayoutName));
                            itemData.put("cit_cell_layout_name", cellLayoutName);
                        }
                        adapterData.add(itemData);
                    }
                }

                if (noRecordsView != null) {
                    noRecordsView.setVisibility(View.GONE);
                }
                // Marker rows are added after the row entries: the header marker goes first, then
                // updatePageToken may insert the page row before the footer marker. On the flat
                // path, sectionIndex stays 0.
                gridAdapter.updateCellWillLoadControls();
                updateHeaderFooterItems();
                updatePageToken();
                gridAdapter.setLastSectionPosition(sectionIndex);
                setVisibility(View.VISIBLE);
                gridAdapter.setData(adapterData);

                if (recyclerView instanceof RecyclerViewPager) {
                    recyclerView.setAdapter(gridAdapter);
                }
                gridAdapter.notifyDataSetChanged();
            } else {
                // No rows: updatePageToken returns early on an empty list, so the page row is
                // added here instead, when load-more is on and the stored token is present and not
                // "0". Otherwise the empty view is shown, if one exists. The token value is cast
                // to String.
                adapterData.clear();
                updateHeaderFooterItems();
                updatePageToken();
                setVisibility(View.VISIBLE);
                if (loadMoreEnable && firstRowData != null && firstRowData.get(this.pageTokenID) != null && !("0").equalsIgnoreCase((String) firstRowData.get(this.pageTokenID))) {
                    adapterData.add("page_tye");
                } else {
                    if (noRecordsView != null) {
                        setEmptyViewData(rawResponseData == null ? new ArrayList<>() : (ArrayList<Object>) rawResponseData);
                    }
                }
                gridAdapter.setData(adapterData);
                gridAdapter.notifyDataSetChanged();
            }


            // deleteSingleRow sets the skip flag so that its rebuild is not reported as a load;
            // the data handlers clear the flag before the next load.
            if (!skipTableLoadedEvent) {
                skipTableLoadedEvent = false;
                CITControl currentControl = this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
                this.coreFragment.onTableLoadedSuccessfully(currentControl);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Adds or removes the "header_type" marker at the front and the "footer_type" marker at the
     * end to match the configured names, without adding a marker that is already there. [r0, r1]
     * with both names gives ["header_type", r0, r1, "footer_type"], and a second call changes
     * nothing. Entries are compared by their text form.
     */
    public final void updateHeaderFooterItems() {
        try {
            if (headerViewName != null) {
                if (adapterData.isEmpty() || !adapterData.get(0).toString().equalsIgnoreCase("header_type")) {
                    adapterData.add(0, "header_type");
                }
            } else {
                if (!adapterData.isEmpty() && adapterData.get(0).toString().equalsIgnoreCase("header_type")) {
                    adapterData.remove(0);
                }
            }
            if (footerViewName != null) {
                if (adapterData.isEmpty() || !adapterData.get(adapterData.size() - 1).toString().equalsIgnoreCase("footer_type")) {
                    adapterData.add("footer_type");
                }
            } else {
                if (!adapterData.isEmpty() && adapterData.get(adapterData.size() - 1).toString().equalsIgnoreCase("footer_type")) {
                    adapterData.remove(adapterData.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point once the screen exists. coreActivity and coreFragment are stored before init,
     * which needs them. The cell layout is resolved from the raw attribute, and a missing or
     * unknown cell shows a configuration error; when that dialog call returns true, setup stops
     * before init and no recycler view is built. Otherwise the resolved cell name is mapped to its
     * layout id and row clicks are wired to the fragment.
     */
    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        this.cellLayoutId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), cellViewId);
        if (CITActivity.isEmpty(cellViewId)) {
            if (HiddenConditionUtils.showConfigurationErrorDialog(coreActivity, "Improper Configuration", String.format("GridCell is not configured for GridView %s.", getCommonHbControlDetails().getControlIDText())))
                return;
        } else if (cellLayoutId == 0 && HiddenConditionUtils.showConfigurationErrorDialog(coreActivity, "Improper Configuration", String.format("GridleCell %s resource not found for GridView %s.", cellViewId, getCommonHbControlDetails().getControlIDText())))
            return;
        init(coreActivity.getContextCIT());
        cellLayoutIds.put(cellViewID, cellLayoutId);
        control = this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
        initEvents(control);
    }

    /**
     * A click stores the adapter position as the selected row, which setValueToListData uses for
     * selection types 0 and 1, and passes the fragment the adapter's data for that position.
     */
    public void initEvents(CITControl gridControl) {
        getGridAdapter().setListItemClickListener(new IListItemClickListener() {
            @Override
            public void listItemClicked(View view, int position) {
                setSelectedRowItemPosition(position);
                coreFragment.onTableSelectRow(gridControl, getId(), CITGridView.this, position, view, getGridAdapter().getItemData(position));
            }
        });


    }

    public void setSortingEnable(boolean isSortingEnable) {
        sortingEnabled = isSortingEnable;
    }

    public void setSelectionViewKeyNameToData(String keyNameToData) {
        this.selectionKeyName = keyNameToData;
    }


    /**
     * Keeps a deep copy, so later edits to the live row, such as settings merges and position
     * keys, do not change the stored page token. An empty list resets it to an empty map, and a
     * null or non-list argument leaves it as it was.
     */
    private void setFirstData(Object responseData) {
        if (responseData != null && responseData instanceof ArrayList) {
            if (((ArrayList) responseData).size() > 0) {
                firstRowData = (LinkedHashMap<String, Object>) DeepCopy.copy(((ArrayList) responseData).get(0));
            } else firstRowData = new LinkedHashMap<>();
        }
    }

    /**
     * Adds the "page_tye" row only when rows exist, a page token key is set and the stored token
     * is "1". With load-more on, the row goes just before a trailing "footer_type" marker, or at
     * the end if there is none, unless a page row is already in place: [header, r0, footer]
     * becomes [header, r0, page, footer]. With load-more off, an existing page row is removed.
     * rebuildGridData starts from an empty adapterData, so a token other than "1" simply leaves no
     * page row.
     */
    public final void updatePageToken() {

        if (listData == null || listData.isEmpty() || CITActivity.isEmpty(this.pageTokenID)) {
            return;
        }
        String pageToken = firstRowData.get(this.pageTokenID) == null ? null : (String) firstRowData.get(this.pageTokenID);
        if (pageToken != null && !CITActivity.isEmpty(pageToken) && pageToken.equalsIgnoreCase("1")) {
            if (loadMoreEnable) {
                try {
                    if ((adapterData.get(adapterData.size() - 1) instanceof String) && adapterData.get(adapterData.size() - 1).toString().equals("footer_type")) {
                        if (!adapterData.get(adapterData.size() - 2).toString().equalsIgnoreCase("page_tye")) {
                            adapterData.add(adapterData.size() - 1, "page_tye");
                            return;
                        }
                    }
                    if (!adapterData.get(adapterData.size() - 1).toString().equalsIgnoreCase("page_tye")) {
                        if (adapterData.size() > 1 && !adapterData.get(adapterData.size() - 2).toString().equalsIgnoreCase("page_tye")) {
                            adapterData.add("page_tye");
                        } else {
                            adapterData.add("page_tye");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (adapterData.isEmpty()) {
                        return;
                    }

                    if (adapterData.get(adapterData.size() - 1) instanceof String) {
                        String viewType = (String) adapterData.get(adapterData.size() - 1);
                        if (viewType.equalsIgnoreCase("page_tye")) {
                            adapterData.remove(adapterData.size() - 1);
                        } else if (viewType.equalsIgnoreCase("footer_type") && adapterData.get(adapterData.size() - 2).toString().equalsIgnoreCase("page_tye")) {
                            adapterData.remove(adapterData.size() - 2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Without header or footer views, the grid hides and the empty view shows, and this happens
     * only while the grid is visible. With either view, the grid stays visible: the response's
     * first row, tagged "empty_type", or else the plain "empty_type" marker sits between the
     * header and footer markers. The empty view is then taken out of its current parent and made
     * visible.
     */
    private void setEmptyViewData(ArrayList<Object> responseData) {
        if (CITActivity.isEmpty(headerViewName) && CITActivity.isEmpty(footerViewName)) {
            if (getVisibility() == View.VISIBLE) {
                if (noRecordsView != null) {
                    noRecordsView.setVisibility(View.VISIBLE);
                }
                setVisibility(View.GONE);
            }
        } else {
            adapterData.clear();
            if (responseData != null && !responseData.isEmpty() && responseData.get(0) != null) {
                LinkedHashMap<String, Object> firstRowItem = (LinkedHashMap<String, Object>) responseData.get(0);
                firstRowItem.put("item/type", "empty_type");
                adapterData.add(firstRowItem);
            }
            if (noRecordsView != null && (!CITActivity.isEmpty(headerViewName) || !CITActivity.isEmpty(footerViewName))) {
                if (adapterData.isEmpty()) {
                    adapterData.add("empty_type");
                }
                updateHeaderFooterItems();
                ((ViewGroup) noRecordsView.getParent()).removeView(noRecordsView);
                noRecordsView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                gridAdapter.setData(adapterData);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a next-page request only while no other is pending. The stored first row, which
     * carries the page token, goes to onLoadNextPage, or emptyRowData goes when no row is stored.
     * loadingMore stays set until handleNextPageData or setData clears it.
     */
    public void onLoadMore() {
        try {
            if (!loadingMore) {
                loadingMore = true;
                ArrayList<Object> dataArr = new ArrayList<>();
                if (firstRowData.size() > 0) {
                    dataArr.add(firstRowData);
                } else {
                    dataArr.add(emptyRowData);
                }
                CITControl currentControl = this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
                this.coreFragment.onLoadNextPage(currentControl, dataArr);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The refresh layout is handed to the action handler before the fragment's pull-to-refresh
     * event is raised with an empty request list. handlePullRefreshData and applyLoadedData stop
     * the spinner when the data arrives.
     */
    @Override
    public void onRefresh() {
        try {
            coreFragment.getActionHandler().setSwipeRefreshLayout(swipeRefreshLayout);
            ArrayList<Object> dataForRequest = new ArrayList<>();
            CITControl currentControl = this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
            this.coreFragment.onPullToRefresh(currentControl, swipeRefreshLayout, dataForRequest);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * The page number is stored and the navigation buttons are updated before the outside listener
     * is told.
     */
    @Override
    public void onPageChanged(int currentPosition) {
        currentPage = currentPosition;
        changeNavigationState();
        if (pageChangeListener != null) {

            pageChangeListener.onPageChanged(currentPosition);
        }
    }

    public void setGridViewPageChangeListener(RecyclerViewPager.OnPageChangedListener pageChangedListener) {
        pageChangeListener = pageChangedListener;
    }

    /**
     * Acts only for a pager grid that has navigation buttons. Back buttons are disabled on the
     * first item and forward buttons on the last, and the item count includes header, footer and
     * page rows. With 5 items at position 4, forward is off and back is on; with one item, both
     * are off.
     */
    public void changeNavigationState() {
        if (recyclerView == null || !isSingleItemScrollable() || navigationButtons.size() <= 0) {
            return;
        }
        int position = ((RecyclerViewPager) recyclerView).getCurrentPosition();
        int itemCount = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        for (HBButton navBtn : navigationButtons) {
            if (position == 0 && !navBtn.isForwardNavButton()) {
                navBtn.setEnabled(false);
            } else if (position == itemCount - 1 && navBtn.isForwardNavButton()) {
                navBtn.setEnabled(false);
            } else {
                navBtn.setEnabled(true);
            }
        }
    }

    /**
     * Moves the pager one item forward or back, and does nothing unless the grid is in single-item
     * mode. The button states are recomputed right after the smooth scroll is started.
     */
    @Override
    public void setSelectionNavigation(boolean isForward) {
        if(isSingleItemScrollable()) {
            int currentIndex = ((RecyclerViewPager) recyclerView).getCurrentPosition();
            if (isForward) {
                currentIndex++;
            } else {
                currentIndex--;
            }
            // let the pager helper resolve a valid target index
            int scrollToIndex = ((RecyclerViewPager) recyclerView).getRecyclerViewPagerHelper().getTargetPositionSafely(currentIndex, recyclerView.getAdapter().getItemCount());
            this.recyclerView.smoothScrollToPosition(scrollToIndex);
            changeNavigationState();
        }
    }

    /**
     * Selection types 0 and 1 use the stored selected row position. Other types use the position
     * of `view`. Each value is written to both the adapter copy and the listData row found through
     * "position/of/item/data".
     */
    @Override
    public void setValueToListData(String keyName, String value, String controlIds, int selectionType, View view) {
        int rowPosition;
        if (selectionType == 1) {
            rowPosition = getSelectedRowItemPosition();
        } else if (selectionType == 0) {
            rowPosition = getSelectedRowItemPosition();
        } else {
            rowPosition = getViewPositionFromList(view);
        }
        if (rowPosition != -1) {
            if (gridAdapter != null && gridAdapter.getData() != null) {
                LinkedHashMap itemData = (LinkedHashMap) gridAdapter.getData().get(rowPosition);
                if (!CITActivity.isEmpty(controlIds)) {
                    // A single id gets "|||" appended so it still splits, and empty pieces are
                    // skipped: "a|||b" yields a and b. For each target control that names a data
                    // key, the value is stored under that key in both the adapter row and its
                    // listData row.
                    String[] ids = StringUtils.split("|||", !controlIds.contains("|||") ? controlIds + "|||" : controlIds, true);
                    if (ids.length > 0) {
                        for (String controlId : ids) {
                            if (!TextUtils.isEmpty(controlId)) {
                                CITControl targetControl = coreFragment.findControlByID(controlId);
                                if (targetControl != null && ICommonControlWork.class.isInstance(targetControl.getControlAsObject())) {
                                    ICommonControlWork controlWork = (ICommonControlWork) targetControl.getControlAsObject();
                                    if (!CITActivity.isEmpty(controlWork.getKeyNameToData())) {
                                        itemData.put(controlWork.getKeyNameToData(), value);
                                        int dataPosition = (int) itemData.get("position/of/item/data");
                                        ((LinkedHashMap) getListCollectionData().get(dataPosition))
                                                .put(controlWork.getKeyNameToData(), value);
                                    }
                                }
                            }
                        }
                    }
                }
                // A plain key name is written the same way, to both copies.
                if (!CITActivity.isEmpty(keyName)) {
                    itemData.put(keyName, value);
                    int dataPosition = (int) itemData.get("position/of/item/data");
                    ((LinkedHashMap) getListCollectionData().get(dataPosition)).put(keyName, value);
                }
                // Only the changed row is bound again.
                gridAdapter.notifyItemChanged(rowPosition);
            }
        }
    }

    public void setSelectView(int selectAtList) {

    }

    public void setSelectViewByKey(String selectWithKey) {

    }

    // rethrows checked exceptions from fragment callbacks unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause.
        // The cast is erased and cannot fail, and the method never returns normally, which lets
        // callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
