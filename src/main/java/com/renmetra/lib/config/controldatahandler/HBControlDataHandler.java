package com.renmetra.lib.config.controldatahandler;

/**
 * Common base of the control data handler and its helper.
 */
public abstract class HBControlDataHandler {
}
