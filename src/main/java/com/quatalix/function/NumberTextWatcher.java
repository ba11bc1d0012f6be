/*
 * After each edit, strips everything but digits from the field, reformats them with the
 * DecimalFormat pattern and writes the result back. The caret is kept the same distance from the
 * end.
 */
package com.quatalix.function;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;

// Groups the digits of an amount as it is typed, e.g. with the pattern "#,###": 1234567 -> 1,234,567.
public class NumberTextWatcher implements TextWatcher {

    private final EditText editText;
    private final DecimalFormat format;

    public NumberTextWatcher(EditText editText, String pattern) {
        this.editText = editText;
        this.format = new DecimalFormat(pattern);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps ASCII, Persian and Arabic-Indic digits and drops everything else, so a pasted
        // "1,2a3" becomes "123".
        String digits = s.toString().replaceAll("[^0-9۰-۹٠-٩]", "");
        // BigInteger parses any length without overflow and reads non-ASCII decimal digits through
        // Character.digit.
        String formatted = digits.isEmpty() ? "" : format.format(new BigInteger(digits));
        // Stops the cycle: when the text is already formatted, nothing is written back.
        if (formatted.equals(s.toString()))
            return;
        // The caret distance from the end is kept because separators shift the positions before
        // it. A caret at the end of "1234" (0 from the end) goes to position 5 of "1,234".
        int fromEnd = s.length() - editText.getSelectionEnd();
        editText.removeTextChangedListener(this);
        editText.setText(formatted);
        editText.setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
        editText.addTextChangedListener(this);
    }
}
