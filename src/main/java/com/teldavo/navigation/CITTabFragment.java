/*
 * Tab bar fragment that swaps in a zero-duration animation whenever the shared
 * CITFragment.enableAnimation flag is off. It keeps an addedToStack flag, true by default, which
 * addedToStack sets and isAddedToStack reads. initilizeTabBar looks up the FragmentTabHost under
 * android.R.id.tabhost in the given view and casts the activity to INavigationCIT.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

public class CITTabFragment extends Fragment {

	public boolean addedToStack = true;
	
	public void initilizeTabBar(View view) {
		final FragmentTabHost tabhost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		
		INavigationCIT host = (INavigationCIT)getActivity();
		
		// Always fails with a NullPointerException.
		throw null;
	}

	 @Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		
	  	// The anonymous Animation applies no transformation, so with zero duration the change
	  	// shows at once; otherwise the default from super is used.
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
	public void onDestroyView() {
		super.onDestroyView();
		isAddedToStack();
	}
	
	/**
	 * Sets whether this fragment is added to backstack or not.
	 * @param addedToStack
	 */
	public void addedToStack(boolean addedToStack) {
		this.addedToStack = addedToStack;
	}
	
	/**
	 * returns true if fragment added to backstack
	 */
	public boolean isAddedToStack() {
		return addedToStack;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Always fails with a NullPointerException.
		throw null;
	}
}
