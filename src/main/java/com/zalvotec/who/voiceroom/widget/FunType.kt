/*
 * Marker annotation with runtime retention, so reflection can read it.
 */
package com.zalvotec.who.voiceroom.widget

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class FunType
