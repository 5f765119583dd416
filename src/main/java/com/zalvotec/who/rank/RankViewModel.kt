/*
 * Holds a single observable count, starting at 0, with no other state or logic.
 */
package com.zalvotec.who.rank

import androidx.lifecycle.MutableLiveData
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel
import com.zalvotec.sdk.core.base.mvvm.BaseRepository

class RankViewModel : BaseMvvmViewModel<BaseRepository>() {
    val count = MutableLiveData(0)
}
