/*
 * Keeps one static table from control type names to numeric type ids, shared by every instance;
 * each construction calls init, which refills it. Because put replaces existing keys, refilling
 * leaves the same content, and several names share one id, so an id cannot be turned back into a
 * unique name.
 */
package com.renmetra.lib.uicontrols;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;

/****
 * Maps screen control type names to their control type ids.
 *
 ****/
public class UiControlRetrival {

    /**
     * Empty until init has run at least once, so a lookup before that returns null; keys are
     * exact, case-sensitive strings.
     */
    public static HashMap<String, Integer> controlTypeIds = new HashMap<String, Integer>();

    /**
     * @param activity
     * @param baseViewController
     *
     */
    public UiControlRetrival(CITCoreActivity activity,
                             CITCoreFragment baseViewController) {
        new ControlDetails(activity, baseViewController);

        new LinkedHashMap<>();

        // Every new instance refills the shared static table.
        init();
    }

    /**
     * Fills the control type id table.
     */
    public static void init() {


        controlTypeIds.put("LABEL", 104);
        controlTypeIds.put("STEPPER", 212);
        // Both autocomplete spellings resolve to the same id, 124, as TEXTVIEW and TEXTFIELD both
        // resolve to 129.
        controlTypeIds.put("HBAutoCompleteTextView", 124);
        controlTypeIds.put("HBAutoCompleteTextField", 124);
        controlTypeIds.put("IMAGE_VIEW", 103);
        controlTypeIds.put("BUTTON", 100);
        controlTypeIds.put("TEXTVIEW", 129);
        controlTypeIds.put("TEXTFIELD", 129);
        controlTypeIds.put("PICKERVIEW", 206);
        controlTypeIds.put("FRAMELAYOUT", 3);
        // 123 is the same number HBWebView passes to AttributeHandler and ControlCommonUtils.
        controlTypeIds.put("WEBVIEW", 123);
        // VIEW, TOOL_BAR, BAR_BUTTON_ITEM, NAVIGATION_BAR, MAIN_VIEW and several other names below
        // all share id 1.
        controlTypeIds.put("VIEW", 1);
        controlTypeIds.put("DATEPICKER", 207);
        controlTypeIds.put("SEGMENTCONTROLLER", 211);
        controlTypeIds.put("TABLEVIEW", 107);
        // The cell names TABLECELL, GRIDCELL and PHOTOGALLERYCELL are the only entries with a
        // negative id, -1.
        controlTypeIds.put("TABLECELL", -1);
        controlTypeIds.put("ACTIVITY_INDICATOR_VIEW", 128);
        controlTypeIds.put("SWITCH_CONTROL", 121);
        controlTypeIds.put("SLIDER", 14);
        controlTypeIds.put("MAPVIEW", 110);
        controlTypeIds.put("SCROLLVIEW", 2);
        controlTypeIds.put("SEARCH_BAR", 203);
        controlTypeIds.put("TOOL_BAR", 1);
        controlTypeIds.put("BAR_BUTTON_ITEM", 1);
        controlTypeIds.put("PROGRESS_VIEW", 204);
        controlTypeIds.put("PAGE_CONTROL", 201);
        controlTypeIds.put("GRID_VIEW", 113);
        controlTypeIds.put("IMAGE_PICKER", 200);
        controlTypeIds.put("PHOTO_GALLERY", 126);
        controlTypeIds.put("RATTING_VIEW", 116);
        controlTypeIds.put("VIDEO_PLAYER", 122);
        controlTypeIds.put("NAVIGATION_BUTTON", 100);
        controlTypeIds.put("NAVIGATION_BAR", 1);
        controlTypeIds.put("MAIN_VIEW", 1);

        //HBControls
        controlTypeIds.put("HBMultiDataSourcePicker", 210);
        controlTypeIds.put("HBPhotoGalleryDetail1", 1);
        controlTypeIds.put("HBBarCodeButton", 202);
        controlTypeIds.put("HBSelectionPicker", 206);
        controlTypeIds.put("HBCustomViewPicker", 206);
        controlTypeIds.put("HBMultipleSelectionPicker", 205);
        controlTypeIds.put("HBPhotoAnimatedGalleryDetail", 126);
        controlTypeIds.put("AD_VIEW", 111);
        controlTypeIds.put("HBExpandableTableView", 109);
        controlTypeIds.put("HBNavigationButton", 100);
        controlTypeIds.put("HBRadioButton", 118);
        controlTypeIds.put("HBUnderlinedLabel", 104);
        controlTypeIds.put("HBUnderlinedButton", 104);
        controlTypeIds.put("HBMarqueeLabel", 104);
        controlTypeIds.put("HBGrowingTextView", 104);

        controlTypeIds.put("HTML_LABEL", 104);
        controlTypeIds.put("GRIDCELL", -1);
        controlTypeIds.put("PHOTOGALLERYCELL", -1);

        controlTypeIds.put("SECTION_HEADER", 1);
        controlTypeIds.put("MAP_ANNOTATION_VIEW", 1);

        controlTypeIds.put("CALENDAR_VIEW", 1199);
        controlTypeIds.put("LISTING", 60);
        controlTypeIds.put("SIGNATURE_VIEW", 213);

    }
}
