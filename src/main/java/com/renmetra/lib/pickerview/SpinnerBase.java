/*
 * Shows a list picker dialog in one of three modes, configured entirely from the fragment's
 * arguments Bundle: 100 dropdown, 101 single choice, 102 multiple choice. onCreateDialog reads the
 * bundle into items and checkedItems. It then builds either an adapter-backed list with custom
 * check images, used when both image ids are positive, or the platform single-choice or
 * multi-choice list. Item clicks update the public selection fields through selectSingleItem and
 * applySelectAll. The positive and negative buttons call onDialogCancel(className) on the target
 * fragment, or on the activity when there is none, so the host can read those fields. mode is read
 * during onCreateDialog, so it must be set before the dialog is created.
 */
package com.renmetra.lib.pickerview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.ArrayList;

public class SpinnerBase extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Passed to the host's onDialogCancel so it can tell which picker called back, and prefixed to
     * every log message from this class.
     */
    public static final String className = SpinnerBase.class.getName();
    /**
     * Labels copied from the "display_list" argument; reset to null at the start of each
     * onCreateDialog.
     */
    public CharSequence[] items = null;
    /**
     * One flag per entry, parallel to items. When enableSelectAll is on, flag 0 belongs to the
     * select-all row.
     */
    public boolean[] checkedItems;
    /**
     * In multiple mode this is seeded from "selected_multiple_item" and rebuilt from checkedItems
     * when the positive button is pressed.
     */
    public int[] selectedIndices = null;
    public ArrayList<String> displayList = null;

    /**
     * 101 for singleSelection, 100 for Dropdown and 102 for multiple selection
     */
    public int mode = 101;

    /**
     * -1 means nothing chosen; the positive button only fills selectedText from items when this is
     * above -1.
     */
    public int selectedIndex = -1;
    /**
     * Drawable ids read from the arguments; when both are greater than 0, onCreateDialog uses
     * SpinnAdapter instead of the platform choice lists.
     */
    public int selectedImg, unselectedImg;
    public ConfigTags.HBPickerType pickerType;
    public String selectedText = "";
    public View contentView;
    public AlertDialog dialog;
    /**
     * Overwritten by the "cancelOnSelect" argument when present; in mode 101 with an ItemPicker
     * type, a click dismisses the dialog only while this is true.
     */
    public boolean cancelOnSelect = true;
    public boolean enableSelectAll = false;
    public ListView listView = null;
    public SpinnAdapter adapter;

    public SpinnerBase() {
        super();
    }

    /**
     * Inflates with a null parent and keeps the view in contentView, so callers can look up its
     * widgets after the dialog is built.
     */
    public View getContentView(int layout) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(layout, null);
        return contentView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            switch (which) {

                case AlertDialog.BUTTON_POSITIVE:

                    // In multiple mode the positive button rebuilds selectedIndices from
                    // checkedItems and then notifies.
                    if (mode == 102) {
                        collectSelectedIndices();
                        PickerFragmentView fragment = ((PickerFragmentView) getTargetFragment());
                        if (fragment != null) {
                            fragment.onDialogCancel(className);
                        } else {
                            ((PickerFragmentActivity) getActivity()).onDialogCancel(className);
                        }
                    } else {
                        // Fills selectedText only when it is blank, e.g. with selectedIndex 2 and
                        // items {"A","B","C"} it becomes "C"; a non-empty text already set by a
                        // click is kept.
                        if ((selectedText == null || selectedText.isEmpty()
                                || TextUtils.isEmpty(selectedText) || selectedText
                                .equalsIgnoreCase("")) && selectedIndex > -1) {
                            selectedText = String.valueOf(items[selectedIndex]);
                        }
                        PickerFragmentView fragment = ((PickerFragmentView) getTargetFragment());
                        if (fragment != null) {
                            fragment.onDialogCancel(className);
                        } else {
                            ((PickerFragmentActivity) getActivity()).onDialogCancel(className);
                        }
                    }
                    break;

                // The negative button leaves the selection fields as the clicks left them, so the
                // host sees the same state as after a positive press.
                case AlertDialog.BUTTON_NEGATIVE:
                    PickerFragmentView fragment = ((PickerFragmentView) getTargetFragment());
                    if (fragment != null) {
                        fragment.onDialogCancel(className);
                    } else {
                        ((PickerFragmentActivity) getActivity()).onDialogCancel(className);
                    }
                    break;
            }
        } catch (Exception e) {
            LOGHB.e(className + " onClick ", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every failure in the body is caught and logged, and the method returns dialog as last
        // assigned, which can be null if it was never created.
        Bundle bundle = getArguments();
        AlertDialog.Builder replyAlert = new AlertDialog.Builder(getActivity());
        try {

            // Cleared so a recreated dialog does not keep old labels; it stays null when the
            // bundle has no usable "display_list".
            items = null;
            int index = -1;
            int layout = 0, toolBarTitleColor = 0, toolBarBackgroundImage = 0, toolBarBackgroundColor = 0, iconId = 0;
            String title = null;
            if (bundle != null) {
                if (bundle.containsKey("picker_type")) {
                    // picker_type is stored as an ordinal of HBPickerType; the int is turned into
                    // a string and parsed back to the same int before indexing values().
                    pickerType = ConfigTags.HBPickerType.values()[Integer.parseInt(bundle.getInt("picker_type") + "")];
                }
                title = bundle.getString("dialog_title");
                if (!TextUtils.isEmpty(title))
                    replyAlert.setTitle(title);
                if (bundle.containsKey("dialog_icon")) {
                    if (bundle.getInt("dialog_icon") != 0) {
                        iconId = bundle.getInt("dialog_icon");
                        replyAlert.setIcon(iconId);
                    }
                }
                if (bundle.containsKey("dialog_layout"))
                    replyAlert.setView(getContentView(bundle.getInt("dialog_layout")));
                // Each button is added only when its text is non-empty, and both route to this
                // class's onClick.
                if (bundle.containsKey("positivebuttontext") && (!TextUtils.isEmpty(bundle.getString("positivebuttontext"))))
                    replyAlert.setPositiveButton(bundle.getString("positivebuttontext"), this);
                if (bundle.containsKey("negativebuttontext") && !TextUtils.isEmpty(bundle.getString("negativebuttontext")))
                    replyAlert.setNegativeButton(bundle.getString("negativebuttontext"), this);
                if (bundle.containsKey("cancelOnSelect")) {
                    cancelOnSelect = bundle.getBoolean("cancelOnSelect", false);
                }

                if (bundle.containsKey("selected_item"))
                    index = bundle.getInt("selected_item");


                if (bundle.containsKey("isenableselectalloption")) {
                    enableSelectAll = bundle.getBoolean("isenableselectalloption");
                }
                // Missing keys read as 0, which means "not set" here; any non-zero value among the
                // three replaces the plain title with the custom title row.
                toolBarTitleColor = bundle.getInt("hbToolBarTitleColor");
                toolBarBackgroundColor = bundle.getInt("hbToolBarBackgroundColor");
                toolBarBackgroundImage = bundle.getInt("hbToolBarBackgroundImage");
                if (toolBarTitleColor != 0 || toolBarBackgroundImage != 0 || (toolBarBackgroundColor != 0)) {
                    replyAlert.setCustomTitle(createCustomTitleLayout(title, toolBarTitleColor, toolBarBackgroundColor, toolBarBackgroundImage, iconId));
                }

                selectedImg = bundle.getInt("hbSelectedImg");
                unselectedImg = bundle.getInt("hbUnselectedImg");
                if (bundle.containsKey("display_list")) {
                    displayList = bundle.getStringArrayList("display_list");
                    if (displayList != null) {
                        // The builder's choice-list methods take a CharSequence array, so the list
                        // is copied into one of its own size.
                        items = new CharSequence[displayList.size()];
                        displayList.toArray(items);
                    }
                }
            }
            // Both custom images present means the adapter path with its own click handling;
            // otherwise the platform single-choice or multi-choice list is used.
            if (selectedImg > 0 && unselectedImg > 0) {
                if (bundle.containsKey("selected_multiple_item"))
                    selectedIndices = bundle.getIntArray("selected_multiple_item");
                if (mode == 102) {
                    setMultipleItems(selectedIndices);
                } else {
                    checkedItems = new boolean[items.length];
                    // Marks the preselected row from "selected_item"; when the key is missing,
                    // index stays -1 and no row is marked.
                    if (checkedItems.length >= index && index >= 0) {
                        checkedItems[index] = true;
                    }
                }
                if (selectedImg > 0 && unselectedImg > 0) {
                    adapter = new SpinnAdapter(displayList, (CITCoreActivity) getActivity(), selectedImg, unselectedImg);
                    // The builder needs a listener to accept the adapter, but selection is handled
                    // by the item click listener attached to the list view after create().
                    replyAlert.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item clicks are handled by the list view's item click listener
                        }
                    });
                    dialog = replyAlert.create();
                    // getListView is only available once the dialog exists, which is why the item
                    // listener is attached after create() rather than through the builder.
                    listView = dialog.getListView();
                    if (listView != null) {
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Multiple mode toggles the clicked flag and lets applySelectAll
                                // keep row 0 consistent. Single mode records the choice and then
                                // rebuilds the flags so that only the clicked row is checked.
                                if (mode == 102) {
                                    boolean checkedStatus = checkedItems[position];
                                    checkedItems[position] = !checkedStatus;
                                    if (enableSelectAll) {
                                        applySelectAll(SpinnerBase.this, position, listView, !checkedStatus);
                                    }
                                } else {
                                    selectSingleItem(SpinnerBase.this, position);
                                    checkedItems = new boolean[items.length];
                                    checkedItems[position] = true;
                                }
                                // getView reads checkedItems directly, so the rows must be redrawn
                                // after every change to the flags.
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            } else {
                if (mode == 102) {
                    if (bundle.containsKey("selected_multiple_item"))
                        selectedIndices = bundle.getIntArray("selected_multiple_item");
                    setMultipleItems(selectedIndices);
                    // checkedItems supplies the initial checks, and the listener writes each
                    // toggle back into the same array, so the positive button can later collect
                    // the result from it.
                    replyAlert.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                            boolean isChecked) {
                            checkedItems[which] = isChecked;
                            final ListView listView = ((AlertDialog) dialog).getListView();
                            if (enableSelectAll) {
                                applySelectAll(SpinnerBase.this, which, listView, isChecked);
                            }
                        }
                    });
                    dialog = replyAlert.create();
                } else {
                    // Keeps any earlier selectedIndex when no "selected_item" argument was given.
                    selectedIndex = (index != -1 ? index : selectedIndex);
                    // An index of -1 shows the list with no row checked.
                    replyAlert.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectSingleItem(SpinnerBase.this, which);
                        }
                    });
                    dialog = replyAlert.create();
                }
            }
        } catch (Exception e) {
            LOGHB.e(className + " onCreateDialog ", e.getMessage());
        }
        return dialog;
    }

    /**
     * Row 0 is treated as the select-all entry. Clicking it sets rows 1 onward to isChecked in
     * both the flags and the list. For any other row, the flag is stored and row 0 is recomputed.
     * Unchecking a row always clears row 0, because both unchecked branches write false. Checking
     * a row clears row 0 when StringUtils.contains finds "false" among rows 1 onward, and sets it
     * otherwise. Example: {All, A, B} with A checked, then B is clicked, so row 0 becomes checked.
     */
    public static void applySelectAll(SpinnerBase base, int position, final ListView list, boolean isChecked) {
        try {
            if (list != null && base.checkedItems != null && base.items != null) {
                if (position == 0) {
                    for (int i = 1; i < base.items.length; i++) {
                        base.checkedItems[i] = isChecked;
                        list.setItemChecked(i, isChecked);
                    }
                } else {
                    /** Section of Select/DeSelect All **/
                    base.checkedItems[position] = isChecked;
                    if (isChecked && StringUtils.contains(base.dropFirstElement(base.checkedItems, base.checkedItems.length), "false")) {
                        base.checkedItems[0] = !isChecked;
                        list.setItemChecked(0, (isChecked ? false : true));
                    } else if (!isChecked && !StringUtils.contains(base.dropFirstElement(base.checkedItems, base.checkedItems.length), "true")) {
                        base.checkedItems[0] = isChecked;
                        list.setItemChecked(0, isChecked);
                    } else {
                        base.checkedItems[0] = isChecked;
                        list.setItemChecked(0, isChecked);
                    }
                }
            }
        } catch (Exception e) {
            LOGHB.e(className + " selectAllOption ", e.getMessage());
        }
    }

    /**
     * Returns a new array of length newLength - 1 holding original from index 1 on, e.g. {t,f,t}
     * with 3 gives {f,t}. It throws when newLength is below 1 or original is empty, and slots past
     * the end of original stay false.
     */
    public final boolean[] dropFirstElement(boolean[] original, int newLength) {
        if (1 > newLength) throw new IllegalArgumentException();

        boolean[] dest = new boolean[newLength - 1];
        int originalLength = original.length;
        if (1 > originalLength) throw new ArrayIndexOutOfBoundsException();

        System.arraycopy(original, 1, dest, 0,
                Math.min(newLength - 1, originalLength - 1));
        return dest;
    }

    /**
     * Every branch stores which and its label. The branches differ only in dismissing: mode 100
     * always dismisses, mode 101 with cancelOnSelect and an ItemPicker type dismisses after
     * storing, and all other cases stay open until a button is pressed.
     */
    public static void selectSingleItem(SpinnerBase base, int which) {
        try {
            if (base.mode == 100) {
                base.dismiss();
                base.selectedIndex = which;
                base.selectedText = String.valueOf(base.items[which]);
            } else if (base.mode == 101 && base.cancelOnSelect && base.pickerType != ConfigTags.HBPickerType.ItemPicker) {
                base.selectedIndex = which;
                base.selectedText = String.valueOf(base.items[which]);
            } else if (base.mode == 101 && base.cancelOnSelect && base.pickerType == ConfigTags.HBPickerType.ItemPicker) {
                base.selectedIndex = which;
                base.selectedText = String.valueOf(base.items[which]);
                base.dismiss();
            } else {
                base.selectedIndex = which;
                base.selectedText = String.valueOf(base.items[which]);
            }
        } catch (Exception e) {
            LOGHB.e(className + " selectSingleItem ", e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final LinearLayout createCustomTitleLayout(String title, int titleColor, int backgroundColor, int backgroundImage, int iconId) {
        LinearLayout layout = new LinearLayout(getActivity());
        try {
            LinearLayout.LayoutParams params = null;
            params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // iconId is only compared against -1 here, so a 0 passed in still adds the button.
            if (iconId != -1) {
                params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageButton button = new ImageButton(getActivity());
                button.setLayoutParams(params);
                button.setBackgroundResource(iconId);
                layout.addView(button);
            }
            TextView titleView = new TextView(getActivity());
            // When an icon was added, params is the same WRAP_CONTENT object the button holds, so
            // these pixel margins apply to it as well; without an icon, the title gets the
            // MATCH_PARENT params.
            params.setMargins(10, 0, 10, 0);
            titleView.setLayoutParams(params);
            titleView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
            if (titleColor != 0 && titleColor != -1) {
                titleView.setTextColor(titleColor);
            }
            titleView.setText((CharSequence) title);
            layout.addView(titleView);
            if (backgroundColor != 0 && backgroundColor != -1)
                layout.setBackgroundColor(backgroundColor);
            else
                layout.setBackgroundColor(Color.WHITE);
            if (backgroundImage != 0 && backgroundImage != -1)
                layout.setBackgroundResource(backgroundImage);
            else if (backgroundColor == 0 || backgroundColor == -1)
                layout.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            LOGHB.e(className + " getCustomTitleLayout ", e.getMessage());
        }
        return layout;
    }

    /**
     * Rows are drawn from the outer displayList and checkedItems, so the adapter has no copy of
     * its own. count is taken once in the constructor, so later changes to displayList's size do
     * not change getCount.
     */
    public class SpinnAdapter extends BaseAdapter {
        public CITCoreActivity activity;
        public int count = 0;

        public SpinnAdapter(ArrayList<String> list, CITCoreActivity activity, int selectedImg, int unselectedImg) {
            super();
            this.activity = activity;
            /**
             * Variable Initialize based on List Size
             **/
            if (displayList != null) {
                count = displayList.size();
            }
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return displayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // A recycled row brings its ViewHolder in the tag; a new row is a single-line,
                // end-ellipsized CheckedTextView that is built once and tagged for reuse.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {

                    holder = new ViewHolder();
                    convertView = new CheckedTextView(getActivity());
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((CheckedTextView) convertView).setMaxLines(1);
                    ((CheckedTextView) convertView).setLines(1);
                    ((CheckedTextView) convertView).setEllipsize(TextUtils.TruncateAt.END);
                    convertView.setPadding(10, 10, 10, 10);
                    convertView.setLayoutParams(params);
                    ((CheckedTextView) convertView).setGravity(Gravity.CENTER_VERTICAL);

                    int resourcesIdCIT = 0;
                    // Picks a platform check-mark drawable by mode. It is used only when both
                    // image ids are -1; otherwise a state drawable built from unselectedImg and
                    // selectedImg is used.
                    if (mode == 102) {

                        resourcesIdCIT = activity.getResourcesCIT().getIdentifier("btn_radio", "drawable", "android");
                    } else {
                        resourcesIdCIT = activity.getResourcesCIT().getIdentifier("btn_check", "drawable", "android");
                    }

                    if ((selectedImg == -1) && (unselectedImg == -1)) {
                        ((CheckedTextView) convertView).setCheckMarkDrawable(resourcesIdCIT);
                    } else {
                        ((CheckedTextView) convertView).setCheckMarkDrawable(CITResourceUtils.getStateDrawable(activity, -1, unselectedImg, selectedImg, unselectedImg, -1));
                    }

                    holder.checkTextView = (CheckedTextView) convertView;
                    convertView.setTag(holder);
                }

                /**
                 * Value Fill at list
                 **/
                holder.checkTextView.setText(displayList.get(position));
                /**
                 * Checkbox Set
                 **/
                holder.checkTextView.setChecked(checkedItems[position]);
            } catch (Exception e) {
                LOGHB.e(className + " getView ", e.getMessage());
            }
            return convertView;
        }

        public class ViewHolder {
            public CheckedTextView checkTextView;
        }
    }

    /**
     * Allocates fresh flags sized to items and sets each given index. With select-all on, row 0 is
     * checked when the count equals items.length - 1, e.g. items {All,A,B,C} and {1,2,3} give 4 ==
     * 3 + 1. A null array leaves every flag false.
     */
    public final void setMultipleItems(int[] selectIndexes) {
        try {
            checkedItems = new boolean[items.length];
            selectedIndices = selectIndexes;
            if ((selectedIndices != null) && (selectedIndices.length >= 0)) {
                // An index outside items throws here; the catch logs it, and any later indices
                // stay unset.
                for (int index : selectedIndices) {
                    checkedItems[index] = true;
                }
                if (enableSelectAll) {

                    if (items.length == (selectedIndices.length + 1)) {
                        checkedItems[0] = true;
                    } else {
                        checkedItems[0] = false;
                    }
                }
            }
        } catch (Exception e) {
            LOGHB.e(className + " multipleItem ", e.getMessage());
        }
    }


    @Override
    public void onDestroyView() {
        try {
            // Clearing the dismiss message on a retained fragment keeps view teardown from
            // dismissing the dialog, so the same dialog can be shown again after the view is
            // recreated.
            if (getDialog() != null && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        } catch (Exception e) {
            LOGHB.e(className + " onDestroyView ", e.getMessage());
        }
    }

    /**
     * Rebuilds selectedIndices as the ascending positions of true flags, e.g. {true,false,true}
     * gives {0,2}; when checkedItems is null, selectedIndices is left as it was.
     */
    public final void collectSelectedIndices() {
        try {
            final ArrayList<Integer> selectedItems = new ArrayList<Integer>();
            if (checkedItems != null) {
                for (int index = 0; index < checkedItems.length; index++) {
                    if (checkedItems[index] == true) {
                        selectedItems.add(index);
                    }
                }
                selectedIndices = new int[selectedItems.size()];
                for (int count = 0; count < selectedItems.size(); count++) {
                    // Each entry is the position of a checked row, so duplicate labels keep their
                    // own positions. When select-all is on, a checked row 0 is included too.
                    selectedIndices[count] = selectedItems.get(count);
                }
            }
        } catch (Exception e) {
            LOGHB.e(className + " selectedItems ", e.getMessage());
        }
    }

}
