/*
 * Builds a GradientDrawable filled with either a gradient of colors or one solid color, then
 * passes it to the caller's block for further setup before returning it.
 */
package com.zalvotec.sdk.util

import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt

/**
 * 统一的drawable 生成工具类
 */
object DrawableResFactory {
	fun createWithColors(colors: IntArray, block: (drawable: GradientDrawable) -> Unit): GradientDrawable {
		return GradientDrawable().apply {
			setColors(colors)

			// The block runs after the fill is set, so it can override the fill.
			block(this)
		}
	}

	fun createWithColor(@ColorInt color: Int, block: (drawable: GradientDrawable) -> Unit): GradientDrawable {
		return GradientDrawable().apply {
			setColor(color)

			block(this)
		}
	}
}
