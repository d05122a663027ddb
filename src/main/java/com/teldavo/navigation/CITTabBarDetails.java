package com.teldavo.navigation;

/**
 * Tab bar configuration of a screen. No screen of this app configures a tab bar.
 */
public class CITTabBarDetails {
}
