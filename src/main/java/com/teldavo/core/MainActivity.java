package com.teldavo.core;

import com.teldavo.citapp.CITScreen;

/** The launcher activity. */
public class MainActivity extends CITScreen {
}
