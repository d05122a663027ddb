/*
 * An EditText that drives a search bar. It stays non-focusable until tapped; it then takes focus,
 * shows the soft keyboard and tells the bar that editing began. An IME search or done action, an
 * Enter key-down, or a focus loss outside the bar hides the keyboard, drops focusability and tells
 * the bar that editing ended. A text watcher forwards every change to the bar, reports a clear
 * when the text turns blank, and toggles the bar's clear icon. setSearchBar must run before these
 * paths, and initSearchEdit wires the listeners.
 */
package com.teldavo.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teldavo.widgets.listener.CITFocusListner;
import com.renmetra.lib.uicontrols.CITSearchBar;
import com.renmetra.lib.utils.common.CommonUtils;

public class CITSearchEditText extends EditText implements CITFocusListner {
    public Context context;
    public CITSearchBar searchBar;
    /**
     * Holds whether the text was non-empty after the previous edit. afterTextChanged sets it and
     * the next onTextChanged reads it, so onTextClear fires only when the text changes from
     * non-empty to blank.
     */
    public boolean hasText;

    public CITSearchEditText(Context context) {
        super(context);
        this.context = context;
    }

    public CITSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CITSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // shows the clear button of the search bar only while there is text
    public final void updateClearIcon() {
        if (!TextUtils.isEmpty(getData())) {
            searchBar.imgClear.setVisibility(VISIBLE);
        } else {
            searchBar.imgClear.setVisibility(GONE);
        }
    }

    /**
     * On gain, focusability is switched on before requestFocus because initSearchEdit leaves the
     * view non-focusable, and a non-focusable view cannot take focus. On loss, x and y are tested
     * against the search bar's global visible rect, so a point inside the bar (for example on its
     * clear icon) keeps the keyboard and the editing state.
     */
    @Override
    public void focusChanged(boolean hasFocus, int x, int y) {
        if (hasFocus) {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
            CommonUtils.showSoftKeyboard(context, this);
            searchBar.onBeginEditing();
        } else {
            Rect rect = new Rect();
            searchBar.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                CommonUtils.hideSoftKeyboard(context, this);
                removeFocus();
            }
        }
    }

    /**
     * Normalises the current text to a non-null String, so empty text yields "".
     */
    public String getData() {
        String data = getText().toString();
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            return data;
        }
    }

    /**
     * Starting non-focusable makes a tap reach the click listener instead of focusing directly.
     * The listener enters editing through focusChanged(true, 0, 0), and the coordinates are unused
     * on that branch.
     */
    public void initSearchEdit() {
        // edit text
        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the field is already focused the click ends here, and the keyboard call
                // below is skipped.
                if (hasFocus()) {
                    return;
                } else {
                    focusChanged(true, 0, 0);

                }
                // focus is false so now set to the focusable on click on searchbar
                CommonUtils.showSoftKeyboard(context, v);
            }
        });
        addTextChangedListener(textWatcher);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The condition groups as SEARCH || DONE || (event non-null && key down && Enter),
                // so a hardware Enter also submits. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    CommonUtils.hideSoftKeyboard(context, v);
                    removeFocus();
                    if (searchBar != null) {
                        searchBar.onEditAction();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            searchBar.onTextChanged(charSequence.toString());

            // hasText still holds the state from before this edit, because afterTextChanged runs
            // later. For example, "a" edited to " " has hasText true and a blank trimmed value, so
            // onTextClear fires even though a space remains.
            if (hasText) {

                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    searchBar.onTextClear();
                }

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Uses the untrimmed text, so a field holding only spaces still shows the clear icon.
            updateClearIcon();
            if (TextUtils.isEmpty(editable)) {
                hasText = false;

            } else {
                hasText = true;
            }
        }
    };

    /**
     * setText also runs the text watcher, so the bar receives onTextChanged for the new value as
     * well.
     */
    public void newText(String data) {
        setText(data);
        updateClearIcon();
    }

    /**
     * Dropping focusability means the next tap goes through the click listener and focusChanged
     * again.
     */
    public void removeFocus() {
        setFocusableInTouchMode(false);
        setFocusable(false);
        searchBar.onEndEditing();
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public void setSearchBar(CITSearchBar searchBar) {
        this.searchBar = searchBar;
    }
}
