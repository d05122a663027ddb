/*
 * afterTextChanged rewrites the bound EditText after each edit: it rejects a second decimal
 * separator by restoring the last accepted text, strips non-digits and leading zeros from the
 * integer part, and fills the mask's X placeholders with those digits. The updating flag makes it
 * ignore the change events caused by its own setText calls, and previousText holds the last text
 * it wrote.
 */
package com.renmetra.lib.uicontrols.autofit;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.text.DecimalFormatSymbols;

import org.apache.commons.lang3.StringUtils;

public class TextFieldFormatter {

    public EditText editText ;
    public String previousText ;
    /**
     * True only while this class calls setText, so the nested callback returns at once.
     */
    public boolean updating  ;
    public String   invalidCharsRegex  ;
    public final char groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
    public char decimalSeparator ;
    public String mask ;
    public boolean maskEmpty ;

    public TextFieldFormatter(EditText editText, String mask) {
        this.previousText = "";
        decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        this.invalidCharsRegex = String.format("[^\\d\\%s]", decimalSeparator);
        this.editText = editText;
        this.mask = mask ;
        this.maskEmpty = TextUtils.isEmpty(mask) ;
    }

    public void afterTextChanged(Editable editable) {

        // With no mask nothing is formatted and previousText is never updated.
        if(maskEmpty){
            return;
        }

        if(updating){
            return;
        }
        // Dont allow user to enter more than one decimal separator
        if (StringUtils.countMatches(editable.toString(), String.valueOf(decimalSeparator)) > 1) {
            updating = true;
            editText.setText(previousText);
            editText.setSelection(previousText.length());
            updating = false;
            return ;
        }

        String str = editable.toString();
        if (str.length() == 0) {
            previousText = "";
            return ;
        }

        // The -1 limit keeps a trailing empty piece, so "12." gives a fractional part of "" rather
        // than none.
        String[] splitText = str.split(String.format("\\%s", decimalSeparator), -1);
        // The lookahead keeps one zero when all are zeros: "007" becomes "7", "000" becomes "0".
        String intPart = splitText[0].replaceAll(invalidCharsRegex, "").replaceFirst("^0+(?!$)", ""); // TRIM all non-numeric char && leading zeros
        String fractionalPart = (splitText.length > 1? splitText[1] : null);



        StringBuilder sb ;
        if (!TextUtils.isEmpty(intPart.trim())) {
            // Example: mask "XX-XX" with digits "123" fills to "12-3X". Digits beyond the
            // placeholders are appended after the mask, and the fractional part is not added in
            // this branch.
            sb = new StringBuilder(mask);
            for(char c : intPart.toCharArray()) {
                if(sb.toString().contains("X")){
                    sb = new StringBuilder(sb.toString().replaceFirst("X", c+""));
                }else{
                    sb.append(c);
                }
            }
            //now we have to trim the extra placeholder chars
            if(sb.toString().contains("X")) {
                // Cuts after the last occurrence of the final digit: in "12-3X" that is index 3,
                // giving "12-3".
                int lastChar = intPart.charAt(intPart.length() - 1);
                int endIndex = sb.toString().lastIndexOf(lastChar) + 1;
                sb = new StringBuilder(sb.substring(0, endIndex));
            }
            str = sb.toString();
        }else{
            str = StringUtils.reverse(intPart);
            str = StringUtils.reverse(str.replaceAll("(.{3})", "$1" + groupingSeparator));           // SPLIT every third char from RIGHT to LEFT
            str = StringUtils.removeStart(str, String.valueOf(groupingSeparator));      // REMOVE first char if it holds groupingSeparator
            str = ((splitText.length > 1 ? str + decimalSeparator + fractionalPart : str));  // APPEND fractional part
        }

        updating = true;
        editText.setText(str);                                // SET formated text
        editText.setSelection(editText.getText().toString().length());  // MOVE cursor to the end
        updating = false;
        // STORE previous valid input
        previousText = (editText.getText().toString()).toString();
    }
}
