/*
 * Static string helpers: hashing to zero-padded hex, count formatting in ten-thousand units ("w")
 * or K/M/B, several truncation rules that may append "...", empty, blank and digit checks,
 * file-name cleanup and resource-string formatting. The methods share no state besides the
 * INVALID_CHARS constant. A few chain together: sha1Hex runs hashHex, which ends in toHexPadded;
 * shortenText calls truncateWithEllipsis; truncateDefaultWidth calls truncateByWidth; isBlank and
 * isNotEmpty build on isEmpty; getString formats through format.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.psm.common.util.sound.Md5Utils;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.util.FlavorUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String static utils
 */
public class StringUtil {

    /**
     * These are the characters toFileName always strips; isSafeText checks the same three by
     * literal rather than through this constant.
     */
    public static final String INVALID_CHARS = "<>/";

    /**
     * Hashes the string's bytes in the given charset and renders the digest as hex padded to
     * lengthToPad; a missing algorithm or charset becomes a RuntimeException.
     */
    public static String hashHex(String stringToEncode, String digestAlgo, String encoding, int lengthToPad) {
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance(digestAlgo);
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException(nsae);
        }
        try {
            msgDigest.update(stringToEncode.getBytes(encoding));
        } catch (UnsupportedEncodingException ueex) {
            throw new RuntimeException(ueex);
        }
        return toHexPadded(msgDigest.digest(), lengthToPad);
    }

    public static String sha1Hex(String stringToEncode) {
        // SHA-1 gives 20 bytes, hence 40 hex digits after padding.
        return hashHex(stringToEncode, "SHA-1", "UTF-8", 40);
    }

    /**
     * 格式化数量，超过一万时以w为单位
     */
    public static String formatCount(int nOnlineCount) {
        //有小数点的情况
        if (nOnlineCount >= 10000) {
            // Exact decimal, then RoundingMode.DOWN truncates: 12345 gives "1.2w". Below
            // 10000, negatives included, the plain number is returned.
            BigDecimal b = BigDecimal.valueOf(nOnlineCount, 4);
            return b.setScale(1, RoundingMode.DOWN) + "w";
        }
        return nOnlineCount + "";
    }

    /**
     * Names of seven or more chars keep their first six plus "...": "abcdefg" becomes "abcdef...".
     */
    public static String abbreviateName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() < 7) {
            return name;
        }
        return name.substring(0, 6) + "...";
    }

    public static String truncateWithEllipsis(String text, int num) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // English or Arabic text gets twice the limit, so num 14 becomes 28.
        if (LangUtils.isEnglishOrArabic()) {
            num = num * 2;
        }
        if (text.length() <= num) {
            return text;
        }

        // The result is num chars long for English or Arabic (num - 3 plus three dots) and num + 2
        // otherwise; a 30-char English text with num 14 gives 25 chars and "...".
        if (LangUtils.isEnglishOrArabic()) {
            return text.substring(0, num - 3) + "...";
        } else {
            return text.substring(0, num - 1) + "...";
        }

    }

    /**
     * 英文字母和数字按一个宽度计算，其他字符按两个；宽度达到 num 时截断并加 "..."
     */
    public static String truncateAsciiWidth(String text, int num) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Walks UTF-16 chars; ASCII letters and digits weigh 1, and everything else weighs 2,
        // spaces and punctuation included.
        char[] chars = text.toCharArray();
        int length = 0;
        final StringBuilder builder = new StringBuilder();

        for (char ch : chars) {
            // The char is appended before the check, so the one that reaches num is kept: "中文abc"
            // with num 4 gives "中文..." after 2 + 2.
            builder.append(ch);
            if (isAsciiLetter(ch) || isAsciiDigit(ch)) {
                length += 1;
            } else {
                length += 2;
            }

            if (length >= num) {
                break;
            }
        }

        // "..." is added whenever num is reached, even at the last char, so "ab" with num 2 gives
        // "ab...".
        if (length < num) {
            return builder.toString();
        } else {
            return builder.append("...").toString();
        }
    }

    public static String formatCompactCount(int nOnlineCount) {
        // In the Me flavor, values under 100000 stay plain; larger ones get K, M or B with the
        // digits past two decimals cut off, since valueOf(n, scale) divides by a power of ten.
        // 123456 gives "123.45K" and 1234567 gives "1.23M".
        if (FlavorUtils.isMeFlavor()) {
            if (nOnlineCount < 100000) {
                return String.valueOf(nOnlineCount);
            } else if (nOnlineCount < 1000000) {
                BigDecimal b = BigDecimal.valueOf(nOnlineCount, 3);
                return b.setScale(2, BigDecimal.ROUND_DOWN) + "K";
            } else if (nOnlineCount < 1000000000) {
                BigDecimal b = BigDecimal.valueOf(nOnlineCount, 6);
                return b.setScale(2, BigDecimal.ROUND_DOWN) + "M";
            } else {
                BigDecimal b = BigDecimal.valueOf(nOnlineCount, 9);
                return b.setScale(2, BigDecimal.ROUND_DOWN) + "B";
            }
        } else {
            //有小数点的情况
            if (nOnlineCount >= 10000) {
                // Other flavors use ten-thousand units with the digits past one decimal cut off,
                // so 12345 gives "1.2w".
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.DOWN);
                return df.format(nOnlineCount / 10000.0) + "w";
            }
            return nOnlineCount + "";
        }
    }

    public static String buildEncryptedKey(String fromUid, String toUid, long
            time) {
        // Joins the three values with no separator before hashing, so ("1","23") and ("12","3")
        // give the same key.
        return EncryCheckTool.md5(fromUid + toUid + time);
    }

    /**
     * 格式化数量，超过一万时以w+为单位
     */
    public static String formatCountPlus(int nOnlineCount) {
        //有小数点的情况
        if (nOnlineCount >= 10000 && nOnlineCount < 100000) {
            // Between 10000 and 99999, the digits past one decimal are cut off, so 12345 gives
            // "1.2w+".
            BigDecimal b = BigDecimal.valueOf(nOnlineCount, 4);
            return b.setScale(1, RoundingMode.DOWN) + "w+";
        }

        //没有小数点的情况
        if (nOnlineCount >= 100000) {
            // From 100000 on, the pattern "#" rounds to a whole number with DecimalFormat's
            // default HALF_EVEN mode: 156000 gives 15.6 and "16w+".
            DecimalFormat df = new DecimalFormat("#");
            return df.format((float) (nOnlineCount / 10000.0)) + "w+";
        }

        return nOnlineCount + "";
    }

    /**
     * 将字符串包裹在双引号内
     *
     * @param content 原始字符串
     */
    public static String quote(String content) {
        StringBuilder sb = new StringBuilder();
        // A null content becomes the four letters null inside the quotes, as StringBuilder appends
        // it that way.
        sb.append("\"").append(content).append("\"");
        return sb.toString();
    }

    public static int getIntegerRes(Context context, @IntegerRes int integerId) {
        return context.getResources().getInteger(integerId);
    }


    /**
     * 按长度14截取并加...
     */
    public static String shortenText(String inputText) {
        return truncateWithEllipsis(inputText, 14);
    }


    public static String truncateDefaultWidth(String text) {
        // Width 6, with every kind of character weighing 1.
        return truncateByWidth(text, 6, 1, 1, 1);
    }

    public static String truncateByWidth(String
                                                 str, int size, int sizeOfHanZi, int sizeOfLetter, int sizeOfEmoji) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        // Any exception, such as a bad index from the offset calls, makes the method return the
        // input uncut.
        try {
            int width = 0;
            int emojiWidth = 0;
            int pos = 0;
            // Walks UTF-16 units; emojiWidth sums the emoji weights so that half of it can be
            // taken off width in the fit tests below.
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (ch < 0x80) {
                    width += sizeOfLetter;
                } else {
                    final int type = Character.getType(ch);
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        width += sizeOfEmoji;
                        emojiWidth += sizeOfEmoji;
                    } else {
                        width += sizeOfHanZi;
                    }

                }

                // pos keeps the last index where width hits size or, for a non-ASCII char, passes
                // it by exactly one Hanzi or emoji weight.
                if (size == width ||
                        ((ch >= 0x80) && (size + sizeOfHanZi == width
                                || size + sizeOfEmoji == width))) {
                    pos = i;
                }
            }

            // With the default weights of 1, "abcdef" fits and comes back whole, while "abcdefgh"
            // reaches width 6 at index 5 and goes on to 8.
            if (width - emojiWidth / 2 <= size) {
                return str;
            } else {
                // Clamping keeps the code-point calls below within the string.
                if (size > str.length()) {
                    size = str.length();
                }
                // validSize is size moved to a code-point boundary: the first size chars are
                // counted as code points, then offset back into chars, so a pair split at size
                // ends up whole.
                int validSize = str.offsetByCodePoints(0, str.codePointCount(0, size));

                // pos becomes the larger of the two; for "abcdefgh" that is max(5, 6) = 6.
                pos = pos > validSize ? pos : validSize;

                int end;
                if (pos > size) {
                    end = str.offsetByCodePoints(0, str.codePointCount(0, pos));
                } else {
                    end = str.offsetByCodePoints(0, str.codePointCount(0, size));
                }

                if (end - pos == 1) {//避免在surrogatePair中间截取
                    pos = end;
                }

                // No "..." is added when the cut falls at the adjusted width; "abcdefgh" is cut at
                // 6 of 8 and gives "abcdef...".
                if (pos == width - emojiWidth / 2) {
                    return str.substring(0, pos);
                } else {
                    return str.substring(0, pos) + "...";
                }
            }
        } catch (Exception ex) {
            return str;
        }
    }

    public static String buildMd5Key(String fromUserId, String toUserId, long curTime) {
        // Same concatenation as buildEncryptedKey, hashed by Md5Utils instead of EncryCheckTool.
        String encryptedKey = Md5Utils.md5(fromUserId + toUserId + curTime);
        return encryptedKey;
    }

    public static boolean isBlank(String checkStr) {
        // True for null, for empty, or for chars that Character.isWhitespace accepts throughout.
        if (isEmpty(checkStr))
            return true;
        for (int i = 0; i < checkStr.length(); ++i) {
            if (!Character.isWhitespace(checkStr.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Drops the characters of INVALID_CHARS and the others a file name can't hold. Null stays null.
     */
    public static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // Besides INVALID_CHARS, this drops backslash, colon, asterisk, question mark, double
            // quote, pipe and control chars below 0x20: "a:b/c" becomes "abc".
            if (INVALID_CHARS.indexOf(ch) >= 0 || "\\:*?\"|".indexOf(ch) >= 0 || ch < 0x20) {
                continue;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    public static boolean isSafeText(String str) {
        // False for null or empty input and for any '<', '>' or '/'.
        if (TextUtils.isEmpty(str) ||
                str.contains("<") ||
                str.contains(">") ||
                str.contains("/")) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether the given CharSequence is null or an empty string.
     *
     * @param str CharSequence to check
     * @return `true` if we were passed one of null, an empty `CharSequence`,
     * `false` otherwise
     **/
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isInteger(String number) {
        // Sign and digits are both optional, so "", "+" and "-" also match; the pattern is
        // compiled on every call.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(number).matches();
    }

    /**
     * Determines whether the given CharSequence is neither null nor an empty string.
     *
     * @param str CharSequence to check
     * @return `false` if we were passed one of null, an empty `CharSequence`,
     * `true` otherwise
     **/
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }


    /**
     * 检测String是否全是数字
     */
    public static boolean isDigits(String str) {
        // "[0-9]*" matches the empty string, so "" gives true; only ASCII digits count.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static String getString(@StringRes int id,Object... args) {
       // Loads the string through the app context from WBContext, then fills in args through
       // format.
       return format(WBContext.getAppContext().getString(id),args);
    }

    public static String format(String src,Object... args){
        // Locale.ENGLISH keeps number formatting the same whatever the device locale.
        return String.format(Locale.ENGLISH, src,args);
    }

    public static String toHexPadded(byte[] payload, int lengthToPad) {
        // Signum 1 reads the bytes as an unsigned number; toString(16) drops leading zeros, which
        // the loop puts back, so a digest starting 0x0a gives "a..." before padding.
        String hexVal = new BigInteger (1, payload).toString(16);
        while (hexVal.length() < lengthToPad) {
            hexVal = "0" + hexVal;
        }
        return hexVal;
    }

    public static boolean isAsciiLetter(char ch) {
        // ASCII only, so fullwidth letters are not matched and weigh 2 in truncateAsciiWidth.
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static boolean isAsciiDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }
}
