// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): makes the floating view of one activity, configured by the given
// block, created on first use.
package com.petterp.floatingx.util;

import android.app.Activity;

import com.petterp.floatingx.assist.helper.ScopeHelper;
import com.petterp.floatingx.listener.control.FxControl;
import com.petterp.floatingx.listener.control.IFxControl;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FxExtKt {

    private FxExtKt() {
    }

    public static Lazy<IFxControl> createFx(final Activity activity, final Function1<ScopeHelper.Builder, Unit> block) {
        return new Lazy<IFxControl>() {
            private IFxControl value;

            @Override
            public IFxControl getValue() {
                if (value == null) {
                    ScopeHelper.Builder builder = ScopeHelper.builder();
                    if (block != null) {
                        block.invoke(builder);
                    }
                    value = new FxControl(builder.build(), activity);
                }
                return value;
            }

            @Override
            public boolean isInitialized() {
                return value != null;
            }
        };
    }
}
