/*
 * Singleton Provider whose get calls OptionalProvider.access$3800 and then always returns null.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class l implements Provider {
    public static final l a = new l();

    private l() {
    }

    @Override
    public final Object get() {
        OptionalProvider.access$3800();
        return null;
    }
}
