/*
 * Shows the rooms of one group as a list fed by a bound ChatMatchTeamService, and joins a room
 * after its game package has been downloaded. onCreate reads the group id, binds views and binds
 * the service. onServiceConnected registers this activity as listener and asks the service to
 * rejoin the group. Incoming team lists replace or merge into teamInfo, and refreshAdapter copies
 * teamInfo into teamList, which the adapter shares. A tap runs joinTeam, which starts a
 * BattleGameUtil download behind a progress dialog. fileCompleted then calls quickJoinTeam for the
 * remembered entry.
 */
package com.zalvotec.who.friend.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StructureUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.download.DownloadDialogFragment;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.bean.TeamInfoListBean;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamBinder;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamListener;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamService;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.ChatMatchGameListAdapter;
import com.zalvotec.widget.DividerItemDecoration;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 房间入口列表
 */
public class ChatMatchGameListActivity extends BaseActivity implements ChatMatchTeamListener, ChatMatchGameListAdapter.OnEntryViewClickListener, CocosUpdateListener {
    /**
     * Tag for the download progress dialog, used to find and remove an earlier instance before a
     * new one is shown.
     */
    private final static String LOADING_TAG = "fragment_loading";
    /**
     * Intent extra key read by readGroupIdExtra. Its value is passed to rejoinTeam once the
     * service connects.
     */
    public final static String EXTRA_GROUP_ID = "group_id";

    /**
     * Latest team snapshot. It stays null until the first non-empty onTeamInfoWithCode, and
     * mergeTeamInfo ignores updates while it is null.
     */
    private TeamInfoListBean teamInfo;
    private ChatMatchGameListAdapter adapter;
    private String groupId;
    private ChatMatchTeamService teamService;
    /**
     * The list instance handed to the adapter once in initViews. refreshAdapter refills it in
     * place, so it must not be reassigned.
     */
    private List<TeamInfoListBean.TeamInfoList> teamList = new ArrayList<>();
    private BattleGameUtil battleGameUtil;
    private DownloadDialogFragment downloadDialog;
    /**
     * Entry waiting for its game download. fileCompleted joins it and then clears it.
     */
    private TeamInfoListBean.TeamInfoList selectedTeam;
    /**
     * Set by joinTeam and reset by each download callback on the UI thread. While it is true,
     * onEntryClick ignores taps.
     */
    private boolean joining;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WBLogger.d("onServiceConnected()");
            // The binder must be a ChatMatchTeamBinder. requestTeamList runs only after
            // teamService has been set here, because it calls the service directly.
            teamService = ((ChatMatchTeamBinder)service).getService();
            requestTeamList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            WBLogger.d("onServiceDisconnected()");
            // After a disconnect, onEntryClick sees the null service and ignores taps.
            teamService = null;
        }
    };
    @BindView(R2.id.recycle_view)
    WBRecyclerView recyclerView;

    /**
     * These team callbacks are empty; the list is driven by onTeamInfoWithCode, and
     * onTeamInfoRefresh finishes the activity.
     */
    @Override
    public void onTeamJoined(TeamInfoListBean data) {
    }

    @Override
    public void onTeamInfoUpdated(TeamInfoListBean data) {
    }

    @Override
    public void onTeamMatchInfo(TeamInfoListBean data) {
    }

    @Override
    public void onTeamLeft() {
    }

    @Override
    public void onTeamError(int error) {
    }

    /**
     * 列表合并
     */
    private void mergeTeamInfo(TeamInfoListBean teamInfoListBean){
        // onTeamInfoWithCode stores the first snapshot directly instead of merging, so a null
        // snapshot here just returns without refreshing.
        if (teamInfo == null){
            return;
        }
        // Callers pass a non-empty list, so get(0) below is valid. Example: teamInfo holds rooms A
        // and B. A two-entry update replaces everything. A single-entry update for B with type
        // other than 1 updates the existing B entry in place. One for C appends it, giving A, B,
        // C.
        if(teamInfoListBean.getTeamInfoList().size() > 1){
            //全量替换
            teamInfo = teamInfoListBean;
        }else {
            if(teamInfoListBean.isRefresh()){
                //refresh=true时全量覆盖
                teamInfo = teamInfoListBean;
            }else {
                // Type 1 removes the first entry whose room id equals the update bean's own
                // getRoomId(), not the room id of its list entry. If nothing matches, nothing is
                // removed.
                if(teamInfoListBean.getType() == 1){
                    for (Iterator<TeamInfoListBean.TeamInfoList> iterator = teamInfo.getTeamInfoList().iterator(); iterator.hasNext();) {
                        if(TextUtils.equals(iterator.next().getRoomId(), teamInfoListBean.getRoomId())){
                            iterator.remove();
                            break;
                        }
                    }
                }else {
                    boolean isMerge = false;
                    //合并
                    for (int i = 0; i < teamInfo.getTeamInfoList().size(); i++) {
                        //匹配到则替换
                        if(TextUtils.equals(teamInfo.getTeamInfoList().get(i).getRoomId(), teamInfoListBean.getTeamInfoList().get(0).getRoomId())){
                            // The existing entry object stays at index i; only its fields are
                            // copied from the incoming entry by StructureUtil.
                            StructureUtil.copyFields(teamInfoListBean.getTeamInfoList().get(0), teamInfo.getTeamInfoList().get(i));
                            isMerge = true;
                            break;
                        }
                    }
                    //未匹配到则添加
                    if(!isMerge){
                        teamInfo.getTeamInfoList().add(teamInfoListBean.getTeamInfoList().get(0));
                    }
                }
            }
        }
        // Every path that reaches this line pushes the changed snapshot into the adapter.
        refreshAdapter();
    }

    @Override
    public void onTeamInfoWithCode(int action, TeamInfoListBean teams) {
        // Null or empty updates are ignored, so they never clear the shown list.
        if (teams != null && teams.getTeamInfoList() != null && teams.getTeamInfoList().size() > 0) {
            if(teamInfo == null){
                teamInfo = teams;
                refreshAdapter();
            }else {
                //走增量合并
                mergeTeamInfo(teams);

            }
        }
    }

    @Override
    public void onTeamInfoRefresh(TeamInfoListBean data) {
        // A refresh from the service closes the loading dialog and ends this screen.
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void onGameConfig(V2GameConfig gameConfig) {
    }

    @Override
    public void onEntryClick(TeamInfoListBean.TeamInfoList entry) {
        // Needs a bound service and the BattleGameUtil from initViews, and drops taps while a
        // download or join is in progress.
        if (teamService == null || battleGameUtil == null || joining)
            return;
        // While a voice room is active, the join waits for confirmation. OK opens the voice room
        // page with "close_floating_voice" and then joins, while Cancel leaves the join unstarted.
        if (StatusManager.getInstance().isInActiveRoom()){
            AudioFloatCloseDialog.newInstanceWithListener(this, new AudioDialogCloseClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onOkClick() {
                    ((IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation())
                            .openVoiceRoomPage(ChatMatchGameListActivity.this, "close_floating_voice");
                    joinTeam(entry);
                }
            });
            return;
        }
        joinTeam(entry);
    }

    /**
     * 进入房间逻辑
     */
    private void joinTeam(TeamInfoListBean.TeamInfoList data){
        // Returns before joining is set, so the list stays clickable after the toast.
        if(CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            ToastManager.showToast(getString(R.string.str_phone_interceptor_tip_1));
            return;
        }

        joining = true;
        //加入房间埋点
        SensorsAnalyticsUitl.clickWithSourceOnPage(this, "join_in", null, null);
        // Removes any dialog already tagged LOADING_TAG so that only one is shown.
        // commitAllowingStateLoss lets this run even after the state has been saved.
        downloadDialog = (DownloadDialogFragment) getSupportFragmentManager().findFragmentByTag(LOADING_TAG);
        if (downloadDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(downloadDialog).commitAllowingStateLoss();
        }
        downloadDialog = DownloadDialogFragment.newInstance();
        downloadDialog.show(getSupportFragmentManager(), LOADING_TAG);
        // Remembered here so that fileCompleted knows which room to join once the package is
        // ready.
        selectedTeam = data;
        battleGameUtil.startCocosDownload("minenew", this, data.getGameType());
    }

    @Override
    public void fileCompleted(String gameName, String gameType, String path) {
        // Download callbacks may arrive off the main thread, so UI work is posted with
        // runOnUiThread. Nothing runs once the activity is finishing.
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joining = false;
                    if (selectedTeam != null) {
                        // The entry's ext object is serialized to JSON with the inherited gson.
                        // Clearing selectedTeam afterwards keeps a repeated completion from
                        // joining twice.
                        teamService.quickJoinTeam(selectedTeam.getRoomId(), selectedTeam.getGroupId(), selectedTeam.getGameType(), ChatMatchGameListActivity.this.gson.toJson(selectedTeam.getExt()));
                        selectedTeam = null;
                    }
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
    }

    @Override
    public void fileDownloadError(String gameName, String gameType, int status) {
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Failure resets the guard and dismisses the dialog but keeps selectedTeam.
                    // The next joinTeam overwrites it.
                    joining = false;
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
    }

    @Override
    public void fileUnZipError(String gameName, String gameType) {
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same recovery as a download error: taps are accepted again and the dialog is
                    // closed.
                    joining = false;
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
    }

    @Override
    public void filePending() {
    }

    @Override
    public void fileProgress(int mBytesSoFar, int mBytesTotal) {
        // The multiplication runs in long so large sizes don't overflow int. Example: 30,000,000
        // of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50. In int, 30,000,000 * 100
        // would overflow.
        final int progress = (int) (mBytesSoFar * 100l / mBytesTotal);
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress bar is checked because the dialog may not have created its
                    // views yet.
                    if (downloadDialog != null && downloadDialog.getProgressBar() != null) {
                        downloadDialog.getProgressBar().setProgress(progress);
                        downloadDialog.getProgressText().setText(getResources().getString(R.string.str_download_progress,progress));
                    }
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and groupId must be read before
        // initViews binds the service that later uses it.
        setContentView(R.layout.activity_chat_match_game_list);
        readGroupIdExtra();
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown releases the downloader, stops service callbacks to this activity, and unbinds
        // the service.
        if (battleGameUtil != null) {
            battleGameUtil.release();
        }
        if (teamService != null) {
            teamService.removeListener(this);
        }
        // unbindService throws when the connection isn't registered, so the error is caught and
        // printed instead of crashing teardown.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readGroupIdExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Without the extra, groupId stays null, and that null is what rejoinTeam receives.
            if (extras != null && extras.containsKey(EXTRA_GROUP_ID)) {
                groupId = extras.getString(EXTRA_GROUP_ID);
            }
        }
    }

    private void initViews() {
        battleGameUtil = new BattleGameUtil();
        battleGameUtil.setCocosUpdateListener(this);
        adapter = new ChatMatchGameListAdapter(this);
        adapter.setOnEntryViewClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, getResources().getDrawable(R.drawable.divider)));
        // The adapter keeps this list reference. Later updates change its contents through
        // refreshAdapter.
        adapter.setData(teamList);

        // BIND_AUTO_CREATE starts the service if needed. Team data is requested only after
        // onServiceConnected.
        bindService(new Intent(this, ChatMatchTeamService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private void requestTeamList() {
        // The listener is registered before rejoinTeam so that its replies reach
        // onTeamInfoWithCode.
        teamService.addListener(this);
        teamService.rejoinTeam(groupId);
    }

    private void setupToolbar() {
        setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1599));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));

    }

    private void refreshAdapter() {
        // The list shared with the adapter is replaced wholesale by the snapshot. This is a no-op
        // until a snapshot exists.
        if (teamInfo != null) {
            teamList.clear();
            teamList.addAll(teamInfo.getTeamInfoList());
            adapter.notifyDataSetChanged();
        }
    }
}
