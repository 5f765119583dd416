/*
 * Drives the chat-match team panel inside a group chat screen. It shows a host panel, a visitor
 * bar or a "more teams" summary, above a grid of team members. The fragment registers itself on
 * the GroupChatActivity's team service, and the service's callbacks update shared state (teamData,
 * selectedTeam, roomId, userList, hasTeamData) and switch which layouts are visible. Joining a
 * team first downloads the game's resources through BattleGameUtil; the download callbacks then
 * ask the service to quick-join the room. The lifecycle order matters: onCreate reads the group id
 * and creates the download helper, onCreateView binds the views, onActivityCreated wires clicks
 * and the grid, and onDestroyView unregisters and unbinds.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StructureUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.download.DownloadDialogFragment;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.bean.TeamInfoListBean;
import com.zalvotec.sdk.psm.game.event.ChatMatchGameStatusEvent;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamListener;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamService;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.game.team.fragment.ChatMatchInterceptorDialogFragment;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.activity.ChatMatchGameListActivity;
import com.zalvotec.who.friend.activity.GroupChatActivity;
import com.zalvotec.who.friend.adapter.ChatMatchGameAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Plays three listener roles: team events from ChatMatchTeamService, dismiss clicks from the
 * member adapter, and download progress from BattleGameUtil, which is registered in onCreate.
 */
public class ChatMatchGameFragment
        extends BaseFragment
        implements ChatMatchTeamListener,
        ChatMatchGameAdapter.OnDismissBtnClickListener,
        CocosUpdateListener{
    /**
     * The same key is written by newInstance, read back by readArguments, and reused when starting
     * ChatMatchGameListActivity, so both screens carry the group id the same way.
     */
    private static final String GROUP_ID_KEY = "group_id";
    /**
     * Both tags let a show method find an earlier dialog of the same kind in the child fragment
     * manager and remove it before adding a new one.
     */
    private static final String PROGRESS_TAG = "fragment_progress";
    private static final String LOADING_TAG = "fragment_loading";
    /**
     * The view fields below are bound by ButterKnife in onCreateView. They can be used only
     * between that call and the unbind in onDestroyView.
     */
    @BindView(4086)
    ImageView closeBtn;
    @BindView(4104)
    ImageView collapsedBtn;
    @BindView(4263)
    ImageView expendedBtn;
    @BindView(4427)
    TextView hostExpendedDesc;
    @BindView(4428)
    LinearLayout hostExpendedLayout;
    @BindView(4429)
    TextView hostExpendedTitleTv;
    @BindView(4713)
    LinearLayout moreTeamCollapsedLayout;
    @BindView(4714)
    TextView moreTeamCollapsedTv;
    @BindView(4712)
    TextView moreTeamCollapsedCheckAllTv;
    @BindView(5298)
    RelativeLayout visitorCollapsedLayout;
    @BindView(5296)
    ImageView visitorCollapsedAvatarIv;
    @BindView(5300)
    TextView visitorCollapsedTitleTv;
    @BindView(5299)
    TextView visitorCollapsedSubTitleTv;
    @BindView(4259)
    TextView entryGameBtn;
    @BindView(4105)
    TextView collapsedEntryGameBtn;
    @BindView(4898)
    RecyclerView recyclerView;
    @BindView(4423)
    ImageView hostCollapsedAvatarIv;
    @BindView(4424)
    RelativeLayout hostCollapsedLayout;
    @BindView(4426)
    TextView hostCollapsedTitleTv;
    @BindView(4425)
    TextView hostCollapsedSubTitleTv;
    @BindView(5301)
    ImageView visitorExpendedBtn;
    @BindView(5297)
    TextView visitorCollapsedJoinGameBtn;

    /**
     * Comes from the fragment arguments. It is passed to rejoinTeam and quickJoinTeam. While it is
     * empty, leaveGroupMatch does nothing.
     */
    private String groupId;
    /**
     * Snapshot of the group's teams, used while the user is neither team master nor member. It is
     * null until the first non-empty onTeamInfoWithCode, reset to null by an empty push, and
     * changed in place by mergeTeamInfo.
     */
    private TeamInfoListBean teamData;
    private ChatMatchGameAdapter adapter;
    /**
     * This one list object is given to the adapter in setupRecyclerView and read by the span
     * lookup. Every update clears and refills it in place, then calls notifyDataSetChanged.
     */
    private List<TeamInfoListBean.UserList> userList = new ArrayList<>();
    private BattleGameUtil battleGameUtil;
    /**
     * The team the user currently acts on. onEnterGameClick, joinGame, openHostProfile and
     * fileCompleted all read it; clearSelection resets it together with roomId.
     */
    private TeamInfoListBean.TeamInfoList selectedTeam;
    /**
     * Set by joinGame and cleared by each download outcome callback or a join exception. While it
     * is true, further join clicks are ignored.
     */
    private boolean joining;
    /**
     * Becomes true once any callback delivers team data, and false on an empty push.
     * chatMatchGameStatusHandler collapses the panel only while it is true.
     */
    private boolean hasTeamData;
    /**
     * Remembers whether the grid currently has a fixed height, so adjustRecyclerHeight touches the
     * layout params only when the member count crosses the threshold.
     */
    private boolean recyclerHeightLimited;
    /**
     * The room of the selected team. quitCurrentRoom, enterRoomGame and onEnterGameClick each do
     * nothing while it is empty.
     */
    private String roomId;
    private Unbinder unbinder;
    private WanBaProgressDialogFragment progressDialog;
    private DownloadDialogFragment downloadDialog;

    /**
     * Runs from onActivityCreated after the views are bound. Listener registration and the rejoin
     * request happen only when the host is a GroupChatActivity; the grid is configured in either
     * case.
     */
    private void setupRecyclerView() {
        if (getActivity() instanceof GroupChatActivity) {
            if (((GroupChatActivity) getActivity()).getChatMatchTeamService() != null) {
                ((GroupChatActivity) getActivity()).getChatMatchTeamService().addListener(this);
            }
            // rejoinTeam is requested only after this fragment has been added as a listener on the
            // service.
            leaveGroupMatch();
        }
        adapter = new ChatMatchGameAdapter(getActivity());
        adapter.setSpanSizeDisabled(true);
        adapter.setOnDismissBtnClickListener(this);
        // Uses a 12-column grid. With 1 to 4 members, each cell takes 12/n columns, so one row is
        // filled: 3 members give 4 columns each, and 2 members give 6. With 0 or more than 4
        // members, each cell takes 3 columns, which means four per row.
        final GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 12);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (userList.size() > 0 && userList.size() <= 4) {
                    return 12 / userList.size();
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setAdapter(adapter);
        adapter.setData(userList);
    }

    /**
     * With true, the expanded panel is shown with the enter-game button and description, and every
     * collapsed or summary bar is hidden. With false, only the collapsed host bar is shown.
     */
    private void setHostExpanded(boolean expended) {
        if (expended) {
            hostCollapsedLayout.setVisibility(View.GONE);
            hostExpendedLayout.setVisibility(View.VISIBLE);
            moreTeamCollapsedLayout.setVisibility(View.GONE);
            visitorCollapsedLayout.setVisibility(View.GONE);
            entryGameBtn.setVisibility(View.VISIBLE);
            hostExpendedDesc.setVisibility(View.VISIBLE);
        } else {
            hostCollapsedLayout.setVisibility(View.VISIBLE);
            hostExpendedLayout.setVisibility(View.GONE);
            moreTeamCollapsedLayout.setVisibility(View.GONE);
            visitorCollapsedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The expanded visitor state reuses the host's expanded layout but hides the enter-game button
     * and description. The collapsed state shows the visitor bar with the expand button instead of
     * the join button.
     */
    private void setVisitorExpanded(boolean expended) {
        if (expended) {
            hostCollapsedLayout.setVisibility(View.GONE);
            hostExpendedLayout.setVisibility(View.VISIBLE);
            moreTeamCollapsedLayout.setVisibility(View.GONE);
            visitorCollapsedLayout.setVisibility(View.GONE);

            entryGameBtn.setVisibility(View.GONE);
            hostExpendedDesc.setVisibility(View.GONE);
        } else {
            hostCollapsedLayout.setVisibility(View.GONE);
            hostExpendedLayout.setVisibility(View.GONE);
            moreTeamCollapsedLayout.setVisibility(View.GONE);
            visitorCollapsedLayout.setVisibility(View.VISIBLE);
            visitorExpendedBtn.setVisibility(View.VISIBLE);
            visitorCollapsedJoinGameBtn.setVisibility(View.GONE);
        }
    }

    /**
     * With true, only the "more teams" summary is shown. With false, the visitor bar is shown with
     * the join button instead of the expand button; refreshTeamView uses this for a user browsing
     * a single team.
     */
    private void setMoreOrVisitorLayout(boolean moreVisible) {
        if (moreVisible) {
            moreTeamCollapsedLayout.setVisibility(View.VISIBLE);
            visitorCollapsedLayout.setVisibility(View.GONE);
            hostCollapsedLayout.setVisibility(View.GONE);
            hostExpendedLayout.setVisibility(View.GONE);
        } else {
            hostCollapsedLayout.setVisibility(View.GONE);
            hostExpendedLayout.setVisibility(View.GONE);
            moreTeamCollapsedLayout.setVisibility(View.GONE);
            visitorCollapsedLayout.setVisibility(View.VISIBLE);
            visitorExpendedBtn.setVisibility(View.GONE);
            visitorCollapsedJoinGameBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used after a member joins (onTeamInfoRefresh). The expanded layout is shown without the
     * enter-game button or description, and both visitor-bar buttons are hidden.
     */
    private void showHostExpandedOnly() {
        hostCollapsedLayout.setVisibility(View.GONE);
        hostExpendedLayout.setVisibility(View.VISIBLE);
        moreTeamCollapsedLayout.setVisibility(View.GONE);
        visitorCollapsedLayout.setVisibility(View.GONE);
        visitorCollapsedJoinGameBtn.setVisibility(View.GONE);
        visitorExpendedBtn.setVisibility(View.GONE);

        entryGameBtn.setVisibility(View.GONE);
        hostExpendedDesc.setVisibility(View.GONE);
    }

    /**
     * 获取实例
     */
    public static final ChatMatchGameFragment newInstance(String groupId) {
        ChatMatchGameFragment fragment = new ChatMatchGameFragment();
        Bundle bundle = new Bundle();
        // Storing the group id in the arguments lets readArguments recover it in onCreate,
        // including when the fragment is recreated.
        bundle.putString(GROUP_ID_KEY, groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 清除状态
     */
    private void clearSelection() {
        // Resets only the room and team selection. teamData, userList, hasTeamData and joining
        // keep their values.
        roomId = null;
        selectedTeam = null;
    }

    /**
     * 退出当前房间或取消匹配
     */
    private void quitCurrentRoom() {
        // Exits only when a room is known and the service exists. The selection is cleared only
        // after exitRoom returns, so a NullPointerException thrown inside the try leaves roomId
        // and selectedTeam in place.
        try {
            if (getActivity() != null && getActivity() instanceof GroupChatActivity
                    && !TextUtils.isEmpty(roomId) && ((GroupChatActivity) getActivity()).getChatMatchTeamService() != null) {
                ((GroupChatActivity) getActivity()).getChatMatchTeamService().exitRoom(roomId);
                clearSelection();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The guard tests the field this.roomId, while the parameter is what gets sent. fileCompleted
     * passes the field itself, so the two match on that path. A closed communication environment
     * blocks the join with a toast.
     */
    private void enterRoomGame(String roomId, String roomType, String ext) {
        if (getActivity() != null && getActivity() instanceof GroupChatActivity
                && !TextUtils.isEmpty(this.roomId) && ((GroupChatActivity) getActivity()).getChatMatchTeamService() != null) {
            if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                ToastManager.show(getString(R.string.str_phone_interceptor_tip_1));
                return;
            }
            ((GroupChatActivity) getActivity()).getChatMatchTeamService().quickJoinTeam(roomId, groupId, roomType, ext);
        }
    }

    /**
     * Forwards the uid to the service's kickUser. It is reached only from the confirmation dialog
     * opened in onDismiss.
     */
    private void sendUserInvite(String uid) {
        if (getActivity() != null && getActivity() instanceof GroupChatActivity
                && ((GroupChatActivity) getActivity()).getChatMatchTeamService() != null) {
            ((GroupChatActivity) getActivity()).getChatMatchTeamService().kickUser(uid);
        }
    }

    /**
     * 主持进入游戏
     */
    private void onEnterGameClick() {
        // Requires a known roomId and an open communication environment. It records an analytics
        // click, then leaves the final step to the OK button of showJoinConfirmDialog.
        if (getActivity() != null && getActivity() instanceof GroupChatActivity
                && !TextUtils.isEmpty(roomId) && ((GroupChatActivity) getActivity()).getChatMatchTeamService() != null) {
            if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                ToastManager.show(getString(R.string.str_phone_interceptor_tip_1));
                return;
            }
            SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), "enter_game",
                    null, null);
            showJoinConfirmDialog();
        }
    }

    /**
     * The subtitle is a localized prefix followed by "count/total": for example, 3 users with
     * totalNum "6" give the prefix plus "3/6". The color span runs from character index 5 to the
     * end of the text.
     */
    private void bindHostCollapsedInfo(TeamInfoListBean.TeamInfoList data) {
        if (data == null || data.getUserList() == null) {
            return;
        }
        hostCollapsedTitleTv.setText(data.getTitle());
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1550)).append(data.getUserList().size()+"").append("/").append(data.getTotalNum());
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f8ca1a)), 5, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hostCollapsedSubTitleTv.setText(ssb);
    }

    /**
     * Builds "title（gameDesc）" with full-width parentheses. The color span starts at the end of
     * the title, so the parentheses and the description are colored: a 4-character title gives a
     * span from 4 to the end.
     */
    private void bindExpandedTitle(TeamInfoListBean.TeamInfoList data) {
        if (data == null) {
            return;
        }
        String title = data.getTitle();
        SpannableStringBuilder titleSb = new SpannableStringBuilder();
        titleSb.append(title).append("（").append(data.getGameDesc()).append("）");
        titleSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f8ca1a)), title.length(), titleSb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hostExpendedTitleTv.setText(titleSb);
    }

    /**
     * Same subtitle format as bindHostCollapsedInfo, written into the visitor bar's views instead.
     */
    private void bindVisitorCollapsedInfo(TeamInfoListBean.TeamInfoList data) {
        if (data == null || data.getUserList() == null) {
            return;
        }
        visitorCollapsedTitleTv.setText(data.getTitle());
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1550)).append(data.getUserList().size()+"").append("/").append(data.getTotalNum());
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f8ca1a)), 5, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        visitorCollapsedSubTitleTv.setText(ssb);
    }

    /**
     * Any dialog already attached under PROGRESS_TAG is removed first, then a new one is created
     * with the timeout argument 7000 and shown.
     */
    private void showProgressDialog() {
        progressDialog = (WanBaProgressDialogFragment) getChildFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (progressDialog != null) {
            getChildFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
        }
        progressDialog = WanBaProgressDialogFragment.createWithTimeout(7000);
        progressDialog.show(getChildFragmentManager(), PROGRESS_TAG);
    }

    /**
     * Chooses the visible layout from teamData's team count, so teamData must be non-null. More
     * than one team shows the summary with the count and drops the selection. One team with
     * members becomes the selection and shows the visitor bar. No teams, or one empty team, hides
     * everything and clears the selection.
     */
    private void refreshTeamView() {
        if (teamData.getTeamInfoList().size() > 1) {
            setMoreOrVisitorLayout(true);
            selectedTeam = null;
            moreTeamCollapsedTv.setText(String.format(getString(R.string.str_more_match_desc), teamData.getTeamInfoList().size()));
        } else if (teamData.getTeamInfoList().size() == 1) {
            selectedTeam = teamData.getTeamInfoList().get(0);
            if (selectedTeam.getUserList().size() > 0) {
                // The comparison is done on text: the member count is turned into a string and
                // compared with totalNum. For example, 4 users with totalNum "4" disable joining,
                // while "5" keeps it enabled.
                if (TextUtils.equals(String.valueOf(selectedTeam.getUserList().size()), selectedTeam.getTotalNum())) {
                    visitorCollapsedJoinGameBtn.setEnabled(false);
                }else {
                    visitorCollapsedJoinGameBtn.setEnabled(true);
                }
                setMoreOrVisitorLayout(false);
                bindVisitorCollapsedInfo(selectedTeam);
                // The avatar comes from the first user flagged isMaster == 1. If no user carries
                // the flag, the previous avatar stays.
                for (TeamInfoListBean.UserList user : selectedTeam.getUserList()) {
                    if (user.getIsMaster() == 1) {
                        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), user.getAvatarUrl(), visitorCollapsedAvatarIv);
                        break;
                    }
                }
            } else {
                hideAllLayouts();
                clearSelection();
            }
        } else {
            hideAllLayouts();
            clearSelection();
        }
    }

    /**
     * On OK, the game type and the optional ext "subType" of the selected team are read for
     * analytics, each defaulting to "-1". The room entry is recorded, and then exitRoom is called
     * for the current roomId. Cancel does nothing.
     */
    private void showJoinConfirmDialog() {
        ChatMatchInterceptorDialogFragment.ChatMatchInterceptorBuilder ib
                = ChatMatchInterceptorDialogFragment.newBuilder(getActivity(), getChildFragmentManager());
        ib.setContent(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1608))
                .setOkText(getString(R.string.str_ok))
                .setCancelText(getString(R.string.str_cancel));
        ChatMatchInterceptorDialogFragment dialogFragment = (ChatMatchInterceptorDialogFragment) ib.show();
        dialogFragment.setClickListener(new ChatMatchInterceptorDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                String gameType = "-1";
                String subType = "-1";
                try {
                    if (selectedTeam != null) {
                        gameType = selectedTeam.getGameType();
                        if (selectedTeam.getExt() != null && selectedTeam.getExt().containsKey("subType")) {
                            // A subType that is not a String throws a ClassCastException here. It
                            // is caught below, so subType stays "-1" while gameType keeps the
                            // value already read.
                            subType = (String) selectedTeam.getExt().get("subType");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsAnalyticsUitl.enterRoom(getActivity(),
                        "group_chat_game",
                        roomId,
                        gameType,
                        subType);
                ((GroupChatActivity) getActivity()).getChatMatchTeamService().exitRoom(roomId);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Does nothing without a selected team. roomId is taken from the team before the download
     * starts, so fileCompleted can later join that room. If an exception occurs, the progress
     * dialog is closed and joining is reset, but the roomId already set remains.
     */
    private void joinGame() {
        try {
            if (selectedTeam != null) {
                showProgressDialog();
                joining = true;
                SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), "join_in",
                        null, null);
                roomId = selectedTeam.getRoomId();
                battleGameUtil.startCocosDownload(selectedTeam.getGameName(), getActivity(),
                        selectedTeam.getGameType());
            }
        } catch (Exception e) {
            dismissProgressDialog();
            joining = false;
            e.printStackTrace();
        }
    }

    /**
     * 跳转到房主的个人简介页面
     */
    private void openHostProfile() {
        // Inside a team, the host is the selected team's master. Outside a team, it is the master
        // of the first team in teamData. The profile URI gets a "uid" parameter and is opened
        // through WBRouter; without a uid, nothing happens.
        String hostUid = null;
        if (ChatMatchTeamServiceProxy.getInstance().isInTeam()) {
            if (selectedTeam != null) {
                hostUid = selectedTeam.getMaster();
            }
        } else {
            if (teamData != null && teamData.getTeamInfoList() != null && teamData.getTeamInfoList().size() > 0) {
                hostUid = teamData.getTeamInfoList().get(0).getMaster();
            }
        }
        if (!TextUtils.isEmpty(hostUid)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("uid", hostUid);
            String address = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, param);
            WBRouter.navigate(getContext(), address);
        }
    }

    /**
     * Up to 12 members, the grid wraps its content. From 13 on, it is fixed at 258 dp converted to
     * pixels, so the list scrolls. For example, growing from 12 to 13 members sets the limit once,
     * and dropping back to 12 restores wrap_content. Every caller follows this with
     * notifyDataSetChanged.
     */
    private void adjustRecyclerHeight() {
        if (userList.size() <= 12) {
            if (recyclerHeightLimited) {
                recyclerHeightLimited = false;
                recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (!recyclerHeightLimited) {
                recyclerHeightLimited = true;
                recyclerView.getLayoutParams().height = DisplayUtil.dip2px(getActivity(), 258);
            }
        }
    }

    /**
     * Requires an existing teamData. onTeamInfoWithCode calls it only with a non-empty list, which
     * the single-team branches rely on when they read element 0. A push for a multi-team list or a
     * refresh replaces the snapshot. A single push of type 1 removes the entry matching the push's
     * top-level roomId. Any other single push is merged by roomId. The view is re-rendered
     * afterwards in every case.
     */
    private void mergeTeamInfo(TeamInfoListBean teams) {
        if (teamData == null) {
            return;
        }
        boolean merged = false;

        // 1、多个小队合并处理直接更新
        if (teams.getTeamInfoList().size() > 1) {
            teamData = teams;
        } else {
            if (teams.isRefresh()) {
                // 2、单个刷新合并处理直接更新
                teamData = teams;
            } else {
                if (teams.getType() == 1) {
                    // 3、推送状态为解散则删除对应房间
                    for (TeamInfoListBean.TeamInfoList teamInfo : teamData.getTeamInfoList()) {
                        if (TextUtils.equals(teamInfo.getRoomId(), teams.getRoomId())) {
                            teamData.getTeamInfoList().remove(teamInfo);
                            // The loop stops right after the removal. Continuing to iterate the
                            // for-each over the modified list would throw a
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                } else {
                    // 4、队伍信息更新克隆更新到匹配列表里面
                    for (int i = 0; i < teamData.getTeamInfoList().size(); i++) {
                        if (TextUtils.equals(teamData.getTeamInfoList().get(i).getRoomId(), teams.getTeamInfoList().get(0).getRoomId())) {
                            StructureUtil.copyFields(teams.getTeamInfoList().get(0), teamData.getTeamInfoList().get(i));
                            merged = true;
                            break;
                        }
                    }
                    // A room not present in the snapshot is appended. For example, rooms A and B
                    // plus a push for C give three teams, so refreshTeamView switches to the
                    // summary.
                    if (!merged) {
                        teamData.getTeamInfoList().add(teams.getTeamInfoList().get(0));
                    }
                }
            }
        }
        refreshTeamView();
    }

    /**
     * Dismisses with state loss allowed, so it can run after the host activity has saved its
     * state. The reference is kept.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Requests rejoinTeam for groupId only when the fragment is attached, its activity is not
     * finishing, groupId is non-empty and the service exists. It runs after setup, leaving,
     * joining, a game launch and some errors.
     */
    private void leaveGroupMatch() {
        try {
            if (getActivity() != null && getActivity() instanceof GroupChatActivity
                    && isAdded() && !getActivity().isFinishing() && !TextUtils.isEmpty(groupId)
                    && ((GroupChatActivity) getActivity()).getChatMatchTeamService() != null) {
                ((GroupChatActivity) getActivity()).getChatMatchTeamService().rejoinTeam(groupId);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the four containers only. Button visibility inside them is kept and set again by the
     * next show method.
     */
    private void hideAllLayouts() {
        hostExpendedLayout.setVisibility(View.GONE);
        hostCollapsedLayout.setVisibility(View.GONE);
        moreTeamCollapsedLayout.setVisibility(View.GONE);
        visitorCollapsedLayout.setVisibility(View.GONE);
    }

    //------------------------控件点击绑定-------------------------
    private void bindClickListeners() {
        //展开按钮
        RxView.clicks(expendedBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), "retract_ready",
                        null, "ready_game");
                setHostExpanded(true);
            }
        });
        //收起按钮
        RxView.clicks(collapsedBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), "retract_ready",
                        null, "ready_game");
                // The collapsed layout is chosen by the proxy's role check. A user who is neither
                // master nor member sees no change.
                if (ChatMatchTeamServiceProxy.getInstance().isTeamMaster()) {
                    setHostExpanded(false);
                } else if (ChatMatchTeamServiceProxy.getInstance().isTeamMember()) {
                    setVisitorExpanded(false);
                }
            }
        });
        //展开后游戏按钮
        RxView.clicks(entryGameBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (ChatMatchTeamServiceProxy.getInstance().isTeamMaster()) {
                    // Only the team master may start the game, and only while the host is a
                    // GroupChatActivity with chat available.
                    if (getActivity() == null || !(getActivity() instanceof GroupChatActivity) || !((GroupChatActivity) getActivity()).isChatAvailable()){
                        return;
                    }
                    onEnterGameClick();
                }
            }
        });
        //收起后游戏按钮
        RxView.clicks(collapsedEntryGameBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (ChatMatchTeamServiceProxy.getInstance().isTeamMaster()) {
                    if (getActivity() == null || !(getActivity() instanceof GroupChatActivity) || !((GroupChatActivity) getActivity()).isChatAvailable()){
                        return;
                    }
                    onEnterGameClick();
                }
            }
        });
        //关闭按钮
        RxView.clicks(closeBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // After the confirmation, the room is left only while a network connection exists;
                // otherwise a network error toast is shown.
                ChatMatchInterceptorDialogFragment.ChatMatchInterceptorBuilder ib
                        = ChatMatchInterceptorDialogFragment.newBuilder(getActivity(), getChildFragmentManager());
                ib.setOkText(getString(R.string.str_ok))
                        .setCancelText(getString(R.string.str_cancel))
                        .setContent(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1595));
                ChatMatchInterceptorDialogFragment dialogFragment = (ChatMatchInterceptorDialogFragment) ib.show();
                dialogFragment.setClickListener(new ChatMatchInterceptorDialogFragment.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        if (NetworkUtils.isNetworkConnected(getActivity())) {
                            quitCurrentRoom();
                        } else {
                            showToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
            }
        });
        //加入游戏按钮
        RxView.clicks(visitorCollapsedJoinGameBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Joining needs a selected team, available chat and no join already running. If a
                // voice room is active, the confirmation's OK opens the voice room page through
                // the ARouter provider with "close_floating_voice" and then joins; cancel does
                // nothing.
                if (selectedTeam != null) {
                    if (getActivity() == null || !(getActivity() instanceof GroupChatActivity) || !((GroupChatActivity) getActivity()).isChatAvailable()) {
                        return;
                    }
                    if (joining)
                        return;
                    if (StatusManager.getInstance().isInActiveRoom()) {
                        AudioFloatCloseDialog.newInstanceWithListener(getActivity(), new AudioDialogCloseClickListener() {
                            @Override
                            public void onOkClick() {
                                ((IVoiceRoomProvider) ARouter.getInstance().
                                        build("/voiceRoom/provider").navigation()).openVoiceRoomPage(getActivity(), "close_floating_voice");
                                joinGame();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    } else {
                        joinGame();
                    }
                }
            }
        });
        //群组小队点击跳转列表页
        RxView.clicks(moreTeamCollapsedCheckAllTv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens the full team list for the same group, passing the id under GROUP_ID_KEY.
                if (getActivity() == null || !(getActivity() instanceof GroupChatActivity) || !((GroupChatActivity) getActivity()).isChatAvailable()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatMatchGameListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(GROUP_ID_KEY, groupId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //已选小队点击展开按钮
        RxView.clicks(visitorExpendedBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), "retract_ready",
                        null, "ready_game");
                setVisitorExpanded(true);
            }
        });
        //跳转至房主简介-1
        RxView.clicks(hostCollapsedAvatarIv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openHostProfile();
            }
        });
        //跳转至房主简介-2
        RxView.clicks(visitorCollapsedAvatarIv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openHostProfile();
            }
        });
    }

    /**
     * Without arguments or the key, groupId stays null, and calls that require it do nothing.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(GROUP_ID_KEY)) {
            groupId = bundle.getString(GROUP_ID_KEY);
        }
    }

    /**
     * Scans for a team whose master equals the stored user id. The first match switches the
     * adapter to master mode, replaces the member list, expands the host panel and loads the
     * master's avatar. Teams mastered by others are ignored, and without a match nothing changes.
     */
    @Override
    public void onTeamInfoUpdated(TeamInfoListBean team) {
        if (team == null || team.getTeamInfoList() == null) {
            return;
        }
        // 是否有本人创建的小队，用于主持更新自己小队数据
        for (TeamInfoListBean.TeamInfoList teamInfo : team.getTeamInfoList()) {
            if (TextUtils.equals(teamInfo.getMaster(), UserInfoSPManager.getInstance().getUserId())) {
                adapter.setMasterMode(true);
                userList.clear();
                userList.addAll(teamInfo.getUserList());
                adjustRecyclerHeight();
                adapter.notifyDataSetChanged();
                //设置为主持展开模式
                setHostExpanded(true);
                for (TeamInfoListBean.UserList user : teamInfo.getUserList()) {
                    if (user.getIsMaster() == 1) {
                        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), user.getAvatarUrl(), hostCollapsedAvatarIv);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * A null or empty push resets the panel, teamData and the selection. Otherwise the role
     * reported by the proxy picks the path: masters and members apply only the entry for their own
     * room, and everyone else stores or merges the whole snapshot.
     */
    @Override
    public void onTeamInfoWithCode(int code, TeamInfoListBean team) {
        if (team == null || team.getTeamInfoList() == null || team.getTeamInfoList().size() == 0) {
            hasTeamData = false;
            hideAllLayouts();
            teamData = null;
            clearSelection();
            return;
        }

        hasTeamData = true;
        if (ChatMatchTeamServiceProxy.getInstance().isTeamMaster()) {
            // 主持更新自己队伍数据
            for (TeamInfoListBean.TeamInfoList teamInfo : team.getTeamInfoList()) {
                // In a team, only the entry whose roomId matches the current room is applied, and
                // the method returns after it. The type 1 removal paths are skipped while
                // teamData is null.
                if (TextUtils.equals(teamInfo.getRoomId(), roomId)) {
                    if (team.getType() == 1) {
                        if (teamData == null) {
                            return;
                        }
                        // 删除房间
                        for (TeamInfoListBean.TeamInfoList t : teamData.getTeamInfoList()) {
                            if (TextUtils.equals(t.getRoomId(), team.getRoomId())) {
                                teamData.getTeamInfoList().remove(t);
                                break;
                            }
                        }
                    } else {
                        userList.clear();
                        userList.addAll(teamInfo.getUserList());
                        adjustRecyclerHeight();
                        adapter.notifyDataSetChanged();
                        bindHostCollapsedInfo(teamInfo);
                    }
                    return;
                }
                // For each entry that is not the user's room, a type 1 push removes the snapshot
                // team matching the push's top-level roomId. Each pass removes at most one team.
                if (team.getType() == 1 && teamData != null) {
                    // 删除房间
                    for (TeamInfoListBean.TeamInfoList t : teamData.getTeamInfoList()) {
                        if (TextUtils.equals(t.getRoomId(), team.getRoomId())) {
                            teamData.getTeamInfoList().remove(t);
                            break;
                        }
                    }
                }
            }
        } else if (ChatMatchTeamServiceProxy.getInstance().isTeamMember()) {
            // 成员更新自己队伍数据
            for (TeamInfoListBean.TeamInfoList teamInfo : team.getTeamInfoList()) {
                if (TextUtils.equals(teamInfo.getRoomId(), roomId)) {
                    if (team.getType() == 1) {
                        if (teamData == null) {
                            return;
                        }
                        // 删除房间
                        for (TeamInfoListBean.TeamInfoList t : teamData.getTeamInfoList()) {
                            if (TextUtils.equals(t.getRoomId(), team.getRoomId())) {
                                teamData.getTeamInfoList().remove(t);
                                break;
                            }
                        }
                    } else {
                        // The member path mirrors the master path, but writes the counts into the
                        // visitor bar instead of the host bar.
                        userList.clear();
                        userList.addAll(teamInfo.getUserList());
                        adjustRecyclerHeight();
                        adapter.notifyDataSetChanged();
                        bindVisitorCollapsedInfo(teamInfo);
                    }
                    return;
                }
                if (team.getType() == 1 && teamData != null) {
                    // 删除房间
                    for (TeamInfoListBean.TeamInfoList t : teamData.getTeamInfoList()) {
                        if (TextUtils.equals(t.getRoomId(), team.getRoomId())) {
                            teamData.getTeamInfoList().remove(t);
                            break;
                        }
                    }
                }
            }
        } else {
            // Non-members see teams without master controls. The first snapshot is stored and
            // rendered directly, and later pushes go through mergeTeamInfo.
            adapter.setMasterMode(false);
            if (teamData == null) {
                teamData = team;
                refreshTeamView();
            } else {
                mergeTeamInfo(team);
            }
        }
    }

    /**
     * Puts the host into match mode: expanded panel and master-mode grid, then the team mastered
     * by this user becomes the selection and sets roomId. The grid, avatar, subtitle and title are
     * then bound from that selection.
     */
    @Override
    public void onTeamMatchInfo(TeamInfoListBean team) {
        hasTeamData = true;
        // 进入匹配模式
        setHostExpanded(true);
        adapter.setMasterMode(true);
        // 是否有本人创建的小队，用于主持更新自己小队数据
        for (int i = 0; i < team.getTeamInfoList().size(); i++) {
            TeamInfoListBean.TeamInfoList teamInfo = team.getTeamInfoList().get(i);
            // Selects the team mastered by the current user. Without such a team or an earlier
            // selection, the user list stays empty.
            if (TextUtils.equals(teamInfo.getMaster(), UserInfoSPManager.getInstance().getUserId())) {
                selectedTeam = teamInfo;
                roomId = teamInfo.getRoomId();
                break;
            }
        }
        userList.clear();
        if (selectedTeam != null) {
            userList.addAll(selectedTeam.getUserList());
        }
        adjustRecyclerHeight();
        adapter.notifyDataSetChanged();

        if (selectedTeam != null) {
            for (TeamInfoListBean.UserList user : selectedTeam.getUserList()) {
                if (user.getIsMaster() == 1) {
                    ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), user.getAvatarUrl(), hostCollapsedAvatarIv);
                    break;
                }
            }
            bindHostCollapsedInfo(selectedTeam);
            bindExpandedTitle(selectedTeam);
        }
    }

    /**
     * A member's join succeeded. The progress dialog from joinGame is dismissed, the expanded
     * panel is shown without host controls, and the first team becomes the selection. The grid,
     * visitor bar and title are bound from it, and a success toast follows.
     */
    @Override
    public void onTeamInfoRefresh(TeamInfoListBean team) {
        // 成员进入匹配
        dismissProgressDialog();
        hasTeamData = true;
        showHostExpandedOnly();
        adapter.setMasterMode(false);
        // Takes the first team as the joined team. With an empty list, the earlier selection, if
        // any, is used for the reads below.
        if (team.getTeamInfoList().size() > 0) {
            selectedTeam = team.getTeamInfoList().get(0);
            roomId = selectedTeam.getRoomId();
        }
        userList.clear();
        if (selectedTeam != null) {
            userList.addAll(selectedTeam.getUserList());
        }
        adjustRecyclerHeight();
        adapter.notifyDataSetChanged();

        if (selectedTeam != null) {
            for (TeamInfoListBean.UserList user : selectedTeam.getUserList()) {
                if (user.getIsMaster() == 1) {
                    ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), user.getAvatarUrl(), visitorCollapsedAvatarIv);
                    break;
                }
            }
            bindVisitorCollapsedInfo(selectedTeam);
            bindExpandedTitle(selectedTeam);
        }
        ToastManager.show(getString(R.string.str_join_successful));
    }

    /**
     * Leaving resets the panel and selection, then requests rejoinTeam for the group.
     */
    @Override
    public void onTeamLeft() {
        hideAllLayouts();
        clearSelection();
        leaveGroupMatch();
    }

    /**
     * Performs the same reset and rejoin request as onTeamLeft; the team argument is not read.
     */
    @Override
    public void onTeamJoined(TeamInfoListBean team) {
        hideAllLayouts();
        clearSelection();
        leaveGroupMatch();
    }

    /**
     * A null config is ignored. Otherwise the game is launched from the config serialized with
     * gson, with "3" as the last argument, and the panel is reset with a rejoin request.
     */
    @Override
    public void onGameConfig(V2GameConfig gameConfig) {
        if (gameConfig != null) {
            WBCommonGameLauncher.launchV2GameConfigFrom(getActivity(), gson.toJson(gameConfig), String.valueOf(3));
            clearSelection();
            hideAllLayouts();
            leaveGroupMatch();
        }
    }

    /**
     * Codes 10001 and 10003 clear the selection and request a rejoin. Code 10002 does the same and
     * also closes the progress dialog. Codes 10004 and 10005 hide the panel and clear the
     * selection without rejoining. Any other code is ignored.
     */
    @Override
    public void onTeamError(int error) {
        // 按错误码重置小队状态
        switch (error) {
            case 10001:
                clearSelection();
                leaveGroupMatch();
                break;
            case 10002:
                dismissProgressDialog();
                clearSelection();
                leaveGroupMatch();
                break;
            case 10003:
                clearSelection();
                leaveGroupMatch();
                break;
            case 10004:
            case 10005:
                hideAllLayouts();
                clearSelection();
                break;
        }
    }

    /**
     * On each delivered status event, the panel is collapsed for a master or a member, but only
     * once team data has arrived. The event's fields are not read.
     */
    @Subscribe
    public void chatMatchGameStatusHandler(ChatMatchGameStatusEvent event) {
        if (hasTeamData) {
            if (ChatMatchTeamServiceProxy.getInstance().isTeamMaster()) {
                setHostExpanded(false);
            } else if (ChatMatchTeamServiceProxy.getInstance().isTeamMember()) {
                setVisitorExpanded(false);
            }
        }
    }

    /**
     * Adapter callback for removing a member. A null user or an empty uid is ignored. The kick is
     * sent only after the user confirms.
     */
    @Override
    public void onDismiss(final TeamInfoListBean.UserList user) {
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return;
        }
        ChatMatchInterceptorDialogFragment.ChatMatchInterceptorBuilder ib
                = ChatMatchInterceptorDialogFragment.newBuilder(getActivity(), getChildFragmentManager());
        ib.setContent(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1609))
                .setOkText(getString(R.string.str_ok))
                .setCancelText(getString(R.string.str_cancel));
        ChatMatchInterceptorDialogFragment dialogFragment = (ChatMatchInterceptorDialogFragment) ib.show();
        dialogFragment.setClickListener(new ChatMatchInterceptorDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                sendUserInvite(user.getUid());
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * The download callback may arrive off the main thread, so the work moves to the UI thread,
     * and only while the activity is alive. Joining is released, the room is entered if a
     * selection and roomId still exist, and the download dialog closes. The progress dialog is
     * left for onTeamInfoRefresh or error 10002.
     */
    @Override
    public void fileCompleted(String file, String roomType, String ext) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joining = false;
                    if (selectedTeam != null && !TextUtils.isEmpty(roomId)) {
                        enterRoomGame(roomId, selectedTeam.getGameType(), gson.toJson(selectedTeam.getExt()));
                    }
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
        }
    }


    /**
     * Resets joining so the user can try again, and closes the download dialog. roomId keeps the
     * value set by joinGame.
     */
    @Override
    public void fileDownloadError(String filePath, String roomType, int errorCode) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joining = false;
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
        }
    }


    /**
     * The download needs time, so the progress dialog is swapped for a download dialog. A stale
     * download dialog under LOADING_TAG is removed first.
     */
    @Override
    public void filePending() {
        dismissProgressDialog();
        downloadDialog = (DownloadDialogFragment) getChildFragmentManager().findFragmentByTag(LOADING_TAG);
        if (downloadDialog != null) {
            getChildFragmentManager().beginTransaction().remove(downloadDialog).commitAllowingStateLoss();
        }
        downloadDialog = DownloadDialogFragment.newInstance();
        downloadDialog.show(getChildFragmentManager(), LOADING_TAG);
    }


    @Override
    public void fileProgress(int cur, int total) {
        // Multiplying by a long avoids int overflow: cur 30,000,000 of 60,000,000 gives
        // 3,000,000,000 before the division and then 50. total must be non-zero, or the division
        // throws an ArithmeticException.
        final int progress = (int) (100l * cur / total);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update while the dialog's progress bar is not yet available.
                    if (downloadDialog != null && downloadDialog.getProgressBar() != null) {
                        downloadDialog.getProgressBar().setProgress(progress);
                        downloadDialog.getProgressText().setText(getResources().getString(
                                R.string.str_download_progress, progress));
                    }
                }
            });
        }
    }

    /**
     * Handled like a download error: joining is released and the download dialog closes.
     */
    @Override
    public void fileUnZipError(String filePath, String roomType) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joining = false;
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click bindings come first, then the grid setup, which also registers this fragment with
        // the service. Both need the views bound in onCreateView.
        bindClickListeners();
        setupRecyclerView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The helper is created once per fragment instance, and this fragment receives its
        // download callbacks.
        battleGameUtil = new BattleGameUtil();
        battleGameUtil.setCocosUpdateListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_match_game, container, false);
        // The Unbinder is kept so onDestroyView can release the view bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down in order: removes a lingering download dialog, releases the download helper,
        // unregisters from the service so no callback touches unbound views, clears the selection
        // and finally unbinds the views. Unbind errors are caught and printed.
        downloadDialog = (DownloadDialogFragment) getChildFragmentManager().findFragmentByTag(LOADING_TAG);
        if (downloadDialog != null) {
            getChildFragmentManager().beginTransaction().remove(downloadDialog).commitAllowingStateLoss();
        }
        if (battleGameUtil != null) {
            battleGameUtil.release();
        }
        if (getActivity() != null && getActivity() instanceof GroupChatActivity) {
            ChatMatchTeamService service = ((GroupChatActivity) getActivity()).getChatMatchTeamService();
            if (service != null) {
                service.removeListener(this);
            }
        }
        clearSelection();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
