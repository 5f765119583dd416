/*
 * Shows the current room's followers in a refreshable list, one page at a time. setupRecycler
 * wires refresh to reload page 1 and load-more to fetch the next page while hasMore holds; both go
 * through loadFans. Its callback replaces the list for page 1 and appends for later pages. page
 * and hasMore are shared between those listeners and the callback, and a failed load rolls page
 * back so the same page is requested again. Returning from a profile with an add-friend result
 * sends a friend request from the room.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioFansAdapter;
import com.zalvotec.who.voiceroom.bean.AudioClubFansList;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

public class AudioRoomFansActivity extends BaseActivity {
    @BindView(R.id.fans_recycler)
    RefreshRecyclerView fansRecycler;

    /**
     * The 1-based page to request next; incremented before a load-more request and reset to 1 by
     * refresh.
     */
    int page = 1;
    /**
     * Cleared when a response reports no further pages, which stops load-more from requesting.
     */
    boolean hasMore = true;
    AudioFansAdapter adapter;

    public void loadFans() {
        // The room uid and room id come from AudioRoomManager, so the list belongs to whatever
        // room it currently holds.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getFollowerList(AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId(), page)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioClubFansList>() {
                    @Override
                    protected void onFail(int errorNo, String errorMsg, AudioClubFansList attenStatusBean) {
                        ToastManager.showToast(errorMsg);
                        // Rolls back the increment from onLoadMore: if loading page 3 fails, page
                        // returns to 2 and the next load-more asks for 3 again. Page 1 is never
                        // decremented.
                        if (page > 1) page--;
                        fansRecycler.finishRefresh();
                        fansRecycler.finishLoadMore();
                    }

                    @Override
                    protected void onSuccess(AudioClubFansList fansList, String msg) {
                        fansRecycler.finishRefresh();
                        fansRecycler.finishLoadMore();
                        // A null body or any hasMore other than 1 ends paging.
                        hasMore = fansList != null && fansList.hasMore == 1;
                        if (fansList != null && fansList.list != null) {
                            // Page 1 replaces the adapter data, so a refresh drops earlier pages;
                            // later pages append.
                            if (page == 1)
                                adapter.setData(fansList.list);
                            else
                                adapter.addData(fansList.list);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        fansRecycler.finishRefresh();
                        fansRecycler.finishLoadMore();
                        e.printStackTrace();
                        // Unlike onFail no toast is shown, but the page is rolled back the same
                        // way.
                        if (page > 1) page--;
                    }
                })
        );
    }

    public void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fansRecycler.setLayoutManager(layoutManager);
        adapter = new AudioFansAdapter(this);
        fansRecycler.setAdapter(adapter);
        fansRecycler.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    page++;
                    loadFans();
                }
            }
        });
        fansRecycler.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadFans();
            }
        });
    }

    public void addFriend(String uid,String ori){
        // When isGmVisible is true the request is refused with a toast.
        if (AudioManagerPermissionUtil.getInstance().isGmVisible()) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2255));
            return;
        }
        V2GameConfig config = AudioRoomManager.getInstance().getGameConfig();
        // Without a game config nothing is sent; otherwise the game type id and biz type are read
        // from it, and the request is tagged with the voiceroom source and the given origin.
        if (Validator.isNotNull(config)) {
            FriendService.getInstance().requestAddFriendFromRoom(uid,"voiceroom",ori, AudioRoomManager.getInstance().getRoomId(), config.getGameConf().getGameTypeId(), 0, 0L, config.getMqttConf().getBizType(),
                    AddFriendWithBlackNameUtils.createErrorCallback(this,uid)
            );
        }
    }

    @OnClick({R.id.fans_back_iv})
    public void click(View v){
        if (v.getId()==R.id.fans_back_iv){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            // Only request code 1000 with RESULT_OK and a true add_friend flag triggers a request,
            // using the returned uid and the profile origin.
            if (requestCode == 1000 && data.getBooleanExtra("add_friend",false)){
                addFriend(data.getStringExtra("uid"),"profile");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_room_fans_activity_layout);
        ButterKnife.bind(this);
        // The recycler and adapter must exist before the first load, since its callback writes to
        // both.
        setupRecycler();
        loadFans();
    }
}
