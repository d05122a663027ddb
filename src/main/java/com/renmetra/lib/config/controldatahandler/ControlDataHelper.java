/*
 * Gathers a page's data into one ordered map and writes a label text into receiver controls on the
 * fragment. getDataInBundle layers three sources in order: the fragment's dictionary response,
 * then each control's own map data, then the bundle's entries, so a later source overwrites an
 * equal key. setDataToReceiverId splits a receiver id list and calls setData on each matching
 * control. Both methods log exceptions instead of throwing them, and getDataInBundle then returns
 * whatever it had collected before the failure.
 */
package com.renmetra.lib.config.controldatahandler;

import android.os.Bundle;
import android.text.TextUtils;

import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.UiControlRetrival;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class ControlDataHelper extends HBControlDataHandler {
	public CITCoreFragment fragment;
	public CITCoreActivity activity;
	public ControlDataHelper(CITCoreActivity activity, CITCoreFragment fragment) {
		try {
			this.activity = activity;
			this.fragment = fragment;
			new CommonUtils();
			new UiControlRetrival(this.activity, fragment);
		} catch (Exception e) {
			LOGHB.e("com.renmetra.lib.config.controldatahandler.ControlDataHelper ControlDataHelper ", e.getMessage());
		}
	}
	public Map<String, Object> getDataInBundle(Bundle mBundle){
		Map<String, Object> mMapData = new LinkedHashMap<String, Object>();
		// Read outside the try block, so a null fragment throws here instead of being logged.
		Map<String,CITControl>mMapAllControlDetails = fragment.getMapAllControlDetails();
		
		
		try {
			LinkedHashMap<String, Object> mDictionaryResponse = fragment.getDictionaryResponse();
			if(mDictionaryResponse!=null && !mDictionaryResponse.isEmpty()) {
				Set<String> mKeySet = mDictionaryResponse.keySet();
				Iterator<String> mIterator = mKeySet.iterator();
				while (mIterator.hasNext()) {

					String mKey = (String) mIterator.next();
					Object mValue = mDictionaryResponse.get(mKey);
					
					if (SelectedMediaDetails.class.isInstance(mValue)) {
						mMapData.put(mKey, mDictionaryResponse.get(mKey));
					}
					else
						mMapData.put(mKey, mDictionaryResponse.get(mKey));
				}
			}
			
			if(mMapAllControlDetails !=null){
				for (CITControl citControl : mMapAllControlDetails.values()) {
					
					if(citControl==null || citControl.getControlAsObject()==null)
						continue;
								
					// A control object that does not implement ICommonControlWork throws here; the
					// catch below logs it, and the controls after it and the bundle entries are
					// never added.
					ICommonControlWork mCommonControlWork = (ICommonControlWork) citControl.getControlAsObject();
					// Controls that HiddenConditionUtils marks to be ignored for the next page add
					// no keys.
					if (HiddenConditionUtils.shouldIgnoreValueForNextPage(mCommonControlWork))
						continue;
					
					LinkedHashMap<String, Object> mDictionaryResponseControl  = mCommonControlWork.getMapData();		

					if (mDictionaryResponseControl != null && !mDictionaryResponseControl.isEmpty()) {
						Set<String> mKeySetControl = mDictionaryResponseControl.keySet();
						Iterator<String> mIteratorControl = mKeySetControl.iterator();
						while (mIteratorControl.hasNext()) {
							String mKey = (String) mIteratorControl.next();
							Object mValue = mDictionaryResponseControl.get(mKey);

							if (SelectedMediaDetails.class.isInstance(mValue)) {
								mMapData.put(mKey, mDictionaryResponseControl.get(mKey));
							}
							else
								mMapData.put(mKey, mDictionaryResponseControl.get(mKey));
						}
					}
				}
			}
			// Bundle entries go in last and win on key clashes: with "name" set to "A" by a
			// control and to "B" in the bundle, the result holds "B".
			mMapData.putAll(CITCoreFragment.bundleToMap(mBundle));
		} catch (Exception e) {
			LOGHB.e(ControlDataHelper.class.getCanonicalName(), e.getMessage());
		}
		
		return mMapData;
	}
	
	public void setDataToReceiverId(String displayTextReceiverId, String conditionLabelName) {
		try {
			// A label equal to the not-found marker, ignoring case, leaves every receiver
			// unchanged.
			if (!TextUtils.isEmpty(conditionLabelName) && "###KEY_NOTFOUND###".equalsIgnoreCase(conditionLabelName))
				return;
			String[] arrControlReceiverId = null;

			// Several receivers are joined by "|||", so "txtA|||txtB" becomes two ids that each
			// receive the label; a null id throws and is logged.
			if (displayTextReceiverId.contains("|||"))
				arrControlReceiverId = StringUtils.split("|||", displayTextReceiverId, true);
			else
				arrControlReceiverId = new String[] { displayTextReceiverId };

			if (arrControlReceiverId != null) {
				for (String controlReceiverId : arrControlReceiverId) {
					if (!TextUtils.isEmpty(controlReceiverId)) {
						CITControl control = fragment.findControlByID(controlReceiverId);
						// Ids with no matching control, or whose control does not implement
						// ICommonControlWork, are skipped without logging.
						if (control == null || control.getControlAsObject() == null || !ICommonControlWork.class.isInstance(control.getControlAsObject()))
							continue;

						((ICommonControlWork) control.getControlAsObject()).setData(conditionLabelName);
					}
				}
			}
		} catch (Exception e) {
			LOGHB.e(ControlDataHelper.class.getCanonicalName() + " setDateToReceiverId ", e.getMessage());
		}
	}
}
