/*
 * Renders a mixed list in a RecyclerView and binds configurable controls inside each row. Rows are
 * either marker strings ("header_type", "footer_type", "page_tye", "empty_type") or LinkedHashMap
 * data rows, and getItemViewType turns each into a negative fixed type or a positive layout id
 * that onCreateViewHolder inflates. setCITCoreActivity must run after the layout names, package
 * name and list view are set: it parses the controls of each layout into ControlDetails, and
 * onBindViewHolder later points those controls at the bound holder's views and registers them with
 * the fragment. Selection state is kept in the row maps under selectionKeyName, in
 * listView.mSelection and in a comma separated session value, and the selection click listeners
 * update all three. The scroll listener from setRecyclerView and the cell holders share
 * animateEnabled, scrollDirection and openSwipeLayout.
 */
package com.teldavo.widgets.citlistview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.text.TextHelper;

import com.teldavo.controls.GetControlsFromXML;
import com.teldavo.controls.picker.multiselection.CITMultiSelectionPicker;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.widgets.citlistview.stickyheader.GridSLM;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.teldavo.widgets.listener.CITFocusListner;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.ControlDetails;
import com.renmetra.lib.uicontrols.HBButton;
import com.renmetra.lib.uicontrols.HBCheckBox;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.HBCustomPickerView;
import com.renmetra.lib.uicontrols.HBToggleButton;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fast scroller reads its bubble label for a position through getFastScrollText.
 */
public class CITListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFastScroller.FastScroller {
    /**
     * All the fixed view types are negative so they cannot collide with the positive layout
     * resource ids that getItemViewType returns for rows carrying their own cell layout;
     * onCreateViewHolder inflates any view type above zero directly as a layout.
     */
    private static final int TYPE_EMPTY_VIEW = -9006;
    private static final int TYPE_ITEM = -9007;
    private static final int TYPE_ITEM_ERROR = -9001;
    private static final int TYPE_LOAD_MORE_INTERACTIVE = -9004;
    private static final int TYPE_LOAD_MORE_NON_INTERACTIVE = -9005;
    private static final int TYPE_TABLE_FOOTER = -9003;
    private static final int TYPE_TABLE_HEADER = -9002;
    /**
     * Taken from activity.getContextCIT() in setCITCoreActivity; every getIdentifier lookup and
     * inflation in this adapter goes through it, so that call has to come before rows are created
     * or bound.
     */
    public Context context;
    /**
     * Package used with getIdentifier to turn layout and id names such as cellViewName or the
     * selection view ids into resource ids.
     */
    public String packageName;
    /**
     * Text of the generated swipe delete button; setHbDeleteConfirmationTitle turns an empty title
     * into "Delete".
     */
    public String deleteConfirmationTitle;
    /**
     * Becomes true once a generated delete button is built, in setCITCoreActivity or in a
     * CellViewHolder constructor; onBindViewHolder only wires the delete click while it is true.
     */
    public boolean swipeDeleteAdded = false;
    /**
     * Raw list of rows: marker strings for header, footer, paging and empty rows, and
     * LinkedHashMap rows for data and section items.
     */
    public List data;
    public IListItemClickListener itemClickListener;
    public IListItemLongClickListener OnItemLongClickListener;
    /**
     * The two view ids are resource id names inside a cell; multipleSelectionKey names the row
     * field whose value identifies a row in mSelection and in the session, and when it is empty
     * the row position is used instead.
     */
    public String multipleSelectionViewId, singleSelectionViewId, multipleSelectionKey;
    public CITCoreActivity activity;
    public CITCoreFragment fragment;
    public CITListView listView;
    public RecyclerView recyclerView;
    public HBControlCommonDetails commonControlDetails;
    public String sectionHeaderViewId;
    /**
     * Values read from the session by loadSelectedValues; onBindViewHolder checks a row when its
     * multipleSelectionKey value appears here.
     */
    public AbstractList selectedValues;
    /**
     * animateEnabled turns false on a full data change and true on every scroll (see
     * setRecyclerView), so a full refresh does not animate all visible rows while rows scrolled
     * into view do animate.
     */
    public boolean animationRequired, animateEnabled = true, pageInteractive;
    public String swipeDeleteEnableKey;
    public CITListView.AnimationType animationType;
    public long animationDuration;
    /**
     * lastSectionPosition is the first-position value given to marker rows in
     * getSectionFirstPosition; sectionBackgroundImage is ignored when it is -1 or 0.
     */
    public int lastSectionPosition, loadMoreBackgroundColor, sectionBackgroundImage;
    public String headerViewId;
    public String footerViewId;
    public String cellViewName;
    /**
     * Supplied by setEmptyView and reused as the item view of every EmptyViewHolder, so it must be
     * non-null before an empty row is created.
     */
    public View emptyView = null;
    /**
     * cellControls is reassigned by getItemViewType to the entry for the row's layout, so it
     * always refers to the layout of the row most recently asked for its type.
     */
    public ControlDetails sectionControls;
    public ControlDetails cellControls;
    public ControlDetails headerControls;
    public ControlDetails footerControls;
    public ControlDetails emptyViewControls;
    /**
     * Each may be an ArrayList whose first element is a LinkedHashMap, or a single LinkedHashMap;
     * onBindViewHolder handles both shapes.
     */
    public Object headerData, footerData;
    /**
     * The one cell currently swiped open; the swipe listeners and the scroll listener close it so
     * at most one cell stays open.
     */
    public SwipeLayout openSwipeLayout;
    /**
     * Alpha of the most recently inflated cell layout; the fade animation ends at this value
     * instead of 1.
     */
    public float cellAlpha = 1.0f;
    /**
     * Sign of the last vertical scroll delta, so -1, 0 or 1; it scales the fan rotation in
     * animateView.
     */
    public float scrollDirection = 1.0f;
    /**
     * Adapter position of the selected row in single-selection mode, -1 when nothing is selected.
     */
    public int singleSelectedPosition = -1;
    /**
     * Row key under which the selected flag is stored as "1" or "0".
     */
    public String selectionKeyName;
    public String sessionSelectionValue;
    /**
     * Events handed to generated swipe delete controls; setCITCoreActivity replaces this map when
     * the list has a swipe delete event configured.
     */
    public LinkedHashMap<String, Object> controlEvents = new LinkedHashMap<>();

    /**
     * Parsed controls cached by layout resource id; setCITCoreActivity fills the entry for the
     * default cell layout and updateCellWillLoadControls the entries for the other cell layouts.
     */
    public LinkedHashMap<Integer, ControlDetails> cellControlsByLayoutId = new LinkedHashMap<Integer, ControlDetails>();
    /**
     * Row selected before the current single-selection click; used to refresh that row and clear
     * its stored flag.
     */
    public int previousSelectedPosition = -1;

    /**
     * Only keeps the list view; everything else arrives through the setters and
     * setCITCoreActivity.
     */
    public CITListViewAdapter(CITListView listView) {
        super();
        this.listView = listView;
    }

    /**
     * Writes "1" or "0" under selectionKeyName into the row at previousSelectedPosition, doing
     * nothing when the key is empty or the index lies outside data; any exception, such as a
     * ClassCastException on a marker row, is only logged.
     */
    public static void resetLastSelectedValue(CITListViewAdapter adapter, boolean isSelected) {
        try {
            if (!TextUtils.isEmpty(adapter.selectionKeyName) && adapter.previousSelectedPosition > -1 && adapter.previousSelectedPosition < adapter.data.size()) {
                ((LinkedHashMap) adapter.data.get(adapter.previousSelectedPosition)).put(adapter.selectionKeyName, isSelected ? "1" : "0");
            }
        } catch (Exception e) {
            LOGHB.d("resetLastSelectedValue", e.getMessage());
        }
    }

    /**
     * Starts a one-shot property animation on a cell as it is bound, chosen by animType; each
     * effect ends at the view's resting state (rotation 0, translation 0, scale 1, alpha
     * cellAlpha), and types not listed in the switch do nothing. isForward only affects the flip,
     * and isScrollingUp is whatever the caller passes: onBindViewHolder passes the list's
     * animate-to-right attribute, not the real scroll direction.
     */
    public void animateView(View view, long duration, CITListView.AnimationType animType,
                            boolean isForward, boolean isScrollingUp) {
        // Flip start angle: 90 by default, -90 when isForward is true.
        int scrollDir = 90;
        int startAngle;
        // End value of every translationX animation, so the slides finish at the view's laid-out
        // position.
        float translation = 0.0f;

        switch (animType) {
            case ANIMATION_TYPE_FADE:
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0, cellAlpha);
                animator1.setDuration(duration);
                animator1.start();
                break;
            case ANIMATION_TYPE_FLIP:
                if (isForward)
                    scrollDir = -90;

                startAngle = scrollDir;

                // Pivot at the centre, so the flip turns about the row's horizontal midline; the
                // integer division drops half a pixel on odd sizes.
                view.setPivotY(view.getHeight() / 2);
                view.setPivotX(view.getWidth() / 2);

                ObjectAnimator flip1 = ObjectAnimator.ofFloat(view, "rotationX", startAngle, 0);
                flip1.setDuration(duration);
                flip1.setInterpolator(new DecelerateInterpolator());
                flip1.start();
                break;
            case ANIMATION_TYPE_HELIX:
                int startAngle1;
                if (isScrollingUp)
                    startAngle1 = -180;
                else
                    startAngle1 = 180;
                // Helix turns a half revolution about the vertical centre line, starting from -180
                // or 180 degrees.
                view.setPivotY(view.getHeight() / 2);
                view.setPivotX(view.getWidth() / 2);

                ObjectAnimator helix = ObjectAnimator.ofFloat(view, "rotationY", startAngle1, 0);
                helix.setDuration(duration);
                helix.setInterpolator(new DecelerateInterpolator());
                helix.start();
                break;
            case ANIMATION_TYPE_FAN:
                // pivotx is the translation start, rotation1 the horizontal pivot
                int pivotx;
                int rotation1;
                int rotation = 90;

                // pivotY1 stays 0 when isScrollingUp is false, so the fan then pivots at the top
                // left corner and slides in from the left; otherwise it pivots at the bottom right
                // and slides in from the right.
                int pivotY1 = 0;

                if (isScrollingUp) {
                    rotation1 = view.getWidth();
                    pivotx = view.getWidth();
                    pivotY1 = view.getHeight();
                } else {
                    rotation1 = 0;
                    pivotx = -view.getWidth();
                }

                // rotation is an int, so the compound assignment truncates: scrollDirection 1
                // gives 90, -1 gives -90 and 0 gives 0, in which case only the slide plays. With
                // isScrollingUp and scrollDirection -1 the start angle becomes 90.
                rotation *= scrollDirection;

                if (isScrollingUp)
                    startAngle1 = -rotation;
                else
                    startAngle1 = rotation;

                view.setPivotX(rotation1);
                view.setPivotY(pivotY1);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", startAngle1, 0);
                ObjectAnimator trans = ObjectAnimator.ofFloat(view, "translationX", pivotx, translation);

                objectAnimator.setDuration(duration);
                objectAnimator.setInterpolator(new DecelerateInterpolator());

                trans.setDuration(duration);
                trans.setInterpolator(new DecelerateInterpolator());

                // Rotation and slide share duration and interpolator, so they are played together
                // and finish at the same moment.
                AnimatorSet set = new AnimatorSet();
                set.playTogether(objectAnimator, trans);
                set.start();
                break;
            case ANIMATION_TYPE_CURL:

                int startangle1;

                ObjectAnimator cx, px;

                int pivotPoint1;

                // Curl turns about the vertical axis from 90 degrees while sliding in one full
                // width, from the right when isScrollingUp is true and from the left otherwise.
                if (isScrollingUp) {
                    startangle1 = -90;
                    pivotPoint1 = view.getWidth();
                } else {
                    startangle1 = 90;
                    pivotPoint1 = -view.getWidth();
                }

                cx = ObjectAnimator.ofFloat(view, "rotationY", startangle1, 0);
                px = ObjectAnimator.ofFloat(view, "translationX", pivotPoint1, translation);

                cx.setDuration(duration);
                cx.setInterpolator(new DecelerateInterpolator());

                px.setDuration(duration);
                px.setInterpolator(new DecelerateInterpolator());

                AnimatorSet mAnimatorSet0 = new AnimatorSet();
                mAnimatorSet0.playTogether(cx, px);
                mAnimatorSet0.start();

                break;

            case ANIMATION_TYPE_WAVE:

                int pivot3;

                // Wave is the slide alone, one full width from the right or left edge.
                if (isScrollingUp)
                    pivot3 = view.getWidth();
                else
                    pivot3 = -view.getWidth();

                ObjectAnimator wave = ObjectAnimator.ofFloat(view, "translationX", pivot3, translation);
                wave.setDuration(duration);
                wave.setInterpolator(new DecelerateInterpolator());
                wave.start();
                break;
            case ANIMATION_TYPE_TILT:

                // Tilt grows the view from zero size to full size on both axes at once.
                ObjectAnimator tiltX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
                tiltX.setDuration(duration);
                tiltX.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator tiltY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
                tiltY.setDuration(duration);
                tiltY.setInterpolator(new DecelerateInterpolator());

                AnimatorSet tilts = new AnimatorSet();
                tilts.playTogether(tiltX, tiltY);
                tilts.start();
                break;
        }

    }

    /**
     * Getting selected values
     */
    public final void loadSelectedValues() {
        // Rebuilds selectedValues: it is emptied first, then, only when a multiple selection key
        // and a session key are both configured, the session value (default "0") is split on
        // commas with surrounding spaces; "12, 15 ,20" becomes 12, 15 and 20. It reads through
        // fragment, so in that configuration setCITCoreActivity must come before setData.
        if (selectedValues == null) {
            selectedValues = new ArrayList<String>();
        } else {
            selectedValues.clear();
        }
        if (multipleSelectionKey != null && listView.getMultipleSelectionSessionKey() != null && !listView.getMultipleSelectionSessionKey().isEmpty()) {
            sessionSelectionValue = fragment.getParametersHandler().getSessionValue(listView.getMultipleSelectionSessionKey(), "0");
            if (!CITActivity.isEmpty(sessionSelectionValue)) {
                // The split is copied into a LinkedList because the list from Arrays.asList has a
                // fixed size and the clear() on the next call would throw on it.
                selectedValues = new LinkedList<String>(Arrays.asList(sessionSelectionValue.split("\\s*,\\s*")));
            }
        }
    }

    /**
     * Uses the data key of the selection control when it has one and otherwise the fixed key
     * "is_muliple_selected_key", then tells the list view so both read and write the same key.
     */
    public final void setSelectionKeyName(String keyToDataSource) {
        if (keyToDataSource != null && !CITActivity.isEmpty(keyToDataSource))
            selectionKeyName = keyToDataSource;
        else
            selectionKeyName = "is_muliple_selected_key";
        listView.setSelectionViewKeyNameToData(selectionKeyName);
    }

    /**
     * Builds the delete button shown behind a swiped cell: full height, centred text, red
     * background, white text, id taken from the resource name "cit_btn_swipe_delete", wrapped in a
     * CITControl tied to the list's cell view and to controlEvents.
     */
    public final CITControl createSwipeDeleteControl(String text, String listID) {
        int resId = CITResourceUtils.getIdFromName(activity.getContextCIT(),
                "cit_btn_swipe_delete");
        HBButton btn = new HBButton(activity, fragment, resId,
                "", listID);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        btn.setLayoutParams(layoutParams);
        btn.setText(text);
        // The control's int id comes from btn.getId(), so setting the resource id here lets
        // CellViewHolder.get find the button inside a cell by that id.
        btn.setId(resId);
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundColor(Color.parseColor("#FF0000"));
        btn.setTextColor(Color.WHITE);
        CITControl control = new CITControl(100, btn.getId(),
                "cit_btn_swipe_delete", listView.getCellViewId(), btn, "",
                listID);
        // Passes the adapter's controlEvents map, whose CLICK entry carries the list's swipe
        // delete event when setCITCoreActivity found one.
        control.setMapControlEvents(controlEvents);

        return control;
    }

    /**
     * True when row 0 is the "header_type" marker; needs at least one row, since data.get(0) is
     * read first.
     */
    public final boolean hasHeaderAtTop() {

        return data.get(0) instanceof String
                && TextHelper.equalsIgnoreCaseAt(data, 0, "header_type");

    }

    @Override
    public String getFastScrollText(int position) {
        // Marker rows get the fixed labels "Header", "Footer" and "Page Type"; data rows show
        // their "section/data" value, and a row without that key shows "null" because
        // String.valueOf receives a null object.
        if (data.get(position) instanceof String
                && "header_type".equalsIgnoreCase(data.get(position).toString()))
            return "Header";

        else if (data.get(position) instanceof String
                && "footer_type".equalsIgnoreCase(data.get(position).toString()))
            return "Footer";

        else if (data.get(position) instanceof String
                && "page_tye".equalsIgnoreCase(data.get(position).toString()))
            return "Page Type";
        else
            return String.valueOf(((LinkedHashMap) data.get(position)).get("section/data"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData.
        return data != null ? data.size() : 0;
    }

    /**
     * Wraps the row at pos in a one-element list, the shape onLoad and the event methods take; the
     * list is empty when there is no data.
     */
    public ArrayList<Object> getItemData(int pos) {
        ArrayList<Object> listControl = new ArrayList<>();
        if (data != null && data.size() > 0)
            listControl.add(data.get(pos));
        return listControl;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position skips every check and ends as TYPE_ITEM_ERROR.
        if (position >= 0) {

            if (data.get(position) instanceof String) {
                if (TextHelper.equalsIgnoreCaseAt(data, position, "header_type"))
                    return TYPE_TABLE_HEADER;

                if (TextHelper.equalsIgnoreCaseAt(data, position, "footer_type"))
                    return TYPE_TABLE_FOOTER;

                // The same "page_tye" marker becomes the interactive or the non-interactive
                // load-more type depending on pageInteractive.
                if (TextHelper.equalsIgnoreCaseAt(data, position, "page_tye") && pageInteractive)
                    return TYPE_LOAD_MORE_INTERACTIVE;

                if (TextHelper.equalsIgnoreCaseAt(data, position, "page_tye") && !pageInteractive)
                    return TYPE_LOAD_MORE_NON_INTERACTIVE;

                if (TextHelper.equalsIgnoreCaseAt(data, position, "empty_type"))
                    return TYPE_EMPTY_VIEW;


            }

            // Every map row is expected to hold a String under "item/type".
            if (((String) ((LinkedHashMap) data.get(position)).get("item/type")).equalsIgnoreCase("empty_type")) {
                return TYPE_EMPTY_VIEW;
            }
            if (((String) ((LinkedHashMap) data.get(position)).get("item/type")).equalsIgnoreCase("section/item")) {
                return TYPE_ITEM;
            } else {
                // A missing or zero "cit_cell_id" means the default cell layout: cellControls
                // comes from the cellViewName layout and the type is TYPE_ITEM_ERROR, which
                // onCreateViewHolder inflates as cellViewName. A row with id 0 therefore renders
                // with the default layout.
                Integer id = (Integer) ((LinkedHashMap) data.get(position)).get("cit_cell_id");
                if (id != null && id != 0) {
                    // The id has to be cached already, by setCITCoreActivity or
                    // updateCellWillLoadControls, before its row is typed.
                    cellControls = cellControlsByLayoutId.get(id);
                    fragment.getScreenControlDetails().getAllControlHierarchy().putAll(cellControls.getAllControlHierarchy());
                    return id;
                } else {
                    cellControls = cellControlsByLayoutId.get(context.getResources().getIdentifier(cellViewName, "layout", packageName));
                    return TYPE_ITEM_ERROR;
                }
            }
        }
        return TYPE_ITEM_ERROR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ArrayList<Object> inputList;

        // For a sectioned list the sticky header layout manager needs each item's section start
        // and, for section rows, the header flag.
        if (!CITActivity.isEmpty(listView.getSectionKey())) {
            View view = holder.itemView;
            LayoutManager.LayoutParams layoutParams = GridSLM.LayoutParams.from(view.getLayoutParams());
            layoutParams.setFirstPosition(getSectionFirstPosition(position));
            if (holder instanceof SectionViewHolder) {
                layoutParams.setHeader(true);
            }
            view.setLayoutParams(layoutParams);
        }
        if (holder instanceof CellViewHolder) {
            // Cell layouts must have a SwipeLayout root; the holder constructor casts the same
            // way.
            SwipeLayout swipeLayout = (SwipeLayout) holder.itemView;
            // Alternating backgrounds apply only when ismEnableOddEvenTableCellBackground() is
            // true. -1 means unset, and a complete colour pair wins over an image pair.
            if (listView.ismEnableOddEvenTableCellBackground()) {
                if (listView.getmOddNumberTableCellBackgroundColor() != -1 && listView.getmEvenNumberTableCellBackgroundColor() != -1) {
                    if (position % 2 != 0) {
                        swipeLayout.setBackgroundColor(listView.getmOddNumberTableCellBackgroundColor());
                    } else {
                        swipeLayout.setBackgroundColor(listView.getmEvenNumberTableCellBackgroundColor());
                    }
                } else if (listView.getmOddNumberTableCellBackgroundImage() != -1 && listView.getmEvenNumberTableCellBackgroundImage() != -1) {
                    // As with the colours above, index 0 takes the even image.
                    if (position % 2 != 0)
                        swipeLayout.setBackgroundResource(listView.getmOddNumberTableCellBackgroundImage());
                    else
                        swipeLayout.setBackgroundResource(listView.getmEvenNumberTableCellBackgroundImage());
                }
            }
            // The cell is closed without animation because a recycled holder may still be swiped
            // open.
            swipeLayout.initCoreSetup(activity, fragment);
            swipeLayout.close(false, false);
            // No animation runs for a zero duration, when animations are off, or after a full
            // refresh until the next scroll.
            if (animationRequired && animationDuration > 0 && animateEnabled) {
                animateView(((CellViewHolder) holder).rootView, animationDuration, animationType,
                        listView.getAttrAnimateToBack(), listView.getAttrAnimateToRight());
            }

            LinkedHashMap map = (LinkedHashMap) data.get(position);
            // The position is stored in the row itself so handlers receiving inputList can tell
            // which row fired.
            map.put("cit_cell_load_getview_position", position);
            inputList = new ArrayList<Object>();
            inputList.add(map);

            CITControl citControl;
            // In this mode each control fills itself from the row map; otherwise the root item
            // view fills the whole row after the loop.
            if (cellControls.isWithoutKeyToDataSource()) {
                for (Iterator<CITControl> iterator = cellControls.getListCITControls().iterator(); iterator.hasNext(); ) {
                    citControl = iterator.next();

                    // The holder caches found views per id, so repeated binds avoid repeated
                    // findViewById calls.
                    View view = ((CellViewHolder) holder).get(
                            citControl.getIntId(), position);
                    if (ICommonControlWork.class.isInstance(view)) {
                        // View group type controls are not filled here, and neither is a control
                        // without a data key.
                        if (!HiddenConditionUtils.isViewGroupTypeControl(
                                (ICommonControlWork) view)) {
                            if (!CITActivity.isEmpty(((ICommonControlWork) view).getKeyNameToData()))
                                ((ICommonControlWork) view).handleControlData(map,
                                        commonControlDetails.getControlIDText(), true, "");
                        }
                    }
                    // The CITControl objects are shared by all rows of this layout, so each bind
                    // repoints them to this row's views and afterwards they describe the row bound
                    // last.
                    citControl.setControlAsObject(view);

                    // When swipeDeleteEnableKey is set, only a String value that
                    // CommonUtils.getBooleanValue accepts enables the right swipe and the delete
                    // click; any other type, including a Boolean, disables it. Without that key
                    // every row gets the delete click.
                    if (citControl.getStrIdText().equals("cit_btn_swipe_delete") && swipeDeleteAdded) {
                        if (!CITActivity.isEmpty(swipeDeleteEnableKey)) {
                            Object value = map.get(swipeDeleteEnableKey);
                            if (value instanceof String && CommonUtils.getBooleanValue((String) value)) {
                                swipeLayout.setRightSwipeEnabled(true);
                                attachSwipeDeleteClick(citControl, inputList, position);
                            } else {
                                swipeLayout.setRightSwipeEnabled(false);
                            }
                        } else {
                            attachSwipeDeleteClick(citControl, inputList, position);
                        }
                    }
                    // Registering each control under its id text lets fragment code find it by
                    // name.
                    fragment.updateControlWidget(citControl.getStrIdText(), citControl);
                    cellControls.getMapControl().put(citControl.getStrIdText(), citControl);
                }
            } else {
                // Same binding as above, without the per-control fill; the data is applied through
                // the root view at 491.
                for (CITControl control : cellControls.getListCITControls()) {
                    control.setControlAsObject(((CellViewHolder) holder).get(
                            control.getIntId(), position));
                    if (control.getStrIdText().equals("cit_btn_swipe_delete") && swipeDeleteAdded) {
                        if (!CITActivity.isEmpty(swipeDeleteEnableKey)) {
                            Object value = map.get(swipeDeleteEnableKey);
                            if (value instanceof String && CommonUtils.getBooleanValue((String) value)) {
                                swipeLayout.setRightSwipeEnabled(true);
                                attachSwipeDeleteClick(control, inputList, position);
                            } else {
                                swipeLayout.setRightSwipeEnabled(false);
                            }
                        } else {
                            attachSwipeDeleteClick(control, inputList, position);
                        }
                    }
                    fragment.updateControlWidget(control.getStrIdText(), control);
                    cellControls.getMapControl().put(control.getStrIdText(), control);
                }
            }
            // The whole cell control map is handed to the fragment once per bind.
            fragment.addControlWidget(cellControls.getMapControl());

            if (!cellControls.isWithoutKeyToDataSource()) {
                if (ICommonControlWork.class.isInstance(holder.itemView)) {
                    ICommonControlWork citControlWork = (ICommonControlWork) holder.itemView;
                    citControlWork.handleControlData(map,
                            citControlWork.getCommonHbControlDetails().getControlIDText(), true, "");
                }
            }
            // Single-selection restore. With a session key configured, the row whose
            // multipleSelectionKey value equals the session value becomes the only entry in
            // mSelection and is saved back; the session value "42" checks the row whose key is 42
            // and stores {"42": true}. Other rows are unchecked.
            String singleSelectionValue = singleSelectionViewId;
            Map<String, Boolean> mapSelection = listView.mSelection;
            View selectionview = null;
            if (!CITActivity.isEmpty(singleSelectionValue)) {
                int id = context.getResources().getIdentifier(singleSelectionValue, "id", packageName);
                selectionview = ((CellViewHolder) holder).get(id, position);
                if (multipleSelectionKey != null && listView.getMultipleSelectionSessionKey() != null && !listView.getMultipleSelectionSessionKey().isEmpty()) {
                    String sessionValue = fragment.getParametersHandler().getSessionValue(listView.getMultipleSelectionSessionKey(), "0");
                    LinkedHashMap item = (LinkedHashMap) data.get(position);
                    if (item != null && item.containsKey(multipleSelectionKey) && item.get(multipleSelectionKey).toString().equals(sessionValue)) {
                        updateItemSelection(true, position);
                        setViewChecked(selectionview, true);
                        singleSelectedPosition = position;
                        mapSelection.clear();
                        // multipleSelectionKey is non-null here because of the outer check, but it
                        // may be empty, in which case the position is used as the key.
                        if (multipleSelectionKey == null || CITActivity.isEmpty(multipleSelectionKey))

                            mapSelection.put(String.valueOf(singleSelectedPosition), true);
                        else
                            mapSelection.put(String.valueOf(((LinkedHashMap) data.get(singleSelectedPosition)).get(multipleSelectionKey)), true);
                        listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(mapSelection));
                    } else {
                        updateItemSelection(false, position);
                        setViewChecked(selectionview, false);
                    }
                } else {
                    // Without a session key, rows other than singleSelectedPosition are unchecked
                    // and that row is checked; with nothing selected (-1) the check state is left
                    // as it is.
                    if (singleSelectedPosition != -1 && !(position == singleSelectedPosition)) {
                        updateItemSelection(false, position);
                        setViewChecked(selectionview, false);
                    } else {
                        if (singleSelectedPosition != -1) {
                            updateItemSelection(true, position);
                            setViewChecked(selectionview, true);
                        }
                    }
                }
            }
            // Code for ListView Multiselection Enable
            String multiValue = multipleSelectionViewId;
            // mapSelection2 is the same listView.mSelection map used by the single-selection code
            // above.
            Map<String, Boolean> mapSelection2 = listView.mSelection;
            View selectionview1 = null;
            // Multi-selection restore: a row is checked when its key value is in selectedValues
            // from the session or when its selectionKeyName flag is true; only the flag branches
            // write mSelection back to the session.
            if (!CITActivity.isEmpty(multiValue)) {
                int multiId = context.getResources().getIdentifier(multiValue, "id", packageName);
                selectionview1 = ((CellViewHolder) holder).get(multiId, position);

                if (selectedValues != null && selectedValues.size() > 0) {
                    LinkedHashMap item = (LinkedHashMap) data.get(position);
                    // Rows lacking the selection key fall through to the flag check.
                    if (item.containsKey(multipleSelectionKey) && selectedValues.contains(item.get(multipleSelectionKey).toString())) {
                        setViewChecked(selectionview1, true);
                        updateItemSelection(true, position);
                        mapSelection2.put(String.valueOf(((LinkedHashMap) data.get(position)).get(multipleSelectionKey)), true);
                    } else if (((LinkedHashMap) data.get(position)).containsKey(selectionKeyName) && CommonUtils.getBooleanValue(((LinkedHashMap) data.get(position)).get(selectionKeyName).toString())) {
                        setViewChecked(selectionview1, true);
                        if (multipleSelectionKey == null || CITActivity.isEmpty(multipleSelectionKey))
                            mapSelection2.put(String.valueOf(position), true);
                        else
                            mapSelection2.put(String.valueOf(((LinkedHashMap) data.get(position)).get(multipleSelectionKey)), true);
                        listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(mapSelection2));
                    } else {
                        setViewChecked(selectionview1, false);
                        updateItemSelection(false, position);

                    }
                } else if (((LinkedHashMap) data.get(position)).containsKey(selectionKeyName) && CommonUtils.getBooleanValue(((LinkedHashMap) data.get(position)).get(selectionKeyName).toString())) {
                    setViewChecked(selectionview1, true);
                    if (multipleSelectionKey == null || CITActivity.isEmpty(multipleSelectionKey))
                        mapSelection2.put(String.valueOf(position), true);
                    else
                        mapSelection2.put(String.valueOf(((LinkedHashMap) data.get(position)).get(multipleSelectionKey)), true);
                    listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(mapSelection2));
                } else {
                    setViewChecked(selectionview1, false);
                    updateItemSelection(false, position);

                }
            }

            // Any control implementing CITFocusListner switches on the focus handling at 594.
            boolean textChangeEvent = false;
            citControl = null;
            // Every control gets onLoad with the row as input; the selection control skips
            // initTableCellControl and is instead handed to singleSelection or multiSelection,
            // which fire its click event.
            for (int Count = 0; Count < cellControls.getListCITControls().size(); Count++) {
                CITControl control = cellControls.getListCITControls().get(Count);
                View cView = ((View) control.getControlAsObject());
                fragment.onLoad(control.getStrIdText(),
                        ((View) control.getControlAsObject()).getId(),
                        inputList);
                if (control.getStrIdText().equals(multipleSelectionViewId)
                        || control.getStrIdText().equals(singleSelectionViewId)) {
                    citControl = control;
                } else {
                    fragment.initTableCellControl(control, inputList);
                }
                // Invalidation and relayout make views refreshed by the fill above redraw in the
                // recycled cell.
                cView.invalidate();
                cView.requestLayout();

                if (!textChangeEvent)
                    textChangeEvent = (control.getControlAsObject() instanceof CITFocusListner);
            }
            // With FOCUS_AFTER_DESCENDANTS the cell only takes focus when none of its children
            // want it, so text inputs inside it can receive focus.
            if (textChangeEvent) {
                swipeLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
            // A selection view missing from the cell makes the listener wiring throw; that is
            // logged and the rest of the bind has already finished.
            try {
                singleSelection(singleSelectionValue, holder, position, data,
                        mapSelection, multipleSelectionKey, recyclerView, citControl, inputList);
                multiSelection(multiValue, holder, position, data,
                        mapSelection2, multipleSelectionKey, recyclerView, citControl, inputList);
            } catch (Exception e) {
                LOGHB.d(CITListView.class.toString(), "Exception Occurred " + e.toString());
            }
        }
        else if (holder instanceof SectionViewHolder) {

            // Section rows are maps too and get the same position stamp.
            LinkedHashMap map = (LinkedHashMap) data.get(position);
            map.put("cit_cell_load_getview_position", position);
            View view = holder.itemView;
            // Without a custom section layout, the root of "view_section_header" must be a
            // TextView, which shows the row's "sectionKey" value.
            if (CITActivity.isEmpty(sectionHeaderViewId)) {
                TextView txtView = (TextView) ((SectionViewHolder) holder).rootView;
                txtView.setText(String.valueOf(((LinkedHashMap) data.get(position)).get("sectionKey")));

            } else {
                // Same binding as the cell branch, using the section controls parsed in
                // setCITCoreActivity.
                for (CITControl control : sectionControls.getListCITControls()) {

                    View cellControl = ((SectionViewHolder) holder).get(
                            control.getIntId());
                    if (sectionControls.isWithoutKeyToDataSource()) {
                        if (ICommonControlWork.class.isInstance(cellControl)) {
                            if (!HiddenConditionUtils.isViewGroupTypeControl(
                                    (ICommonControlWork) cellControl)) {
                                if (!CITActivity.isEmpty(((ICommonControlWork) cellControl).getKeyNameToData()))
                                    ((ICommonControlWork) cellControl).handleControlData(map,
                                            commonControlDetails.getControlIDText(), true, "");
                            }
                        }
                    }
                    control.setControlAsObject(cellControl);
                    sectionControls.getMapControl().put(control.getStrIdText(), control);
                }

                fragment.addControlWidget(sectionControls.getMapControl());
                if (!sectionControls.isWithoutKeyToDataSource()) {
                    if (ICommonControlWork.class.isInstance(holder.itemView)) {
                        ICommonControlWork citControlWork = (ICommonControlWork) holder.itemView;
                        citControlWork.handleControlData(map, citControlWork.getCommonHbControlDetails().getControlIDText(), true, "");
                    }
                }
                inputList = new ArrayList<>();
                inputList.add(map);
                // Unlike cells, every section control goes through initTableCellControl.
                for (int Count = 0; Count < sectionControls.getListCITControls().size(); Count++) {
                    CITControl control = sectionControls.getListCITControls().get(Count);
                    fragment.onLoad(control.getStrIdText(),
                            ((View) control.getControlAsObject()).getId(),
                            inputList);
                    fragment.initTableCellControl(control, inputList);

                }
            }
        } else if (holder instanceof PageNonInteractiveViewHolder) {
            // Binding the non-interactive paging row is what loads more data, so the next page is
            // requested as soon as this row is bound.
            listView.onLoadMore();
        } else if (holder instanceof HeaderViewHolder) {
            // ArrayList header data is used as is, with its first element stamped; a single map is
            // stamped and wrapped; any other value leaves inputList null.
            inputList = null;
            if (headerData instanceof ArrayList) {
                inputList = (ArrayList) headerData;
                if (inputList.size() > 0)
                    ((LinkedHashMap) inputList.get(0)).put("cit_cell_load_getview_position", position);
            } else if (headerData instanceof LinkedHashMap) {
                ((LinkedHashMap) headerData).put("cit_cell_load_getview_position", position);
                inputList = new ArrayList<Object>();
                inputList.add(headerData);
            }
            for (CITControl control : headerControls.getListCITControls()) {
                View cellControl = ((HeaderViewHolder) holder).get(
                        control.getIntId());
                // Picker controls inside the header get an empty list view id.
                if (cellControl instanceof HBCustomPickerView || cellControl instanceof CITMultiSelectionPicker)
                    control.setListViewId("");
                if (headerControls.isWithoutKeyToDataSource()) {
                    if (ICommonControlWork.class.isInstance(cellControl)) {
                        if (!HiddenConditionUtils.isViewGroupTypeControl(
                                (ICommonControlWork) cellControl)) {
                            if (!CITActivity.isEmpty(((ICommonControlWork) cellControl).getKeyNameToData()))
                                ((ICommonControlWork) cellControl).handleControlData(inputList,
                                        commonControlDetails.getControlIDText(), true, "");
                        }
                    }
                }
                control.setControlAsObject(cellControl);
                headerControls.getMapControl().put(control.getStrIdText(), control);
            }
            fragment.addControlWidget(headerControls.getMapControl());
            if (!headerControls.isWithoutKeyToDataSource()) {
                if (ICommonControlWork.class.isInstance(holder.itemView)) {
                    ICommonControlWork citControlWork = (ICommonControlWork) holder.itemView;
                    citControlWork.handleControlData(inputList, citControlWork.getCommonHbControlDetails().getControlIDText(), true, "");
                }
            }
            ArrayList<Object> inputList1 = new ArrayList<>();
            // Only a null inputList fails this test, so non-list header data reaches onLoad as a
            // list holding one null.
            if (!(inputList instanceof ArrayList)) {
                inputList1.add(inputList);
                inputList = inputList1;
            }
            for (int Count = 0; Count < headerControls.getListCITControls().size(); Count++) {
                CITControl control = headerControls.getListCITControls().get(Count);
                // Header controls are reported with their configured int id rather than the bound
                // view's id.
                fragment.onLoad(control.getStrIdText(), control.getIntId(),
                        inputList);
                fragment.initTableCellControl(control, inputList);

            }
        } else if (holder instanceof FooterViewHolder) {
            // Footer data follows the same rules as header data.
            inputList = null;
            if (footerData instanceof ArrayList) {
                inputList = (ArrayList) footerData;
                if (inputList.size() > 0)
                    ((LinkedHashMap) inputList.get(0)).put("cit_cell_load_getview_position", position);
            } else if (footerData instanceof LinkedHashMap) {
                ((LinkedHashMap) footerData).put("cit_cell_load_getview_position", position);
                inputList = new ArrayList<Object>();
                inputList.add(footerData);
            }
            for (CITControl control : footerControls.getListCITControls()) {
                View cellControl = ((FooterViewHolder) holder).get(
                        control.getIntId());
                // As in the header, picker controls get an empty list view id.
                if (cellControl instanceof HBCustomPickerView || cellControl instanceof CITMultiSelectionPicker)
                    control.setListViewId("");
                if (footerControls.isWithoutKeyToDataSource()) {
                    if (ICommonControlWork.class.isInstance(cellControl)) {
                        if (!HiddenConditionUtils.isViewGroupTypeControl(
                                (ICommonControlWork) cellControl)) {
                            if (!CITActivity.isEmpty(((ICommonControlWork) cellControl).getKeyNameToData()))
                                ((ICommonControlWork) cellControl).handleControlData(inputList,
                                        commonControlDetails.getControlIDText(), true, "");
                        }
                    }
                }
                control.setControlAsObject(cellControl);
                footerControls.getMapControl().put(control.getStrIdText(), control);
            }
            fragment.addControlWidget(footerControls.getMapControl());
            if (!footerControls.isWithoutKeyToDataSource()) {
                if (ICommonControlWork.class.isInstance(holder.itemView)) {
                    ICommonControlWork citControlWork = (ICommonControlWork) holder.itemView;
                    citControlWork.handleControlData(inputList, citControlWork.getCommonHbControlDetails().getControlIDText(), true, "");
                }
            }
            ArrayList<Object> inputList1 = new ArrayList<>();
            // As in the header, a null inputList becomes a list holding one null.
            if (!(inputList instanceof ArrayList)) {
                inputList1.add(inputList);
                inputList = inputList1;
            }
            for (int Count = 0; Count < footerControls.getListCITControls().size(); Count++) {
                CITControl control = footerControls.getListCITControls().get(Count);
                fragment.onLoad(control.getStrIdText(), control.getIntId(),
                        inputList);
                fragment.initTableCellControl(control, inputList);
            }
        } else if (holder instanceof EmptyViewHolder) {
            // A marker string gets a fresh map, so the position stamp never lands in data; a map
            // row is stamped in place.
            LinkedHashMap map;
            if (data.get(position) instanceof String) {
                map = new LinkedHashMap();

            } else {
                map = (LinkedHashMap) data.get(position);
            }
            map.put("cit_cell_load_getview_position", position);
            for (CITControl control : emptyViewControls.getListCITControls()) {
                View cellControl = ((EmptyViewHolder) holder).get(
                        control.getIntId());
                if (cellControl instanceof HBCustomPickerView || cellControl instanceof CITMultiSelectionPicker)
                    control.setListViewId("");
                // Empty view controls fill only when they have hbData, and with the flag false
                // instead of true.
                if (ICommonControlWork.class.isInstance(cellControl)) {
                    if (!CITActivity.isEmpty(control.getHbData()))
                        ((ICommonControlWork) cellControl).handleControlData(map,
                                commonControlDetails.getControlIDText(), false, "");

                }
                control.setControlAsObject(cellControl);
                emptyViewControls.getMapControl().put(control.getStrIdText(), control);
            }
            fragment.addControlWidget(emptyViewControls.getMapControl());

            ArrayList<Object> inputList1 = new ArrayList<>();
            inputList1.add(map);
            for (int Count = 0; Count < emptyViewControls.getListCITControls().size(); Count++) {
                CITControl control = emptyViewControls.getListCITControls().get(Count);
                fragment.onLoad(control.getStrIdText(), control.getIntId(),
                        inputList1);
                fragment.initTableCellControl(control, inputList1);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        int layoutId;
        if (viewType > 0) {
            view = LayoutInflater.from(context).inflate(viewType, parent, false);
            // The layout's own alpha becomes the end value of the fade animation.
            cellAlpha = view.getAlpha();
            viewHolder = new CellViewHolder(view);
            return viewHolder;
        }
        switch (viewType) {
            case TYPE_LOAD_MORE_NON_INTERACTIVE:
                layoutId = context.getResources().getIdentifier("view_loadmore_non_interactive", "layout", packageName);
                view = LayoutInflater.from(context).inflate(layoutId, parent, false);
                // The load-more rows take loadMoreBackgroundColor only when created;
                // setLoadMoreBackgroundColor triggers a full refresh afterwards.
                view.setBackgroundColor(loadMoreBackgroundColor);
                viewHolder = new PageNonInteractiveViewHolder(view);
                break;

            case TYPE_LOAD_MORE_INTERACTIVE:
                layoutId = context.getResources().getIdentifier("view_loadmore_interactive", "layout", packageName);
                view = LayoutInflater.from(context).inflate(layoutId, parent, false);
                view.setBackgroundColor(loadMoreBackgroundColor);
                viewHolder = new PageInteractiveViewHolder(view);
                break;
            // TYPE_ITEM_ERROR is the default cell layout; without cellViewName no holder is
            // created.
            case TYPE_ITEM_ERROR:
                if (cellViewName == null) {

                    return null;
                } else {

                    layoutId = context.getResources().getIdentifier(cellViewName, "layout", packageName);
                    view = LayoutInflater.from(context).inflate(layoutId, parent, false);
                    cellAlpha = view.getAlpha();
                    viewHolder = new CellViewHolder(view);
                    break;
                }
            case TYPE_TABLE_FOOTER:
                // The footer name is lowercased before lookup, unlike the header, and it is
                // inflated with a null parent, so its root layout_ attributes are not turned into
                // layout params.
                layoutId = context.getResources().getIdentifier(footerViewId.toLowerCase(), "layout", packageName);
                view = LayoutInflater.from(context).inflate(layoutId, null, false);
                viewHolder = new FooterViewHolder(view);
                break;

            case TYPE_TABLE_HEADER:
                layoutId = context.getResources().getIdentifier(headerViewId, "layout", packageName);
                view = LayoutInflater.from(context).inflate(layoutId, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            // TYPE_ITEM is the section row, inflated from sectionHeaderViewId or from the built-in
            // "view_section_header".
            case TYPE_ITEM:

                if (!CITActivity.isEmpty(sectionHeaderViewId)) {
                    layoutId = context.getResources().getIdentifier(sectionHeaderViewId, "layout", packageName);
                } else {
                    layoutId = context.getResources().getIdentifier("view_section_header", "layout", packageName);
                }

                view = LayoutInflater.from(context).inflate(layoutId, parent, false);
                // Both -1 and 0 mean no section background image.
                if (sectionBackgroundImage != -1 && sectionBackgroundImage != 0) {
                    view.setBackgroundResource(sectionBackgroundImage);
                }
                viewHolder = new SectionViewHolder(view);
                break;

            case TYPE_EMPTY_VIEW:
                // Every empty row shares the single emptyView instance.
                viewHolder = new EmptyViewHolder(emptyView);
                break;
        }
        return viewHolder;
    }

    /**
     * Binds the adapter to its screen and parses the controls of the cell, section,
     * header, footer and empty views.
     */
    public void setCITCoreActivity(CITCoreActivity activity, CITCoreFragment fragment) {
        // Everything below inflates layouts through context and packageName, so cellViewName and
        // packageName must already be set.
        this.context = activity.getContextCIT();
        this.activity = activity;
        this.fragment = fragment;
        // The list's own control tells whether a swipe delete event is configured for it.
        CITControl listControl = fragment.findControlByID(listView.getCommonHbControlDetails().getControlIDText());
        if (listControl != null && listControl.getMapControlEvents() != null) {
            Map mapControlEvents = listControl.getMapControlEvents();
            ConfigTags.CONTROL_EVENTS swipeDeleteEvent = ConfigTags.CONTROL_EVENTS.TABLE_SWIPE_DELETE;
            if (mapControlEvents.containsKey(swipeDeleteEvent.name())) {
                // Only the CLICK entry survives in the new map, so generated delete buttons built
                // afterwards raise just that event.
                LinkedHashMap swipeDeleteEventData = (LinkedHashMap) listControl.getMapControlEvents().get(swipeDeleteEvent.name());
                // the swipe delete button fires the list's swipe delete event as its click
                controlEvents = new LinkedHashMap<>();
                controlEvents.put(ConfigTags.CONTROL_EVENTS.CLICK.name(), swipeDeleteEventData);
            }
        }
        int cellLayoutId = context.getResources().getIdentifier(cellViewName, "layout", packageName);
        // The cell layout is inflated here only to parse its controls; real rows inflate their own
        // copies.
        View cellView = LayoutInflater.from(context).inflate(cellLayoutId, null, false);
        GetControlsFromXML getControlsFromXML = new GetControlsFromXML(this.activity, this.fragment);
        getControlsFromXML.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
        cellControls = getControlsFromXML.getTableCellControls(cellViewName, cellView, this.fragment);
        // The delete button is generated only when swipe delete is configured, a title is set and
        // the cell's SwipeLayout root has no right swipe view of its own; it joins the cell
        // controls so binding finds it like any other control.
        if (HiddenConditionUtils.isControlSwipeDeleteEventConfigured(listView.getCommonHbControlDetails().getControlIDText(),
                this.fragment) && !CITActivity.isEmpty(deleteConfirmationTitle)
                && CITActivity.isEmpty(((SwipeLayout) cellView).getRightSwipeViewId())) {
            swipeDeleteAdded = true;
            CITControl deleteControl = createSwipeDeleteControl(deleteConfirmationTitle, listView.getCommonHbControlDetails().getControlIDText());
            cellControls.getListCITControls().add(deleteControl);
            cellControls.getMapControl().put(deleteControl.getStrIdText(), deleteControl);
        }
        // Cached under the default layout id, which getItemViewType uses for rows without
        // "cit_cell_id".
        cellControlsByLayoutId.put(cellLayoutId, cellControls);
        // Single selection wins when both selection ids are set; a selection view missing from the
        // cell shows a configuration dialog and leaves selectionKeyName unchanged.
        if (singleSelectionViewId != null && !CITActivity.isEmpty(singleSelectionViewId)) {
            CITControl selectionControl = (CITControl) cellControls.getMapControl().get(singleSelectionViewId);
            if (selectionControl == null) {
                HiddenConditionUtils.showConfigurationErrorDialog(this.activity.getContextCIT(), "Improper Configuration",
                        "SingleSelectionView not found.Please check configuration for that.");
            } else {
                setSelectionKeyName(selectionControl.getHbData());
            }
        } else if (multipleSelectionViewId != null && !CITActivity.isEmpty(multipleSelectionViewId)) {
            CITControl selectionControl = (CITControl) cellControls.getMapControl().get(multipleSelectionViewId);
            if (selectionControl == null) {
                HiddenConditionUtils.showConfigurationErrorDialog(this.activity.getContextCIT(), "Improper Configuration",
                        "MultiSelectionView not found.Please check configuration for that.");
            } else {
                setSelectionKeyName(selectionControl.getHbData());
            }
        }
        // Section controls are parsed only when both a section layout and a section key are
        // configured.
        if (!CITActivity.isEmpty(sectionHeaderViewId) && !CITActivity.isEmpty(listView.getSectionKey())) {
            int sectionLayoutId = context.getResources().getIdentifier(sectionHeaderViewId, "layout", packageName);
            View sectionView = LayoutInflater.from(context).inflate(sectionLayoutId, null, false);
            GetControlsFromXML sectionParser = new GetControlsFromXML(this.activity, this.fragment);
            sectionParser.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            sectionControls = sectionParser.getTableCellControls(sectionHeaderViewId, sectionView, this.fragment);
        }
        if (!CITActivity.isEmpty(headerViewId)) {
            int headerLayoutId = context.getResources().getIdentifier(headerViewId, "layout", packageName);
            View headerView = LayoutInflater.from(context).inflate(headerLayoutId, null, false);
            // The header's data key is handed to the list view before its controls are parsed.
            String keyToDataSource = HiddenConditionUtils.getKeyToDataSource(headerView);
            listView.setHeaderViewKeyToDataSource(keyToDataSource);
            GetControlsFromXML headerParser = new GetControlsFromXML(this.activity, this.fragment);
            headerParser.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            headerControls = headerParser.getTableCellControls(headerViewId, headerView, this.fragment);
        }
        if (!CITActivity.isEmpty(footerViewId)) {
            int footerLayoutId = context.getResources().getIdentifier(footerViewId, "layout", packageName);
            View footerView = LayoutInflater.from(context).inflate(footerLayoutId, null, false);
            String keyToDataSource = HiddenConditionUtils.getKeyToDataSource(footerView);
            listView.setFooterViewKeyToDataSource(keyToDataSource);
            GetControlsFromXML footerParser = new GetControlsFromXML(this.activity, this.fragment);
            footerParser.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            footerControls = footerParser.getTableCellControls(footerViewId, footerView, this.fragment);
        }
        // A ViewGroup empty view is parsed for its child controls; a single view is looked up as
        // the list's no-records control, so setEmptyView must come before this call.
        if (this.emptyView != null) {
            GetControlsFromXML emptyViewParser = new GetControlsFromXML(this.activity, this.fragment);
            emptyViewParser.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
            if (emptyView instanceof ViewGroup) {
                emptyViewControls = emptyViewParser.getViewChildControl((ViewGroup) emptyView, null);
            } else {
                emptyViewControls = new ControlDetails(this.activity, this.fragment);
                CITControl noRecordsControl = this.fragment.findControlByID(listView.getNoRecordsViewId());
                emptyViewControls.updateControl(listView.getNoRecordsViewId(), noRecordsControl);
                emptyViewControls.updateListCITControls(noRecordsControl);
            }
        }
    }

    /**
     * Wires the single selection view of a cell so that only one row stays selected.
     */
    public void singleSelection(final String value, RecyclerView.ViewHolder holder,
                                final int position, final List data, final Map<String, Boolean> listSelection,
                                final String keyName, final RecyclerView recyclerView, final CITControl singleSelection,
                                final ArrayList<Object> listControl) {

        // An empty id name means single selection is off and no listener is installed.
        if (!CITActivity.isEmpty(value)) {
            int id = context.getResources().getIdentifier(value, "id", packageName);
            View view1 = ((CellViewHolder) holder).get(id, position);
            // Checked-change listeners are removed, so the setChecked calls made while binding
            // trigger none and only the click below drives selection.
            clearCheckedListener(view1);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row is found from the clicked view at click time, not from the captured
                    // position, because the holder may have been rebound since.
                    View v1 = recyclerView.findContainingItemView(v);
                    // The old row's flag is cleared before the new row is chosen.
                    updateItemSelection(false, singleSelectedPosition);
                    // Seeded only on the first click, when no earlier row is known.
                    if (previousSelectedPosition == -1) {
                        previousSelectedPosition = singleSelectedPosition;
                    }
                    // A detached view gives NO_POSITION (-1), which skips the block below.
                    singleSelectedPosition = recyclerView.getChildAdapterPosition(v1);

                    listView.setSelectedRowItemPosition(singleSelectedPosition);
                    listSelection.clear();
                    // Also clears the stored flag of the previously selected row.
                    resetLastSelectedValue(CITListViewAdapter.this, false);

                    if (singleSelectedPosition != -1) {
                        if (v instanceof HBCheckBox) {
                            HBCheckBox checkBox = (HBCheckBox) v;
                            listView.setSelectionViewKeyNameToData(selectionKeyName);
                            // The check state after the click becomes the row's flag, so clicking
                            // a checked box clears it.
                            updateItemSelection(checkBox.isChecked(), singleSelectedPosition);
                            if (!CITActivity.isEmpty(keyName)) {
                                listSelection.put(
                                        String.valueOf(((LinkedHashMap) data
                                                .get(singleSelectedPosition)).get(keyName)),
                                        true);
                            } else {
                                listSelection.put(String.valueOf(singleSelectedPosition), true);
                            }
                        } else if (v instanceof HBToggleButton) {

                            HBToggleButton checkBox = (HBToggleButton) v;
                            if (!CITActivity.isEmpty(selectionKeyName))
                                updateItemSelection(checkBox.isChecked(), singleSelectedPosition);
                            if (!CITActivity.isEmpty(keyName)) {
                                listSelection.put(
                                        String.valueOf(((LinkedHashMap) data
                                                .get(singleSelectedPosition)).get(keyName)),
                                        true);
                            } else {
                                listSelection.put(String.valueOf(singleSelectedPosition), true);
                            }
                        }

                        // Clicking the same row again re-marks it "1" and refreshes only that row;
                        // otherwise both rows are refreshed so the old check disappears. With
                        // previous 3 and a click on 5, rows 3 and 5 are refreshed and previous
                        // becomes 5.
                        if (previousSelectedPosition == singleSelectedPosition) {
                            resetLastSelectedValue(CITListViewAdapter.this, true);
                            notifyItemChanged(singleSelectedPosition);
                        } else {
                            notifyItemChanged(previousSelectedPosition);
                            notifyItemChanged(singleSelectedPosition);
                        }

                        // Since listSelection was cleared above, the session ends up holding just
                        // the one key.
                        listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(listSelection));
                        previousSelectedPosition = singleSelectedPosition;
                        if (singleSelection != null) {
                            // If the control is configured, trigger its click event.
                            fragment.onClickEvent(singleSelection, v.getId(), v, listControl);
                        }

                    }
                    // selectedValues is reloaded from the session after every click, even when no
                    // row was found.
                    loadSelectedValues();

                }
            });
        }
    }

    /**
     * Wires the multi-selection view of a cell: each click adds or removes the row in mSelection,
     * keyed by its keyName value or by position, updates the row flag, saves the whole set to the
     * session, reloads selectedValues and then fires the configured click event. With keyName
     * "id", checking the row with id 7 adds "7", and unchecking removes it.
     */
    public void multiSelection(final String value, RecyclerView.ViewHolder holder, final int position,
                               final List data, final Map<String, Boolean> mSelection, final String keyName, final RecyclerView recyclerView,
                               final CITControl multiSelection, final ArrayList<Object> listControl) {
        if (!CITActivity.isEmpty(value)) {
            int id = context.getResources().getIdentifier(value, "id", packageName);
            View view1 = ((CellViewHolder) holder).get(id, position);
            clearCheckedListener(view1);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View v1 = recyclerView.findContainingItemView(v);
                    int position1 = recyclerView.getChildAdapterPosition(v1);
                    // Clicks on a row no longer in the adapter are ignored.
                    if (position1 == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listView.setSelectedRowItemPosition(position1);
                    if (v instanceof HBCheckBox) {
                        HBCheckBox checkBox = (HBCheckBox) v;
                        checkBox.setChecked(checkBox.isChecked());
                        updateItemSelection(checkBox.isChecked(), position1);

                        if (!CITActivity.isEmpty(keyName)) {
                            if (checkBox.isChecked())
                                mSelection.put(
                                        String.valueOf(((LinkedHashMap) data.get(position1)).get(keyName)), true);
                            else
                                mSelection.remove(String.valueOf(((LinkedHashMap) data.get(position1)).get(keyName)));
                        } else {
                            if (checkBox.isChecked())
                                mSelection.put(String.valueOf(position1),
                                        true);
                            else
                                mSelection.remove(String.valueOf(position1));
                        }
                    } else if (v instanceof HBToggleButton) {
                        HBToggleButton checkBox = (HBToggleButton) v;
                        checkBox.setChecked(checkBox.isChecked());

                        updateItemSelection(checkBox.isChecked(), position1);
                        if (!CITActivity.isEmpty(keyName)) {
                            if (checkBox.isChecked())
                                mSelection.put(
                                        String.valueOf(((LinkedHashMap) data.get(position1)).get(keyName)),
                                        true);
                            else
                                mSelection.remove(String.valueOf(((LinkedHashMap) data.get(position1)).get(keyName)));

                        } else {
                            if (checkBox.isChecked())
                                mSelection.put(String.valueOf(position1), true);
                            else
                                mSelection.remove(String.valueOf(position1));
                        }

                    }
                    // mSelection is a LinkedHashMap, so the session lists the keys in the order
                    // they were selected.
                    listView.saveSelectionValuesToSession(CommonUtils.getKeyCommaSeparated(mSelection));
                    loadSelectedValues();
                    if (multiSelection != null) {
                        fragment.onClickEvent(multiSelection, v.getId(), v, listControl);
                    }
                }
            });
        }
    }

    /**
     * Only HB check boxes and toggles carry a checked-change listener here; other views and null
     * are ignored.
     */
    public final void clearCheckedListener(View view) {
        if (view != null) {
            if (view instanceof HBCheckBox) {
                HBCheckBox checkbox = (HBCheckBox) view;
                checkbox.setOnCheckedChangeListener(null);
            } else if (view instanceof HBToggleButton) {
                HBToggleButton toggleButton = (HBToggleButton) view;
                toggleButton.setOnCheckedChangeListener(null);
            }
        }
    }

    /**
     * Null is allowed because a holder lookup returns null when the id is not in the cell.
     */
    public final void setViewChecked(View view, boolean isChecked) {
        if (view != null) {
            if (view instanceof HBCheckBox) {
                HBCheckBox checkbox = (HBCheckBox) view;
                checkbox.setChecked(isChecked);
            } else if (view instanceof HBToggleButton) {
                HBToggleButton toggleButton = (HBToggleButton) view;
                toggleButton.setChecked(isChecked);
            }
        }
    }

    /**
     * Reads the theme session values; they are not applied yet.
     */
    public void initThemeData() {
        CITCoreActivity.getSessionValue(activity, "cit_normal_text_color");
        CITCoreActivity.getSessionValue(activity, "cit_highlighted_text_color");
        CITCoreActivity.getSessionValue(activity, "cit_selected_text_color");
        CITCoreActivity.getSessionValue(activity, "cit_background_color");
        CITCoreActivity.getSessionValue(activity, "cit_selected_background_color");
        CITCoreActivity.getSessionValue(activity, "cit_border_color");
    }

    /**
     * Installs the delete click on the control's current view; position and inputList are captured
     * at bind time, so the click reports the row as it was when last bound.
     */
    public final void attachSwipeDeleteClick(final CITControl deleteControl,
                                        final ArrayList<Object> inputList, final int position) {
        try {
            View imageView = null;
            if (deleteControl.getControlAsObject() != null)
                imageView = ((View) deleteControl.getControlAsObject());
            // A control not yet bound to a view gets no listener.
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        listView.setSelectedRowItemPosition(position);

                        // The control is repointed to the clicked button, which may belong to a
                        // different row than the one bound last.
                        deleteControl.setControlAsObject(v);
                        // The event is always raised on the list control itself.
                        CITControl citControl = fragment.findControlByID(listView.getCommonHbControlDetails().getControlIDText());
                        fragment.onTableSwipeDelete(citControl, inputList, position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before setCITCoreActivity, which parses the empty view's controls.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * A non-null id starts a fresh selection map, dropping any earlier selection.
     */
    public void setMultipleSelectionViewId(String multipleSelectionViewId) {
        this.multipleSelectionViewId = multipleSelectionViewId;
        if (multipleSelectionViewId != null)
            listView.mSelection = new LinkedHashMap<>();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Replaces the rows without notifying the adapter, then reloads selectedValues from the
     * session; callers must notify themselves.
     */
    public void setData(List data) {
        this.data = data;
        loadSelectedValues();
    }

    public void setCellViewName(String cellView) {
        this.cellViewName = cellView;
    }

    /**
     * Returns the live list, the same as getData.
     */
    public List getAdapterData() {
        return this.data;
    }

    public List getData() {
        return this.data;
    }

    /**
     * Sets the developer defined common attributes for list/grid controls.
     */
    public void setCommonControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonControlDetails = commonHbControlDetails;
    }

    public void setAnimationRequired(boolean animationRequired) {
        this.animationRequired = animationRequired;
    }

    public void setAnimationType(CITListView.AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setSectionHeaderViewID(String sectionHeaderViewID) {
        this.sectionHeaderViewId = sectionHeaderViewID;
    }

    public void setLastSectionPosition(int lastSectionPosition) {
        this.lastSectionPosition = lastSectionPosition;
    }

    /**
     * Chooses between the tap-to-load and the load-on-bind paging rows in getItemViewType.
     */
    public void setInteractionNeedForPageLoad(boolean isPageInteractive) {
        this.pageInteractive = isPageInteractive;
    }

    public void setLoadMoreBackgroundColor(int loadMoreBackgroundColor) {
        this.loadMoreBackgroundColor = loadMoreBackgroundColor;
        // A full refresh, which also turns animation off until the next scroll through the
        // observer in setRecyclerView.
        notifyDataSetChanged();
    }

    public void setSingleSelectionViewId(String singleSelectionViewId) {
        this.singleSelectionViewId = singleSelectionViewId;
        // As with multi selection, a non-null id resets the shared selection map.
        if (singleSelectionViewId != null)
            listView.mSelection = new LinkedHashMap<>();
    }

    /**
     * Used by onBindViewHolder to check that row and uncheck the others when no session key is
     * set.
     */
    public void setSingleSelectionPosition(int singleSelectedPosition) {
        this.singleSelectedPosition = singleSelectedPosition;
    }

    public void setListItemClickListener(IListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public Object getHeaderViewData() {
        return headerData;
    }

    /**
     * Either an ArrayList whose first element is a map or a single map; see the header branch of
     * onBindViewHolder.
     */
    public void setHeaderViewData(Object headerData) {
        this.headerData = headerData;
    }

    public Object getFooterViewData() {
        return footerData;
    }

    public void setFooterViewData(Object footerData) {
        this.footerData = footerData;
    }

    public void setHeaderViewId(String headerViewId) {
        this.headerViewId = headerViewId;
    }

    /**
     * The footer layout name is lowercased only when the footer row is created in
     * onCreateViewHolder.
     */
    public void setFooterView(String footerViewID) {
        this.footerViewId = footerViewID;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Registers the observer and scroll listener that drive animateEnabled, scrollDirection
        // and openSwipeLayout; calling it twice adds both a second time.
        this.recyclerView = recyclerView;
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // onChanged fires only for a full notifyDataSetChanged, not for notifyItemChanged, so
            // selection refreshes still animate the changed row while scrolling is active.
            @Override
            public void onChanged() {
                super.onChanged();
                animateEnabled = false;
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                animateEnabled = true;
                // dy 12 gives 1, dy -5 gives -1 and dy 0 gives 0.
                scrollDirection = Math.signum(dy);
                if (openSwipeLayout != null) {
                    // Any scroll closes the open cell and forgets it.
                    openSwipeLayout.close(300);
                    openSwipeLayout = null;
                }
            }
        });
    }

    /**
     * Key whose row value identifies a row in the selection map and the session.
     */
    public void setMultipleSelectionKey(String multipleSelectionKey) {
        this.multipleSelectionKey = multipleSelectionKey;
    }

    public void setSectionBgImage(int image) {
        sectionBackgroundImage = image;

    }

    public void setHbDeleteConfirmationTitle(String title) {
        this.deleteConfirmationTitle = title;

        // Because of this default, the title check in setCITCoreActivity passes whenever this
        // setter has been called.
        if (CITActivity.isEmpty(this.deleteConfirmationTitle)) {
            this.deleteConfirmationTitle = "Delete";
        }
    }

    /**
     * Sets keyname for swipe layout left/right view visibility on
     * condition(boolean value)
     */
    public void setHbSwipeDeleteEnableKey(String swipeKey) {
        swipeDeleteEnableKey = swipeKey;
    }

    /**
     * Parses and caches the controls of each configured cell layout not parsed yet.
     */
    public void updateCellWillLoadControls() {
        try {
            // Maps cell layout names to layout resource ids; this has to run before rows carrying
            // those ids are typed, since getItemViewType reads the cache.
            LinkedHashMap<String, Integer> mapCellId = listView.getMapCellId();
            String key;
            Set keys = mapCellId.keySet();
            for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
                key = i.next();
                int value = mapCellId.get(key);
                // Layouts already parsed, including the default cell layout, are skipped.
                if (cellControlsByLayoutId.containsKey(value))
                    continue;
                GetControlsFromXML getControlsFromXML = new GetControlsFromXML(activity, fragment);
                getControlsFromXML.setListCollectionIdName(listView.getCommonHbControlDetails().getControlIDText());
                // Inflated only to parse its controls.
                View viewToParseControls = LayoutInflater.from(activity.getContextCIT()).inflate(value, null);
                ControlDetails cellControl = getControlsFromXML.getTableCellControls(key, viewToParseControls, fragment);
                cellControlsByLayoutId.put(value, cellControl);
                if (fragment != null && cellControl != null)
                    fragment.addControlWidget(cellControl.getMapControl());
            }
        } catch (Exception e) {
            // An exception stops the loop, so layouts after the failing one stay unparsed.
            LOGHB.e("CITListViewAdapter", e.getMessage());
        }
    }

    /**
     * Gives the sticky header layout manager the first index of a row's section. Without fixed
     * headers and for the header marker it is 0; other markers use lastSectionPosition; data rows
     * use "position/of/section", shifted by one when a header marker occupies index 0. A row with
     * section position 4 under a top header gets 5.
     */
    public int getSectionFirstPosition(int position) {
        if (!listView.isFixedHeader())
            return 0;

        if (data.get(position) instanceof String && TextHelper.equalsIgnoreCaseAt(data, position, "header_type"))
            return 0;
        else if (data.get(position) instanceof String) {
            return hasHeaderAtTop() ? lastSectionPosition + 1 : lastSectionPosition;
        } else {
            try {


                LinkedHashMap mapData = (LinkedHashMap) data.get(position);
                if (mapData.containsKey("position/of/section")) {
                        // The string concatenation lets both Integer and String values parse; a
                        // non-numeric value is caught and the result is 0.
                        int sectionPosition = Integer.parseInt(mapData.get("position/of/section") + "");
                    return hasHeaderAtTop() ? sectionPosition + 1 : sectionPosition;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    /**
     * Writes the flag "1" or "0" into up to three places: the original data list (unsectioned
     * lists only), the list collection at the row's source index, and the displayed row. Positions
     * of -1 or beyond data are ignored.
     */
    public final void updateItemSelection(boolean isSelected, int position) {
        if (((position != -1) && (position < data.size()))) {
            LinkedHashMap item = (LinkedHashMap) data.get(position);
            // Sectioned lists keep the source index in "position/of/item/data", others in
            // "position/of/item"; the value must be an Integer.
            int pos = listView.isSectionHeader() && !CITActivity.isEmpty(listView.getSectionKey()) ? (int) item.get("position/of/item/data") : (int) item.get("position/of/item");

            // A source index of -1 leaves the backing lists untouched, and only the displayed row
            // changes.
            if (pos != -1) {

                if (listView.getOriginalDataList() != null && listView.getOriginalDataList().size() > 0 && !listView.isSectionHeader() && CITActivity.isEmpty(listView.getSectionKey())) {

                    // The original list is updated only when the index is in range.
                    if (pos < listView.getOriginalDataList().size())
                        ((LinkedHashMap) listView.getOriginalDataList().get(pos)).put(selectionKeyName, isSelected ? "1" : "0");

                }
                ((LinkedHashMap) listView.getListCollectionData().get(pos)).put(selectionKeyName, isSelected ? "1" : "0");
            }

            item.put(selectionKeyName, isSelected ? "1" : "0");
        }
    }

    /**
     * Holder for data cells. The root must be a SwipeLayout; click and long-click listeners attach
     * to its surface view only if they were set before the holder is created; swipe listeners keep
     * a single cell open; and a generated delete button may be added as the right drag view.
     */
    public class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View rootView;
        public SparseArray<View> viewCache;

        public CellViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            SwipeLayout swipeLayout = (SwipeLayout) itemView;
            if (itemClickListener != null) {
                swipeLayout.getSurfaceView().setOnClickListener(this);
            }
            if (OnItemLongClickListener != null) {
                swipeLayout.getSurfaceView().setOnLongClickListener(this);
            }
            // Every layout pass closes the cell without animation, so a rebound cell never keeps
            // an old open state.
            swipeLayout.addOnLayoutListener(new SwipeLayout.OnLayout() {

                @Override
                public void onLayout(SwipeLayout layout) {
                    layout.close(false, false);
                }
            });

            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // Starting to open one cell closes any other open cell.
                    if (openSwipeLayout != null) {
                        if (openSwipeLayout != null && openSwipeLayout != layout) {
                            openSwipeLayout.close();
                            openSwipeLayout = null;
                        }
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Once fully open, this cell becomes the one tracked as open.
                    if (openSwipeLayout != null && openSwipeLayout != layout) {
                        openSwipeLayout.close();
                        openSwipeLayout = null;
                    }

                    openSwipeLayout = layout;
                }

                @Override
                public void onClose(SwipeLayout layout) {

                }
            });
            // Same condition as in setCITCoreActivity; each holder gets its own button instance,
            // which the shared delete control finds by id when bound.
            if (HiddenConditionUtils.isControlSwipeDeleteEventConfigured(listView.getCommonHbControlDetails().getControlIDText(), fragment) && !CITActivity.isEmpty(deleteConfirmationTitle) && CITActivity.isEmpty(swipeLayout.getRightSwipeViewId())) {
                swipeDeleteAdded = true;
                CITControl deleteControl = createSwipeDeleteControl(deleteConfirmationTitle, listView.getCommonHbControlDetails().getControlIDText());

                HBButton deleteButton = (HBButton) deleteControl.getControlAsObject();

                fragment.updateControlWidget(deleteControl.getStrIdText(), deleteControl);

                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, deleteButton);

            }
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T get(int viewId, int row) {
            if (viewCache == null) viewCache = new SparseArray<>();
            View view = viewCache.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view)) {
                    ((ICommonControlWork) view).initCoreSetup(activity, fragment);
                }
                viewCache.put(viewId, view);
            }

            return (T) view;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is -1 while an update is pending, so the layout position of the
            // holder containing the view is used instead.
            if (getAdapterPosition() > -1)
                itemClickListener.listItemClicked(view, getAdapterPosition());
            else
                itemClickListener.listItemClicked(view, recyclerView.findContainingViewHolder(view).getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no click follows it.
            OnItemLongClickListener.onItemLongClicked(view, getAdapterPosition());
            return true;
        }
    }

    /**
     * No behaviour of its own; the next page is requested when onBindViewHolder binds this row.
     */
    public class PageNonInteractiveViewHolder extends RecyclerView.ViewHolder {

        public PageNonInteractiveViewHolder(View itemView) {
            super(itemView);

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SparseArray<View> viewCache;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

        }

        @SuppressWarnings("unchecked")
        public <T extends View> T get(int viewId) {
            if (viewCache == null) viewCache = new SparseArray<>();
            View view = viewCache.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view)) {
                    ((ICommonControlWork) view).initCoreSetup(activity,
                            fragment);
                }
                viewCache.put(viewId, view);
            }

            return (T) view;
        }

    }

    /**
     * Header, footer, empty and section holders share the same cached lookup pattern.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SparseArray<View> viewCache;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }


        @SuppressWarnings("unchecked")
        public <T extends View> T get(int viewId) {
            if (viewCache == null) viewCache = new SparseArray<>();
            View view = viewCache.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view)) {
                    ((ICommonControlWork) view).initCoreSetup(activity,
                            fragment);
                }
                viewCache.put(viewId, view);
            }

            return (T) view;
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SparseArray<View> viewCache;

        /**
         * The item view here is the shared emptyView supplied through setEmptyView.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }


        @SuppressWarnings("unchecked")
        public <T extends View> T get(int viewId) {
            if (viewCache == null) viewCache = new SparseArray<>();
            View view = viewCache.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view)) {
                    ((ICommonControlWork) view).initCoreSetup(activity,
                            fragment);
                }
                viewCache.put(viewId, view);
            }

            return (T) view;
        }
    }

    /**
     * Holds a section row, whose view comes from sectionHeaderViewId or the built-in
     * "view_section_header" layout.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SparseArray<View> viewCache;

        public SectionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

        }

        @SuppressWarnings("unchecked")
        public <T extends View> T get(int viewId) {
            if (viewCache == null) viewCache = new SparseArray<>();
            View view = viewCache.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                if (ICommonControlWork.class.isInstance(view)) {
                    ((ICommonControlWork) view).initCoreSetup(activity,
                            fragment);
                }
                viewCache.put(viewId, view);
            }

            return (T) view;
        }
    }

    public class PageInteractiveViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public PageInteractiveViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Tapping the interactive paging row is what requests the next page.
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listView.onLoadMore();
                }
            });
        }
    }
}
