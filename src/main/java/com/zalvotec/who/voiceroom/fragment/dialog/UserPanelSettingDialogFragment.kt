/*
 * Shows a bottom-sheet menu of moderation actions for one voice-room user, built from the user and
 * black list passed in through newInstance's arguments. initData restores both values and
 * dismisses the dialog when no user was given. setupBinding then fills a RecyclerView with items
 * whose type decides the action: 1 adds the user to the black list, 2 grants or removes admin
 * rights. Chosen actions are reported to the listener and a click event is tracked for each.
 * Removing an admin first asks for confirmation in a second dialog.
 */
package com.zalvotec.who.voiceroom.fragment.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMBottomDialogFragment
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.user.bean.UserInfo
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.adapter.AudioSetAdapter
import com.zalvotec.who.voiceroom.bean.AudioSetItemBean
import com.zalvotec.who.voiceroom.bean.BlackListBean
import com.zalvotec.who.voiceroom.databinding.LayoutUserPanelSettingBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils

class UserPanelSettingDialogFragment : BaseMVVMBottomDialogFragment<LayoutUserPanelSettingBinding>() {
    companion object{
        const val TAG = "UserPanelSettingDialogF"
        private const val KEY_USER_INFO = "key_user_info"
        private const val KEY_MENU_LIST = "key_menu_list"
        /**
         * Both values are stored as Serializable, so either may be null; a null user makes the
         * dialog close itself in initData.
         */
        fun newInstance(userInfo: UserInfo?,blockListBean: BlackListBean?) = UserPanelSettingDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_USER_INFO,userInfo)
                putSerializable(KEY_MENU_LIST, blockListBean)
            }
        }
    }

    /**
     * Set by the host before showing. When null, choosing the black-list item still tracks and
     * dismisses but reports nothing, and the admin toggle returns at once.
     */
    var listener : VoiceRoomOperationListener? = null
    private var userInfo: UserInfo? = null
    private var menuList: BlackListBean? = null
    private lateinit var adapter: AudioSetAdapter

    override fun getLayoutResId(): Int = R.layout.layout_user_panel_setting

    override fun initData() {
        userInfo = arguments?.getSerializable(KEY_USER_INFO) as UserInfo?
        menuList = arguments?.getSerializable(KEY_MENU_LIST) as BlackListBean?
        userInfo.apply {
            this
        } ?: dismissAllowingStateLoss()
    }

    override fun setupBinding() {
        adapter = AudioSetAdapter(context)
        binding.settingRv.adapter = adapter
        binding.settingRv.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener<AudioSetItemBean> { view, bean, i ->
            onItemClick(view, bean, i)
        }
        // Uses the menuList and userInfo read in initData; with no user the menu is empty.
        adapter.setData(buildMenuItems(menuList))
        RxUtil.throttleClicksDefault(binding.btnCancel) {
            onDismissClick(it)
        }
    }

    override fun initViews() {
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    /**
     * Example: when both owner checks pass and the user is already an admin, the list holds the
     * black-list item (type 1) and the cancel-manager item (type 2). When the viewer may set black
     * lists only as a manager, the user's uid is already in data, and the room-owner check fails,
     * the list is empty.
     */
    private fun buildMenuItems(data: BlackListBean?): ArrayList<AudioSetItemBean> {
        val list = arrayListOf<AudioSetItemBean>()
        val user = userInfo ?: return list
        // Managers may only add users who are not on the black list yet
        if (AudioManagerPermissionUtil.getInstance().isOwner ||
            (AudioManagerPermissionUtil.getInstance().canSetBlackListAsManager() && !isInBlackList(data?.list ?: arrayListOf<UserInfo>()) )) {
            list.add(AudioSetItemBean(resources.getString(R.string.audio_room_add_black_list), 1))
        }
        if (AudioRoomManager.getInstance().isCurrentUserRoomOwner()) {
            val title = if (VoiceRoomManagerUtils.getInstance().isAdmin(user.uid)) {
                resources.getString(R.string.audio_room_cancel_manager)
            } else {
                resources.getString(R.string.audio_room_set_manager)
            }
            list.add(AudioSetItemBean(title, 2))
        }
        return list
    }

    /**
     * Compares uids with TextUtils.equals, so two null uids count as a match. userInfo is non-null
     * here because buildMenuItems returns early without it.
     */
    private fun isInBlackList(data: List<UserInfo>?): Boolean {
        if (null == data || data.isEmpty()) {
            return false
        }
        for (user in data) {
            if (TextUtils.equals(userInfo!!.uid, user.uid)) {
                return true
            }
        }
        return false
    }

    private fun onItemClick(view: View, bean: AudioSetItemBean, i: Int) {
        // Types match those given in buildMenuItems; any other type is ignored.
        when(bean.itemType) {
            2 -> {
                toggleAdminStatus()
            }
            1 -> {
                trackEvent("increase_blacklist_voice")
                listener?.run {
                    onAddBlacklist(userInfo!!.uid, userInfo!!.name)
                }
                dismissAllowingStateLoss()
            }
        }
    }

    private fun toggleAdminStatus() {
        if (null == listener || null == userInfo) {
            return
        }
        // Granting admin takes effect at once. Removing it waits for confirmation, and the panel
        // stays open until confirm; cancelling leaves it open.
        if (!VoiceRoomManagerUtils.getInstance().isAdmin(userInfo!!.uid)) {
            trackEvent("increase_admin_voice")
            listener!!.onPanelAdminChanged(userInfo!!.uid, true)
            dismissAllowingStateLoss()
        } else {
            trackEvent("reduce_admin_voice")
            IWanBaDialogFragment
                .builder(context!!)
                .setFormattedMessageRes(R.string.audio_room_cancel_manager_tip, userInfo!!.name)
                .setPositiveTextRes(R.string.str_ok)
                .setNegativeTextRes(R.string.str_cancel)
                .setOnClickListener(object : IWanBaDialogFragment.OnClickListener{
                    // Uses this fragment's listener and userInfo, so the change is reported for
                    // the panel's user even though it is confirmed from the second dialog.
                    override fun onConfirm(input: String?, tag: String?, bundle: Bundle?) {
                        trackEvent("determine_admin_voice")
                        listener!!.onPanelAdminChanged(userInfo!!.uid, false)
                        dismissAllowingStateLoss()
                    }
                    override fun onCancel() {
                        trackEvent("cancel_admin_voice")
                    }
                })
                .show(fragmentManager, "setting_remove_admin")
        }
    }

    private fun onDismissClick(v: Void?) {
        dismissAllowingStateLoss()
    }

    /**
     * Every tracked click uses the same page name; only the button name differs.
     */
    private fun trackEvent(buttonName: String) {
        SensorsAnalyticsUitl.Helper()
            .clickEvent().buttonName(buttonName)
            .pageName("charge_list_page")
            .track(context)
    }
}
