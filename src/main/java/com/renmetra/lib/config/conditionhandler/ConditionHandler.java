/*
 * Holds no state; its constructor takes an activity and fragment but keeps neither and only calls
 * super().
 */
package com.renmetra.lib.config.conditionhandler;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ConditionHandler {

	public ConditionHandler(CITCoreActivity activity, CITCoreFragment fragment) {
		super();
	}
}
