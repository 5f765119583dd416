/*
 * Drives a simple room-creation screen through three calls on the voice room API service: a
 * ready-page info load, a random title fetch for a tag, and the room creation itself. Each call
 * goes through RxUtil.ioToMainTransformer and is added to the inherited subscriptions. Any failure
 * becomes a toast, either the server message or a network-error string. Results land in the title
 * field and in the readyInfo and createRoomInfo LiveData for the screen to read.
 */
package com.zalvotec.who.voiceroom.viewmodel

import android.text.TextUtils
import androidx.annotation.Keep
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel
import com.zalvotec.sdk.core.base.mvvm.BaseRepository
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo
import com.zalvotec.who.voiceroom.bean.LiveReadyInfoBean
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider

class AudioRoomSimpleCreateViewModel : BaseMvvmViewModel<BaseRepository>() {

    var enabled = ObservableField(false)

    /**
     * Both loadReadyInfo and loadTitle overwrite this title, so when both are in flight the later
     * response wins.
     */
    var title = ObservableField("")

    var readyInfo = MutableLiveData<LiveReadyInfoBean?>(null)

    var createRoomInfo = MutableLiveData<AudioCreateInfo.CreatRoomInfo?>(null)

    /**
     * Fetches a server-suggested title for tagId; a null payload or an empty title leaves the
     * current title untouched, unlike loadReadyInfo.
     */
    fun loadTitle(tagId: Int) {
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService()
            .getRandomTitle(tagId)
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<AudioRoomTitle>() {

                override fun onSuccess(data: AudioRoomTitle?, msg: String?) {
                    data ?: return
                    if (!TextUtils.isEmpty(data.title))
                        title.set(data.title)
                }

                override fun onFail(code: Int, msg: String?, data: AudioRoomTitle?) {
                    showToast(msg)
                }

                override fun onException(throwable: Throwable) {
                    showToastResId(R.string.network_error)
                }
            }))
    }

    fun createRoom(
        roomId: String?,
        title: String?,
        tagId: Int,
        subject: String?,
        coverImageSmall: String?,
        coverImageLarge: String?,
        recordIdStr: String?,
        pushFriend: Int,
        pushFollower: Int,
        welcomeMsg: String?,
        roomType: Int
    ) {
        // Several arguments are fixed to 0 or an empty string and the rest are passed by position,
        // so this order must match readyLiveRoom's parameter list.
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService()
            .readyLiveRoom(
                roomId, title, 0, tagId, subject, coverImageSmall, coverImageLarge,
                0, 0, "", recordIdStr, pushFriend, pushFollower, roomType, 0,
                welcomeMsg
            )
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<AudioCreateInfo.CreatRoomInfo>() {

                override fun onSuccess(
                    data: AudioCreateInfo.CreatRoomInfo?,
                    msg: String?
                ) {
                    // A success with a null payload still sets createRoomInfo to null, so
                    // observers must null-check; setting value here relies on the transformer
                    // delivering on the main thread.
                    createRoomInfo.value = data
                }

                override fun onFail(
                    code: Int,
                    msg: String?,
                    data: AudioCreateInfo.CreatRoomInfo?
                ) {
                    showToast(msg)
                }

                override fun onException(throwable: Throwable) {
                    showToastResId(R.string.network_error)
                }
            }))
    }

    /**
     * Requests the ready-page info with a fixed argument of 0; a null payload is ignored and
     * nothing is updated.
     */
    fun loadReadyInfo() {
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService()
            .getLiveReadyPageInfo(0)
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<LiveReadyInfoBean>() {

                override fun onSuccess(data: LiveReadyInfoBean?, msg: String?) {
                    data ?: return
                    readyInfo.value = data

                    // Copies the server title even when it is empty, replacing any title that
                    // loadTitle set earlier.
                    title.set(data.title)
                }

                override fun onFail(code: Int, msg: String?, data: LiveReadyInfoBean?) {
                    showToast(msg)
                }

                override fun onException(throwable: Throwable) {
                    showToastResId(R.string.network_error)
                }
            }))
    }

    @Keep
    data class AudioRoomTitle(
        var title: String
    )

}
