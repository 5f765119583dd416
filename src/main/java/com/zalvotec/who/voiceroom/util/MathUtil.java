/*
 * Formats counts as short display strings. Numbers at or below each method's threshold, including
 * negatives, are returned unchanged as plain digits.
 */
package com.zalvotec.who.voiceroom.util;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.voiceroom.R;

import java.text.DecimalFormat;

public class MathUtil {

    /**
     * Integer division truncates: 12345 gives "12k", and 9999 stays "9999".
     */
    public static String formatThousandsShort(long number) {
        String result = String.valueOf(number);
        if (number > 9999) {
            result = number / 1000 + "k";

        }

        return result;
    }

    /**
     * Only the threshold differs from formatThousandsShort. The division is still by 1000, so
     * 1234567 gives "1234k".
     */
    public static String formatMillionsShort(long number) {
        String result = String.valueOf(number);
        if (number > 999999) {
            result = number / 1000 + "k";
        }
        return result;
    }

    /**
     * From 1000 to 9999, the number is divided by 1000 and followed by string 1951. From 10000 up,
     * it is divided by 10000 and followed by string 1952. "#.#" keeps at most one decimal and
     * drops a trailing zero, so 1000 gives "1", 1500 gives "1.5" and 12345 gives "1.2".
     * DecimalFormat rounds half-even and uses the default locale's decimal separator.
     */
    public static String formatChineseCount(long number) {
        String result = String.valueOf(number);
        if (number > 999 && number< 10000) {
            DecimalFormat df = new DecimalFormat("#.#");
            double result1 = number / 1000f;
            String result2 = df.format(result1);
            result = result2 + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1951);

        }else if(number >= 10000) {
            DecimalFormat df = new DecimalFormat("#.#");
            double result1 = number / 10000f;
            String result2 = df.format(result1);
            result = result2 + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1952);
        }
        return result;
    }

    /**
     * Only values above 99999 change: 123456 gives "12.3" plus string 1952, and 99999 stays
     * "99999".
     */
    public static String formatTenThousands(long number) {
        String result = String.valueOf(number);
        if (number > 99999) {
            DecimalFormat df = new DecimalFormat("#.#");
            double result1 = number / 10000f;
            String result2 = df.format(result1);
            result = result2 + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1952);

        }
        return result;
    }

}
