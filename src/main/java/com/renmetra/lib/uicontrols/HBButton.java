/*
 * A button view that plugs into a fragment-based screen framework and turns taps into framework
 * click events. The XML and programmatic constructors build an HBControlCommonDetails record and a
 * ControlCommonUtils helper, then install clickListener in a finally block. Once initCoreSetup or
 * the programmatic constructor supplies the fragment, the button finds the list-collection control
 * named by its listViewId. Navigation buttons register with a grid, calendar or pager and move its
 * selection on click; other buttons report the clicked row's item. Every click ends in the
 * fragment's onClickEvent. Text is set directly or formatted from an API response using the hbData
 * key.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.calendar.CITCalendarView;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Custom button control.
 */
public class HBButton extends Button implements ICommonControlWork {

    //Button Type
    public ConfigTags.ButtonType hbButtonType;
    /**
     * Created on the first getMapData call and reused after that; each call overwrites this
     * button's entry with its current text.
     */
    public LinkedHashMap<String, Object> mapData;
    /**
     * Last response passed to handleApiResponse, stored only when an hbData key is configured.
     */
    public Object responseData;
    public String placeholderImage;
    /**
     * Read from the isNavigationButton attribute. It makes clicks move a collection's selection
     * instead of reporting a row, and it makes setNavigationButtonToParent register this button.
     */
    public boolean navigationButton = false;
    /**
     * Direction passed to setSelectionNavigation when a navigation button is clicked.
     */
    public boolean forwardNavButton = false;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public HBControlCommonDetails commonHbControlDetails;
    public ControlCommonUtils controlCommonUtils;
    public IListItemControlCallback listItemControlListener;
    /**
     * Mirrors whatever was last passed to setBackground or setBackgroundDrawable, so getBgDrawable
     * can return it.
     */
    public Drawable bgDrawable;

    /**
     * Clicks are ignored until coreFragment is set, because handleClick and
     * findListCollectionControl both look controls up through the fragment.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (coreFragment != null)
                handleClick(v);
        }
    };
    /**
     * Refreshed on every click from the fragment's lookup by control ID text, so it can be null if
     * no control matches.
     */
    public CITControl currentControl;

    public HBButton(Context context) {
        super(context);
    }

    /**
     * Builds the row data for a click, then forwards the click to the fragment. For a
     * non-navigation button in row 3 of its collection, row 3 is marked selected and data becomes
     * a one-item list holding item 3. Navigation buttons instead move the collection's selection.
     * The list passed on is never null, though it may be empty.
     */
    public void handleClick(View view) {
        if (coreFragment != null) {
            // Points the framework control at this instance, so the fragment's handler receives
            // the exact button that was tapped, even when the same ID is repeated across rows.
            currentControl = coreFragment.findControlByID(commonHbControlDetails.getControlIDText());
            if (currentControl != null) {
                currentControl.setControlAsObject(this);
            }
            ArrayList<Object> data = null;
            IListCollectionControlWork listCollectionControl = findListCollectionControl(getCommonHbControlDetails().getListViewId());
            if (listCollectionControl != null) {
                if (isNavigationButton()) {
                    // These are the same three types that setNavigationButtonToParent casts to a
                    // pager, grid or calendar view; any of them moves its own selection directly.
                    if (listCollectionControl.getCommonHbControlDetails().getControlType() == 126
                            || listCollectionControl.getCommonHbControlDetails().getControlType() == 113 || listCollectionControl.getCommonHbControlDetails().getControlType() == 1199) {

                        listCollectionControl.setSelectionNavigation(isForwardNavButton());

                    } else {
                        // Otherwise the collection is taken to be nested: its own listViewId names
                        // a parent collection, and the button's row in that parent locates the
                        // child copy to move.
                        IListCollectionControlWork listCollectionControlParent = findListCollectionControl(listCollectionControl.getCommonHbControlDetails().getListViewId());
                        if (listCollectionControlParent != null) {
                            int pos = listCollectionControlParent.getViewPositionFromList(view);
                            if (pos != -1) {
                                // Fetches the child collection instance inside parent row pos by
                                // its ID text.
                                View vvNew = listCollectionControlParent.getControlFromPosition(pos, listCollectionControl.getCommonHbControlDetails().getControlIDText());
                                if (vvNew != null) {
                                    if (vvNew instanceof IListCollectionControlWork)
                                        ((IListCollectionControlWork) vvNew).setSelectionNavigation(isForwardNavButton());
                                }
                                // The parent row's item is reported even when the child instance
                                // is not found.
                                data = new ArrayList<>();
                                data.add(listCollectionControlParent.getItem(pos));
                            }
                        }
                    }
                } else {
                    int pos = listCollectionControl.getViewPositionFromList(view);
                    if (pos != -1) {

                        listCollectionControl.setSelectedRowItemPosition(pos);
                        data = new ArrayList<>();
                        data.add(listCollectionControl.getItem(pos));
                    }
                }
            }
            // Reached when no collection was found, the position was -1, or a navigation click did
            // not resolve a parent row. In that case the row is looked up again using this button
            // instead of the clicked view.
            if (data == null) {
                data = new ArrayList<>();
                if (listCollectionControl != null) {
                    int pos = listCollectionControl.getViewPositionFromList(this);
                    if (pos != -1)
                        data.add(listCollectionControl.getItem(pos));
                }
            }
            // currentControl may be null here if the fragment has no control with this ID text.
            coreFragment.onClickEvent(currentControl, getId(), this, data);
        }
    }

    /**
     * Attribute set constructor
     *
     * @param context HBButton context
     * @param attrs   HBButton attributeset
     */
    public HBButton(Context context, AttributeSet attrs) {
        // The body runs inside try so that a failed attribute read is logged, and the finally
        // block still attaches the click listener.
        super(context, attrs);
        try {
            AttributeHandler aHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            // The control ID text is the resource entry name, or empty when the view has no id.
            // The value 100 matches the control type set by the programmatic constructor.
            commonHbControlDetails = aHandler.getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 100);
            placeholderImage = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPlaceHolderImage");
            // Navigation flags are only stored here; registration with the parent waits for
            // initCoreSetup, which needs the fragment.
            setNavigationButton(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isNavigationButton", false));
            setForwardNavButton(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isForwardNavButton", false));
            if (!TextUtils.isEmpty(placeholderImage)) {
                CITResourceUtils.getDrawableResourceIdFromName(context, placeholderImage);
            }
            Drawable d = getBackground();
            String text = null;
            if (!TextUtils.isEmpty(getText())) {
                text = getText().toString();
            }
            // Must exist before setButtonType and the font change below, which both call it.
            controlCommonUtils = new ControlCommonUtils(context, this, 100, commonHbControlDetails);
            if (commonHbControlDetails.isUnderlineEnable()) {
                // OR-ing keeps every existing paint flag and adds underline.
                setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            // The attribute is an ordinal into ButtonType. The default of 1 selects the enum's
            // second constant.
            setHbButtonType(ConfigTags.ButtonType.values()[attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "hbButtonType", 1)]);

            if (getHbButtonType() != null)
                controlCommonUtils.setButtonType(getHbButtonType().name());
            setFocusable(false);
            if (!TextUtils.isEmpty(getText())) {
                // XML text is parsed as HTML, so markup tags render as styled spans.
                setText(Html.fromHtml(String.valueOf(getText())));
            }
            // Removing the transformation method stops the button from showing its text in all
            // caps, so it appears as written.
            setTransformationMethod(null);
            // Drops the pressed-state elevation animation, so the button does not lift when
            // tapped.
            setStateListAnimator(null);

            if (!CITActivity.isEmpty(commonHbControlDetails.getFontTypePath())) {
                controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonHbControlDetails.getFontTypePath());
            }
            //avoid padding between bg and text
            setIncludeFontPadding(false);


        } catch (Exception ex) {
            LOGHB.e("HBButton", ex.getMessage());
        } finally {
            // Runs on success and on failure, so the button is always clickable after this
            // constructor.
            setOnClickListener(clickListener);
        }
    }

    /**
     * VALUE sets the text and HBDATA changes the response key; other properties go to
     * ControlCommonUtils. Each value is cast to String, so a non-String value throws, is logged,
     * and leaves the property unchanged.
     */
    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, Object value) {
        try {
            switch (propertyType) {
                case VALUE:
                    setData((String) value);
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) value);
                    break;
                default:
                    controlCommonUtils.changeObjectProperty(propertyType, (String) value);
            }
        } catch (Exception e) {
            LOGHB.e("HBButton", e.getMessage());
        }
    }


    /**
     * This method use for get Button data
     *
     * @return HBButton data
     */
    @Override
    public String getData() {
        // A navigation button whose collection has type 113 reports that grid's current page.
        // Example: page 2 returns "2". Other navigation buttons return "", and ordinary buttons
        // return their text.
        if (isNavigationButton()) {
            ICommonControlWork listCollectionControl = findListCollectionControl(getCommonHbControlDetails().getListViewId());
            if (listCollectionControl != null && listCollectionControl.getCommonHbControlDetails().getControlType() == 113) {
                return String.valueOf(((CITGridView) listCollectionControl.getControlObject()).getCurrentPage());
            }
            return "";
        }
        return String.valueOf(getText());
    }

    @Override
    public void setData(String data) {
        try {
            // Whitespace is trimmed. Null data throws inside try, is logged, and leaves the text
            // unchanged.
            setText(data.trim());
        } catch (Exception e) {
            LOGHB.e("HBButton#setData", e.getMessage());
        }
    }

    /**
     * Set imageURL of HBButton
     *
     * @param url HBButton imageURL
     */
    public void setImageURL(String url) {

    }

    /**
     * Every listener assignment forces clickable to true, even when the listener passed in is
     * null.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        setClickable(true);
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<>());
        }
        // The map entry is rewritten on each call. Example: ID text btnPay with text Pay yields
        // the entry btnPay=Pay.
        mapData.put(getCommonHbControlDetails().getControlIDText(), String.valueOf(getText()));
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    /**
     * Does nothing unless an hbData key is configured. destinationControlIDText is not used; the
     * button passes its own ID text on.
     */
    public void handleApiResponse(Object response, ConfigTags.CONTROL_EVENTS eventName, String destinationControlIDText) {
        try {
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                responseData = response;
                handleControlData(response, getCommonHbControlDetails().getControlIDText(), false, "");

            }
        } catch (Exception e) {
            LOGHB.e("HBButton#handleApiResponse", e.getMessage());
        }
    }

    public void handleControlData(Object response, String destinationControlIDText, boolean refreshView, String id) {
        try {
            CommonUtils cUtils = new CommonUtils();
            // The hbData key selects and formats part of the response, and the result replaces the
            // button text through setData.
            setData(cUtils.getFormattedResponse(response, getCommonHbControlDetails().getHbData(), true, false));
        } catch (Exception e) {
            LOGHB.e("HBButton#handleControlData", e.getMessage());
        }
    }

    public String getKeyToDataSource() {
        return "";
    }


    public Object getControlObject() {
        return this;
    }

    /**
     * Must run before clicks have any effect, and before a navigation button can register with its
     * collection.
     */
    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        setNavigationButtonToParent();
    }

    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    /**
     * Get the Core activity to which this button is bound.
     *
     * @return HBButton coreActivity.
     */
    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    /**
     * The same hbData key that setData(LinkedHashMap) and handleControlData use to pick a value.
     */
    public String getKeyNameToData() {
        return getCommonHbControlDetails().getHbData();
    }

    /**
     * Returns early when no details exist. Otherwise it looks up the value stored under hbData in
     * the map and shows it as text.
     */
    public void setData(LinkedHashMap<String, Object> reponseData) {
        if (commonHbControlDetails == null)
            return;
        String value = getCommonHbControlDetails().getValueFromKey(reponseData, commonHbControlDetails.getHbData());
        setData(value);
    }

    /**
     * Both background setters are overridden so bgDrawable is kept in step whichever one is
     * called.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        bgDrawable = background;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        bgDrawable = background;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }


    @Override
    public void applyTheme(ColorStateList colorStateList, StateListDrawable selectorDrawable, String themeTag, String defaultColor, String chartColor) {
        controlCommonUtils.applyTheme(colorStateList, selectorDrawable, themeTag, defaultColor, chartColor);

    }

    /**
     * The color is resolved by name through CITResourceUtils. A lookup failure is logged and the
     * background stays unchanged.
     */
    public void setHbBackgroundColor(String color) {
        try {
            setBackgroundColor(CITResourceUtils.getColorFromName(getContext(), color));
        } catch (Exception e) {
            LOGHB.e("HBButton setHbBackgroundColor ", e.getMessage());
        }
    }

    /**
     * Same name lookup as setHbBackgroundColor, applied to the text color.
     */
    public void setHbTextColor(String color) {
        try {
            setTextColor(CITResourceUtils.getColorFromName(getContext(), color));
        } catch (Exception e) {
            LOGHB.e("HBButton setHbTextColor ", e.getMessage());
        }
    }

    public boolean isNavigationButton() {
        return navigationButton;
    }

    public void setNavigationButton(boolean navigationButton) {
        this.navigationButton = navigationButton;
    }

    public boolean isForwardNavButton() {
        return forwardNavButton;
    }

    public void setForwardNavButton(boolean forwardNavButton) {
        this.forwardNavButton = forwardNavButton;
    }

    /**
     * Registers this button with the collection named by listViewId when it is a grid (113),
     * calendar (1199) or pager (126). Any other type is treated as nested, and its own listViewId
     * is tried once more with the same three types. Deeper nesting and other types are ignored.
     */
    public void setNavigationButtonToParent() {
        if (isNavigationButton()) {
            ICommonControlWork icWork = findListCollectionControl(getCommonHbControlDetails().getListViewId());

            if (icWork != null) {
                if (icWork.getCommonHbControlDetails().getControlType() == 113) {
                    ((CITGridView) icWork.getControlObject()).addNavigationButton(this);
                } else if (icWork.getCommonHbControlDetails().getControlType() == 1199) {
                    ((CITCalendarView) icWork.getControlObject()).addNavigationButton(this);
                } else if (icWork.getCommonHbControlDetails().getControlType() == 126) {
                    ((HBViewPager) icWork.getControlObject()).addNavigationButton(this);
                } else {

                    ICommonControlWork icWorkParent = findListCollectionControl(icWork.getCommonHbControlDetails().getListViewId());
                    if (icWorkParent != null) {
                        if (icWorkParent.getCommonHbControlDetails().getControlType() == 113) {
                            ((CITGridView) icWorkParent.getControlObject()).addNavigationButton(this);
                        } else if (icWorkParent.getCommonHbControlDetails().getControlType() == 1199) {
                            ((CITCalendarView) icWorkParent.getControlObject()).addNavigationButton(this);
                        } else if (icWorkParent.getCommonHbControlDetails().getControlType() == 126) {
                            ((HBViewPager) icWorkParent.getControlObject()).addNavigationButton(this);
                        }
                    }
                }
            }
        }
    }

    public boolean isTextColorThemeEnable() {
        return getCommonHbControlDetails().isEnableTextColorTheme();
    }

    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    /**
     * Programmatic path. controlIDTextUnderScore is stored as the listViewId, so it names the
     * collection this button belongs to. The fragment is set here, so clicks work without
     * initCoreSetup, but no navigation registration takes place.
     */
    public HBButton(CITCoreActivity coreActivity, CITCoreFragment coreFragment, int controlId, String hbData, String controlIDTextUnderScore) {
        this(coreActivity);
        try {
            this.coreActivity = coreActivity;
            this.coreFragment = coreFragment;
            commonHbControlDetails = new HBControlCommonDetails();
            commonHbControlDetails.setControlID(controlId);
            // The ID text comes from the activity's resource name for controlId. An unknown id
            // throws and skips the remaining setup, but the finally block still attaches the
            // listener.
            commonHbControlDetails.setControlIDText(coreActivity.getResourcesCIT().getResourceEntryName(controlId));
            commonHbControlDetails.setHbData(hbData);
            commonHbControlDetails.setListViewId(controlIDTextUnderScore);
            commonHbControlDetails.setControlType(100);
            controlCommonUtils = new ControlCommonUtils(getCoreActivity(), this, 100, commonHbControlDetails);
            // Elevation is applied through the helper only on this path; the XML constructor
            // instead clears the state animator.
            controlCommonUtils.setElevation(this);
        } catch (Exception e) {
            LOGHB.e("HBButton", e.getMessage());
        } finally {
            setOnClickListener(clickListener);
        }
    }

    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    public ConfigTags.ButtonType getHbButtonType() {
        return hbButtonType;
    }

    public void setHbButtonType(ConfigTags.ButtonType hbButtonType) {
        this.hbButtonType = hbButtonType;
    }

    /**
     * Returns the collection control named by controlText, or null when the name is empty or the
     * control is not a collection. When that collection sits inside a CITListView, its framework
     * control is first re-pointed at the copy in this button's row, so later calls act on the
     * right row.
     */
    public final IListCollectionControlWork findListCollectionControl(String controlText) {

        if (!CITActivity.isEmpty(controlText)) {
            CITControl controlAsObject1 = coreFragment.findControlByID(controlText);
            if (controlAsObject1 != null && controlAsObject1.getControlAsObject() instanceof IListCollectionControlWork) {
                //check for rc
                if (!TextUtils.isEmpty(controlAsObject1.getListViewId())) {
                    CITControl recyclerControl = coreFragment.findControlByID(controlAsObject1.getListViewId());
                    if (recyclerControl != null && recyclerControl.getControlAsObject() instanceof CITListView) {
                        CITListView rc = (CITListView) recyclerControl.getControlAsObject();
                        // Position of the row holding this button; the row view is then searched
                        // for the collection's numeric id.
                        int position = rc.getViewPositionFromList(this);
                        View v = rc.getRecyclerView().getLayoutManager().findViewByPosition(position);
                        // findViewByPosition returns null for rows not currently laid out, and in
                        // that case the existing binding is kept.
                        if (v != null) {
                            View v1 = v.findViewById(controlAsObject1.getIntId());
                            if (v1 != null)
                                controlAsObject1.setControlAsObject(v1);
                        }
                    }
                }
                return (IListCollectionControlWork) controlAsObject1.getControlAsObject();
            }
        }
        return null;
    }

    /**
     * Only stored and returned here; this class never calls the listener.
     */
    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListener) {
        this.listItemControlListener = listItemControlListener;
    }
}
