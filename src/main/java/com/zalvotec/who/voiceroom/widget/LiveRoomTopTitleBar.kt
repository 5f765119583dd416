/*
 * Top bar of a voice-room screen that shows the room name and id, the announcement, the duration,
 * the online count, a horizontal contributor ranking list and a follow or fans-club button. The
 * host pushes state in through public setters. The fansClubPermission setter and setFollowStatus
 * both run refreshFollowState, which picks the button's image, its visibility and its click
 * action. A successful follow request calls setFollowStatus(true, false), so the result goes back
 * through the same refresh. The share and close buttons hard-cast the context to
 * AudioRoomActivity, and pending requests are held in a CompositeSubscription that is cleared on
 * detach.
 */
package com.zalvotec.who.voiceroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.common.util.ViewUtils
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity
import com.zalvotec.who.voiceroom.adapter.ContributeFirstRecyclerAdapter
import com.zalvotec.who.voiceroom.bean.RankListBean
import com.zalvotec.who.voiceroom.bean.ResultData
import com.zalvotec.who.voiceroom.databinding.LiveRoomTopTitleLayoutBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider
import com.zalvotec.who.voiceroom.widget.itemdecoration.SpacesItemLeftDecoration
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class LiveRoomTopTitleBar : FrameLayout {

    /**
     * Holds in-flight follow requests so that onDetachedFromWindow can unsubscribe them and their
     * callbacks stop touching the views.
     */
    private val subscriptions = CompositeSubscription()
    private val contributeAdapter = ContributeFirstRecyclerAdapter(context)
    /**
     * Inflated and attached to this FrameLayout on first access; initViews reads it inside the
     * constructor, so inflation always happens during construction.
     */
    val binding: LiveRoomTopTitleLayoutBinding by lazy {
        DataBindingUtil.inflate<LiveRoomTopTitleLayoutBinding>(
            LayoutInflater.from(context),
            R.layout.live_room_top_title_layout,
            this,
            true
        )
    }

    val durationTimeTv: TextView get() = binding.durationTv
    val announcementTv: TextView get() = binding.announcementTv
    val followOrFansIv: ImageView get() = binding.roomFollowOrFansIv
    val contributeRv: RecyclerView get() = binding.contributeRv
    /**
     * The initial value is read once from the room manager. The setter only hides the name/id row,
     * the announcement and the duration for special types; setting a normal type leaves those
     * views as they were.
     */
    var roomType = AudioRoomManager.getInstance().getRoomType()
        set(value) {
            field = value
            if (AudioRoomManager.getInstance().isSpecialRoomType(roomType)) {
                binding.roomNameIdLayout.visibility = View.GONE
                binding.announcementTv.visibility = View.GONE
                binding.durationTv.visibility = View.GONE
            }
        }

    private var isFollowing = false
    /**
     * Setting this runs refreshFollowState at once, so the button reflects the permission as soon
     * as it arrives.
     */
    var fansClubPermission = false
        set(value) {
            field = value
            refreshFollowState()
        }
    private var hasJoinedFansClub = false

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every constructor ends here. Clicks are throttled through RxUtil, so rapid taps are not all
     * delivered.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()

        RxUtil.throttleClicksDefault(binding.roomShareIv, Action1<Void> {
            (context as AudioRoomActivity).showShareDialog()
        })

        RxUtil.throttleClicksDefault(binding.roomOutIv, Action1<Void> {
            SensorsAnalyticsUitl.clickPageButton(context, "live_room_list_page", "close_room_voice")
            (context as AudioRoomActivity).showFloatingWindow()
        })

        // Uses a safe cast, so the tap does nothing when the host is not an AudioRoomActivity or
        // has no room fragment.
        RxUtil.throttleClicksDefault(binding.roomOnlineCount, Action1<Void> {
            (context as? AudioRoomActivity)?.getAudioRoomFragment()?.openRoomRankOrUserList(0)
        })


    }

    private fun initContributeList() {
        binding.contributeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.contributeRv.addItemDecoration(SpacesItemLeftDecoration(dpToPxInt(6)))
        binding.contributeRv.adapter = contributeAdapter
        // Tapping a contributor opens that user's info by uid.
        contributeAdapter.setOnItemClickListener<RankListBean.RankBean> { view, item, position ->
            (context as? AudioRoomActivity)?.showUserInfo(item.uid)
        }
        binding.contributeRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Reports the slide event only once per drag
            private var hasScrolled = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The flag resets only when scrolling stops, so a fling that keeps moving after
                // the finger lifts still counts as the same drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hasScrolled = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dx != 0 skips onScrolled calls that report no horizontal movement.
                if (!hasScrolled && dx != 0) {
                    hasScrolled = true
                    SensorsAnalyticsUitl.clickPageButton(context, "live_room_list_page", "slide_ranking_list_voice")
                }
            }
        })
    }


    private fun initViews() {
        initContributeList()
    }

    /**
     * show toggles the follow/fans button and hasClubPermission toggles the fans-club name text.
     * The row's end padding is 9dp while the button is shown and 12dp otherwise.
     */
    private fun updateFansViews(show:Boolean, hasClubPermission:Boolean){
        binding.roomFollowOrFansIv.visibility = if(show) View.VISIBLE else View.GONE
        binding.roomFansTv.visibility = if(hasClubPermission) View.VISIBLE else View.GONE
        binding.roomNameIdLayout.setPaddingRelative(
            dpToPxInt(12),
            dpToPxInt(5),
            if(show) dpToPxInt(9) else dpToPxInt(12),
            dpToPxInt(5)
        )
    }

    private fun onFansGroupClick(){
        SensorsAnalyticsUitl.clickPageButton(context, "room_list_page", "fans_group_voice")
        (context as? AudioRoomActivity)?.showClubFansFragment()
    }

    /**
     * Owner without club permission: everything is hidden and the method returns early. Not
     * following: the follow button is shown. Following without permission: everything is hidden.
     * Following with permission and not joined: the join-fans image is shown and the name is
     * hidden. Following with permission and joined: the button is hidden and the fans name is
     * shown.
     */
    private fun refreshFollowState() {
        if (AudioRoomManager.getInstance().isRoomOwner(UserInfoSPManager.getInstance().userId)) {
            if (!fansClubPermission) {
                updateFansViews(false, false)
                return
            } else {
                // For the owner with permission, this overwrites whatever setFollowStatus stored,
                // so the owner always lands in the joined branch.
                isFollowing = true
                hasJoinedFansClub = true
            }
        }
        if (!isFollowing) {
            updateFansViews(true, false)
            binding.roomFollowOrFansIv.setImageResource(R.drawable.ic_voice_room_follow_btn)
            // The click action is bound again on every refresh to match the branch just chosen.
            RxUtil.throttleClicksDefault(binding.roomFollowOrFansIv, Action1<Void> {
                setUserFollowRoom("follow_common")
            })
        } else {
            if (!fansClubPermission) {
                updateFansViews(false, false)
            } else {
                updateFansViews(!hasJoinedFansClub, hasJoinedFansClub)
                binding.roomFollowOrFansIv.setImageResource(if (hasJoinedFansClub) R.drawable.ic_voice_room_fans else R.drawable.ic_voice_room_join_fans_btn)
                RxUtil.throttleClicksDefault(binding.roomFollowOrFansIv, Action1<Void> {
                    onFansGroupClick()
                })
                RxUtil.throttleClicksDefault(binding.roomFansTv, Action1<Void> {
                    onFansGroupClick()
                })
            }
        }
    }

    /**
     * Sends a follow request for the current room; position tells where the follow came from.
     */
    private fun setUserFollowRoom(position: String) {
        // Does nothing while the room's basic info is not available.
        val basic = AudioRoomManager.getInstance().getVoiceRoomBasic() ?: return
        // ioToMainTransformer delivers the callbacks on the main thread, so they may update views
        // directly.
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().setUserFollowRoom(basic.roomUid, basic.roomId, 0, position)
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<ResultData>() {

                override fun onFail(code: Int, msg: String?, data: ResultData?) {
                    ToastManager.showToast(msg);
                }

                override fun onSuccess(data: ResultData?, msg: String?) {
                    data ?: return
                    // Only result == 1 counts as followed. The state becomes following but not
                    // joined, so with club permission the button switches to the join-fans image.
                    if (data.result == 1) {
                        setFollowStatus(true, false)
                    }
                }

                override fun onException(throwable: Throwable) {

                }
            }))

    }

    /**
     * Normal rooms use INVISIBLE rather than GONE, so the announcement keeps its layout space when
     * hidden.
     */
    fun setAnnouncementVisible(boolean: Boolean) {
        if (AudioRoomManager.getInstance().isSpecialRoomType(roomType)) {
            binding.announcementTv.visibility = View.GONE
        } else {
            binding.announcementTv.visibility = if (boolean) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setRoomTitle(title: String) {
        if (AudioRoomManager.getInstance().isSpecialRoomType(roomType)) {
            binding.roomNameIdLayout.visibility = GONE
        } else {
            binding.roomNameIdLayout.visibility = VISIBLE
            binding.roomNameTv.text = title
        }

    }

    /**
     * Values up to 9999 are shown as they are; larger ones are shown in units of 10,000 to two
     * decimals, e.g. 12345 → 1.2345 → "1.23w". String.format uses the default locale, so the
     * decimal separator can differ.
     */
    fun setOnlineCount(onlineCount: Int) {
        val onlineTxt: String
        if (onlineCount <= 9999) {
            onlineTxt = onlineCount.toString()
        } else {
            val count = onlineCount / 10000F
            onlineTxt = String.format("%.2fw", count)
        }
        binding.roomOnlineCount.text = onlineTxt
    }

    fun setFollowStatus(isFollow: Boolean, joinFansClub: Boolean) {
        isFollowing = isFollow
        hasJoinedFansClub = joinFansClub
        refreshFollowState()
    }


    /**
     * A null bean or null list keeps the previous items. The RecyclerView is passed to
     * ViewUtils.resizeView with 93dp in either case.
     */
    fun setRankList(rankList: RankListBean?) {
        if (rankList?.rankingList != null) {
            contributeAdapter.setData(rankList.rankingList)
        }
        ViewUtils.resizeView(binding.contributeRv, dpToPxInt(93))
    }

    fun setRoomFansName(fansClubName: String?) {
        binding.roomFansTv.text = fansClubName
    }

    fun setRoomId(roomId: String) {
        // The id is inserted into the audio_room_id format string.
        binding.roomIdTv.text = resources.getString(R.string.audio_room_id, roomId)
    }

    /**
     * clear() unsubscribes pending requests but keeps the composite usable if the view is attached
     * again.
     */
    override fun onDetachedFromWindow() {
        subscriptions.clear()
        super.onDetachedFromWindow()
    }
}
