/*
 * Holds the loading indicator style, PROGRESS_HUD, as a shared app constant.
 */
package com.torvalin.jigsawblocks;

import com.teldavo.apicall.utils.IApiConstants;

public interface AppConstants {
    IApiConstants.ProgressBarType MY_LOADING_TYPE = IApiConstants.ProgressBarType.PROGRESS_HUD;
}
