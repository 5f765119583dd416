/*
 * Converts between dp, sp and px using display density. Most functions read the system Resources
 * metrics, while the two context variants read the given context's metrics. Each adds 0.5 before
 * any truncation, so the Int results round positive values to the nearest whole number.
 */
@file:JvmName("DpUtil")

package com.zalvotec.sdk.util

import android.content.Context
import android.content.res.Resources

/**
 * dp转 px
 */
@JvmName("dp2px")
fun dpToPx(dp: Float): Float {
	return dp * Resources.getSystem().displayMetrics.density + 0.5f
}

@JvmName("dp2px")
fun dpToPxInt(dp: Int): Int {
	return dpToPx(dp.toFloat()).toInt()
}

/**
 * px转 dp
 */
@JvmName("px2dp")
fun pxToDp(px: Int): Int {
	return (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/**
 * px转 sp
 */
@JvmName("px2sp")
fun pxToSp(px: Int): Int {
	return (px / Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
}

/**
 * sp转 px
 */
@JvmName("sp2px")
fun spToPx(sp: Float): Float {
	return sp * Resources.getSystem().displayMetrics.scaledDensity + 0.5f
}

@JvmName("sp2px")
fun spToPxInt(sp: Int): Int {
	return spToPx(sp.toFloat()).toInt()
}

@JvmName("dp2px")
fun dpToPxWithContext(context: Context?, dpValue: Int): Float {
	// A null context, or any null link in this chain, gives a scale of 0, so the result is just
	// 0.5.
	val scale = context?.resources?.displayMetrics?.density ?: 0f
	return dpValue * scale + 0.5f
}

@JvmName("sp2px")
fun spToPxWithContext(context: Context?, dpValue: Int): Float {
	val scale = context?.resources?.displayMetrics?.scaledDensity ?: 0f
	return dpValue * scale + 0.5f
}
