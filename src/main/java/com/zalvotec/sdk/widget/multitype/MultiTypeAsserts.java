package com.zalvotec.sdk.widget.multitype;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Checks that an adapter can show every item of a list.
 */
public final class MultiTypeAsserts {

    private MultiTypeAsserts() {
    }

    /**
     * @throws IllegalStateException if the list is empty
     * @throws IllegalArgumentException if an item's class has no binder registered
     */
    public static void assertAllRegistered(@NonNull MultiTypeAdapter adapter, @NonNull List<?> items) {
        if (items.isEmpty()) {
            throw new IllegalStateException("Your Items/List is empty.");
        }
        for (int i = 0; i < items.size(); i++) {
            adapter.indexInTypesOf(i, items.get(i));
        }
    }
}
