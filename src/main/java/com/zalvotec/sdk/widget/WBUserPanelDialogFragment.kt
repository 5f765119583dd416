/*
 * Shows a full-width bottom dialog about one target user, with avatar, name flags, an honor wall,
 * an expression strip and a row of action buttons. Its settings arrive as a serializable Builder
 * in the fragment arguments; initData restores it and setupBinding then fills every view from it,
 * so all handlers read the same builder state. Most buttons record an analytics click, and many
 * hand their action to an externally set UserPanelOptionListener, some then dismissing the panel.
 * Adding a friend first fetches a price, confirms it in a second dialog and delegates, after which
 * EventBus friend events hide or show the add button.
 */
package com.zalvotec.sdk.widget

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.zalvotec.business.base.R
import com.zalvotec.business.base.databinding.FragmentCommonUserPanelDialogBinding
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent
import com.zalvotec.sdk.core.storage.db.service.FriendService
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.headerdress.HeaderDressManager
import com.zalvotec.sdk.headerdress.HeaderDressView
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.bean.PriceInfo
import com.zalvotec.sdk.psm.common.manager.IntentManager
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean
import com.zalvotec.sdk.psm.user.bean.UserInfo
import com.zalvotec.sdk.util.dpToPxInt
import de.greenrobot.event.EventBus
import java.io.Serializable

class WBUserPanelDialogFragment : BaseMVVMDialogFragment<FragmentCommonUserPanelDialogBinding>() {
    /**
     * Assigned only in initData when arguments exist; every later method dereferences it, so the
     * fragment must be created through newInstance.
     */
    private lateinit  var builder: Builder

    /**
     * Only added to the layout when setupBinding runs attachLiveRoomView, so a view set after
     * binding is stored but never attached.
     */
    private var liveRoomFunView:View? = null

    /**
     * Copied into expressView only when setupExpressionView runs, so set it before the views are
     * bound or call setExpressionList afterwards; cleared in onDestroy.
     */
    var optionListener:UserPanelOptionListener? = null
        set

    companion object {
        const val TAG = "WBUserPanelDialogFragment"

        /**
         * The builder is stored under "DATA", the same key initData reads back.
         */
        fun newInstance(builder: Builder): WBUserPanelDialogFragment {
            val args = Bundle()
            args.putSerializable("DATA", builder)
            val fragment = WBUserPanelDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_common_user_panel_dialog

    override fun initViews() {
        // A tap on the root closes the panel; panelLayout gets its own no-op handler so taps
        // inside the panel are consumed there instead of reaching the close handler.
        RxUtil.throttleClicksDefault(binding.root){ onCloseClick() }
        RxUtil.throttleClicksDefault(binding.panelLayout){ onNoOp() }
        RxUtil.throttleClicksDefault(binding.userAvatarIv){ onAvatarClick() }
        RxUtil.throttleClicksDefault(binding.reportIv){ onReportClick() }
        RxUtil.throttleClicksDefault(binding.atTaIv){ onAtClick() }
        RxUtil.throttleClicksDefault(binding.flirtIv){ onCallClick() }
        RxUtil.throttleClicksDefault(binding.sendGiftLayout){ onGiftClick() }
        RxUtil.throttleClicksDefault(binding.noteLayout){ onLetterClick() }
        RxUtil.throttleClicksDefault(binding.sendFlowerLayout){ onSendRoseClick() }
        RxUtil.throttleClicksDefault(binding.addFriendLayout){ onAddFriendClick() }
        RxUtil.throttleClicksDefault(binding.moreIv){ onSettingClick() }
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            // If the arguments lack "DATA", the non-null assertion throws here.
            builder = bundle.getSerializable("DATA")!! as Builder
        }
    }

    /**
     * Every step reads builder, so this must run after initData.
     */
    override fun setupBinding() {
        setupIconVisibility()
        updateUserInfo()
        updateHonorWall()
        setupExpressionView()
        attachLiveRoomView()
    }

    /**
     * Replaces the list and rebuilds the strip; needs the binding to exist, so call it only after
     * the views are set up.
     */
    fun setExpressionList(expressionList: List<ExpressionBean>){
        builder.expressionList = expressionList
        setupExpressionView()
    }

    private fun setupExpressionView(){
        binding.expressView.setRvClipAndPadding(
            dpToPxInt(8),
            0,
            dpToPxInt(8),
            0
        )
        // Only a null list hides the strip; an empty non-null list leaves it visible.
        binding.expressView.visibility = if (builder.expressionList != null) View.VISIBLE else View.GONE
        binding.expressView.userPanelOptionListener = optionListener
        binding.expressView.setData(builder.expressionList, builder.targetUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // greenrobot EventBus finds the onEventMainThread methods below by name, so they receive
        // events only between this call and onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        optionListener = null
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: SelfAddFriendEvent) {
        // Skips events while the fragment is not attached, so binding is not touched; the uid
        // check limits the change to the user this panel shows.
        if (!isAdded) {
            return
        }
        if (builder.targetUser == null || !event.success) {
            return
        }
        val needDeleteUid = event.uid
        if (needDeleteUid != null && needDeleteUid == builder.targetUser!!.uid) {
            binding.addFriendLayout.visibility = View.GONE
        }
    }


    /**
     * Mirror of the add handler: a successful removal of this target shows the add button again.
     */
    fun onEventMainThread(event: SelfRemoveFriendEvent) {
        if (!isAdded) {
            return
        }
        if (builder.targetUser == null || !event.success) {
            return
        }
        val needDeleteUid = event.uid
        if (needDeleteUid != null && needDeleteUid == builder.targetUser!!.uid) {
            binding.addFriendLayout.visibility = View.VISIBLE
        }
    }


    /**
     * These four overrides give a bottom-aligned, full-width window with animation and a 50%
     * background dim.
     */
    override fun isWindowAnimationEnabled(): Boolean {
        return true
    }

    override fun isBottomAligned(): Boolean {
        return true
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun isFullWidth(): Boolean {
        return true
    }

    private fun showAddFriendDialog(data: PriceInfo) {
        if (builder.targetUser == null) {
            return
        }
        // The message is formatted with the target's name and the fetched price; context must be
        // non-null and a FragmentActivity, so this only works while attached.
        IWanBaDialogFragment.builder(context!!)
            .setFormattedMessageRes(
                R.string.add_friend_tip,
                builder.targetUser!!.name,
                data.price
            )
            .setPositiveTextRes(R.string.str_ok)
            .setNegativeTextRes(R.string.str_cancel)
            .setOnClickListener(object : IWanBaDialogFragment.OnClickListener {
                override fun onConfirm(
                    title: String?,
                    content: String?,
                    bundle: Bundle?
                ) {
                    // Confirming only asks the listener to add; the add button stays until a
                    // successful SelfAddFriendEvent hides it.
                    if (optionListener != null) {
                        optionListener!!.addFriend(builder.targetUser!!.uid)
                    }

                }

                override fun onCancel() {

                }
            }).show((context as FragmentActivity).supportFragmentManager, "AddFriendDialog")
    }

    /**
     * With a null honorList the wall is hidden and a fetch starts; on success the list is stored
     * and this method runs again, now taking the visible branch, so it does not recurse further.
     */
    private fun updateHonorWall() {
        if (builder.targetUser?.honorList != null ) {
            binding.honorWallView.visibility = View.VISIBLE
            binding.honorWallView.setRvClipPadding(
                dpToPxInt(15),
                0,
                dpToPxInt(15), 0
            )
            binding.honorWallView.setSensorsData("", builder.targetUser?.uid)
            binding.honorWallView.setData(builder.targetUser?.honorList!!)
        } else {
            binding.honorWallView.visibility = View.GONE
            // The fetch itself only happens for scenesType 1 with a target user.
            loadHonorList()
        }
    }

    private fun updateUserInfo(){
        val user = builder.targetUser
        user?.also {user  ->
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(
                context,
                user.avatarUrl,
                binding.userAvatarIv
            )
            HeaderDressManager.load(
                HeaderDressView.builder(context).setTarget(
                    binding.userAvatarIv
                ), user.headDressList
            )

            binding.userFlagView.setUserName(user.name, user.colorfulUsernameInfo)
            // roleType 1 sets the first flag and 2 the second; any other value sets neither. sex 1
            // maps to 1 and every other value, including 0 or 2, maps to 0.
            binding.userFlagView.bindFlags(
                builder.roleType == 1,
                builder.roleType == 2,
                if (user.sex == 1) 1 else 0,
                user.memberLevel,
                user.fansIconUrl,
                user.fansLevel)

            // Hidden when the panel shows the viewer's own profile or the local FriendService
            // already lists the target as a friend.
            val isFriend = FriendService.getInstance().isFriend(builder.targetUser?.uid)
            binding.addFriendLayout.visibility = if(isSelf || isFriend) View.GONE else View.VISIBLE
        }
    }

    /**
     * Requests the target's profile cards for the stored audio room id; results come back on the
     * main thread through ioToMainTransformer.
     */
    private fun loadHonorList() {
        if (builder.scenesType == 1 ) {
            if (builder.targetUser != null) {
                mCompositeSubscription.add(ApiServiceProvider.getInstance()
                    .networkApiService
                    .getProfileCards(
                        UserInfoSPManager.getInstance().audioRoomId,
                        builder.targetUser!!.uid
                    )
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(object : V2ApiResultCallBack<HonorWallContainerView.HonorBean>() {
                        override fun onSuccess(honorBean: HonorWallContainerView.HonorBean?, msg: String?) {
                            // A null or empty result is dropped, so honorList stays null and the
                            // wall stays hidden.
                            if (honorBean?.list == null || honorBean.list.isEmpty()) {
                                return
                            }
                            builder.targetUser!!.honorList = honorBean.list
                            updateHonorWall()
                        }

                        override fun onFail(code: Int, msg: String?, data: HonorWallContainerView.HonorBean?) {

                        }

                        override fun onException(throwable: Throwable) {
                            throwable.printStackTrace()
                        }

                    }))
            }
        }
    }

    /**
     * First step of the add-friend flow: the price is fetched before any confirmation is shown.
     */
    private fun requestAddFriend(){
        if (builder.targetUser == null) {
            return
        }
        mCompositeSubscription.add(ApiServiceProvider.getInstance()
            .networkApiService
            .getPriceInfo(builder.targetUser!!.uid)
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<PriceInfo>() {
                override fun onSuccess(data: PriceInfo?, msg: String?) {
                    if (data == null) {
                        return
                    }
                    showAddFriendDialog(data)
                }

                // A failed request shows the server message as a toast; exceptions are only
                // printed.
                override fun onFail(code: Int, msg: String?, data: PriceInfo?) {
                    ToastManager.show(msg)
                }

                override fun onException(throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }))
    }

    private fun setupIconVisibility(){
        binding.moreIv.visibility = if (builder.showSettingIcon) View.VISIBLE else View.GONE
        binding.flirtIv.visibility = if(builder.showFlirtIcon) View.VISIBLE else View.GONE
        binding.noteLayout.visibility = if (builder.showNoteLayout) View.VISIBLE else View.GONE
        // The send-flower button appears only for scenesType 0.
        binding.sendFlowerLayout.visibility = if (builder.scenesType != 0) View.GONE else View.VISIBLE
        // Reporting and mentioning are hidden for oneself; nothing here turns them back on.
        if (isSelf) {
            binding.reportIv.visibility = View.GONE
            binding.atTaIv.visibility = View.GONE
        }
    }

    /**
     * With openUid left at "" and no target, "" is compared to null and gives false; with openUid
     * null and no target, null equals null and gives true.
     */
    private val isSelf: Boolean
        get() = builder.openUid == builder.targetUser?.uid


    /**
     * An empty name records nothing; to_uid is sent as null when there is no target user.
     */
    fun trackClick(buttonName: String) {
        if (TextUtils.isEmpty(buttonName)) {
            return
        }
        SensorsAnalyticsUitl.Helper().clickEvent().pageName("user_panel").gameTypeId(UserInfoSPManager.getInstance().currentGameType)
            .buttonName(buttonName)
            .put(
                "to_uid", if (builder.targetUser != null)
                    builder.targetUser!!.uid
                else
                    null
            )
            .track(context)
    }


    /**
     * scenesType 0 shows the send-flower button, while scenesType 1 enables the honor fetch and
     * the live room container; the whole object travels in the arguments, so every field must stay
     * serializable.
     */
    @Keep
    data class Builder( var scenesType: Int = 0,
                        var targetUser: UserInfo? = null,
                        var openUid: String? = "",
                        var expressionList: List<ExpressionBean>? = null,
                        var isFriend: Boolean = false,
                        @RoleType
                        var roleType: Int = 0,
                        var showSettingIcon: Boolean = false,
                        var showFlirtIcon: Boolean = false,
                        var showNoteLayout: Boolean = false) : Serializable {
        companion object {
            /**
             * Fixed so that a serialized Builder restored from saved arguments matches this class.
             */
            const val serialVersionUID = -1L
        }
    }


    private fun onNoOp() {}

    /**
     * Rose, gift and letter actions dismiss the panel after delegating, while at, call and setting
     * leave it open.
     */
    private fun onSendRoseClick() {
        trackClick("interactive_sendrose")
        optionListener?.sendRoseClick(builder.targetUser?.uid)
        dismissAllowingStateLoss()
    }

    /**
     * The panel stays open here so the confirmation dialog can follow the price request.
     */
    private fun onAddFriendClick() {
        trackClick("interactive_addfriend")
        requestAddFriend()
    }
    private fun onSettingClick() {
        trackClick("top_set")
        optionListener?.openSetting(builder.targetUser)
    }
    private fun onCloseClick() {
        dismissAllowingStateLoss()
    }
    private fun onAvatarClick() {
        // Opens the profile only when the target uid is non-empty; this button records no
        // analytics click.
        if (!TextUtils.isEmpty(builder.targetUser?.uid)) {
            IntentManager.openUserProfile(context, builder.targetUser?.uid)
        }
    }
    private fun onReportClick() {
        trackClick("top_report")
        // The report screen receives the target uid and the current game type.
        startActivity(IntentManager.createReportIntent(activity, builder.targetUser?.uid, UserInfoSPManager.getInstance().currentGameType))
    }
    private fun onAtClick() {
        trackClick("top_at")
        optionListener?.atUser(builder.targetUser?.name)
    }
    private fun onCallClick() {
        trackClick("top_call")
        optionListener?.onSendFlirt(builder.targetUser?.uid)
    }
    private fun onGiftClick() {
        trackClick("sendgift")
        optionListener?.openGiftPanel(builder.targetUser)
        dismissAllowingStateLoss()
    }
    private fun onLetterClick() {
        trackClick("paper_letter_voice")
        optionListener?.showLitterFragment(builder.targetUser)
        dismissAllowingStateLoss()
    }

    /**
     * 保存直播间操作视图，语音场景下挂载到面板中
     * */
    fun setLiveRoomFunView(liveRoomFunView:View){
        this.liveRoomFunView = liveRoomFunView
    }

    /**
     * Both conditions must hold: a view was supplied before binding, and the scene is scenesType
     * 1.
     */
    private fun attachLiveRoomView(){
        if (liveRoomFunView == null) return
        if (builder.scenesType != 1) return

        binding.liveRoomOperationContainer.visibility = View.VISIBLE
        binding.liveRoomOperationContainer.addView(liveRoomFunView)

    }
}
