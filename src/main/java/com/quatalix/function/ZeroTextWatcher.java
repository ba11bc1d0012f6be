/*
 * After every edit, if the text no longer begins with prefix, puts prefix back in front and moves
 * the cursor to the end.
 */
package com.quatalix.function;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

// Keeps prefix at the start of the field (mask "09…": a mobile number always starts with "0").
public class ZeroTextWatcher implements TextWatcher {

    private final AppCompatEditText editText;
    private final String prefix;

    public ZeroTextWatcher(AppCompatEditText editText, String prefix) {
        this.editText = editText;
        this.prefix = prefix;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().startsWith(prefix))
            return;
        // Detached during setText because setText would call afterTextChanged again from inside
        // this call. With prefix "0", deleting the leading 0 of "0912" gives "0912" again, and
        // typing "9" into an empty field gives "09".
        editText.removeTextChangedListener(this);
        editText.setText(prefix + s);
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(this);
    }
}
