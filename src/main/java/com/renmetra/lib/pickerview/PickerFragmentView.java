package com.renmetra.lib.pickerview;

/**
 * A fragment that shows a SpinnerBase as its target fragment; told when the picker is closed.
 */
public interface PickerFragmentView {
    void onDialogCancel(String pickerClassName);
}
