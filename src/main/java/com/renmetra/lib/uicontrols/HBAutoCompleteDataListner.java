package com.renmetra.lib.uicontrols;

/**
 * Hears what the user types into a CITAutoCompletionTextView and which suggestion is chosen.
 */
public interface HBAutoCompleteDataListner {

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(String text);

    /**
     * The chosen row's value under the control's index key.
     */
    void selecteItemValue(String value);

    /**
     * The chosen row itself.
     */
    void selectedItemObject(Object row);
}
