/*
 * Wires click and checked-change listeners onto a fragment's controls and sends each resulting
 * event to the fragment's onClickEvent. setOnClickEvent chooses the listener from the control type
 * id and the view class, and both listeners store the firing view back into the control first. The
 * fragment field is read when an event fires, so setCITCoreFragment redirects later events from
 * controls already wired. barcodeControl is only stored and returned here.
 */
package com.renmetra.lib.config.eventhandler;

import android.view.View;
import android.widget.CompoundButton;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.HBCheckBox;
import com.renmetra.lib.utils.common.CommonUtils;

import java.util.ArrayList;

public class EventHandler {
	public CITCoreFragment fragment;
	public CITCoreActivity activity;
	public CITControl barcodeControl;


	public EventHandler(CITCoreFragment fragment, CITCoreActivity activity) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/**
	 * Nothing is wired when the control holds no object; an exception, such as an object that is
	 * not a View, is logged and leaves the control unwired.
	 */
	public void setOnClickEvent(final CITControl control, final ArrayList<Object> data) {
		try {
			if (control.getControlAsObject() == null)
				return;

			int intControlType = control.getIntControlTypeId();

			switch (intControlType) {
			// These control types get no click handling here.
			case 100:
			case 118:
			case 120:
			case 200:
			case 202:
			case 205:
			case 206:
			case 207:
			case 210:
			case 212:
				break;
			default:
				// Check boxes get a checked-change listener; every other view gets a plain click
				// listener.
				if (HBCheckBox.class.isInstance((View) control.getControlAsObject()))
					((HBCheckBox) control.getControlAsObject()).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							try {
								HBCheckBox selectButton = (HBCheckBox) buttonView;
								String value;
								// The checked state is kept as text, "1" when checked and "0"
								// otherwise, and is also copied into the bound list data when a
								// bind key is set.
								if (isChecked)
									value = "1";
								else
									value = "0";
								selectButton.setData(value);

								String strBindKey = selectButton.getKeyNameToData();
								if (strBindKey != null && !CITActivity.isEmpty(strBindKey))
									CommonUtils.checkAndSetValueToListData(fragment, value, strBindKey, buttonView, selectButton.getCommonHbControlDetails());

								// Refreshing the control's object before onClickEvent lets the
								// fragment see the view that fired.
								control.setControlAsObject(selectButton);
								fragment.onClickEvent(control, buttonView.getId(), buttonView, data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				else
					((View) control.getControlAsObject()).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							control.setControlAsObject(v);
							fragment.onClickEvent(control, v.getId(), v, data);
						}
					});

				break;
			}
		} catch (Exception e) {
			LOGHB.e("EventHandler", " #setOnClickEvent " + e.getMessage());
		}
	}

	public CITControl getBarcodeControl() {
		return barcodeControl;
	}
	
	public void setBarcodeControl(CITControl barcodeControl) {
		this.barcodeControl = barcodeControl;
	}

	public void setCITCoreFragment(CITCoreFragment fragment) {
		this.fragment = fragment;
		
	}	
}
