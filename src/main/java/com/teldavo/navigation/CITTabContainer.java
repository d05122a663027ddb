/*
 * Hosts the content of one tab inside a child FrameLayout. onCreate reads the tab index and the
 * default index from the arguments, and onViewCreated, once only, takes that tab from the host's
 * tab list and commits its fragment. onResume carries out commands queued in tabSpecs, either
 * popping the tab back to its root or swapping in a new root fragment. After each commit the tab
 * stores this container's child FragmentManager, and the activity is told through
 * onTabSpecUpdated.
 */
package com.teldavo.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import teldavo.citnavigationlib.R;

import java.util.LinkedHashMap;

/**Container for Tab View to render CITFragment type view based on received XML layout resource.
 *  
 **/
public class CITTabContainer extends Fragment {
	
	public INavigationCIT host;
	public FrameLayout container;
	/**
	 * Makes the one-time setup in onViewCreated skip later view recreations, which reuse the
	 * cached container.
	 */
	public boolean initialized = false;
	public int tabIndex, defaultTabIndex;
	public LinkedHashMap<String, TabSpecDetails> tabSpecs = new LinkedHashMap<String, TabSpecDetails>();

	public TabSpecDetails currentTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// -1 marks a container with no tab, which onViewCreated and onResume then skip; the
		// default index falls back to 0.
		tabIndex = bundle.getInt("cit-tab-index", -1);
		defaultTabIndex = bundle.getInt("default-selected-tab-index", 0);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		
	  	// Reads the flag CITFragment shares, so once onResume turns it off, this container's own
	  	// transitions stop too.
	  	if (!CITFragment.enableAnimation) {
			
			Animation animation = new Animation() {
			};
			animation.setDuration(0);
			return animation;
			
		}else {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (this.container == null) {
			this.container = new FrameLayout(getActivity());
			this.container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.container.setBackgroundColor(Color.WHITE);
			this.container.setId(R.id.cit_tab_container);
		}
		
		return this.container;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if(!initialized){

			initialized = true;
			
			host = (INavigationCIT) getActivity();

			if(host != null && host.getListTabSpec() != null && tabIndex!=-1){

				// tabIndex is used as a list position, so it must be below the size of the list.
				currentTab = host.getListTabSpec().get(tabIndex);
				
				Fragment customFragment = currentTab.getFragment();
				String layoutName = currentTab.getLayoutName();
				Bundle bundle = getArguments();
				// The child reads these keys in CITFragment.onCreate; the layout name is also the
				// transaction tag.
				bundle.putString("cit-screen-type", "cit-tab-content");
				bundle.putString("layout_name", layoutName);
				
				
				if(customFragment == null){
					customFragment = new CITFragment();
				}
				
				customFragment.setArguments(bundle);

				FragmentTransaction trans = getChildFragmentManager().beginTransaction();

				trans.replace(  R.id.cit_tab_container, customFragment, layoutName);
					
				trans.commit();
				
				currentTab.setChildFragmentManager(getChildFragmentManager());
				this.host.getActivityCIT().onTabSpecUpdated(tabIndex, currentTab);
				
				// Only the tab at the default index becomes the host's current fragment; e.g. with
				// default 0, tab 2's container leaves it alone.
				if(defaultTabIndex ==  tabIndex){
					host.setCurrentFragment(customFragment);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		CITActivity activity = (CITActivity) getActivity();
		// tabSpecs acts as a command queue keyed by "popToRootViewController" and
		// "changeRootViewController"; with nothing queued, or no activity, resume does nothing.
		if(tabSpecs == null || tabSpecs.isEmpty() || null == activity){
			return;
		}
		
		CITFragment.enableAnimation = false;
		
		if(currentTab == null && tabIndex != -1 && activity.getListTabSpec() != null && !activity.getListTabSpec().isEmpty()){
			currentTab = activity.getListTabSpec().get(tabIndex);
		}
		
		if (tabSpecs.containsKey("popToRootViewController")) {
			
			// The command is removed only when a tab is known, so without one it stays queued for
			// the next resume.
			if (currentTab != null ) {
				
				tabSpecs.remove("popToRootViewController");
				if (getChildFragmentManager().getBackStackEntryCount() > 0) {
					activity.pop(null);
				}
				
				currentTab.setChildFragmentManager(getChildFragmentManager());
				host.getActivityCIT().onTabSpecUpdated(tabIndex, currentTab);
			}
			
		}else if (tabSpecs.containsKey("changeRootViewController")) {
			TabSpecDetails currentTabSpecDetails = tabSpecs.get("changeRootViewController");
			// Removed at once, so a null entry is dropped with no effect.
			tabSpecs.remove("changeRootViewController");
			
			if(currentTabSpecDetails != null){
				
				if (getChildFragmentManager().getBackStackEntryCount() > 0) {
					// Clears the whole child back stack, first entry included, before the new root
					// goes in.
					getChildFragmentManager().popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				
				// The queued fragment must be a CITFragment or null; for null a plain CITFragment
				// is used.
				CITFragment customFragment = (CITFragment) currentTabSpecDetails.getFragment();
				Bundle bundle = currentTab.getBundleArguments();

				if(customFragment == null){
					customFragment = new CITFragment();
				}
				
				// The arguments come from the first source found: the current tab's bundle, then
				// the fragment's own arguments, then a new Bundle. The layout name and the tab
				// screen type are written on top.
				if(bundle == null && customFragment.getArguments() !=null){
					bundle = customFragment.getArguments();
				}else if(bundle == null){
					bundle = new Bundle();
				}
				
				bundle.putString("layout_name", currentTabSpecDetails.getLayoutName());
				bundle.putString("cit-screen-type", "cit-tab-content");
				customFragment.setArguments(bundle);
				currentTabSpecDetails.setFragment(customFragment);

				FragmentTransaction trans = getChildFragmentManager().beginTransaction();
				
				trans.replace( R.id.cit_tab_container, customFragment, currentTabSpecDetails.getLayoutName());
				trans.commit();

				// The queued spec becomes the current tab, so later resumes and onTabSpecUpdated
				// see the new root.
				currentTab = currentTabSpecDetails;
				currentTab.setChildFragmentManager(getChildFragmentManager());
				host.getActivityCIT().onTabSpecUpdated(tabIndex, currentTab);

			}
		}
		
	}
}
