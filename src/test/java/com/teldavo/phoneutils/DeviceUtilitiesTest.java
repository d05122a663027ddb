/*
 * Checks device helpers with Robolectric. CITBatteryDetail turns a battery broadcast into state,
 * level and detail for its callback and a shared preference. ContactUtility looks up a contact id
 * through the Contacts provider below, and GeoCoderUtility starts GeoCoderService and gets an
 * address bundle back. The AudioPlayer singleton reports each control through its status listener,
 * and FileUtility.getFileExtension splits a path. Single-element arrays and lists collect what
 * callbacks deliver, since lambdas and anonymous classes capture only effectively final locals.
 */
package com.teldavo.phoneutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;

import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.audioplayer.AudioPlayer;
import com.teldavo.audioplayer.IAudioPlayerStatusChanged;
import com.teldavo.batteryutils.CITBatteryDetail;
import com.teldavo.geocoderutils.GeoCoderService;
import com.teldavo.geocoderutils.GeoCoderUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Battery details, contact lookup, geocoding, the audio player's controls and file extensions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the utilities need only a Context
public class DeviceUtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void batteryDetailsReachTheCallback() {
        final Object[] got = new Object[3];
        // Status charging on USB at 57 of scale 100, with health good.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB).putExtra("level", 57).putExtra("scale", 100)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD).putExtra("present", true).putExtra("technology", "Li-ion");
        new CITBatteryDetail((state, level, detail) -> {
            got[0] = state;
            got[1] = level;
            got[2] = detail;
        }).onReceive(app, battery);
        assertEquals("CHARGING", got[0]);
        // The level comes back as text, so 57 of 100 gives "57".
        assertEquals("57", got[1]);
        assertEquals("good", ((JSONObject) got[2]).optString("batteryHealth"));
        // The same level is saved under batteryLevel.
        assertEquals("57", app.getSharedPreferences("BatteryPreference", 0).getString("batteryLevel", ""));
    }

    @Test
    public void pluggedBatteryOfUnknownStatusIsNotReportedCharging() {
        final String[] state = new String[1];
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC).putExtra("level", 80).putExtra("present", true);
        new CITBatteryDetail((s, level, detail) -> state[0] = s).onReceive(app, battery);
        // Being plugged in does not make the state CHARGING; the status value decides it.
        assertEquals("UNKOWN", state[0]);
    }

    /** Answers phone-data queries with one contact when the selection arguments name it. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; these keep only the latest
         * query's selection and arguments for the test to read.
         */
        static String selection;
        static String[] args;

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] selectionArgs, String sortOrder) {
            selection = sel;
            args = selectionArgs;
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
            // Answers by the arguments only, returning contact id 42 for that one number and an
            // empty cursor otherwise.
            if (Arrays.asList(selectionArgs).contains("+15550100")) cursor.addRow(new Object[]{"42"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void contactIdIsFoundByNumber() {
        // Registered under the contacts authority, so the utility's phone-data query reaches this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactUtility contacts = new ContactUtility(activity, IApiConstants.ProgressBarType.NONE, "");
        // With only a number, the selection is a single NUMBER =? test.
        assertEquals("42", contacts.getContactId("", "+15550100", ""));
        assertEquals(ContactsContract.CommonDataKinds.Phone.NUMBER + " =?", Contacts.selection);
        // With a name and an unknown number, both go into the arguments, and finding no row gives
        // an empty id.
        assertEquals("", contacts.getContactId("Ann", "+15550199", ""));
        assertEquals(Arrays.asList("Ann", "+15550199"), Arrays.asList(Contacts.args));
    }

    @Test
    public void coordinatesAreTurnedIntoAnAddress() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setCountryName("United States");
        address.setAdminArea("Oregon");
        address.setLocality("Portland");
        address.setPostalCode("97201");
        final Bundle[] got = new Bundle[1];
        final int[] code = {-1};
        // The callback receives a result code and a bundle of address fields.
        new GeoCoderUtility(app, (resultCode, data) -> {
            code[0] = resultCode;
            got[0] = data;
        }).getAddress("45.52", "-122.68");
        // getAddress only starts the service, so the test runs it by hand.
        Intent request = shadowOf(app).getNextStartedService();
        org.robolectric.android.controller.IntentServiceController<GeoCoderService> service = Robolectric.buildIntentService(GeoCoderService.class, request).create();
        // The service's geocoder is given one address to return before the intent is handled.
        shadowOf(service.get().geocoder).setFromLocation(Collections.singletonList(address));
        service.handleIntent();
        // Delivers the result posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, code[0]);
        assertEquals("1 Main St", got[0].getString("search_address"));
        assertEquals("Portland", got[0].getString("search_location_city"));
        assertEquals("97201", got[0].getString("search_postal_code"));
    }

    @Test
    public void audioPlayerControlsReportTheirStatus() throws Exception {
        final List<String> statuses = new ArrayList<>();
        final List<Object> last = new ArrayList<>();
        // Cleared here and at the end so the singleton is built with this test's listener.
        AudioPlayer.instance = null;
        AudioPlayer player = AudioPlayer.getInstance(null, new IAudioPlayerStatusChanged() {
            @Override
            public void onAudioPlayerStatusChanged(String status, AudioPlayer audioPlayer, boolean progressChange, int progress, ArrayList<Object> data) {
                statuses.add(status);
                last.clear();
                last.addAll(data);
            }
        });
        DataSource track = DataSource.toDataSource("file:///track.mp3");
        ShadowMediaPlayer.addMediaInfo(track, new ShadowMediaPlayer.MediaInfo(120000, 0));
        player.mediaPlayer.setDataSource("file:///track.mp3");
        player.mediaPlayer.prepareAsync();
        // Running the prepared callback starts playback and reports playing_start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playing_start", statuses.get(0));
        // Waits up to 100 × 10 ms, about a second of real time, for the first progress report.
        for (int i = 0; i < 100 && statuses.size() < 2; i++) { // the progress timer runs from the start
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        player.pause();
        player.seekTo(30000);
        // After the seek, the last data still reports the full 120000 ms duration as text.
        assertEquals("120000", ((Map<String, Object>) last.get(0)).get("cit_audio_duration_ms"));
        player.resume();
        player.stop();
        // A slow run may see the timer tick more than once before the pause.
        assertEquals(Arrays.asList("playing_start", "progress", "track_pause", "track_seekto", "track_resume", "track_stop"), new ArrayList<>(new LinkedHashSet<>(statuses)));
        AudioPlayer.instance = null;
    }

    @Test
    public void fileWithoutExtensionInDottedFolderHasNone() {
        // The dot in a folder name must not be taken as an extension.
        assertEquals("", FileUtility.getFileExtension("/data/user/0/com.torvalin.jigsawblocks/cache/photo"));
    }

    @Test
    public void fileExtensionKeepsItsDot() {
        // The extension is returned with its dot, and the dot in folder b.c is ignored.
        assertEquals(".png", FileUtility.getFileExtension("a/b.c/photo.png"));
        assertEquals("", FileUtility.getFileExtension("a/photo"));
    }
}
