/*
 * Shows one page of missions from a list passed in the arguments and handles taps and long-presses
 * on its entries. A tap either opens the mission's route and posts a RefreshDataEvent, or claims a
 * finished mission's reward over the network, which removes the mission and shows a reward dialog.
 * A long-press offers to abandon the mission. The fragment stays registered with EventBus from
 * onCreate to onDestroy, so other pages can replace its list or remove its sign-in mission. Every
 * removal is applied to both the missions list and the adapter to keep them in step.
 */
package com.zalvotec.who.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.zalvotec.bean.HonorData;
import com.zalvotec.bean.MissionData;
import com.zalvotec.bean.PopRateBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.RewardDialogFragment;
import com.zalvotec.who.adapter.MissionAdapter;
import com.zalvotec.who.event.RefreshDataEvent;
import com.zalvotec.who.event.RefreshMissionListEvent;
import com.zalvotec.who.event.RefreshSigninEntryEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MissionListFragment extends BaseFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private final static String ARGS_KEY_MISSION = "missions";
    private final static String ARGS_KEY_TYPE = "type";
    private final static String ARGS_KEY_POSITION = "position";
    private final static String ARGS_KEY_TITLE = "title";

    /**
     * Mission category given by the creator. Values 2, 4 and 6 map to analytics labels in
     * trackMissionClick, and only type 2 shows the empty view after a removal.
     */
    private int type;
    @BindView(R.id.list_mission)
    RecyclerView lvMission;
    private MissionAdapter adapter;
    private Unbinder unbinder;
    private View rootView;
    private List<MissionData.Mission> missions;
    /**
     * Index of this page among its siblings. It is sent as first in each RefreshDataEvent and
     * compared with RefreshMissionListEvent.status to choose which page's list to replace.
     */
    private int position;
    private String title;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;

    /**
     * Needs the bound views, so it runs from onViewCreated after ButterKnife has filled lvMission.
     */
    private void initData() {
        adapter = new MissionAdapter(getActivity(), missions, type);
        lvMission.setLayoutManager(new LinearLayoutManager(getActivity()));
        lvMission.setItemAnimator(new DefaultItemAnimator());
        lvMission.setAdapter(adapter);
        adapter.setMissionClickListener(new MissionAdapter.OnMissionClickListener() {
            @Override
            public void onClick(MissionData.Mission mission, int position) {
                if (mission != null) {
                    // Status 1 opens the mission's action route when there is one. It then posts a
                    // RefreshDataEvent with third = 3 and this page's index, even when there is no
                    // route.
                    if (mission.getStatus() == 1) {
                        if (!TextUtils.isEmpty(mission.getAction()))
                            WBRouter.navigateVia(getActivity(),
                                    mission.getAction(), CoreRouterImpl.getInstance());
                        RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
                        refreshDataEvent.third = 3;
                        refreshDataEvent.first = MissionListFragment.this.position;
                        EventBus.getDefault().post(refreshDataEvent);
                        trackMissionClick("do_task", String.valueOf(mission.getId()));
                    } else if (mission.getStatus() == 2) {
                        claimReward(mission, position);
                        trackMissionClick("get_award", String.valueOf(mission.getId()));
                    }else if(mission.getStatus() == 0 && TextUtils.equals(mission.getDesc(),MissionListFragment.this.getString(R.string.str_welfare_sign_mission))){
                        WBRouter.navigateVia(getActivity(),
                                mission.getAction(), CoreRouterImpl.getInstance());
                        RefreshDataEvent event = new RefreshDataEvent();
                        EventBus.getDefault().post(event);
                        trackMissionClick("do_task", String.valueOf(mission.getId()));
                    }
                }
            }
        });

        adapter.setItemViewLongClickListener(new MissionAdapter.OnItemViewLongClickListener() {
            @Override
            public void onLongClick(final MissionData.Mission mission, int position) {
                // The sign-in mission cannot be abandoned, so a long-press on it does nothing.
                if(TextUtils.equals(mission.getDesc(),getString(R.string.str_welfare_sign_mission)))
                    return;
                new AlertDialog.Builder(getActivity()).setItems(R.array.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 of the delete array is the delete choice; picking any other item
                        // does nothing.
                        if (which == 0) {
                            deleteMission(mission);
                        }
                    }
                }).create().show();
            }
        });
    }

    /**
     * Maps type to a category label, so type 4 gives activity_task. Any other type sends an empty
     * label.
     */
    private void trackMissionClick(String willType, String taskId) {
        String type1 = "";
        if (type == 2) {
            type1 = "daily_task";
        } else if (type == 4) {
            type1 = "activity_task";
        } else if (type == 6) {
            type1 = "grow_task";
        }
        SensorsAnalyticsUitl.missionClick(getActivity(), willType, taskId, type1);
    }

    /**
     * Shows the empty view when there are no missions and hides it otherwise.
     */
    private void updateEmptyView() {
        // Returns early when the view is not bound, for example after onDestroyView has cleared
        // it.
        if (layoutEmpty == null) return;
        if (missions == null || missions.size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server whether to show the rating prompt. The prompt appears only when show is 1
     * and a fragment manager is still attached, and each guide flag becomes true only when it is
     * 1. Failures and exceptions are ignored.
     */
    private void loadRatePopup() {
        compositeSubscription.add(
                AppApiServiceProvider.getApiService().checkPopRate(UserInfoSPManager.getInstance().getUserId())
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<PopRateBean>() {
                            @Override
                            protected void onSuccess(PopRateBean data, String msg) {
                                if (data != null && data.getShow() == 1) {
                                    if (getFragmentManager() != null)
                                        RatingAppDialogFragment.newInstance("task_home", data.getIsJumpPraiseGuide() == 1, data.getIsJumpNonPraiseGuide() == 1, data.getDirectSecondPage() == 1).show(getFragmentManager(), "rate");
                                }
                            }

                            @Override
                            protected void onFail(int code, String msg, PopRateBean data) {

                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        })
        );
    }

    /**
     * Abandons the mission on the server. Only on success is it removed locally, and a type 2 page
     * that becomes empty then shows the empty view. The id is parsed to an int before the call, so
     * a non-numeric id throws NumberFormatException here.
     */
    private void deleteMission(final MissionData.Mission mission) {
        compositeSubscription.add(
                AppApiServiceProvider.getApiService().abandonMission(UserInfoSPManager.getInstance().getUserId(), Integer.parseInt(mission.getId()))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                showToast(throwable.getMessage());
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {
                                showToast(msg);
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2338));

                                if (missions != null && adapter != null) {
                                    missions.remove(mission);
                                    adapter.removeMission(mission);
                                }

                                if ((missions == null || missions.size() == 0) && type == 2)
                                    layoutEmpty.setVisibility(View.VISIBLE);
                            }
                        })
        );
    }

    /**
     * The list must be an ArrayList so it can be stored as Serializable; onCreate reads all four
     * values back.
     */
    public static MissionListFragment newInstance(ArrayList<MissionData.Mission> missions, int type, int position, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_KEY_MISSION, missions);
        bundle.putInt(ARGS_KEY_TYPE, type);
        bundle.putInt(ARGS_KEY_POSITION, position);
        bundle.putString(ARGS_KEY_TITLE, title);
        MissionListFragment fragment = new MissionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isMirrorLayout() {
        return LayoutUtils.isRtl();
    }

    public void claimReward(final MissionData.Mission mission, final int position) {
        // The loading dialog is dismissed on every outcome: failure, exception and the end of
        // success.
        showLoadingDialog(10000);
        compositeSubscription.add(
                AppApiServiceProvider.getApiService().acceptMissionPrize(UserInfoSPManager.getInstance().getUserId(), Integer.parseInt(mission.getId()))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<HonorData.PrizeData>() {
                            @Override
                            protected void onFail(int code, String msg, HonorData.PrizeData data) {
                                dismissLoadingDialog();
                                showToast(msg);
                            }

                            @Override
                            protected void onSuccess(HonorData.PrizeData data, String msg) {
                                // The mission is removed before the reward is shown, so the list
                                // reflects the claim even when the prize comes back without a
                                // description.
                                if (missions != null && adapter != null) {
                                    missions.remove(mission);
                                    adapter.removeMission(mission);
                                }

                                // The reward dialog, the toast and the rating check all run only
                                // when the prize has a non-empty description.
                                if (data != null && !TextUtils.isEmpty(data.getDesc())) {
                                    showRewardDialog(data);
                                    showToast(data.getDesc());
                                    loadRatePopup();
                                }

                                if ((missions == null || missions.size() == 0) && type == 2)
                                    layoutEmpty.setVisibility(View.VISIBLE);

                                // Two events are posted for this page, both with second = 1 and
                                // differing only in third: 1 first, then 2.
                                RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
                                refreshDataEvent.first = MissionListFragment.this.position;
                                refreshDataEvent.second = 1;
                                refreshDataEvent.third = 1;
                                EventBus.getDefault().post(refreshDataEvent);


                                RefreshDataEvent refreshDataEventTask = new RefreshDataEvent();
                                refreshDataEventTask.first = MissionListFragment.this.position;
                                refreshDataEventTask.second = 1;
                                refreshDataEventTask.third = 2;
                                EventBus.getDefault().post(refreshDataEventTask);

                                dismissLoadingDialog();
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                dismissLoadingDialog();
                                showToast(throwable.getMessage());
                            }
                        })
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can arrive while no view
        // exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Without the missions key, every field keeps its default: missions stays null, and type
        // and position stay 0.
        if (bundle != null && bundle.containsKey(ARGS_KEY_MISSION)) {
            missions = (ArrayList<MissionData.Mission>) bundle.getSerializable(ARGS_KEY_MISSION);
            type = bundle.getInt(ARGS_KEY_TYPE);
            position = bundle.getInt(ARGS_KEY_POSITION);
            title = bundle.getString(ARGS_KEY_TITLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mission, container, false);
        // Kept so that onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions from unbinding, such as the IllegalStateException a second unbind throws, are
        // printed and not rethrown.
        try {
            if (unbinder != null) unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list only when the event's status equals this page's position. The local list
     * is cleared and refilled, while the adapter receives the event's list directly.
     */
    public void onEventMainThread(RefreshMissionListEvent refreshMissionListEvent) {
        if (refreshMissionListEvent == null) return;
        if (adapter == null) return;
        if (refreshMissionListEvent.missionList == null) return;
        if (refreshMissionListEvent.status == position) {
            missions.clear();
            missions.addAll(refreshMissionListEvent.missionList);
            adapter.setMissions(refreshMissionListEvent.missionList);
            updateEmptyView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the empty view from the arguments' list before the adapter is attached.
        updateEmptyView();
        initData();

    }

    public void showRewardDialog(HonorData.PrizeData prizeData) {
        // commitAllowingStateLoss keeps a reward that arrives after the activity has saved its
        // state from throwing.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = new RewardDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("reward_data", prizeData);
        prev.setArguments(bundle);

        ft.add(prev, "rewardDialogFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes the first status 0 sign-in mission, matched by description, from both the list and
     * the adapter, then stops. Nothing happens if there is no such mission.
     */
    public void onEventMainThread(RefreshSigninEntryEvent event) {
        if (event == null) return;
        if (adapter == null) return;
        if (missions == null) return;
        for (int i = 0; i < missions.size(); i++) {
            if (missions.get(i).getStatus() == 0 && TextUtils.equals(missions.get(i).getDesc(),getString(R.string.str_welfare_sign_mission))) {
                MissionData.Mission signMission = missions.get(i);
                missions.remove(signMission);
                adapter.removeMission(signMission);
                return;
            }
        }

    }

}
