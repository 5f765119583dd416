/*
 * Turns numeric strings and counts into short display labels by dividing by a unit and appending a
 * suffix. formatMoney picks its scheme from FlavorUtils.isKnownFlavor(), formatHeartValue rounds
 * half-up and formatHeat truncates. The two string methods return a fixed fallback instead of
 * throwing when the text is not a number. The double constants hold the thresholds and divisors
 * all three methods share.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.util.FlavorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

public class NumberFormatterUtils {

    /** 千 */
    private static final double THOUSAND = 1000.0;
    /** 万 */
    private static final double TEN_THOUSAND = 10000.0;
    /** 十万 */
    private static final double HUNDRED_THOUSAND = 100000.0;
    /** 百万 */
    private static final double MILLION = 1000000.0;
    /**  十亿 */
    private static final double BILLION = 1000000000.0;

    /**
     * 格式化金额，将大的金额转成字符显示
     *
     * @param balance
     * @return
     */
    public static String formatMoney(String balance) {

        // Empty text or the literal "0" returns "0" without parsing; other zero spellings such as
        // "0.0" still go on to parse.
        if(TextUtils.isEmpty(balance) || TextUtils.equals("0", balance)){
            return "0";
        }

        try {
            // Known flavor: below 10,000 the text comes back as given; otherwise it is divided and
            // truncated, e.g. 50000 gives 50.00K, 1234567 gives 1.2M and 2500000000 gives 2.50B.
            if (FlavorUtils.isKnownFlavor()) {
                double b = Double.parseDouble(balance);
                if (b < TEN_THOUSAND) {
                    return balance;
                } else if (b < MILLION) {
                    return new BigDecimal(b /THOUSAND).setScale(2, BigDecimal.ROUND_DOWN )+"K";
                } else if (b < BILLION) {
                    return new BigDecimal(b /MILLION).setScale(1, BigDecimal.ROUND_DOWN ) + "M";
                } else {
                    return new BigDecimal(b /BILLION).setScale(2, BigDecimal.ROUND_DOWN ) + "B";
                }
            } else {
                //十万以内不做处理，其余一位小数点向下取整，格式为xx.x
                double b = Double.parseDouble(balance);
                // Values up to and including 100,000 come back as given; larger ones are divided
                // by 10,000, truncated to one decimal and placed into the str_format_wan string
                // resource, e.g. 123456 puts 12.3 into it.
                if(b <= HUNDRED_THOUSAND){
                    return balance;
                }
                BigDecimal big = new BigDecimal(b /TEN_THOUSAND);
                return String.format(WBContext.getAppContext().getString(R.string.str_format_wan), big.setScale(1, BigDecimal.ROUND_DOWN));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached only when parsing failed.
        return "0";
    }

    /**
     * Counts of zero or less give "0", counts below 100,000 print whole, and larger ones are
     * divided by 10,000 and rounded half-up to one decimal with a w suffix, e.g. 123456 gives
     * 12.3w.
     */
    @NotNull
    public static String formatHeartValue(long value) {
        DecimalFormat df = new DecimalFormat("#0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        if(value <= 0){
            return "0";
        }
        try {
            if (value < HUNDRED_THOUSAND) {
                return String.valueOf(value);
            } else {
                return df.format(value / TEN_THOUSAND) + "w";
            }
        } catch (NumberFormatException e) {
             return "0";
        }
    }

    /**
     * 格式化接口过来的热度
     *
     * @param heat
     * @return
     */
    @NotNull
    public static String formatHeat(String heat) {
        // 不四舍五入
        DecimalFormat df = new DecimalFormat("#0.0");
        df.setRoundingMode(RoundingMode.DOWN);
        try {
            long num;
            // Parses as a long, so decimal text and null fail and fall through to "1"; values of 1
            // or less also give "1".
            num = Long.parseLong(heat);
            if (num <= 1) {
                return "1";
            }
            if (num < TEN_THOUSAND) {
                return String.valueOf(num);
            } else if (num < MILLION) {
                // One decimal, truncated: 56789 / 1000 = 56.789 shows as 56.7k.
                return df.format(num / THOUSAND) + "k";
            } else {
                // Nothing rounds up here, so 1999999 shows as 1.9m.
                return df.format(num / MILLION) + "m";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "1";
    }

}
