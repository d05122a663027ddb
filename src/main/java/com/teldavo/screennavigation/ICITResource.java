package com.teldavo.screennavigation;

import android.content.Context;
import android.content.res.Resources;

/**
 * Gives controls the context and resources of the screen they belong to.
 */
public interface ICITResource {

    Context getContextCIT();

    Resources getResourcesCIT();
}
