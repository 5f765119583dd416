/*
 * Measures and truncates strings three ways: by code point count, by UTF-16 length, and by a
 * display width in which ASCII counts one and other BMP characters two, except surrogates and
 * other-symbol characters. Every walk goes through the private codePoints iterable, which steps
 * one code point at a time so a cut never falls inside a valid surrogate pair. Each public
 * truncate method first returns the input as is when it is null, empty or already within its
 * limits, and only then asks a cut-index helper for the substring end. The char-limit fit tests
 * measure width, while charCutIndex and combinedCutIndex count UTF-16 units.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import com.zalvotec.sdk.log.WBLogger;

import java.util.Iterator;

public class StringManipulationUtils
{
    /**
     * Each iterator() call starts a new iterator at position 0, so every for-each loop in this
     * class walks the string from its start.
     */
    private static Iterable<Integer> codePoints(final String string)
    {
        return new Iterable<Integer>()
        {
            @Override
            public Iterator<Integer> iterator()
            {
                return new Iterator<Integer>()
                {
                    // UTF-16 index of the next code point; it only moves forward, by 1 or 2.
                    int position;

                    @Override
                    public void remove()
                    {
                        // Removal isn't supported here: the call only logs and leaves the string
                        // as it is.
                        WBLogger.e("Iterable.remove");
                    }

                    @Override
                    public Integer next()
                    {
                        // A valid surrogate pair comes back as one code point and charCount moves
                        // two units past it; any other char, a lone surrogate included, moves one.
                        int cp = string.codePointAt(position);
                        position += Character.charCount(cp);
                        return cp;
                    }

                    @Override
                    public boolean hasNext()
                    {
                        return position < string.length();
                    }

                };
            }

        };
    }

    /**
     * 截取字符串：宽度（汉字以两个字符算）未超出 limitChar 时原样返回，否则按字符数截取，
     * 越界的码点被舍去
     */
    public static String truncateByChars(String string, int limitChar)
    {
        // With error true, a code point that would run past the limit is dropped, not kept.
        return truncateByCharLimit(string, limitChar, true);
    }

    /**
     * 截取字符串：宽度（汉字以两个字符算）未超出 limitChar 时原样返回，否则按字符数截取；
     * error 为 false 时保留越界的码点
     */
    public static String truncateByCharLimit(String string, int limitChar, boolean error)
    {
        if (TextUtils.isEmpty(string))
        {
            return string;
        }

        if (limitChar == 0)
        {
            return "";
        }

        // Fit is judged by width, where a Hanzi counts two, so a string can fail here yet be cut
        // at its full length below: "中文abc" with limit 5 has width 7 but only five UTF-16 units,
        // and charCutIndex returns 5.
        if (charWidth(string) <= limitChar)
        {
            return string;
        }

        // charCutIndex counts UTF-16 units: "ab😀c" with limit 3 stops at the emoji (2 + 2 > 3),
        // giving "ab" with error true and "ab😀" with error false.
        return string.substring(0, charCutIndex(string, limitChar, error));
    }

    /**
     * 通过codepoints截取字符串
     */
    public static String truncateByCodePoints(String string, int limitPoints)
    {
        if (TextUtils.isEmpty(string))
        {
            return string;
        }

        if (limitPoints == 0)
        {
            return "";
        }

        // A negative limit never passes this test, and codePointCutIndex then stops at once, so
        // the result is "".
        if (countCodePoints(string) <= limitPoints)
        {
            return string;
        }

        // "😀ab" with limit 2 keeps the emoji's two units and "a", giving "😀a".
        return string.substring(0, codePointCutIndex(string, limitPoints));
    }

    /**
     * 同时按码点个数和字符数截取字符串，越界的码点被舍去
     */
    public static String truncateByPointsAndChars(String string, int limitPoints, int limitChar)
    {
        return truncateByPointAndCharLimit(string, limitPoints, limitChar, true);
    }

    /**
     * 同时按码点个数和字符数截取字符串；限制为负数时不使用该限制，error 为 false 时保留越界的码点
     */
    public static String truncateByPointAndCharLimit(String string, int limitPoints, int limitChar, boolean error)
    {
        if (TextUtils.isEmpty(string))
        {
            return string;
        }

        // A negative limit means that limit is ignored; with both negative nothing is cut, and
        // with one negative the single-limit method for the other one runs.
        if (limitPoints < 0 && limitChar < 0)
        {
            return string;
        }

        if (limitPoints < 0)
        {
            return truncateByCharLimit(string, limitChar, error);
        }

        if (limitChar < 0)
        {
            return truncateByCodePoints(string, limitPoints);
        }

        // Only both zero are caught here; limitPoints 0 alone still gives "" through
        // combinedCutIndex, which stops before the first code point.
        if (limitChar == 0 && limitPoints == 0)
        {
            return "";
        }

        if (countCodePoints(string) <= limitPoints && charWidth(string) <= limitChar)
        {
            return string;
        }

        // "中文abc" with 4 points and 3 chars: 中 and 文 are taken, then "a" reaches 3 units exactly,
        // so the cut is 3 and the result "中文a".
        return string.substring(0, combinedCutIndex(string, limitPoints, limitChar, error));

    }

    /**
     * 获取codepoints个数
     */
    private static int countCodePoints(String string)
    {
        if (TextUtils.isEmpty(string))
        {
            return 0;
        }

        int size = 0;
        for (int ch : codePoints(string))
        {
            size++;
        }

        return size;
    }

    /**
     * 获取字符串的宽度（汉字长度两个，英文长度一个，emoji按字符数计算）
     */
    public static int getCharWidth(String string)
    {
        return charWidth(string);
    }

    /**
     * 获取字符串的codepoint个数
     */
    public static int getCodePointCount(String string)
    {
        return countCodePoints(string);
    }

    /**
     * 获取字符串的宽度（汉字长度两个，英文长度一个，emoji按字符数计算）
     */
    private static int charWidth(String string)
    {
        // Hanzi weight 2 and emoji weight -1, so a supplementary code point counts as its two
        // UTF-16 units.
        return measureWidth(string, 2, -1);
    }

    /**
     * @param sizeOfEmoji 如果sizeOfEmoji = -1 则 emoji按字符长度计算；否则占用sizeOfEmoji
     */
    private static int measureWidth(String string, int sizeOfHanZi, int sizeOfEmoji)
    {
        if (TextUtils.isEmpty(string))
        {
            return 0;
        }

        int currentSize = 0;
        for (int ch : codePoints(string))
        {
            char[] chars = Character.toChars(ch);
            // One char means a BMP code point; two means a supplementary one.
            if (chars.length == 1)
            {
                if (chars[0] < 0x80)
                {
                    currentSize += 1;
                }
                else
                {
                    final int type = Character.getType(chars[0]);
                    // Lone surrogates and BMP characters of category OTHER_SYMBOL take the emoji
                    // weight, or 1 when sizeOfEmoji is -1.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL)
                    {
                        if (sizeOfEmoji == -1)
                        {
                            currentSize += 1;
                        }
                        else
                        {
                            currentSize += sizeOfEmoji;
                        }
                    }
                    else
                    {
                        // Every other non-ASCII BMP char takes the Hanzi weight, accented Latin
                        // letters such as 'é' included. "a中😀" measures 1 + 2 + 2 = 5 with
                        // charWidth.
                        currentSize += sizeOfHanZi;
                    }
                }
            }
            else
            {
                if (sizeOfEmoji == -1)
                {
                    currentSize += chars.length;
                }
                else
                {
                    currentSize += sizeOfEmoji;
                }
            }
        }

        return currentSize;
    }

    /**
     * 返回满足限制字符的字符个数
     */
    private static int charCutIndex(String string, int limitChar, boolean error)
    {
        if (TextUtils.isEmpty(string))
        {
            return 0;
        }

        // Sums UTF-16 units per code point up to limitChar and returns the end index for
        // substring; whole code points are added, so a pair is never split.
        int currentSize = 0;
        for (int ch : codePoints(string))
        {
            char[] chars = Character.toChars(ch);
            // Landing exactly on the limit keeps this code point and stops.
            if (currentSize + chars.length == limitChar)
            {
                currentSize += chars.length;
                break;
            }
            else if (currentSize + chars.length > limitChar)
            {
                // On overrun, error true drops this code point and false keeps it, so the result
                // can exceed limitChar by one unit.
                if (error)
                {
                    break;
                }
                else
                {
                    currentSize += chars.length;
                    break;
                }
            }
            else
            {
                currentSize += chars.length;
            }
        }

        return currentSize;
    }

    /**
     * 返回满足限制码点集合时的字符个数
     */
    private static int codePointCutIndex(String string, int limitPoints)
    {
        if (TextUtils.isEmpty(string))
        {
            return 0;
        }

        int currentPoints = 0;
        int currentChars = 0;
        for (int ch : codePoints(string))
        {
            // The check comes before adding, so exactly limitPoints code points are taken; a limit
            // of zero or below takes none.
            if (currentPoints >= limitPoints)
            {
                break;
            }

            currentPoints += 1;
            char[] chars = Character.toChars(ch);
            currentChars += chars.length;
        }

        return currentChars;
    }

    /**
     * 返回同时满足限制码点个数和限制字符时的字符个数
     */
    private static int combinedCutIndex(String string, int limitPoints, int limitChar, boolean error)
    {
        if (TextUtils.isEmpty(string))
        {
            return 0;
        }

        int currentPoints = 0;
        int currentChar = 0;
        for (int ch : codePoints(string))
        {
            // The point limit is checked first in each round, then the unit limit decides as in
            // charCutIndex; whichever limit is reached first ends the walk.
            if (currentPoints >= limitPoints)
            {
                break;
            }

            char[] chars = Character.toChars(ch);
            if (currentChar + chars.length == limitChar)
            {
                currentChar += chars.length;
                currentPoints += 1;

                break;
            }
            else if (currentChar + chars.length > limitChar)
            {
                if (error)
                {
                    break;
                }
                else
                {
                    currentChar += chars.length;
                    currentPoints += 1;

                    break;
                }
            }
            else
            {
                // Points and units grow together, and only when the code point is kept.
                currentChar += chars.length;
                currentPoints += 1;

            }
        }

        return currentChar;
    }

}
