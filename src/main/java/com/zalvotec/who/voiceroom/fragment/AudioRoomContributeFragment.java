/*
 * Shows a voice room's contribution ranking, page by page, plus a row describing the current user.
 * newInstance stores the room ids in the fragment's arguments. onCreateView binds the views, reads
 * those ids, sets up the list and requests page one. Each response either replaces the list and
 * the self row (page one) or appends rows (later pages). pageIndex is the shared state:
 * pull-to-refresh resets it to 1, load-more raises it before requesting, and a failed later page
 * lowers it again.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.who.R;
import com.zalvotec.who.voiceroom.adapter.AudioRoomContributeAdapter;
import com.zalvotec.who.voiceroom.adapter.VoiceRoomOnlineAdapter;
import com.zalvotec.who.voiceroom.bean.ContributeRankBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;

/**
 * 语音房间-贡献榜
 */
public class AudioRoomContributeFragment extends BaseFragment {
    @BindView(R.id.contribute_recycler)
    RefreshRecyclerView contributeRecyler;
    @BindView(R.id.rank_num_tv)
    TextView selfRankTv;
    @BindView(R.id.user_name_tv)
    TextView selfUserName;
    @BindView(R.id.online_user_icon_iv)
    VipImageLayout selfIconIv;
    @BindView(R.id.contribute_num_tv)
    TextView selfContributeCountTv;
    /**
     * Created in initRecyclerView. The response handlers write into it, so it must exist before
     * any response arrives.
     */
    AudioRoomContributeAdapter contributeAdapter;
    private String roomId;
    private String roomUid;
    /**
     * One-based page number, shared by the request, both list listeners and the response handlers.
     */
    private int pageIndex = 1;
    private int pageSize = 50;
    private VoiceRoomOnlineAdapter.UserListOperation userListOperation;
    private String instructionsWebUrl;

    public void setUserListOperation(VoiceRoomOnlineAdapter.UserListOperation userListOperation) {
        this.userListOperation = userListOperation;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and returned for the fragment framework to attach.
        View rootView = inflater.inflate(com.zalvotec.who.voiceroom.R.layout.audio_room_contribute_layout, null, false);
        ButterKnife.bind(this, rootView);
        // Must run before the load below, because the request uses roomId and roomUid. Without the
        // arguments set by newInstance, getArguments returns null and this call throws.
        loadArguments();
        // The fragment instance can outlive its view, so the page is reset before the fresh view
        // asks for data.
        pageIndex = 1;
        initRecyclerView();
        loadContributeRank();
        return rootView;
    }

    /**
     * Returns null until a response whose selfInfo is present has passed through updateSelfInfo.
     */
    public String getInstructionsWebUrl() {
        return instructionsWebUrl;
    }

    /**
     * 加载贡献榜数据
     */
    public void loadContributeRank() {
        // The Subscription is added to the base class's compositeSubscription. The request sends
        // the stored user id, roomUid, roomId, the current pageIndex and a pageSize of 50.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getTemplateBlessRank(UserInfoSPManager.getInstance().getUserId(), roomUid, roomId, pageIndex, pageSize)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack() {
                    @Override
                    protected void onFail(int code, String msg, Object data) {
                        handleRankFailure(code, msg, (ContributeRankBean) data);
                    }

                    @Override
                    protected void onSuccess(Object data, String msg) {
                        handleRankResult((ContributeRankBean) data, msg);
                    }

                    protected void handleRankResult(ContributeRankBean contributeRankBean, String message) {
                        // pageIndex is read when the response arrives, not the value the request
                        // was sent with, so a refresh or load-more started in the meantime decides
                        // which branch runs.
                        if (pageIndex == 1) {
                            contributeRecyler.finishRefresh();
                            updateSelfInfo(contributeRankBean);
                            if (contributeRankBean != null && contributeRankBean.list != null && contributeRankBean.list.size() != 0) {
                                contributeAdapter.setData(contributeRankBean.list);
                                AudioRoomContributeFragment.this.getEmptyViewManager().hide();
                            } else {
                                // An empty or missing first page shows the base fragment's empty
                                // view and does not call setData.
                                AudioRoomContributeFragment.this.getEmptyViewManager().show(20);
                            }
                        } else {
                            // For later pages, the load-more indicator is stopped in every case
                            // and only non-empty results are appended. An empty page leaves
                            // pageIndex as it is: a load-more that raised it to 3 keeps 3.
                            contributeRecyler.finishLoadMore();
                            if (contributeRankBean != null && contributeRankBean.list != null && contributeRankBean.list.size() != 0) {
                                contributeAdapter.addData(contributeRankBean.list);
                            }
                        }
                    }

                    // Failures and exceptions stop the refresh or load-more indicator, and a failed
                    // load-more steps pageIndex back; the shown list and self row stay as they are.
                    protected void handleRankFailure(int code, String message, ContributeRankBean data) {
                        if (pageIndex == 1) {
                            contributeRecyler.finishRefresh();
                        } else {
                            contributeRecyler.finishLoadMore();
                            // Example: load-more raises pageIndex from 1 to 2 and the request
                            // fails; this brings it back to 1, so the next load-more asks for page
                            // 2 again.
                            pageIndex--;
                        }
                    }

                    // Repeats handleRankFailure's steps instead of calling it, so a change to one
                    // has to be made in the other too.
                    @Override
                    protected void onException(Throwable e) {
                        if (pageIndex == 1) {
                            contributeRecyler.finishRefresh();
                        } else {
                            contributeRecyler.finishLoadMore();
                            pageIndex--;
                        }
                    }
                }));
    }

    /**
     * 更新自己的信息
     */
    public void updateSelfInfo(ContributeRankBean data) {
        // A missing payload or selfInfo leaves the whole self row and instructionsWebUrl
        // unchanged.
        if (data == null || data.selfInfo == null) {
            return;
        }

        // An empty name keeps whatever text the view already shows.
        if (Validator.isNotEmpty(data.selfInfo.username)) {
            selfUserName.setText(data.selfInfo.username);
        }
        instructionsWebUrl = data.instructionsWebUrl;
        // TextUtils.equals copes with a null gender. Only the exact value "m" picks the male icon;
        // anything else, null included, picks the female one.
        setGenderIcon(TextUtils.equals(data.selfInfo.gender, "m") ? com.zalvotec.who.voiceroom.R.drawable.voce_man : com.zalvotec.who.voiceroom.R.drawable.voice_woman);
        selfIconIv.setAvatar(data.selfInfo.iconImg, 0, com.zalvotec.who.voiceroom.R.drawable.audio_room_pk_end_user_icon_bg);
        selfIconIv.updateVipIcon(data.selfInfo.memberLevel, 14, 14, 0.0F, 0.0F);
        selfContributeCountTv.setText(String.valueOf(data.selfInfo.score));
        // A rank of 0 shows the no-rank string with no badge background. Any other value, such as
        // 3, shows "3" on the rank background drawable.
        if (data.selfInfo.rank == 0) {
            selfRankTv.setText(getResources().getString(com.zalvotec.who.voiceroom.R.string.audio_online_no_rank_str));
            selfRankTv.setBackground(null);
        } else {
            selfRankTv.setText(String.valueOf(data.selfInfo.rank));
            selfRankTv.setBackground(getResources().getDrawable(com.zalvotec.who.voiceroom.R.drawable.contribute_rank_num_bg));
        }
        // This overrides the count set above: when isNoScore is true, the placeholder string
        // replaces the number.
        if (data.selfInfo.isNoScore()) {
            selfContributeCountTv.setText(getResources().getString(com.zalvotec.who.voiceroom.R.string.audio_online_no_score_str));
        } else {
            selfContributeCountTv.setText(String.valueOf(data.selfInfo.score));
        }
    }


    /**
     * 设置性别图标
     */
    public void setGenderIcon(int iconResId) {
        // setCompoundDrawables draws only with explicit bounds, so the drawable is first sized to
        // its minimum width and height. It then sits to the right of the name.
        Drawable drawable = getResources().getDrawable(iconResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selfUserName.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 加载参数
     */
    public void loadArguments() {
        // Reads the keys written by newInstance; renaming a key on one side without the other
        // leaves the ids null.
        Bundle bundle = getArguments();
        roomId = bundle.getString("room_id");
        roomUid = bundle.getString("room_uid");
    }

    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contributeRecyler.setLayoutManager(layoutManager);
        contributeAdapter = new AudioRoomContributeAdapter(getActivity());
        contributeRecyler.setAdapter(contributeAdapter);
        contributeRecyler.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadContributeRank();
            }
        });
        contributeRecyler.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                loadContributeRank();
            }
        });
        contributeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ContributeRankBean.Contribute>() {
            @Override
            public void onItemClick(View itemView, ContributeRankBean.Contribute contribute, int position) {
                // Opens the tapped contributor's profile, passing the uid and the LIVE_ROOM game
                // type value as a string; the remaining arguments are fixed values.
                IntentManager.openUserDetailWithOptions(getActivity(), contribute.uid, String.valueOf(GameType.LIVE_ROOM.getValue()), true, 1, false, false, false);
            }
        });
    }


    /**
     * 设置fragment的参数
     */
    public static AudioRoomContributeFragment newInstance(String roomId, String roomUid) {
        // Stores the two room ids in the fragment's arguments, which keeps them when the system
        // recreates the fragment.
        AudioRoomContributeFragment audioRoomContributeFragment = new AudioRoomContributeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putString("room_uid", roomUid);
        audioRoomContributeFragment.setArguments(bundle);
        return audioRoomContributeFragment;
    }

    /**
     * Returns a fresh list of ten default-constructed entries on each call.
     */
    public ArrayList<ContributeRankBean.Contribute> createPlaceholderList() {
        ArrayList<ContributeRankBean.Contribute> ret = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ContributeRankBean.Contribute model = new ContributeRankBean.Contribute();
            ret.add(model);
        }
        return ret;
    }

}
