/*
 * Describes one tab: the fragment to show, the layout name used for its arguments and tag, its
 * button view, and the child FragmentManager that CITTabContainer stores after committing the tab.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * TabSpecDetails class contains tab details and fragment object which 
 * loads this tab.
 *
 */
public class TabSpecDetails {

	public View tabButtonView;
	public FragmentManager childFragmentManager;
	public Fragment fragmentClass;
	public String layoutName;
	
	public Fragment getFragment() {
		return fragmentClass;
	}
	
	public String getLayoutName() {
		return layoutName;
	}
	
	public void setChildFragmentManager(FragmentManager childFragmentManager) {
		this.childFragmentManager = childFragmentManager;
	}
	
	public void setFragment(Fragment fragment) {
		this.fragmentClass = fragment;
	}
	
	public void setTabButtonView(View tabButtonView) {
		this.tabButtonView = tabButtonView;
	}
	
	/**
	 * Returns null, so CITTabContainer.onResume falls back to the fragment's own arguments or a
	 * new Bundle.
	 */
	public Bundle getBundleArguments() {
		return null;
	}
}
