// Stand-in for com.ratintech.behkha.persiandatepicker.FormatHelper (the maker's fork of Persian-Horizontal-Date-Picker,
// not served by any registry): writes Latin and Arabic-Indic digits as Persian digits.
package com.ratintech.behkha.persiandatepicker;

public class FormatHelper {

    public static String toPersianNumber(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') chars[i] = (char) ('\u06F0' + chars[i] - '0');
            else if (chars[i] >= '\u0660' && chars[i] <= '\u0669') chars[i] = (char) ('\u06F0' + chars[i] - '\u0660');
        }
        return new String(chars);
    }
}
