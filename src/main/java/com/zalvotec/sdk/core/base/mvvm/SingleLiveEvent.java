/*
 * A MutableLiveData whose only addition is a main-thread helper that resets the value to null.
 */
package com.zalvotec.sdk.core.base.mvvm;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;

public  class SingleLiveEvent<T> extends MutableLiveData<T> {
    private static final String TAG = "SingleLiveEvent";


    @MainThread
    public void setNullValue() {
        setValue(null);
    }
}
