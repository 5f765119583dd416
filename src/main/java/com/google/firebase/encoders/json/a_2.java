/*
 * Stateless singleton ObjectEncoder that passes value and context, cast to ObjectEncoderContext,
 * to JsonDataEncoderBuilder.access$4800. encode never returns normally: if that call returns,
 * throw null raises NullPointerException, and every throwable is rethrown unchecked.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a_2 implements ObjectEncoder {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    @Override
    public final void encode(Object value, Object context) {
        try {
            JsonDataEncoderBuilder.access$4800(value, (ObjectEncoderContext) context);
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
