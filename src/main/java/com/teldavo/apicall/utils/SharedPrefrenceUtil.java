package com.teldavo.apicall.utils;

/**
 * The API library's name for the app's preference helper (the web service token lives there).
 */
public class SharedPrefrenceUtil extends com.teldavo.utils.SharedPrefrenceUtil {
}
