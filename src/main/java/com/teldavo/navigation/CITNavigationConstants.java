package com.teldavo.navigation;

import teldavo.citnavigationlib.R;

/**
 * Transition names used by the push methods of CITActivity.
 */
public class CITNavigationConstants {

	/**
	 * Returns the enter, exit, pop-enter and pop-exit animations for a transition name, or null
	 * for an empty or unknown name. "push" and "present" slide the new screen in from the right,
	 * "flip" from the left; the names are matched ignoring case.
	 */
	public static int[] getAnimation(String animation) {
		if ("push".equalsIgnoreCase(animation) || "present".equalsIgnoreCase(animation)) {
			return new int[]{R.anim.cit_slide_in_right, R.anim.cit_slide_out_left, R.anim.cit_slide_in_left, R.anim.cit_slide_out_right};
		} else if ("flip".equalsIgnoreCase(animation)) {
			return new int[]{R.anim.cit_slide_in_left, R.anim.cit_slide_out_right, R.anim.cit_slide_in_right, R.anim.cit_slide_out_left};
		}
		return null;
	}
}
