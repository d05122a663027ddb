/*
 * Turns a list of mixed entries into RecyclerView rows. Plain String markers stand for header,
 * footer, load-more and empty rows, and LinkedHashMap entries are cells or section headings.
 * getItemViewType maps each entry to a negative type code or to a cell layout resource ID,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder attaches that layout's
 * controls to the fragment, feeds them the row map, applies theme colours and wires single or
 * multiple selection. Selection state is kept together in the row maps under selectionKeyName, in
 * the grid view's mSelection map and in a session string that loadSelectedValues reads back.
 * setCITCoreActivity must run after the layout names and package name are set and before any bind.
 */
package com.teldavo.widgets.citgridview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.controls.GetControlsFromXML;
import com.teldavo.controls.picker.multiselection.CITMultiSelectionPicker;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.widgets.citgridview.pager.RecyclerViewPager;
import com.teldavo.widgets.citlistview.IListItemClickListener;
import com.teldavo.widgets.citlistview.stickyheader.GridSLM;
import com.teldavo.widgets.citlistview.stickyheader.LinearSLM;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITGridView;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.ControlDetails;
import com.renmetra.lib.uicontrols.HBCheckBox;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.HBCustomPickerView;
import com.renmetra.lib.uicontrols.HBToggleButton;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.utils.common.CommonUtils;

import app.text.TextHelper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Configuration lives in public fields set by the owning grid view through the setters below. Most
 * of these fields are read only at bind time, so changes take effect on the next bind rather than
 * immediately.
 */
public class CITGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Only holders created while this is non-null get a row click listener, so setting it later
     * does not reach holders that already exist.
     */
    public IListItemClickListener listItemClickListener;
    public Context context;
    public String cellLayoutName;
    /**
     * Raw entries: String markers ("header_type", "footer_type", "page_tye", "empty_type") or
     * LinkedHashMap rows carrying keys such as "item/type", "cit_cell_id", "position/of/item",
     * "position/of/item/data" and "position/of/section".
     */
    public List items;
    public RecyclerView recyclerView;
    public CITGridView gridView;
    /**
     * A single view instance that onCreateViewHolder wraps for the empty-type row instead of
     * inflating a layout.
     */
    public View emptyView = null;
    /**
     * Toggled by a long press when delete-all is enabled; every bound cell then shows or hides its
     * delete button together on the next redraw.
     */
    public boolean deleteAllMode = false;
    public CITCoreActivity activity;
    public CITCoreFragment fragment;
    public String headerViewId, footerViewId;						// Cell layout headers and footers
    public Object headerViewData, footerViewData;					// Cell layout headers and footers data
    public int loadMoreBackgroundColor;						// Background color of View of Load More
    public boolean interactionNeededForPageLoad;				// Whether interaction needed for loading more or not
    /**
     * Drawable resource for each cell's delete button; -1 selects the text fallback in
     * addDeleteButton.
     */
    public int deleteButtonImage;
    /**
     * Control set for the layout of the row being typed or bound. getItemViewType reassigns it for
     * each position, so it always reflects the last position looked up.
     */
    public ControlDetails cellControlDetails;
    public HBControlCommonDetails commonControlDetails;
    /**
     * Parsed control sets keyed by layout resource ID. setCITCoreActivity fills the entry for the
     * default cell layout, and updateCellWillLoadControls fills the entries for alternative
     * layouts.
     */
    public LinkedHashMap<Integer, ControlDetails> cellControlsById = new LinkedHashMap<Integer, ControlDetails>();
    public String packageName;
    /**
     * Alpha of the most recently inflated cell layout, used as the end value of the fade animation
     * so a cell never fades past its layout's own opacity.
     */
    public float fadeAlpha = 1.0F;
    public String multipleSelectionViewId;
    public String singleSelectionViewId;
    /**
     * Adapter position whose flag the single-selection click clears and redraws; -1 means none. It
     * is seeded from singleSelectedPosition on the first click after a reset.
     */
    public int previousSelectedPosition = -1;
    /**
     * Adapter position of the current single selection; -1 makes the next bind adopt a selection
     * from the session value.
     */
    public int singleSelectedPosition = -1;
    public int noOfColumns;
    /**
     * Values split from the multiple-selection session string; at bind time each row's
     * multipleSelectionKey value is looked up in this list.
     */
    public AbstractList selectedValues;
    public ControlDetails headerControlDetails, footerControlDetails;
    public boolean headerThemeEnabled = false;
    public boolean footerThemeEnabled = false;

    public String normalTextColor, highlightedTextColor, selectedTextColor;
    public String backgroundColor, selectedBackgroundColor, borderColor;
    public boolean cellThemeEnabled = false;                                 // Cell layout is theme or Not
    public boolean sectionThemeEnabled = false;                            // Section layout is theme or Not
    public int sectionBgImage;
    /**
     * Position that getSectionFirstPosition returns for String marker rows other than the header.
     */
    public int lastSectionPosition = 0;
    public String sectionHeaderViewId;
    public ControlDetails sectionControlDetails;
    public String multipleSelectionKey;
    public long animationDuration;
    public CITGridView.AnimationType animationType;
    public boolean animationRequired;
    /**
     * Sign of the last vertical scroll delta (1, -1 or 0). It flips or cancels the fan rotation.
     */
    public float scrollSign = 1.0F;
    /**
     * True after any scroll callback and false after a full data-set change, so a
     * notifyDataSetChanged rebind does not animate cells.
     */
    public boolean scrolling = true;
    /**
     * Key under which each row map stores "1" for selected and "0" for not selected.
     */
    public String selectionKeyName;
    /**
     * Raw session string from the last loadSelectedValues call that found a session key.
     */
    public String sessionValue;

    /**
     * Keeps only the grid view reference; context, fragment and layouts arrive later through
     * setCITCoreActivity and the setters.
     */
    public CITGridViewAdapter(CITGridView gridView)
    {
        this.gridView = gridView;
        new LinkedHashMap<String, Boolean>();
    }

    /**
     * Stores the flag both in the displayed row and in its source entry in the list collection
     * data, located through "position/of/item/data", so later binds and the source data agree.
     */
    public static void setDeleteButtonVisible(CITGridViewAdapter adapter, boolean isVisible, int position)
    {
        // position is a displayed position and must hold a map row. Its "position/of/item/data"
        // value gives the index into the grid view's source collection. For example, row 4 with
        // value 9 updates items[4] and source entry 9.
        LinkedHashMap<String, Object> rowItem = (LinkedHashMap<String, Object>) adapter.items.get(position);
        LinkedHashMap<String, Object> orginalItem = (LinkedHashMap<String, Object>) adapter.gridView.getListCollectionData().get((Integer) rowItem.get("position/of/item/data"));
        orginalItem.put("deleteButtonPosition", isVisible);
        rowItem.put("deleteButtonPosition", isVisible);
    }

    /**
     * Writes "1" or "0" under selectionKeyName into the displayed row at previousSelectedPosition
     * only; the source collection is left unchanged. With previousSelectedPosition 3, ten items
     * and false, items[3] gets "0". The write is skipped when the key is empty or the position is
     * out of range, and a cast failure on a String marker is logged and swallowed.
     */
    public static void resetLastSelectedValue(CITGridViewAdapter adapter, boolean isCheckedValue)
    {
        try
        {
            if (!TextUtils.isEmpty(adapter.selectionKeyName) && adapter.previousSelectedPosition > -1 && adapter.previousSelectedPosition < adapter.items.size())
            {
                ((LinkedHashMap<String, Object>) adapter.items.get(adapter.previousSelectedPosition)).put(adapter.selectionKeyName, isCheckedValue ? "1" : "0");
            }
        }
        catch (Exception e)
        {
            LOGHB.d("resetLastSelectedValue", e.getMessage());
        }
    }

    /**
     * Each case moves the view from an offset state back to identity (rotation and translation 0,
     * scale 1, alpha fadeAlpha) over the given duration, starting at once. animateToRight chooses
     * the side the cell enters from, and animateToBack affects only the flip. Types outside the
     * switch return without animating.
     */
    public void animateView(View toAnimate, long animationDuration, CITGridView.AnimationType animationType, boolean animateToBack, boolean animateToRight)
    {
        switch (animationType)
        {
            case ANIMATION_TYPE_CURL:
                // Curl enters from the right with rotationY -90 when animateToRight is set,
                // otherwise from the left with 90. For a 200 px wide view it starts at
                // translationX 200 or -200.
                int curlRotationFactor = animateToRight ? -90 : 90;
                int valueCurl = animateToRight ? toAnimate.getWidth() : -toAnimate.getWidth();
                ObjectAnimator rotation = ObjectAnimator.ofFloat(toAnimate, "rotationY", curlRotationFactor, 0f);
                ObjectAnimator translation = ObjectAnimator.ofFloat(toAnimate, "translationX", valueCurl, 0f);
                rotation.setDuration(animationDuration);
                rotation.setInterpolator(new DecelerateInterpolator());
                translation.setDuration(animationDuration);
                translation.setInterpolator(new DecelerateInterpolator());
                AnimatorSet animatorSetCurl = new AnimatorSet();
                animatorSetCurl.playTogether(rotation, translation);
                animatorSetCurl.start();
                break;
            case ANIMATION_TYPE_FAN:
                // Fan pivots on the bottom-right corner when entering from the right, otherwise on
                // the top-left. These pivot settings stay on the view after the animation ends.
                int fanPivotZero = animateToRight ? toAnimate.getWidth() : 0;
                int fanPivotaZero = animateToRight ? toAnimate.getHeight() : 0;
                int fanRotationFactor = animateToRight ? -90 : 90;
                int valueFan = animateToRight ? toAnimate.getWidth() : -toAnimate.getWidth();

                toAnimate.setPivotX(fanPivotZero);
                toAnimate.setPivotY(fanPivotaZero);
                // The starting angle is scaled by scrollSign. With animateToRight and an upward
                // scroll (-1), the start is -1 × -90 = 90. After a scroll with dy 0 the start is
                // 0, so only the slide remains.
                ObjectAnimator rot = ObjectAnimator.ofFloat(toAnimate, "rotation", (int) (scrollSign * fanRotationFactor), 0f);
                ObjectAnimator trans = ObjectAnimator.ofFloat(toAnimate, "translationX", valueFan, 0f);
                rot.setDuration(animationDuration);
                rot.setInterpolator(new DecelerateInterpolator());
                trans.setDuration(animationDuration);
                trans.setInterpolator(new DecelerateInterpolator());
                AnimatorSet animatorSetFan = new AnimatorSet();
                animatorSetFan.playTogether(rot, trans);
                animatorSetFan.start();
                break;
            case ANIMATION_TYPE_FADE:
                // Ends at fadeAlpha rather than 1, so a layout declared semi-transparent keeps
                // that alpha after fading in.
                ObjectAnimator opacity = ObjectAnimator.ofFloat(toAnimate, "alpha", 0f, fadeAlpha);
                opacity.setDuration(animationDuration);
                opacity.start();
                break;
            case ANIMATION_TYPE_FLIP:
                // Flip swings about the horizontal centre line, starting at -90 when animating to
                // back and 90 otherwise.
                int flipRotationFactor = animateToBack ? -90 : 90;
                toAnimate.setPivotY(toAnimate.getHeight() / 2);
                toAnimate.setPivotX(toAnimate.getWidth() / 2);
                ObjectAnimator rotateY = ObjectAnimator.ofFloat(toAnimate, "rotationX", flipRotationFactor, 0f);
                rotateY.setDuration(animationDuration);
                rotateY.setInterpolator(new DecelerateInterpolator());
                rotateY.start();
                break;
            case ANIMATION_TYPE_HELIX:
                // Helix makes a half turn about the vertical centre line, starting at -180 when
                // entering from the right.
                int helixRotationFactor = animateToRight ? -180 : 180;
                toAnimate.setPivotY(toAnimate.getHeight() / 2);
                toAnimate.setPivotX(toAnimate.getWidth() / 2);
                ObjectAnimator rotate1 = ObjectAnimator.ofFloat(toAnimate, "rotationY", helixRotationFactor, 0f);
                rotate1.setDuration(animationDuration);
                rotate1.setInterpolator(new DecelerateInterpolator());
                rotate1.start();
                break;
            case ANIMATION_TYPE_TILT:
                // Tilt grows both axes from zero around the view's current pivot, which an earlier
                // fan, flip or helix on this recycled view may have moved.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(toAnimate, "scaleX", 0f, 1f);
                scaleX.setDuration(animationDuration);
                scaleX.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(toAnimate, "scaleY", 0f, 1f);
                scaleY.setDuration(animationDuration);
                scaleY.setInterpolator(new DecelerateInterpolator());
                AnimatorSet animatorSetTilt = new AnimatorSet();
                animatorSetTilt.playTogether(scaleX, scaleY);
                animatorSetTilt.start();
                break;
            case ANIMATION_TYPE_WAVE:
                // Wave only slides horizontally, starting one full view width away on the entry
                // side.
                int valueFactor = animateToRight ? toAnimate.getWidth() : -toAnimate.getWidth();
                ObjectAnimator transZ = ObjectAnimator.ofFloat(toAnimate, "translationX", valueFactor, 0f);
                transZ.setDuration(animationDuration);
                transZ.setInterpolator(new DecelerateInterpolator());
                transZ.start();
                break;
            default:
                return;
        }
    }

    /**
     * Resets selectedValues to empty, then, when both multipleSelectionKey and the grid view's
     * session key are set, rebuilds it from the session string. This reads through fragment, so
     * setData must not run before setCITCoreActivity in that configuration.
     */
    private void loadSelectedValues()
    {
        if (selectedValues == null)
        {
            selectedValues = new ArrayList<String>();
        } else
        {
            selectedValues.clear();
        }

        if (multipleSelectionKey != null && gridView.getMultipleSelectionSessionKey() != null && !gridView.getMultipleSelectionSessionKey().isEmpty())
        {

            // if SessionValue is relatedto Multiselection then get the session value
            sessionValue = fragment.getParametersHandler().getSessionValue(gridView.getMultipleSelectionSessionKey(), "0");
            if (!CITActivity.isEmpty(sessionValue))
            {
                // Splits on commas and trims the spaces around them: "12, 7 ,3" becomes [12, 7,
                // 3]. The list is replaced, so a reference captured during an earlier bind keeps
                // the old contents.
                selectedValues = new LinkedList<String>(Arrays.asList(sessionValue.split("\\s*,\\s*")));
            }
        }
    }

    /**
     * Null or empty input falls back to "is_muliple_selected_key". The chosen key is passed to the
     * grid view so its data uses the same key as this adapter.
     */
    private void setSelectionViewKeyName(String selectionViewKeyName)
    {
        if (selectionViewKeyName != null && !CITActivity.isEmpty(selectionViewKeyName))
        {
            selectionKeyName = selectionViewKeyName;
        } else
        {
            selectionKeyName = "is_muliple_selected_key";
        }
        this.gridView.setSelectionViewKeyNameToData(selectionKeyName);
    }

    /**
     * True only when entry 0 is the "header_type" marker. items must be non-empty because entry 0
     * is read unconditionally.
     */
    private boolean hasHeader()
    {
        return items.get(0) instanceof String && TextHelper.equalsIgnoreCaseAt(items, 0, "header_type");
    }

    /**
     * Only HBCheckBox and HBToggleButton are changed; any other view, including null, is left
     * alone.
     */
    private void setViewChecked(View view, boolean isChecked)
    {
        if (view instanceof HBCheckBox)
        {
            ((HBCheckBox) view).setChecked(isChecked);
        } else if (view instanceof HBToggleButton)
        {
            ((HBToggleButton) view).setChecked(isChecked);
        }
    }

    /**
     * Writes "1" or "0" to the displayed row and to its entry in the grid view's collection data,
     * so a rebind or later read agrees. A position of -1 changes nothing.
     */
    private void updateItemSelection(boolean isChecked, int position)
    {
        if (position != -1)
        {
            LinkedHashMap<String, Object> rowItem = (LinkedHashMap<String, Object>) items.get(position);
            int postionOfList;
            // In sectioned mode, displayed rows include headings, so the source index comes from
            // "position/of/item/data"; otherwise it comes from "position/of/item".
            if (gridView.isSectionHeader() && !CITActivity.isEmpty(gridView.getSectionKey()))
            {
                postionOfList = (Integer) rowItem.get("position/of/item/data");
            } else
            {
                postionOfList = (Integer) rowItem.get("position/of/item");
            }
            // A source index of -1 means the row has no source entry, so only the displayed row is
            // updated below.
            if (postionOfList != -1)
            {
                // The unfiltered original list is updated only when there is no sectioned display
                // and the index is in range. For example, row 4 with "position/of/item" 9,
                // checked, sets "1" in items[4], collection entry 9 and original entry 9.
                if (gridView.getOriginalDataList() != null && gridView.getOriginalDataList().size() > 0 && !gridView.isSectionHeader() && CITActivity.isEmpty(gridView.getSectionKey()) && postionOfList < gridView.getOriginalDataList().size())
                    ((LinkedHashMap<String, Object>) gridView.getOriginalDataList().get(postionOfList)).put(selectionKeyName, isChecked ? "1" : "0");
                LinkedHashMap<String, Object> orginalItem = (LinkedHashMap<String, Object>) gridView.getListCollectionData().get(postionOfList);
                orginalItem.put(selectionKeyName, isChecked ? "1" : "0");
            }
            rowItem.put(selectionKeyName, isChecked ? "1" : "0");
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    /**
     * Wraps the entry in a one-element list, the shape the fragment callbacks take. Null or empty
     * data gives an empty list, and position is not range-checked otherwise.
     */
    public ArrayList<Object> getItemData(final int position)
    {
        ArrayList<Object> cellData = new ArrayList<Object>();
        if (items != null && items.size() > 0)
            cellData.add(items.get(position));
        return cellData;
    }

    @Override
    public int getItemViewType(final int position)
    {
        if (position > -1)
        {

            // A String matching none of the markers falls through to the map lookups below, which
            // expect a LinkedHashMap.
            if (items.get(position) instanceof String)
            {
                if (TextHelper.equalsIgnoreCaseAt(items, position, "header_type"))
                {
                    return -9002;
                }
                if (TextHelper.equalsIgnoreCaseAt(items, position, "footer_type"))
                {
                    return -9003;
                }
                // The same "page_tye" marker yields the click-to-load row (-9004) or the
                // load-on-bind row (-9005), depending on interactionNeededForPageLoad.
                if (TextHelper.equalsIgnoreCaseAt(items, position, "page_tye") && interactionNeededForPageLoad)
                {

                    return -9004;

                } else if (TextHelper.equalsIgnoreCaseAt(items, position, "page_tye") && !interactionNeededForPageLoad)
                {

                    return -9005;

                }
                if (TextHelper.equalsIgnoreCaseAt(items, position, "empty_type"))
                {
                    return -9006;
                }
            }

            // Every map row must carry "item/type", because it is read and compared without a null
            // check.
            if (((String) ((LinkedHashMap) items.get(position)).get("item/type")).equalsIgnoreCase("empty_type"))
            {
                return -9006;
            }

            if (((String) ((LinkedHashMap) items.get(position)).get("item/type")).equalsIgnoreCase("section/item"))
            {
                return -9007;
            }
            // "cit_cell_id" holds a layout resource ID. When it is nonzero, this lookup also
            // switches cellControlDetails to that layout's controls and merges their hierarchy
            // into the screen, and onBindViewHolder reads cellControlDetails afterwards. A zero ID
            // returns -9001 and switches cellControlDetails back to the default layout's controls.
            int cellId = (Integer) ((LinkedHashMap) items.get(position)).get("cit_cell_id");

            if (cellId != 0)
            {
                cellControlDetails = cellControlsById.get(cellId);
                fragment.getScreenControlDetails().getAllControlHierarchy().putAll(cellControlDetails.getAllControlHierarchy());
                return cellId;
            }
            // Default cells restore the control set parsed for cellLayoutName, so an alternative
            // cell typed just before does not leak its controls into this bind.
            cellControlDetails = cellControlsById.get(context.getResources().getIdentifier(cellLayoutName, "layout", packageName));
        }
        // A negative position returns the default cell code without touching cellControlDetails.
        return -9001;
    }

    /**
     * Returns the value handed to the sticky-header layout as the row's first position. Without a
     * fixed header it is always 0. The header marker maps to 0, and other markers use
     * lastSectionPosition. Map rows use their "position/of/section". Both of these shift by one
     * when a header marker occupies slot 0: a row with "position/of/section" 5 behind a header
     * gives 6.
     */
    public int getSectionFirstPosition(int position)
    {
        if (!gridView.isFixedHeader())
        {
            return 0;
        }
        int sectionPosition;

        if (items.get(position) instanceof String && TextHelper.equalsIgnoreCaseAt(items, position, "header_type"))
        {
            sectionPosition = 0;
        } else if (items.get(position) instanceof String)
        {
            sectionPosition = lastSectionPosition;

            // Since header consumes position 0. so need to move forward
            if (hasHeader())
            {
                sectionPosition++;
            }
        } else
        {

            sectionPosition = (Integer) ((LinkedHashMap) items.get(position)).get("position/of/section");
            //Since header consumes position 0. so need to move forward
            if (hasHeader())
            {
                sectionPosition++;
            }
        }
        return sectionPosition;
    }

    /**
     * Detaches any checked-change listener so that the click listener attached afterwards is the
     * only code path that turns a tap into a selection change.
     */
    private void clearCheckedListener(View view)
    {
        if (view instanceof HBCheckBox)
        {
            ((HBCheckBox) view).setOnCheckedChangeListener(null);

        } else if (view instanceof HBToggleButton)
        {
            ((HBToggleButton) view).setOnCheckedChangeListener(null);
        }
    }

    /**
     * Reads six colour strings from the session; they are passed unparsed to applyThemeToControl
     * for every themed control at bind time. setData calls this, so each new data set picks up
     * current colours.
     */
    public void initThemeData()
    {
        // Normal Text Color
        normalTextColor = CITCoreActivity.getSessionValue(activity, "cit_normal_text_color");

        // Highlight Text Color
        highlightedTextColor = CITCoreActivity.getSessionValue(activity, "cit_highlighted_text_color");

        // Selected Text Color
        selectedTextColor = CITCoreActivity.getSessionValue(activity, "cit_selected_text_color");

        // Background Color
        backgroundColor = CITCoreActivity.getSessionValue(activity, "cit_background_color");

        // Selected Background Color
        selectedBackgroundColor = CITCoreActivity.getSessionValue(activity, "cit_selected_background_color");

        // Border Color
        borderColor = CITCoreActivity.getSessionValue(activity, "cit_border_color");
    }

    /**
     * Attaches the click handler of a row's multiple-selection view. The handler resolves the row
     * position at click time, because the holder may have moved since binding. A click copies the
     * check state into the row maps, adds or removes the row's key in mSelection, saves the keys
     * to the session, reloads selectedValues and fires the control's click event. The key is the
     * row's selectionKey value, or the position as text when no key is configured.
     */
    public void multiSelection(String multipleSelectionViewId, RecyclerView.ViewHolder holder, final int position, final List items, final Map<String, Boolean> mSelection, final String selectionKey, final RecyclerView recyclerView, final CITControl citControl, final ArrayList<Object> cellData)
    {
        if (!CITActivity.isEmpty(multipleSelectionViewId))
        {
            int resId = context.getResources().getIdentifier(multipleSelectionViewId, "id", packageName);
            View view = ((CellViewHolder) holder).get(resId, position);
            final View viewClick;
            if (view == null)
            {
                // A layout without the configured selection view leaves the row without a
                // selection handler.
                return;
            }
            clearCheckedListener(view);
            viewClick = view;
            viewClick.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // v may be nested inside the row, so the containing item view is found first.
                    // NO_POSITION means the row is detached or being removed, and the click is
                    // ignored.
                    View view = recyclerView.findContainingItemView(v);
                    int currentPosition = recyclerView.getChildAdapterPosition(view);
                    if (currentPosition == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    gridView.setSelectedRowItemPosition(currentPosition);
                    if (v instanceof HBCheckBox)
                    {
                        HBCheckBox checkBox = (HBCheckBox) v;
                        checkBox.setChecked(checkBox.isChecked());
                        updateItemSelection(checkBox.isChecked(), currentPosition);
                        // Can be of any type, so using String for identification
                        if (!CITActivity.isEmpty(selectionKey))
                        {
                            if (checkBox.isChecked())
                            {
                                // With selectionKey "id" and a row whose id is 42, checking stores
                                // {"42": true} and unchecking removes "42".
                                mSelection.put(String.valueOf(((LinkedHashMap) items.get(currentPosition)).get(selectionKey)), true);
                            } else
                            {
                                mSelection.remove(String.valueOf(((LinkedHashMap) items.get(currentPosition)).get(selectionKey)));
                            }
                        } else
                        {
                            if (checkBox.isChecked())
                            {
                                mSelection.put(String.valueOf(currentPosition), true);
                            } else
                            {
                                mSelection.remove(String.valueOf(currentPosition));
                            }
                        }
                    } else if (v instanceof HBToggleButton)
                    {
                        HBToggleButton checkBox = (HBToggleButton) v;
                        checkBox.setChecked(checkBox.isChecked());
                        updateItemSelection(checkBox.isChecked(), currentPosition);
                        // Can be of any type, so using String for identification
                        if (!CITActivity.isEmpty(selectionKey))
                        {
                            if (checkBox.isChecked())
                            {
                                mSelection.put(String.valueOf(((LinkedHashMap) items.get(currentPosition)).get(selectionKey)), true);
                            } else
                            {
                                mSelection.remove(String.valueOf(((LinkedHashMap) items.get(currentPosition)).get(selectionKey)));
                            }
                        } else
                        {
                            if (checkBox.isChecked())
                            {
                                mSelection.put(String.valueOf(currentPosition), true);
                            } else
                            {
                                mSelection.remove(String.valueOf(currentPosition));
                            }
                        }
                    }
                    // Saves after every click, so loadSelectedValues on the next line reads back
                    // the state just written.
                    gridView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(mSelection));
                    loadSelectedValues();
                    if (citControl != null)
                    {
                        fragment.onClickEvent(citControl, v.getId(), v, cellData);
                    }
                }
            });
        }
    }

    /**
     * Takes effect on the next bind; 0 or less disables animation.
     */
    public void setAnimationDuration(long animationDuration)
    {
        this.animationDuration = animationDuration;
    }

    public void setAnimationRequired(boolean animationRequired)
    {
        this.animationRequired = animationRequired;
    }

    /**
     * animateView switches on this value, so it must be set when animation is required.
     */
    public void setAnimationType(CITGridView.AnimationType animationType)
    {
        this.animationType = animationType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // In sticky sectioned mode every holder gets GridSLM layout params. These give its section
        // start, grid placement for cells and section headings, linear placement for other rows,
        // the column count, and a header flag for section holders. The getItemViewType calls here
        // also point cellControlDetails at this row's layout.
        if (gridView.isFixedHeader() && gridView.isSectionHeader() && !CITActivity.isEmpty(gridView.getSectionKey()))
        {
            final View itemView = holder.itemView;
            final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
            lp.setFirstPosition(getSectionFirstPosition(position));

            if (getItemViewType(position) == -9001 || getItemViewType(position) == -9007)
            {
                lp.setSlm(GridSLM.ID);
            } else
            {
                lp.setSlm(LinearSLM.ID);
            }
            lp.setNumColumns(noOfColumns);

            if (holder instanceof SectionViewHolder)
            {
                lp.setHeader(true);
            }
            itemView.setLayoutParams(lp);
        }
        if (holder instanceof CellViewHolder)
        {
            CellViewHolder cellHolder = (CellViewHolder) holder;
            final LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) items.get(position);

            // Delete-all mode overrides the per-row flag. Otherwise the row map's
            // "deleteButtonPosition" decides, and a missing key hides the button.
            if (gridView.isDeleteButtonOfAllEnabled())
            {
                cellHolder.deleteButton.setVisibility(deleteAllMode ? View.VISIBLE : View.GONE);
            } else if (gridView.isDeleteButtonEnabled())
            {
                if (data.containsKey("deleteButtonPosition") && CommonUtils.getBooleanValue(data.get("deleteButtonPosition").toString()))
                {
                    cellHolder.deleteButton.setVisibility(View.VISIBLE);

                } else
                {
                    cellHolder.deleteButton.setVisibility(View.GONE);
                }
            }

            // Animates only while the scrolling flag is set, so cells redrawn by a full data-set
            // change appear without animation until the next scroll.
            if (animationRequired && animationDuration > 0 && scrolling)
            {
                final View viewToAnimate = cellHolder.itemView;
                animateView(viewToAnimate, animationDuration, animationType, gridView.getAttrAnimateToBack(), gridView.getAttrAnimateToRight());
            }

            // Stamps the bound position into the row map so control handlers that receive the map
            // can tell which row they serve.
            data.put("cit_cell_load_getview_position", position);

            final ArrayList<Object> cellValueList = new ArrayList<Object>();
            cellValueList.add(data);

            // Without a key to the data source, each control that has its own key name is fed the
            // row map individually, and view-group controls are skipped. The keyed case instead
            // binds the whole row through the root view further down.
            if (cellControlDetails.isWithoutKeyToDataSource())
            {
                for (CITControl control : cellControlDetails.getListCITControls())
                {
                    View child = null;
                    child = cellHolder.get(control.getIntId(), position);

                    if (child instanceof ICommonControlWork)
                    {
                        ICommonControlWork common = (ICommonControlWork) child;

                        if (!HiddenConditionUtils.isViewGroupTypeControl(common))
                        {
                            if (!CITActivity.isEmpty(common.getKeyNameToData()))
                                common.handleControlData(data, commonControlDetails.getControlIDText(), true, "");
                        }
                        if (cellThemeEnabled && cellControlDetails.getMapThemeEnableControls().containsKey(control.getStrIdText()))
                        {
                            // Apply theme to controls
                            fragment.applyThemeToControl(control.getStrIdText(), common, normalTextColor, highlightedTextColor, selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                        }
                    }

                    // The shared CITControl objects are re-pointed at this holder's views. The
                    // control map therefore always describes the most recently bound row, and
                    // addControlWidget registers that set with the fragment.
                    control.setControlAsObject(child);
                    cellControlDetails.getMapControl().put(control.getStrIdText(), control);
                }
            } else
            {
                // In the keyed case this loop only themes and re-points controls; data binding
                // happens through the root view below.
                for (final CITControl citControl : cellControlDetails.getListCITControls())
                {
                    View child = null;
                    child = cellHolder.get(citControl.getIntId(), position);

                    if (cellThemeEnabled)
                    {
                        if (cellControlDetails.getMapThemeEnableControls().containsKey(citControl.getStrIdText()))
                        {
                            if (child instanceof ICommonControlWork)
                            {
                                ICommonControlWork common = (ICommonControlWork) child;
                                // Apply theme to controls
                                fragment.applyThemeToControl(citControl.getStrIdText(), common, normalTextColor, highlightedTextColor, selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                            }
                        }
                    }
                    citControl.setControlAsObject(child);
                    cellControlDetails.getMapControl().put(citControl.getStrIdText(), citControl);
                }
            }
            fragment.addControlWidget(cellControlDetails.getMapControl());
            // A root view that implements ICommonControlWork receives the whole row map in one
            // call and uses its own control ID.
            if (!cellControlDetails.isWithoutKeyToDataSource() && holder.itemView instanceof ICommonControlWork)
            {
                ICommonControlWork common = (ICommonControlWork) holder.itemView;
                common.handleControlData(data, common.getCommonHbControlDetails().getControlIDText(), true, "");
            }

            // Final snapshots for use inside click handlers; selectedValues in particular keeps
            // the list current at bind time.
            final String singleSelectionViewId = this.singleSelectionViewId;
            final String multipleSelectionKey = this.multipleSelectionKey;
            final AbstractList selectedValues = this.selectedValues;
            final Map<String, Boolean> multipleSelectionValues = gridView.mSelection;
            int resId;
            // Restores single selection while binding. With a selection set, this row is checked
            // only if it is that position, and the row maps are rewritten to match. Without a
            // selection, the row whose multipleSelectionKey value equals the session string
            // becomes the selection.
            if (!CITActivity.isEmpty(singleSelectionViewId))
            {

                resId = context.getResources().getIdentifier(singleSelectionViewId, "id", packageName);
                View view = cellHolder.get(resId, position);

                if (singleSelectedPosition != -1 && position != singleSelectedPosition)
                {
                    updateItemSelection(false, position);
                    setViewChecked(view, false);
                } else if (singleSelectedPosition != -1 && position == singleSelectedPosition)
                {
                    updateItemSelection(true, position);
                    setViewChecked(view, true);
                } else if (singleSelectedPosition == -1)
                {
                    // Adopting from the session resets mSelection to this one row's key and saves
                    // it back. For example, session value "7" makes the row whose key value is "7"
                    // the selected position.
                    if (multipleSelectionKey != null && gridView.getMultipleSelectionSessionKey() != null && !gridView.getMultipleSelectionSessionKey().isEmpty())
                    {
                        String sessionValue = fragment.getParametersHandler().getSessionValue(gridView.getMultipleSelectionSessionKey(), "0");
                        LinkedHashMap<?, ?> rowItem = (LinkedHashMap<?, ?>) items.get(position);
                        if (rowItem != null && rowItem.containsKey(multipleSelectionKey))
                        {
                            if (rowItem.get(multipleSelectionKey).toString().equals(sessionValue))
                            {
                                updateItemSelection(true, position);
                                setViewChecked(view, true);
                                singleSelectedPosition = position;
                                multipleSelectionValues.clear();
                                // Can be of any type, so using String for identification
                                if (multipleSelectionKey != null && !CITActivity.isEmpty(multipleSelectionKey))
                                {
                                    multipleSelectionValues.put(String.valueOf(((LinkedHashMap) items.get(singleSelectedPosition)).get(multipleSelectionKey)), true);
                                } else
                                {
                                    multipleSelectionValues.put(String.valueOf(singleSelectedPosition), true);
                                }
                                gridView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(multipleSelectionValues));
                            }
                        }
                    }
                }
            }

            final String multipleSelectionViewId = this.multipleSelectionViewId;
            // Restores multiple selection while binding. When session values are loaded,
            // membership in selectedValues decides first, then the row map's own flag; with no
            // session values, only the flag decides.
            if (!CITActivity.isEmpty(multipleSelectionViewId))
            {
                resId = context.getResources().getIdentifier(multipleSelectionViewId, "id", packageName);
                View view = cellHolder.get(resId, position);

                if (selectedValues != null && selectedValues.size() > 0)
                {
                    // When selectedValues is non-empty, every cell row must carry
                    // multipleSelectionKey, because its value is read without a null check.
                    if (selectedValues.contains(((LinkedHashMap) items.get(position)).get(multipleSelectionKey).toString()))
                    {
                        setViewChecked(view, true);
                        updateItemSelection(true, position);
                        multipleSelectionValues.put(String.valueOf(((LinkedHashMap) items.get(position)).get(multipleSelectionKey)), true);
                    } else if (((LinkedHashMap) items.get(position)).containsKey(selectionKeyName) && CommonUtils.getBooleanValue(((LinkedHashMap) items.get(position)).get(selectionKeyName).toString()))
                    {
                        setViewChecked(view, true);
                        if (multipleSelectionKey != null && !CITActivity.isEmpty(multipleSelectionKey))
                        {
                            multipleSelectionValues.put(String.valueOf(((LinkedHashMap) items.get(position)).get(multipleSelectionKey)), true);
                        } else
                        {
                            multipleSelectionValues.put(String.valueOf(position), true);
                        }
                        gridView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(multipleSelectionValues));
                    } else
                    {
                        setViewChecked(view, false);
                        updateItemSelection(false, position);
                    }
                } else
                {
                    if (((LinkedHashMap) items.get(position)).containsKey(selectionKeyName) && CommonUtils.getBooleanValue(((LinkedHashMap) items.get(position)).get(selectionKeyName).toString()))
                    {
                        setViewChecked(view, true);
                        // Can be of any type, so using String for identification
                        if (multipleSelectionKey != null && !CITActivity.isEmpty(multipleSelectionKey))
                        {
                            multipleSelectionValues.put(String.valueOf(((LinkedHashMap) items.get(position)).get(multipleSelectionKey)), true);
                        } else
                        {
                            multipleSelectionValues.put(String.valueOf(position), true);
                        }
                        gridView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(multipleSelectionValues));
                    } else
                    {
                        setViewChecked(view, false);
                        updateItemSelection(false, position);
                    }
                }
            }

            // The last control matching either selection view id is used for both click handlers
            CITControl selectionViewControl = null;
            // Every control gets onLoad and initTableCellControl with the row list. This must
            // follow the re-pointing loop above, because it reads each control's view through
            // getControlAsObject.
            for (int i = 0; i < cellControlDetails.getListCITControls().size(); i++)
            {
                CITControl citControl = (CITControl) cellControlDetails.getListCITControls().get(i);

                fragment.onLoad(citControl.getStrIdText(), ((View) citControl.getControlAsObject()).getId(), cellValueList);
                fragment.initTableCellControl(citControl, cellValueList);
                if (citControl.getStrIdText().equals(multipleSelectionViewId) || citControl.getStrIdText().equals(singleSelectionViewId))
                {
                    selectionViewControl = citControl;
                }
            }
            // Any failure while wiring the selection handlers is logged and leaves this row
            // without them; the rest of the bind has already completed.
            try
            {
                final String singleSelectionViewId1 = singleSelectionViewId;
                final List items1 = items;
                final Map<String, Boolean> mSelection1 = gridView.mSelection;
                final String selectionKey1 = multipleSelectionKey;
                final RecyclerView recyclerView1 = recyclerView;
                final CITControl citControl = selectionViewControl;
                int resId1;
                if (!CITActivity.isEmpty(singleSelectionViewId1))
                {
                    resId1 = context.getResources().getIdentifier(singleSelectionViewId1, "id", packageName);
                    View view1 = cellHolder.get(resId1, position);

                    // Layouts lacking the single-selection view are left unwired rather than
                    // failing.
                    if (view1 != null)
                    {
                        clearCheckedListener(view1);
                        view1.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                View view = recyclerView1.findContainingItemView(v);
                                // Clears the old selection's flag first. With no selection yet
                                // (-1), updateItemSelection does nothing.
                                updateItemSelection(false, singleSelectedPosition);

                                // previousSelectedPosition is seeded from the old selection only
                                // when unset, so the first click after a reset still has an old
                                // row to redraw.
                                if (previousSelectedPosition == -1)
                                {
                                    previousSelectedPosition = singleSelectedPosition;
                                }

                                // The new selection comes from the clicked row's current adapter
                                // position; NO_POSITION (-1) leaves only the clearing above in
                                // effect.
                                singleSelectedPosition = recyclerView1.getChildAdapterPosition(view);
                                gridView.setSelectedRowItemPosition(singleSelectedPosition);
                                // Single selection keeps at most one key in mSelection, and the
                                // previous row's displayed flag is set to "0".
                                mSelection1.clear();
                                resetLastSelectedValue(CITGridViewAdapter.this, false);
                                if (singleSelectedPosition != -1)
                                {
                                    if (v instanceof HBCheckBox)
                                    {
                                        HBCheckBox checkBox = (HBCheckBox) v;
                                        gridView.setSelectionViewKeyNameToData(selectionKeyName);
                                        updateItemSelection(checkBox.isChecked(), singleSelectedPosition);
                                        // Can be of any type, so using String for identification
                                        if (!CITActivity.isEmpty(selectionKey1))
                                        {
                                            mSelection1.put(String.valueOf(((LinkedHashMap) items1.get(singleSelectedPosition)).get(selectionKey1)), true);
                                        } else
                                        {
                                            mSelection1.put(String.valueOf(singleSelectedPosition), true);
                                        }
                                    } else if (v instanceof HBToggleButton)
                                    {
                                        HBToggleButton checkBox = (HBToggleButton) v;
                                        updateItemSelection(checkBox.isChecked(), singleSelectedPosition);
                                        // Can be of any type, so using String for identification
                                        if (!CITActivity.isEmpty(selectionKey1))
                                        {
                                            mSelection1.put(String.valueOf(((LinkedHashMap) items1.get(singleSelectedPosition)).get(selectionKey1)), true);
                                        } else
                                        {
                                            mSelection1.put(String.valueOf(singleSelectedPosition), true);
                                        }
                                    }

                                    // Clicking the selected row again restores its flag to "1",
                                    // which resetLastSelectedValue had just cleared, and redraws
                                    // it. Otherwise both rows are redrawn: moving from row 2 to
                                    // row 5 redraws 2 and 5 and leaves previousSelectedPosition at
                                    // 5. In single-item-scroll mode the redraw requests go through
                                    // the pager's proxy adapter.
                                    if (previousSelectedPosition == singleSelectedPosition)
                                    {
                                        resetLastSelectedValue(CITGridViewAdapter.this, true);
                                        if (gridView.isSingleItemScrollable())
                                        {
                                            (((RecyclerViewPager) recyclerView1).getAdapterProxy()).notifyItemChanged(singleSelectedPosition);
                                        } else
                                        {
                                            CITGridViewAdapter.this.notifyItemChanged(singleSelectedPosition);
                                        }
                                    } else
                                    {
                                        if (gridView.isSingleItemScrollable())
                                        {
                                            (((RecyclerViewPager) recyclerView1).getAdapterProxy()).notifyItemChanged(previousSelectedPosition);
                                            (((RecyclerViewPager) recyclerView1).getAdapterProxy()).notifyItemChanged(singleSelectedPosition);
                                        } else
                                        {
                                            CITGridViewAdapter.this.notifyItemChanged(previousSelectedPosition);
                                            CITGridViewAdapter.this.notifyItemChanged(singleSelectedPosition);
                                        }
                                    }

                                    gridView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(mSelection1));
                                    previousSelectedPosition = singleSelectedPosition;
                                    if (citControl != null)
                                    {
                                        fragment.onClickEvent(citControl, v.getId(), v, cellValueList);
                                    }
                                }

                                // Runs even when the click resolved to no position, so
                                // selectedValues always matches the session afterwards.
                                loadSelectedValues();

                            }
                        });
                    }
                }

                // Wired independently of single selection; multiSelection returns at once when no
                // multiple-selection view id is configured.
                multiSelection(multipleSelectionViewId, holder, position, items, gridView.mSelection, multipleSelectionKey, recyclerView, selectionViewControl, cellValueList);
            }
            catch (Exception ex)
            {
                LOGHB.d(CITListView.class.toString(), "Exception Occurred " + ex.toString());
            }
        } else if (holder instanceof SectionViewHolder)
        {
            final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) items.get(position);
            data.put("cit_cell_load_getview_position", position);

            final View itemView = sectionViewHolder.itemView;

            // Without a custom section layout, the default "view_section_header" root is used as a
            // TextView showing the row's "sectionKey" value.
            if (CITActivity.isEmpty(sectionHeaderViewId))
            {
                TextView tv = (TextView) ((SectionViewHolder) holder).itemView;
                tv.setText(String.valueOf(((LinkedHashMap) items.get(position)).get("sectionKey")));
            } else
            {
                ArrayList<Object> sectionControlValueList = null;
                sectionControlValueList = new ArrayList<Object>();
                sectionControlValueList.add(data);

                // Section headings follow the same control binding, theming and event steps as
                // cells, using sectionControlDetails.
                for (CITControl control : sectionControlDetails.getListCITControls())
                {
                    View child = sectionViewHolder.get(control.getIntId());

                    if (sectionControlDetails.isWithoutKeyToDataSource())
                    {
                        if (child instanceof ICommonControlWork)
                        {
                            ICommonControlWork common = (ICommonControlWork) child;

                            if (!HiddenConditionUtils.isViewGroupTypeControl(common))
                            {
                                if (!CITActivity.isEmpty(common.getKeyNameToData()))
                                    common.handleControlData(data, commonControlDetails.getControlIDText(), true, "");
                            }
                        }
                    }

                    if (sectionThemeEnabled)
                    {
                        if (sectionControlDetails.getMapThemeEnableControls().containsKey(control.getStrIdText()))
                        {
                            if (child instanceof ICommonControlWork)
                            {
                                ICommonControlWork common = (ICommonControlWork) child;
                                // Apply theme to controls
                                fragment.applyThemeToControl(control.getStrIdText(), common, normalTextColor, highlightedTextColor, selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                            }
                        }
                    }
                    control.setControlAsObject(child);
                    sectionControlDetails.getMapControl().put(control.getStrIdText(), control);
                }
                fragment.addControlWidget(sectionControlDetails.getMapControl());

                if (!sectionControlDetails.isWithoutKeyToDataSource() && holder.itemView instanceof ICommonControlWork)
                {
                    ICommonControlWork common = (ICommonControlWork) holder.itemView;
                    common.handleControlData(data, common.getCommonHbControlDetails().getControlIDText(), true, "");
                }

                for (int i = 0; i < sectionControlDetails.getListCITControls().size(); i++)
                {
                    CITControl citControl = (CITControl) sectionControlDetails.getListCITControls().get(i);
                    fragment.onLoad(citControl.getStrIdText(), ((View) citControl.getControlAsObject()).getId(), sectionControlValueList);
                    fragment.initTableCellControl(citControl, sectionControlValueList);
                }
            }
        } else if (holder instanceof PageNonInteractiveViewHolder)
        {
            gridView.onLoadMore();
        } else if (holder instanceof HeaderViewHolder)
        {
            HeaderViewHolder hvh = (HeaderViewHolder) holder;

            Object headerData = headerViewData;
            ArrayList headerDataList = null;

            // if data is instance of ArrayList then it means that keyToDataSource will have ListData and it should be bind to control
            // else we need to cover both scenario on ListControls and normalControls

            if (headerData instanceof ArrayList)
            {
                headerDataList = (ArrayList<?>) headerData;
                if (headerDataList.size() > 0)
                    ((LinkedHashMap) headerDataList.get(0)).put("cit_cell_load_getview_position", position);
            } else if (headerData instanceof LinkedHashMap)
            {
                ((LinkedHashMap) headerData).put("cit_cell_load_getview_position", position);
                headerDataList = new ArrayList<Object>();
                headerDataList.add(headerViewData);
            }

            final View itemView = hvh.itemView;
            for (final CITControl control : headerControlDetails.getListCITControls())
            {
                View child = hvh.get(control.getIntId());
                // List controls inside a header get no list view id
                if ((child instanceof HBCustomPickerView || child instanceof CITMultiSelectionPicker))
                {
                    control.setListViewId("");
                }
                if (headerControlDetails.isWithoutKeyToDataSource())
                {
                    if (child instanceof ICommonControlWork)
                    {
                        ICommonControlWork common = (ICommonControlWork) child;
                        if (!HiddenConditionUtils.isViewGroupTypeControl(common))
                        {
                            if (!CITActivity.isEmpty(common.getKeyNameToData()))
                                common.handleControlData(headerDataList, commonControlDetails.getControlIDText(), true, "");
                        }
                    }
                }

                if (headerThemeEnabled)
                {
                    if (headerControlDetails.getMapThemeEnableControls().containsKey(control.getStrIdText()))
                    {
                        if (child instanceof ICommonControlWork)
                        {
                            ICommonControlWork common = (ICommonControlWork) child;
                            // Apply theme to controls
                            fragment.applyThemeToControl(control.getStrIdText(), common, normalTextColor, highlightedTextColor, selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                        }
                    }
                }
                control.setControlAsObject(child);
                headerControlDetails.getMapControl().put(control.getStrIdText(), control);
            }

            fragment.addControlWidget(headerControlDetails.getMapControl());

            if (!headerControlDetails.isWithoutKeyToDataSource() && holder.itemView instanceof ICommonControlWork)
            {
                ICommonControlWork common = (ICommonControlWork) holder.itemView;
                common.handleControlData(headerDataList, common.getCommonHbControlDetails().getControlIDText(), true, "");
            }

            ArrayList<Object> headerElements;

            // A null headerDataList becomes a one-element list holding null, so onLoad still
            // receives a list.
            if (headerDataList != null && headerDataList instanceof ArrayList)
            {
                headerElements = (ArrayList<Object>) headerDataList;
            } else
            {
                headerElements = new ArrayList<Object>();
                headerElements.add(headerDataList);
            }

            for (int i = 0; i < headerControlDetails.getListCITControls().size(); i++)
            {
                CITControl citControl = (CITControl) headerControlDetails.getListCITControls().get(i);

                // Header controls get onLoad only when their control type has a load event, and
                // initTableCellControl only when they define events. The footer loop below calls
                // both for every control.
                if (citControl != null && HiddenConditionUtils.isControlHaveLoadEvent(citControl.getIntControlTypeId()))
                    fragment.onLoad(citControl.getStrIdText(), ((View) citControl.getControlAsObject()).getId(), headerElements);

                if (citControl.getMapControlEvents() != null && !citControl.getMapControlEvents().isEmpty())
                    fragment.initTableCellControl(citControl, headerElements);
            }
        } else if (holder instanceof FooterViewHolder)
        {
            FooterViewHolder fvh = (FooterViewHolder) holder;

            Object footerData = footerViewData;
            ArrayList footerDataList = null;

            // Footer data is prepared the same way as header data: a list has its first map
            // stamped, and a single map is stamped and wrapped.
            if (footerData instanceof ArrayList)
            {
                footerDataList = (ArrayList<?>) footerData;
                if (footerDataList.size() > 0)
                    ((LinkedHashMap) footerDataList.get(0)).put("cit_cell_load_getview_position", position);

            } else if (footerData instanceof LinkedHashMap)
            {
                ((LinkedHashMap) footerData).put("cit_cell_load_getview_position", position);
                footerDataList = new ArrayList<Object>();
                footerDataList.add(footerViewData);
            }

            final View itemView = fvh.itemView;
            for (final CITControl control : footerControlDetails.getListCITControls())
            {
                View child = fvh.get(control.getIntId());
                // List controls inside a footer get no list view id
                if ((child instanceof HBCustomPickerView || child instanceof CITMultiSelectionPicker))
                {
                    control.setListViewId("");
                }
                if (footerControlDetails.isWithoutKeyToDataSource())
                {
                    if (child instanceof ICommonControlWork)
                    {
                        ICommonControlWork common = (ICommonControlWork) child;

                        if (!HiddenConditionUtils.isViewGroupTypeControl(common))
                        {
                            if (!CITActivity.isEmpty(common.getKeyNameToData()))
                                common.handleControlData(footerDataList, commonControlDetails.getControlIDText(), true, "");
                        }
                    }
                }

                if (footerThemeEnabled)
                {
                    if (footerControlDetails.getMapThemeEnableControls().containsKey(control.getStrIdText()))
                    {
                        if (child instanceof ICommonControlWork)
                        {
                            ICommonControlWork common = (ICommonControlWork) child;
                            // Apply theme to controls
                            fragment.applyThemeToControl(control.getStrIdText(), common, normalTextColor, highlightedTextColor, selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                        }
                    }
                }
                control.setControlAsObject(child);
                footerControlDetails.getMapControl().put(control.getStrIdText(), control);
            }
            fragment.addControlWidget(footerControlDetails.getMapControl());

            if (!footerControlDetails.isWithoutKeyToDataSource() && holder.itemView instanceof ICommonControlWork)
            {
                ICommonControlWork common = (ICommonControlWork) holder.itemView;
                common.handleControlData(footerDataList, common.getCommonHbControlDetails().getControlIDText(), true, "");
            }

            ArrayList<Object> footerElements;

            if (footerDataList != null && footerDataList instanceof ArrayList)
            {
                footerElements = (ArrayList<Object>) footerDataList;

            } else
            {
                footerElements = new ArrayList<Object>();
                footerElements.add(footerDataList);
            }
            for (int i = 0; i < footerControlDetails.getListCITControls().size(); i++)
            {
                CITControl citControl = (CITControl) footerControlDetails.getListCITControls().get(i);
                fragment.onLoad(citControl.getStrIdText(), ((View) citControl.getControlAsObject()).getId(), footerElements);
                fragment.initTableCellControl(citControl, footerElements);
            }
        } else if (holder instanceof EmptyViewHolder)
        {
            // A map row records its bound position; a String marker gets a fresh map instead, so
            // the write has a target.
            LinkedHashMap<String, Object> data = null;

            if (items.get(position) instanceof String) data = new LinkedHashMap<String, Object>();
            else data = (LinkedHashMap<String, Object>) items.get(position);

            data.put("cit_cell_load_getview_position", position);
        }
    }

    /**
     * Positive view types are alternative cell layout IDs and are inflated directly; negative
     * codes select built-in layouts looked up by name in packageName. Delete buttons are added to
     * either kind of cell only when deletion is enabled.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view;
        if (viewType > 0)
        {

            view = LayoutInflater.from(context).inflate(viewType, viewGroup, false);
            // Captures the inflated layout's alpha for the fade animation before any animation
            // changes it.
            fadeAlpha = view.getAlpha();
            CellViewHolder cvh = new CellViewHolder(view);
            if (gridView.isDeleteButtonEnabled() || gridView.isDeleteButtonOfAllEnabled())
            {
                // addDeleteButton requires the layout's root view to be a RelativeLayout.
                cvh.addDeleteButton(cvh, view);
            }
            return cvh;
        }
        switch (viewType)
        {
            // Inflates the "dummy_view" layout into a holder that binding leaves untouched.
            case -9008:
                int dummyViewIndentifier = context.getResources().getIdentifier("dummy_view", "layout", packageName);
                view = LayoutInflater.from(context).inflate(dummyViewIndentifier, viewGroup, false);
                return new DummyViewHolder(view);
            case -9001:
                // With no cell layout name configured, no holder is created.
                if (cellLayoutName == null)
                {
                    return null;
                }
                int cellviewIndentifier = context.getResources().getIdentifier(cellLayoutName, "layout", packageName);
                view = LayoutInflater.from(context).inflate(cellviewIndentifier, viewGroup, false);
                fadeAlpha = view.getAlpha();
                CellViewHolder cvh = new CellViewHolder(view);
                if (gridView.isDeleteButtonEnabled() || gridView.isDeleteButtonOfAllEnabled())
                {
                    cvh.addDeleteButton(cvh, view);
                }
                return cvh;
            case -9007:
                int resourceIdentifier;
                if (!CITActivity.isEmpty(sectionHeaderViewId))
                {
                    resourceIdentifier = context.getResources().getIdentifier(sectionHeaderViewId, "layout", packageName);
                } else
                {
                    resourceIdentifier = context.getResources().getIdentifier("view_section_header", "layout", packageName);
                }
                view = LayoutInflater.from(context).inflate(resourceIdentifier, viewGroup, false);
                // Both 0 and -1 mean no section background image.
                if (sectionBgImage != -1 && sectionBgImage != 0)
                {
                    view.setBackgroundResource(sectionBgImage);
                }
                return new SectionViewHolder(view);
            case -9004:
                int interactivePagerIdentifier = context.getResources().getIdentifier("view_loadmore_interactive", "layout", packageName);
                view = LayoutInflater.from(context).inflate(interactivePagerIdentifier, viewGroup, false);
                view.setBackgroundColor(loadMoreBackgroundColor);
                return new PageInteractiveViewHolder(view);
            case -9005:
                int nonInteractivePagerIdentifier = context.getResources().getIdentifier("view_loadmore_non_interactive", "layout", packageName);
                view = LayoutInflater.from(context).inflate(nonInteractivePagerIdentifier, viewGroup, false);
                view.setBackgroundColor(loadMoreBackgroundColor);
                return new PageNonInteractiveViewHolder(view);
            case -9002:
                int headerIndentifier = context.getResources().getIdentifier(headerViewId, "layout", packageName);
                view = LayoutInflater.from(context).inflate(headerIndentifier, viewGroup, false);
                return new HeaderViewHolder(view);
            case -9003:
                // The footer layout name is lowercased before lookup; the header name is used as
                // given.
                int footerIndentifier = context.getResources().getIdentifier(footerViewId.toLowerCase(), "layout", packageName);
                view = LayoutInflater.from(context).inflate(footerIndentifier, null, false);
                return new FooterViewHolder(view);
            case -9006:
                // Every empty-type row shares the one emptyView instance.
                return new EmptyViewHolder(emptyView);
            default:
                return null;
        }
    }

    /**
     * Call after the cell, section, header and footer layout names, the selection ids and
     * packageName are set. Each configured layout is inflated detached and parsed into control
     * details; if any of its controls is theme-enabled, the grid's control is registered with the
     * fragment for theming. The default cell's details are cached under its resource ID for
     * getItemViewType.
     */
    public void setCITCoreActivity(CITCoreActivity activity, CITCoreFragment fragment)
    {
        this.activity = activity;
        this.fragment = fragment;
        final Context context = activity.getContextCIT();
        this.context = context;
        View view;
        int resId = context.getResources().getIdentifier(cellLayoutName, "layout", packageName);

        view = LayoutInflater.from(context).inflate(resId, null, false);
        // Here we are initializing the cellControlDetails
        GetControlsFromXML controlsFromXML = new GetControlsFromXML(this.activity, this.fragment);
        controlsFromXML.setListCollectionIdName(gridView.getCommonHbControlDetails().getControlIDText());
        cellControlDetails = controlsFromXML.getTableCellControls(cellLayoutName, view, this.fragment);

        cellThemeEnabled = (cellControlDetails.getMapThemeEnableControls() != null && !cellControlDetails.getMapThemeEnableControls().isEmpty());

        if (cellThemeEnabled)
        {
            final String controlId = gridView.getCommonHbControlDetails().getControlIDText();
            final CITControl citControl = fragment.findControlByID(controlId);
            fragment.addThemeEnableListControl(controlId, citControl);
        }

        cellControlsById.put(resId, cellControlDetails);

        // Single selection takes precedence over multiple selection. The chosen view must exist
        // among the cell controls; otherwise a configuration error dialog is shown and
        // selectionKeyName is left as it was. Its hbData value names the row key.
        if (singleSelectionViewId != null && !CITActivity.isEmpty(this.singleSelectionViewId))
        {
            CITControl singleSelectionControl = (CITControl) cellControlDetails.getMapControl().get(this.singleSelectionViewId);

            if (singleSelectionControl == null)
            {
                HiddenConditionUtils.showConfigurationErrorDialog(this.activity.getContextCIT(), "Improper Configuration", "SingleSelectionView not found.Please check configuration for that.");
            } else
            {
                setSelectionViewKeyName(singleSelectionControl.getHbData());
            }
        } else if (multipleSelectionViewId != null && !CITActivity.isEmpty(this.multipleSelectionViewId))
        {
            CITControl multipleSelectionControl = (CITControl) cellControlDetails.getMapControl().get(this.multipleSelectionViewId);

            if (multipleSelectionControl == null)
            {
                HiddenConditionUtils.showConfigurationErrorDialog(this.activity.getContextCIT(), "Improper Configuration", "MultiSelectionView not found.Please check configuration for that.");
            } else
            {
                setSelectionViewKeyName(multipleSelectionControl.getHbData());
            }
        }
        // Section heading controls are parsed only when both a section layout and a section key
        // are configured.
        if (!CITActivity.isEmpty(sectionHeaderViewId) && !CITActivity.isEmpty(gridView.getSectionKey()))
        {
            int resourseId = context.getResources().getIdentifier(sectionHeaderViewId, "layout", packageName);
            view = LayoutInflater.from(context).inflate(resourseId, null, false);
            controlsFromXML = new GetControlsFromXML(this.activity, this.fragment);
            controlsFromXML.setListCollectionIdName(gridView.getCommonHbControlDetails().getControlIDText());
            sectionControlDetails = controlsFromXML.getTableCellControls(sectionHeaderViewId, view, this.fragment);

            sectionThemeEnabled = (sectionControlDetails.getMapThemeEnableControls() != null && !sectionControlDetails.getMapThemeEnableControls().isEmpty());

            if (sectionThemeEnabled)
            {
                final String controlId = gridView.getCommonHbControlDetails().getControlIDText();
                final CITControl citControl = fragment.findControlByID(controlId);
                fragment.addThemeEnableListControl(controlId, citControl);
            }
        }
        if (!CITActivity.isEmpty(headerViewId))
        {
            int headerIndetifier = context.getResources().getIdentifier(headerViewId, "layout", packageName);
            view = LayoutInflater.from(context).inflate(headerIndetifier, null, false);

            // The header layout declares its keyToDataSource, which the grid view uses to pick the
            // header's data.
            String keyToDataSource = HiddenConditionUtils.getKeyToDataSource(view);
            gridView.setHeaderViewKeyToDataSource(keyToDataSource);

            controlsFromXML = new GetControlsFromXML(this.activity, this.fragment);
            controlsFromXML.setListCollectionIdName(gridView.getCommonHbControlDetails().getControlIDText());
            headerControlDetails = controlsFromXML.getTableCellControls(headerViewId, view, this.fragment);

            headerThemeEnabled = (headerControlDetails.getMapThemeEnableControls() != null && !headerControlDetails.getMapThemeEnableControls().isEmpty());

            if (headerThemeEnabled)
            {
                final String controlId = gridView.getCommonHbControlDetails().getControlIDText();
                final CITControl citControl = fragment.findControlByID(controlId);
                fragment.addThemeEnableListControl(controlId, citControl);
            }
        }

        if (!CITActivity.isEmpty(footerViewId))
        {
            int resId1 = context.getResources().getIdentifier(footerViewId, "layout", packageName);
            view = LayoutInflater.from(context).inflate(resId1, null, false);

            // The footer layout's keyToDataSource is handed to the grid view in the same way as
            // the header's.
            String keyToDataSource = HiddenConditionUtils.getKeyToDataSource(view);
            gridView.setFooterViewKeyToDataSource(keyToDataSource);

            controlsFromXML = new GetControlsFromXML(this.activity, this.fragment);
            controlsFromXML.setListCollectionIdName(gridView.getCommonHbControlDetails().getControlIDText());
            footerControlDetails = controlsFromXML.getTableCellControls(footerViewId, view, this.fragment);

            footerThemeEnabled = (footerControlDetails.getMapThemeEnableControls() != null && !footerControlDetails.getMapThemeEnableControls().isEmpty());

            if (footerThemeEnabled)
            {
                final String controlId = gridView.getCommonHbControlDetails().getControlIDText();
                final CITControl citControl = fragment.findControlByID(controlId);
                fragment.addThemeEnableListControl(controlId, citControl);
            }
        }
    }

    public void setCellViewName(String cellViewName)
    {
        this.cellLayoutName = cellViewName;
    }

    public void setCommonControlDetails(HBControlCommonDetails controlDetails)
    {
        commonControlDetails = controlDetails;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Replaces the list and refreshes selectedValues and the theme colours; the adapter is not
     * notified here.
     */
    public void setData(List itemList)
    {
        items = itemList;
        loadSelectedValues();
        initThemeData();
    }

    public void setMultipleSelectionViewId(String multipleSelectionViewId)
    {
        this.multipleSelectionViewId = multipleSelectionViewId;
        // A non-null id gives the grid view a fresh, empty mSelection. setSingleSelectionViewId
        // does the same, so setting both leaves one new shared map.
        if (this.multipleSelectionViewId != null)
        {
            this.gridView.mSelection = new LinkedHashMap<String, Boolean>();
        }
    }

    /**
     * Call once: each call registers another data observer and scroll listener.
     */
    public void setRecyclerView(final RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                super.onChanged();
                // Only full-change notifications reach onChanged; item-range notifications leave
                // the scrolling flag as it was.
                scrolling = false;
            }
        });

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                scrolling = true;
                scrollSign = Math.signum(dy);
            }
        });
    }

    public void setSingleSelectionViewId(String singleSelectionViewId)
    {
        this.singleSelectionViewId = singleSelectionViewId;
        if (this.singleSelectionViewId != null)
        {
            this.gridView.mSelection = new LinkedHashMap<String, Boolean>();
        }
    }

    /**
     * Parses each alternative cell layout listed by the grid view that is not yet cached. This
     * must happen before binding rows whose "cit_cell_id" is nonzero, because getItemViewType
     * takes their control set from cellControlsById. Any exception is logged and ends the loop,
     * leaving later layouts unparsed.
     */
    public void updateCellWillLoadControls()
    {
        try
        {
            LinkedHashMap<String, Integer> mapCellId = gridView.getMapCellId();
            if (mapCellId != null && mapCellId.size() > 0)
            {
                for (String cellName : mapCellId.keySet())
                {
                    int cellId = mapCellId.get(cellName);
                    if (!cellControlsById.containsKey(cellId))
                    {
                        GetControlsFromXML controlsFromXML = new GetControlsFromXML(this.activity, this.fragment);
                        controlsFromXML.setListCollectionIdName(gridView.getCommonHbControlDetails().getControlIDText());
                        View view = LayoutInflater.from(activity.getContextCIT()).inflate(cellId, null);
                        cellControlsById.put(cellId, controlsFromXML.getTableCellControls(cellName, view, fragment));
                    }
                }
            }
        }
        catch (Exception e)
        {
            LOGHB.e("CITGridViewAdapter", e.getMessage());
        }
    }

    /**
     * Returns the live list, not a copy, and getData returns the same list.
     */
    public List getAdapterData()
    {
        return this.items;
    }

    public List getData()
    {
        return this.items;
    }

    public Object getFooterViewData()
    {
        return footerViewData;
    }

    public Object getHeaderViewData()
    {
        return headerViewData;
    }

    public int getNoOfColumns()
    {
        return noOfColumns;
    }

    /**
     * After a reset, the next single-selection click takes the current selection as the row to
     * clear.
     */
    public void resetPreSingleSelectionPos()
    {
        previousSelectedPosition = -1;
    }

    public void setDeleteButtonImage(int deleteButtonImage)
    {
        this.deleteButtonImage = deleteButtonImage;
    }

    public void setEmptyView(View emptyView)
    {
        this.emptyView = emptyView;
    }

    public void setFooterViewData(Object footerViewData)
    {
        this.footerViewData = footerViewData;
    }

    public void setFooterViewId(String footerView)
    {
        this.footerViewId = footerView;
    }

    public void setHeaderViewData(Object headerViewData)
    {
        this.headerViewData = headerViewData;
    }

    public void setHeaderViewId(String headerView)
    {
        this.headerViewId = headerView;
    }

    public void setInteractionNeedForPageLoad(boolean interactionNeededForPageLoad)
    {
        this.interactionNeededForPageLoad = interactionNeededForPageLoad;
    }

    public void setLastSectionPosition(int position)
    {
        this.lastSectionPosition = position;
    }

    public void setListItemClickListener(IListItemClickListener listener)
    {
        this.listItemClickListener = listener;
    }

    public void setLoadMoreBackgroundColor(int color)
    {
        this.loadMoreBackgroundColor = color;
    }

    public void setMultipleSelectionKey(String key)
    {
        this.multipleSelectionKey = key;
    }

    public void setNoOfColumns(int noOfColumns)
    {
        this.noOfColumns = noOfColumns;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setSectionBgColor(int bgColor)
    {
    }

    public void setSectionBgImage(int bgImage)
    {
        sectionBgImage = bgImage;
    }

    public void setSectionHeaderViewID(String sectionViewID)
    {
        this.sectionHeaderViewId = sectionViewID;
    }

    /**
     * Setting -1 makes the next binds adopt the selection from the session value.
     */
    public void setSingleSelectionPosition(int position)
    {
        this.singleSelectedPosition = position;
    }

    /**
     * Holder for the "dummy_view" layout; it carries no state.
     */
    public class DummyViewHolder extends RecyclerView.ViewHolder
    {
        public DummyViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    // empty view
    public class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;

        public EmptyViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public class PageNonInteractiveViewHolder extends RecyclerView.ViewHolder
    {
        public PageNonInteractiveViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Caches child lookups per holder, wires the row click and long-press handlers and owns the
     * optional delete button.
     */
    public class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public View itemView;
        public SparseArray<View> viewCache;
        public Button deleteButton;

        public CellViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;

            // The row reports clicks only if a listener existed when this holder was created.
            if (listItemClickListener != null)
            {
                itemView.setOnClickListener(this);
            }
            // Long press toggles deletion. In delete-all mode it flips deleteAllMode and redraws
            // every row; otherwise it toggles this row's button and records the choice through
            // setDeleteButtonVisible, so it survives rebinding.
            if (gridView.isDeleteButtonEnabled() || gridView.isDeleteButtonOfAllEnabled())
            {
                itemView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        if (gridView.isDeleteButtonOfAllEnabled())
                        {
                            deleteAllMode = !deleteAllMode;
                            notifyDataSetChanged();
                            return true;
                        } else if (gridView.isDeleteButtonEnabled())
                        {
                            final View parent = v;
                            // v is the row view itself, so the containing holder is this row's
                            // holder.
                            CellViewHolder cellViewHolder = (CellViewHolder) recyclerView.findContainingViewHolder(parent);
                            Button deleteButton = cellViewHolder.deleteButton;
                            if (deleteButton.getVisibility() == View.VISIBLE)
                            {
                                deleteButton.setVisibility(View.GONE);
                                setDeleteButtonVisible(CITGridViewAdapter.this, false, getAdapterPosition());
                            } else
                            {
                                deleteButton.setVisibility(View.VISIBLE);
                                setDeleteButtonVisible(CITGridViewAdapter.this, true, getAdapterPosition());
                            }

                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        /**
         * Adds a 30 dp square button to the top-left of the cell, offset by the grid's delete
         * margins and hidden until toggled. The cell root must be a RelativeLayout.
         */
        public void addDeleteButton(CellViewHolder cvh, View view)
        {
            cvh.deleteButton = new Button(context);

            // Converts 30 dp to pixels; on a display with density 2.0 this gives 60 px.
            int pixels = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics()));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixels, pixels);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMargins((int) gridView.getDeleteXOffset(), (int) gridView.getDeleteYOffset(), 0, 0);

            cvh.deleteButton.setVisibility(View.GONE);

            // With an image resource the button shows it as its background; -1 gives a grey button
            // labelled "X".
            if (deleteButtonImage != -1)
            {
                cvh.deleteButton.setBackgroundResource(deleteButtonImage);
            } else
            {
                cvh.deleteButton.setText("X");
                cvh.deleteButton.setGravity(Gravity.CENTER);
                cvh.deleteButton.setPadding(0, 0, 0, 0);
                cvh.deleteButton.setBackgroundColor(Color.parseColor("#808080"));
            }

            ((RelativeLayout) view).addView(cvh.deleteButton, lp);

            // The position is resolved when the button is clicked, so the grid view deletes the
            // row currently at that spot.
            cvh.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = 0;
                    pos = recyclerView.findContainingViewHolder(v).getAdapterPosition();
                    gridView.deleteSingleRow(pos);
                }
            });
        }

        /**
         * Finds each child once per holder and caches it by ID. A child implementing
         * ICommonControlWork is given the activity and fragment on its first lookup.
         */
        public <T extends View> T get(int viewId, int position)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<View>();
            }
            View view = viewCache.get(viewId);

            if (view == null)
            {
                view = itemView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view))
                {
                    ICommonControlWork common = (ICommonControlWork) view;
                    common.initCoreSetup(activity, fragment);
                }
                viewCache.put(viewId, view);
            }
            return (T) view;

        }

        @Override
        public void onClick(View v)
        {
            // Reports the current adapter position, which can be NO_POSITION (-1) while the row is
            // being removed.
            listItemClickListener.listItemClicked(v, getAdapterPosition());
        }
    }

    // section view
    public class SectionViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public SparseArray<View> viewCache;

        public SectionViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;

        }

        public <T extends View> T get(int viewId)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<View>();
            }
            View view = viewCache.get(viewId);

            if (view == null)
            {
                view = itemView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view))
                {
                    ICommonControlWork common = (ICommonControlWork) view;
                    common.initCoreSetup(activity, fragment);
                }
                viewCache.put(viewId, view);
            }
            return (T) view;
        }
    }

    // header view
    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public SparseArray<View> viewCache;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
        }

        public <T extends View> T get(int viewId)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<View>();
            }
            View view = viewCache.get(viewId);

            if (view == null)
            {
                view = itemView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view))
                {
                    ICommonControlWork common = (ICommonControlWork) view;
                    common.initCoreSetup(activity, fragment);
                }
                viewCache.put(viewId, view);
            }
            return (T) view;
        }
    }

    // footer view
    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public SparseArray<View> viewCache;

        public FooterViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
        }

        public <T extends View> T get(int viewId)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<View>();
            }
            View view = viewCache.get(viewId);

            if (view == null)
            {
                view = itemView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view))
                {
                    ICommonControlWork common = (ICommonControlWork) view;
                    common.initCoreSetup(activity, fragment);
                }
                viewCache.put(viewId, view);
            }
            return (T) view;
        }
    }

    // Page View
    public class PageInteractiveViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;

        public PageInteractiveViewHolder(final View itemView)
        {
            super(itemView);
            this.itemView = itemView;

            this.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    gridView.onLoadMore();
                }
            });
        }
    }

}
