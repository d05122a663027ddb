package com.teldavo.apicall.model;

/**
 * The "settings" part of a CIT response envelope.
 */
public class BaseSettingsResponse {
}
