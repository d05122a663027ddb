package com.teldavo.navigation;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * {@link INavigationCIT} contains various methods to handle the different type of operations of the \Fragments
 * It has the following methods
 * 1.setCurrenFragment() : Used to set the currentfragment
 * 2.setLeftside : Used to show the leftside
 * 3.setRightside : Used to show the rightside
 * 4 getListTabSpec(): gets the tabspeclist that has been selected.
 * 5.getActivityCIT(): teturns the activity
 *
 */
public interface INavigationCIT{

	/**
	 * set the active current fragment of application.
	 *
	 * @param fragment the fragment
	 */
	public void setCurrentFragment(Fragment fragment);

	/**
	 * Show the left side menu column of application.
	 *
	 * @param fragment the Fragment
	 */
	public void setLeftSideFragment(Fragment fragment);

	/**
	 * Show the right side menu column of application.
	 *
	 * @param fragment the fragment
	 */
	public void setRightSideFragment(Fragment fragment);
	/**
	 * Get the active list of tabspec of the application (ex. In Tabbed Based).
	 *
	 * @return list of tabspec
	 */
	public ArrayList<TabSpecDetails> getListTabSpec();
	
	/**
	 * Returns the active activityCit
	 *
	 * @return ActivityCit Object
	 */
	public CITActivity getActivityCIT();
	
	/**
	 * Returns the sliding menu object
	 *
	 * @return sliding menu
	 */
	public SlidingMenu getSlidingMenu();
}
