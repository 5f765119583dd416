/*
 * Shows a paged ranking of a room's fans, loaded from the voice-room API with the current user's
 * id and the room uid taken from the launching intent. onCreate binds views and reads the extras,
 * then initRecycler installs the adapter, requests the first page and registers a load-more
 * listener that moves to the next page while the server reports more. Each response is filtered
 * against rows already in the adapter before it is shown. A failed next-page request steps
 * pageIndex back. A result from a profile screen can also send a friend request from the room,
 * which needs the game config passed in the intent.
 */
package com.zalvotec.who.voiceroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioClubFansAdapter;
import com.zalvotec.who.voiceroom.bean.AudioClubFansList;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;

import rx.functions.Func1;

public class AudioClubFansRankActivity extends BaseActivity {

    /**
     * Intent extra names read by handleIntent; whoever starts this screen must put the room uid, a
     * serializable V2GameConfig and the room id under these keys.
     */
    public static final String ROOM_UID_KEY = "ROOM_UID";
    public static final String GAME_CONFIG_KEY = "game_config";
    public static final String ROOM_ID_KEY = "room_id";
    @BindView(R2.id.club_fans_recycler)
    RefreshRecyclerView clubFansRecycler;
    /**
     * Read from the intent; addFriend sends nothing while it is null, and otherwise takes the game
     * type id and the MQTT biz type from it.
     */
    V2GameConfig gameConfig;
    private String roomUid;
    private String roomId;
    /**
     * One-based page sent with each request; the load-more listener increments it before asking,
     * and both failure handlers decrement it again, so the next scroll retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page.
     */
    private int pageSize = 50;
    AudioClubFansAdapter fansAdapter;
    ArrayList<AudioClubFansList.AudioClubFans> fansList;
    /**
     * Last more-pages flag from the server; it stays false until the first success, so no
     * load-more request runs before then.
     */
    boolean hasMore;

    // 去除列表中的重复用户 ,返回去重过后的粉丝列表
    public ArrayList<AudioClubFansList.AudioClubFans> removeExistingFans(ArrayList<AudioClubFansList.AudioClubFans> audioClubFans) {
        if (audioClubFans == null) {
            return null;
        }
        // Matches are gathered first and removed after both loops, because removing while looping
        // by index would skip elements.
        ArrayList<AudioClubFansList.AudioClubFans> removeFansList = new ArrayList<>();
        if (fansAdapter != null && fansAdapter.getData() != null
                && fansAdapter.getData().size() > 0) {
            for (int i = 0; i < audioClubFans.size(); i++) {
                for (int j = 0; j < fansAdapter.getData().size(); j++) {
                    if (TextUtils.equals(audioClubFans.get(i).uid,
                            fansAdapter.getData().get(j).uid)) {
                        removeFansList.add(audioClubFans.get(i));
                    }
                }
            }
        }
        if (removeFansList.size() > 0) {
            audioClubFans.removeAll(removeFansList);
        }
        return audioClubFans;
    }

    /**
     * 加载粉丝排行，isLoadMore为true时追加下一页
     */
    public void loadFans(boolean isLoadMore) {
        // pageIndex must already hold the wanted page here, since the request reads it directly.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .getFansClubRankList(UserInfoSPManager.getInstance().getUserId(),roomUid, pageIndex, pageSize)
                .compose(RxUtil.ioToMainTransformer())
                .map(new Func1<HttpResult<AudioClubFansList>, HttpResult<AudioClubFansList>>() {
                    @Override
                    public HttpResult<AudioClubFansList> call(HttpResult<AudioClubFansList> result) {
                        result.getData().list = removeExistingFans(result.getData().list);
                        return result;
                    }
                })
                .subscribe(new V2ApiResultCallBack<AudioClubFansList>() {
                    @Override
                    protected void onSuccess(AudioClubFansList data, String msg) {
                        // Stored for the load-more listener, which checks it before every
                        // next-page request.
                        hasMore=data.isHasMore();
                        // Load-more appends to the existing rows; a refresh replaces them and ends
                        // the refresh indicator instead.
                        if (isLoadMore) {
                            fansAdapter.addData(data.list);
                            clubFansRecycler.finishLoadMore();
                        } else {
                            fansAdapter.setData(data.list);
                            clubFansRecycler.finishRefresh();
                            // An empty first page shows the empty-state icon and text; any rows
                            // hide it again.
                            if (data.list == null || data.list.size() == 0) {
                                getEmptyManager().setDrawableAndContent(getResources().getDrawable(R.drawable.club_empty_icon),getResources().getString(R.string.audio_club_rank_empty_txt));
                                getEmptyManager().show(99);
                            } else {
                                getEmptyManager().hide();
                            }
                        }

                    }

                    @Override
                    protected void onFail(int code, String msg, AudioClubFansList data) {
                        ToastManager.showToast(msg);
                        if (isLoadMore) {
                            // Undoes the increment made by the load-more listener before this
                            // request.
                            pageIndex--;
                            clubFansRecycler.finishLoadMore();
                        } else {
                            clubFansRecycler.finishRefresh();
                        }
                    }

                    @Override
                    protected void onException(Throwable error) {
                        // Mirrors onFail without a toast, so the page counter and loading
                        // indicators end up the same way.
                        error.printStackTrace();
                        if (isLoadMore) {
                            pageIndex--;
                            clubFansRecycler.finishLoadMore();
                        } else {
                            clubFansRecycler.finishRefresh();
                        }
                    }
                }));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_club_fans_acitivity_layout);
        ButterKnife.bind(this);
        // Must run before initRecycler, whose first request sends roomUid.
        handleIntent();
        initRecycler();
    }

    /**
     * 初始化recycler
     */
    public void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        clubFansRecycler.setLayoutManager(layoutManager);
        fansAdapter = new AudioClubFansAdapter(this);
        clubFansRecycler.setAdapter(fansAdapter);
        // The first request uses page 1, because the listener that advances the page is registered
        // only after it.
        loadFans(false);
        clubFansRecycler.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without more pages the scroll is ignored and pageIndex stays as it is.
                if (hasMore) {
                    pageIndex++;
                    loadFans(true);
                }
            }
        });
    }

    @OnClick({R2.id.club_fans_back_iv})
    public void onClick(View v) {
        if (v.getId() == R.id.club_fans_back_iv) {
            finish();
        }
    }

    /**
     * 处理目标Intent携带的数据
     */
    public void handleIntent() {
        Intent intent = getIntent();
        this.roomUid = intent.getStringExtra(ROOM_UID_KEY);
        this.gameConfig = (V2GameConfig) intent.getSerializableExtra(GAME_CONFIG_KEY);
        this.roomId=intent.getStringExtra(ROOM_ID_KEY);
    }


    /**
     * 加好友
     *
     * @param src 操作的来源
     */
    public void addFriend(String firendId, String src) {
        // While the isGmVisible check is true, only a toast is shown and no request is sent.
        if (AudioManagerPermissionUtil.getInstance().isGmVisible()) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2255));
            return;
        }
        // The request carries the room id, the game type id, the biz type and an error callback
        // built for this friend id; without a game config nothing happens.
        if (Validator.isNotNull(gameConfig)) {
            FriendService.getInstance().requestAddFriendFromRoom(firendId, "voiceroom", src,
                    roomId, gameConfig.getGameConf().getGameTypeId(),
                    0, 0L, gameConfig.getMqttConf().getBizType(), AddFriendWithBlackNameUtils.createErrorCallback(this, firendId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK is handled; an add_friend flag of true sends a
        // request for the returned uid with "profile" as the source.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            boolean isAddFriend = data.getBooleanExtra("add_friend", false);
            if (isAddFriend) {
                addFriend(data.getStringExtra("uid"), "profile");
            }
        }
    }
}
