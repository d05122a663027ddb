package com.teldavo.navigation;

import android.graphics.drawable.Drawable;

/**
*  CITSlidePanelDetails class contains all options which are available for sliding menu, in it
*  one can set swipe on/off, shadow on/off and various other feature related to side menu.
*
*/  
public class CITSlidePanelDetails {
	public int slideWidth;
	public String layoutName;
	public Drawable shadowDrawable;
	/**
	 * Default shadow width when no other width is set.
	 */
	public int shadowWidth = 100;
	public CITFragment sidePanelFragment;
	/**
	 * Default fade degree; setFadeDegree does not exist, so only direct field access changes it.
	 */
	public float fadeDegree = 0.5f;
	public boolean swipeEnable = true;
	/**
	 * Tells left from right; the meaning of each value is set by the code that builds the panel.
	 */
	public int slidePanelType;
	public boolean shadowEnable = true;
	
	
	/**
	 * 0 is the default animation type until setSideMenuAnimation is called.
	 */
	public int sideMenuAnimation=0;

	/***
	 * CITSlidePanelDetails Constructor which provides the details for a slide panel.
	 * Add custom CITFragment object and resource layout containing its UI.
	 * shadow drawable, shadow, swipe and side menu animation can be set afterwards.
	 * based on argument slidePanelType, this method set to determine the panel is for left or right. 
	 * @param slidePanelType type of sliding panel it can be left or right.
	 * @param layoutName layout name containing the UI layout for this slide panel column.
	 * @param sidePanelFragment custom CITFragment object for this panel.
	 * @param slideWidth slide width.
	 */
	public CITSlidePanelDetails(int slidePanelType, String layoutName, CITFragment sidePanelFragment, int slideWidth) {
		
		this.slidePanelType = slidePanelType;
		this.layoutName = layoutName;
		this.sidePanelFragment = sidePanelFragment;
		this.slideWidth = slideWidth;
	}
	
	/**
	 * Returns fade degree of the panel.
	 * @return fade degree.
	 */
	public float getFadeDegree() {
		return fadeDegree;
	}
	
	/**
	 * Returns layout name of panel.
	 * @return layout name of panel.
	 */
	public String getLayoutName() {
		return layoutName;
	}
	
	/**
	 * Returns shadow drawable of the panel.
	 * @return shadow drawable of the panel.
	 */
	public Drawable getShadowDrawable() {
		return shadowDrawable;
	}
	
	/**
	 * Returns shadow width of the panel.
	 * @return shadow width of the panel.
	 */
	public int getShadowWidth() {
		return shadowWidth;
	}
	
	/**
	 * Returns animation type  of the panel.
	 * @return set animation type of the panel.
	 */
	public int getSideMenuAnimation() {
		return sideMenuAnimation;
	}
	
	/**
	 * Returns CITFragment object for panel.
	 * @return CITFragment object of the panel.
	 */
	public CITFragment getSidePanelFragment() {
		return sidePanelFragment;
	}
	
	/**
	 * Returns whether this panel slides with the action bar; always false.
	 * @return false.
	 */
	public boolean isSlideWithActionBar() {
		// A constant false; no field or setter changes it.
		return false;
	}
	
	/**
	 * Returns slide panel type of the panel.
	 * @return slide panel type of the panel.
	 */
	public int getSlidePanelType() {
		return slidePanelType;
	}
	
	/**
	 * Returns width of the panel.
	 * @return width of the panel.
	 */
	public int getSlideWidth() {
		return slideWidth;
	}
	
	/**
	 * Returns swipe enabled for the panel.
	 * @return swipe enabled for the panel.
	 */
	public boolean isSwipeEnable() {
		return swipeEnable;
	}

	/**
	 * Returns shadow enabled for the panel.
	 * @return shadow enabled for the panel.
	 */
	public boolean isShadowEnable() {
		return shadowEnable;
	}

	/**
	 * Sets CITFragment object.
	 * @param citFragment CITFragment object.
	 */
	public void setCitFragment( CITFragment citFragment ) {
		// Replaces the fragment given to the constructor.
		this.sidePanelFragment = citFragment;
	}

	/**
	 * Sets shadow drawable of the panel.
	 * @param shadowDrawable drawable resource.
	 */
	public void setShadowDrawable(Drawable shadowDrawable) {
		this.shadowDrawable = shadowDrawable;
	}

	/***
	 * Enable or disable the shadow for panel.
	 * @param shadowEnable
	 */
	public void setShadowEnable(boolean shadowEnable) {
		this.shadowEnable = shadowEnable;
	}
	
	/**
	 * Set side menu animation of the panel.
	 * @param sideMenuAnimation animation of the panel.
	 */
	public void setSideMenuAnimation(int sideMenuAnimation) {
		this.sideMenuAnimation = sideMenuAnimation;
	}

	/***
	 * Enable or disable the swipe feature for panel
	 * @param swipeEnable boolean to enable or disable the swipe on panel.
	 */
	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}
}
