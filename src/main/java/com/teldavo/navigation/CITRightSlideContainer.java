package com.teldavo.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import teldavo.citnavigationlib.R;

/**Container for Right slide menu to render CITFragment type view based on received XML layout resource.
 *  
 **/
public class CITRightSlideContainer extends CITFragment {

	public INavigationCIT host;
	public CITFragment customFragment;
	public FrameLayout container;
	/**
	 * Stops a second child transaction when the view is created again for the same instance.
	 */
	public boolean initialized= false;
	public CITSlidePanelDetails panelDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (this.container == null) {
			this.container = new FrameLayout(getActivity());
			this.container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.container.setBackgroundColor(Color.WHITE);
			this.container.setId(R.id.cit_right_slide_container);
		}
		
		return this.container;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		if(!initialized){

			initialized = true;
			
			host = (INavigationCIT) getActivity();

			String layoutName = getFragmentLayoutName();
			
			// The container's own Bundle is changed in place and shared with the child. The child
			// registers as right slide content and is tagged with the container's layout name.
			Bundle bundle = getArguments();
			bundle.putString("cit-screen-type", "right-slide-content");
			bundle.putString("layout_name", layoutName);
			
			if(host != null){

				// Uses the fragment from setCustomRightSlideFragment if it was set before the view
				// was created; otherwise a plain CITFragment is used.
				if(customFragment == null){
					customFragment = new CITFragment();
				}
				
				customFragment.setArguments(bundle);
				customFragment.setRightSlidePanelDetails(panelDetails);
				
				getChildFragmentManager().beginTransaction().replace(
						R.id.cit_right_slide_container, customFragment, layoutName)
						.commit();
					
				host.setRightSideFragment(customFragment);
				
			}
		}
	}

	/**
	 * Returns CITSlidePanelDetails object which contains layout information, shadow details, etc... 
	 * @return CITSlidePanelDetails Object CITSlidePanelDetails. 
	 */
	@Override
	public CITSlidePanelDetails getRightSlidePanelDetails() {
		return panelDetails;
	}
	
	/**
	 * Sets custom CITFragment object with specified layout resource existing in application bundle.
	 * @param customFragment - custom CITFragment object.
	 */
	public void setCustomRightSlideFragment(CITFragment customFragment){
		this.customFragment = customFragment;
	}
	
	/**
	 * Set arguments to this customized panel.
	 * @param panelDetails - Object of CITSlidePanelDetails
	 */
	@Override
	public void setRightSlidePanelDetails(CITSlidePanelDetails panelDetails){
		// Kept here, handed to the child in onViewCreated and read back through
		// getRightSlidePanelDetails by CITActivity.pushInsideSlidePanel.
		this.panelDetails = panelDetails;
	}
}
