/*
 * Binds one nearby-player row in a home list: avatar with head dress, shimmering name, a
 * gender/constellation/distance line, an optional game tag and an optional strip of three images.
 * A click on the row opens the player's profile. The add-friend icon first fetches price info,
 * then asks for confirmation in a dialog, then sends the friend request and hides the icon. The
 * game tag asks the server whether the player is in a room and routes to the target it returns.
 * Both network calls are added to GlobalParamsManager.subscriptions and are skipped entirely when
 * that is null.
 */
package com.zalvotec.who.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zalvotec.protocol.network.service.AppApiServiceProvider
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider
import com.zalvotec.sdk.core.storage.db.service.FriendService
import com.zalvotec.sdk.headerdress.HeaderDressManager
import com.zalvotec.sdk.headerdress.HeaderDressView
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean
import com.zalvotec.sdk.psm.common.bean.PriceInfo
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.game.bean.FollowerInRoomBean
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.URIProtocol
import com.zalvotec.who.R
import com.zalvotec.who.databinding.ItemNearbyPlayingV2LayoutBinding

class HomeNearbyRvItem constructor(context: Context) : BaseMvvmRvItem<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean,
        ItemNearbyPlayingV2LayoutBinding>(context) {

    /**
     * A null item returns without calling super, so the views keep whatever an earlier bind put in
     * them. Click handlers are bound again on every call with the current item captured, so a
     * recycled view acts on the player it now shows.
     */
    @SuppressLint("CheckResult")
    override fun bindData(
        holder: MvvmViewHolder<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean>?,
        item: NewVersionHomeGameBean.GameListBean.NearbyPlayerBean?,
        position: Int
    ) {
        if (item != null) {
            super.bindData(holder, item, position)
        }else{
            return
        }

        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(context, item.iconImg,binding.userAvatar)
        HeaderDressManager.loadForHolder(
            HeaderDressView.builder(context).setTarget(binding.userAvatar).setLoops(
                1
            ), item.headDressList, holder
        )
        RxUtil.throttleClicksDefault(binding.root) { onHeadClick(item) }
        binding.userName.setText(item.userName)
        // Runs after setText, so the range 0 to length() covers exactly the new name.
        binding.userName.setShimmerColorInfo(
            item.colorfulUsernameInfo,
            0,
            binding.userName.length()
        );
        // Only isFriend == 1 hides the add-friend icon; every other value shows it.
        binding.addFriendIv.visibility = if (item.isFriend == 1) View.GONE else View.VISIBLE
        RxUtil.throttleClicksDefault(binding.addFriendIv) { onNameClick(item) }
        // gender "m" picks the male string, and any other value, including null, picks the female
        // one. For example "m", "Leo" and "1.2km" give "<male> Leo 1.2km", with single spaces
        // between the parts.
        val playerInfo = (if (TextUtils.equals(
            item.gender,
            "m"
        )
        ) context.getString(R.string.male) else context.getString(R.string.female)) + " " +
                item.constellation + " " + item.distanceDesc
        binding.gameInfo.setText(playerInfo)
        // A null or empty gameTypeName hides the tag; its click handler is still bound below but
        // cannot be reached while the tag is GONE.
        if (TextUtils.isEmpty(item.gameTypeName)) {
            binding.followRoom.visibility = View.GONE
        } else {
            binding.followRoom.setText(item.gameTypeName)
            binding.followRoom.visibility = View.VISIBLE
        }
        RxUtil.throttleClicksDefault(binding.followRoom) { onFollowClick(item) }
        // The strip shows only when there are exactly three images; a list of 2 or 4 hides the
        // whole group. Each entry is cast to String.
        if (item.iconImgInfos != null && item.iconImgInfos.size == 3) {
            // A 6 dp corner radius, converted to pixels once and shared by all three images.
            val radius = dpToPxInt(6)
            ImageLoaderUtils.loadCenterCroppedRoundedImage(
                context,
                item.iconImgInfos[0] as String,
                binding.imageN0,
                radius
            )
            ImageLoaderUtils.loadCenterCroppedRoundedImage(
                context,
                item.iconImgInfos[1] as String,
                binding.imageN1,
                radius
            )
            ImageLoaderUtils.loadCenterCroppedRoundedImage(
                context,
                item.iconImgInfos[2] as String,
                binding.imageN2,
                radius
            )
            binding.imgGroup.visibility = View.VISIBLE
        } else {
            binding.imgGroup.visibility = View.GONE
        }
    }

    /**
     * Expects a non-null uid, since the !! below throws otherwise. It sends the shared click event
     * and a second event with to_uid, then routes to the profile URI with the uid as a query
     * parameter.
     */
    private fun onHeadClick(item: NewVersionHomeGameBean.GameListBean.NearbyPlayerBean) {
        trackClick("play_head")
        SensorsAnalyticsUitl.Helper().eventType("click").pageName("home").buttonName("user_head")
            .moduleName("nearby_playing").put("to_uid", item.uid!!).track(context)
        WBRouter.navigate(context, URIProtocol.USER_INFO + "?uid=" + item.uid)
    }

    /**
     * Wired to the add-friend icon, not to the name view.
     */
    private fun onNameClick(item: NewVersionHomeGameBean.GameListBean.NearbyPlayerBean) {
        requestAddFriend(item.uid, item.userName)
    }

    private fun onFollowClick(item: NewVersionHomeGameBean.GameListBean.NearbyPlayerBean) {
        trackClick("play_follow")
        followPlayer(item)
    }

    /**
     * Sends the room id, gameType as a string, the uid and the fixed source "home_play_label". A
     * success routes only when opt is non-empty. A failure shows the server message, and an
     * exception shows the generic network error.
     */
    private fun followPlayer(item: NewVersionHomeGameBean.GameListBean.NearbyPlayerBean) {
        val subscriptions = GlobalParamsManager.subscriptions ?: return
        subscriptions.add(
            HttpBaseApiServiceProvider.getApiService().checkFollowerInRoom(
                item.roomId,
                item.gameType.toString(),
                item.uid,
                "home_play_label"
            ).compose(RxUtil.ioToMainTransformer()).subscribe(object : V2ApiResultCallBack<FollowerInRoomBean?>() {
                override fun onFail(code: Int, msg: String?, data: FollowerInRoomBean?) {
                    ToastManager.show(msg)
                }

                override fun onSuccess(data: FollowerInRoomBean?, msg: String?) {
                    if (data != null && !TextUtils.isEmpty(data.opt)) {
                        WBRouter.navigate(context, data.opt)
                    }
                }

                override fun onException(throwable: Throwable) {
                    ToastManager.show(R.string.str_error_net)
                }
            })
        )
    }

    @SuppressLint("CheckResult")
    private fun requestAddFriend(uid: String?, userName: String) {
        if (TextUtils.isEmpty(uid)) {
            return
        }
        val subscriptions = GlobalParamsManager.subscriptions ?: return
        subscriptions.add(
            AppApiServiceProvider.getApiService().getPriceInfo(uid).compose(
                RxUtil.ioToMainTransformer()
            ).subscribe(object : V2ApiResultCallBack<PriceInfo?>() {
                override fun onSuccess(baseDataModel: PriceInfo?, msg: String?) {
                    if (baseDataModel == null) {
                        return
                    }
                    var tip: String
                    // An empty flower value picks the tip with only the name; otherwise the tip
                    // also shows the flower amount.
                    tip = if (TextUtils.isEmpty(baseDataModel.flower)) {
                        context.resources.getString(R.string.add_friend_0_tip, userName)
                    } else {
                        context.resources.getString(R.string.add_friend_tip, userName, baseDataModel.flower)
                    }
                    showAddFriendDialog(uid, tip)
                }

                override fun onFail(code: Int, msg: String?, t: PriceInfo?) {
                    ToastManager.showMessage(msg)
                }

                override fun onException(throwable: Throwable) {
                    // Exceptions are only printed, so the user sees nothing when the lookup
                    // throws.
                    throwable.printStackTrace()
                }
            })
        )
    }

    /**
     * The dialog needs a FragmentActivity for its fragment manager; with any other context the tap
     * does nothing.
     */
    private fun showAddFriendDialog(uid: String?, tip: String) {
        if (context is FragmentActivity) {
            IWanBaDialogFragment.builder(context).setTitleRes(R.string.str_tips)
                .setMessage(tip).setPositiveTextRes(R.string.str_addFriend_btn)
                .setNegativeTextRes(R.string.cancel)
                .setOnClickListener(object : IWanBaDialogFragment.OnClickListener {
                    override fun onConfirm(content: String?, tag: String?, view: Bundle?) {
                        // Sends the request with fixed source tags and zeroed numeric arguments;
                        // failures are reported through the callback from
                        // AddFriendWithBlackNameUtils.
                        FriendService.getInstance().requestAddFriendFromRoom(
                            uid, "lbsSuggest", "clickto",
                            "", "", 0, 0, 0,
                            AddFriendWithBlackNameUtils.createErrorCallback(context, uid)
                        )
                        // The icon is hidden as soon as the request is sent, without waiting for
                        // its result.
                        binding.addFriendIv.setVisibility(View.GONE)
                    }

                    override fun onCancel() {}
                }).show(
                    (context as FragmentActivity).supportFragmentManager,
                    "ADD_FRIEND"
                )
        }
    }

    /**
     * Shared click event under module nearby_playing on the home page, used by the head and follow
     * clicks.
     */
    private fun trackClick(buttonName: String) {
        SensorsAnalyticsUitl.Helper().clickEvent().moduleName("nearby_playing").pageName("home").buttonName(buttonName).track(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_nearby_playing_v2_layout
    }

    override fun initViews() {}
}
