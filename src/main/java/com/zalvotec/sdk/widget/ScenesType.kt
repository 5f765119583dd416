/*
 * Runtime-retained marker annotation with no members, so reflection can see it.
 */
package com.zalvotec.sdk.widget

@Retention(AnnotationRetention.RUNTIME)
annotation class ScenesType
