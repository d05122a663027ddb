/*
 * Answers a ConfigTags.Device key with one device fact as text. getDeviceInfo switches on the key
 * and returns Build, Locale, TimeZone or Runtime values directly, or hands the key to helpers for
 * GPS, network type, clock readings, IP addresses and memory. Every value is read when it is asked
 * for, so nothing is cached and no call order is needed.
 */
package com.renmetra.lib.utils.common;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts read by the parameter handler and local queries (ConfigTags.Device).
 */
public class DeviceInfo {

    /**
     * Only the GPS provider's switch is checked, not network location, and a missing
     * LocationManager counts as off.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * "WIFI", "MOBILE" (the active network's type name) or "NONE" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that is present but not connected, such as one still connecting, also gives
        // NONE.
        return network != null && network.isConnected() ? network.getTypeName() : "NONE";
    }

    /**
     * The fact as text ("1"/"0" for yes/no); "" for facts this device does not give.
     */
    public static String getDeviceInfo(Context context, ConfigTags.Device device) {
        // The current time is read once per call, and only the time-zone and clock cases use it.
        Date now = new Date();
        switch (device) {
            case DEVICE_TYPE:
            case DEVICETYPE:
            case DEVICE_SYSTEM_NAME:
                return "android";
            case DEVICE_VERSION:
                return String.valueOf(Build.VERSION.SDK_INT);
            case DEVICE_SYSTEM_VERSION:
                return Build.VERSION.RELEASE;
            case DEVICE_NAME:
            case DEVICE_MODEL:
            case DEVICE_LOCALIZED_MODEL:
            case IPHONE_TYPE:
                return Build.MODEL;
            case DEVICE_MANUFACTURE:
            case MANUFACTURE:
                return Build.MANUFACTURER;
            case BRAND:
                return Build.BRAND;
            case DEVICE_HARDWARE_MODEL:
                return Build.HARDWARE;
            case DEVICE_GPS:
            case DEVICE_IS_GPS_ENABLED:
                return isGpsEnabled(context) ? "1" : "0";
            case DEVICE_NETWORK:
                return CommonUtils.isUserOnline(context) ? "1" : "0";
            case DEVICE_NETWORK_TYPE:
                return getNetworkType(context);
            case DEVICE_LANGUAGE:
                return Locale.getDefault().getLanguage();
            case DEVICE_LOCALE:
                return Locale.getDefault().toString();
            case DEVICE_LOCAL_COUNTRY_CODE:
                return Locale.getDefault().getCountry();
            case DEVICE_TIME_ZONE:
                return TimeZone.getDefault().getID();
            case DEVICE_TIME_ZONE_ABBREVIATION:
                // Whether now falls in daylight time picks the daylight or the standard short
                // name. Locale.US keeps the name the same whatever the device language is.
                return TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(now), TimeZone.SHORT, Locale.US);
            case DEVICE_CURRENT_YEAR:
                // With no zone given, these cases use the device's local time zone. For example, a
                // local time of 14:05:09 gives "14:05:09" for DEVICE_CURRENT_TIME.
                return format("yyyy", now, null);
            case DEVICE_CURRENT_DATE:
                return format("yyyy-MM-dd", now, null);
            case DEVICE_CURRENT_TIME:
                return format("HH:mm:ss", now, null);
            case DEVICE_CURRENT_DATE_AND_TIME:
            case DEVICE_CURRENT_DATE_TIME:
                return format("yyyy-MM-dd HH:mm:ss", now, null);
            case DEVICE_CURRENT_DATE_TIME_ZERO_GMT:
                // The pattern is the same, but the formatter's zone is set to GMT. A device at
                // UTC+2 showing 14:05:09 local time gives "... 12:05:09".
                return format("yyyy-MM-dd HH:mm:ss", now, TimeZone.getTimeZone("GMT"));
            case DEVICE_NUMBER_OF_PROCESSORS:
                return String.valueOf(Runtime.getRuntime().availableProcessors());
            case DEVICE_IP_ADDRESS:
            case DEVICE_IP_ADDRESS_IPV4:
                // DEVICE_IP_ADDRESS gives the same result as the IPv4 key.
                return getIpAddress(true);
            case DEVICE_IP_ADDRESS_IPV6:
                return getIpAddress(false);
            case DEVICE_TOTAL_MEMORY:
            case DEVICE_FREE_MEMORY:
            case DEVICE_USED_MEMORY:
                return getMemory(context, device);
            case DEVICE_IN_INCH:
                // Each axis is converted from pixels to inches by its own dpi, and the diagonal
                // comes from Pythagoras. For example, 1080x1920 at 420 dpi gives 2.571 and 4.571
                // inches, and sqrt(27.51) gives "5.2".
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                double width = metrics.widthPixels / (double) metrics.xdpi;
                double height = metrics.heightPixels / (double) metrics.ydpi;
                return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
            default:
                return "";
        }
    }

    private static String format(String pattern, Date date, TimeZone zone) {
        // A new formatter is built on each call, so callers share no formatter state. Locale.US
        // keeps the digits and field names the same on every device.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (zone != null) {
            format.setTimeZone(zone);
        }
        return format.format(date);
    }

    /**
     * The first non-loopback address of the wanted family, or "".
     */
    private static String getIpAddress(boolean ipv4) {
        try {
            // The first address that matches, in enumeration order, is returned. Because only
            // loopback is skipped, a link-local IPv6 address can be the answer.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (ipv4 ? address instanceof Inet4Address : address instanceof Inet6Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the search, and the method falls through to return "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Memory in bytes.
     */
    private static String getMemory(Context context, ConfigTags.Device device) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo passed to it, so info holds the figures only after
        // this call.
        manager.getMemoryInfo(info);
        if (device == ConfigTags.Device.DEVICE_TOTAL_MEMORY) {
            return String.valueOf(info.totalMem);
        }
        // The free figure is availMem, and the used figure is totalMem minus availMem. For
        // example, a total of 4000000000 and 1500000000 available gives "2500000000" used.
        return String.valueOf(device == ConfigTags.Device.DEVICE_FREE_MEMORY ? info.availMem : info.totalMem - info.availMem);
    }
}
