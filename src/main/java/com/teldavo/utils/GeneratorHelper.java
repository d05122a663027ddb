/*
 * Scans an inflated view tree and wraps each view that implements ICommonControlWork in a
 * CITControl, indexing it by id text, by view id and, where it applies, as an edit control, a
 * radio group member or a theme-enabled control. generateCITControl is the entry point. It resets
 * every map, registers the root and walks the tree through collectChildControls. It then collapses
 * unnamed containers out of the parent-to-children id hierarchy with flattenSubViewIds, publishes
 * everything into a ControlDetails and merges that into the fragment's screen-level details.
 * Afterwards it links radio group members and, on request, runs each control's initCoreSetup. The
 * maps are instance fields, so registerControl and collectChildControls only work after
 * generateCITControl has created them.
 */
package com.teldavo.utils;

import helpers.MessageBuilder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.listener.CITFocusListner;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.ControlDetails;
import com.renmetra.lib.uicontrols.HBRadioButton;
import com.renmetra.lib.uicontrols.ICommonControlWork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneratorHelper {

    /**
     * Non-radio controls whose view is a CITFocusListner, keyed by id text.
     */
    public LinkedHashMap<String,CITControl> editControls;

    // Control List
    public ArrayList<CITControl> controlList;

    //Mapping Of Control List Against Control ID
    public LinkedHashMap controlsById;

    /**
     * Keyed by the Android view id (boxed Integer). Views without an id share View.NO_ID, so each
     * one replaces the previous entry.
     */
    public LinkedHashMap controlsByViewId;

    /**
     * Parent id to child ids. While walking, it holds direct children and may use NO_ID_# keys.
     * After generateCITControl, it holds only named parents with flattened child lists.
     */
    public LinkedHashMap<String,List<String>> controlHierarchy;

    /**
     * Radio group name to a map of member id text to control. Each member later receives its
     * group's map.
     */
    public LinkedHashMap<String,LinkedHashMap<String,CITControl>> radioGroups;

    /**
     * Controls with any background, border or text theme colour enabled, keyed by id text.
     */
    public LinkedHashMap<String,CITControl> themeEnableControls;

    /**
     * Numbers the synthetic "NO_ID_#n" ids given to containers that aren't controls. It restarts
     * at 0 on each generateCITControl call.
     */
    public int noIdCounter = 0;

    public ControlDetails controlDetails;

    public CITCoreActivity activity;

    public CITCoreFragment fragment;

    /**
     * Set true as each layout is parsed; registerControl clears it when a control has a key to
     * data source.
     */
    public boolean withoutKeyToDataSource;

    /**
     * Only stores the owners. All maps stay null until generateCITControl runs.
     */
    public GeneratorHelper(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Registers a view that implements ICommonControlWork in this helper's control maps.
     */
    public final CITControl registerControl(View control, String listViewId) {
        // Views that aren't ICommonControlWork return null, and callers then treat them as plain
        // containers.
        CITControl controlCIT;

        if (control == null || !(control instanceof ICommonControlWork))
            return null;

        ICommonControlWork CIT_Control = (ICommonControlWork) control;

        // A control the fragment already knows by this id text is reused, so regenerating a layout
        // keeps the same CITControl objects. Only newly created ones get listViewId and the
        // data-source key set here.
        controlCIT = fragment.findControlByID(CIT_Control
                .getCommonHbControlDetails().getControlIDText());

        if (controlCIT == null) {
            controlCIT = new CITControl(CIT_Control
                    .getCommonHbControlDetails().getControlType(),
                    control.getId(), CIT_Control
                    .getCommonHbControlDetails().getControlIDText(),
                    null, CIT_Control,CIT_Control
                    .getCommonHbControlDetails().getHbData(),
                    CIT_Control.getCommonHbControlDetails().getParentId());
            controlCIT.setListViewId(listViewId);
            controlCIT.setKeyToDataSource(CIT_Control.getKeyToDataSource());
        }

        if (CIT_Control.isBackgroundColorThemeEnable() ||
                CIT_Control.isBorderColorThemeEnable() || CIT_Control.isTextColorThemeEnable()) {
            this.themeEnableControls.put(CIT_Control
                    .getCommonHbControlDetails().getControlIDText(), controlCIT);
        }

        // Even a reused control is rebound to the view now being registered, so it points at the
        // latest inflated widget.
        controlCIT.setControlAsObject(control);

        fragment.updateControlWidget(CIT_Control
                .getCommonHbControlDetails().getControlIDText(), controlCIT);

        // A repeated id text replaces the earlier entry in this map, but both controls stay in
        // controlList.
        this.controlsById.put(CIT_Control.getCommonHbControlDetails()
                .getControlIDText(), controlCIT);
        this.controlsByViewId.put(control.getId(), controlCIT);
        this.controlList.add(controlCIT);

        // Focus-listener controls go straight into the screen-level edit map when one exists.
        // collectChildControls later also adds non-radio ones to this helper's editControls.
        if (fragment.getScreenControlDetails() != null
                && fragment.getScreenControlDetails().getMapControlEdit() != null
                && controlCIT.getControlAsObject() instanceof CITFocusListner) {
            fragment.getScreenControlDetails().getMapControlEdit().put(controlCIT.getStrIdText(), controlCIT);
        }

        // Once any control has a data-source key the flag becomes false and stays false for the
        // rest of the pass.
        if(withoutKeyToDataSource) {
            withoutKeyToDataSource = CITActivity.isEmpty(CIT_Control.getKeyToDataSource());
        }

        return controlCIT;
    }

    /**
     * Walks the children of a view group, registering controls and recording them under groupId.
     */
    public final void collectChildControls(ViewGroup parent, String groupId, String listViewId) {
        // Recurses depth-first. Each call builds one child-id list for groupId and stores it in
        // controlHierarchy, and keeps adding to that same list object, so the entry always shows
        // every child added so far.
        final int childCount = parent.getChildCount();
        CITControl controlCIT;
        List<String> lstSubViews = new ArrayList<String>();

        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View control = parent.getChildAt(i);

                if (control == null) {
                    continue;
                }

                // Nested ViewGroups are recursed into even when they aren't controls. Such a
                // container gets an id like "NO_ID_#3", so its children are still recorded and can
                // later be flattened into the nearest named ancestor.
                if (control instanceof ViewGroup) {
                    controlCIT = registerControl(control, listViewId);
                    String id = null;
                    if (controlCIT != null) {
                        id = controlCIT.getStrIdText();
                    }
                    if (id == null) {
                        id = MessageBuilder.newBuilder("NO_ID_#").append(++noIdCounter).toString();
                    }
                    lstSubViews.add(id);
                    // Only a child that gets recorded creates groupId's entry, so a group whose
                    // children are all plain views never appears in controlHierarchy.
                    controlHierarchy.put(groupId, lstSubViews);
                    collectChildControls((ViewGroup) control, id, listViewId);
                } else {
                    // Non-group views that aren't controls are skipped entirely and leave no trace
                    // in the hierarchy.
                    controlCIT = registerControl(control, listViewId);
                    if (controlCIT != null) {
                        lstSubViews.add(controlCIT.getStrIdText());
                        controlHierarchy.put(groupId, lstSubViews);

                        // 118 is the radio button control type
                        if (controlCIT.getIntControlTypeId() != 118) {
                            // Radio buttons are kept out of editControls. They are grouped below
                            // instead.
                            if (controlCIT.getControlAsObject() instanceof CITFocusListner) {
                                this.editControls.put(controlCIT.getStrIdText(), controlCIT);
                            }
                        } else {
                            // Radios are grouped only by getHbGroupName, so buttons with the same
                            // name in different containers end up in one group.
                            HBRadioButton radio = ((HBRadioButton) controlCIT.getControlAsObject());
                            if(radio != null) {
                                if (radioGroups.containsKey(radio.getHbGroupName())) {
                                    LinkedHashMap<String, CITControl> mapGroupData =
                                            radioGroups.get(radio.getHbGroupName());
                                    mapGroupData.put(controlCIT.getStrIdText(), controlCIT);
                                    radioGroups.put(radio.getHbGroupName(), mapGroupData);
                                } else {
                                    LinkedHashMap<String, CITControl> mapGroupData = new LinkedHashMap<String, CITControl>();
                                    mapGroupData.put(controlCIT.getStrIdText(), controlCIT);
                                    radioGroups.put(radio.getHbGroupName(), mapGroupData);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends parent's ids to flatIdsList, replacing each synthetic NO_ID_# id with its own
     * children, recursively. With root→[a, NO_ID_#1] and NO_ID_#1→[b, c], root becomes [a, b, c].
     * A synthetic id with no entry adds nothing, and named nested groups stay as single ids.
     */
    public final void flattenSubViewIds(LinkedHashMap<String,List<String>> hierarchyMap,
            List<String> parent, List<String> flatIdsList) {
        if (parent != null && parent.size() > 0) {
            for (String subView : parent) {
                if (subView.startsWith("NO_ID_#")) {
                    if (hierarchyMap.containsKey(subView)) {
                        flattenSubViewIds(hierarchyMap, hierarchyMap.get(subView), flatIdsList);
                    }
                } else {
                    flatIdsList.add(subView);
                }
            }
        }
    }

    public ControlDetails generateCITControl(String controlFile, ViewGroup vgMain, boolean startUpWork) {
        // Same as the four-argument form with no list view id.
        return generateCITControl(controlFile, vgMain, startUpWork, null);
    }

    public List<String> getAllSubViewIds(String parentId) {
        // Reads the screen-level, flattened hierarchy. It returns the stored list itself when
        // present, and otherwise a new empty list.
        boolean hasSubViews = fragment.getScreenControlDetails() != null
                && fragment.getScreenControlDetails().getAllControlHierarchy() != null
                && fragment.getScreenControlDetails().getAllControlHierarchy().containsKey(parentId);
        return hasSubViews ? fragment.getScreenControlDetails().getAllControlHierarchy().get(parentId)
                : new ArrayList<String>();
    }

    /**
     * Builds the control details for a layout, inflating it by name when no view group is given.
     */
    public ControlDetails generateCITControl(String controlFile, ViewGroup vgMain, boolean startUpWork, String listViewId) {
        // Without a view group the layout is inflated from its resource name. An empty name
        // returns an empty ControlDetails and leaves this helper's maps as they were.
        if (vgMain == null) {
            if(TextUtils.isEmpty(controlFile)) {
                return new ControlDetails(activity, fragment);
            }
            LayoutInflater laInflater = LayoutInflater.from(activity.getContextCIT());
            vgMain = (ViewGroup) laInflater.inflate(CITResourceUtils
                    .getlayoutIdFromName(activity.getContextCIT(),
                            controlFile), null);
        }

        List<String> childrenRef = new ArrayList<String>();

        // Every map is recreated on each call, so results from a previous layout never leak into
        // this one.
        this.editControls = new LinkedHashMap<String, CITControl>();
        // control list for widget
        this.controlList = new ArrayList<CITControl>();
        //Mapping Of Control List Against Control ID
        this.controlsById = new LinkedHashMap();
        this.controlsByViewId = new LinkedHashMap();
        this.controlHierarchy = new LinkedHashMap<String, List<String>>();
        this.radioGroups = new LinkedHashMap<String, LinkedHashMap<String, CITControl>>();
        this.themeEnableControls = new LinkedHashMap<String, CITControl>();

        this.controlDetails = new ControlDetails(activity, fragment);
        // Starts true before the root is registered so that registerControl can clear it.
        this.withoutKeyToDataSource = true;

        CITControl rootView = registerControl(vgMain, listViewId);

        String rootViewId;
        // The counter is reset after the root is registered, so synthetic ids are unique only
        // within one call. They are removed below before merging, so they can't collide across
        // calls.
        noIdCounter = 0;

        // A root that isn't a control gets "NO_ID_#1". Its entry is dropped during flattening, so
        // its children aren't listed under any named key.
        if (rootView == null) {
            rootViewId = MessageBuilder.newBuilder("NO_ID_#").append(++noIdCounter).toString();
        } else {
            rootViewId = rootView.getStrIdText();
        }

        collectChildControls(vgMain, rootViewId, listViewId);

        // Create a flattened map of subView IDs grouping them together at each level of traversal
        LinkedHashMap<String, List<String>> flattenedHierarchyMap = new LinkedHashMap<String, List<String>>();
        // Each entry, including nested named groups, gets its own flattened list. Entries keyed by
        // synthetic ids are then left out.
        for(Map.Entry<String, List<String>> entry: controlHierarchy.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            List<String> flatSubViews = new ArrayList<String>();
            flattenSubViewIds(controlHierarchy, values, flatSubViews);
            if(!key.startsWith("NO_ID_#")) {
                flattenedHierarchyMap.put(key, flatSubViews);
            }
        }
        // Cleared and refilled in place rather than replaced, so the published map is this same
        // object.
        controlHierarchy.clear();
        controlHierarchy.putAll(flattenedHierarchyMap);

        this.controlDetails.setMapControlDetails(this.controlsById);
        this.controlDetails.setMapControlDetailsID(this.controlsByViewId);
        this.controlDetails.setMapControlEdit(this.editControls);
        this.controlDetails.setListCITControls(this.controlList);
        this.controlDetails.setWithoutKeyToDataSource(this.withoutKeyToDataSource);

        //Store all subviews
        controlDetails.setAllControlHierarchy(controlHierarchy);
        controlDetails.setMapThemeEnableControls(themeEnableControls);

        // On a later pass the new controls are merged into the existing screen details. On the
        // first pass, these details become the screen details.
        if (fragment.getScreenControlDetails() != null) {
            ControlDetails details = fragment.getScreenControlDetails();
            details.addMapControlDetails(this.controlsById);
            details.addMapControlDetailsID(this.controlsByViewId);
            details.getMapControlEdit().putAll(this.editControls);

            // The screen control list is rebuilt from the values of getMapControl, so its order
            // follows that map rather than the traversal order.
            ArrayList<CITControl> listAllControls = new ArrayList<CITControl>(details
                    .getMapControl().values());
            details.getListCITControls().clear();
            details.getListCITControls().addAll(listAllControls);

            //Add all subviews
            details.getAllControlHierarchy().putAll(this.controlHierarchy);

            if (details.getMapThemeEnableControls() != null) {
                details.getMapThemeEnableControls().putAll(this.themeEnableControls);
            }
        } else {
            fragment.setScreenControlDetails(this.controlDetails);
        }

        try {
            // Gives each radio button the whole group map, so it can reach its sibling buttons.
            if (radioGroups != null) {
                Set<String> keySetRadios = radioGroups.keySet();
                Iterator<String> iteratorRadios = keySetRadios.iterator();
                while (iteratorRadios.hasNext()) {
                    LinkedHashMap<String, CITControl> mapGroup = radioGroups
                            .get(iteratorRadios.next());
                    if (mapGroup != null) {
                        Set<String> keySetGroup = mapGroup.keySet();
                        Iterator<String> iteratorGroup = keySetGroup.iterator();
                        while (iteratorGroup.hasNext()) {
                            CITControl citControl = mapGroup.get(iteratorGroup
                                    .next());
                            if (citControl != null) {
                                citControl.setMapGroupData(mapGroup);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup runs only when startUpWork is set. It iterates over a copy, so any change to
        // controlList during setup doesn't disturb the loop.
        if (startUpWork && this.controlList != null
                && this.controlList.size() > 0) {
            ArrayList<CITControl> controlListClone = new ArrayList<CITControl>(this.controlList);
            iterateListCITControl(controlListClone);
        }

        return controlDetails;
    }

    /**
     * Runs the core setup on every control that supports it.
     */
    private void iterateListCITControl(List<?> citControls) {
        // Each element is cast to CITControl, so the list must contain only CITControl objects.
        // Controls whose view isn't ICommonControlWork are skipped.
        if (citControls != null) {
            Iterator<?> iterator = citControls.iterator();

            while (iterator.hasNext()) {
                CITControl control = (CITControl) iterator.next();
                if (control != null
                        && control.getControlAsObject() instanceof ICommonControlWork) {
                    ((ICommonControlWork) control.getControlAsObject())
                            .initCoreSetup(activity, fragment);
                }
            }
        }
    }
}
