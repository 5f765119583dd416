/*
 * Stateless singleton function object, usable where a Kotlin one-argument function is expected:
 * each call casts its argument to ScopeHelper.Builder, passes it to
 * AudioRoomActivity.configureExtMenuScope, and returns null.
 */
package com.zalvotec.who.voiceroom.activity;

import com.petterp.floatingx.assist.helper.ScopeHelper;

import kotlin.jvm.functions.Function1;

public final class FloatingScopeConfigurer implements Function1 {
        public static final FloatingScopeConfigurer INSTANCE = new FloatingScopeConfigurer();

        private FloatingScopeConfigurer() {
        }

        @Override
        public final Object invoke(Object builder) {
                AudioRoomActivity.configureExtMenuScope((ScopeHelper.Builder) builder);
                return null;
        }
}
