package com.teldavo.controls.picker;

import android.widget.Button;

import java.util.List;

/**
 * Told by a picker when its choice is made: the picker button, its list, the selection state,
 * the chosen position and texts, the chosen objects and the receiving control ids.
 */
public interface IPickerDoneListener {
    void onPickListener(Button pickerButton, List listPicker, boolean selectionStatus, int pickerPosition,
                        String selectedValue, String pickerReceiverID, String pickerOKTitle,
                        List<Object> pickerSelectedValues, List<Integer> pickerSelectedPositions);
}
