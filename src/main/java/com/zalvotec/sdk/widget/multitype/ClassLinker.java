package com.zalvotec.sdk.widget.multitype;

import androidx.annotation.NonNull;

/**
 * Picks, for an item of a class registered with several binders, the class of the binder that
 * shows it.
 *
 * @param <T> the item class
 */
public interface ClassLinker<T> {

    @NonNull
    Class<? extends ItemViewBinder<T, ?>> index(int position, @NonNull T t);
}
