/*
 * Exercises the date, single-choice, multiple-choice and multi-wheel pickers by placing them on a
 * Screen fragment pushed into a fresh host activity. Each test builds its controls and calls open
 * to add and push them, then sets limits and data on the shown controls. Done events reach
 * Screen.onPickerDone, which records the control id with the position and keeps the data, so the
 * tests assert on done and doneData. The fruit rows are not in name order, and one variant adds a
 * second row with a repeated name, so a picker that returns the first name match or an unfiltered
 * index gives a different id.
 */
package com.renmetra.lib.uicontrols;

import static com.renmetra.lib.uicontrols.ControlsScreenTest.await;
import static com.renmetra.lib.uicontrols.ControlsScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renmetra.lib.dialogbox.multidatapicker.wheel.WheelView;
import com.renmetra.lib.pickerview.CITDateTimePickerDialog;
import com.renmetra.lib.pickerview.datetimepicker.date.DatePickerDialog;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The picker controls on a CIT screen list, filter and hand back what is chosen. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreenTest {

    /** A screen holding the controls under test, recording the pickers' done events. */
    public static class Screen extends CITCoreFragment {
        /**
         * Controls to place on the screen; open fills this before pushing, because onCreateView
         * reads it when the view is built.
         */
        final List<View> controls = new ArrayList<>();
        /**
         * One "id position" entry per done event, in arrival order; the tests read index 0 for the
         * first event.
         */
        final List<String> done = new ArrayList<>();
        /**
         * The data list from the latest done event; each event overwrites it.
         */
        ArrayList<Object> doneData;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The base fragment's view is cast to ViewGroup so the controls can be appended to it.
            ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            for (View control : controls) {
                // The parent check skips a control that is already attached, so a second
                // onCreateView does not add it again; addView throws for a child that already has
                // a parent.
                if (control.getParent() == null) root.addView(control);
            }
            return root;
        }

        @Override
        public void onPickerDone(CITControl control, int position, String text, ArrayList<Object> data) {
            // For a control with id text1 reporting position 1 this records "text1 1", the string
            // the tests compare against.
            done.add(control.getStrIdText() + " " + position);
            doneData = data;
        }
    }

    ControlsScreenTest.Host host;
    Screen screen;

    @Before
    public void openHost() {
        // Each test gets a new host activity, brought through setup so it is created, started and
        // resumed before any fragment is pushed.
        host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        screen = new Screen();
    }

    /** A control's attributes: a framework id, whose name is the control id, and its text. */
    static AttributeSet attrs(String id, String text) {
        // For "text1" the id attribute is "@android:id/text1"; getStrIdText then gives "text1", as
        // the done entries show.
        return Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.id, "@android:id/" + id)
                .addAttribute(android.R.attr.text, text).build();
    }

    /**
     * Controls go into the list before the push so onCreateView finds them; idle runs before the
     * test touches the controls.
     */
    void open(View... controls) {
        screen.controls.addAll(Arrays.asList(controls));
        host.push("dialog_input", screen, null, "", false, false, "");
        idle();
    }

    static ArrayList<Object> fruits() {
        ArrayList<Object> rows = new ArrayList<>();
        // Ids do not follow the sorted name order (Apple, Banana, Blueberry, Cherry, Date, Fig),
        // so a row picked by the wrong index hands back a different id.
        String[][] data = {{"3", "Cherry"}, {"1", "Apple"}, {"2", "Banana"}, {"4", "Blueberry"}, {"5", "Date"}, {"6", "Fig"}};
        for (String[] row : data) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("id", row[0]);
            map.put("name", row[1]);
            rows.add(map);
        }
        return rows;
    }

    /** The fruits and a second "Apple" row with its own id, 7. */
    static ArrayList<Object> fruitsWithASecondApple() {
        // Starts from a fresh fruits() list, so adding the extra row leaves the other tests' data
        // unchanged.
        ArrayList<Object> rows = fruits();
        LinkedHashMap<String, Object> second = new LinkedHashMap<>();
        second.put("id", "7");
        second.put("name", "Apple");
        rows.add(second);
        return rows;
    }

    @Test
    public void customDatePickerWritesTheChosenDayWithinItsLimits() {
        CITCustomDatePicker picker = new CITCustomDatePicker(host, attrs("text1", "Pick a day"));
        picker.setDisplayDateFormat("dd-MM-yyyy");
        picker.setOutputBackEndFormat("yyyy-MM-dd");
        picker.setPickerMode(CITDateTimePickerDialog.PickerMode.DATE);
        open(picker);
        // The limits are 5 to 20 May, and setData then gives 25 May, outside them; the shown text
        // still keeps the given value.
        picker.setMinDate("2026-05-05");
        picker.setMaxDate("2026-05-20");
        picker.setData("25-05-2026");
        assertEquals("25-05-2026", picker.getText().toString());

        picker.performClick();
        idle();
        CITDateTimePickerDialog dialog = (CITDateTimePickerDialog) host.getSupportFragmentManager().findFragmentByTag("TIMEPICKER_TAG");
        DatePickerDialog datePicker = dialog.datePickerDialog;
        // The picker opens on the latest day allowed; the day after it cannot be chosen.
        assertEquals(20, datePicker.selected.get(java.util.Calendar.DAY_OF_MONTH));
        // With day 1 at index 0, as the pick of index 6 giving 07-05 below shows, index 20 is the
        // 21st, one day past the maximum.
        assertFalse(datePicker.dayCells[20].isEnabled());
        // Index 6 picks 7 May, inside the limits; the text uses the dd-MM-yyyy display format and
        // getData the yyyy-MM-dd back-end format.
        datePicker.dayCells[6].performClick();
        datePicker.doneButton.performClick();
        idle();

        assertEquals("07-05-2026", picker.getText().toString());
        assertEquals("2026-05-07", picker.getData());
        assertEquals("text1 1", screen.done.get(0));
    }

    @Test
    public void customDatePickersLimitedByEachOtherHandBackTheirDays() {
        CITCustomDatePicker from = new CITCustomDatePicker(host, attrs("text1", "From"));
        CITCustomDatePicker to = new CITCustomDatePicker(host, attrs("text2", "To"));
        for (CITCustomDatePicker picker : new CITCustomDatePicker[]{from, to}) {
            picker.setDisplayDateFormat("dd-MM-yyyy");
            picker.setOutputBackEndFormat("yyyy-MM-dd");
            picker.setPickerMode(CITDateTimePickerDialog.PickerMode.DATE);
        }
        open(from, to);
        // The limits name the other picker's id instead of a date, linking the two so that from is
        // capped by to and to starts from from.
        from.setMaxDate("text2");
        to.setMinDate("text1");
        from.setData("10-05-2026");
        to.setData("20-05-2026");

        // The days are in order (10 before 20), so each picker keeps its day and reports it in the
        // back-end format.
        assertEquals("2026-05-10", from.getData());
        assertEquals("2026-05-20", to.getData());
    }

    @Test
    public void singleSelectionPickerFiltersAndHandsBackTheRow() {
        HBCustomPickerView picker = new HBCustomPickerView(host, attrs("text1", "Fruit"));
        picker.setIsSearchEnabled(true);
        open(picker);
        // The id key chooses the value getData returns, and the name key chooses the text shown
        // and sorted on.
        picker.setKeyToDataIndex("id");
        picker.setKeyNameToData("name");
        picker.setData(fruits());
        // Rows are sorted by their display text.
        assertEquals(Arrays.asList("Apple", "Banana", "Blueberry", "Cherry", "Date", "Fig"), picker.displayValues);

        picker.performClick();
        idle();
        assertTrue(picker.dialog.isShowing());
        assertEquals(View.VISIBLE, picker.searchEditText.getVisibility());
        // Typing "b" leaves only Banana and Blueberry.
        picker.searchEditText.setText("b");
        // The test waits for the filtered copy to reach two rows before reading it.
        await(() -> picker.singleSelectionAdapter.copyData.size() == 2);
        assertEquals(Arrays.asList("Banana", "Blueberry"), picker.singleSelectionAdapter.copyData);
        // Position 1 in the filtered list is Blueberry, id 4; read against the full sorted list,
        // position 1 would be Banana, id 2.
        picker.singleSelectionAdapter.getView(1, null, picker.listView).performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Blueberry", picker.getText().toString());
        assertEquals("4", picker.getData());
        assertEquals("text1 1", screen.done.get(0));
        // doneData holds the chosen row map itself, so its id is "4".
        assertEquals("4", ((Map<?, ?>) screen.doneData.get(0)).get("id"));
    }

    @Test
    public void singleSelectionPickerHandsBackTheRowOfARepeatedName() {
        HBCustomPickerView picker = new HBCustomPickerView(host, attrs("text1", "Fruit"));
        picker.setIsSearchEnabled(true);
        open(picker);
        picker.setKeyToDataIndex("id");
        picker.setKeyNameToData("name");
        picker.setData(fruitsWithASecondApple());

        picker.performClick();
        idle();
        // "apple" matches both Apple rows, and the expected result shows that the row with id 7
        // comes second in the filtered list.
        picker.searchEditText.setText("apple");
        await(() -> picker.singleSelectionAdapter.copyData.size() == 2);
        picker.singleSelectionAdapter.getView(1, null, picker.listView).performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Getting "7" rather than "1" shows the pick resolves to the chosen row, not to the first
        // row with that name.
        assertEquals("7", picker.getData());
    }

    @Test
    public void multipleSelectionPickerFiltersAndHandsBackTheCheckedRows() {
        HBMultipleSelectionPicker picker = new HBMultipleSelectionPicker(host, attrs("text2", "Fruits"));
        picker.setIsSearchEnabled(true);
        open(picker);
        picker.setKeyToDataIndex("id");
        picker.setKeyNameToData("name");
        picker.setData(fruits());

        picker.performClick();
        idle();
        assertTrue(picker.dialog.isShowing());
        // Row 0 of the unfiltered sorted list is Apple, id 1; it is checked before the filter is
        // applied.
        picker.listView.getAdapter().getView(0, null, picker.listView).performClick();
        // A row checked in the filtered list hands back its own data row.
        picker.searchEditText.setText("berry");
        // "berry" leaves only Blueberry; the Apple check made before filtering must survive the
        // filter for the result below to hold.
        await(() -> picker.listView.getAdapter().getCount() == 1);
        View row = picker.listView.getAdapter().getView(0, null, picker.listView);
        assertEquals("Blueberry", ((android.widget.TextView) row).getText().toString());
        row.performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The text joins the chosen names with commas and getData joins their ids, in display
        // order.
        assertEquals("Apple,Blueberry", picker.getText().toString());
        assertEquals("1,4", picker.getData());
        assertEquals("text2 1", screen.done.get(0));
        List<Object> ids = new ArrayList<>();
        for (Object item : picker.selectedObjects) ids.add(((Map<?, ?>) item).get("id"));
        // selectedObjects holds the full row maps, so reading their ids gives 1 and 4.
        assertEquals(Arrays.asList("1", "4"), ids);
    }

    @Test
    public void multipleSelectionPickerHandsBackTheRowOfARepeatedName() {
        HBMultipleSelectionPicker picker = new HBMultipleSelectionPicker(host, attrs("text2", "Fruits"));
        picker.setIsSearchEnabled(true);
        open(picker);
        picker.setKeyToDataIndex("id");
        picker.setKeyNameToData("name");
        picker.setData(fruitsWithASecondApple());

        picker.performClick();
        idle();
        picker.searchEditText.setText("apple");
        await(() -> picker.listView.getAdapter().getCount() == 2);
        // Position 1 of the two filtered Apple rows is the row with id 7, so getData must give
        // "7".
        picker.listView.getAdapter().getView(1, null, picker.listView).performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("7", picker.getData());
    }

    @Test
    public void multipleSelectionPickerTakesEachValueSet() {
        HBMultipleSelectionPicker picker = new HBMultipleSelectionPicker(host, attrs("text2", "Fruits"));
        open(picker);
        picker.setKeyToDataIndex("id");
        picker.setKeyNameToData("name");
        picker.setData(fruits());
        // A comma-separated id string selects rows by id; the later setData("4") replaces the
        // selection instead of adding to it, leaving one object.
        picker.setData("1,4");
        assertEquals("1,4", picker.getData());

        picker.setData("4");
        assertEquals("4", picker.getData());
        assertEquals(1, picker.selectedObjects.size());
    }

    @Test
    public void multiDataSourcePickerReportsEveryWheel() {
        CITMultiDataSourcePicker picker = new CITMultiDataSourcePicker(host, attrs("text1", "Size"));
        // The comma-separated keys name lists in the source map, one wheel per key in this order:
        // size, then colour.
        picker.dataSourceKey = "size,colour";
        open(picker);
        LinkedHashMap<String, Object> source = new LinkedHashMap<>();
        source.put("size", new ArrayList<Object>(Arrays.asList("S", "M", "L")));
        source.put("colour", new ArrayList<Object>(Arrays.asList("red", "blue")));
        // The data is a one-element list wrapping the map of lists.
        picker.setData(new ArrayList<Object>(Arrays.asList(source)));

        picker.performClick();
        idle();
        WheelView[] wheels = picker.wheelViews;
        assertEquals(2, wheels.length);
        // Wheel 0 holds the size list, so its index 2 is "L".
        assertEquals("L", wheels[0].getDisplayedValues()[2]);
        wheels[0].setCurrentItem(2);
        wheels[1].setCurrentItem(1);
        // getPickerValues reads the wheels' current items before anything is confirmed.
        assertEquals(Arrays.asList("L", "blue"), CITMultiDataSourcePicker.getPickerValues(picker));
        // Clicking this view inside the picker dialog commits the wheel values, as the text and
        // done entry checked below show.
        picker.pickerDialog.getView().findViewById(63).performClick();
        idle();

        // The values are joined with a comma in wheel order.
        assertEquals("L,blue", picker.getText().toString());
        assertEquals("text1 1", screen.done.get(0));
        // Opened again, the wheels start from the shown text.
        picker.performClick();
        idle();
        // Reopening restores the wheel positions from "L,blue": index 2 for size and index 1 for
        // colour.
        assertEquals(2, picker.wheelViews[0].getCurrentItem());
        assertEquals(1, picker.wheelViews[1].getCurrentItem());
    }

    @Test
    public void multiDataSourcePickerShowingWhenTheActivityIsRecreatedDoesNotCrash() {
        // The controller is kept so that the same activity can be recreated later in the test.
        ActivityController<ControlsScreenTest.Host> controller = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup();
        host = controller.get();
        CITMultiDataSourcePicker picker = new CITMultiDataSourcePicker(host, attrs("text1", "Size"));
        picker.dataSourceKey = "size";
        open(picker);
        LinkedHashMap<String, Object> source = new LinkedHashMap<>();
        source.put("size", new ArrayList<Object>(Arrays.asList("S", "M", "L")));
        picker.setData(new ArrayList<Object>(Arrays.asList(source)));
        picker.performClick();
        idle();
        // The picker dialog is added as a fragment before the activity is recreated.
        assertTrue(picker.pickerDialog.isAdded());

        // After recreation, the test fails if recreation throws or if the fragment manager holds a
        // DataSourcePickerDialog again.
        controller.recreate();
        idle();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof CITMultiDataSourcePicker.DataSourcePickerDialog);
        }
    }
}
