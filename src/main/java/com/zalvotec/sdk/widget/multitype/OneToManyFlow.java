package com.zalvotec.sdk.widget.multitype;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * First step of registering one item class with several binders: name the binders.
 *
 * @param <T> the item class
 */
public interface OneToManyFlow<T> {

    @NonNull
    @CheckResult
    OneToManyEndpoint<T> to(@NonNull ItemViewBinder<T, ?>... binders);
}
