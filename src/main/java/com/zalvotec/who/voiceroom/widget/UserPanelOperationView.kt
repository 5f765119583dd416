/*
 * Shows a grid of seat actions for one voice-room user and sends taps to a weakly held
 * VoiceRoomOperationListener. setData must run first: it stores the seat and user, decides whether
 * that user is the logged-in one, builds the action list and hides the whole view when the list is
 * empty. Room ownership and audio manager rights are read once when the view is created, so later
 * changes to either are not seen by this instance. Some taps call the listener at once and the
 * rest only after the user confirms a tip dialog.
 */
package com.zalvotec.who.voiceroom.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.user.bean.UserInfo
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.adapter.rvitem.LiveRoomUserPanelPluginRvItem
import com.zalvotec.who.voiceroom.bean.AudioCamp
import com.zalvotec.who.voiceroom.bean.UserPanelFun
import com.zalvotec.who.voiceroom.databinding.LayoutUserPanelPluginBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil

import java.lang.ref.WeakReference

import kotlin.jvm.JvmOverloads

class UserPanelOperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Held weakly so this view does not keep the listener alive; every call goes through get() and
     * does nothing when the listener is unset or already collected.
     */
    var voiceRoomOperationListener: WeakReference<VoiceRoomOperationListener>? = null

    private val binding = LayoutUserPanelPluginBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = MVVMAdapter<UserPanelFun>(context)
    /**
     * Starts at four columns; setData narrows it to the number of actions.
     */
    private val layoutManager = GridLayoutManager(context, 4)

    private var position: AudioCamp.Position? = null
    private var userInfo: UserInfo? = null

    private val isRoomManager = AudioRoomManager.getInstance().isCurrentUserRoomOwner()
    private var isSelf = false
    private val hasAudioPermission = AudioManagerPermissionUtil.getInstance().isManager

    init {
        adapter.setItemFactory(object : ItemFactory<UserPanelFun>() {
            override fun createItem(transition: ViewGroup?, viewType: Int): LiveRoomUserPanelPluginRvItem {
                return LiveRoomUserPanelPluginRvItem(context)
            }
        })
        binding.pluginRv.adapter = adapter
        binding.pluginRv.layoutManager = layoutManager
    }

    /**
     * Here "manager" means room owner or audio permission. The owner on their own seat gets
     * nothing, and neither does a seat with no user. An occupied seat gives DOWN_MIC to self or
     * any manager, plus, for managers, a mute toggle, CLOSE_MIC and KICK (not for self). With no
     * seat, only a manager looking at someone else gets UP_MIC and KICK. For example, the owner
     * opening another user whose seat has ban 1 gets DOWN_MIC, UN_MUTE_MIC, CLOSE_MIC and KICK.
     */
    private fun buildPanelFuns(): List<UserPanelFun> {
        val panelFuns = mutableListOf<UserPanelFun>()

        if (isSelf && isRoomManager) {
            return panelFuns
        }

        position?.run {
            if (user == null) {
                return panelFuns
            } else {
                if (isSelf || isRoomManager || hasAudioPermission) {
                    panelFuns.add(UserPanelFun.DOWN_MIC)
                }
                if (isRoomManager || hasAudioPermission) {
                    // A ban of 1 offers unmute; any other value offers mute.
                    panelFuns.add(if (ban == 1) UserPanelFun.UN_MUTE_MIC else UserPanelFun.MUTE_MIC)
                    panelFuns.add(UserPanelFun.CLOSE_MIC)
                    if (!isSelf) {
                        panelFuns.add(UserPanelFun.KICK)
                    }
                }
            }
        } ?: run {
            if ((isRoomManager || hasAudioPermission) && !isSelf) {
                panelFuns.add(UserPanelFun.UP_MIC)
                panelFuns.add(UserPanelFun.KICK)
            }
        }

        return panelFuns
    }

    /**
     * pluginId 0 and 3, and pluginId 1 on the user's own panel, act without a dialog. The dialog
     * path casts the context to FragmentActivity, so the view must be created inside one.
     */
    private fun onFunClick(panelFun: UserPanelFun) {
        if (panelFun.pluginId == 0) {
            // Sends an empty uid when no user is set.
            sendUserOperation(userInfo?.uid ?: "")
            return
        }

        if (panelFun.pluginId == 3) {
            // The seat id falls back to -1 when no seat is set.
            voiceRoomOperationListener?.get()?.banVoice(position?.sid ?: -1)
            return
        }

        if (isSelf && panelFun.pluginId == 1) {
            sendUserOperation("")
            return
        }

        // The remaining operations run only after the user confirms the tip dialog
        IWanBaDialogFragment.builder(context)
                .setMessageRes(panelFun.tipsStringId)
                .setNegativeTextRes(R.string.cancel)
                .setPositiveTextRes(R.string.str_ok)
                .setOnClickListener(object : IWanBaDialogFragment.OnClickListener {
                    // Cancelling only closes the dialog; the listener is not called.
                    override fun onCancel() {
                    }

                    override fun onConfirm(input: String?, tag: String?, bundle: Bundle?) {
                        // Ids other than 1, 2, 4 and 5 reach this point but do nothing on confirm.
                        // Id 1 sends the user's uid here, unlike the self case above, which sends
                        // an empty one.
                        when (panelFun.pluginId) {
                            1 -> {
                                sendUserOperation(userInfo?.uid ?: "")
                            }

                            2 -> {
                                voiceRoomOperationListener?.get()?.banVoice(position?.sid ?: -1)
                            }

                            4 -> {
                                voiceRoomOperationListener?.get()?.sendTurnPosition(position?.sid ?: -1)
                            }

                            5 -> {
                                voiceRoomOperationListener?.get()?.onKickUser(userInfo?.uid, userInfo?.name)
                            }
                        }
                    }
                })
                .show((context as FragmentActivity).supportFragmentManager, "tips")
    }

    /**
     * The second argument is always "-1", and the third is true only when no seat is bound.
     */
    private fun sendUserOperation(uid: String) {
        voiceRoomOperationListener?.get()?.onSelectPosition(
            uid,
            "-1",
            position == null
        )
    }

    fun setData(position: AudioCamp.Position?, userInfo: UserInfo?) {
        this.position = position
        this.userInfo = userInfo
        // TextUtils.equals treats two nulls as equal, so a null uid counts as self when the stored
        // user id is also null.
        isSelf = TextUtils.equals(userInfo?.uid, UserInfoSPManager.getInstance().userId)

        // Has to come after the three assignments above, because it reads position and isSelf.
        val panelFuns = buildPanelFuns()
        if (panelFuns.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // For example, three actions give three columns spread across the width, and six give
            // four columns in two rows.
            layoutManager.spanCount = Math.min(4, panelFuns.size)
            adapter.replaceItems(panelFuns)
            // Replaced on every call; null items are ignored.
            adapter.setItemClickListener { _, item, _ ->
                item?.let { onFunClick(item) }
            }
        }
    }
}
