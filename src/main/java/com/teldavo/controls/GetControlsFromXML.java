/*
 * Keeps a shared table from control type names to integer codes and turns inflated view
 * hierarchies into ControlDetails by handing them to a new GeneratorHelper on each call. The
 * constructor fills the static table, so it is populated once any instance exists.
 * listCollectionIdName is passed to every generation call and stays null unless
 * setListCollectionIdName runs first.
 */
package com.teldavo.controls;

import android.view.View;
import android.view.ViewGroup;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.GeneratorHelper;
import com.renmetra.lib.uicontrols.ControlDetails;

import java.util.HashMap;

public class GetControlsFromXML {

    /**
     * The table is static and shared by all instances. Several names map to the same code: for
     * example LABEL, HBUnderlinedLabel and HTML_LABEL all give 104, so a code cannot be turned
     * back into a single name.
     */
    public static HashMap<String, Integer> controlTypes = new HashMap<String, Integer>();

    public CITCoreActivity activity;

    public CITCoreFragment fragment;

    public String listCollectionIdName;

    public GetControlsFromXML(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // The fragment must be non-null, since this call is made on it before init runs.
        fragment.getGeneratorHelper();
        // init runs on every construction, and put replaces each key with the same value, so
        // repeated calls leave the table's contents unchanged.
        init();
    }

    /**
     * This must be called before the get methods for the id to reach GeneratorHelper; a later call
     * affects only generations made after it.
     */
    public void setListCollectionIdName(String listCollectionIdName) {
        this.listCollectionIdName = listCollectionIdName;
    }

    /**
     * Because it is public and static, the table can also be filled without creating an instance.
     */
    public static void init() {
        controlTypes.put("LABEL", 104);// LABEL= 104
        controlTypes.put("STEPPER", 212);// STEPPER= 212
        controlTypes.put("MODEL_VIEW", 212);
        controlTypes.put("HBAutoCompleteTextView", 124);// HBAutoCompleteTextView =124
        controlTypes.put("HBAutoCompleteTextField", 124);// HBAutoCompleteTextView =124
        controlTypes.put("IMAGE_VIEW", 103);// IMAGE_VIEW =103
        controlTypes.put("BUTTON", 100);// BUTTON =100
        controlTypes.put("TEXTVIEW", 129);// TEXTVIEW =129
        controlTypes.put("TEXTFIELD", 129);// TEXTVIEW =129
        controlTypes.put("PICKERVIEW", 206);// PICKERVIEW =206
        controlTypes.put("FRAMELAYOUT", 3);// FRAMELAYOUT =3
        controlTypes.put("WEBVIEW", 123);// WEBVIEW =123
        controlTypes.put("VIEW", 1);// VIEW =1
        controlTypes.put("DATEPICKER", 207);// DATEPICKER =207
        controlTypes.put("SEGMENTCONTROLLER", 211);// SEGMENTCONTROLLER =211
        controlTypes.put("TABLEVIEW", 107);// TABLEVIEW=107
        controlTypes.put("TABLECELL", 5);// TABLECELL=5
        controlTypes.put("ACTIVITY_INDICATOR_VIEW", 128);// ACTIVITY_INDICATOR_VIEW= 128
        controlTypes.put("SWITCH_CONTROL", 121);// SWITCH_CONTROL= 121
        controlTypes.put("SLIDER", 14);// SLIDER=14
        controlTypes.put("MAPVIEW", 110);// MAPVIEW=110
        controlTypes.put("SCROLLVIEW", 2);// SCROLLVIEW=2
        controlTypes.put("SEARCH_BAR", 203);// SEARCH_BAR=203
        controlTypes.put("TOOL_BAR", 1);// TOOL_BAR=1
        controlTypes.put("BAR_BUTTON_ITEM", 1);// BAR_BUTTON_ITEM=1

        controlTypes.put("PROGRESS_VIEW", 204);// PROGRESS_VIEW=204
        controlTypes.put("PAGE_CONTROL", 201);// PAGE_CONTROL=201
        controlTypes.put("GRID_VIEW", 113);// GRID_VIEW=113
        controlTypes.put("IMAGE_PICKER", 200);// IMAGE_PICKER=200;
        controlTypes.put("PHOTO_GALLERY", 126);// PHOTO_GALLERY=126
        controlTypes.put("RATTING_VIEW", 116);// RATTING_VIEW=116
        controlTypes.put("VIDEO_PLAYER", 122);// VIDEO_PLAYER=122

        controlTypes.put("NAVIGATION_BUTTON", 100);// NAVIGATION_BUTTON= 100
        controlTypes.put("NAVIGATION_BAR", 1);// NAVIGATION_BAR= 1

        controlTypes.put("MAIN_VIEW", 1); // MAIN_VIEW= 1
        controlTypes.put("HBMultiDataSourcePicker", 210); // HBMULTIDATASOURCE_PICKER=210

        controlTypes.put("HBPhotoGalleryDetail1", 1);
        controlTypes.put("HBBarCodeButton", 202);
        controlTypes.put("HBSelectionPicker", 206);
        controlTypes.put("HBCustomViewPicker", 206);
        controlTypes.put("HBMultipleSelectionPicker", 205);
        controlTypes.put("HBPhotoAnimatedGalleryDetail", 126);
        controlTypes.put("AD_VIEW", 111);
        controlTypes.put("HBExpandableTableView", 109);
        controlTypes.put("HBNavigationButton", 100);

        controlTypes.put("HBRadioButton", 118);
        controlTypes.put("HBUnderlinedLabel", 104);
        controlTypes.put("HBUnderlinedButton", 104);
        controlTypes.put("HBMarqueeLabel", 104);
        controlTypes.put("HBGrowingTextView", 104);
        controlTypes.put("HTML_LABEL", 104);

        // The cell entries use -1, while every other entry in the table holds a positive code.
        controlTypes.put("GRIDCELL", -1); // GRIDCELL=-1
        controlTypes.put("PHOTOGALLERYCELL", -1); // PHOTOGALLERYCELL=-1
        controlTypes.put("SECTION_HEADER", 1); // SECTION_HEADER=1
        
        controlTypes.put("MAP_ANNOTATION_VIEW", 1); // MAP_ANNOTATION_VIEW=1

        controlTypes.put("CALENDAR_VIEW", 1199); // CALENDAR_VIEW=1199
        controlTypes.put("LISTING", 60); // LISTING=60
        controlTypes.put("SIGNATURE_VIEW", 213);//SIGNATURE_VIEW = 213
    }


    /**
     * Uses the fragment passed in rather than the stored one, so a cell can be generated against a
     * different fragment. childView must be a ViewGroup, or the cast throws ClassCastException.
     */
    public ControlDetails getTableCellControls(String clsName, View childView, CITCoreFragment currentFragment) {

        return new GeneratorHelper(activity, currentFragment).generateCITControl(clsName, (ViewGroup) childView, false, listCollectionIdName);

    }

    /**
     * @param childView the view whose children are turned into controls
     * @param subControlDetails not used
     * @return the generated control details
     */
    public ControlDetails getViewChildControl(ViewGroup childView, ControlDetails subControlDetails) {
        // Passes null in place of a class name and uses the fragment given to the constructor,
        // unlike getTableCellControls.
        return new GeneratorHelper(activity, fragment).generateCITControl(null, childView, false, listCollectionIdName);
    }

}
