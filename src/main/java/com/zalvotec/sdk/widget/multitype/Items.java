package com.zalvotec.sdk.widget.multitype;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The item list of a {@link MultiTypeAdapter}: items of any registered class.
 */
public class Items extends ArrayList<Object> {

    public Items() {
        super();
    }

    public Items(int initialCapacity) {
        super(initialCapacity);
    }

    public Items(@NonNull Collection<?> collection) {
        super(collection);
    }
}
