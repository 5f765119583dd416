package com.zalvotec.sdk.widget.multitype;

import androidx.annotation.NonNull;

/**
 * Last step of registering one item class with several binders: the linker that picks one.
 *
 * @param <T> the item class
 */
public interface OneToManyEndpoint<T> {

    void withClassLinker(@NonNull ClassLinker<T> classLinker);
}
