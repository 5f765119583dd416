/*
 * Holds four nullable LiveData values, each starting as null, for counter data, a second counter,
 * camp data and an online list; nothing here writes them, so callers set and read them.
 */
package com.zalvotec.who.voiceroom.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvotec.who.voiceroom.bean.AudioCamp
import com.zalvotec.who.voiceroom.bean.AudioOnlineList
import com.zalvotec.who.voiceroom.bean.CounterBean

class AudioRoomActivityViewModel : ViewModel() {
    var counter = MutableLiveData<CounterBean?>(null)
    var secondCounter = MutableLiveData<CounterBean?>(null)
    var audioCamp = MutableLiveData<AudioCamp?>(null)
    var onlineList = MutableLiveData<AudioOnlineList?>(null)

}
