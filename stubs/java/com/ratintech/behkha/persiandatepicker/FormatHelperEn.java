// Stand-in for com.ratintech.behkha.persiandatepicker.FormatHelperEn (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry): writes Persian and Arabic-Indic digits as Latin digits.
package com.ratintech.behkha.persiandatepicker;

public class FormatHelperEn {

    public static String toEnNumber(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\u06F0' && chars[i] <= '\u06F9') chars[i] = (char) ('0' + chars[i] - '\u06F0');
            else if (chars[i] >= '\u0660' && chars[i] <= '\u0669') chars[i] = (char) ('0' + chars[i] - '\u0660');
        }
        return new String(chars);
    }
}
