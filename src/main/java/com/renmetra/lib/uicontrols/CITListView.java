/*
 * A list control built on RelativeLayout. It reads its settings from XML attributes in the
 * constructor and resolves them against resources in initCoreSetup, where it creates a
 * RecyclerView (wrapped in a SwipeRefreshLayout when pull to refresh is configured) and a fast
 * scroller. Responses reach it through handleApiResponse or handleControlData, which route them to
 * loadData, refreshListData or appendPagingData. Those methods keep the unfiltered rows in
 * originalDataList and the search-filtered rows in listData. rebuildListData then turns listData
 * into adapterData: sorted rows, optional section header rows, and string markers such as
 * "header_type", "footer_type", "page_tye" and "empty_type", which CITListViewAdapter renders.
 * Selections live in mSelection and in a fragment session value, and getSelectedOutputData
 * serialises them. initCoreSetup must run before any data arrives, because loading dereferences
 * the views, coreActivity and coreFragment that it stores.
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

import com.teldavo.cloning.DeepCopy;
import com.teldavo.controls.picker.singleselection.CITSingleSelectionPicker;
import com.teldavo.navigation.CITActivity;
import com.teldavo.picker.MapComparator;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.widgets.citlistview.CITListItemDecorator;
import com.teldavo.widgets.citlistview.CITListViewAdapter;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class can hold cell inside it.
 * 
 */
public class CITListView extends RelativeLayout implements IListCollectionControlWork, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Used as the tag prefix for the LOGHB.e calls in the response and paging handlers.
	 */
	public static final String CLASS_NAME = CITListView.class.getName();
	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;
	/**
	 * Rows after search filtering, each a LinkedHashMap. rebuildListData sorts this list in place.
	 * In section mode it also writes positional keys straight into these rows. setData refills the
	 * same list object once it exists.
	 */
	public List listData;
	/**
	 * What the adapter actually shows: data rows mixed with plain string markers. It is one reused
	 * list that every rebuild clears and refills before passing it to listAdapter.setData.
	 */
	public ArrayList adapterData;
	public String headerViewName;
	public String footerViewName;
	/**
	 * Built in initCoreSetup by splitting the comma-separated selection keys attribute. Entries
	 * may keep surrounding spaces, so readers trim each one.
	 */
	public ArrayList<String> multiSelectionKeys;
	public String multiSelectionViewId;
	public boolean isHeaderDataSetFromLoad = false;
	/**
	 * Assigned the very same list object as multiSelectionKeys, not a separate list.
	 * updateSelectionForRow reads its first entry to match rows against preserved session values.
	 */
	public ArrayList<String> multiSelectionKeysCopy;
	/**
	 * Key under which the footer's own data is found in a response. When it is empty, the whole
	 * response becomes the footer data.
	 */
	public String footerViewKeyToDataSource;
	/**
	 * Key under which the header's own data is found in a response. When it is empty, the whole
	 * response becomes the header data.
	 */
	public String headerViewKeyToDataSource;
	/**
	 * Base context of activity
	 */
	public Context context;

	/* Adapter used in this ListView */
	public CITListViewAdapter listAdapter;

	/* Actual ListView object */
	public RecyclerView recyclerView;
	public RecyclerViewFastScroller fastScroller;
	public RecyclerView.LayoutManager layoutManager;
	public boolean sectionHeaderEnabled;
	public String sectionHeaderViewId;
	public boolean fixedHeader;
	/* Configured table cell name */
	public String cellViewName;
	public String cellLayoutName;
	public int cellViewLayoutId;
	public int fastScrollerLayoutId;
	public int fastScrollerBubbleId;

	/* Data list index name for section header */
	public String sectionKey;
	public boolean indexingEnabled;

	public int sectionIndexHighlightedBarColorValue;
	public int sectionIndexBackgroundColorValue;
	public int sectionIndexTextColorValue;
	public boolean sectionHeaderSingleCharacter;

	public SwipeRefreshLayout swipeRefreshLayout;
	public int swipeHeight;
	/**
	 * Assigned as the SwipeRefreshLayout's id and also used as the ALIGN_TOP anchor for the fast
	 * scroller's layout params.
	 */
	public int swipeLayoutId = 1001;

	// Swipe Delete
	public String swipeDeleteEnableKey;
	/**
	 * Stored trimmed and forwarded to the adapter. Swipe-to-delete confirmation is handled by the
	 * adapter, not here.
	 */
	public String deleteConfirmationTitle;

	/**
	 * Row key whose value identifies a selected row in mSelection. After initCoreSetup it holds
	 * only the first of the configured comma-separated keys.
	 */
	public String multipleSelectionKey;
	public String sortingKey;
	public boolean loadMoreEnabled;
	public String pageTokenKey;
	public String dataSourceKey;
	/**
	 * Copy of the first row of the most recently loaded or appended page. rebuildListData and
	 * updatePageTypeMarker read the page token from it, and onLoadMore sends it with the next-page
	 * request.
	 */
	public LinkedHashMap<String, Object> firstRowData = new LinkedHashMap<String, Object>();

	/**
	 * When non-null, selection handling switches to single selection: a new selected row clears
	 * the earlier ones and the adapter is told the row position.
	 */
	public String singleSelectionViewId = null;

	public AnimationType animationType;
	/**
	 * One-shot sort key. When it is non-empty, rebuildListData sorts by it using sortingAscending
	 * and then resets it to "", so the next rebuild falls back to the configured order.
	 */
	public String pendingSortingKey;
	public boolean sortingAscending;
	public boolean sortingEnabled;
	public boolean animateToBack;
	public boolean animateToRight;

	public boolean indexingAttr;
	public boolean fastScrollAttr;

	public enum ListSelectionType {
		SINGLE, MULTIPLE
	};

	public enum AnimationType {
		ANIMATION_TYPE_CURL, ANIMATION_TYPE_FADE, ANIMATION_TYPE_FAN, ANIMATION_TYPE_FLIP, ANIMATION_TYPE_HELIX, ANIMATION_TYPE_TILT, ANIMATION_TYPE_WAVE
	};

	public String sectionIndexHighlightBarColorAttr;
	public String sectionIndexBackgroundColorAttr;
	public String sectionIndexTextColorAttr;
	public boolean alternateCellBgAttr;
	public String oddRowBgImageAttr;
	public String evenRowBgImageAttr;
	public String oddRowBgColorAttr;
	public String evenRowBgColorAttr;
	public String pageLoadViewIdAttr;
	public String cellViewIdAttr;
	public String noRecordsViewIdAttr;
	public String pageTokenIdAttr;
	public String multipleSelectionKeysAttr;
	public String singleSelectionViewIdAttr;
	public String multipleSelectionViewIdAttr;
	public String loadMoreBgColorAttr;
	public String sortingKeyAttr;
	public String sectionHeaderViewIdAttr;
	public String sectionHeadBgImageAttr;
	public String sectionHeadColorAttr;
	public String sectionKeyAttr;
	public String multipleSelectionSessionKeyAttr;
	public String headerViewIdAttr;
	public String footerViewIdAttr;
	/**
	 * 1 is the default. Any other value makes initCoreSetup resolve the divider attributes and
	 * install a CITListItemDecorator.
	 */
	public int dividerStyle = 1;
	public String dividerAttr;
	public int dividerHeightResId;
	public int dividerInsetLeftResId;
	public int dividerInsetRightResId;
	/**
	 * Read as an integer (default 8) in the constructor. initCoreSetup converts it from dp to
	 * pixels and uses it as the fast scroller's right margin. The adapter's animation time is set
	 * separately through setAnimationDuration.
	 */
	public int animationDuration;
	public int dividerHeightValue = 0;
	public int dividerInsetLeftValue = 0;
	public int dividerInsetRightValue = 0;
	public int dividerColor = 0;
	/**
	 * The four row background fields use -1 to mean "not configured". The image ids keep -1 when
	 * the name is null.
	 */
	public int oddRowBgColor = -1;
	public int evenRowBgColor = -1;
	public int oddRowBgImageId = -1;
	public int evenRowBgImageId = -1;

	/**
	 * Guard that lets onLoadMore send only one next-page request at a time. It is cleared when a
	 * page is appended or when setData accepts a non-empty response.
	 */
	public boolean loadingMore = false;

	/**
	 * Adapter position of the last clicked row, set by the click listener from initEvents. -1
	 * means no row has been clicked.
	 */
	public int selectedRowPosition = -1;

	/**
	 * Static, so every instance shares it. Each constructor replaces it with a map holding the
	 * same six empty keys.
	 */
	public static LinkedHashMap<String, Object> pagingSettingsTemplate = null;

	/**
	 * Keys that appear in the first row but not in the second. They are treated as page-level
	 * values carried only on the first row. rebuildListData infers them once, while the map is
	 * empty. updateListData and getFilteredData copy them onto the new first row.
	 */
	public LinkedHashMap<String, Object> placeholderValues = new LinkedHashMap<String, Object>();
	/**
	 * Caches layout resource ids by layout name, so each name is resolved only once. initCoreSetup
	 * seeds it with the default cell layout.
	 */
	public LinkedHashMap<String, Integer> cellLayoutIdMap = new LinkedHashMap<String, Integer>();

	public String multipleSelectionSessionKey;
	/**
	 * Row key that holds each row's boolean selection flag. updateSelectionForRow writes false
	 * back into rows that are not selected.
	 */
	public String selectionKeyName;
	public boolean fastScrollingEnabled = false;
	public boolean dynamicHeight;
	/**
	 * Unfiltered rows of the current data set. It is the source that onSearchTextChanged filters
	 * again.
	 */
	public ArrayList<Object> originalDataList = new ArrayList<Object>();
	public View noRecordsView = null;
	public String noRecordsViewName;
	/**
	 * Sent by onLoadMore in place of firstRowData when no first row has been captured.
	 */
	public LinkedHashMap<String, Object> emptyRowData = new LinkedHashMap<String, Object>();
	public LinkedHashMap<String, Object> pickerDataInList;
	/**
	 * Selected row identifiers mapped to true, in insertion order. It is rebuilt on each
	 * rebuildListData from the session value and then from the row flags.
	 */
	public Map<String, Boolean> mSelection;

	public int sectionBgImageId;

	public CITControl control;

	/* Common details of the control */
	public HBControlCommonDetails commonControlDetails;
	public final ControlCommonUtils controlCommonUtils;
	/**
	 * Visibility recorded after construction. handleControlData will not force the list visible
	 * when it started out GONE.
	 */
	public int initialVisibility;
	public CITSearchBar searchBar;

	/**
	 * Delegates with null attributes, so no XML settings are read. The visibility is then recorded
	 * again.
	 */
	public CITListView(Context context) {
		this(context, null);
		initialVisibility = getVisibility();
	}

	/**
	 * Only reads raw attribute values here. Anything that needs resources or the activity is
	 * resolved later in initCoreSetup.
	 */
	public CITListView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		// get and set common control details
		commonControlDetails = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto").getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 107);

		// Get common control binder
		controlCommonUtils = new ControlCommonUtils(context, this, 107, commonControlDetails);

		// The data source key picks the sub-list of rows out of a response in loadData,
		// refreshListData and appendPagingData.
		setDataSourceKey(AttrHelper.getStringValue(context, AttrHelper.getAttribValue(attrs, "hbDataSourceKey")));

		// These keys name the paging values that getSettingsDataForCase pulls from a response and
		// merges onto the first row.
		pagingSettingsTemplate = new LinkedHashMap<String, Object>();
		pagingSettingsTemplate.put("per_page", "");
		pagingSettingsTemplate.put("count", "");
		pagingSettingsTemplate.put("curr_page", "");
		pagingSettingsTemplate.put("prev_page", "");
		pagingSettingsTemplate.put("next_page", "");
		pagingSettingsTemplate.put("success", "");

		// The adapter has to exist before the attribute block below, because several of its
		// setters (delete title, animation, page-load interaction) forward straight to
		// listAdapter.
		listAdapter = new CITListViewAdapter(this);
		listAdapter.setCommonControlDetails(commonControlDetails);

		// To allocate space for contents to be loaded in cell
		adapterData = new ArrayList();

		// With null attributes every field keeps its declared default. Resource-name attributes
		// are only stored as strings here, because resolving them needs the context passed later
		// to initCoreSetup.
		if (attrs != null) {
			sectionIndexHighlightBarColorAttr = AttrHelper.getAttribValue(attrs, "setSectionIndexBarColor");

			sectionIndexBackgroundColorAttr = AttrHelper.getAttribValue(attrs, "sectionIndexBackgroundColor");

			sectionIndexTextColorAttr = AttrHelper.getAttribValue(attrs, "setSectionIndexTextColor");
			alternateCellBgAttr = AttrHelper.getAttribValue(attrs, "isAlternateCellBG", false);
			oddRowBgImageAttr = AttrHelper.getAttribValue(attrs, "hbOddRowBgImage");
			evenRowBgImageAttr = AttrHelper.getAttribValue(attrs, "hbEvenRowBgImage");
			oddRowBgColorAttr = AttrHelper.getAttribValue(attrs, "hbOddRowBgColor");
			evenRowBgColorAttr = AttrHelper.getAttribValue(attrs, "hbEvenRowBgColor");
			pageLoadViewIdAttr = AttrHelper.getAttribValue(attrs, "hbPageLoadViewId");
			setAnimateToBack(AttrHelper.getAttribValue(attrs, "animateToBack"));
			setAnimateToRight(AttrHelper.getAttribValue(attrs, "animateToRight"));
			cellViewIdAttr = AttrHelper.getAttribValue(attrs, "hbCellViewId");
			noRecordsViewIdAttr = AttrHelper.getAttribValue(attrs, "hbNoRecordsViewId");
			pageTokenIdAttr = AttrHelper.getAttribValue(attrs, "hbPageTokenId");
			String pageloadInteraction = "isInteractionNeedForPageLoad";
			setInteractionNeedForPageLoad(AttrHelper.getAttribValue(attrs, pageloadInteraction, false));
			multipleSelectionKeysAttr = AttrHelper.getAttribValue(attrs, "hbMultipleSelectionKeys");
			singleSelectionViewIdAttr = AttrHelper.getAttribValue(attrs, "hbSingleSeletionViewId");
			multipleSelectionViewIdAttr = AttrHelper.getAttribValue(attrs, "hbMutipleSeletionViewId");
			loadMoreBgColorAttr = AttrHelper.getAttribValue(attrs, "setLoadMoreBackgroundColor");
			String sortingNotRequired = "isSortingNotRequired";
			// The attribute is inverted. An absent or false isSortingNotRequired leaves sorting
			// enabled, and true disables it.
			boolean sorting = !(AttrHelper.getAttribValue(attrs, sortingNotRequired, false));
			setSortingEnable(sorting);

			// This value is read and discarded.
			AttrHelper.getAttribValue(attrs, "scrollEnabled");
			sortingKeyAttr = AttrHelper.getAttribValue(attrs, "hbSortingKey");

			// Whether section header is enabled, listed items are kept under sections
			boolean isSectionHeaderEnabled = AttrHelper.getAttribValue(attrs, "isSectionHeader", false);
			setSectionHeader(isSectionHeaderEnabled);
			sectionHeaderViewIdAttr = AttrHelper.getAttribValue(attrs, "hbSectionHeaderViewId");

			boolean isFixedHeader = AttrHelper.getAttribValue(attrs, "isFixedHeader", false);
			setFixedHeader(isFixedHeader);

			sectionHeadBgImageAttr = AttrHelper.getAttribValue(attrs, "hbSectionalHeadBGImage");

			sectionHeadColorAttr = AttrHelper.getAttribValue(attrs, "hbSectionalHeadColor");
			sectionKeyAttr = AttrHelper.getAttribValue(attrs, "hbSectionKey");
			boolean isSingle = AttrHelper.getAttribValue(attrs, "hbSectionHeadSingle", false);
			setSectionHeaderSingleCharacter(isSingle);

			// Whether indexing is enabled
			indexingAttr = AttrHelper.getAttribValue(attrs, "isIndexing", false);
			fastScrollAttr = AttrHelper.getAttribValue(attrs, "isFastScroll", false);

			multipleSelectionSessionKeyAttr = AttrHelper.getAttribValue(attrs, "hbMultipleSelectionSessionKey");

			headerViewIdAttr = AttrHelper.getAttribValue(attrs, "hbHeaderViewId");
			footerViewIdAttr = AttrHelper.getAttribValue(attrs, "hbFooterViewId");
			final String styleNamespace = "http://schemas.android.com/apk/res/android";
			// A missing dividerStyle yields 1, which keeps the divider decoration off.
			dividerStyle = AttrHelper.getAttribValue(attrs, "dividerStyle", 1);
			dividerAttr = AttrHelper.getAttribValue(styleNamespace, attrs, "divider");
			// 0 means the attribute was not given. initCoreSetup converts only non-zero ids to
			// pixel sizes.
			dividerHeightResId = attrs.getAttributeResourceValue(styleNamespace, "dividerHeight", 0);
			dividerInsetLeftResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "dividerInsetLeft", 0);
			dividerInsetRightResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "dividerInsetRight", 0);

			// The same hbAnimationDuration attribute is read again below as a float for the
			// adapter's animation time.
			animationDuration = AttrHelper.getAttribValue(attrs, "hbAnimationDuration", 8);
			boolean animationRequired = AttrHelper.getAttribValue(attrs, "isAnimationRequired", false);
			setAnimationRequired(animationRequired);

			// Maps the attribute's integer to an AnimationType. The default is the ordinal of
			// ANIMATION_TYPE_CURL, which is 0 and falls into the no-op cases, so an absent
			// attribute leaves animationType null. For example, 4 selects WAVE and 12 selects
			// FADE, while 0, 1, 2, 6, 7, 11 and any unlisted value set nothing.
			switch (AttrHelper.getAttribValue(attrs, "hbRowAnimationType", AnimationType.ANIMATION_TYPE_CURL.ordinal())) {
			case 0:
			case 1:
			case 2:
				break;
			case 3:
				setAnimationType(AnimationType.ANIMATION_TYPE_CURL);
				break;
			case 4:
				setAnimationType(AnimationType.ANIMATION_TYPE_WAVE);
				break;
			case 5:
				setAnimationType(AnimationType.ANIMATION_TYPE_FLIP);
				break;
			case 6:
			case 7:
				break;
			case 8:
				setAnimationType(AnimationType.ANIMATION_TYPE_HELIX);
				break;
			case 9:
				setAnimationType(AnimationType.ANIMATION_TYPE_FAN);
				break;
			case 10:
				setAnimationType(AnimationType.ANIMATION_TYPE_TILT);
				break;
			case 11:
				break;
			case 12:
				setAnimationType(AnimationType.ANIMATION_TYPE_FADE);
				break;
			default:

				break;
			}

			// Read as seconds with default 0 and scaled by 1000 in setAnimationDuration, so a
			// value of 0.5 gives the adapter 500.
			setAnimationDuration(AttrHelper.getAttribValue(attrs, "hbAnimationDuration", 0F));
			setHbDeleteConfirmationTitle(AttrHelper.getAttribValue(attrs, "hbDeleteConfirmationTitle"));
			setHbSwipeDeleteEnableKey(AttrHelper.getAttribValue(attrs, "hbSwipeDeleteEnableKey"));
			setDynamicHeight(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDynamicHeight", false));
		}

		// Recorded after the attributes are read, so handleControlData can tell whether the
		// control started out GONE.
		initialVisibility = getVisibility();
	}

	public void setInitialLoad(boolean isLoad) {
		isHeaderDataSetFromLoad = false;
	}

	/**
	 * A null title stays null. Otherwise the trimmed text is both stored and forwarded to the
	 * adapter.
	 */
	public void setHbDeleteConfirmationTitle(String deleteConfirmationTitle) {
		this.deleteConfirmationTitle = (deleteConfirmationTitle != null ? deleteConfirmationTitle.trim() : null);
		this.listAdapter.setHbDeleteConfirmationTitle(this.deleteConfirmationTitle);
	}

	public String getHbDeleteConfirmationTitle() {
		return deleteConfirmationTitle;
	}

	/**
	 * The key is always stored here, but it reaches the adapter only when non-empty.
	 */
	private void setHbSwipeDeleteEnableKey(String swipeDeleteEnableKey) {
		this.swipeDeleteEnableKey = swipeDeleteEnableKey;
		if (!CITActivity.isEmpty(this.swipeDeleteEnableKey))
			this.listAdapter.setHbSwipeDeleteEnableKey(this.swipeDeleteEnableKey);

	}

	public String getHbSwipeDeleteEnableKey() {
		return swipeDeleteEnableKey;
	}

	/**
	 * Only a case-insensitive "YES" turns the flag on. For example, "yes" gives true, while
	 * "true", "" and null give false. setAnimateToRight follows the same rule.
	 */
	public void setAnimateToBack(String attrib) {
		if (CITActivity.isEmpty(attrib) == false && attrib.equalsIgnoreCase("YES")) {
			animateToBack = true;
		} else {
			animateToBack = false;
		}
	}

	public void setAnimateToRight(String attrib) {
		if (CITActivity.isEmpty(attrib) == false && attrib.equalsIgnoreCase("YES")) {
			animateToRight = true;
		} else {
			animateToRight = false;
		}
	}

	public AnimationType getAnimationType() {
		return animationType;
	}

	public boolean getAttrAnimateToBack() {
		return animateToBack;
	}

	public boolean getAttrAnimateToRight() {
		return animateToRight;
	}

	/**
	 * Creates an adapter only when none exists. The constructor normally made one already.
	 */
	public CITListViewAdapter getListAdapter() {
		if (listAdapter == null) {
			listAdapter = new CITListViewAdapter(this);

		}
		return listAdapter;
	}

	/**
	 * The BG_COLOR and DISABLED branches dereference coreActivity, recyclerView,
	 * swipeRefreshLayout or fastScroller, so they need initCoreSetup to have run. BG_COLOR colours
	 * the refresh layout even when it was never attached.
	 */
	@Override
	public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, final Object propertyValue) {
		switch (propertyType) {
		case RELOAD_VIEW:

			controlCommonUtils.reloadView(this, null);
			break;
		case BG_COLOR:
			final int colorValue = CITResourceUtils.getColorFromName(coreActivity.getContextCIT(), String.valueOf(propertyValue));
			setBackgroundColor(colorValue);
			this.recyclerView.setBackgroundColor(colorValue);
			this.swipeRefreshLayout.setBackgroundColor(colorValue);
			break;
		// Only the refined layout name is stored. It takes effect when rebuildListData reads
		// cellLayoutName after onCellWillLoad for a row.
		case CELL_ID:

			cellLayoutName = String.valueOf(propertyValue);
			cellLayoutName = coreActivity.getRefineName(cellLayoutName);

			break;
		// A value of "0" freezes layout and disables the fast scroller. Any other value, for
		// example "1", unfreezes both.
		case DISABLED:
			if (String.valueOf(propertyValue).equalsIgnoreCase("0")) {
				this.recyclerView.setLayoutFrozen(true);
				fastScroller.setDisabled(true);
			} else {
				this.recyclerView.setLayoutFrozen(false);
				fastScroller.setDisabled(false);
			}
			break;
		// Changes the key that getKeyNameToData returns for this control.
		case HBDATA:

			getCommonHbControlDetails().setHbData(String.valueOf(propertyValue));

			break;
		default:
			controlCommonUtils.changeObjectProperty(propertyType, String.valueOf(propertyValue));
			break;
		}
	}

	/**
	 * String data sources are ignored. Rows arrive through setData(ArrayList) instead.
	 */
	@Override
	public void setData(String dataSourceValue) {
	}

	/**
	 * Like its siblings: a non-empty response whose success tag is not "0" replaces the rows
	 * (filtered through the search bar); the list is rebuilt either way.
	 */
	public void setData(ArrayList<Object> responseData) {
		// In the failure branch listData is not touched here. loadData and refreshListData clear
		// it beforehand, so the rebuild then shows the empty state. loadingMore is reset only on
		// the success path.
		if (responseData != null && !responseData.isEmpty() && !"0".equalsIgnoreCase(HiddenConditionUtils.getSuccessTagValue(responseData))) {
			loadingMore = false;
			originalDataList.clear();
			originalDataList.addAll(responseData);
			ArrayList<Object> filteredList = getFilteredData(responseData);
			if (listData == null) {
				// The first load creates listData. Later loads refill the same list object, so a
				// reference obtained from getListCollectionData stays valid.
				listData = new ArrayList<Object>(filteredList);
			} else {
				listData.clear();
				listData.addAll(filteredList);
			}
		} else {
			originalDataList.clear();
		}
		rebuildListData();
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * The header is set first and then the footer. With a footer view and a footer key, the footer
	 * gets the child data under that key, unwrapped to its first element when it is a list, and an
	 * empty response leaves the footer data unchanged. Otherwise the whole response, unwrapped the
	 * same way, becomes the footer data. For example, [{"total":5}] with no key makes {"total":5}
	 * the footer data.
	 */
	public final void setHeaderFooterData(Object headerFooterData, CommonUtils commonUtils) {
		setHeaderViewData(headerFooterData, commonUtils);
		if (!CITActivity.isEmpty(footerViewName) && footerViewKeyToDataSource != null && CITActivity.isEmpty(footerViewKeyToDataSource) == false) {
			Object footerData = null;
			if (headerFooterData != null && !((ArrayList) headerFooterData).isEmpty()) {
				footerData = CommonUtils.getChildMapData(headerFooterData, footerViewKeyToDataSource);
				if (footerData != null && footerData instanceof ArrayList) {
					if (((ArrayList) footerData).size() > 0) {
						footerData = ((ArrayList) footerData).get(0);
					}
				}
				listAdapter.setFooterViewData(footerData);
			}
		} else {
			// Set footer data
			if (headerFooterData != null && headerFooterData instanceof ArrayList) {
				if (((ArrayList) headerFooterData).size() > 0) {
					headerFooterData = ((ArrayList) headerFooterData).get(0);
				}
			}
			listAdapter.setFooterViewData(headerFooterData);
		}
	}

	/**
	 * Works like the footer half of setHeaderFooterData but targets the header. The local named
	 * footerData holds the header's data here.
	 */
	public void setHeaderViewData(Object headerFooterData, CommonUtils commonUtils) {
		if (!CITActivity.isEmpty(headerViewName) && headerViewKeyToDataSource != null && CITActivity.isEmpty(headerViewKeyToDataSource) == false) {
			Object footerData = null;

			if (headerFooterData != null && !((ArrayList) headerFooterData).isEmpty()) {
				footerData = CommonUtils.getChildMapData(headerFooterData, headerViewKeyToDataSource);
				if (footerData != null && footerData instanceof ArrayList) {
					if (((ArrayList) footerData).size() > 0) {
						footerData = ((ArrayList) footerData).get(0);
					}
				}
				listAdapter.setHeaderViewData(footerData);
			}
		} else {
			// Set Header data
			if (headerFooterData != null && headerFooterData instanceof ArrayList) {
				if (((ArrayList) headerFooterData).size() > 0) {
					headerFooterData = ((ArrayList) headerFooterData).get(0);
				}
			}
			listAdapter.setHeaderViewData(headerFooterData);
		}
	}

	/**
	 * Without header or footer views, the empty state swaps this control for noRecordsView:
	 * noRecordsView is shown and this view is set to GONE, but only if it is currently visible.
	 * With a header or footer, the empty state becomes a row between them. The caller passes the
	 * last raw response, or an empty list.
	 */
	private void setEmptyViewData(ArrayList startAdapterData) {
		// If header,footer is there then emptyview will be placed in between.
		boolean isHeaderFooterPresent = (!CITActivity.isEmpty(headerViewName) || !CITActivity.isEmpty(footerViewName));
		if (!isHeaderFooterPresent) {
			if (this.getVisibility() == View.VISIBLE) {
				noRecordsView.setVisibility(View.VISIBLE);
				this.setVisibility(View.GONE);
			}
		} else {
			adapterData.clear();
			// The response's own first map is tagged with "item/type" = "empty_type" and placed in
			// adapterData. That map object itself is changed.
			if (startAdapterData != null && !startAdapterData.isEmpty() && startAdapterData.get(0) != null) {
				LinkedHashMap<String, Object> rowData = (LinkedHashMap<String, Object>) startAdapterData.get(0);
				rowData.put("item/type", "empty_type");
				adapterData.add(rowData);
			}
			// The empty marker is added only when there is a no records view to show.
			if (noRecordsView != null && isHeaderFooterPresent) {
				// When the response had no usable first row, a bare "empty_type" string stands in
				// as the row.
				if (adapterData.isEmpty()) {
					adapterData.add("empty_type");
				}
				addHeaderFooterMarkers();
				((ViewGroup) noRecordsView.getParent()).removeView(noRecordsView);
				// The no records view is shown as a row of the list.
				noRecordsView.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
				listAdapter.setData(adapterData);
				setNotify(true);
				listAdapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Safe to call repeatedly. A marker is added only when it is not already at the first or last
	 * position, and is removed when its view name is null. For example, [r1, r2] with both names
	 * set becomes ["header_type", r1, r2, "footer_type"], and a second call changes nothing.
	 */
	public final void addHeaderFooterMarkers() {
		try {
			// Only null counts as "no header" here. An empty but non-null headerViewName still
			// gets a marker.
			if (headerViewName != null) {
				if (adapterData.isEmpty() || !adapterData.get(0).toString().equalsIgnoreCase("header_type")) {
					adapterData.add(0, "header_type");
				}
			} else if (!adapterData.isEmpty() && adapterData.get(0).toString().equalsIgnoreCase("header_type")) {
				adapterData.remove(0);
			}

			// Add or remove the footer marker at the end of the list.
			if (footerViewName != null) {
				// Map rows never match the footer test, because their toString is not
				// "footer_type".
				if (adapterData.isEmpty() || !adapterData.get(adapterData.size() - 1).toString().equalsIgnoreCase("footer_type")) {
					adapterData.add("footer_type");
				}
			} else if (!adapterData.isEmpty() && adapterData.get(adapterData.size() - 1).toString().equalsIgnoreCase("footer_type")) {
				adapterData.remove(adapterData.size() - 1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Events for row selection, successful table load and timer firing are ignored entirely. The
	 * raw response of any other event is kept in lastResponseData for the empty state. Exceptions
	 * are logged, not thrown.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleApiResponse(Object responseData, ConfigTags.CONTROL_EVENTS currentControlEvent, String taggedValues) {
		try {
			if (currentControlEvent != ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW && currentControlEvent != ConfigTags.CONTROL_EVENTS.TABLE_LOADED_SUSSCESSFULLY && currentControlEvent != ConfigTags.CONTROL_EVENTS.TIMER_FIRED) {
				lastResponseData = responseData;
				ArrayList responseValues = (ArrayList) responseData;
				// A failed response outside next-page loading is replaced by an empty list and
				// sent through handleControlData under this control's own name. That ends in
				// loadData with no rows.
				if (!HiddenConditionUtils.isSuccessResponse(responseValues) && currentControlEvent != ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE && currentControlEvent != ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW) {
					responseValues = new ArrayList();
					String controlName = this.getCommonHbControlDetails().getControlIDText();
					handleControlData(responseValues, controlName, false, "");
					return;
				}
				CommonUtils commonUtils = new CommonUtils();
				// Header and footer data come from the full response on every handled event except
				// next-page loading, so appended pages leave them unchanged.
				if (currentControlEvent != ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE) {
					setHeaderFooterData(responseValues, commonUtils);
				}
				// Next-page events append. Pull-to-refresh and LOAD replace. Every other handled
				// event is treated like LOAD.
				if (currentControlEvent == ConfigTags.CONTROL_EVENTS.TABLE_LOAD_NEXT_PAGE) {
					appendPagingData(responseData);
				} else if (currentControlEvent == ConfigTags.CONTROL_EVENTS.TABLE_PULL_REFRESH) {
					refreshListData(responseData);
				} else if (currentControlEvent == ConfigTags.CONTROL_EVENTS.LOAD) {
					loadData(responseData);
				} else {
					loadData(responseData);
				}
			}
		} catch (Exception e) {
			LOGHB.e(CLASS_NAME + "#handleApiResponse", e.getMessage());
		}
	}

	/**
	 * Load fresh new Data from action
	 */
	public final void loadData(Object responseData) {
		// Steps: extract the row list under the data source key, merge the paging values onto its
		// first row, snapshot firstRowData, stop the refresh spinner, clear listData, and then
		// hand the rows to setData.
		Object listValues;
		if (!CITActivity.isEmpty(this.getKeyToDataSource())) {
			CommonUtils commonUtils = new CommonUtils();
			listValues = commonUtils.getChildMapData(responseData, this.getKeyToDataSource(), ArrayList.class);
		} else {
			listValues = responseData;
		}

		// The paging merge runs only when the first row is a LinkedHashMap and the whole response
		// is a list.
		if (listValues instanceof ArrayList == true) {
			if (((ArrayList) listValues).size() > 0 && ((ArrayList) listValues).get(0) instanceof LinkedHashMap == true) {
				if (responseData instanceof ArrayList == true) {
					LinkedHashMap<String, Object> serverPageDetail = new CommonUtils().getSettingsDataForCase(pagingSettingsTemplate, (ArrayList) responseData);
					// Update the settings details along with the first data
					((LinkedHashMap<String, Object>) ((ArrayList) listValues).get(0)).putAll(serverPageDetail);
				}
			}
		}
		// firstRowData is taken after the paging merge, so the page values travel with the next
		// onLoadMore request.
		setFirstData(listValues);
		// Every fresh load ends a pull-to-refresh spinner that is still running.
		swipeRefreshLayout.setRefreshing(false);

		// To clear the list
		if (getListCollectionData() != null) {
			getListCollectionData().clear();
		}

		// A data source key that resolves to an empty string is treated as an empty list, which
		// leads to the empty state.
		if (listValues instanceof String && String.valueOf(listValues).equalsIgnoreCase("")) {
			setData(new ArrayList<Object>());
		} else {
			setData((ArrayList) listValues);
		}

	}

	/**
	 * Append the new Paging data to the existing data
	 */
	public final void appendPagingData(Object responseData) {
		// Unlike loadData, the rows are appended through updateListData instead of replacing
		// listData. The spinner is not touched. Exceptions are logged under a
		// "#handleLoadMorePagingData" tag.
		try {
			if (!CITActivity.isEmpty(this.getKeyToDataSource())) {
				CommonUtils commonUtils = new CommonUtils();
				Object childData = commonUtils.getChildMapData(responseData, this.getKeyToDataSource(), ArrayList.class);
				if (childData != null && childData instanceof ArrayList == true) {
					if (((ArrayList) childData).size() > 0) {
						LinkedHashMap<String, Object> serverPageDetail = new CommonUtils().getSettingsDataForCase(pagingSettingsTemplate, (ArrayList) responseData);
						// Update the settings details along with the first data
						((LinkedHashMap<String, Object>) ((ArrayList) childData).get(0)).putAll(serverPageDetail);
					}
				}
				// responseData is replaced by the extracted child, which may be null.
				// updateListData ignores null input, and the rebuild still runs.
				responseData = childData;

			} else {
				if (responseData != null && responseData instanceof ArrayList == true && ((ArrayList) responseData).size() > 0) {
					LinkedHashMap<String, Object> serverPageDetail = new CommonUtils().getSettingsDataForCase(pagingSettingsTemplate, (ArrayList) responseData);
					// Update the settings details along with the first data
					((LinkedHashMap<String, Object>) ((ArrayList) responseData).get(0)).putAll(serverPageDetail);
				}
			}
			// firstRowData now describes the newly appended page, so the next onLoadMore sends
			// that page's token.
			setFirstData(responseData);
			// Clearing the guard here lets the following onLoadMore issue the next request.
			loadingMore = false;
			if (listData == null) {
				listData = new ArrayList();
			}
			updateListData((ArrayList) responseData);
			rebuildListData();
		} catch (Exception e) {
			LOGHB.e(CLASS_NAME + "#handleLoadMorePagingData", e.getMessage());
		}
	}

	/**
	 * Refresh the existing data
	 */
	public final void refreshListData(Object responseData) {
		// Same extraction and paging merge as appendPagingData, but the rows replace listData
		// through setData. The response is cast straight to ArrayList, without loadData's
		// empty-string handling.
		if (!CITActivity.isEmpty(this.getKeyToDataSource())) {
			CommonUtils commonUtils = new CommonUtils();
			Object childData = commonUtils.getChildMapData(responseData, this.getKeyToDataSource(), ArrayList.class);
			if (childData != null && childData instanceof ArrayList == true) {
				if (((ArrayList) childData).size() > 0) {
					LinkedHashMap<String, Object> serverPageDetail = new CommonUtils().getSettingsDataForCase(pagingSettingsTemplate, (ArrayList) responseData);
					// Update the settings details along with the first data
					((LinkedHashMap<String, Object>) ((ArrayList) childData).get(0)).putAll(serverPageDetail);
				}
			}
			responseData = childData;
		}
		setFirstData(responseData);
		swipeRefreshLayout.setRefreshing(false);

		// To clear the list
		if (getListCollectionData() != null) {
			getListCollectionData().clear();
		}
		setData((ArrayList) responseData);
	}

	/**
	 * In case of any success or any failure of message the control will get
	 * this information.
	 */
	@Override
	public void handleControlData(Object controlData, String controlName, boolean isSuccess, String status) {
		// Header and footer data are refreshed from controlData before the name check below,
		// whatever the outcome.
		setHeaderFooterData(controlData, new CommonUtils());
		String currentControlName = this.getCommonHbControlDetails().getControlIDText();
		// Data named for another control is applied only when this list has no load event of its
		// own. In that case the list is also made visible, unless it started out GONE. Data
		// addressed to this list, or any call while the list has no name, loads directly.
		if (!CITActivity.isEmpty(currentControlName) && !currentControlName.equalsIgnoreCase(controlName)) {
			boolean isLoadEventConfigured = HiddenConditionUtils.isControlLoadEventConfigured(currentControlName, this.getCoreFragment());
			if (isLoadEventConfigured == false) {
				if (initialVisibility != View.GONE) {
					this.setVisibility(View.VISIBLE);
				}
				loadData(controlData);
			}
		} else {
			loadData(controlData);
		}

	}

	/**
	 * Converts a view inside a row into that row's index in listData. It finds the row's adapter
	 * position, then reads an index key from the adapter row. It returns -1 when the view is not
	 * inside a row or the position is unknown.
	 */
	public int getViewPositionForActualListData(View view) {
		RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(view);
		int viewPosition = -1;
		if (vh != null) {
			viewPosition = vh.getAdapterPosition();

			if (viewPosition != -1) {
				LinkedHashMap<String, Object> itemData = (LinkedHashMap<String, Object>) getListAdapter().getAdapterData().get(viewPosition);
				int listItemPostion;
				// In section mode "position/of/item" only counts items across sections, so the
				// listData index comes from "position/of/item/data". For example, with
				// single-character sections and listData [b1, a1, b2], the adapter holds [B, b1,
				// b2, A, a1], and a1 has item position 2 but data index 1.
				if (isSectionHeader() && !CITActivity.isEmpty(getSectionKey())) {
					listItemPostion = (Integer) itemData.get("position/of/item/data");
				} else {
					listItemPostion = (Integer) itemData.get("position/of/item");
				}
				viewPosition = listItemPostion;

			}
		}
		return viewPosition;

	}

	/**
	 * Returns the raw adapter position. That position also counts header, section and marker rows,
	 * so it is not a listData index.
	 */
	@Override
	public int getViewPositionFromList(View view) {
		RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(view);
		int viewPosition = -1;
		if (vh != null) {
			viewPosition = vh.getAdapterPosition();
		}
		return viewPosition;

	}

	/**
	 * Only rows currently bound to a view holder can be found. An off-screen position, an unknown
	 * view name or a lookup error returns null.
	 */
	@Override
	public View getControlFromPosition(int position, String viewName) {
		if (position != -1) {
			try {
				RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
				if (vh != null) {
					View view = vh.itemView;
					if (view != null) {
						int cellSubViewId = CITResourceUtils.getControlIdFromName(coreActivity.getContextCIT(), viewName);
						View obj = view.findViewById(cellSubViewId);
						return obj;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Position 0 holding the header marker returns the header data, and a footer marker returns
	 * the footer data. Other entries are returned as stored, which includes section rows and
	 * "page_tye" strings. A position past the end returns null.
	 */
	@Override
	public Object getItem(int position) {
		if (listAdapter != null && listAdapter.getData() != null && listAdapter.getData().size() > position) {
			if (position == 0 && listAdapter.getData().get(position) instanceof String && String.valueOf(listAdapter.getData().get(position)).equalsIgnoreCase("header_type")) {
				return listAdapter.getHeaderViewData();
			}
			if (listAdapter.getData().get(position) instanceof String && String.valueOf(listAdapter.getData().get(position)).equalsIgnoreCase("footer_type")) {
				return listAdapter.getFooterViewData();
			}
			return listAdapter.getData().get(position);
		}
		return null;
	}

	/**
	 * The name is trimmed and forwarded to the adapter. A non-null name makes the next rebuild add
	 * a header marker.
	 */
	public void setHeaderViewName(String headerName) {
		headerViewName = headerName != null ? headerName.trim() : null;
		listAdapter.setHeaderViewId(headerViewName);
	}

	/**
	 * The name is trimmed and forwarded to the adapter. A non-null name makes the next rebuild add
	 * a footer marker.
	 */
	public void setFooterViewName(String footerName) {
		footerViewName = footerName != null ? footerName.trim() : null;
		listAdapter.setFooterView(footerViewName);

	}

	public void setCellViewID(String cellViewLayoutStr) {
		cellViewName = cellViewLayoutStr != null ? cellViewLayoutStr.trim() : null;
		listAdapter.setCellViewName(cellViewName);
	}

	private void setLoadMoreBackgroundColor(int colorId) {
		listAdapter.setLoadMoreBackgroundColor(colorId);

	}

	private void setMultipleSelectionSessionKey(String multiSelectionSessionKey) {
		this.multipleSelectionSessionKey = multiSelectionSessionKey;

	}

	private void setMultipleSelectionKey(String multipleSelectionKey) {
		this.multipleSelectionKey = multipleSelectionKey != null ? multipleSelectionKey.trim() : null;

	}

	private void setMultipleSelectionViewId(String multipleSelectionViewId) {
		this.multiSelectionViewId = multipleSelectionViewId;
		this.listAdapter.setMultipleSelectionViewId(multipleSelectionViewId != null ? multipleSelectionViewId.trim() : null);
	}

	/**
	 * Overwrites multipleSelectionKey with the key it is given. initCoreSetup passes only the
	 * first of the comma-separated keys, so that key becomes the one used to identify selected
	 * rows.
	 */
	private void setMultiSelectionKeysJSON(String multiSelectionKeysJSONString) {
		this.multipleSelectionKey = multiSelectionKeysJSONString;
		this.listAdapter.setMultipleSelectionKey(multiSelectionKeysJSONString);
	}

	private void setSingleSelectionViewId(String singleSelectionViewId) {
		this.singleSelectionViewId = singleSelectionViewId;
		this.listAdapter.setSingleSelectionViewId(singleSelectionViewId != null ? singleSelectionViewId.trim() : null);
	}

	private void setSortingEnable(boolean sortingEnable) {
		this.sortingEnabled = sortingEnable;
	}

	/**
	 * Set here, and consumed and cleared by the next rebuildListData.
	 */
	private void setChangeTablePropertySortingKey(String sortedKey) {
		pendingSortingKey = sortedKey;
	}

	private String getChangeTablePropertySortingKey() {
		return pendingSortingKey;
	}

	private void setSortingKey(String sortedKey) {
		this.sortingKey = sortedKey != null ? sortedKey.trim() : null;
	}

	private void setSortingOrderAscending(boolean sortingOrder) {
		this.sortingAscending = sortingOrder;
	}

	private boolean getSortingOrderAscending() {
		return this.sortingAscending;
	}

	private void setSectionHeader(boolean isSectionHeader) {
		sectionHeaderEnabled = isSectionHeader;

	}

	private void setSectionHeaderSingleCharacter(boolean flag) {
		sectionHeaderSingleCharacter = flag;

	}

	private void setFastScrolling(boolean flag) {
		fastScrollingEnabled = flag;

	}

	private void setIndexing(boolean flag) {
		indexingEnabled = flag;

	}

	/**
	 * A trimmed name is resolved to a drawable id. A null name or a failed lookup gives -1. The
	 * adapter receives the resulting id either way.
	 */
	private void setSectionHeaderBgImage(String imageFileName) {
		imageFileName = imageFileName != null ? imageFileName.trim() : null;
		try {
			if (imageFileName != null) {
				sectionBgImageId = CITResourceUtils.getDrawableResourceIdFromName(coreActivity, imageFileName);
			} else {
				sectionBgImageId = -1;
			}
		} catch (Exception e) {
			sectionBgImageId = -1;
		}
		listAdapter.setSectionBgImage(sectionBgImageId);
	}

	private void setSectionHeaderViewID(String sectionHeader) {
		sectionHeaderViewId = sectionHeader != null ? sectionHeader.trim() : null;
		listAdapter.setSectionHeaderViewID(sectionHeaderViewId);
	}

	private void setSectionKey(String sectionKeyString) {
		sectionKey = sectionKeyString != null ? sectionKeyString.trim() : null;

	}

	public String getSectionKey() {
		return sectionKey;
	}

	public int getSectionIndexHighlightedBarColor() {
		return sectionIndexHighlightedBarColorValue;
	}

	public void setSectionIndexHighlightedBarColor(int colorValue) {
		this.sectionIndexHighlightedBarColorValue = colorValue;
	}

	public int getSectionIndexBackgroundColor() {
		return sectionIndexBackgroundColorValue;
	}

	public void setSectionIndexBackgroundColor(int backgroundColor) {
		this.sectionIndexBackgroundColorValue = backgroundColor;
	}

	public int getSectionIndexTextColor() {
		return sectionIndexTextColorValue;
	}

	public void setSectionIndexTextColor(int colorValue) {
		this.sectionIndexTextColorValue = colorValue;
	}

	/**
	 * Read only once, in initCoreSetup, to choose between the sticky-header layout manager and a
	 * plain LinearLayoutManager.
	 */
	public boolean isFixedHeader() {
		return fixedHeader;
	}

	public void setFixedHeader(boolean fixedHeader) {
		this.fixedHeader = fixedHeader;
	}

	public boolean isSectionHeader() {
		return sectionHeaderEnabled;
	}

	/**
	 * Handles appended page data. When the success tag value is "0", the page level placeholder
	 * values from the new first row are copied onto the first rows of originalDataList and
	 * listData. The new rows are then appended to both lists, as in every other case. Null or
	 * empty input changes nothing.
	 */
	@SuppressWarnings("unchecked")
	public void updateListData(ArrayList<Object> filteredList) {
		// Exceptions, including casts of rows that are not maps or an empty originalDataList, are
		// logged and swallowed. That can leave the two lists partly updated.
		try {
			if (filteredList != null && !filteredList.isEmpty()) {
				String pageCountStr = HiddenConditionUtils.getSuccessTagValue(filteredList);
				if (!CITActivity.isEmpty(pageCountStr) && ("0".equalsIgnoreCase(pageCountStr))) {
					// When the success tag is "0" but load-more is off or listData is empty,
					// nothing at all is appended.
					if (loadMoreEnabled && listData.size() > 0) {
						LinkedHashMap<String, Object> firstRecordUpdate = (LinkedHashMap<String, Object>) originalDataList.get(0);
						LinkedHashMap<String, Object> listFirstData = (LinkedHashMap<String, Object>) listData.get(0);
						// Additional placeholder values to be updated from
						// rowData
						LinkedHashMap<String, Object> rowData = (LinkedHashMap<String, Object>) filteredList.get(0);
						if (placeholderValues != null && placeholderValues.size() > 0) {
							for (String key : placeholderValues.keySet()) {
								// Placeholder values are copied onto the original first record
								// only when the new row has them. The filtered first record always
								// receives them, as null when absent.
								if (rowData.containsKey(key)) {
									firstRecordUpdate.put(key, rowData.get(key));
								}
								// add placeholder value to the first record of
								// the full list
								listFirstData.put(key, rowData.get(key));
							}
						}
						originalDataList.set(0, firstRecordUpdate);
						listData.set(0, listFirstData);
						originalDataList.addAll(filteredList);
						listData.addAll(getFilteredData(filteredList));
					}

				} else {

					// With a multiple selection view the previous original
					// data is replaced by the new one.
					if (this.multiSelectionViewId != null) {
						// With a multiple-selection view, originalDataList ends up holding only
						// the newest page, while listData still accumulates every page.
						originalDataList.clear();
					}
					originalDataList.addAll(filteredList);
					listData.addAll(getFilteredData(filteredList));

				}

			}

		} catch (Exception e) {
			LOGHB.e(CLASS_NAME, e.getMessage());
		}
	}

	/**
	 * This method is used to reload view
	 */
	public final void rebuildListData() {
		// The first call only creates an empty map. Later calls clear it and mark each
		// comma-separated value from the session key as selected; for example "12,15" gives
		// {12=true, 15=true}. This needs coreFragment, which initCoreSetup sets.
		if (mSelection == null) {
			this.mSelection = new LinkedHashMap<String, Boolean>();
		} else {
			// Reset
			mSelection.clear(); // Clear all selections from array
			// An empty or missing session value restores no selections.
			String preserveSelection = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
			ArrayList<String> preservedList = null;
			if (!CITActivity.isEmpty(preserveSelection)) {
				preservedList = new ArrayList<String>(Arrays.asList(StringUtils.split(",", preserveSelection)));
			} else {
				preservedList = new ArrayList<String>();
			}
			if (preservedList.size() > 0) {
				for (String value : preservedList) {
					this.mSelection.put(value, true);
				}
			}
		}
		int positionOfSectionHeader = 0;
		// The empty branch shows only the header and footer markers, then either a "page_tye"
		// marker or the empty state.
		if (listData == null || listData.isEmpty()) {
			adapterData.clear();
			addHeaderFooterMarkers();
			updatePageTypeMarker();
			// Empty view handling
			if (this.loadMoreEnabled && firstRowData != null && firstRowData.get(pageTokenKey) != null && !"0".equalsIgnoreCase(String.valueOf(firstRowData.get(pageTokenKey)))) {
				// A page token that is present and not "0" means more pages may exist. The marker
				// is then appended after any footer marker instead of showing the empty view.
				adapterData.add("page_tye");
			} else {
				if (this.noRecordsView != null) {
					setEmptyViewData((ArrayList) (lastResponseData == null ? new ArrayList() : lastResponseData));
				}
			}
			listAdapter.setData(adapterData);
			setNotify(true);
			listAdapter.notifyDataSetChanged();
		} else {
			adapterData.clear();
			adapterData.clear();

			// Reattaches the fast scroller to the RecyclerView if it has none while indexing or
			// fast scrolling is on.
			if (this.fastScroller != null) {
				if (fastScroller.getRecycleView() == null && (this.indexingEnabled || fastScrollingEnabled)) {
					fastScroller.setRecyclerView(recyclerView);
				}
			}

			ArrayList<LinkedHashMap> dataList = (ArrayList<LinkedHashMap>) listData;
			// Keys of the first record that the second one lacks are placeholder values
			if (placeholderValues.size() <= 0 && dataList.size() >= 2) {

				// Inference runs once, and only when at least two rows exist. For example, a first
				// row {id, name, next_page} and a second row {id, name} give placeholderValues
				// {next_page=""}.
				LinkedHashMap<String, Object> firstRecord = (LinkedHashMap<String, Object>) dataList.get(0);
				String mappedKey = null;
				LinkedHashMap<String, Object> secondRecord = (LinkedHashMap<String, Object>) dataList.get(1);
				for (String key : firstRecord.keySet()) {
					mappedKey = key;
					if (!secondRecord.containsKey(mappedKey)) {
						placeholderValues.put(mappedKey, "");
					}
				}
			}
			// Taken before sorting, because the sort may move this row away from index 0. Its
			// paging values are copied onto whatever row ends up first.
			LinkedHashMap<String, Object> firstRowForPagination = (LinkedHashMap<String, Object>) listData.get(0);
			// check pendingSortingKey is set or not

			if (CITActivity.isEmpty(getChangeTablePropertySortingKey())) {
				// Without a pending key, the section key is tried first (when sorting or indexing
				// is on), then sortingKey when sorting is on. These comparators get true as their
				// second argument, while the pending key gets false.
				if (sortingEnabled && !CITActivity.isEmpty(sectionKey)) {
					Collections.sort(listData, new MapComparator(sectionKey, true));
				} else if (indexingEnabled && !CITActivity.isEmpty(sectionKey)) {
					Collections.sort(listData, new MapComparator(sectionKey, true));

				} else if (sortingEnabled && !CITActivity.isEmpty(sortingKey)) {
					Collections.sort(listData, new MapComparator(sortingKey, true));
				} else if (fastScrollingEnabled) {
					boolean isSortingEnabled = sortingEnabled;
					if (isSortingEnabled) {
						if (!CITActivity.isEmpty(sortingKey)) {
							Collections.sort(listData, new MapComparator(sortingKey, true));
						}
					}
				}
			} else {

				// The pending key sorts in ascending order, or in its reverse order when
				// sortingAscending is false.
				if (getSortingOrderAscending() == true) {
					Collections.sort(listData, new MapComparator(pendingSortingKey, false));
				} else {

					Collections.sort(listData, Collections.reverseOrder(new MapComparator(pendingSortingKey, false)));
				}

				// Resets the one-shot key so later rebuilds use the configured order again.
				setChangeTablePropertySortingKey("");
			}

			// Moves the page settings onto the new first row, so firstRowData captured on a later
			// load or append still carries them.
			if (this.loadMoreEnabled) {
				LinkedHashMap<String, Object> serverPageDetail = CommonUtils.getSettingsData(firstRowForPagination, listData);
				// Update the settings details along with the first data
				((LinkedHashMap<String, Object>) listData.get(0)).putAll(serverPageDetail);
			}

			// Two passes. The first pass groups listData rows by section name, writing keys
			// straight into the listData rows. The second pass adds a header row per section,
			// followed by clones of that section's rows. Sections keep first-appearance order, so
			// the earlier sort decides their order.
			if (sectionHeaderEnabled && !CITActivity.isEmpty(sectionKey)) {

				LinkedHashMap<String, List> sectionData = null;
				sectionData = new LinkedHashMap<String, List>();
				String selectionAtLoadForSection = null;
				selectionAtLoadForSection = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
				for (int listIndex = 0; listIndex < listData.size(); listIndex++) {
					List sectionSubData = null;
					LinkedHashMap<String, Object> tableCellJSON = (LinkedHashMap<String, Object>) listData.get(listIndex);

					// Each call returns the comma-joined selection so far, and that string is
					// passed to the next row.
					selectionAtLoadForSection = updateSelectionForRow(listIndex, selectionAtLoadForSection);

					// for cell load event load id configuration
					cellLayoutName = null;

					// A row with a null or empty section value goes under "#". With
					// single-character headers, the first letter is upper-cased and any non-letter
					// gives "#". For example, "apple" goes to "A", "42nd" to "#", and without that
					// option "apple" is its own section.
					if (tableCellJSON.get(sectionKey) == null || CITActivity.isEmpty(String.valueOf(tableCellJSON.get(sectionKey)))) {
						if (sectionData.containsKey("#")) {
							sectionSubData = sectionData.get("#");
							sectionSubData.add(tableCellJSON);
						} else {
							sectionSubData = new ArrayList();
							sectionSubData.add(tableCellJSON);
							sectionData.put("#", sectionSubData);
						}
					} else {
						String sectionHeaderName = String.valueOf(tableCellJSON.get(sectionKey));
						if (sectionHeaderSingleCharacter) {
							char firstCh = sectionHeaderName.charAt(0);
							if (Character.isLetter(firstCh)) {
								// Alphabet
								char upperCaseCharacter = Character.toUpperCase(firstCh);
								sectionHeaderName = String.valueOf(upperCaseCharacter);
							} else {
								// # is common for all non character
								sectionHeaderName = "#";
							}
						}
						// Check if section is contained within our list or
						// not
						if (sectionData.containsKey(sectionHeaderName)) {
							sectionData.get(sectionHeaderName).add(tableCellJSON);
						} else {
							sectionSubData = new ArrayList();
							sectionSubData.add(tableCellJSON);
							sectionData.put(sectionHeaderName, sectionSubData);
						}
					}

					// These keys go into the listData row itself. "position/of/item/data" is how
					// later edits find the original row again.
					tableCellJSON.put("cit_cell_load_getview_position", String.valueOf(listIndex));
					tableCellJSON.put("cit_cell_id", cellViewLayoutId);
					tableCellJSON.put("cit_cell_layout_name", cellLayoutName);
					tableCellJSON.put("position/of/item/data", listIndex);

					ArrayList<Object> rowData = new ArrayList<Object>();
					rowData.add(tableCellJSON);

					// The handler may leave a layout name in cellLayoutName, for example through
					// changeObjectProperty with CELL_ID. A non-empty name replaces the default
					// cell id for this row.
					coreFragment.onCellWillLoad(control, rowData);
					if (!CITActivity.isEmpty(cellLayoutName)) {
						if (!cellLayoutIdMap.containsKey(cellLayoutName)) {
							int cellLoadedId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), cellLayoutName);
							// An id of 0 means no layout has that name. If the error dialog helper
							// returns true, listIndex jumps to the end, which stops the first pass
							// for all remaining rows. The 0 is cached either way.
							if (cellLoadedId == 0) {
								String errorMessage = String.format("TableCell %s resource not found for TableView %s.", cellLayoutName, getCommonHbControlDetails().getControlIDText());
								if (HiddenConditionUtils.showConfigurationErrorDialog(coreActivity, "Improper Configuration", errorMessage) == true) {
									listIndex = listData.size();
								}
							}
							cellLayoutIdMap.put(cellLayoutName, cellLoadedId);
						}
						tableCellJSON.put("cit_cell_id", cellLayoutIdMap.get(cellLayoutName));
						tableCellJSON.put("cit_cell_layout_name", cellLayoutName);
					}
				}

				// positionOfSectionHeader is the adapter index of the next header. It is set to
				// adapterData.size() after each section; for example, header B, b1 and b2 put
				// header A at index 3.
				int positionofItemList = 0;
				for (String key : sectionData.keySet()) {
					LinkedHashMap<String, Object> groupTitleRowData = null;
					// Without a section header view, the header row is an empty map plus the
					// section keys. With one, it is a clone of the section's first row, so the
					// header cell can bind row fields. A missing layout can end the loop through
					// break, dropping the remaining sections.
					if (CITActivity.isEmpty(sectionHeaderViewId)) {
						groupTitleRowData = new LinkedHashMap<String, Object>();
					} else {
						int cellLoadedId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), sectionHeaderViewId);
						if (cellLoadedId == 0) {
							String errorMessage = String.format("Section header view %s resource not found" + " for %s.", sectionHeaderViewId, getCommonHbControlDetails().getControlIDText());
							if (HiddenConditionUtils.showConfigurationErrorDialog(coreActivity, "Improper Configuration", errorMessage) == true) {
								break;
							}
						}
						groupTitleRowData = (LinkedHashMap<String, Object>) ((LinkedHashMap<String, Object>) sectionData.get(key).get(0)).clone();
					}
					// "section/data" holds the first character of the section name, which is the
					// character itself for single-character sections and '#' for the fallback
					// group.
					groupTitleRowData.put("sectionKey", key);// Section
																// Name
					groupTitleRowData.put("section/data", key.charAt(0));// First
																			// Character
					groupTitleRowData.put("item/type", "section/item");// Tag
																		// Type
																		// Section
					groupTitleRowData.put("position/of/section", positionOfSectionHeader);// Position
																							// of
																							// Section
					adapterData.add(groupTitleRowData); // Add as new section
														// row
					// Add Item in a respective section
					for (int j = 0; j < sectionData.get(key).size(); j++) {
						// The clone keeps "position/of/item/data" from the first pass and adds a
						// running "position/of/item" across all sections.
						LinkedHashMap<String, Object> IntItemRowData = (LinkedHashMap<String, Object>) (((LinkedHashMap<String, Object>) sectionData.get(key).get(j)).clone());
						IntItemRowData.put("position/of/item", positionofItemList);// Item
																					// Position
						IntItemRowData.put("position/of/section", positionOfSectionHeader);// Position
																							// of
																							// Section
						IntItemRowData.put("section/data", key.charAt(0));// First
																			// Character
						IntItemRowData.put("item/type", "list/item");
						positionofItemList++;
						adapterData.add(IntItemRowData); // Add in newly
															// Created Section
					}
					// To maintain section position
					positionOfSectionHeader = adapterData.size();
				}
			} else {
				// Flat mode clones every row, so the positional and type keys go only into
				// adapterData and listData stays unchanged. Both position keys equal the row's
				// listData index.
				String selectionAtLoadForSection = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
				for (int listIndex = 0; listIndex < listData.size(); listIndex++) {
					LinkedHashMap<String, Object> tableCellJSON = (LinkedHashMap<String, Object>) (((LinkedHashMap<String, Object>) listData.get(listIndex)).clone());
					selectionAtLoadForSection = updateSelectionForRow(listIndex, selectionAtLoadForSection);
					// for cell load event load id configuration
					cellLayoutName = null;
					tableCellJSON.put("position/of/item", listIndex);
					tableCellJSON.put("item/type", "list/item");
					tableCellJSON.put("cit_cell_load_getview_position", String.valueOf(listIndex));
					tableCellJSON.put("cit_cell_id", cellViewLayoutId);
					tableCellJSON.put("cit_cell_layout_name", cellLayoutName);
					tableCellJSON.put("position/of/item/data", listIndex);

					ArrayList<Object> rowData = new ArrayList<Object>();
					rowData.add(tableCellJSON);

					coreFragment.onCellWillLoad(control, rowData);
					if (!CITActivity.isEmpty(cellLayoutName)) {
						LOGHB.i("cellWillLoadId", String.valueOf(cellLayoutName));

						// Unlike section mode, a layout that is not found is cached as 0 without
						// showing a dialog.
						if (!cellLayoutIdMap.containsKey(cellLayoutName)) {
							int cellLoadedId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), cellLayoutName);
							cellLayoutIdMap.put(cellLayoutName, cellLoadedId);

						}
						tableCellJSON.put("cit_cell_id", cellLayoutIdMap.get(cellLayoutName));
						tableCellJSON.put("cit_cell_layout_name", cellLayoutName);

					}

					// Should be added for index positioning
					if (this.indexingEnabled && !CITActivity.isEmpty(sectionKey)) {
						// The index letter is the raw first character, not upper-cased; "apple"
						// gives 'a'. Missing values give "#".
						if (tableCellJSON.get(sectionKey) == null || CITActivity.isEmpty(String.valueOf(tableCellJSON.get(sectionKey)))) {
							tableCellJSON.put("section/data", "#");
						} else {
							char valueChar = String.valueOf(tableCellJSON.get(sectionKey)).charAt(0);
							tableCellJSON.put("section/data", valueChar);
						}

					}
					adapterData.add(tableCellJSON);
				}
			}


			// Rows exist on this path, so a previously shown empty view is hidden.
			if(noRecordsView != null) {
				noRecordsView.setVisibility(View.GONE);
			}
			listAdapter.updateCellWillLoadControls();

			// Markers are placed after the data rows are built, so the header sits at index 0 and
			// the page marker can go in front of the footer.
			addHeaderFooterMarkers();
			updatePageTypeMarker();

			// After section mode this is the adapter index just past the last section. In flat
			// mode it stays 0.
			listAdapter.setLastSectionPosition(positionOfSectionHeader);

			listAdapter.setData(adapterData);

			setNotify(true);
			listAdapter.notifyDataSetChanged();
		}
		// The loaded-successfully callback fires after both the empty and the filled branch.
		CITControl control = coreFragment.findControlByID(this.getCommonHbControlDetails().getControlIDText());
		coreFragment.onTableLoadedSuccessfully(control);
	}

	/**
	 * Raw response of the last event handleApiResponse handled. The empty state tags its first
	 * row.
	 */
	public Object lastResponseData;

	public void setNotify(boolean val) {
	}

	@Override
	public ArrayList<Object> getListCollectionData() {
		return (ArrayList<Object>) listData;
	}

	public String getCellViewId() {
		return cellViewName;
	}

	public boolean ismEnableOddEvenTableCellBackground() {
		return alternateCellBgAttr;
	}

	public int getmOddNumberTableCellBackgroundColor() {
		return oddRowBgColor;
	}

	public void setmOddNumberTableCellBackgroundColor(int oddRowBgColor) {
		this.oddRowBgColor = oddRowBgColor;
	}

	public int getmOddNumberTableCellBackgroundImage() {
		return oddRowBgImageId;
	}

	/**
	 * The name is resolved through coreActivity, so this must run after initCoreSetup stores it. A
	 * null name gives -1.
	 */
	public void setmOddNumberTableCellBackgroundImage(String oddRowBgImage) {
		if (oddRowBgImage != null) {
			oddRowBgImageId = CITResourceUtils.getDrawableResourceIdFromName(coreActivity, oddRowBgImage);
		} else {
			oddRowBgImageId = -1;
		}
	}

	public int getmEvenNumberTableCellBackgroundColor() {
		return evenRowBgColor;
	}

	public void setmEvenNumberTableCellBackgroundColor(int evenRowBgColor) {
		this.evenRowBgColor = evenRowBgColor;
	}

	public int getmEvenNumberTableCellBackgroundImage() {
		return evenRowBgImageId;
	}

	public void setmEvenNumberTableCellBackgroundImage(String evenRowBgImage) {
		if (evenRowBgImage != null) {
			evenRowBgImageId = CITResourceUtils.getDrawableResourceIdFromName(coreActivity, evenRowBgImage);
		} else {
			evenRowBgImageId = -1;
		}
	}

	/**
	 * Sends one next-page request carrying the last page's first row, so the handler can read the
	 * paging values. The guard stays set until appendPagingData or a successful setData clears it.
	 */
	public void onLoadMore() {
		if (loadingMore == false) {
			loadingMore = true;
			ArrayList<Object> tableData = new ArrayList<Object>();
			if (firstRowData.size() > 0) {
				tableData.add(firstRowData);
			} else {
				tableData.add(emptyRowData);
			}
			CITControl control = coreFragment.findControlByID(this.getCommonHbControlDetails().getControlIDText());
			coreFragment.onLoadNextPage(control, tableData);
		}
	}

	public String getmPageLoadInteractionViewId() {
		return pageLoadViewIdAttr;
	}

	/**
	 * Must run once before any data is loaded: it stores the activity and fragment, builds the
	 * view tree, resolves every deferred attribute, chooses the layout manager, attaches the
	 * adapter and registers the click handler.
	 */
	@Override
	public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
		this.coreActivity = coreActivity;
		this.coreFragment = coreFragment;
		// This id comes from the raw attribute string, while cellViewName below is resolved
		// through AttrHelper.getStringValue.
		cellViewLayoutId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), cellViewIdAttr);

		CITCoreFragment fragment = this.coreFragment;
		context = coreActivity.getContextCIT();
		// Whether the fragment has a pull-to-refresh event for this control decides if the refresh
		// layout wraps the list.
		boolean isRefreshable = HiddenConditionUtils.isControlPullRefreshEventConfigured(commonControlDetails.getControlIDText(), fragment);
		// The refresh layout is created even when it is not added, because other methods call
		// setRefreshing, setEnabled and setBackgroundColor on it without checking.
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		swipeRefreshLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		swipeRefreshLayout.setId(swipeLayoutId);
		swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.GRAY, Color.MAGENTA);
		swipeRefreshLayout.setOnRefreshListener(this);

		recyclerView = new RecyclerView(context);
		// With dynamic height, the list wraps its content and gives up nested scrolling so an
		// outer scrolling parent can size it. onTouchEvent also stops claiming the gesture.
		if (isDynamicHeight()) {
			recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			recyclerView.setNestedScrollingEnabled(false);
		} else {
			recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The list is wrapped by the refresh layout only when pull to refresh is configured
		if (isRefreshable == true) {
			addView(swipeRefreshLayout);
			swipeRefreshLayout.addView(recyclerView);
		} else {
			addView(recyclerView);
		}

		recyclerView.setClickable(true);
		recyclerView.setFocusable(true);
		recyclerView.setFocusableInTouchMode(true);
		recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		// The fast scroller is stacked on the right edge over the list, with the full height of
		// this layout.
		fastScroller = new RecyclerViewFastScroller(context);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, swipeLayoutId);

		// Replaces the dp value with pixels, for example the default 8 dp. The result is the
		// scroller's right margin.
		animationDuration = PixelUtil.dpToPx(context, animationDuration);

		int topBottomMargin = PixelUtil.dpToPx(context, 10);
		layoutParams.setMargins(0, topBottomMargin, animationDuration, topBottomMargin);

		addView(fastScroller, layoutParams);
		fastScroller.setRecyclerView(recyclerView);

		// Set custom layout
		fastScrollerLayoutId = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), "recyclerview_fast_scroller");
		// The scroller's layout and its bubble and handle views are looked up by fixed resource
		// names.
		fastScrollerBubbleId = CITResourceUtils.getIdFromName(context, "fastscroller_bubble");
		int fastScrollerHandleId = CITResourceUtils.getIdFromName(context, "fastscroller_handle");
		fastScroller.setViewsToUse(fastScrollerLayoutId, fastScrollerBubbleId, fastScrollerHandleId, coreActivity);

		// Read and set section index color attributes
		if (sectionIndexHighlightBarColorAttr != null) {
			// Each colour attribute falls back to white when it cannot be resolved. Colour
			// attributes that are not set leave their fields at 0.
			int sectionIndexColor = AttrHelper.getColorValue(context, sectionIndexHighlightBarColorAttr, Color.WHITE);
			setSectionIndexHighlightedBarColor(sectionIndexColor);
		}
		
		if(sectionIndexBackgroundColorAttr != null) {
			int sectionIndexBackgroundColor = AttrHelper.getColorValue(context, sectionIndexBackgroundColorAttr, Color.WHITE);
			setSectionIndexBackgroundColor(sectionIndexBackgroundColor);
		}

		if (sectionIndexTextColorAttr != null) {
			int sectionIndexTextColor = AttrHelper.getColorValue(context, sectionIndexTextColorAttr, Color.WHITE);
			setSectionIndexTextColor(sectionIndexTextColor);
		}
		// The scroller is coloured only after all three colours are resolved.
		fastScroller.setColor(getSectionIndexHighlightedBarColor(), getSectionIndexTextColor(), getSectionIndexBackgroundColor());

		if (oddRowBgColorAttr != null) {
			int oddRowBgColor = AttrHelper.getColorValue(context, oddRowBgColorAttr, Color.WHITE);
			setmOddNumberTableCellBackgroundColor(oddRowBgColor);
		}

		if (evenRowBgColorAttr != null) {
			int evenRowBgColor = AttrHelper.getColorValue(context, evenRowBgColorAttr, Color.WHITE);
			setmEvenNumberTableCellBackgroundColor(evenRowBgColor);
		}

		if (oddRowBgImageAttr != null) {
			String oddBgImage = AttrHelper.getStringValue(context, oddRowBgImageAttr);
			setmOddNumberTableCellBackgroundImage(oddBgImage);
		}

		if (evenRowBgImageAttr != null) {
			String evenBgImage = AttrHelper.getStringValue(context, evenRowBgImageAttr);
			setmEvenNumberTableCellBackgroundImage(evenBgImage);
		}

		// Setting cell view-id
		String cellViewIdValue = AttrHelper.getStringValue(context, cellViewIdAttr);
		// Each stored attribute is turned into its resource value and then passed to its setter,
		// which also informs the adapter where needed.
		setCellViewID(cellViewIdValue);

		String noRecordsViewId = AttrHelper.getStringValue(context, noRecordsViewIdAttr);
		// Now that coreActivity is set, setNoRecordsViewId can look the view up in the fragment
		// and hide it.
		setNoRecordsViewId(noRecordsViewId);
		// Check pull refresh event and add refresh action to table
		setPullRefreshEnable(isRefreshable);
		String headerViewIdValue = AttrHelper.getStringValue(context, headerViewIdAttr);
		setHeaderViewName(headerViewIdValue);

		String footerViewIdValue = AttrHelper.getStringValue(context, footerViewIdAttr);
		setFooterViewName(footerViewIdValue);

		String pageTokenValue = AttrHelper.getStringValue(context, pageTokenIdAttr);
		setPageTokenID(pageTokenValue);

		String multipleSelectionKeysValue = AttrHelper.getStringValue(context, multipleSelectionKeysAttr);
		setMultipleSelectionKey(multipleSelectionKeysValue);

		String multipleSelectionSessionKey = AttrHelper.getStringValue(context, multipleSelectionSessionKeyAttr);
		setMultipleSelectionSessionKey(multipleSelectionSessionKey);

		String singleSelectionViewIdValue = AttrHelper.getStringValue(context, singleSelectionViewIdAttr);
		setSingleSelectionViewId(singleSelectionViewIdValue);

		String multipleSelectionViewIdValue = AttrHelper.getStringValue(context, multipleSelectionViewIdAttr);
		setMultipleSelectionViewId(multipleSelectionViewIdValue);

		// A leading "@" is removed before the colour lookup; for example "@bg" becomes "bg".
		// Unresolved colours fall back to fully transparent.
		if (loadMoreBgColorAttr != null && loadMoreBgColorAttr.startsWith("@")) {
			loadMoreBgColorAttr = loadMoreBgColorAttr.substring(1);
		}

		int loadMoreBgColorValue = AttrHelper.getColorValue(context, loadMoreBgColorAttr, Color.parseColor("#00000000"));
		setLoadMoreBackgroundColor(loadMoreBgColorValue);

		String sortingKeyValue = AttrHelper.getStringValue(context, sortingKeyAttr);
		setSortingKey(sortingKeyValue);

		String sectionHeaderViewIdValue = AttrHelper.getStringValue(context, sectionHeaderViewIdAttr);
		setSectionHeaderViewID(sectionHeaderViewIdValue);

		String sectionHeadBgImageAttrValue = AttrHelper.getStringValue(context, sectionHeadBgImageAttr);
		setSectionHeaderBgImage(sectionHeadBgImageAttrValue);

		if (sectionHeadColorAttr != null && sectionHeadColorAttr.startsWith("@")) {
			sectionHeadColorAttr = sectionHeadColorAttr.substring(1);
		}

		String sectionKeyValue = AttrHelper.getStringValue(context, sectionKeyAttr);
		setSectionKey(sectionKeyValue);

		// Set true to support indexing
		setIndexing(indexingAttr);
		setFastScrolling(fastScrollAttr);

		// Apply divider if a style other than the default one is set.
		if (dividerStyle != 1) {
			// Dimension resources are converted to whole pixels. Ids of 0 keep the fields at their
			// defaults of 0.
			if (dividerHeightResId != 0) {
				dividerHeightValue = (int) getResources().getDimension(dividerHeightResId);
			}

			if (dividerInsetLeftResId != 0) {
				dividerInsetLeftValue = (int) getResources().getDimension(dividerInsetLeftResId);
			}

			if (dividerInsetRightResId != 0) {
				dividerInsetRightValue = (int) getResources().getDimension(dividerInsetRightResId);
			}

			if (dividerAttr != null && dividerAttr.startsWith("@")) {
				dividerAttr = dividerAttr.substring(1);
			}

			// The divider colour falls back to 0 when the attribute is missing or cannot be
			// resolved.
			dividerColor = AttrHelper.getColorValue(context, dividerAttr, 0);
			setDecoration();
		}

		/*
		 * The comma separated selection keys are kept and the first one is
		 * used as the default key.
		 */
		if (!TextUtils.isEmpty(getMultiSelectionKeysJSON())) {
			try {
				String multiselectionKeysString = getMultiSelectionKeysJSON();
				multiselectionKeysString = multiselectionKeysString.trim();
				// For example, "id, name" gives ["id", " name"]. The first entry, "id", becomes
				// multipleSelectionKey. Any exception is swallowed and leaves the keys unset.
				String jsonKeysArray[] = multiselectionKeysString.split(",");
				multiSelectionKeys = new ArrayList<String>(Arrays.asList(jsonKeysArray));
				multiSelectionKeysCopy = multiSelectionKeys;
				setMultiSelectionKeysJSON(multiSelectionKeys.get(0));
			} catch (Exception e) {
			}
		}

		// adapter configuration
		listAdapter.setPackageName(context.getPackageName());
		// Both the activity and the fragment go to the adapter.
		listAdapter.setCITCoreActivity(coreActivity, fragment);

		recyclerView.setHasFixedSize(true);
		// Fixed section headers use the sticky header layout manager
		if (fixedHeader && sectionHeaderEnabled && !CITActivity.isEmpty(sectionKey)) {
			// The sticky-header manager is used only when fixed headers, section headers and a
			// section key are all configured.
			layoutManager = new LayoutManager(context);
		} else {
			layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		}
		recyclerView.setLayoutManager(layoutManager);

		fastScroller.setIndexing(this.indexingEnabled);
		listAdapter.setRecyclerView(recyclerView);
		this.recyclerView.setAdapter(listAdapter);
		// Starts hidden. The observer below reveals the scroller only when the content overflows
		// the screen.
		fastScroller.setVisibility(View.GONE);
		// The observer is registered only for fast scrolling, or for indexing with a section key.
		if (fastScrollingEnabled || (this.indexingEnabled && !CITActivity.isEmpty(sectionKey))) {

			final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					// The 20 ms delay lets the RecyclerView lay out the new data before visible
					// positions are measured. The no-argument Handler posts to the current
					// thread's looper.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							int totalItem = recyclerView.getAdapter().getItemCount();
							if (totalItem == 0) {
								fastScroller.setVisibility(View.GONE);
								return;
							}
							int firstVisibleItem;
							int lastVisibleItem;
							RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
							// The sticky-header manager counts a partly visible first row. Any other
							// manager is a LinearLayoutManager here.
							if (lm instanceof LayoutManager) {
								firstVisibleItem = ((LayoutManager) lm).findFirstVisibleItemPosition();
								lastVisibleItem = ((LayoutManager) lm).findLastCompletelyVisibleItemPosition();
							} else {
								firstVisibleItem = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
								lastVisibleItem = ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
							}
							Log.d("CITListView Handler", "First Item Position ::" + firstVisibleItem);
							// Hidden when everything fits on screen. For example, with 10 items, a
							// first completely visible row of 0 and a last of 9, the scroller
							// hides; a last row of 7 shows it.
							if (firstVisibleItem == 0 && lastVisibleItem + 1 == totalItem) {
								fastScroller.setVisibility(View.GONE);
							} else {
								fastScroller.setVisibility(View.VISIBLE);
							}
						}
					}, 20);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					// An insert that covers as many items as adapterData holds shows the scroller
					// at once.
					if (itemCount == adapterData.size()) {
						fastScroller.setVisibility(View.VISIBLE);
					}
				}
			};
			recyclerView.getAdapter().registerAdapterDataObserver(observer);
		}
		// Caches the default cell layout, so rows whose handler names that layout reuse its id.
		cellLayoutIdMap.put(cellViewName, cellViewLayoutId);

		// The click listener needs the control object that the fragment's onTableSelectRow
		// receives.
		control = this.coreFragment.findControlByID(this.getCommonHbControlDetails().getControlIDText());
		initEvents(control);
	}

	/**
	 * Maps the comma separated values to the comma separated keys.
	 * 
	 * @param dataString
	 *            contains the comma separated values which need to be mapped
	 * @param keyString
	 *            contains the comma separated keys
	 * @param subsetRow
	 *            row which receives the values
	 */
	public final LinkedHashMap<String, Object> mapValuesToKeys(String dataString, String keyString, LinkedHashMap<String, Object> subsetRow) {
		// Pairs the i-th key with the i-th value and strips braces from the keys. Extra keys or
		// extra values are ignored. For example, "5,Bob" with "{id},{name}" puts id=5 and name=Bob
		// into subsetRow, and the same map is returned.
		String[] dataValueArray = dataString.split(",");
		String[] mappedKeys = null;
		if (!TextUtils.isEmpty(keyString)) {
			mappedKeys = keyString.split(",");
		}
		for (int i = 0; i < mappedKeys.length; i++) {
			if (dataValueArray.length > i) {
				String mappedKey = removeSpecialChar(mappedKeys[i]);
				subsetRow.put(mappedKey, dataValueArray[i]);
			}
		}
		return subsetRow;
	}

	public void initEvents(final CITControl listControl) {

		getListAdapter().setListItemClickListener(new IListItemClickListener() {

			@Override
			public void listItemClicked(View view, int listItemPostion) {
				// The stored value is the adapter position, which getSelectedPickerData(String)
				// and setValueToListData later use as an adapterData index.
				setSelectedRowItemPosition(listItemPostion);
				coreFragment.onTableSelectRow(listControl, getId(), CITListView.this, listItemPostion, view, getListAdapter().getItemData(listItemPostion));
			}
		});

	}

	@Override
	public void setSelectedRowItemPosition(int listItemPosition) {
		this.selectedRowPosition = listItemPosition;
	}

	@Override
	public int getSelectedRowItemPosition() {
		return selectedRowPosition;

	}

	/**
	 * Updates the selection for the row and returns the selected values.
	 */
	public final String updateSelectionForRow(int listIndex, String selectionAtLoadForSection) {

		// The session-aware path applies only when the selection flag key, the identifying key and
		// the session key are all set and the key list is not empty. Otherwise control falls
		// through to the plain flag check below.
		if (selectionKeyName != null && multipleSelectionKey != null && getMultipleSelectionSessionKey() != null && !getMultipleSelectionSessionKey().isEmpty()) {
			if (multiSelectionKeysCopy != null && multiSelectionKeysCopy.size() > 0) {

				// The session value is read again for each row. A row counts as selected when its
				// flag is true or when its first-key value appears in the session list; for
				// example, session "7,9" selects a row whose id is 9 even if its flag is false.
				boolean selectedRowVal = CommonUtils.getBooleanValue(String.valueOf(((LinkedHashMap<String, Object>) listData.get(listIndex)).get(selectionKeyName)));
				// The values preserved in the session keep their selection
				String selectedRowVal2 = String.valueOf(((LinkedHashMap<String, Object>) listData.get(listIndex)).get(multiSelectionKeysCopy.get(0)));
				String preservedPositionSelectionString = coreFragment.getParametersHandler().getSessionValue(getMultipleSelectionSessionKey(), "");
				ArrayList<String> preservedSelectionArray = null;
				if (!CITActivity.isEmpty(preservedPositionSelectionString)) {
					preservedSelectionArray = new ArrayList<String>(Arrays.asList(StringUtils.split(",", preservedPositionSelectionString)));
				} else {
					preservedSelectionArray = new ArrayList<String>();
				}

				String mappedKeyValue = null;
				if (selectedRowVal || preservedSelectionArray.contains(selectedRowVal2)) {
					// If the selected row value is true.

					mappedKeyValue = String.valueOf(((LinkedHashMap<String, Object>) listData.get(listIndex)).get(multipleSelectionKey));
					if (mSelection == null) {
						mSelection = new LinkedHashMap<String, Boolean>();
					}

					// In single selection, each selected row clears the earlier ones, so the last
					// selected row in the list wins.
					if (singleSelectionViewId != null) {
						// it is used for prepopulate selected row item position
						int listItemPosition = listIndex;
						// The position is shifted past the header row, for example from 3 to 4.
						if (headerViewName != null) {
							listItemPosition = listIndex + 1; // increase the
																// position of
																// index in case
																// of headerView is
																// present
						} else {
							listItemPosition = listIndex;
						}
						listAdapter.setSingleSelectionPosition(listItemPosition);
						mSelection.clear(); // for single selection we will need
											// to clear previous data from the
											// list
					}
					mSelection.put(mappedKeyValue, true);
				} else {
					// If the selected row value is false then set the row data
					// to false

					((LinkedHashMap<String, Object>) listData.get(listIndex)).put(selectionKeyName, false);
					// Unselected rows get false written into the listData row, and the running
					// selection string is returned unchanged.
					return selectionAtLoadForSection;
				}
				// returns the values of selection
				return CommonUtils.getKeyCommaSeparated(mSelection);
			}
		}
		// Plain path: only the row's own boolean flag decides the selection.
		if (TextUtils.isEmpty(selectionKeyName) == false && TextUtils.isEmpty(multipleSelectionKey) == false) {

			// ListData might contains multiple pager data
			boolean selectedRowVal = CommonUtils.getBooleanValue(String.valueOf(((LinkedHashMap<String, Object>) listData.get(listIndex)).get(selectionKeyName)));

			// If the selected row value is true.
			String mappedKeyValue;
			if (selectedRowVal) {
				mappedKeyValue = String.valueOf(((LinkedHashMap<String, Object>) listData.get(listIndex)).get(multipleSelectionKey));
				if (mSelection == null) {
					mSelection = new LinkedHashMap<String, Boolean>();
				}
				if (singleSelectionViewId != null) {
					// it is used for prepopulate selected row item position
					int listItemPosition = listIndex;
					if (headerViewName != null) {
						listItemPosition = listIndex + 1; // increase the
															// position of index
															// in case of
															// headerView is
															// present
					} else {
						listItemPosition = listIndex;
					}
					listAdapter.setSingleSelectionPosition(listItemPosition);
					mSelection.clear(); // for single selection we will need to
										// clear previous data from the list
				}
				mSelection.put(mappedKeyValue, true);
				// returns the values of selection
				return CommonUtils.getKeyCommaSeparated(mSelection);
			} else {
				// If the selected row value is false then set the row data to
				// false
				((LinkedHashMap<String, Object>) listData.get(listIndex)).put(selectionKeyName, false);

			}
		}
		// Rows with no selection configuration leave the running string unchanged.
		return selectionAtLoadForSection;
	}

	/**
	 * Attempt to get the value from the ListView row. This method is used with
	 * the Selection form ListView using single or multi seletion.
	 */
	public String getSelectedPickerData(View viewInput, String columnId) {
		// The position is that of the row containing the given view. "" is returned when the view
		// is not in the list.
		int viewPosition = getViewPositionFromList(viewInput);
		if (viewPosition != -1) {
			return getCellDataValue(viewInput, viewPosition, columnId);
		}

		return "";
	}

	/**
	 * This method is used to return the selected Row mapped column value for
	 * single selection picker.
	 */
	public String getSelectedPickerData(String columnId) {
		// Uses the last clicked row's adapter position. "" is returned when no row has been
		// clicked.
		int viewPosition = getSelectedRowItemPosition();
		if (viewPosition != -1) {
			return getCellDataValue(null, viewPosition, columnId);
		}

		return "";
	}

	/**
	 * Attempt to get the cell value from the row.
	 */
	public final String getCellDataValue(View viewInput, int viewPosition, String inputColumnValue) {
		// Adapter data contains header footer as well
		if (listAdapter != null && listAdapter.getData() != null) {
			// Header and footer positions read their data objects, taking the first element when
			// that data is a list. Any other position must hold a map row.
			LinkedHashMap<String, Object> getRowValues = null;
			Object adapterRowData = listAdapter.getData().get(viewPosition);
			if (adapterRowData instanceof String && listAdapter.getData().get(viewPosition).toString().equalsIgnoreCase("header_type")) {
				Object headerRowData = listAdapter.getHeaderViewData();
				if (headerRowData instanceof ArrayList) {
					getRowValues = (LinkedHashMap<String, Object>) ((ArrayList) headerRowData).get(0);
				} else if (headerRowData instanceof LinkedHashMap) {
					getRowValues = (LinkedHashMap<String, Object>) headerRowData;
				}
			} else if (adapterRowData instanceof String && listAdapter.getData().get(viewPosition).toString().equalsIgnoreCase("footer_type")) {
				Object footerRowData = listAdapter.getFooterViewData();
				if (footerRowData instanceof ArrayList) {
					getRowValues = (LinkedHashMap<String, Object>) ((ArrayList) footerRowData).get(0);
				} else if (footerRowData instanceof LinkedHashMap) {
					getRowValues = (LinkedHashMap<String, Object>) footerRowData;
				}
			} else {
				getRowValues = (LinkedHashMap<String, Object>) listAdapter.getData().get(viewPosition);
			}
			// If list data values are non-null.
			if (getRowValues != null) {
				// The column id names a control before any "|||". That control's data key is then
				// looked up in the row. Missing controls or keys give "".
				if (!TextUtils.isEmpty(inputColumnValue)) {
					String matchedRowValue = "";
					if (!inputColumnValue.contains("|||")) {
						inputColumnValue = inputColumnValue + "|||";
					}
					String namesArray[] = StringUtils.split("|||", inputColumnValue, true);
					// The first entry is the name of the control
					if (namesArray.length > 0 && !TextUtils.isEmpty(namesArray[0])) {
						CITControl control = coreFragment.findControlByID(namesArray[0]);
						if (control != null && ICommonControlWork.class.isInstance(control.getControlAsObject())) {

							ICommonControlWork controlWork = (ICommonControlWork) control.getControlAsObject();
							if (!CITActivity.isEmpty(controlWork.getKeyNameToData())) {
								if (getRowValues.containsKey(controlWork.getKeyNameToData())) {
									matchedRowValue = String.valueOf(getRowValues.get(controlWork.getKeyNameToData()));
								}
							}

						}
					}
					return matchedRowValue;
				} else {
					// Without a column id, a value is returned only when the view is a date picker
					// with non-empty data.
					if (null != viewInput && viewInput instanceof CITCustomDatePicker) {
						CITCustomDatePicker dtPicker = (CITCustomDatePicker) viewInput;
						if (!TextUtils.isEmpty(dtPicker.getData())) {
							return dtPicker.getData().toString();
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * This method is used to set the column data to the list row.
	 * 
	 * @param mappedColumn
	 *            key of the row the data is stored under
	 * @param dataString
	 *            it is comma-separated value to be split
	 * @param identifierer
	 *            the control ids separated by |||
	 */
	@Override
	public void setValueToListData(final String mappedColumn, String dataString, String identifierer, int controlEvent, View viewInput) {
		// Events 0, 1 and 2, or a null view, use the last clicked row. Other events use the row
		// that contains viewInput.
		String selectedControlLabelKey = "";
		int selectedPosition = -1;
		// For a single-selection picker, its display-label key also receives dataString, so the
		// row shows the chosen label.
		if (controlEvent == 1 || controlEvent == 0 || controlEvent == 2 || viewInput == null) {
			if (viewInput != null && viewInput instanceof CITSingleSelectionPicker) {
				selectedControlLabelKey = ((CITSingleSelectionPicker) viewInput).getKeyNameToDataDisplay();
			}
			// the selected row position is used for these events
			selectedPosition = getSelectedRowItemPosition();
		} else {
			selectedPosition = getViewPositionFromList(viewInput);
		}

		// Nothing changes when no row is resolved.
		if (selectedPosition != -1) {
			if (listAdapter != null && listAdapter.getData() != null) {
				LinkedHashMap<String, Object> lisRowData = null;
				Object adapterRowData = listAdapter.getData().get(selectedPosition);
				if (adapterRowData instanceof String && listAdapter.getData().get(selectedPosition).toString().equalsIgnoreCase("header_type")) {
					Object headerRowData = listAdapter.getHeaderViewData();
					if (headerRowData instanceof ArrayList) {
						lisRowData = (LinkedHashMap<String, Object>) ((ArrayList) headerRowData).get(0);
					} else if (headerRowData instanceof LinkedHashMap) {
						lisRowData = (LinkedHashMap<String, Object>) headerRowData;
					}
				} else if (adapterRowData instanceof String && listAdapter.getData().get(selectedPosition).toString().equalsIgnoreCase("footer_type")) {
					Object footerRowData = listAdapter.getFooterViewData();
					if (footerRowData instanceof ArrayList) {
						lisRowData = (LinkedHashMap<String, Object>) ((ArrayList) footerRowData).get(0);
					} else if (footerRowData instanceof LinkedHashMap) {
						lisRowData = (LinkedHashMap<String, Object>) footerRowData;
					}
				} else {
					lisRowData = (LinkedHashMap<String, Object>) listAdapter.getData().get(selectedPosition);
				}

				// Each "|||"-separated control id gives its data key, and that key receives
				// dataString in the adapter row.
				if (CITActivity.isEmpty(identifierer) == false) {

					String namesArray[] = StringUtils.split("|||", !identifierer.contains("|||") ? identifierer + "|||" : identifierer, true);
					if (namesArray.length > 0) {
						for (String key : namesArray) {
							if (!TextUtils.isEmpty(key)) {
								CITControl control = coreFragment.findControlByID(key);
								if (control != null && ICommonControlWork.class.isInstance(control.getControlAsObject())) {
									ICommonControlWork controlWork = (ICommonControlWork) control.getControlAsObject();
									if (!CITActivity.isEmpty(controlWork.getKeyNameToData())) {
										lisRowData.put(controlWork.getKeyNameToData(), dataString);

										// The value is also written to the listData record at
										// "position/of/item/data", which the next rebuild reads from.
										if (lisRowData.containsKey("position/of/item")) {
											// Header, footer and section header rows lack
											// "position/of/item", so only their adapter copy
											// changes.
											int pos = (Integer) lisRowData.get("position/of/item/data");
											LinkedHashMap<String, Object> item = (LinkedHashMap<String, Object>) getListCollectionData().get(pos);
											item.put(controlWork.getKeyNameToData(), dataString);
										}

									}
								}
							}
						}
					}
				}

				// Event 2 spreads the comma-separated dataString across the comma-separated keys.
				// Other events store the whole string under the one key.
				if (CITActivity.isEmpty(mappedColumn) == false) {
					String mappedKey = mappedColumn;
					if (controlEvent == 2) {
						// For example, "3,Red" with "{qty},{color}" sets qty=3 and color=Red.
						lisRowData = mapValuesToKeys(dataString, mappedKey, lisRowData);
					} else {
						lisRowData.put(mappedKey, dataString);
					}
					if (lisRowData != null && lisRowData.containsKey("position/of/item")) {
						int pos = (Integer) lisRowData.get("position/of/item/data");
						LinkedHashMap<String, Object> item = (LinkedHashMap<String, Object>) getListCollectionData().get(pos);
						if (controlEvent == 2) {
							mapValuesToKeys(dataString, mappedKey, item);
						} else {
							item.put(mappedKey, dataString);
						}
					}
				}

				// The same split-or-store rule applies to the picker's label key, again in both
				// the adapter row and the listData row.
				if (CITActivity.isEmpty(selectedControlLabelKey) == false) {
					if (controlEvent == 2) {
						lisRowData = mapValuesToKeys(dataString, selectedControlLabelKey, lisRowData);
					} else {
						lisRowData.put(selectedControlLabelKey, dataString);
					}
					if (lisRowData != null && lisRowData.containsKey("position/of/item")) {
						int pos = (Integer) lisRowData.get("position/of/item/data");
						LinkedHashMap<String, Object> item = (LinkedHashMap<String, Object>) getListCollectionData().get(pos);
						if (controlEvent == 2) {
							mapValuesToKeys(dataString, selectedControlLabelKey, item);
						} else {
							item.put(selectedControlLabelKey, dataString);
						}

					}
				}

				// Rows with a checkbox or edit text are not notified.

				if (!(viewInput instanceof HBCheckBox) && !(viewInput instanceof HBEditText)) {
					// The row is rebound so cells show the new values.
					listAdapter.notifyItemChanged(selectedPosition);
				}
			}
		}
	}

	/**
	 * A non-null key is stored trimmed. getKeyToDataSource returns the same value.
	 */
	public void setDataSourceKey(String dataSourceKey) {
		this.dataSourceKey = dataSourceKey != null ? dataSourceKey.trim() : null;
	}

	public String getDataSourceKey() {
		return dataSourceKey;
	}

	public int getDividerInsetLeft() {
		return 0;
	}

	public int getDividerInsetRight() {
		return 0;
	}

	/**
	 * The decoration is rebuilt only while a divider style is active. The right-inset setter
	 * follows the same rule.
	 */
	public void setDividerInsetLeft(int inset) {
		dividerInsetLeftValue = inset;
		if (dividerStyle != 1) {
			setDecoration();
		}
	}

	public void setDividerInsetRight(int inset) {
		dividerInsetRightValue = inset;
		if (dividerStyle != 1) {
			setDecoration();
		}
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	public void setSelectedPosition(int position) {
	}

	public void setSelectView(int selectedPosition) {
	}

	public void setSelectViewByKey(String keyName) {
	}

	@Override
	public void setSelectionNavigation(boolean val) {
	}

	public void setRowControlDetails(ControlDetails rowControlDetails) {
	}

	public ControlDetails getRowControlDetails() {
		return null;
	}

	public ArrayList<Object> getOriginalDataList() {
		return originalDataList;
	}

	public String getNoRecordsViewId() {

		return noRecordsViewName;

	}

	/**
	 * The lookup needs the activity and fragment. Before initCoreSetup only the name is stored and
	 * the adapter receives null. A found view is hidden at once, and a failed lookup leaves it
	 * null.
	 */
	public void setNoRecordsViewId(String noRecordseView) {

		noRecordsViewName = noRecordseView != null ? noRecordseView.trim() : null;
		if (coreActivity != null && noRecordsViewName != null) {
			try {
				noRecordsView = coreFragment.findViewByID(noRecordsViewName);
				// it will hide the no record view.
				if (noRecordsView != null) {
					noRecordsView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				noRecordsView = null;
			}
		}
		listAdapter.setEmptyView(noRecordsView);
	}

	@Override
	public String getKeyToDataSource() {
		return dataSourceKey;
	}

	/**
	 * Get container control reference
	 */
	@Override
	public Object getControlObject() {
		return this;
	}

	/**
	 * Get values data of controls
	 */
	@Override
	public LinkedHashMap<String, Object> getMapData() {
		return null;
	}

	public void setMapData(LinkedHashMap<String, Object> mapData) {
	}

	/**
	 * Returns the row count of listData as a string, for example "25". It is "0" when listData is
	 * null or empty. The count is taken after search filtering.
	 */
	@Override
	public String getData() {
		String mappedValue = "0";
		if (this.getListCollectionData() != null) {
			if (!this.getListCollectionData().isEmpty()) {
				mappedValue = String.valueOf(this.getListCollectionData().size());

			} else {
				mappedValue = "0";
			}
		}
		return mappedValue;
	}

	// Apply theme to cells of the control
	@Override
	public void applyTheme(ColorStateList primaryText, StateListDrawable primaryButton, String checkBox, String radioButton, String cellContent) {
		controlCommonUtils.applyTheme(primaryText, primaryButton, checkBox, radioButton, cellContent);
	}

	@Override
	public boolean isBackgroundColorThemeEnable() {

		return getCommonHbControlDetails().isEnableBackgroundColorTheme();
	}

	@Override
	public boolean isTextColorThemeEnable() {
		return false;
	}

	@Override
	public boolean isBorderColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBorderColorTheme();
	}

	private CITListItemDecorator itemDecorator;

	/**
	 * Each call replaces the decorator added before. The setters call it only when a divider style is active.
	 */
	public void setDecoration() {
		// The previous decorator is removed first so dividers are not drawn twice. The new one
		// uses the current pixel values.
		if (itemDecorator != null) {
			recyclerView.removeItemDecoration(itemDecorator);
		}
		itemDecorator = new CITListItemDecorator(dividerHeightValue, dividerInsetLeftValue, dividerInsetRightValue, dividerColor);
		recyclerView.addItemDecoration(itemDecorator);
	}

	@Override
	public String getJSONData() {
		return getSelectedOutputData();
	}

	@Override
	public HBControlCommonDetails getCommonHbControlDetails() {

		return commonControlDetails;
	}

	public void setCommonHbControlDetails(HBControlCommonDetails hbControlCommonDetails) {

		this.commonControlDetails = hbControlCommonDetails;

	}

	// Start :Swipe refresh

	public void setPullRefreshEnable(boolean enable) {
		// Enables or disables the gesture on the refresh layout, whether or not it is attached.
		swipeRefreshLayout.setEnabled(enable);
	}

	@Override
	public void onRefresh() {
		// The response to this request returns as a pull-to-refresh event, and refreshListData
		// then stops the spinner.
		coreFragment.getActionHandler().setSwipeRefreshLayout(swipeRefreshLayout);

		// No table data is sent with a refresh request.
		ArrayList<Object> tableData = new ArrayList<Object>();
		CITControl control = coreFragment.findControlByID(this.getCommonHbControlDetails().getControlIDText());
		coreFragment.onPullToRefresh(control, swipeRefreshLayout, tableData);
	}

	// End:SwipeRefresh

	public String getSelectedOutputData() {
		// With keys and a selection view, only flagged rows are output, limited to the key
		// columns. With several keys and no selection view, every row is projected onto the keys.
		// With exactly one key, a comma-separated string is returned instead of JSON. With no
		// keys, a selection view gives "[]" and otherwise every row is output. Blank values are
		// always left out.
		JSONArray selectedList = new JSONArray();
		if (listData == null)
			return selectedList.toString();

		try {
			if (multiSelectionKeys != null && !multiSelectionKeys.isEmpty()) {

				if (singleSelectionViewId != null || multiSelectionViewId != null) {
					// Only the selected rows are returned
					if (mSelection == null || mSelection.isEmpty()) {
						// Returns "[]" when nothing is selected.
						return selectedList.toString();
					}

					for (int count = 0; count < listData.size(); count++) {
						Map rowMap = (Map) listData.get(count);
						JSONObject jsonObj = new JSONObject();
						String selectedControlKey = selectionKeyName;
						if (selectedControlKey != null && rowMap.containsKey(selectedControlKey)) {
							boolean selectedFlag = CommonUtils.getBooleanValue(rowMap.get(selectedControlKey).toString());
							if (selectedFlag) {
								for (String keyValue : multiSelectionKeys) {
									keyValue = keyValue.trim();
									if (rowMap.get(keyValue) != null && !(rowMap.get(keyValue).toString().equalsIgnoreCase("")))
										jsonObj.put(keyValue, rowMap.get(keyValue));
								}
								if (jsonObj.length() != 0) {
									selectedList.put(jsonObj);
								}
							}
						}
					}

				} else if (multiSelectionKeys.size() > 1) {
					// Rows where every key is blank add nothing to the array.
					for (int count = 0; count < listData.size(); count++) {
						Map rowMap = (Map) listData.get(count);
						JSONObject jsonObj = new JSONObject();
						for (String keyValue : multiSelectionKeys) {
							keyValue = keyValue.trim();
							if (rowMap.get(keyValue) != null && !(rowMap.get(keyValue).toString().equalsIgnoreCase("")))
								jsonObj.put(keyValue, rowMap.get(keyValue));
						}
						if (jsonObj.length() != 0) {
							selectedList.put(jsonObj);
						}
					}
				} else {
					// For example, rows with ids 1, 2 and 3 give "1,2,3". The trailing comma is
					// cut, and no matches give "".
					String selectedValues = "";

					for (int count = 0; count < listData.size(); count++) {
						Map rowMap = (Map) listData.get(count);
						JSONObject jsonObj = new JSONObject();
						for (String keyValue : multiSelectionKeys) {
							keyValue = keyValue.trim();
							if (rowMap.get(keyValue) != null && !(rowMap.get(keyValue).toString().equalsIgnoreCase(""))) {
								selectedValues = selectedValues + (rowMap.get(keyValue)) + ",";
							}
						}
					}
					if (selectedValues.isEmpty()) {
						return selectedValues;
					}
					return selectedValues.substring(0, selectedValues.length() - 1);
				}

			} else {
				if (singleSelectionViewId != null || multiSelectionViewId != null) {
					// Selection views without selection keys return no data
					return selectedList.toString();
				} else {
					// Each row becomes a JSON object of all its non-blank entries, which includes
					// keys that rebuildListData adds in section mode.
					for (int count = 0; count < listData.size(); count++) {
						Map rowMap = (Map) listData.get(count);
						JSONObject jsonObj = new JSONObject();
						for (String key : (Set<String>) rowMap.keySet()) {
							if (rowMap.get(key) != null && !(rowMap.get(key).toString().equalsIgnoreCase("")))
								jsonObj.put(key, rowMap.get(key));
						}

						if (jsonObj.length() != 0) {
							selectedList.put(jsonObj);
						}
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return selectedList.toString();
	}

	public void setDynamicHeight(boolean dynamicHeight) {
		this.dynamicHeight = dynamicHeight;
	}

	public boolean isDynamicHeight() {
		return dynamicHeight;
	}

	@Override
	public String getKeyNameToData() {
		return getCommonHbControlDetails().getHbData();
	}

	public String getKeyNameToDataSource() {
		return null;
	}

	public String getHbMultipleSelectionSessionKey() {
		return null;
	}

	public ListSelectionType getListSelectionType() {
		return null;
	}

	public IListItemControlCallback getListItemControlListner() {
		return null;
	}

	public CITListView getListView() {
		return this;
	}

	public LinkedHashMap<String, Integer> getMapCellId() {
		return cellLayoutIdMap;
	}

	public String getHeaderViewName() {
		return headerViewName;
	}

	public String getFooterViewName() {
		return footerViewName;
	}

	public void setListItemControlListner(IListItemControlCallback callbackListener) {

	}

	public void setLoadMoreEnable(boolean enable) {
		this.loadMoreEnabled = enable;
	}

	/**
	 * The key is not trimmed. Any non-empty key turns on load-more, and an empty key turns it off.
	 */
	public void setPageTokenID(String pageTokenKey) {
		this.pageTokenKey = pageTokenKey;
		if (!CITActivity.isEmpty(pageTokenKey)) {
			setLoadMoreEnable(true);
		} else {
			setLoadMoreEnable(false);
		}
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return coreActivity;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return coreFragment;
	}

	/**
	 * Input that is not a list leaves firstRowData unchanged. An empty list resets it to an empty
	 * map. Otherwise it stores DeepCopy.copy of the first row.
	 */
	private void setFirstData(Object combineData) {
		if (combineData != null && combineData instanceof ArrayList) {
			ArrayList listData = (ArrayList) combineData;
			if (listData.size() > 0) {
				firstRowData = (LinkedHashMap<String, Object>) DeepCopy.copy((listData.get(0)));
			} else {
				firstRowData = new LinkedHashMap<String, Object>();
			}
		}
	}

	/**
	 * Without a search bar, the input list is returned as is. With one, the first filtered row
	 * also receives the page-level values kept on the first original row, so paging keeps working
	 * on filtered data.
	 */
	public ArrayList<Object> getFilteredData(ArrayList<Object> dataList) {
		// initialise and add the filtered data
		if (searchBar != null && dataList != null) {
			ArrayList<Object> filteredList = searchBar.getFilterData(dataList);
			if (originalDataList.isEmpty()) {
				return filteredList;
			}
			// setData fills originalDataList before calling this, so its first row is the newest
			// response's first row.
			LinkedHashMap<String, Object> destinationRow = (LinkedHashMap<String, Object>) originalDataList.get(0);
			LinkedHashMap<String, Object> matchedData = new LinkedHashMap<String, Object>();
			if (filteredList.size() > 0) {
				matchedData = (LinkedHashMap<String, Object>) filteredList.get(0);
			}
			// With known placeholders, only those keys are copied, straight into the first
			// filtered row. If nothing matched, they go into a fresh map that is then discarded.
			if (placeholderValues != null && placeholderValues.size() > 0) {
				for (String key : placeholderValues.keySet()) {
					if (destinationRow.containsKey(key)) {
						matchedData.put(key, destinationRow.get(key));
					}
				}
			} else {
				// Without placeholders, no matches give an empty list. Otherwise the paging
				// settings derived from the original first row are merged into the first filtered
				// row.
				if (filteredList.size() <= 0) {
					return new ArrayList<Object>();
				}
				LinkedHashMap<String, Object> serverPageDetail = CommonUtils.getSettingsData(destinationRow, filteredList);
				if (serverPageDetail != null) {
					matchedData.putAll(serverPageDetail);
				}
				// Update first row value for filtered data
				filteredList.set(0, matchedData);
			}
			return filteredList;
		}

		return dataList;
	}

	public void setFooterViewKeyToDataSource(String footerViewKeyToDataSource) {
		this.footerViewKeyToDataSource = footerViewKeyToDataSource;
	}

	@Override
	public void setSearchBar(CITSearchBar searchBar) {
		this.searchBar = searchBar;
	}

	/**
	 * The value is stored under a fixed key in a new map, replacing any earlier one.
	 */
	public void setPickerDatainList(Object dataSetToPreserveData) {
		pickerDataInList = new LinkedHashMap<String, Object>();
		pickerDataInList.put("cit_datasourcekey_pickername", dataSetToPreserveData);
	}

	public LinkedHashMap<String, Object> getPickerDataInList() {
		return pickerDataInList;
	}

	public String getSectionHeaderViewID() {
		return sectionHeaderViewId;
	}

	/**
	 * Strips every "{" and "}", so "{id}" becomes "id". null is returned unchanged.
	 */
	public String removeSpecialChar(String s) {
		if (s == null) {
			return s;
		}
		s = s.replaceAll("\\{", "").replaceAll("\\}", "");
		return s;
	}

	public void setHeaderViewKeyToDataSource(String keyName) {
		headerViewKeyToDataSource = keyName;

	}

	public void setAnimationRequired(boolean status) {
		listAdapter.setAnimationRequired(status);
	}

	/**
	 * Converts seconds to milliseconds, for example 0.3 to 300.
	 */
	public void setAnimationDuration(float duration) {
		listAdapter.setAnimationDuration((long) (1000 * duration));
	}

	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
		listAdapter.setAnimationType(animationType);

	}

	public void setInteractionNeedForPageLoad(boolean needed) {
		listAdapter.setInteractionNeedForPageLoad(needed);
	}

	public String getListSelectionViewKey() {
		return null;
	}

	public void setSelectionViewKeyNameToData(String selectionKeyName) {
		this.selectionKeyName = selectionKeyName;
	}

	public String getMultiSelectionViewId() {
		return multiSelectionViewId;
	}

	public void setPositionForPickerInList(int row) {
	}

	public void setPositionForMultiSelectionPickerInList(int row) {

	}

	public void setChildControlRowItem(int row) {
	}

	public String getMultiSelectionKeysJSON() {
		return getMultipleSelectionKey();
	}

	public String getMultipleSelectionKey() {
		return multipleSelectionKey;
	}

	public String getListSelectionViewId() {
		return null;
	}

	public String getMultipleSelectionSessionKey() {
		return multipleSelectionSessionKey;
	}

	public String getSingleSelectionViewId() {
		return singleSelectionViewId;
	}

	public int getSwipeHeight() {
		return swipeHeight;
	}

	public void setSwipeHeight(int swipeHeight) {
		this.swipeHeight = swipeHeight;
	}

	/**
	 * Acts only when rows exist, a page token key is set and the first row's token value is "1".
	 * With load-more on, a "page_tye" marker goes in front of a trailing footer marker, or at the
	 * end, unless one is already there; for example [header, r1, r2, footer] becomes [header, r1,
	 * r2, "page_tye", footer]. With load-more off, such a marker is removed.
	 */
	public final void updatePageTypeMarker() {
		if (!(this.listData == null || this.listData.isEmpty())) {
			if (!CITActivity.isEmpty(pageTokenKey)) {
				String pageCount = null;
				if (firstRowData.get(pageTokenKey) != null) {
					pageCount = String.valueOf(firstRowData.get(pageTokenKey));
				}
				if (pageCount != null && (!CITActivity.isEmpty(pageCount)) && pageCount.equalsIgnoreCase("1")) {
					if (this.loadMoreEnabled) {
						try {
							Object endObject = adapterData.get(adapterData.size() - 1);

							if (endObject instanceof String && endObject.toString().equals("footer_type")) {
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
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						// Removes a marker left over from when load-more was enabled, either at
						// the end or just before the footer.
						try {
							// To remove the page load marker in case of
							// previously configured and now removed
							if (adapterData.isEmpty()) {
								return;
							}
							if (adapterData.get(adapterData.size() - 1) instanceof String) {
								String value = String.valueOf(adapterData.get(adapterData.size() - 1));
								if (value.equalsIgnoreCase("page_tye")) {
									adapterData.remove(adapterData.size() - 1);
								} else if (value.equalsIgnoreCase("footer_type")) {
									if (adapterData.get(adapterData.size() - 2).toString().equalsIgnoreCase("page_tye")) {
										adapterData.remove(adapterData.size() - 2);
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void onSearchTextChanged() {
		if (listData != null) {
			// The old list is emptied first. Without a search bar, getFilteredData returns
			// originalDataList itself, so listData then refers to that same list.
			listData.clear();
			listData = getFilteredData(originalDataList);
			// The single-selection position is reset because filtering changes which row sits at
			// each position.
			listAdapter.setSingleSelectionPosition(-1);
			if (listData != null && listData.size() > 0 && noRecordsView != null) {
				noRecordsView.setVisibility(View.GONE);
				this.setVisibility(View.VISIBLE);
			}
			rebuildListData();
		}
	}

	/**
	 * Saved under the session key that rebuildListData and updateSelectionForRow read back to
	 * restore selections.
	 */
	public void saveSelectionValuesToSession(String data) {
		coreFragment.saveSessionTemporarily(getMultipleSelectionSessionKey(), data);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Unless the height is dynamic, ancestors are asked not to intercept touches, so the list
		// keeps the scrolling gesture inside scrolling parents.
		if (!isDynamicHeight()) {
			requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}

}
