package com.zalvotec.sdk.psm.common.util;

/**
 * Argument checks.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** @return the reference, when it is not null */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
