/*
 * Keeps an address field valid. beforeTextChanged saves the text before each edit, and
 * afterTextChanged restores that text when the edit no longer matches the pattern.
 */
package com.quatalix.function;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

// Keeps an IPv4 address field valid while it is typed: up to four numbers of 0-255 parted by dots.
public class IPTextWatcher implements TextWatcher {

    /**
     * Accepts prefixes of an address as they are typed: "", "192." and "192.168.1" pass, while
     * "256", "1..2" and a fifth octet fail.
     */
    private static final Pattern PARTIAL_IP = Pattern.compile("^((25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.){0,3}(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])?$");
    private final AppCompatEditText editText;
    private String previous = "";

    public IPTextWatcher(AppCompatEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previous = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PARTIAL_IP.matcher(s).matches())
            return;
        // The listener is removed during setText, because otherwise the restore would re-enter
        // afterTextChanged.
        editText.removeTextChangedListener(this);
        editText.setText(previous);
        // Moves the caret to the end of the restored text.
        editText.setSelection(previous.length());
        editText.addTextChangedListener(this);
    }
}
