package com.zalvotec.sdk.psm.common.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

/**
 * Text helpers for user names and remarks: display lengths where characters weigh differently,
 * cutting to a display length with an ellipsis, and label texts.
 */
public class Utils {

    private static final String ELLIPSIS = "...";

    /** Names longer than this many display units are cut. */
    private static final int NAME_MAX_LENGTH = 12;

    /** Short names (shown beside another name) are cut after this many display units. */
    private static final int SHORT_NAME_MAX_LENGTH = 6;

    private static final String LABEL_SEPARATOR = " | ";

    private Utils() {
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /** The name trimmed and cut to {@link #NAME_MAX_LENGTH} display units. Null becomes "". */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        return handleText(name.trim(), NAME_MAX_LENGTH, 1, 1, 1);
    }

    public static String formatDisplayName(String name) {
        return formatName(name);
    }

    public static String formatDisplayText(String name) {
        return formatName(name);
    }

    public static String toDisplayText(String name) {
        return formatName(name);
    }

    public static String formatNickname(String name) {
        return formatName(name);
    }

    public static String formatRemark(String name) {
        return formatName(name);
    }

    public static String formatRemarkName(String name) {
        return formatName(name);
    }

    public static String formatText(String name) {
        return formatName(name);
    }

    public static String getDisplayName(String name) {
        return formatName(name);
    }

    public static String formatShortName(String name) {
        if (name == null) {
            return "";
        }
        return handleText(name.trim(), SHORT_NAME_MAX_LENGTH, 1, 1, 1);
    }

    /** The text cut to 6 display units. */
    public static String handleRemark6num(String text) {
        return handleText(text, SHORT_NAME_MAX_LENGTH, 1, 1, 1);
    }

    /**
     * The display length of the text: each CJK character counts cjkWeight, each Latin letter
     * letterWeight, everything else otherWeight.
     */
    public static int getDisplayLength(String text, int cjkWeight, int letterWeight, int otherWeight) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            length += weightOf(codePoint, cjkWeight, letterWeight, otherWeight);
            i += Character.charCount(codePoint);
        }
        return length;
    }

    /** The longest start of the text whose display length is at most maxLength. */
    public static String cutToDisplayLength(String text, int maxLength, int cjkWeight, int letterWeight, int otherWeight) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            int weight = weightOf(codePoint, cjkWeight, letterWeight, otherWeight);
            if (length + weight > maxLength) {
                break;
            }
            length += weight;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /** The text, or when longer than maxLength display units its cut start followed by "...". */
    public static String handleText(String text, int maxLength, int cjkWeight, int letterWeight, int otherWeight) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (getDisplayLength(text, cjkWeight, letterWeight, otherWeight) <= maxLength) {
            return text;
        }
        return cutToDisplayLength(text, maxLength, cjkWeight, letterWeight, otherWeight) + ELLIPSIS;
    }

    private static int weightOf(int codePoint, int cjkWeight, int letterWeight, int otherWeight) {
        Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
        if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
            return cjkWeight;
        }
        if (Character.isLetter(codePoint)) {
            return letterWeight;
        }
        return otherWeight;
    }

    /** "first | second" with the first label in bold. */
    public static SpannableStringBuilder buildSpannableText(String first, String second) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(safeString(first));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(LABEL_SEPARATOR).append(safeString(second));
        return builder;
    }

    public static SpannableStringBuilder buildLabelSpannable(String first, String second) {
        return buildSpannableText(first, second);
    }
}
