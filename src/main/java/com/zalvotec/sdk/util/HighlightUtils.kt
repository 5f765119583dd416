/*
 * Highlights case-insensitive occurrences of a search key by running Knuth-Morris-Pratt matching
 * over lowercased copies of both strings. Matches are marked with color spans on a SpannableString
 * of the original text.
 */
package com.zalvotec.sdk.util

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan

import androidx.annotation.ColorInt

import java.util.Locale

object HighlightUtils {
	private fun computePrefixTable(pattern: String): IntArray {
		val m = pattern.length
		val prefixTable = IntArray(m)
		var k = 0
		for (q in 1 until m) {
			// prefixTable[q] is the length of the longest proper prefix of the pattern that is
			// also a suffix of pattern[0..q]. For example, "abab" gives [0,0,1,2].
			while (k > 0 && pattern[k] != pattern[q]) k = prefixTable[k - 1]
			if (pattern[k] == pattern[q]) k += 1
			prefixTable[q] = k
		}
		return prefixTable
	}

	private fun highlightMatches(source: String, pattern: String, span: ForegroundColorSpan): CharSequence {
		val text = SpannableString(source)
		val sourceTemp = source.lowercase(Locale.ROOT)
		val patternTemp = pattern.lowercase(Locale.ROOT)
		val prefixTable = computePrefixTable(patternTemp)
		val m = pattern.length
		var q = 0
		val n = source.length
		for (i in 0 until n) {
			while (q > 0 && sourceTemp[i] != patternTemp[q]) q = prefixTable[q - 1]
			if (sourceTemp[i] == patternTemp[q]) q += 1
			if (q == m) {
				// wrap gives each match its own span object, because setting one span object a
				// second time would move it instead of adding another.
				text.setSpan(CharacterStyle.wrap(span), i - m + 1, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
				// Resetting to 0 after a match keeps matches from overlapping: "aa" in "aaa" marks
				// only positions 0 to 2.
				q = 0
			}
		}
		return text
	}

	fun highlight(searchKey: String? = "", source: String? = "", @ColorInt color:Int=Color.RED): CharSequence? {
		// A null or empty key or source returns the source unchanged, so the !! below cannot fail.
		if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(source)) return source
		val colorSpan = ForegroundColorSpan(color)
		return highlightMatches(source!!, searchKey!!, colorSpan)
	}
}
