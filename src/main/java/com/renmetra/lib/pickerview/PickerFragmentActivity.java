package com.renmetra.lib.pickerview;

/**
 * An activity that shows a SpinnerBase without a target fragment; told when the picker is closed.
 */
public interface PickerFragmentActivity {
    void onDialogCancel(String pickerClassName);
}
