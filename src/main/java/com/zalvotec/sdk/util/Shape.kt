/*
 * Wraps a GradientDrawable and returns it unchanged through a getter.
 */
package com.zalvotec.sdk.util

import android.graphics.drawable.GradientDrawable

class Shape(val drawable: GradientDrawable) {
	fun getShapeDrawable() = drawable
}
