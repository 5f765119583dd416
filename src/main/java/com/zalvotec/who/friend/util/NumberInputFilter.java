/*
 * Limits edits to a text field to digits, refuses a lone 0 typed into an empty field, and refuses
 * any edit whose result exceeds Integer.MAX_VALUE. Returning "" drops the inserted text, while an
 * empty source, such as a deletion, is let through.
 */
package com.zalvotec.who.friend.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class NumberInputFilter implements InputFilter {
    private static final String ZERO = "0";
    private static final int MAX_INT_VALUE = Integer.MAX_VALUE;
    //只能输入数字
    private Pattern digitsPattern = Pattern.compile("([0-9])*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String keyStr = source.toString();
        String destStr = dest.toString();

        if (TextUtils.isEmpty(keyStr)) {
            return "";
        }

        // 只能输入数字
        if (!digitsPattern.matcher(source).matches()) {
            return "";
        }

        if (ZERO.equals(keyStr) && TextUtils.isEmpty(destStr)) {
            return "";
        }

        // Builds the text as it would be after the edit and parses it as a double so a long number
        // cannot overflow. For example, typing 8 after 214748364 gives 2147483648, so the replaced
        // span is returned unchanged and nothing is inserted.
        if (Double.parseDouble(destStr.substring(0, dstart) + keyStr + destStr.substring(dend)) > MAX_INT_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        //正常输入
        return keyStr;
    }
}
