/*
 * Opens SpinnerBase as a dialog fragment in Host, clicks its rows and its positive button, and
 * then checks the fields SpinnerBase keeps and the names Host recorded. show() adds the item list
 * and button texts to whatever arguments a test has already put in the Bundle. It then sets the
 * mode field, which these tests set to 101 for a single choice and 102 for several, and waits with
 * idle() so the dialog is built.
 */
package com.renmetra.lib.pickerview;

import static com.renmetra.lib.uicontrols.ControlsScreenTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.teldavo.screennavigation.CITCoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SpinnerBase lists items, keeps the choice and tells its host. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerBaseTest {

    public static class Host extends CITCoreActivity implements PickerFragmentActivity {
        /**
         * This list holds the name passed in each onDialogCancel call. After the positive button,
         * the tests expect exactly one entry, the SpinnerBase class name.
         */
        final List<String> closed = new ArrayList<>();

        @Override
        public void onDialogCancel(String pickerClassName) {
            closed.add(pickerClassName);
        }
    }

    Host host;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    SpinnerBase show(int mode, Bundle args, String... items) {
        SpinnerBase spinner = new SpinnerBase();
        spinner.mode = mode;
        // putStringArrayList needs an ArrayList, so the varargs items are copied into one.
        args.putStringArrayList("display_list", new ArrayList<>(Arrays.asList(items)));
        args.putString("positivebuttontext", "OK");
        args.putString("negativebuttontext", "Cancel");
        spinner.setArguments(args);
        spinner.show(host.getSupportFragmentManager(), "spinner");
        idle();
        return spinner;
    }

    @Test
    public void singleSelectionKeepsTheChoiceAndTellsTheHost() {
        Bundle args = new Bundle();
        args.putInt("selected_item", 1);
        args.putString("dialog_title", "Colour");
        args.putInt("hbToolBarTitleColor", Color.BLUE);
        // selected_item 1 pre-checks "Green", the second item.
        SpinnerBase spinner = show(101, args, "Red", "Green", "Blue");
        AlertDialog dialog = spinner.dialog;
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        assertEquals(1, list.getCheckedItemPosition());

        // The item click uses position 2 and id 2 with no row view, which checks "Blue".
        list.performItemClick(null, 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(2, spinner.selectedIndex);
        assertEquals("Blue", spinner.selectedText);
        assertEquals(Arrays.asList(SpinnerBase.className), host.closed);
    }

    @Test
    public void multipleSelectionTellsTheHostTheCheckedRows() {
        // The list contains "Red" twice, so the expected result {2} shows the choice is kept by
        // row position and not by text.
        SpinnerBase spinner = show(102, new Bundle(), "Red", "Green", "Red");
        spinner.dialog.getListView().performItemClick(null, 2, 2);
        spinner.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertArrayEquals(new int[]{2}, spinner.selectedIndices);
        assertEquals(Arrays.asList(SpinnerBase.className), host.closed);
    }

    @Test
    public void multipleSelectionWithSelectAllRow() {
        Bundle args = new Bundle();
        args.putBoolean("isenableselectalloption", true);
        args.putIntArray("selected_multiple_item", new int[]{1});
        // With both images the rows come from SpinnerBase's own adapter.
        args.putInt("hbSelectedImg", android.R.drawable.checkbox_on_background);
        args.putInt("hbUnselectedImg", android.R.drawable.checkbox_off_background);
        // Row 0, "All", is the select-all row, and the other rows are the real items.
        SpinnerBase spinner = show(102, args, "All", "Red", "Green", "Blue");
        ListView list = spinner.dialog.getListView();
        // The row is built directly from the adapter. "Red" comes out checked because
        // selected_multiple_item is {1}.
        CheckedTextView row = (CheckedTextView) spinner.adapter.getView(1, null, list);
        assertEquals("Red", row.getText().toString());
        assertTrue(row.isChecked());

        // "All" checks every row; unchecking one row unchecks "All".
        list.performItemClick(null, 0, 0);
        assertArrayEquals(new boolean[]{true, true, true, true}, spinner.checkedItems);
        // Unchecking "Green" (row 2) also unchecks "All", which leaves rows 1 and 3 checked.
        list.performItemClick(null, 2, 2);
        assertFalse(spinner.checkedItems[0]);
        spinner.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The result is the checked rows only. "All" is unchecked by this point, so it is not
        // included.
        assertArrayEquals(new int[]{1, 3}, spinner.selectedIndices);
    }
}
