/*
 * Builds one ControlDataHelper from the activity and fragment and passes both data calls to it
 * unchanged. Page data collection and receiver updates therefore follow that helper's rules.
 */
package com.renmetra.lib.config.controldatahandler;

import android.os.Bundle;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.Map;

public class ControlDataHandler extends HBControlDataHandler {
	public ControlDataHelper helper;
	
	public ControlDataHandler(CITCoreActivity activity, CITCoreFragment fragment) {
		helper = new ControlDataHelper(activity, fragment );
	}
	public Map<String, Object> getDataInBundle(Bundle mBundle) {		
		return helper.getDataInBundle(mBundle);
	}
	
	public void setDataToReceiverId(String displayTextReceiverId, String conditionLabelName) {		
		helper.setDataToReceiverId(displayTextReceiverId, conditionLabelName);		
	}
}
