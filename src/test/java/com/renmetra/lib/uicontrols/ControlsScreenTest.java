/*
 * Robolectric tests that drive basic, text, image, media and search controls through a real CIT
 * host activity and screen fragment. `Screen.onCreateView` adds the test's controls to the
 * fragment's root before returning it, and every framework callback appends a "verb id" string to
 * `events`, which the tests compare in order. A test opens a layout with `open`, gives each
 * control an android id through `attrs`, looks it up with `find`, and sets values with
 * `changeObjectProperty` the way the framework does. The main looper is paused, so `idle` and
 * `await` advance it by hand. Activities started for a result are answered through the shadows and
 * their result handed back to the host.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.renmetra.lib.config.exception.HBException;
import com.renmetra.lib.utils.common.ConfigTags;
import com.teldavo.barcode.CaptureActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.SvgShader;
import com.teldavo.utils.mediapicker.imagepicker.CITMediaPickerImageActivity;
import com.teldavo.widgets.CITEditText;
import com.torvalin.jigsawblocks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Basic, text, image and media controls in a CIT screen, as the framework joins them. */
@RunWith(RobolectricTestRunner.class)
public class ControlsScreenTest {

    /**
     * Public and static so ControlAttrsTest can build the same host activity.
     */
    public static class Host extends CITCoreActivity {
    }

    interface Controls {
        /**
         * Called with the fragment's activity; the returned views are added to the screen's root
         * in list order.
         */
        List<View> build(Context context);
    }

    /** A screen that adds the test's controls to its layout before the framework joins them, and records events. */
    public static class Screen extends CITCoreFragment {
        /**
         * One entry per callback, in call order, as "<verb> <control id name>", for example "click
         * checkbox" for android.R.id.checkbox.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Null means the layout's own views are used unchanged, as in the webview test.
         */
        Controls controls;
        /**
         * Keeps a second onCreateView call from building and adding another set of controls with
         * the same ids, which find would then resolve to the first match.
         */
        boolean added;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The root is cast to ViewGroup below, so the pushed layout's root must be one.
            View root = super.onCreateView(inflater, container, savedInstanceState);
            if (controls != null && !added) {
                for (View control : controls.build(getActivity())) {
                    ((ViewGroup) root).addView(control, new ViewGroup.LayoutParams(200, 100));
                }
                added = true;
            }
            return root;
        }

        @Override
        public void onClickEvent(CITControl control, int controlId, View rowView, ArrayList<Object> data) {
            // getStrIdText is expected to give the id's resource name, which is what the
            // assertions spell.
            events.add("click " + control.getStrIdText());
        }

        @Override
        public void onValueChanged(CITControl control, ArrayList<Object> data) {
            events.add("changed " + control.getStrIdText());
        }

        @Override
        public void onBeginEditing(CITControl control, ArrayList<Object> data) throws HBException {
            events.add("begin " + control.getStrIdText());
        }

        @Override
        public void onEditing(CITControl control, ArrayList<Object> data) {
            events.add("editing " + control.getStrIdText());
        }

        @Override
        public void onEndEditing(CITControl control, ArrayList<Object> data) throws HBException {
            events.add("end " + control.getStrIdText());
        }

        @Override
        public void onBarcodeSuccess(CITControl control, String message, String imagePath) {
            // Records the scanned message, not the control, so the test can check the code that
            // reached the screen.
            events.add("barcode " + message);
        }

        @Override
        public void onVideoLoaded(CITControl control, ArrayList<Object> data) {
            // Video and web view loads share the "loaded" verb; the id after it tells them apart.
            events.add("loaded " + control.getStrIdText());
        }

        @Override
        public void onVideoPlay(CITControl control, ArrayList<Object> data) {
            events.add("play " + control.getStrIdText());
        }

        @Override
        public void onVideoPause(CITControl control, ArrayList<Object> data) {
            events.add("pause " + control.getStrIdText());
        }

        @Override
        public void onCitSearchClicked(CITControl control, ArrayList<Object> data) {
            events.add("search " + control.getStrIdText());
        }

        @Override
        public void onSearchCancelled(CITControl control, ArrayList<Object> data) {
            events.add("cancel " + control.getStrIdText());
        }

        @Override
        public void onWebViewLoadSuccess(CITControl control, ArrayList<Object> data) {
            events.add("loaded " + control.getStrIdText());
        }
    }

    /**
     * Rebuilt for every test in setUp, after the static sessions are cleared.
     */
    Host host;

    @Before
    public void setUp() {
        // Cleared before the host is built, so it starts without sessions left by an earlier test.
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    public static void idle() {
        // Runs every main-looper task due within the next 500 ms of the paused clock, including
        // delayed posts that fall inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets work on other threads (a search filter, for one) publish its results. */
    static void await(BooleanSupplier done) {
        // Up to 100 rounds of a 20 ms sleep plus idle: about 2 s of real time and 50 s of looper
        // time. It returns quietly on timeout, so callers assert the condition again afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling rather than leaving the loop
                // early.
                Thread.currentThread().interrupt();
            }
            idle();
        }
    }

    Screen open(String layout, Controls controls) {
        Screen screen = new Screen();
        screen.controls = controls;
        host.push(layout, screen, null, "", false, false, "");
        // Lets the push commit and onCreateView run before the test looks for its controls.
        idle();
        return screen;
    }

    /** Attributes of a control whose view id is android's id of that name. */
    public static AttributeSetBuilder attrs(Context context, String id) {
        // "@android:id/text1" resolves to android.R.id.text1, so controls get ids that the layouts
        // do not already use, and find can look them up.
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@android:id/" + id);
    }

    static <T extends View> T find(Screen screen, int id) {
        // getView is the root returned by onCreateView and holds both the layout's views and the
        // added controls.
        return screen.getView().findViewById(id);
    }

    @Test
    public void textViewShowsDataAndBadge() {
        Screen screen = open("welcome", c -> List.of(new HBTextView(c, attrs(c, "text1")
                .addAttribute(R.attr.isBadgeDisplayEnable, "true")
                .addAttribute(R.attr.setBadgeBackgroundColor, "#00AA00").build())));
        HBTextView text = find(screen, android.R.id.text1);

        // The Java literal holds a backslash followed by n; the expected text has a real newline,
        // so the control is expected to turn the escape into a line break.
        screen.changeObjectProperty(android.R.id.text1, ConfigTags.PROPERTY_TYPE.VALUE, "Two\\nlines");
        assertEquals("Two\nlines", text.getText().toString());

        // The badge text is set first; SHOW_BADGE with a non-zero count shows it, and "0" hides it
        // again.
        screen.changeObjectProperty(android.R.id.text1, ConfigTags.PROPERTY_TYPE.SET_BADGE_TEXT, "3");
        screen.changeObjectProperty(android.R.id.text1, ConfigTags.PROPERTY_TYPE.SHOW_BADGE, "3");
        HBBadgeView badge = text.badgeView;
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge sits over the text view, in the place the text view had.
        assertSame(text.getParent(), badge.getParent());
        screen.changeObjectProperty(android.R.id.text1, ConfigTags.PROPERTY_TYPE.SHOW_BADGE, "0");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void textViewDataIsItsHbText() {
        // Both the plain text and setHbText are given; the expected result is that setHbText wins,
        // for both the shown text and getData.
        Screen screen = open("welcome", c -> List.of(new HBTextView(c, attrs(c, "text1")
                .addAttribute(android.R.attr.text, "Draft")
                .addAttribute(R.attr.setHbText, "Final").build())));
        HBTextView text = find(screen, android.R.id.text1);
        assertEquals("Final", text.getText().toString());
        assertEquals("Final", text.getData());
    }

    @Test
    public void buttonsChecksTogglesAndRadiosRaiseTheirEvents() {
        Screen screen = open("welcome", c -> List.of(
                new HBCheckBox(c, attrs(c, "checkbox").build()),
                new HBToggleButton(c, attrs(c, "toggle").build()),
                new HBRadioButton(c, attrs(c, "button1").build())));
        // Drops the events raised while the screen was set up, so only the clicks below are
        // compared.
        screen.events.clear();
        // BUTTON5 comes from the "welcome" layout itself, not from the test's controls.
        find(screen, R.id.BUTTON5).performClick();
        HBCheckBox check = find(screen, android.R.id.checkbox);
        check.performClick();
        assertEquals("1", check.getData());
        find(screen, android.R.id.toggle).performClick();
        HBRadioButton radio = find(screen, android.R.id.button1);
        radio.performClick();
        assertTrue(radio.isChecked());
        // Expected per kind: a checkbox raises only click, a toggle only changed, and a radio
        // click then changed.
        assertEquals(List.of("click BUTTON5", "click checkbox", "changed toggle", "click button1", "changed button1"),
                screen.events);
    }

    @Test
    public void editTextShowsHintAndReportsFocus() {
        Screen screen = open("welcome", c -> List.of(new CITEditText(c, attrs(c, "edit")
                .addAttribute(android.R.attr.hint, "Your name").build())));
        CITEditText edit = find(screen, android.R.id.edit);
        assertEquals("Your name", edit.getHint().toString());
        screen.events.clear();

        // A click is expected to focus the field and raise begin; setText raises editing; EDIT "0"
        // drops focus and raises end.
        edit.performClick();
        assertTrue(edit.hasFocus());
        edit.setText("Ann");
        screen.changeObjectProperty(android.R.id.edit, ConfigTags.PROPERTY_TYPE.EDIT, "0");
        assertFalse(edit.hasFocus());
        assertEquals(List.of("begin edit", "editing edit", "end edit"), screen.events);
    }

    @Test
    public void editTextCutToItsMaxLengthKeepsTheCursorAtTheEnd() {
        Screen screen = open("welcome", c -> List.of(new CITEditText(c, attrs(c, "edit")
                .addAttribute(android.R.attr.maxLength, "3").build())));
        CITEditText edit = find(screen, android.R.id.edit);
        // Seven characters cut to maxLength 3 give "Ann", and the cursor is expected at 3, the end
        // of the kept text.
        edit.setText("Annabel");
        assertEquals("Ann", edit.getText().toString());
        assertEquals(3, edit.getSelectionStart());
    }

    @Test
    public void webViewLoadsUrlAndHtml() {
        // Null controls: the "webview" layout already holds WEBVIEW1.
        Screen screen = open("webview", null);
        screen.changeObjectProperty(R.id.WEBVIEW1, ConfigTags.PROPERTY_TYPE.VALUE, "https://example.org/page");
        HBWebView holder = find(screen, R.id.WEBVIEW1);
        WebView web = holder.citWebView;
        assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no pages, so the client's onPageFinished is called by hand to stand
        // for the page finishing.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/page");
        assertEquals("loaded WEBVIEW1", screen.events.get(screen.events.size() - 1));

        // A value that is not a URL is expected to go through loadDataWithBaseURL; only the
        // markup's presence in the data is checked.
        screen.changeObjectProperty(R.id.WEBVIEW1, ConfigTags.PROPERTY_TYPE.VALUE, "<b>Hello</b>");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>Hello</b>"));
    }

    @Test
    public void imageViewDrawsInitialsInItsShape() {
        // The first view uses shape 1 with a 4 px border and two-letter initials; the second has
        // no shape attribute but a fixed shape colour.
        Screen screen = open("welcome", c -> List.of(
                new HBImageView(c, attrs(c, "icon")
                        .addAttribute(R.attr.setImageViewShape, "1")
                        .addAttribute(R.attr.siBorderWidth, "4")
                        .addAttribute(R.attr.isShapeWithOneChar, "true")
                        .addAttribute(R.attr.setDisplayCharLength, "2").build()),
                new HBImageView(c, attrs(c, "icon1")
                        .addAttribute(R.attr.isShapeWithOneChar, "true")
                        .addAttribute(R.attr.setShapeColor, "#123456").build())));
        // Another idle pass after the controls are added, before the shape path's bounds are read.
        idle();
        HBImageView circle = find(screen, android.R.id.icon);
        assertTrue(circle.getPathHelper() instanceof SvgShader);
        assertEquals(4, circle.getPathHelper().borderWidth);
        // The circle is centred in the 200x100 view, inside half the border.
        RectF bounds = new RectF();
        circle.getPathHelper().path.computeBounds(bounds, true);
        // Worked: a 200x100 view with border 4 keeps 2 px (half the border) inside each edge, so
        // the circle is 100 - 4 = 96 across. Centred horizontally, it spans left (200 - 96) / 2 =
        // 52 to right 148, and top 2 to bottom 98.
        assertEquals(new RectF(52, 2, 148, 98).toString(), roundBounds(bounds).toString());

        screen.changeObjectProperty(android.R.id.icon, ConfigTags.PROPERTY_TYPE.VALUE, "mary");
        ImageViewTextDrawable initials = (ImageViewTextDrawable) circle.getDrawable();
        // "mary" with setDisplayCharLength 2 gives "MA", upper-cased.
        assertEquals("MA", initials.text);
        assertTrue(initials.shape instanceof OvalShape);
        assertEquals(4, initials.borderWidth);
        // The colour follows the text: the same name always gets the same colour.
        assertEquals(ColorGenerator.DEFAULT.getColor("mary"), initials.color);

        HBImageView plain = find(screen, android.R.id.icon1);
        // Without setImageViewShape no path helper is made, yet initials are still drawn.
        assertNull(plain.getPathHelper());
        screen.changeObjectProperty(android.R.id.icon1, ConfigTags.PROPERTY_TYPE.VALUE, "zoe");
        ImageViewTextDrawable given = (ImageViewTextDrawable) plain.getDrawable();
        // With no length attribute a single letter is used; 0xFF123456 is #123456 at full alpha.
        assertEquals("Z", given.text);
        assertEquals(0xFF123456, given.color);
    }

    @Test
    public void roundedImageViewFramesInitialsOnlyWithABorder() {
        // Both views use shape 8; only the first sets siBorderWidth.
        Screen screen = open("welcome", c -> List.of(
                new HBImageView(c, attrs(c, "icon").addAttribute(R.attr.setImageViewShape, "8")
                        .addAttribute(R.attr.siBorderWidth, "3")
                        .addAttribute(R.attr.isShapeWithOneChar, "true").build()),
                new HBImageView(c, attrs(c, "icon1").addAttribute(R.attr.setImageViewShape, "8")
                        .addAttribute(R.attr.isShapeWithOneChar, "true").build())));
        idle();
        screen.changeObjectProperty(android.R.id.icon, ConfigTags.PROPERTY_TYPE.VALUE, "mary");
        screen.changeObjectProperty(android.R.id.icon1, ConfigTags.PROPERTY_TYPE.VALUE, "zoe");
        HBImageView framed = find(screen, android.R.id.icon);
        assertEquals(3, ((ImageViewTextDrawable) framed.getDrawable()).borderWidth);
        HBImageView plain = find(screen, android.R.id.icon1);
        // With no border attribute the initials drawable gets border 0.
        assertEquals(0, ((ImageViewTextDrawable) plain.getDrawable()).borderWidth);
    }

    @Test
    public void imageViewGivenAContentUriKeepsAFileWithItsBytes() throws Exception {
        Screen screen = open("welcome", c -> List.of(new HBImageView(c, attrs(c, "icon").build())));
        HBImageView image = find(screen, android.R.id.icon);
        Uri photo = Uri.parse("content://photos/cat");
        // The supplier hands out a new stream on each open, so the control can read the URI more
        // than once.
        shadowOf(host.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream("cat".getBytes()));
        image.setData(photo.toString());
        // The control is expected to copy the content URI's bytes into a local file and keep that
        // file.
        File kept = image.getSelectedMediaDatails().getSelectedSingleFile();
        assertEquals("cat", new String(Files.readAllBytes(kept.toPath())));
    }

    static RectF roundBounds(RectF r) {
        // Path bounds are floats; each edge is rounded so small drift from the curve maths does
        // not break the string comparison.
        return new RectF(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    @Test
    public void barcodeResultIsWrittenToItsSource() {
        // Camera access is granted first; the click is then expected to start the capture activity
        // straight away.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screen screen = open("welcome", c -> List.of(
                new HBBarcodeScanner(c, attrs(c, "button2").addAttribute(R.attr.hbBarCodeTextId, "text2").build()),
                new HBTextView(c, attrs(c, "text2").build())));
        find(screen, android.R.id.button2).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(204, request.requestCode);
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        // The scanner stand-in returns the code with the request's extras.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // Types the code and presses scan; the activity is expected to finish with RESULT_OK and
        // the code in its result intent.
        scanner.codeField.setText("4006381333931");
        scanner.scanButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Handing back the same request intent lets the host match the pending request. The result
        // is expected to reach the scanner, which fills text2 (its hbBarCodeTextId) and reports
        // the code.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        idle();

        assertEquals("4006381333931", ((HBTextView) find(screen, android.R.id.text2)).getText().toString());
        assertEquals("barcode 4006381333931", screen.events.get(screen.events.size() - 1));
    }

    @Test
    public void slideShowWrapsRightAfterTheLastPage() {
        // A 1 ms interval with repeat on; the pictures come from the lists_picture_cell cell
        // layout.
        Screen screen = open("welcome", c -> List.of(new HBViewPager(c, attrs(c, "tabcontent")
                .addAttribute(R.attr.slideShow, "true")
                .addAttribute(R.attr.repeatSlideShow, "true")
                .addAttribute(R.attr.slideShowIntervalInMillis, "1")
                .addAttribute(R.attr.hbCellViewId, "lists_picture_cell").build())));
        HBViewPager pager = find(screen, android.R.id.tabcontent);
        ArrayList<Object> pictures = new ArrayList<>();
        for (String name : new String[]{"puzzle", "puzzle_1", "jigsaw_100"}) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("picture", name);
            pictures.add(row);
        }
        pager.setData(pictures);
        List<Integer> pages = new ArrayList<>();
        // Four samples, one per second of looper time. The expected 0, 1, 2, 0 shows the pager
        // moving from the last page (index 2) straight back to the first.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pages.add(pager.getCurrentItem());
        }
        assertEquals(List.of(0, 1, 2, 0), pages);
    }

    @Test
    public void tappedGalleryPageReachesThePageClickListener() {
        Screen screen = open("welcome", c -> List.of(new HBViewPager(c, attrs(c, "tabcontent")
                .addAttribute(R.attr.hbCellViewId, "lists_picture_cell").build())));
        HBViewPager pager = find(screen, android.R.id.tabcontent);
        List<Integer> tapped = new ArrayList<>();
        // Records only the tapped position.
        pager.setPageItemClick((position, view) -> tapped.add(position));
        ArrayList<Object> pictures = new ArrayList<>();
        for (String name : new String[]{"puzzle", "puzzle_1"}) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("picture", name);
            pictures.add(row);
        }
        pager.setData(pictures);
        idle();
        // "pager_frame0" is the tag expected on the first page's frame, so the listener should get
        // position 0.
        pager.findViewWithTag("pager_frame0").performClick();
        assertEquals(List.of(0), tapped);
    }

    @Test
    public void imagePickerCopiesTheDevicePickersImagesAndTakesTheFirst() throws Exception {
        Screen screen = open("welcome", c -> List.of(new HBImagePicker(c, attrs(c, "icon2").build()),
                new HBTextView(c, attrs(c, "text2").build())));
        HBImagePicker picker = find(screen, android.R.id.icon2);
        // The receiver is set in code rather than through an attribute.
        picker.setHbReceiverId("text2");
        Uri cat = Uri.parse("content://photos/cat"), dog = Uri.parse("content://photos/dog");
        // Each URI gets one in-memory stream; cat is the first pick, dog the second.
        shadowOf(host.getContentResolver()).registerInputStream(cat, new ByteArrayInputStream("cat".getBytes()));
        shadowOf(host.getContentResolver()).registerInputStream(dog, new ByteArrayInputStream("dog".getBytes()));
        // A ClipData with two items stands for a multiple selection from the device picker.
        ClipData two = ClipData.newRawUri("", cat);
        two.addItem(new ClipData.Item(dog));
        Intent answer = new Intent();
        answer.setClipData(two);
        List<String> paths = pickImage(picker, Activity.RESULT_OK, answer);
        // One copied file per picked URI, in clip order; the second holds dog's bytes.
        assertEquals(2, paths.size());
        assertEquals("dog", new String(Files.readAllBytes(Paths.get(paths.get(1)))));

        String first = paths.get(0);
        assertEquals("cat", new String(Files.readAllBytes(Paths.get(first))));
        // Only the first path is expected in the session's temp_image_path, the receiver's text
        // and the picker's data.
        assertEquals(first, CITCoreActivity.lookupSessionValue(host, "temp_image_path"));
        assertEquals(first, ((HBTextView) find(screen, android.R.id.text2)).getText().toString());
        assertEquals(first, picker.getData());

        // A cancel is expected to return no paths and leave all three earlier values unchanged.
        assertNull(pickImage(picker, Activity.RESULT_CANCELED, null));
        assertEquals(first, CITCoreActivity.lookupSessionValue(host, "temp_image_path"));
        assertEquals(first, ((HBTextView) find(screen, android.R.id.text2)).getText().toString());
    }

    /** Taps the picker, answers the device's content picker and hands the picker's result back; the paths it returned. */
    List<String> pickImage(HBImagePicker picker, int resultCode, Intent answer) {
        picker.performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Resolving through the package manager works whether the intent names the class or only
        // an action.
        assertEquals(CITMediaPickerImageActivity.class.getName(),
                host.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
        Activity mediaPicker = Robolectric.buildActivity(CITMediaPickerImageActivity.class, request.intent).setup().get();
        Intent getContent = shadowOf(mediaPicker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        // The media picker is expected to finish with the same result code it was given.
        shadowOf(mediaPicker).receiveResult(getContent, resultCode, answer);
        assertTrue(mediaPicker.isFinishing());
        assertEquals(resultCode, shadowOf(mediaPicker).getResultCode());
        // The media picker's result goes back to the host against the host's original request.
        shadowOf(host).receiveResult(request.intent, resultCode, shadowOf(mediaPicker).getResultIntent());
        idle();
        Intent result = shadowOf(mediaPicker).getResultIntent();
        // No result intent, as after a cancel, gives null instead of a list.
        return result == null ? null : result.getStringArrayListExtra("cit_select_result");
    }

    @Test
    public void searchBarReportsSearchAndCancel() {
        Screen screen = open("welcome", c -> List.of(new CITSearchBar(c, attrs(c, "input").build())));
        CITSearchBar bar = find(screen, android.R.id.input);
        EditText field = bar.getSearchEditText();
        field.setText("cats");
        // The search action on the field is expected to report a search for the bar.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("search input", screen.events.get(screen.events.size() - 1));
        // Clicking the bar's child with id 993 is expected to empty the field and report a cancel.
        bar.findViewById(993).performClick();
        assertEquals("", field.getText().toString());
        assertEquals("cancel input", screen.events.get(screen.events.size() - 1));
    }

    @Test
    public void autoCompletionListsMatchingRowsAndReportsTheChoice() {
        // This control is set up by its owner (its details come from initCoreSetup), not from the layout.
        Screen screen = open("welcome", null);
        // Made with the host as context; setHbData "name" picks the row key whose value is shown
        // and matched.
        CITAutoCompletionTextView auto = new CITAutoCompletionTextView(host, attrs(host, "hint")
                .addAttribute(R.attr.setHbData, "name").build());
        ((ViewGroup) screen.getView()).addView(auto, new ViewGroup.LayoutParams(200, 100));
        // Links the control to the host and screen, since it was not added through the screen's
        // own setup.
        auto.initCoreSetup(host, screen);
        idle();
        List<String> heard = new ArrayList<>();
        // The listener records typed text, the chosen value and the chosen row's id, in call
        // order.
        auto.hblistner = new HBAutoCompleteDataListner() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(String text) { heard.add("typed " + text); }
            @Override public void selecteItemValue(String value) { heard.add("value " + value); }
            @Override public void selectedItemObject(Object row) { heard.add("row " + ((Map<?, ?>) row).get("id")); }
        };
        ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<>();
        for (String[] r : new String[][]{{"1", "Ann"}, {"2", "Bob"}, {"3", "Dan"}}) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("id", r[0]);
            row.put("name", r[1]);
            rows.add(row);
        }
        // Text is set before the adapter; with the adapter in place the popup shows all three
        // rows.
        auto.setText("an");
        auto.setCITAdapter(rows);
        assertTrue(auto.isPopupShowing());
        assertEquals(3, auto.getAdapter().getCount());
        // The list keeps the rows whose name holds the typed text, whatever its case.
        ((Filterable) auto.getAdapter()).getFilter().filter("an");
        await(() -> auto.getAdapter().getCount() == 2);
        assertEquals(2, auto.getAdapter().getCount());
        assertEquals("Dan", ((Map<?, ?>) auto.getAdapter().getItem(1)).get("name"));

        // Commits the completion at index 1, which is Dan in the filtered list. Dan becomes the
        // text and is reported first as a value, then as row 3.
        auto.onCommitCompletion(new CompletionInfo(0, 1, "Dan"));
        assertEquals("Dan", auto.getText().toString());
        assertEquals(List.of("typed an", "value Dan", "row 3"), heard);
    }

    @Test
    public void autoCompletionDropDownShowsMatchingRowsAndTakesATappedOne() {
        Screen screen = open("welcome", c -> List.of(new HBAutoCompletionTextView(c, attrs(c, "input")
                .addAttribute(R.attr.setHbData, "city").build())));
        HBAutoCompletionTextView auto = find(screen, android.R.id.input);
        ArrayList<Object> rows = new ArrayList<>();
        for (String city : new String[]{"Cairo", "Canberra", "Oslo"}) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("city", city);
            rows.add(row);
        }
        // setData is expected to feed the rows to the inner multiCompletionView, matched on the
        // city key.
        auto.setData(rows);
        CITMultiCompletionTextView field = auto.multiCompletionView;
        // "ca" matches Cairo and Canberra but not Oslo, so the list holds two rows.
        field.setText("ca");
        idle();
        // AutoCompleteTextView exposes no getter for its popup, so the private mPopup field is
        // read to reach its ListView.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        assertTrue(field.isPopupShowing());
        assertEquals(2, list.getCount());
        CheckedTextView canberra = (CheckedTextView) list.getChildAt(1);
        assertEquals("Canberra", canberra.getText().toString());
        canberra.performClick();
        // The chosen value is expected to be followed by a comma, ready for the next entry.
        assertEquals("Canberra,", field.getText().toString());

        // "zz" matches nothing; the filter's result arrives later, so await waits for the popup to
        // close.
        field.setText("zz");
        await(() -> !field.isPopupShowing());
        assertFalse(field.isPopupShowing());
    }

    @Test
    public void autoCompletionFieldIsMaskedOnlyWhenSecure() {
        Screen screen = open("welcome", c -> List.of(
                new HBAutoCompletionTextView(c, attrs(c, "input").addAttribute(R.attr.setHbData, "city").build()),
                new HBAutoCompletionTextView(c, attrs(c, "hint").addAttribute(R.attr.setHbData, "pin")
                        .addAttribute(R.attr.setSecureText, "true").build())));
        int plain = ((HBAutoCompletionTextView) find(screen, android.R.id.input)).multiCompletionView.getInputType();
        // Unmasked means text class with no password variation bit.
        assertEquals(InputType.TYPE_CLASS_TEXT, plain & InputType.TYPE_MASK_CLASS);
        assertEquals(0, plain & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        int secure = ((HBAutoCompletionTextView) find(screen, android.R.id.hint)).multiCompletionView.getInputType();
        // The secure field is expected to have exactly text class plus the password variation,
        // with no other flags.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, secure);
    }

    @Test
    public void videoViewLoadsANewClipInPlaceOfAReadyOne() {
        // The players keep to the states a device's player allows.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Screen screen = open("welcome", c -> List.of(new HBVideoView(c, attrs(c, "progress").build())));
        HBVideoView video = find(screen, android.R.id.progress);
        Uri first = Uri.parse("https://example.org/first.mp4"), second = Uri.parse("https://example.org/second.mp4");
        // Durations of 5000 and 3000 ms tell the two clips apart; each DataSource must match the
        // URI the player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, first), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, second), new ShadowMediaPlayer.MediaInfo(3000, 0));
        screen.changeObjectProperty(android.R.id.progress, ConfigTags.PROPERTY_TYPE.VALUE, first.toString());
        // Robolectric makes no real surface, so availability is signalled by hand at 200x100.
        video.videoTextureView.onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 100);
        idle();
        // Forgets the first clip's events, so only the second load is checked.
        screen.events.clear();

        screen.changeObjectProperty(android.R.id.progress, ConfigTags.PROPERTY_TYPE.VALUE, second.toString());
        idle();
        assertEquals(List.of("loaded progress"), screen.events);
        // A duration of 3000 ms shows the player now holds the second clip.
        assertEquals(3000, video.videoTextureView.mediaPlayer.getDuration());
    }

    @Test
    public void videoViewLoadsAndPlaysThroughItsControls() {
        Screen screen = open("welcome", c -> List.of(new HBVideoView(c, attrs(c, "progress").build())));
        HBVideoView video = find(screen, android.R.id.progress);
        Uri clip = Uri.parse("https://example.org/clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        screen.events.clear();

        screen.changeObjectProperty(android.R.id.progress, ConfigTags.PROPERTY_TYPE.VALUE, clip.toString());
        // The player is made once the view's surface exists.
        video.videoTextureView.onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 100);
        idle();
        // The first child of the bottom control container is expected to act as a play/pause
        // toggle.
        View playButton = video.videoTextureView.getBottomControlContainer().getChildAt(0);
        playButton.performClick();
        assertTrue(video.videoTextureView.isPlaying());
        playButton.performClick();
        assertFalse(video.videoTextureView.isPlaying());
        // One load, then one play and one pause for the two taps, in that order.
        assertEquals(List.of("loaded progress", "play progress", "pause progress"), screen.events);
    }
}
