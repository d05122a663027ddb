/*
 * Loads a named configuration of a given type through CommonUtils when built from a
 * CITCoreActivity, and keeps the whole map and its "controls" sub-map in public fields.
 * getMapAllControldata returns that sub-map, which stays null if the name is empty, no
 * configuration is found, or "controls" is not a LinkedHashMap.
 */
package com.renmetra.lib.utils.common;

import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ConfigurationUtils {
	public LinkedHashMap<String, Object> configData;
	public String configType, configName;
	public LinkedHashMap<String, Object> controlData;
    public ConfigurationUtils(CITCoreActivity context, String configName, String configType) {

        this.configName = configName;
        this.configType = configType;

        CommonUtils utils = new CommonUtils();
        ArrayList<Object> list = new ArrayList<Object>();
        // TextUtils.isEmpty is true for both null and "", so either skips loading and leaves
        // configData and controlData null.
        if(!TextUtils.isEmpty(configName))
        {
            configData = utils.getConfigData(context, this.configName, this.configType);
            // Returning here leaves controlData null, so callers of getMapAllControldata must
            // handle null.
            if(configData == null)
                return;
            if(configData.containsKey("controls"))
            {
                Object data = configData.get("controls");

                // Checking the type first means a "controls" value of any other type leaves
                // controlData null instead of throwing ClassCastException.
                if(data!=null && LinkedHashMap.class.isInstance(data))
                    controlData = (LinkedHashMap<String, Object>) configData.get("controls");
            }
            if(configData.containsKey("ad_control_list"))
            {
                Object data = configData.get("ad_control_list");
                if(ArrayList.class.isInstance(data))
                {
                    list = (ArrayList<Object>)data;
                }
            }
            if(configData.containsKey("control_parent_child"))
            {
                Object data = configData.get("control_parent_child");
                if(LinkedHashMap.class.isInstance(data))
                {
                    LinkedHashMap<String, Object> control_parent_child = (LinkedHashMap<String, Object>) data;
                }
            }

            if(configData.containsKey("control_hierarchy"))
            {
                Object data = configData.get("control_hierarchy");
                if(LinkedHashMap.class.isInstance(data))
                {
                    LinkedHashMap<String, Object> control_hierarchy = (LinkedHashMap<String, Object>) data;
                }
            }
        }

    }

		
	/**
	 * Returns the field itself, so changes a caller makes to the map also show in controlData.
	 */
	public LinkedHashMap<String, Object> getMapAllControldata() {
		return controlData;
	}
	
}
