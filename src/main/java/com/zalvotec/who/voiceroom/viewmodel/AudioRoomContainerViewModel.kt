/*
 * Exposes rank-and-banner data as read-only LiveData that only updateRankAndBanner can change, so
 * every new value reaches observers through that one method.
 */
package com.zalvotec.who.voiceroom.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean

class AudioRoomContainerViewModel : ViewModel() {

    private val mutableRankAndBanner = MutableLiveData<AudioRoomTabListBean.RankAndBannerBean>()

    val rankAndBanner: LiveData<AudioRoomTabListBean.RankAndBannerBean>
        get() = mutableRankAndBanner

    fun updateRankAndBanner(rankAndBannerBean: AudioRoomTabListBean.RankAndBannerBean) {
        // Assigning value calls setValue, so this must run on the main thread or LiveData throws.
        mutableRankAndBanner.value = rankAndBannerBean
    }

}
