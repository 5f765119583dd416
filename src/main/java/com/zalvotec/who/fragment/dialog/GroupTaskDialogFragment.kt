/*
 * Shows the group chat tasks as a bottom dialog that the router can open by path. setupBinding
 * builds the adapter over the shared missions list and starts loading. initViews then sets the
 * click handler on that adapter. Tapping a task with status 1 opens its action, and status 2
 * claims its reward. A claimed task is removed from the list, and the reward is shown in a
 * separate dialog. updateEmptyView runs after each load or claim so the empty state matches the
 * list.
 */
package com.zalvotec.who.fragment.dialog

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalvotec.bean.HonorData
import com.zalvotec.bean.MissionData
import com.zalvotec.protocol.network.service.AppApiServiceProvider
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMBottomDialogFragment
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.R
import com.zalvotec.who.activity.RewardDialogFragment
import com.zalvotec.who.adapter.MissionAdapter
import com.zalvotec.who.databinding.LayoutGroupTaskDialogBinding
import com.zalvotec.who.friend.activity.GroupChatActivity

@Route(path = "/welfare/groupTask")
class GroupTaskDialogFragment : BaseMVVMBottomDialogFragment<LayoutGroupTaskDialogBinding>() {
    /**
     * The adapter receives this same list object, so both hold the same missions.
     */
    private var missions = mutableListOf<MissionData.Mission>()
    /**
     * initViews uses this, so setupBinding must assign it before initViews runs or the lateinit
     * access throws.
     */
    private lateinit var missionAdapter: MissionAdapter

    override fun initViews() {
        missionAdapter.setMissionClickListener { mission, position ->
            if (mission == null) {
                return@setMissionClickListener
            }
            if (mission.status == 1) {
                trackClick("do_task", mission.id.toString())

                // An empty action while hosted by GroupChatActivity means the user is already in
                // the chat, so the drawer and this dialog are closed instead of navigating.
                if (TextUtils.isEmpty(mission.action) && activity is GroupChatActivity) {
                    //已经在群聊天，且不需要跳转
                    (activity as GroupChatActivity).closeDrawer()
                    dismissAllowingStateLoss()
                } else {
                    WBRouter.navigate(activity, mission.action)
                }
            } else if (mission.status == 2) {
                claimReward(mission, position)
                trackClick("get_award", mission.id.toString())
            }
        }
    }

    override fun setupBinding() {
        binding.titleTv.text = getString(R.string.str_group_club_task)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        missionAdapter = MissionAdapter(context, missions, 4)
        binding.recyclerView.adapter = missionAdapter

        loadMissions()
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_group_task_dialog
    }

    private fun claimReward(mission: MissionData.Mission, position: Int) {
        // The loading dialog gets 10 * 1000, which is 10000, and each of the three callbacks below
        // dismisses it.
        showLoadingDialog(10 * 1000)
        // The subscription is added to mCompositeSubscription. The request sends the stored user
        // id and the mission id converted to Int.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().acceptMissionPrize(UserInfoSPManager.getInstance().userId, mission.id.toInt())
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<HonorData.PrizeData>() {
                override fun onFail(code: Int, msg: String?, data: HonorData.PrizeData?) {
                    dismissLoadingDialog()
                    ToastManager.showToast(msg)
                }

                override fun onSuccess(data: HonorData.PrizeData?, msg: String?) {
                    // The mission is removed from both the list and the adapter, so
                    // updateEmptyView sees the new size.
                    missions.remove(mission)
                    missionAdapter.removeMission(mission)
                    updateEmptyView()
                    // The reward dialog and toast appear only when the prize has a non-empty
                    // description, but the mission is removed either way.
                    if (data != null && !TextUtils.isEmpty(data.desc)) {
                        showReward(data)
                        ToastManager.showToast(data.desc)
                    }
                    dismissLoadingDialog()
                }

                override fun onException(throwable: Throwable) {
                    dismissLoadingDialog()
                    ToastManager.showToast(throwable.message)
                }
            }))
    }

    private fun trackClick(button: String, id: String) {
        SensorsAnalyticsUitl.missionClick(activity, button, id, "activity_task")
    }

    private fun loadMissions() {
        // Loading starts from setupBinding, and the result replaces the list contents.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getClubChatTaskList()
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<MissionData>() {
                override fun onFail(code: Int, msg: String?, data: MissionData?) {
                    ToastManager.showMessage(msg)
                    updateEmptyView()
                }

                override fun onSuccess(data: MissionData?, msg: String?) {
                    // A null payload leaves the list and the empty view as they were.
                    if (data == null) {
                        return
                    }

                    missions.clear()
                    // Only the missions of the first mission group are shown.
                    missions.addAll(data.missionGroups[0].missions)
                    missionAdapter.setMissions(missions)
                    updateEmptyView()
                }

                override fun onException(throwable: Throwable) {
                    throwable.printStackTrace()
                    updateEmptyView()
                }
            })
        )
    }

    /**
     * An empty list shows a 300 dp placeholder with the mission-done text, and any other size
     * hides it.
     */
    private fun updateEmptyView() {
        if (missions.isEmpty()) {
            emptyViewManager.setHeightPx(dpToPxInt(300))
            emptyViewManager.setDrawableAndContent(null, getString(R.string.str_mission_done))
            emptyViewManager.show(99)
        } else {
            emptyViewManager.hide()
        }
    }

    private fun showReward(prizeData: HonorData.PrizeData) {
        val rewardDialogFragment = RewardDialogFragment()
        val args = Bundle()
        args.putSerializable("reward_data", prizeData)
        rewardDialogFragment.arguments = args
        // The reward dialog is added to the host activity's fragment manager, so it stays open
        // after this dialog is dismissed.
        activity!!.supportFragmentManager.beginTransaction().add(rewardDialogFragment, "rewardDialogFragment").commitAllowingStateLoss()
    }
}
