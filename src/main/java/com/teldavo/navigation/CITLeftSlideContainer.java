package com.teldavo.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import teldavo.citnavigationlib.R;

/**Container for Left slide menu to render CITFragment type view based on received XML layout resource.
 *  
 **/
public class CITLeftSlideContainer extends CITFragment{

	public INavigationCIT host;
	public FrameLayout container;
	/**
	 * Makes sure the child fragment is added only once, even if the view is created again.
	 */
	public boolean initialized = false;
	public CITFragment customFragment;
	public CITSlidePanelDetails panelDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (this.container == null) {
			this.container = new FrameLayout(getActivity());
			this.container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.container.setBackgroundColor(Color.WHITE);
			this.container.setId(R.id.cit_left_slide_container);
		}
		
		return this.container;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if(!initialized){

			initialized = true;
			
			host = (INavigationCIT) getActivity();

			String layoutName = getFragmentLayoutName();
			
			// Writes into this container's own arguments and passes the same Bundle to the child.
			// The child then registers as left slide content under the same layout name.
			Bundle bundle = getArguments();
			bundle.putString("cit-screen-type", "left-slide-content");
			bundle.putString("layout_name", layoutName);
			
			if(host != null){

				// A fragment set through setCustomLeftSlideFragment before the view is created is
				// used; otherwise a plain CITFragment is used.
				if(customFragment == null){
					customFragment = new CITFragment();
				}
				
				customFragment.setLeftSlidePanelDetails(panelDetails);
				customFragment.setArguments(bundle);

				getChildFragmentManager().beginTransaction().replace(
						R.id.cit_left_slide_container, customFragment, layoutName)
						.commit();

				host.setLeftSideFragment(customFragment);
			}
		}
	}
	
	@Override
	public CITSlidePanelDetails getLeftSlidePanelDetails() {
		return panelDetails;
	}

	/**
	 * Sets custom CITFragment object with specified layout resource existing in application bundle.
	 * @param customFragment sets a object of CITFragment.
	 */
	public void setCustomLeftSlideFragment(CITFragment customFragment) {
		
		this.customFragment = customFragment;
		
	}

	/**
	 * Set arguments to this customized panel.
	 * @param panelDetails
	 */
	@Override
	public void setLeftSlidePanelDetails( CITSlidePanelDetails panelDetails) {
		
		// Handed to the child fragment, and read back through getLeftSlidePanelDetails by
		// CITActivity.pushInsideSlidePanel.
		this.panelDetails = panelDetails;
		
	}
}
