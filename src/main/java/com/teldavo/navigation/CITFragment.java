/*
 * Base fragment that inflates a layout named in its arguments and tells the hosting CITActivity it
 * is the current, left-side or right-side fragment, according to its screen type. Arguments must
 * be set before onCreate, which reads "layout_name" and "cit-screen-type" from them with no null
 * check. It also records in the activity's back stack map whether its layout is live: true on
 * create, false on pause, stop and view destruction. shouldCallLifeCycle reads that map, together
 * with the fragment shown in the main frame, to decide its answer.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import teldavo.citnavigationlib.R;

/**
*  CITFragment class is base fragment for any fragment which is used in build using solution. 
*  All functionality regarding life cycle of page goes into this class.
*
*/  
public class CITFragment extends Fragment implements IFragmentDetails{

	/**
	 * Static, so this one switch covers every CITFragment and is also read by CITTabContainer and
	 * CITTabFragment; CITTabContainer.onResume turns it off.
	 */
	public static boolean enableAnimation = true;

	public String layoutName;

	/**
	 * Inflated once and handed back by later onCreateView calls, so the same view returns when the
	 * fragment comes back from the back stack.
	 */
	public View cachedView = null;

	public int layoutId;
	
	public CITActivity activity;
	
	public String screenType;
	
	public Animation animation;
	
	/**
	 * Read by shouldCallLifeCycle: the back stack map decides its result only when this is false.
	 */
	public boolean addedToStack = true;
	
	public CITSlidePanelDetails leftSlidePanelDetails, rightSlidePanelDetails;
	
	public Bundle launchArguments;

	/** AnimationListener */
	public Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Attached only when a resource animation is loaded, so zero-duration or default
			// transitions never reach transitionCompleted.
			transitionCompleted();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		launchArguments = getArguments();
		layoutName = launchArguments.getString("layout_name", "");
		screenType = launchArguments.getString("cit-screen-type", "");
		
		// getIdentifier looks the layout up by resource name in the app package. An empty name
		// gives 0, so layout_name must name an existing layout resource for onCreateView to
		// inflate.
		this.layoutId=  CITActivity.isEmpty(layoutName) ? 0 : getActivity().getResources().getIdentifier(layoutName, "layout", getActivity().getPackageName());
		
		activity   = (CITActivity) getActivity();
		
		// Matched ignoring case; any other value, including the empty default, makes this the
		// activity's current fragment.
		if("left-slide-content".equalsIgnoreCase(screenType)){
			activity.setLeftSideFragment(this);
		}
		else if("right-slide-content".equalsIgnoreCase(screenType)){
			activity.setRightSideFragment(this);
		}else{
			activity.setCurrentFragment(this);
		}

		// Marks this layout name as live in the activity's map; pause, stop and view destruction
		// set it back to false.
		activity.addBackStackEntry(getFragmentLayoutName(), true);
		
		log("CITFragment", "onCreate >>> "+getFragmentLayoutName());
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		
	  	// Both branches build the same do-nothing Animation with zero duration, so the transaction
	  	// shows at once whether the fragment enters or leaves.
	  	if (enter && !enableAnimation) {
			
			this.animation = new Animation() {
			};
			this.animation.setDuration(0);
			
		}else if (!enableAnimation) {
			this.animation = new Animation() {
			};
			this.animation.setDuration(0);
		}
		else {
			
			this.animation = super.onCreateAnimation(transit, enter, nextAnim);
			
	        // nextAnim is 0 when the transaction set no animation, which leaves super's result in
	        // place.
	        if (nextAnim != 0) { 
	            this.animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
	            animation.setAnimationListener(animationListener);
	        }
	        
		}
		return animation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (cachedView  == null) {
			cachedView = inflater.inflate(this.layoutId, container, false);
		}

		return cachedView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(null != activity){
			activity.addBackStackEntry(getFragmentLayoutName(), false);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The registration from onCreate is repeated here and in onActivityCreated. When the view
		// is rebuilt after another fragment took the slot, the activity points at this fragment
		// again.
		activity   = (CITActivity) getActivity();
		
		if("left-slide-content".equalsIgnoreCase(screenType)){
			
			((CITActivity) getActivity()).setLeftSideFragment(this);
			
		}else if("right-slide-content".equalsIgnoreCase(screenType)){
			
			((CITActivity) getActivity()).setRightSideFragment(this);
			
		}else{
			
			((CITActivity) getActivity()).setCurrentFragment(this);
			
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		log("CITFragment", "onActivityCreated >>> "+getFragmentLayoutName());

		activity   = (CITActivity) getActivity();
		
		if("left-slide-content".equalsIgnoreCase(screenType)){
			
			((CITActivity) getActivity()).setLeftSideFragment(this);
			
		}else if("right-slide-content".equalsIgnoreCase(screenType)){
			
			((CITActivity) getActivity()).setRightSideFragment(this);
			
		}else{
			
			((CITActivity) getActivity()).setCurrentFragment(this);
			
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
    }
	
	@Override
	public void onResume(){
	    super.onResume();
		log("CITFragment", "onResume >>> "+getFragmentLayoutName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause(){
		super.onPause();
	    
		log("CITFragment", "onPause >>> "+getFragmentLayoutName() + " addedToStack " + addedToStack);
		// Guarded because activity is only set once onCreate has run.
		if(null != activity){
			activity.addBackStackEntry(getFragmentLayoutName(), false);
		}
    }         
    
    @Override
	public void onStop() {
		super.onStop();
		
		if(null != activity){
			activity.addBackStackEntry(getFragmentLayoutName(), false);
		}
	}
		
	/**
	 * Runs when a loaded enter or exit animation ends. Here it only logs; override it to act once
	 * the transition has finished.
	 */
	public void transitionCompleted(){

		log("onTransitionCompleted", ""+getFragmentLayoutName());
		
	}

	public void setLayoutID(int layoutId){
		this.layoutId = layoutId;
	}
	
	public void setV(View cachedView) {
		this.cachedView = cachedView;
	}

	public void addedToStack(boolean addedToStack) {
		this.addedToStack = addedToStack;
	}

	public String getFragmentLayoutName() {
		return layoutName;
	}

	@Override
	public String getFragmentScreenType() {
		return screenType;
	}

	public String getLayout() {
		
		return layoutName;
	}
	
	public CITSlidePanelDetails getLeftSlidePanelDetails(){
		return leftSlidePanelDetails;
	}

	public CITSlidePanelDetails getRightSlidePanelDetails(){
		 return rightSlidePanelDetails;
	}

	public void setLeftSlidePanelDetails(CITSlidePanelDetails leftSlidePanelDetails){
		this.leftSlidePanelDetails = leftSlidePanelDetails;
	}

	public void setRightSlidePanelDetails(CITSlidePanelDetails rightSlidePanelDetails){
		this.rightSlidePanelDetails = rightSlidePanelDetails;
	}
	
	public String getScreenType() {
		return screenType;
	}
	
	public View getV(){
		return cachedView;
	}
	
	public boolean isAddedToStack(){
		return addedToStack;
	}
	
	public boolean shouldCallLifeCycle(){
		
		// Empty screen type means a main-frame screen. Example: this fragment is "home" but the
		// frame holds a CITFragment named "settings", so the result is false. Names are compared
		// ignoring case, and a non-CIT fragment or an empty frame skips the check; activity must
		// already be set.
		if(CITActivity.isEmpty(getScreenType())){
			//check if current fragment is same as removing fragment
			Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(
							R.id.cit_activity_framecontent);
			if (CITFragment.class.isInstance(currentFragment)) {
				CITFragment currentCIT = (CITFragment) currentFragment;
				if (!getFragmentLayoutName().equalsIgnoreCase(
						currentCIT.getFragmentLayoutName())) {
					return false;
				}
			}
		}
		
		// For a fragment not added to the stack, the value recorded for its name decides the
		// result, e.g. false after onPause.
		if (!isAddedToStack() && null != activity && null != activity.getBackStackEntry()
				&& activity.getBackStackEntry().containsKey(getFragmentLayoutName())) {

			return activity.getBackStackEntry().get(getFragmentLayoutName());
		}
		
		return true;
	}
	
	/**
	 * Logs a message
	 * @param tag - TAG
	 * @param message - message
	 */
	public void log(String tag, String message){
		
	}

}
