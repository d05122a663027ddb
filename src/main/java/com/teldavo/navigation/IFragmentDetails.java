package com.teldavo.navigation;

/**
 * Lets CITActivity read the screen type of the fragment it holds.
 */
public interface IFragmentDetails {

	/**
	 * Returns "left-slide-content", "right-slide-content", "cit-tab-content" or "" for main content.
	 */
	String getFragmentScreenType();
}
