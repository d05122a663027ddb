package com.renmetra.lib.uicontrols;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * This class carries information about the controls on the current screen. It acts as a data store for the controls that are added to the screen.
 *
 */
public class ControlDetails {

	/**
	 * Controls of the current screen, keyed by control id
	 */
	public Map<String,CITControl> mapControl=null;
	
	/**
	 * Controls of the current screen, keyed by numeric control id
	 */
	public Map<Integer,CITControl> mapControlID = null;
	
	/**
	 * Edit type controls of the current screen, keyed by control id
	 */
	public LinkedHashMap<String,CITControl> mapControlEdit = null;
	
	/**
	 * List of controls added when CITControl is built.
	 */
	public ArrayList<CITControl> listControls = null;
	
	/**
	 * If true, the configuration of the screen does not have controls with key to data source
	 */
	public boolean withoutKeyToDataSource;
	
	/**
	 * Control hierarchy of the current screen: control id as key and its child controls as value
	 */
	public LinkedHashMap<String, List<String>> allControlHierarchy = new LinkedHashMap<String, List<String>>();
		
	/**
	 * This will contains theme enable controls 
	 */
	public LinkedHashMap<String,CITControl> mapThemeEnableControls= null;
	
	
	/**
	 * The arguments are not stored. Every collection except allControlHierarchy starts null. The
	 * add and update methods create them lazily, or the setters supply them.
	 */
	public ControlDetails(CITCoreActivity coreActivity,CITCoreFragment coreFragment) 
	{


	}	
	
	/**
	 * Adds the given controls to the control map.
	 * @param mapInnerLayouts
	 */
	public void addMapControlDetails(Map<String,CITControl> mapInnerLayouts){
		// Created here, the map is a ConcurrentHashMap, which has no order and rejects null keys
		// and values. A null argument, or a null key or value in it, throws.
		if(this.mapControl==null){
			this.mapControl= new ConcurrentHashMap<String, CITControl>();
		}
		this.mapControl.putAll(mapInnerLayouts);
	}
	
	/**
	 * Adds the given controls to the map keyed by numeric control id.
	 * @param mapInnerLayouts
	 */
	public void addMapControlDetailsID(Map<Integer,CITControl> mapInnerLayouts){
		if(this.mapControlID==null){
			this.mapControlID= new ConcurrentHashMap<Integer, CITControl>();
		}
		this.mapControlID.putAll(mapInnerLayouts);
	}

	/**
	 * 
	 * Title			:	updateControl
	 * Description		:	put the control in the control map
	 * Parameters		:	String controlId
	 * 						control id of the control
	 * 						CITControl control
	 * 						build control
	 * Returns			:	void
	 */
	public void updateControl(String controlId, CITControl control)
	{
		// Created here, the map is a LinkedHashMap instead. Which method runs first decides
		// whether the map keeps insertion order and accepts nulls.
		if(this.mapControl==null)
		{
			this.mapControl= new LinkedHashMap<String, CITControl>();
		}		
		this.mapControl.put(controlId, control);
	}
	
	/**
	 * Title			:	updateListCITControls
	 * Description		:	updating List with CITControl<br/>
	 * Parameters		:	CITControl control
	 * 						CITControl which is to be add in the List
	 * Returns			:	void
	 */
	public void updateListCITControls(CITControl control)
	{
		if(this.listControls==null)
		{
			// Duplicates are not checked; adding the same control twice lists it twice.
			this.listControls= new ArrayList<CITControl>();
		}
		
		this.listControls.add(control);
	}
	
	/**
	 * Title			:	getListCITControls
	 * Description		:	get ArrayList with CITControl<br/>
	 * Parameters		:	NONE
	 * Returns			:	ArrayList
	 */
	public ArrayList<CITControl> getListCITControls()
	{
		// Returns null until a control is added or a list is set.
		return this.listControls;
	}
	
	public Map<String, CITControl> getMapControl() 
	{
		return mapControl;
	}
	public LinkedHashMap<String, CITControl> getMapControlEdit() 
	{
		return mapControlEdit;
	}
	
	/**
	 * Title			:	getMapControlID
	 * Description		:	mapControlID which contains the controls on current screen
	 * Returns			:	Map<Integer,CITControl>
	 * @return the mapControlID
	 */
	public Map<Integer, CITControl> getMapControlID()
	{
		return mapControlID;
	}
	
	public LinkedHashMap<String, CITControl> getMapThemeEnableControls()
	{
		return mapThemeEnableControls;
	}
	
	/**
	 * Title			:	isWithOutKeyToDataSource
	 * Description		:	Tells that the controls may have the key to data source or not
	 * Returns			:	boolean
	 * @return withoutKeyToDataSource
	 */
	public boolean isWithoutKeyToDataSource()
	{
		return withoutKeyToDataSource;
	}
	
	public LinkedHashMap<String, List<String>> getAllControlHierarchy()
	{
		return allControlHierarchy;
	}
	
	/* Setters Methods Starts Here*/
	
	/**
	 * Title			:	setMapControlDetails
	 * Description		:	sets the map of the controls on the screen
	 * @param mapControlDetails
	 * 						map of the controls on screen
	 */
	public void setMapControlDetails(Map<String, CITControl> mapControlDetails) {
		// The caller's map is stored by reference, so later changes made by either side are seen
		// by both.
		this.mapControl = mapControlDetails;
	}
	
	/**
	 * Title			:	setListCITControls
	 * Description		:	sets the list of controls
	 * @param list
	 * 						contains list of controls
	 */
	public void setListCITControls(ArrayList<CITControl> list) {
		this.listControls = list;
	}
	
	public void setMapControlEdit(LinkedHashMap<String, CITControl> mapControlEdit) {
		this.mapControlEdit = mapControlEdit;
	}

	/**
	 * Title			:	setMapControlDetailsID
	 * Description		:	sets the map of controls keyed by numeric control id
	 * Parameters		:	Map<Integer,CITControl> mapControlDetailsID
	 */
	public void setMapControlDetailsID(Map<Integer, CITControl> mapControlDetailsID) {
		this.mapControlID = mapControlDetailsID;
	}
	
	/**
	 * Title			:	setWithoutKeyToDataSource
	 * Description		:	this flag is used to know that controls may not have key to data source of parent
	 * Parameters		:	boolean withoutKeyToDataSource
	 */
	public void setWithoutKeyToDataSource(boolean withoutKeyToDataSource) {
		this.withoutKeyToDataSource = withoutKeyToDataSource;
	}
	
	public void setAllControlHierarchy(LinkedHashMap<String, List<String>> controlListHierarchy) 
	{
		this.allControlHierarchy = controlListHierarchy;
	}
	
	public void setMapThemeEnableControls(LinkedHashMap<String, CITControl> mapThemeEnableControls) 
	{
		this.mapThemeEnableControls = mapThemeEnableControls;
	}
}
