/*
 * Shows a RecyclerView built from one flat list, data, in which plain strings mark the header,
 * footer, load-more and empty rows, and maps hold cells and section heads. getItemViewType maps
 * each entry to a negative built-in view type or to a positive layout id. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder pushes the row map into the holder's
 * controls, runs the fragment's load callbacks and restores single or multiple selection.
 * setCITCoreActivity has to run after the list view, package name and layout names are set,
 * because it inflates each layout once to build the ControlDetails that every bind reuses. Tapping
 * a section copies its children from mainData into data or removes them again.
 */
package com.teldavo.widgets.citexpandablelistview;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldavo.controls.GetControlsFromXML;
import com.teldavo.controls.picker.multiselection.CITMultiSelectionPicker;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.widgets.citlistview.IListItemClickListener;
import com.teldavo.widgets.citlistview.IListItemLongClickListener;
import com.teldavo.widgets.citlistview.RecyclerViewFastScroller;
import com.teldavo.widgets.citlistview.SwipeLayout;
import com.teldavo.widgets.citlistview.stickyheader.GridSLM;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.teldavo.widgets.listener.CITFocusListner;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITExpandableListView;
import com.renmetra.lib.uicontrols.ControlDetails;
import com.renmetra.lib.uicontrols.HBButton;
import com.renmetra.lib.uicontrols.HBCheckBox;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.HBCustomPickerView;
import com.renmetra.lib.uicontrols.HBToggleButton;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import app.text.TextHelper;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the fast-scroller source, so the index bubble shows getFastScrollText for the row
 * at the scroll position.
 */
public class CITExpandableListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFastScroller.FastScroller {

    /**
     * Either an ArrayList whose first element is a row map, or a single LinkedHashMap; the header
     * bind accepts both shapes and writes its position into the map.
     */
    public Object                                   headerViewData;
    /**
     * Re-read from the list view each time a SectionViewHolder is built; when false, opening one
     * section first collapses the one recorded in defaultOpenIndex.
     */
    public boolean                                  multipleExpandable;
    public Object                                   footerViewData;
    /**
     * Built in setCITCoreActivity only when headerViewId is non-empty, and used only when a header
     * marker row is bound.
     */
    public ControlDetails                           headerControlDetails;
    public String                                   headerViewId;
    public ControlDetails                           footerControlDetails;
    public String                                   footerViewId;
    /**
     * Starts as the controls of the default cell layout, but getItemViewType swaps it to another
     * layout's controls for rows carrying a nonzero cit_cell_id. onBindViewHolder reads the field
     * afterwards, so it works with whichever set was chosen last.
     */
    public ControlDetails                           cellControlDetails;
    public ControlDetails                           sectionControlDetails;
    public ControlDetails                           emptyControlDetails;
    /**
     * Selection keys read from the session in setData; a multi-selection bind checks each row's
     * multipleSelectionKey value against this list.
     */
    public AbstractList                             selectedValues;
    /**
     * Set once a swipe-delete button has been added to the cell controls; bind then wires that
     * button's click and the per-row swipe switch.
     */
    public boolean                                  swipeDeleteConfigured = false;
    public String                                   deleteConfirmationTitle;
    //============================= Variables ==============================//
    public HBControlCommonDetails                   commonControlDetails;
    /**
     * Used as the one view of every EmptyViewHolder; setCITCoreActivity collects its controls into
     * emptyControlDetails.
     */
    public View                                     emptyView             = null;
    /**
     * Index handed to getSectionFirstPosition for marker rows, which carry no position/of/section
     * of their own.
     */
    public int                                      lastSectionPosition;

    public String                                   cellViewName;
    /**
     * Holds every child row of every section; expanding a section copies a slice of it into data,
     * starting at that section's section/first/item index.
     */
    public List mainData;//For section View List
    public String                                   selectedSessionValue;
    /**
     * The rows currently shown, which shrink and grow as sections collapse and expand; every
     * position the adapter receives indexes into this list.
     */
    public List                                     data;
    public IListItemClickListener                   listItemClickListener;
    public IListItemLongClickListener               OnItemLongClickListener;
    public CITExpandableListView listView;
    /**
     * The only cell currently swiped open; opening another cell or scrolling the list closes it.
     */
    public SwipeLayout                              openSwipeLayout;
    public String                                   sectionHeaderViewId;
    public String                                   interactionButtonId;
    /**
     * Keyed by layout resource id, the same value a cell uses as its view type. It is filled for
     * the default layout in setCITCoreActivity and for other layouts in
     * updateCellWillLoadControls.
     */
    public LinkedHashMap<Integer, ControlDetails>   cellControlDetailsByLayout = new LinkedHashMap<Integer, ControlDetails>();
    public String                                   multipleSelectionKey;
    public String                                   singleSelectionViewId;
    public String                                   multipleSelectionViewId;
    public String                                   selectionKeyName;
    public int                                      loadMoreBackgroundColor;
    public boolean                                  interactionNeedForPageLoad;
    public int                                      sectionBgImage;
    public Context                                  context;
    public String                                   swipeDeleteEnableKey;
    /**
     * -1 means no single-selection choice has been made yet, which lets bind restore one from the
     * session value.
     */
    public int                                      selectedPosition      = -1;
    public CITCoreFragment                         coreFragment;
    public CITCoreActivity coreActivity;
    public String                                   packageName;
    public RecyclerView                             recyclerView;
    /**
     * Copied from the list view; while it is empty, every map row that is not an empty or section
     * row uses VIEW_CELL.
     */
    public LinkedHashMap<String, Object>            cellWillLoadConfiguration = new LinkedHashMap<String, Object>();
    /**
     * Adapter index of the section left open in single-expand mode, with defaultOpenChildCount as
     * the number of child rows it shows; -1 means none is open.
     */
    public int defaultOpenIndex = -1;
    public int defaultOpenChildCount;
    /**
     * setCITCoreActivity replaces it with the list's TABLE_SWIPE_DELETE events stored under the
     * CLICK key, and createSwipeDeleteControl attaches it to each delete button.
     */
    public LinkedHashMap<String, Object>            controlEvents         = new LinkedHashMap<String, Object>();

    //============================= Adapter Views type ============================//
    private final int VIEW_CELL                 = -9001;//default cell view type
    /**
     * All built-in types are negative because a positive view type is a layout id, and
     * onCreateViewHolder tells the two kinds apart by sign.
     */
    private final int VIEW_HEADER               = -9002;
    private final int VIEW_FOOTER               = -9003;
    private final int VIEW_INTERACTIVE_PAGE     = -9004;
    private final int VIEW_NONINTERACTIVE_PAGE  = -9005;
    private final int VIEW_SINGLE_EMPTY_CELL    = -9006;
    private final int VIEW_SECTION_CELL         = -9007;


    /**
     * Object for a swipe delete control
     *
     * @param title the title of the control
     * @return the CITControl object
     */
    public final CITControl createSwipeDeleteControl(String title, String hbData) {
        // The id looked up for cit_btn_swipe_delete serves as both the button's view id and the
        // control's id, so bind can find the button by that name among the cell controls.
        int id_btn_swipe_delete = CITResourceUtils.getIdFromName(this.coreActivity.getContextCIT(), "cit_btn_swipe_delete");
        HBButton hbButton = new HBButton(this.coreActivity, coreFragment, id_btn_swipe_delete, "", hbData);
        LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp_btn.gravity = Gravity.CENTER;
        hbButton.setLayoutParams(lp_btn);
        hbButton.setText(title);
        hbButton.setId(id_btn_swipe_delete);
        hbButton.setGravity(Gravity.CENTER);
        hbButton.setBackgroundColor(Color.parseColor("#FF0000"));
        hbButton.setTextColor(Color.WHITE);
        // Registered under the list view's cell view id; the attached controlEvents make a tap run
        // the swipe-delete events copied in setCITCoreActivity.
        CITControl hsBtnSwipeDelete = new CITControl(100, hbButton.getId(), "cit_btn_swipe_delete", listView.getCellViewId(), hbButton, "", hbData);
        hsBtnSwipeDelete.setMapControlEvents(controlEvents);
        return hsBtnSwipeDelete;
    }

    /**
     * @return true if list first item is header else return false.
     */
    public final boolean isFirstItemHeader(){
        // Only index 0 is checked, so a header counts only when it is the first entry of data.
        return data.get(0) instanceof String && TextHelper.equalsIgnoreCaseAt(data,0, "header_type");
    }

    /**
     * Set event listener on cell/header/footer controls.
     * @param cit_cellControl CITControl on which click event to set
     * @param cellData Data of the CITControl
     * @param position row position
     */
    public final void setControlClickListener(CITControl cit_cellControl, ArrayList<Object> cellData, int position){
        // A failure while attaching the fragment's click handling is printed and swallowed, so the
        // rest of the row still binds.
        try {
            coreFragment.setOnClickEventListener(cit_cellControl, cellData);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Check box and toggle button.Check & un-check according to condition.
     * @param view Check box or Toggle button
     * @param isChecked true or false
     */
    public final void setViewChecked(View view,boolean isChecked){
        // Views that are neither type are left as they are.
        if(view instanceof HBCheckBox){
            ((HBCheckBox) view).setChecked(isChecked);
        }
        else if(view instanceof HBToggleButton){
            ((HBToggleButton) view).setChecked(isChecked);
        }
    }

    /**
     * Set isChecked and position of item
     * @param isChecked isChecked true or false
     * @param position position of item
     */
    public final void updateSelectionData(boolean isChecked, int position){
        // The row's position/of/item is its index in the list view's collection data. The flag is
        // therefore written to both the original item and the displayed copy, so it survives a
        // section collapse or a rebuild; for example, displayed row 5 with position/of/item 3
        // updates collection entry 3 and data entry 5.
        LinkedHashMap<String, Object> currentItemData = (LinkedHashMap<String,Object>)data.get(position);
        //Update Key in Data
        LinkedHashMap<Object, Object> mainItemData = (LinkedHashMap<Object, Object>)listView.getListCollectionData().get((Integer)currentItemData.get("position/of/item"));
        mainItemData.put(selectionKeyName,isChecked);

        currentItemData.put(selectionKeyName,isChecked);
    }

    /**
     * <p>
     * Set the string to appear within the index bar
     * for the current location of the scrollbar,
     * based upon your current visible list items.
     * </p>
     */
    @Override
    public String getFastScrollText(int position) {
        // Marker strings map to fixed labels. Any other entry is cast to a map and shows its
        // section/data value, which String.valueOf turns into "null" when the key is absent.
        if(data.get(position) instanceof String){
            if("header_type".equalsIgnoreCase(data.get(position).toString())){
                return "Header";
            }else if("footer_type".equalsIgnoreCase(data.get(position).toString())){
                return "Footer";
            }else if("page_tye".equalsIgnoreCase(data.get(position).toString())){
                return "Page Type";
            }
        }
        LinkedHashMap<String, Object> temp = (LinkedHashMap<String, Object>)data.get(position);

        return String.valueOf(temp.get("section/data"));
    }

    /**
     * <p>
     * Item Count for List View
     * </p>
     */
    @Override
    public int getItemCount() {
        // Before setData runs the list is empty, so no holders are requested.
        if(data != null){
            return data.size();
        }
        return 0;
    }

    /**
     * get current data for list item
     * @param position row position
     * @return ArrayList of current row data
     */

    public ArrayList<Object> getItemData(int position){
        // Wraps the single row in a list, the shape that the fragment callbacks receive; null or
        // empty data gives an empty list.
        ArrayList<Object> rowData = new ArrayList<Object>();
        if(data != null && data.size() > 0){
            rowData.add(data.get(position));
        }
        return rowData;
    }


    /**
     * Multiple view Handling in List View on the basis of position
     *
     * @param position row position
     * @return pre-defined view's constant or user defined view's Id
     */
    @Override
    public int getItemViewType(int position) {
        // A negative position, such as RecyclerView.NO_POSITION, falls back to the default cell.
        if(position<0){
            return VIEW_CELL;
        }
        // Marker strings are matched ignoring case; page_tye yields the interactive or
        // non-interactive load-more row depending on interactionNeedForPageLoad.
        if (data.get(position) instanceof String){
            if (TextHelper.equalsIgnoreCaseAt(data,position, "header_type")) {
                return VIEW_HEADER;
            }
            if (TextHelper.equalsIgnoreCaseAt(data,position,"footer_type")) {
                return VIEW_FOOTER;
            }
            if (TextHelper.equalsIgnoreCaseAt(data,position,"page_tye") && interactionNeedForPageLoad) {
                return VIEW_INTERACTIVE_PAGE;
            }
            if (TextHelper.equalsIgnoreCaseAt(data,position,"page_tye") && (!interactionNeedForPageLoad)) {
                return VIEW_NONINTERACTIVE_PAGE;
            }
            if (TextHelper.equalsIgnoreCaseAt(data,position,"empty_type")) {
                return VIEW_SINGLE_EMPTY_CELL;
            }
        }
        // Map rows can also carry item/type, which marks an empty row or a section head before any
        // cell-layout choice is made.
        LinkedHashMap<String, Object> temp = (LinkedHashMap<String, Object>)data.get(position);
        if(temp.containsKey("item/type")){
            if(( (String) ((LinkedHashMap<String, Object>)data.get(position)).get("item/type")).equalsIgnoreCase("empty_type")){
                return VIEW_SINGLE_EMPTY_CELL;
            }
            if (((String) ((LinkedHashMap<String, Object>)data.get(position)).get("item/type")).equalsIgnoreCase("section/item")){
                return VIEW_SECTION_CELL;
            }
        }
        if(cellWillLoadConfiguration.isEmpty()){//This condition is for default view
            return VIEW_CELL;
        }
        //View As configured in the cell will load Event
        LinkedHashMap<String, Object> listCellData  = ((LinkedHashMap<String, Object>)data.get(position));
        // cit_cell_id has to be present as an Integer in every row once cell-will-load
        // configuration exists. A nonzero value is a layout id, for example 2131427, which becomes
        // the view type so onCreateViewHolder inflates that layout, and it also selects the
        // matching control set.
        int cIntId = (Integer) (listCellData.get("cit_cell_id"));
        if (cIntId != 0) {
            cellControlDetails = cellControlDetailsByLayout.get(cIntId);
            return cIntId;
        }
        return VIEW_CELL;
    }

    /**
     * Returns the adapter index of the section head that the sticky-header layout pins for this
     * row. Without a fixed header every row reports 0.
     */
    public int getSectionFirstPosition(int position) {
        if(!listView.isFixedHeader()){
            return 0;
        }
        int lastHeader = 0;
        // A header row always reports 0 as the start of its own block.
        if (data.get(position) instanceof String && TextHelper.equalsIgnoreCaseAt(data,position, "header_type")) {
           return lastHeader;
        } else if (data.get(position) instanceof String) {
            // Other marker rows are given the last section's index, and map rows use their own
            // position/of/section. Both are shifted by one when a header occupies index 0, because
            // the header pushes every index down; for example, position/of/section 4 becomes 5.
            lastHeader = lastSectionPosition;
            if (isFirstItemHeader()) {
                lastHeader++;
            }
        } else {
            lastHeader = (Integer) ((LinkedHashMap<String, Object>) data.get(position)).get("position/of/section");
            if (isFirstItemHeader()) {
                lastHeader++;
            }
        }
        return lastHeader;
    }

    /**
     * Handling the events for multi selection in the list view
     *
     * @param id              Id of the control which is responsible for multi selection
     * @param holder          View Holder
     * @param position        row position
     * @param dataSet         Complete Data set of the list view
     * @param selectedControl LinkedHashMap which store the current selected control
     * @param multipleKeyHbData        Key Value for the Data set object
     * @param listView        List view which is used for selection
     */
    public void multiSelection(final String id, RecyclerView.ViewHolder holder, final int position, final List
        dataSet, Map<String, Boolean> selectedControl, final String multipleKeyHbData,
                                  final RecyclerView listView, final CITControl cell,
                                  final ArrayList<Object> itemSections){
        // An empty id leaves the row without multi-selection handling; otherwise the id name is
        // resolved in packageName and the click listener is set on that control of this holder.
        if (!CITActivity.isEmpty(id)) {
            int controlId = context.getResources().getIdentifier(id, "id", packageName);
            final View v = ((CellViewHolder) holder).get(controlId, position);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewItem) {
                    // The clicked view's current adapter position is used instead of the bound
                    // position because rows shift when sections open and close. A row that is
                    // being removed or is detached gives NO_POSITION, and the click is ignored.
                    View child = listView.findContainingItemView(viewItem);
                    int currentSelectedPosition = listView.getChildAdapterPosition(child);
                    if (currentSelectedPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (viewItem instanceof HBCheckBox) {
                        HBCheckBox checkbox = ((HBCheckBox) viewItem);
                        checkbox.setChecked(checkbox.isChecked());
                        updateSelectionData(checkbox.isChecked(),currentSelectedPosition);
                        // With a key field configured, the selection key is that field's value as
                        // a string, otherwise the adapter index. For example, checking a row whose
                        // key is 42 adds "42"; unchecking removes it from both selectedControl and
                        // selectedValues, so a later bind does not check it again from the session
                        // list.
                        if (!CITActivity.isEmpty(multipleKeyHbData)){
                            if(checkbox.isChecked()) {
                                selectedControl.put(String.valueOf(((LinkedHashMap) dataSet.get(currentSelectedPosition)).get(multipleKeyHbData)), true);
                            }else {
                                selectedControl.remove(String.valueOf(((LinkedHashMap) dataSet.get(currentSelectedPosition)).get(multipleKeyHbData)));
                                if (selectedValues != null) selectedValues.remove(String.valueOf(((LinkedHashMap) dataSet.get(currentSelectedPosition)).get(multipleKeyHbData)));
                            }
                        } else{
                            if (checkbox.isChecked()) {
                                selectedControl.put(String.valueOf(currentSelectedPosition), true);
                            } else {
                                selectedControl.remove(String.valueOf(currentSelectedPosition));
                            }
                        }
                    } else if (viewItem instanceof HBToggleButton) {
                        HBToggleButton toggleButton = ((HBToggleButton) viewItem);
                        toggleButton.setChecked(toggleButton.isChecked());
                        updateSelectionData(toggleButton.isChecked(),currentSelectedPosition);
                        // Toggle buttons follow the same add and remove rules as check boxes.
                        if (!CITActivity.isEmpty(multipleKeyHbData)){
                            if(toggleButton.isChecked()) {
                                selectedControl.put(String.valueOf(((LinkedHashMap) dataSet.get(currentSelectedPosition)).get(multipleKeyHbData)), true);
                            }else {
                                selectedControl.remove(String.valueOf(((LinkedHashMap) dataSet.get(currentSelectedPosition)).get(multipleKeyHbData)));
                                if (selectedValues != null) selectedValues.remove(String.valueOf(((LinkedHashMap) dataSet.get(currentSelectedPosition)).get(multipleKeyHbData)));
                            }
                        } else {
                            if (toggleButton.isChecked()) {
                                selectedControl.put(String.valueOf(currentSelectedPosition), true);
                            } else {
                                selectedControl.remove(String.valueOf(currentSelectedPosition));
                            }
                        }
                    }
                    // After every click the full selection is written to the session as
                    // comma-separated keys, and then the fragment's click event runs for the
                    // selection control, if one was passed.
                    CITExpandableListViewAdapter.this.listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(selectedControl));
                    if(cell != null){
                        coreFragment.onClickEvent(cell,viewItem.getId(),viewItem,itemSections);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a section key set, the sticky-header layout needs each row's section start, and
        // section rows are flagged as headers.
        if(!CITActivity.isEmpty(listView.getSectionKey())){
            final View itemView = holder.itemView;
            final LayoutManager.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
            lp.setFirstPosition(getSectionFirstPosition(position));
            if (holder instanceof SectionViewHolder) {
                lp.setHeader(true);
            }
            itemView.setLayoutParams(lp);
        }
        // Cell rows have a SwipeLayout root, which CellViewHolder's constructor requires.
        if(holder instanceof CellViewHolder) {
            SwipeLayout itemView = ((SwipeLayout) holder.itemView);
            // A configured colour pair takes priority over an image pair, and -1 marks an unset
            // value. Odd positions, for example 3, get the odd value and even positions the even
            // one.
            if(listView.ismEnableOddEvenTableCellBackground()) {
                if (listView.getmOddNumberTableCellBackgroundColor() != -1 && listView.getmEvenNumberTableCellBackgroundColor() != -1) {

                    if (position % 2 != 0) {
                        itemView.setBackgroundColor(listView.getmOddNumberTableCellBackgroundColor());
                    } else {
                        itemView.setBackgroundColor(listView.getmEvenNumberTableCellBackgroundColor());
                    }
                } else if (listView.getmOddNumberTableCellBackgroundImage() != -1 && listView.getmEvenNumberTableCellBackgroundImage() != -1) {
                    if (position % 2 != 0) {
                        itemView.setBackgroundResource(listView.getmOddNumberTableCellBackgroundImage());
                    } else {
                        itemView.setBackgroundResource(listView.getmEvenNumberTableCellBackgroundImage());
                    }
                }
            }
            // A recycled holder is closed again so it does not show the swipe state of the row it
            // displayed before.
            itemView.initCoreSetup(coreActivity,coreFragment);
            itemView.close(false, false);
            LinkedHashMap<String, Object> myListViewItemData  = ((LinkedHashMap<String, Object>)data.get(position));
            // The bind position is stored in the row map so that controls and events reading
            // cit_cell_load_getview_position see the current index.
            myListViewItemData.put("cit_cell_load_getview_position", position);
            if(myListViewItemData.containsKey("item/pos/in/section")){
                ((CellViewHolder) holder).setItemPosInSection((Integer) myListViewItemData.get("item/pos/in/section"));
            }
            ArrayList<Object> cellDataToSet = new ArrayList<Object>();
            cellDataToSet.add(myListViewItemData);
            // When the cell has no key to a data source, each control that has its own data key
            // (group-type controls excluded) fills itself from the row map. Otherwise the whole
            // row view is filled once after the loop.
            if(cellControlDetails.isWithoutKeyToDataSource()){
                for(CITControl cit_cellControl : cellControlDetails.getListCITControls()){
                    View controlAsObject = ((CellViewHolder) holder).get(cit_cellControl.getIntId(), position);
                    if(controlAsObject instanceof ViewPager){
                        // Each row's pager gets a distinct id equal to the item count plus the
                        // position; with 20 rows, the pager in row 3 gets id 23.
                        controlAsObject.setId(getItemCount() + position); // [Increment the id of all pagers which increase by position]
                    }
                    if (ICommonControlWork.class.isInstance(controlAsObject)) {
                        ICommonControlWork viewGroup = (ICommonControlWork) controlAsObject;
                        if(!HiddenConditionUtils.isViewGroupTypeControl(viewGroup) && !CITActivity.isEmpty(viewGroup.getKeyNameToData())) {
                            viewGroup.handleControlData(myListViewItemData, commonControlDetails.getControlIDText(), true,"");
                        }
                    }
                    cit_cellControl.setControlAsObject(controlAsObject);
                    // With an enable key, right swipe opens only when the row's value is a string
                    // that parses as true; any other value disables it. Without a key, every row
                    // keeps swipe and gets the delete click handling.
                    if (cit_cellControl.getStrIdText().equals("cit_btn_swipe_delete") && swipeDeleteConfigured) {
                        if(!CITActivity.isEmpty(swipeDeleteEnableKey)){
                            Object obj = myListViewItemData.get(swipeDeleteEnableKey);
                            if(obj instanceof String && CommonUtils.getBooleanValue(((String)obj))){
                                itemView.setRightSwipeEnabled(true);
                                setControlClickListener(cit_cellControl,cellDataToSet, position);
                            }else{
                                itemView.setRightSwipeEnabled(false);
                            }
                        }else{
                            setControlClickListener(cit_cellControl,cellDataToSet, position);
                        }
                    }
                    // The same CITControl objects are re-pointed to this row's views on each bind,
                    // so the fragment's lookups by name reach the row bound most recently.
                    coreFragment.updateControlWidget(cit_cellControl.getStrIdText(), cit_cellControl);
                    cellControlDetails.getMapControl().put(cit_cellControl.getStrIdText(), cit_cellControl);
                }
            } else{
                for(CITControl cit_cellControl : cellControlDetails.getListCITControls()){
                    View controlAsObject = ((CellViewHolder) holder).get(cit_cellControl.getIntId(), position);
                    if(controlAsObject instanceof ViewPager){
                        controlAsObject.setId(getItemCount() + position); // [Increment the id of all pagers which increase by position]
                    }
                    cit_cellControl.setControlAsObject(controlAsObject);
                    if (cit_cellControl.getStrIdText().equals("cit_btn_swipe_delete") && swipeDeleteConfigured) {
                        if(!CITActivity.isEmpty(swipeDeleteEnableKey)){
                            Object obj = myListViewItemData.get(swipeDeleteEnableKey);
                            if(obj instanceof String && CommonUtils.getBooleanValue(((String)obj))){
                                itemView.setRightSwipeEnabled(true);
                                setControlClickListener(cit_cellControl, cellDataToSet, position);
                            }else{
                                itemView.setRightSwipeEnabled(false);
                            }
                        }else{
                            setControlClickListener(cit_cellControl, cellDataToSet, position);
                        }
                    }
                    coreFragment.updateControlWidget(cit_cellControl.getStrIdText(), cit_cellControl);
                    cellControlDetails.getMapControl().put(cit_cellControl.getStrIdText(), cit_cellControl);
                }
            }
            // Registers the whole control map with the fragment once per bind.
            coreFragment.addControlWidget(cellControlDetails.getMapControl());

            if(!cellControlDetails.isWithoutKeyToDataSource()){
                if (ICommonControlWork.class.isInstance(holder.itemView)) {
                    ICommonControlWork viewGroup = (ICommonControlWork) holder.itemView;
                    viewGroup.handleControlData(myListViewItemData, viewGroup.getCommonHbControlDetails().getControlIDText(), true,"");
                }
            }
            // Manage single selection
            String selectionViewId = singleSelectionViewId;
            // listView.mSelection is the shared map of selected keys that both selection modes
            // read and write.
            Map<String,Boolean> selectedControl = listView.mSelection;
            CITControl selectCitControl = null;

            // If no choice has been made yet, the row whose key value equals the session value
            // (default "0") is checked and becomes the single selection, replacing any other entry
            // before being saved back to the session. The row map needs the multipleSelectionKey
            // field, since its value is read with toString.
            if (!CITActivity.isEmpty(selectionViewId)) {
                int controlId = context.getResources().getIdentifier(selectionViewId, "id", packageName);
                final View v = ((CellViewHolder) holder).get(controlId, position);
                if (selectedPosition == -1) {
                    if(multipleSelectionKey != null && (listView.getMultipleSelectionSessionKey() != null && !listView.getMultipleSelectionSessionKey().isEmpty())){
                        String sessionValue = coreFragment.getParametersHandler().getSessionValue(listView.getMultipleSelectionSessionKey(), "0");
                        if(((LinkedHashMap)data.get(position)).get(multipleSelectionKey).toString().equals(sessionValue)){
                            updateSelectionData(true,position);
                            setViewChecked(v, true);
                            selectedPosition = position;
                            selectedControl.clear();
                            if (multipleSelectionKey != null && !CITActivity.isEmpty(multipleSelectionKey)) {
                                selectedControl.put(String.valueOf(((LinkedHashMap) data.get(selectedPosition)).get(multipleSelectionKey)), true);
                            } else {
                                selectedControl.put(String.valueOf(selectedPosition), true);
                            }
                            listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(selectedControl));
                        }
                    }
                } else if (position != selectedPosition) {
                    updateSelectionData(false, position);
                    setViewChecked(v, false);
                } else if (position == selectedPosition) {
                    updateSelectionData(true, position);
                    setViewChecked(v, true);
                }
            }
            // Multi Selection
            String multiSelectionViewId = multipleSelectionViewId;
            Map<String,Boolean> multiSelection = listView.mSelection;

            // When the session list is non-empty, membership in it decides the check state, and
            // rows outside it fall back to their own selection flag. With no session list, only
            // the row's flag counts, and a flagged row is added to the selection and saved.
            if (!CITActivity.isEmpty(multiSelectionViewId)) {
                int controlId = context.getResources().getIdentifier(multiSelectionViewId, "id", packageName);
                final View v = ((CellViewHolder) holder).get(controlId, position);
                if (selectedValues != null && selectedValues.size() > 0){
                    if (selectedValues.contains(((LinkedHashMap) data.get(position)).get(multipleSelectionKey).toString())) {
                        setViewChecked(v, true);
                        updateSelectionData(true,position);
                        multiSelection.put(String.valueOf(((LinkedHashMap) data.get(position)).get(multipleSelectionKey)), true);
                    } else {
                        setViewChecked(v, ((LinkedHashMap) data.get(position)).containsKey(selectionKeyName) && CommonUtils.getBooleanValue(String.valueOf(((LinkedHashMap) data.get(position)).get(selectionKeyName))));
                    }
                } else{
                    if (((LinkedHashMap) data.get(position)).containsKey(selectionKeyName) && (CommonUtils.getBooleanValue(((LinkedHashMap) data.get(position)).get(selectionKeyName).toString()))) {
                        setViewChecked(v, true);
                        if (multipleSelectionKey != null && !CITActivity.isEmpty(multipleSelectionKey)) {
                            multiSelection.put(String.valueOf(((LinkedHashMap) data.get(position)).get(multipleSelectionKey)), true);
                        } else {
                            multiSelection.put(String.valueOf(position), true);
                        }
                        listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(multiSelection));
                    }
                }
            }
            // Every control gets its onLoad callback. The selection control is held back from
            // initTableCellControl and passed to the selection hooks below, which raise its click
            // event instead.
            boolean isTypingControl = false;
            for (int i = 0; i < cellControlDetails.getListCITControls().size(); i++) {
                CITControl cit_cellControl = (CITControl) cellControlDetails.getListCITControls().get(i);
                View v = (View)cit_cellControl.getControlAsObject();
                coreFragment.onLoad(cit_cellControl.getStrIdText(),v.getId(), cellDataToSet);
                if(cit_cellControl.getStrIdText().equals(multipleSelectionViewId) || cit_cellControl.getStrIdText().equals(singleSelectionViewId)){
                    selectCitControl = cit_cellControl;
                 }else{
                    coreFragment.initTableCellControl(cit_cellControl, cellDataToSet);
                }
                v.invalidate();
                v.requestLayout();
                // A focus-listening control such as a text field makes the row let its children
                // take focus first.
                if (!isTypingControl && cit_cellControl.getControlAsObject() instanceof CITFocusListner ) {
                    isTypingControl = true;
                }
            }
            if(isTypingControl) {
                itemView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
            // The click handlers for both selection modes are rebuilt on each bind; a failure is
            // logged at debug level and does not stop the bind.
            try {
                singleSelection(singleSelectionViewId, holder, position, data, listView.mSelection, multipleSelectionKey, recyclerView,selectCitControl,cellDataToSet);
                multiSelection(multipleSelectionViewId, holder, position, data, listView.mSelection, multipleSelectionKey, recyclerView, selectCitControl,cellDataToSet);
            }
            catch (Exception ex) {
                LOGHB.d(CITExpandableListView.class.toString(), new StringBuilder().append("Exception Occurred ").append(ex.toString()).toString());
            }
        }else if (holder instanceof SectionViewHolder) {
            LinkedHashMap<String, Object> sectionItemData = (LinkedHashMap<String, Object>)data.get(position);
            if (sectionItemData != null && sectionItemData.containsKey("custom_header_data")) {
                Object customHeaderObject = sectionItemData.get("custom_header_data");
                if (customHeaderObject != null && (customHeaderObject instanceof LinkedHashMap)) {
                    sectionItemData.putAll((LinkedHashMap<String, Object>) customHeaderObject);
                }
            }
            sectionItemData.put("cit_cell_load_getview_position", position);
            // Without a custom section layout, the default view_section_header root is treated as
            // a TextView that shows the row's sectionKey value.
            if (CITActivity.isEmpty(sectionHeaderViewId)) {
                ((TextView) ((SectionViewHolder) holder).rootView).setText(String.valueOf(((LinkedHashMap<String, Object>) data.get(position)).get("sectionKey")));
            } else {
                for (CITControl cit_cellControl : sectionControlDetails.getListCITControls()) {
                    // Section controls follow the cell rules: filled one by one when there is no
                    // data-source key, otherwise through the root view.
                    View sectionControl = ((SectionViewHolder) holder).get(cit_cellControl.getIntId());
                    if (sectionControlDetails.isWithoutKeyToDataSource() && ICommonControlWork.class.isInstance(sectionControl)) {
                        ICommonControlWork viewGroup = (ICommonControlWork) sectionControl;
                        if (!HiddenConditionUtils.isViewGroupTypeControl(viewGroup) && !CITActivity.isEmpty(viewGroup.getKeyNameToData())) {
                            viewGroup.handleControlData(sectionItemData, commonControlDetails.getControlIDText(), true, "");
                        }
                    }
                    cit_cellControl.setControlAsObject(sectionControl);
                    sectionControlDetails.getMapControl().put(cit_cellControl.getStrIdText(), cit_cellControl);
                }
                coreFragment.addControlWidget(sectionControlDetails.getMapControl());
                if (!sectionControlDetails.isWithoutKeyToDataSource()) {
                    if (ICommonControlWork.class.isInstance(holder.itemView)) {
                        ICommonControlWork viewGroup = (ICommonControlWork) holder.itemView;
                        viewGroup.handleControlData(sectionItemData, viewGroup.getCommonHbControlDetails().getControlIDText(), true, "");
                    }
                }
                // The section callbacks get the section map wrapped in a list.
                ArrayList<Object> rowData = new ArrayList<Object>();
                rowData.add(sectionItemData);
                for (int i = 0; i < sectionControlDetails.getListCITControls().size(); i++) {
                    CITControl cit_cellControl = (CITControl) sectionControlDetails.getListCITControls().get(i);
                    coreFragment.onLoad(cit_cellControl.getStrIdText(), ((View)cit_cellControl.getControlAsObject()).getId(), rowData);
                    coreFragment.initTableCellControl(cit_cellControl, rowData);
                }
            }
        }
        else if (holder instanceof PageNonInteractiveViewHolder) {
            // Binding the non-interactive load-more row is itself the trigger, so scrolling it
            // into view requests the next page.
            listView.onLoadMore();
        }
        else if (holder instanceof HeaderViewHolder) {
            ArrayList<Object> headerCellData = null;
            // Header data is turned into a list: an ArrayList must hold a map at index 0 for the
            // position to be stored, and a lone map is wrapped.
            if (headerViewData instanceof ArrayList) {
                headerCellData = (ArrayList<Object>) headerViewData;
                ((LinkedHashMap<String, Object>) headerCellData.get(0)).put("cit_cell_load_getview_position", position);
            } else if (headerViewData instanceof LinkedHashMap) {
                ((LinkedHashMap<String, Object>) headerViewData).put("cit_cell_load_getview_position", position);
                headerCellData = new ArrayList<Object>();
                headerCellData.add(headerViewData);
            }
            for(CITControl cit_cellControl : headerControlDetails.getListCITControls()){
                View headerControl = ((HeaderViewHolder) holder).get(cit_cellControl.getIntId());
                if (headerControl instanceof HBCustomPickerView || headerControl instanceof CITMultiSelectionPicker) {
                    cit_cellControl.setListViewId("");
                }
                if(headerControlDetails.isWithoutKeyToDataSource()){
                    if (ICommonControlWork.class.isInstance(headerControl)) {
                        ICommonControlWork viewGroup = (ICommonControlWork) headerControl;
                        if(!HiddenConditionUtils.isViewGroupTypeControl(viewGroup) && !CITActivity.isEmpty(viewGroup.getKeyNameToData())) {
                            // Header controls receive the wrapped list rather than the map that
                            // cells receive.
                            viewGroup.handleControlData(headerCellData, commonControlDetails.getControlIDText(), true,"");
                        }
                    }
                }
                cit_cellControl.setControlAsObject(headerControl);
                headerControlDetails.getMapControl().put(cit_cellControl.getStrIdText(), cit_cellControl);
            }
            coreFragment.addControlWidget(headerControlDetails.getMapControl());
            if(!headerControlDetails.isWithoutKeyToDataSource()){
                if (ICommonControlWork.class.isInstance(holder.itemView)) {
                    ICommonControlWork viewGroup = (ICommonControlWork) holder.itemView;
                    viewGroup.handleControlData(headerCellData,viewGroup.getCommonHbControlDetails().getControlIDText(), true,"");
                }
            }
            // The callbacks get headerCellData wrapped once more, so their first element is itself
            // the header list; onLoad gets the control's configured id rather than the view id
            // used for cells.
            ArrayList<Object> rowData = new ArrayList<Object>();
            rowData.add(headerCellData);
            for (int i = 0; i < headerControlDetails.getListCITControls().size(); i++) {
                CITControl cit_cellControl = (CITControl) headerControlDetails.getListCITControls().get(i);
                coreFragment.onLoad(cit_cellControl.getStrIdText(), cit_cellControl.getIntId(), rowData);
                coreFragment.initTableCellControl(cit_cellControl,rowData);
            }
        }
        else if (holder instanceof FooterViewHolder) {
            // Footer binding follows the header rules with footerViewData and
            // footerControlDetails.
            ArrayList<Object> footerCellData = null;
            if (footerViewData instanceof ArrayList) {
                footerCellData = (ArrayList<Object>) footerViewData;
                ((LinkedHashMap<String, Object>) footerCellData.get(0)).put("cit_cell_load_getview_position", position);
            } else if (footerViewData instanceof LinkedHashMap) {
                ((LinkedHashMap<String, Object>) footerViewData).put("cit_cell_load_getview_position", position);
                footerCellData = new ArrayList<Object>();
                footerCellData.add(footerViewData);
            }
            for(CITControl cit_cellControl : footerControlDetails.getListCITControls()){
                View footerControl = ((FooterViewHolder) holder).get(cit_cellControl.getIntId());
                if (footerControl instanceof HBCustomPickerView || footerControl instanceof CITMultiSelectionPicker) {
                    cit_cellControl.setListViewId("");
                }
                if(footerControlDetails.isWithoutKeyToDataSource()){
                    if (ICommonControlWork.class.isInstance(footerControl)) {
                        ICommonControlWork viewGroup = (ICommonControlWork) footerControl;
                        if(!HiddenConditionUtils.isViewGroupTypeControl(viewGroup) && !CITActivity.isEmpty(viewGroup.getKeyNameToData())) {
                            viewGroup.handleControlData(footerCellData, commonControlDetails.getControlIDText(), true,"");
                        }
                    }
                }
                cit_cellControl.setControlAsObject(footerControl);
                footerControlDetails.getMapControl().put(cit_cellControl.getStrIdText(), cit_cellControl);
            }
            coreFragment.addControlWidget(footerControlDetails.getMapControl());
            if(!footerControlDetails.isWithoutKeyToDataSource()){
                if (ICommonControlWork.class.isInstance(holder.itemView)) {
                    ICommonControlWork viewGroup = (ICommonControlWork) holder.itemView;
                    viewGroup.handleControlData(footerCellData,viewGroup.getCommonHbControlDetails().getControlIDText(), true,"");
                }
            }
            ArrayList<Object> rowData = new ArrayList<Object>();
            rowData.add(footerCellData);
            for (int i = 0; i < footerControlDetails.getListCITControls().size(); i++) {
                CITControl cit_cellControl = (CITControl) footerControlDetails.getListCITControls().get(i);
                coreFragment.onLoad(cit_cellControl.getStrIdText(), cit_cellControl.getIntId(), rowData);
                coreFragment.initTableCellControl(cit_cellControl,rowData);
            }
        }
        else if (holder instanceof EmptyViewHolder) {
            LinkedHashMap<Object, Object> emptyData;
            // A plain empty_type marker gets a fresh map, and a map row is used as it is; either
            // way it receives the bind position.
            if(data.get(position) instanceof String){
                emptyData =  new LinkedHashMap<Object, Object>();
            }else {
                emptyData = ((LinkedHashMap<Object, Object>) data.get(position));
            }
            emptyData.put("cit_cell_load_getview_position", position);
            for(CITControl cit_cellControl : emptyControlDetails.getListCITControls()){
                View emptyControl = ((EmptyViewHolder) holder).get(cit_cellControl.getIntId());
                if (emptyControl instanceof HBCustomPickerView || emptyControl instanceof CITMultiSelectionPicker) {
                    cit_cellControl.setListViewId("");
                }
                // Only controls with hbData are filled, and here the flag passed is false rather
                // than the true used for other row kinds.
                if (ICommonControlWork.class.isInstance(emptyControl) && !CITActivity.isEmpty(cit_cellControl.getHbData())) {
                    ICommonControlWork viewGroup = (ICommonControlWork) emptyControl;
                    viewGroup.handleControlData(emptyData, commonControlDetails.getControlIDText(), false,"");
                }
                cit_cellControl.setControlAsObject(emptyControl);
                emptyControlDetails.getMapControl().put(cit_cellControl.getStrIdText(), cit_cellControl);
            }
            coreFragment.addControlWidget(emptyControlDetails.getMapControl());
            ArrayList<Object> EmptyData = new ArrayList<Object>();
            EmptyData.add(emptyData);
            for (int i = 0; i < emptyControlDetails.getListCITControls().size(); i++) {
                CITControl cit_cellControl = (CITControl) emptyControlDetails.getListCITControls().get(i);
                coreFragment.onLoad(cit_cellControl.getStrIdText(), cit_cellControl.getIntId(), EmptyData);
                coreFragment.initTableCellControl(cit_cellControl,EmptyData);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A positive type is the layout id taken from cit_cell_id, inflated as a cell; its root
        // must therefore be a SwipeLayout.
        if(viewType > 0) {
            View headerView;
            headerView = LayoutInflater.from(context).inflate(viewType, parent, false);
            float alpha = headerView.getAlpha();
            return new CellViewHolder(headerView);
        }else{
            switch (viewType){
                case VIEW_HEADER:
                    int hederViewId = context.getResources().getIdentifier(headerViewId,"layout", packageName);
                    View headerViewRef = LayoutInflater.from(context).inflate(hederViewId, parent, false);
                    return new HeaderViewHolder(headerViewRef);
                case VIEW_FOOTER:
                    // The footer name is lowercased before lookup, and the footer is inflated with
                    // no parent, so its root layout attributes are not turned into layout params
                    // here as they are for the other types.
                    int footerViewId_layoutId = context.getResources().getIdentifier(footerViewId.toLowerCase(),"layout", packageName);
                    View footerViewId_view = LayoutInflater.from(context).inflate(footerViewId_layoutId, null,false);
                    return new FooterViewHolder(footerViewId_view);
                case VIEW_CELL:
                    // Without a cell layout name no holder can be made, and null is returned.
                    if (cellViewName == null)
                        return null;

                    int cellViewId = context.getResources().getIdentifier(cellViewName,"layout", packageName);
                    View view = LayoutInflater.from(context).inflate(cellViewId, parent, false);
                    float alpha = view.getAlpha();
                    return new CellViewHolder(view);
                case VIEW_INTERACTIVE_PAGE:
                    // Load-more rows use fixed layout names from the app package, with the
                    // configured background colour.
                    int layoutId = context.getResources().getIdentifier("view_loadmore_interactive", "layout", packageName);
                    View loadMoreView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                    loadMoreView.setBackgroundColor(loadMoreBackgroundColor);
                    return new PageInteractiveViewHolder(loadMoreView);
                case VIEW_NONINTERACTIVE_PAGE:
                    int layout_Id = context.getResources().getIdentifier("view_loadmore_non_interactive", "layout", packageName);
                    View loadMore_View = LayoutInflater.from(context).inflate(layout_Id, parent, false);
                    loadMore_View.setBackgroundColor(loadMoreBackgroundColor);
                    return new PageNonInteractiveViewHolder(loadMore_View);
                case VIEW_SINGLE_EMPTY_CELL:
                    // Every empty row reuses the single emptyView instance.
                    return new EmptyViewHolder(emptyView);
                case VIEW_SECTION_CELL:
                    int sectionHeaderViewID;
                    // A configured section layout name wins over the default view_section_header;
                    // a background resource is applied only when sectionBgImage is neither 0 nor
                    // -1.
                    if(!CITActivity.isEmpty(sectionHeaderViewId)) {
                         sectionHeaderViewID = context.getResources().getIdentifier(sectionHeaderViewId, "layout", packageName);
                     }else{
                         sectionHeaderViewID = context.getResources().getIdentifier("view_section_header", "layout", packageName);
                     }

                    View sectionHeaderViewInflated = LayoutInflater.from(context).inflate(sectionHeaderViewID, parent, false);
                    if(sectionBgImage != -1 && sectionBgImage != 0){
                        sectionHeaderViewInflated.setBackgroundResource(sectionBgImage);
                    }
                    return new SectionViewHolder(sectionHeaderViewInflated);
                default:
                    // An unknown negative type gets no holder.
                    return null;
            }
        }
    }


    public void setCITCoreActivity(CITCoreActivity cit_core,CITCoreFragment cit_core_frag){
        this.context      = cit_core.getContextCIT();
        this.coreActivity = cit_core;
        this.coreFragment = cit_core_frag;
        CITControl obj;
        // If the list's own control has TABLE_SWIPE_DELETE events, they are stored as CLICK events
        // so the generated delete button runs them when tapped.
        obj = coreFragment.findControlByID(listView.getCommonHbControlDetails().getControlIDText());
        if(obj != null && obj.getMapControlEvents() != null) {
            AbstractMap<String, Object> mapEvents = obj.getMapControlEvents();
            if (mapEvents.containsKey(ConfigTags.CONTROL_EVENTS.TABLE_SWIPE_DELETE.name())) {
                LinkedHashMap<String, Object> evnts = (LinkedHashMap<String, Object>) obj.getMapControlEvents().get(ConfigTags.CONTROL_EVENTS.TABLE_SWIPE_DELETE.name());
                controlEvents = new LinkedHashMap<String, Object>();
                controlEvents.put(ConfigTags.CONTROL_EVENTS.CLICK.name(), evnts);
            }
        }
        // Refreshes the cell-will-load configuration before any getItemViewType call reads it.
        getCellWillLoadConfigurationFromListView();
        int layoutId = context.getResources().getIdentifier(cellViewName, "layout", packageName);
        // The cell layout is inflated once, with no parent, only so its controls can be read into
        // cellControlDetails; bound rows use views from onCreateViewHolder.
        View cellViewGroup = LayoutInflater.from(context).inflate(layoutId, null, false);
        GetControlsFromXML getControlsFromXML = new GetControlsFromXML(this.coreActivity, this.coreFragment);
        getControlsFromXML.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
        cellControlDetails = getControlsFromXML.getTableCellControls(cellViewName, cellViewGroup, this.coreFragment);
        // A delete button is added only when the event is configured, a title exists and the
        // cell's SwipeLayout names no right-swipe view of its own. It joins the control list and
        // map so that bind finds it by name.
        if(HiddenConditionUtils.isControlSwipeDeleteEventConfigured(listView.getCommonHbControlDetails().getControlIDText(), coreFragment)){
            if(!CITActivity.isEmpty(deleteConfirmationTitle) && CITActivity.isEmpty(((SwipeLayout)cellViewGroup).getRightSwipeViewId())){
                swipeDeleteConfigured = true;
                CITControl cit_btn_SwipeDelete = createSwipeDeleteControl(deleteConfirmationTitle,listView.getCommonHbControlDetails().getControlIDText());
                cellControlDetails.getListCITControls().add(cit_btn_SwipeDelete);
                cellControlDetails.getMapControl().put(cit_btn_SwipeDelete.getStrIdText(), cit_btn_SwipeDelete);
            }
        }
        // The default layout is stored under its id, like the layouts added later by
        // updateCellWillLoadControls.
        cellControlDetailsByLayout.put(layoutId, cellControlDetails);
        // Single selection is checked before multiple, so multipleSelectionViewId is ignored when
        // both are set. The selection control's hbData names the flag key kept in the row maps; a
        // missing control shows a configuration error dialog instead.
        if (singleSelectionViewId != null && !CITActivity.isEmpty(singleSelectionViewId)) {
            CITControl singleSelectionControl = (CITControl) cellControlDetails.getMapControl().get(singleSelectionViewId);
            if(singleSelectionControl == null){
                HiddenConditionUtils.showConfigurationErrorDialog(coreActivity.getContextCIT(), "Improper Configuration", "SingleSelectionView not found.Please check configuration for that.");
            }else {
                setSelectionKeyName(singleSelectionControl.getHbData());
            }
        }else if(multipleSelectionViewId != null && !CITActivity.isEmpty(multipleSelectionViewId)) {
            CITControl multiSelectionControl = (CITControl) cellControlDetails.getMapControl().get(multipleSelectionViewId);
            if(multiSelectionControl == null){
                HiddenConditionUtils.showConfigurationErrorDialog(coreActivity.getContextCIT(), "Improper Configuration", "MultiSelectionView not found.Please check configuration for that.");
            }else {
                setSelectionKeyName(multiSelectionControl.getHbData());
            }
        }

        // Section controls are parsed only when both a section layout and a section key are
        // configured; otherwise bind uses the plain TextView form.
        if (!CITActivity.isEmpty(sectionHeaderViewId) && !CITActivity.isEmpty(listView.getSectionKey())) {
            int sectionheaderlayoutId = context.getResources().getIdentifier(sectionHeaderViewId, "layout", packageName);
            View sectionRootView = LayoutInflater.from(context).inflate(sectionheaderlayoutId, null, false);
            GetControlsFromXML getControlsFromXMl = new GetControlsFromXML(this.coreActivity, this.coreFragment);
            getControlsFromXMl.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            sectionControlDetails = getControlsFromXMl.getTableCellControls(sectionHeaderViewId, sectionRootView, this.coreFragment);
        }

        // The header layout's data-source key is passed to the list view before the header
        // controls are parsed.
        if (!CITActivity.isEmpty(headerViewId)) {
            int controlId = context.getResources().getIdentifier(headerViewId, "layout", packageName);
            View headerViewGroup = LayoutInflater.from(context).inflate(controlId, null, false);
            String keyToDataSource = HiddenConditionUtils.getKeyToDataSource(headerViewGroup);
            listView.setHeaderViewKeyToDataSource(keyToDataSource);
            GetControlsFromXML getControlsFromXMl = new GetControlsFromXML(this.coreActivity, this.coreFragment);
            getControlsFromXMl.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            headerControlDetails = getControlsFromXMl.getTableCellControls(headerViewId, headerViewGroup, this.coreFragment);
        }
        if (!CITActivity.isEmpty(footerViewId)) {
            int controlId = context.getResources().getIdentifier(footerViewId, "layout", packageName);
            View footerViewGroup = LayoutInflater.from(context).inflate(controlId, null, false);
            String keyToDataSource = HiddenConditionUtils.getKeyToDataSource(footerViewGroup);
            listView.setFooterViewKeyToDataSource(keyToDataSource);
            GetControlsFromXML getControlsFromXMl = new GetControlsFromXML(this.coreActivity, this.coreFragment);
            getControlsFromXMl.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            footerControlDetails = getControlsFromXMl.getTableCellControls(footerViewId, footerViewGroup, this.coreFragment);
        }
        // A ViewGroup empty view has its child controls collected; any other view is treated as
        // one control, looked up by the list view's no-records id.
        if (emptyView != null) {
            GetControlsFromXML getControlsFromXMl = new GetControlsFromXML(this.coreActivity, this.coreFragment);
            getControlsFromXMl.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            if (emptyView instanceof ViewGroup) {
                emptyControlDetails = getControlsFromXMl.getViewChildControl((ViewGroup) emptyView, null);
            } else {
                emptyControlDetails = new ControlDetails(this.coreActivity, this.coreFragment);
                CITControl obj_c;
                obj_c = coreFragment.findControlByID(listView.getNoRecordsViewId());
                emptyControlDetails.updateControl(listView.getNoRecordsViewId(), obj_c);
                emptyControlDetails.updateListCITControls(obj_c);
            }
        }
    }

    /**
     * The list view is required at once, because the selection setters and setCITCoreActivity
     * write to it and read from it.
     */
    public CITExpandableListViewAdapter(CITExpandableListView myListView) {
        this.listView = myListView;
        defaultOpenChildCount = 0;
    }

    /**
     * Holds one cell row. Clicks and long clicks go to the surface view of the SwipeLayout root,
     * and only when the matching listener was set before the holder was created.
     */
    public class CellViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public View rootView;
        public SparseArray<View> viewCache;
        public int positionInSection;

        public CellViewHolder(View cellView) {
            super(cellView);
            rootView = cellView;
            final SwipeLayout swipeLayout =  (SwipeLayout) cellView;
            if (listItemClickListener != null) {
                swipeLayout.getSurfaceView().setOnClickListener(this);
            }
            if (OnItemLongClickListener != null) {
                swipeLayout.getSurfaceView().setOnLongClickListener(this);
            }
            // Every layout pass closes the cell again, so a freshly laid-out row never starts
            // swiped open.
            swipeLayout.addOnLayoutListener(new SwipeLayout.OnLayout() {
                @Override
                public void onLayout(SwipeLayout v) {
                    v.close(false, false);
                }
            });
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onClose(SwipeLayout layout) {
                    //when the SurfaceView totally cover the BottomView.
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    //you are swiping.
                }

                // Starting to open one cell closes any other open cell, keeping at most one open
                // at a time.
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    if (openSwipeLayout != null && openSwipeLayout != layout) {
                        openSwipeLayout.close();
                        openSwipeLayout = null;
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    if (openSwipeLayout != null && openSwipeLayout != layout) {
                        openSwipeLayout.close();
                        openSwipeLayout = null;
                    }
                    // Records this cell as the open one, so scrolling or opening another cell can
                    // close it.
                    openSwipeLayout = layout;
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                    //when user's hand released.
                }
            });

            // Under the same conditions as in setCITCoreActivity, each holder gets its own delete
            // button attached as the right drag edge and registered with the fragment.
            if(HiddenConditionUtils.isControlSwipeDeleteEventConfigured(listView.getCommonHbControlDetails().getControlIDText(), coreFragment)){
                if(!CITActivity.isEmpty(deleteConfirmationTitle) && CITActivity.isEmpty(swipeLayout.getRightSwipeViewId())){
                    swipeDeleteConfigured = true;
                    CITControl cit_btn_SwipeDelete = createSwipeDeleteControl(deleteConfirmationTitle,listView.getCommonHbControlDetails().getControlIDText());
                    HBButton hbButton = (HBButton) cit_btn_SwipeDelete.getControlAsObject();
                    coreFragment.updateControlWidget(cit_btn_SwipeDelete.getStrIdText(), cit_btn_SwipeDelete);
                    swipeLayout.addDrag(SwipeLayout.DragEdge.Right, hbButton);
                }
            }
        }

        /**
         * Each view is looked up once per holder and cached by id. Framework controls get the
         * activity and fragment wired on first lookup, and the position argument is not used.
         */
        public <T extends View> T get(int resId, int position) {
            if (viewCache == null) viewCache = new SparseArray<>();

            T result = (T) viewCache.get(resId);
            if (result == null) {
                result = (T) rootView.findViewById(resId);
                if(ICommonControlWork.class.isInstance(result)) {
                    ICommonControlWork controlWork = (ICommonControlWork) result;
                    controlWork.initCoreSetup(coreActivity, coreFragment);
                }
                viewCache.put(resId, result);
            }
            return result;
        }

        @Override
        public void onClick(View v) {
            // Forwards the tap with the holder's current adapter position, which tracks section
            // expansion.
            listItemClickListener.listItemClicked(v, getAdapterPosition());
        }
        public int getItem_pos_in_section() {
            return positionInSection;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no ordinary click follows it.
            OnItemLongClickListener.onItemLongClicked(v, getAdapterPosition());
            return true;
        }
        public void setItemPosInSection(int item_pos_in_section) {
            this.positionInSection = item_pos_in_section;
        }
    }

    /**
     * Header row holder; get caches views by id exactly as the cell holder does.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SparseArray<View> viewCache;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public <T extends View> T get(int resId) {
            if (viewCache == null) viewCache = new SparseArray<>();

            T result = (T) viewCache.get(resId);
            if (result == null) {
                result = (T) rootView.findViewById(resId);
                if(ICommonControlWork.class.isInstance(result)) {
                    ICommonControlWork controlWork = (ICommonControlWork) result;
                    controlWork.initCoreSetup(coreActivity, coreFragment);
                }
                viewCache.put(resId, result);
            }
            return result;
        }
    }

    /**
     * Footer row holder, with the same cached lookup.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SparseArray<View> viewCache;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public <T extends View> T get(int resId) {
            if (viewCache == null) viewCache = new SparseArray<>();

            T result = (T) viewCache.get(resId);
            if (result == null) {
                result = (T) rootView.findViewById(resId);
                if(ICommonControlWork.class.isInstance(result)) {
                    ICommonControlWork controlWork = (ICommonControlWork) result;
                    controlWork.initCoreSetup(coreActivity, coreFragment);
                }
                viewCache.put(resId, result);
            }
            return result;
        }
    }

    /**
     * Holder for empty rows, wrapping the shared emptyView.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SparseArray<View> viewCache;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public <T extends View> T get(int resId) {
            if (viewCache == null) viewCache = new SparseArray<>();

            T result = (T) viewCache.get(resId);
            if (result == null) {
                result = (T) rootView.findViewById(resId);
                if(ICommonControlWork.class.isInstance(result)) {
                    ICommonControlWork controlWork = (ICommonControlWork) result;
                    controlWork.initCoreSetup(coreActivity, coreFragment);
                }
                viewCache.put(resId, result);
            }
            return result;
        }
    }

    /**
     * Load-more row that waits for a tap before asking the list view for the next page.
     */
    public class PageInteractiveViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public PageInteractiveViewHolder(View loadMoreView) {
            super(loadMoreView);
            this.rootView = loadMoreView;
            loadMoreView.setClickable(true);
            loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listView.onLoadMore();
                }
            });
        }
    }

    /**
     * Needs no state, since binding this row already triggers loading.
     */
    public class PageNonInteractiveViewHolder extends RecyclerView.ViewHolder {

        public PageNonInteractiveViewHolder(View loadMoreView) {
            super(loadMoreView);
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public View interactionButton;
        public SparseArray<View> viewCache;
        public SectionViewHolder(final View itemView) {
            super(itemView);
            // The expand mode is captured into the adapter field each time a section holder is
            // created.
            multipleExpandable = listView.getAttrIsMultipleExpandable();
            if (interactionButtonId != null) {
                interactionButton = itemView.findViewById(CITResourceUtils.getIdFromName(context, interactionButtonId));
            }
            this.rootView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewItem) {
                    // When an interaction button is configured, tapping the row itself does
                    // nothing and only the button toggles the section.
                    if (interactionButtonId == null) {
                        clickBehaviour();
                    }
                }
            });
            if (interactionButtonId != null) {
                interactionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewItem) {
                        if(viewItem instanceof HBCheckBox){
                            HBCheckBox checkbox = ((HBCheckBox) viewItem);
                            checkbox.setChecked(checkbox.isChecked());
                        }
                        clickBehaviour();
                    }
                });
            }
        }

        /**
         * The section map must hold isExpand, child/count and section/first/item; the current
         * adapter position is used because earlier sections may have changed size.
         */
        public void clickBehaviour(){
            int pos=getAdapterPosition();
            HashMap<String, Object> sectionItemData = (HashMap<String, Object>)data.get(pos);
            boolean isExpand=CommonUtils.getBooleanValue(sectionItemData.get("isExpand").toString());
            int childcount=(int)sectionItemData.get("child/count");
            int firstItemAtSection=(int)sectionItemData.get("section/first/item");
            if(isExpand){
                // Collapse Child of Single Section at a Time
                sectionItemData.put("isExpand",false);
                collapseChild(pos,childcount);
            } else{
                // Expand Child of Single Section at a Time
                sectionItemData.put("isExpand",true);
                if(multipleExpandable){
                    expandChild(pos,childcount, firstItemAtSection);
                }else{
                    expandChildwithCollapePrevious(pos,childcount, firstItemAtSection);
                }

            }
        }
        /**
         * Children are removed from the last one back to pos+1 so that earlier removals do not
         * shift the indices still to be removed; for example, pos 2 with 3 children removes 5, 4
         * and then 3, then reports the range 3..5. The single-expand record is cleared.
         */
        public void collapseChild(int pos, int childcount){
            int child_pos=pos+childcount;
            for(int i=child_pos;i>pos;i--){
                data.remove(i);
                defaultOpenChildCount = 0;
                defaultOpenIndex = -1;
            }
            notifyItemRangeRemoved(pos+1,childcount);
            notifyItemChanged(pos);
        }
        /**
         * Same removal as collapseChild, used for the other section in single-expand mode; it also
         * marks that section closed in its own map.
         */
        public void collapsePreviousChild(int pos, int childcount){
            int child_pos=pos+childcount;
            for(int i=child_pos;i>pos;i--){
                data.remove(i);
            }
            HashMap<String, Object> sectionItemData = (HashMap<String, Object>)data.get(pos);
            sectionItemData.put("isExpand",false);
            notifyItemRangeRemoved(pos+1,childcount);
            notifyItemChanged(pos);
        }
        /**
         * Copies the section's slice of mainData right after the head; for example, pos 2, first
         * item 10 and count 3 place mainData 10..12 at data 3..5.
         */
        public void expandChild(int pos, int childcount, int firstItemAtSection){
            for(int i=0;i<childcount;i++){
                data.add(pos+i+1,mainData.get(firstItemAtSection+i));
            }
            notifyItemRangeInserted(pos+1,childcount);

        }

        /**
         * Closes the recorded open section first. A clicked section lying after it moves up by the
         * old child count; for example, with section 1 open showing 4 rows, tapping section 8
         * removes rows 2..5, so the section sits at 4 and its children go in at 5.
         */
        public void  expandChildwithCollapePrevious(int pos, int childcount, int firstItemAtSection){
            if(defaultOpenIndex!=-1 && (boolean)((HashMap<String, Object>)(data.get(defaultOpenIndex))).get("isExpand")){
                collapsePreviousChild(defaultOpenIndex,defaultOpenChildCount);
            }
            int child_pos1=defaultOpenIndex+defaultOpenChildCount;
            if(pos>child_pos1){
                for(int i=0;i<childcount;i++){
                    data.add((pos-defaultOpenChildCount+i+1),mainData.get(firstItemAtSection+i));
                }
                defaultOpenIndex = pos-defaultOpenChildCount;
                notifyItemRangeInserted(pos-defaultOpenChildCount+1,childcount);
            } else{
                for(int i=0;i<childcount;i++){
                    data.add(pos+i+1,mainData.get(firstItemAtSection+i));
                }
                defaultOpenIndex = pos;
                notifyItemRangeInserted(pos+1,childcount);
            }
            // Records the new open section's child count for the next collapse.
            defaultOpenChildCount=childcount;
        }

        /**
         * Beyond the cached lookup, the control matching the interaction button id gets isExpand
         * as its data key, the flag that clickBehaviour toggles.
         */
        public <T extends View> T get(int resId) {
            if (viewCache == null) viewCache = new SparseArray<>();

            T result = (T) viewCache.get(resId);
            if (result == null) {
                result = (T) rootView.findViewById(resId);
                if (ICommonControlWork.class.isInstance(result)) {
                    ICommonControlWork controlWork = (ICommonControlWork) result;
                    controlWork.initCoreSetup(coreActivity, coreFragment);
                    if (interactionButtonId != null && controlWork.getCommonHbControlDetails().getControlIDText().equalsIgnoreCase(interactionButtonId)) {
                        controlWork.getCommonHbControlDetails().setHbData("isExpand");
                    }
                }
                viewCache.put(resId, result);
            }
            return result;
        }

    }
    public void setCellViewName(String viewName) {
        this.cellViewName = viewName;
    }

    public void setCommonControlDetails(HBControlCommonDetails commonControlDetails) {
        this.commonControlDetails = commonControlDetails;
    }

    public void setData(List array_data) {
        // The list is kept by reference, so expand and collapse change the caller's list too.
        this.data = array_data;
        // Selected values are reset on every data change and, when a session key is configured,
        // reloaded from it; this needs coreFragment, so setCITCoreActivity must come first.
        // Splitting trims spaces around commas, so "a, b ,c" gives a, b and c, and the LinkedList
        // wrapper lets multiSelection remove entries later.
        if(selectedValues == null){
            selectedValues = new ArrayList<>();
        }else{
            selectedValues.clear();
        }
        if(multipleSelectionKey != null && (listView.getMultipleSelectionSessionKey() != null && !listView.getMultipleSelectionSessionKey().isEmpty())){
            selectedSessionValue = coreFragment.getParametersHandler().getSessionValue(listView.getMultipleSelectionSessionKey(), "0");
            if(!CITActivity.isEmpty(selectedSessionValue)){
                selectedValues = new LinkedList<>(Arrays.asList(selectedSessionValue.split("\\s*,\\s*")));
            }
        }
    }

    /**
     * Records a section that is already open, so single-expand mode collapses it when another
     * section opens.
     */
    public void setDefaultOpenIndex(int pos, int childcount){
        defaultOpenIndex = pos;
        defaultOpenChildCount = childcount;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setFooterView(String footerViewId) {
        this.footerViewId = footerViewId;
    }

    public void setFooterViewData(Object viewFooterData) {
        this.footerViewData = viewFooterData;
    }

    public void setHbDeleteConfirmationTitle(String hbDeleteConfirmationTitle) {
        // An empty title falls back to "Delete".
        this.deleteConfirmationTitle = hbDeleteConfirmationTitle;
        if(CITActivity.isEmpty(hbDeleteConfirmationTitle)){
            this.deleteConfirmationTitle = "Delete";
        }
    }

    public void setHbSwipeDeleteEnableKey(String hbSwipeDeleteEnableKey) {
        this.swipeDeleteEnableKey = hbSwipeDeleteEnableKey;
    }
    /**
     * Handling the events for single selection in the list view
     *
     * @param id              Id of the control which is responsible for single selection
     * @param holder          View Holder
     * @param position        row position
     * @param dataSet         Complete Data set of the list view
     * @param selectedControl LinkedHashMap which store the current selected control
     * @param multipleKeyHbData        Key Value for the Data set object
     * @param listView        List view which is used for selection
     */
    public void singleSelection(final String id, RecyclerView.ViewHolder holder,
                                   final int position, final List dataSet, Map<String, Boolean>
                                           selectedControl, final String multipleKeyHbData, final RecyclerView listView, final CITControl cell, final ArrayList<Object> _data) {
        // Clicking clears the selection map before adding the one new key, so at most one key is
        // saved. notifyDataSetChanged then rebinds every row, and the selectedPosition rules
        // uncheck the others.
        if (!CITActivity.isEmpty(id)) {

            int controlId = context.getResources().getIdentifier(id, "id", packageName);
            final View v = ((CellViewHolder) holder).get(controlId, position);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewItem) {

                    View child = listView.findContainingItemView(viewItem);
                    selectedPosition = listView.getChildAdapterPosition(child);
                    selectedControl.clear();
                    if (viewItem instanceof HBCheckBox) {
                        HBCheckBox checkbox = ((HBCheckBox) viewItem);
                        CITExpandableListViewAdapter.this.listView.setSelectionViewKeyNameToData(selectionKeyName);
                        updateSelectionData(checkbox.isChecked(),selectedPosition);

                        if (!CITActivity.isEmpty(multipleKeyHbData)){
                            selectedControl.put(String.valueOf(((LinkedHashMap) dataSet.get(selectedPosition)).get(multipleKeyHbData)),true);
                        } else{
                            selectedControl.put(String.valueOf(selectedPosition),true);
                        }
                    } else if (viewItem instanceof HBToggleButton) {
                        HBToggleButton toggleButton = ((HBToggleButton) viewItem);
                        // For toggle buttons the row flag is written only when a selection key
                        // name exists.
                        if(!CITActivity.isEmpty(selectionKeyName)) {
                            updateSelectionData(toggleButton.isChecked(), selectedPosition);
                        }
                        if (!CITActivity.isEmpty(multipleKeyHbData)){
                            selectedControl.put(String.valueOf(((LinkedHashMap) dataSet.get(selectedPosition)).get(multipleKeyHbData)),true);
                        } else{
                            selectedControl.put(String.valueOf(selectedPosition),true);
                        }
                    }
                    CITExpandableListViewAdapter.this.listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(selectedControl));
                    notifyDataSetChanged();
                    if(cell!= null){
                        coreFragment.onClickEvent(cell,viewItem.getId(),viewItem,_data);
                    }
                }
            });
        }
    }

    public final void setSelectionKeyName(String hbData) {

        // An empty hbData falls back to is_muliple_selected_key, and the chosen name is also
        // passed to the list view.
        if (hbData != null && !CITActivity.isEmpty(hbData)) {
            this.selectionKeyName = hbData;
        } else {
            this.selectionKeyName = "is_muliple_selected_key";
        }
        listView.setSelectionViewKeyNameToData(selectionKeyName);
    }

    public void setSingleSelectionViewId(String hbSingleSelectionViewId) {
        // A non-null id replaces the list view's selection map with an empty one, dropping any
        // earlier selection.
        this.singleSelectionViewId = hbSingleSelectionViewId;
        if (hbSingleSelectionViewId != null) {
            listView.mSelection = new LinkedHashMap<String, Boolean>();
        }
    }

    public void setMultipleSelectionViewId(String hbMultiSelectionViewId) {
        this.multipleSelectionViewId = hbMultiSelectionViewId;
        if (hbMultiSelectionViewId != null) {
            listView.mSelection = new LinkedHashMap<String, Boolean>();
        }
    }

    public void setMultipleSelectionKey(final String multiSelectionKey) {
        this.multipleSelectionKey = multiSelectionKey;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

            }
        });
        // Any scroll closes the cell left swiped open.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (openSwipeLayout != null){
                    openSwipeLayout.close(300);
                    openSwipeLayout = null;
                }
            }
        });
        // Fade animations with add and remove durations of 5 ms make section expand and collapse
        // close to instant.
        recyclerView.setItemAnimator((new FadeInAnimator()));
        recyclerView.getItemAnimator().setAddDuration(5);
        recyclerView.getItemAnimator().setRemoveDuration(5);

    }

    public void setSectionHeaderViewID(String sectionHeaderViewId) {
        this.sectionHeaderViewId = sectionHeaderViewId;
    }

    public void setHeaderViewId(String headerViewId) {
        this.headerViewId = headerViewId;
    }

    public void setHeaderViewData(Object headerData){
        this.headerViewData = headerData;
    }

    public void setInteractionButtonID(String id) {
        this.interactionButtonId = id;
    }

    public void setInteractionNeedForPageLoad(boolean b) {
        this.interactionNeedForPageLoad = b;
    }

    public void setLastSectionPosition(int lastSectionPosition) {
        this.lastSectionPosition = lastSectionPosition;
    }

    public void setListItemClickListener(IListItemClickListener itemClickListener) {
        this.listItemClickListener = itemClickListener;
    }

    public void setLoadMoreBackgroundColor(int loadMoreBackgroundColor) {
        this.loadMoreBackgroundColor = loadMoreBackgroundColor;
        // A new colour rebinds every row so load-more rows already on screen pick it up.
        notifyDataSetChanged();
    }

    public void setMainData(List mainArrayList) {
        this.mainData = mainArrayList;
    }

    public void setAnimationDuration(long animationDuration) {
    }

    public void setAnimationRequired(boolean animationRequired) {
    }

    /**
     * Keeps the list view's own map rather than a copy, so later changes to it reach
     * getItemViewType.
     */
    public LinkedHashMap<String, Object> getCellWillLoadConfigurationFromListView() {
        cellWillLoadConfiguration = listView.getCellWillLoadConfiguration();
        return cellWillLoadConfiguration;
    }

    /**
     * Parses each extra layout named in the list view's cell id map, once per layout id, and
     * registers its controls. Call it before rows using those layouts are bound, since
     * getItemViewType looks their control sets up here. An exception is logged and skips the
     * remaining layouts.
     */
    public void updateCellWillLoadControls(){
        try{
            if(!cellWillLoadConfiguration.isEmpty()){
                LinkedHashMap<String,Integer> mCellId = listView.getMapCellId();
                Iterator<String> items = mCellId.keySet().iterator();
                ControlDetails clControlDetails;
                while (items.hasNext()) {
                    String viewname = items.next();
                    int cId = mCellId.get(viewname);
                    if(!cellControlDetailsByLayout.containsKey(cId)) {//This will check that cControl is for particular viewName
                        GetControlsFromXML xmlReader = new GetControlsFromXML(this.coreActivity, this.coreFragment);
                        xmlReader.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
                        clControlDetails = xmlReader.getTableCellControls(viewname, LayoutInflater.from(coreActivity.getContextCIT()).inflate(cId, null), this.coreFragment);
                        cellControlDetailsByLayout.put(cId, clControlDetails);
                        if (coreFragment != null && clControlDetails != null) {
                            coreFragment.addControlWidget(clControlDetails.getMapControl());
                        }
                    }
                }
            }
        }catch (Exception e){
            LOGHB.e("CITExpandableListViewAdapter",e.getMessage());
        }
    }

    public void setSectionBgImage(int sectionBgImage) {
        this.sectionBgImage = sectionBgImage;
    }

    /**
     * Returns the live list that the adapter indexes, including rows inserted by expanded
     * sections.
     */
    public List getData() {
        return data;
    }

    public Object getHeaderViewData(){
        return headerViewData;
    }

}
