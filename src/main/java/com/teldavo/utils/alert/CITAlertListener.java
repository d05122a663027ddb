/*
 * Receives a CITAlert's button and back presses with tag, label, code and texts.
 */
package com.teldavo.utils.alert;

public interface CITAlertListener {

    void onPerformClick(String tag, String text, int which, String input, String input2);

}
