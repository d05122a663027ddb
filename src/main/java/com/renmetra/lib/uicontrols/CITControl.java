/*
 * Holds one control's identity and data bindings: its type id, numeric id, id text, layout name,
 * the control object itself, its hbData key and the id of the list it belongs to. All fields are
 * public, and most also have a getter and setter, so callers may use either. dataSourceId starts
 * as an empty string, while mapGroupData and mapControlEvents stay null until their setters run.
 */
package com.renmetra.lib.uicontrols;

import com.renmetra.lib.utils.common.ConfigTags;

import java.util.LinkedHashMap;

public class CITControl {

    public int intControlTypeId,intId;
    public String strIdText,strLayoutName;
    public String hbData=null;
    public String listViewId="";
    public Object controlAsObject;
    /**
     * Child controls keyed by string, for a control that groups others.
     */
    public LinkedHashMap<String, CITControl> mapGroupData;
    public String dataSourceId="";
    public LinkedHashMap<String, Object> mapControlEvents;
    /**
     * Each argument is stored as given, null included, with no checks.
     */
    public CITControl(int intControlTypeId,int intId,String strIdText,String strLayooutName,Object controlAsObject, String hbData, String listViewId) {
        ConfigTags.FragmentState state = ConfigTags.FragmentState.RESUME;
        this.intControlTypeId=intControlTypeId;
        this.intId=intId;
        this.strIdText=strIdText;
        this.strLayoutName=strLayooutName;
        this.controlAsObject=controlAsObject;
        this.hbData=hbData;
        this.listViewId=listViewId;

    }

    public int getIntControlTypeId() {
        return intControlTypeId;
    }

    public int getIntId() {
        return intId;
    }

    public String getStrIdText() {
        return strIdText;
    }

    public String getStrLayoutName() {
        return strLayoutName;
    }

    public Object getControlAsObject() {
        return controlAsObject;
    }
    /**
     * Replaces the stored control object, for example after the view it refers to is rebuilt.
     */
    public void setControlAsObject(Object control) {
        controlAsObject=control;
    }
    public void setControlListrowPosition(int rowPosition) {

    }

    public void setStrHbData(String hbData) {

        this.hbData=hbData;
    }

    public String getHbData() {

        return hbData;
    }

    public void setListViewId(String listViewId) {
          this.listViewId=listViewId;
    }
    public String getListViewId() {

        return listViewId;
    }

    public LinkedHashMap<String, CITControl> getMapGroupData() {
        return mapGroupData;
    }

    public void setMapGroupData(LinkedHashMap<String, CITControl> map) {
        mapGroupData=map;

    }

    public String getDataSourceId() {

        return dataSourceId;
    }
    public void setDataSourceId(String adapterId) {
        dataSourceId=adapterId;

    }

    public void setKeyToDataSource(String keyToDataSource) {

    }

    public void setMapControlEvents(LinkedHashMap<String, Object> mapControlEvents) {
        this.mapControlEvents = mapControlEvents;
    }

    public LinkedHashMap<String, Object> getMapControlEvents() {
        return mapControlEvents;
    }

}
