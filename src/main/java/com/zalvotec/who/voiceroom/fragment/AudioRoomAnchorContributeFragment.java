/*
 * Shows one paged anchor ranking for a room, either the attribute board or the charm board, plus a
 * row for the current user. onCreateView binds the views, reads the arguments, builds the list and
 * requests page 1, and pull-to-refresh resets to page 1 and requests again. loadContributeRank
 * chooses the API from anchorType and shares the page counter with its callbacks. A first page
 * replaces the list and rebinds the self row, later pages are appended, and the counter advances
 * only after a non-empty success. An empty first page hides the list and shows a tip and the empty
 * view instead.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.empty.EmptyViewManager;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioRoomAnchorAdapter;
import com.zalvotec.who.voiceroom.bean.ContributeRankBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.widget.RefreshRecyclerView;

import rx.Observable;

public class AudioRoomAnchorContributeFragment extends BaseFragment {

    private static final String ARG_ROOM_ID = "room_id";
    private static final String ARG_ROOM_UID = "room_uid";
    private static final String ARG_CYCLE_TYPE = "cycleType";

    public static final String ARG_INNER_TYPE = "innerType";
    public static final int INNER_TYPE_NONE = 0;   //累计
    public static final int INNER_TYPE_WEEK = 1;   //周
    public static final int INNER_TYPE_MONTH = 2;   //月

    private String roomId, roomUid;
    public static final String ARG_ANCHOR_TYPE = "anchor_type";// 当前主播榜需要区分魅力主播 和 人气主播

    //人气主播
    public static final String ANCHOR_TYPE_ATTRIBUTE = "anchor_attribute";

    //魅力主播
    public static final String ANCHOR_TYPE_CHARM = "anchor_charm";
    /**
     * Compared only with ANCHOR_TYPE_ATTRIBUTE; any other value, including ANCHOR_TYPE_CHARM or
     * null, takes the charm API and charm texts.
     */
    private String anchorType;

    private int cycleType;  //榜单类型 日 周 月
    /**
     * Rows requested per call; page 1 shows one extra row because of the inserted placeholder.
     */
    private static final int PAGE_SIZE = 30;
    private static final int FIRST_PAGE = 1;

    /**
     * Next page to request. The callbacks test page == 1 to tell a first load or refresh from a
     * load-more, which works because page only advances after a non-empty success.
     */
    private int page = FIRST_PAGE;

    @BindView(R.id.contribute_recyler)
    RefreshRecyclerView contributeRecyler;

    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;


    @BindView(R.id.self_user_name)
    ShimmerTextView selfUserName;
    @BindView(R.id.self_rank_tv)
    TextView selfRankTv;
    @BindView(R.id.self_icon_iv)
    VipImageLayout selfIconIv;
    @BindView(R.id.self_contribute_count_tv)
    TextView selfContributeCountTv;

    @BindView(R.id.tv_anchor_top_tip)
    TextView tvAnchorTopTip;

    AudioRoomAnchorAdapter adapter;


    /**
     * Bounds must be set by hand because setCompoundDrawablesRelative draws the drawable at its
     * current bounds; here they are its minimum size. The icon goes after the end of the name.
     */
    public void setSelfNameIcon(int drabableId) {
        Drawable drawable = getResources().getDrawable(drabableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selfUserName.setCompoundDrawablesRelative(null, null, drawable, null);
    }

    /**
     * Does nothing when the response or its selfInfo is null, leaving the previous row as it was.
     * Gender "m" picks the male icon, and any other value, null included, picks the female icon.
     */
    public void bindSelfInfo(ContributeRankBean rankBean) {
        if (rankBean != null && rankBean.selfInfo != null) {
            selfUserName.setText(rankBean.selfInfo.username);
            selfUserName.setShimmerColorInfo(rankBean.selfInfo.colorfulUsernameInfo);
            setSelfNameIcon(TextUtils.equals(rankBean.selfInfo.gender, "m") ? R.drawable.icon_man : R.drawable.icon_girl);
            selfIconIv.setAvatar(rankBean.selfInfo.iconImg, 1, R.drawable.audio_room_avator_user_icon_bg);
            selfIconIv.setHeaderDressList(rankBean.selfInfo.headDressList, false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selfRankTv.getLayoutParams();
            // A positive rank shows the number in bold 16 sp black with a 21 dp start margin. Rank
            // 0 or below shows the no-rank text in 10 sp grey with an 11 dp margin.
            if (rankBean.selfInfo.rank > 0) {
                selfRankTv.setText(String.valueOf(rankBean.selfInfo.rank));
                selfRankTv.setTextColor(getResources().getColor(R.color.color_000000));
                params.setMarginStart(DensityUtil.dip2px(getContext(), 21));
                selfRankTv.setTypeface(Typeface.DEFAULT_BOLD);
                selfRankTv.setTextSize(16);
            } else {
                selfRankTv.setText(getResources().getString(R.string.audio_online_no_rank_str));
                selfRankTv.setTextColor(getResources().getColor(R.color.color_666666));
                params.setMarginStart(DensityUtil.dip2px(getContext(), 11));
                selfRankTv.setTypeface(Typeface.DEFAULT);
                selfRankTv.setTextSize(10);
            }
            // Reassigning the params applies the margin change made on the object above.
            selfRankTv.setLayoutParams(params);

            // An empty score and the literal "0" both count as no score, and the placeholder
            // wording depends on the board type.
            if (!TextUtils.isEmpty(rankBean.selfInfo.score) && !TextUtils.equals("0", rankBean.selfInfo.score)) {
                selfContributeCountTv.setText(rankBean.selfInfo.score);
                selfContributeCountTv.setTextColor(getResources().getColor(R.color.color_000000));

            } else {
                if (ANCHOR_TYPE_ATTRIBUTE.equals(anchorType)) {
                    selfContributeCountTv.setText(getResources().getString(R.string.audio_online_no_score_str));
                } else {
                    selfContributeCountTv.setText(getResources().getString(R.string.audio_online_no_score_str_charm));
                }
                selfContributeCountTv.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }

    }


    /**
     * Packs every value into the bundle that readArguments later reads.
     */
    public static AudioRoomAnchorContributeFragment newInstance(String roomId, String roomUid, String anchorType, int cyclyeType, String innerType) {
        AudioRoomAnchorContributeFragment fragment = new AudioRoomAnchorContributeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ROOM_ID, roomId);
        bundle.putString(ARG_ROOM_UID, roomUid);
        bundle.putString(ARG_ANCHOR_TYPE, anchorType);
        bundle.putInt(ARG_CYCLE_TYPE, cyclyeType);
        bundle.putString(ARG_INNER_TYPE, innerType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.audio_room_anchor_layout, null, false);
        ButterKnife.bind(this, rootView);
        // Order matters: anchorType must be read before the adapter is built with it, and roomId,
        // roomUid and cycleType before the first request.
        readArguments();
        initRecyclerView();
        loadContributeRank();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared empty view when the view goes away; onViewCreated attaches it to
        // rlContainer again for the next view.
        if (getEmptyViewManager() != null) {
            getEmptyViewManager().reset();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getEmptyViewManager() != null) {
            getEmptyViewManager().setContainer(rlContainer);
        }
    }

    /**
     * Expects the bundle from newInstance. cycleType defaults to 0, and page restarts at 1 each
     * time the view is rebuilt.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        roomId = bundle.getString(ARG_ROOM_ID);
        roomUid = bundle.getString(ARG_ROOM_UID);
        anchorType = bundle.getString(ARG_ANCHOR_TYPE);
        cycleType = bundle.getInt(ARG_CYCLE_TYPE, 0);
        page = FIRST_PAGE;
    }

    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contributeRecyler.setLayoutManager(layoutManager);

        adapter = new AudioRoomAnchorAdapter(getActivity(), anchorType);
        contributeRecyler.setAdapter(adapter);

        contributeRecyler.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1, which sends the reply through the replace
                // branch.
                page = FIRST_PAGE;
                loadContributeRank();
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ContributeRankBean.Contribute>() {
            @Override
            public void onItemClick(View view, ContributeRankBean.Contribute contribute, int position) {
                //查看主播详情
                IntentManager.openUserDetailWithOptions(getActivity(), contribute.uid, String.valueOf(GameType.LIVE_ROOM.getValue()), true, 1, false, false, false);
            }
        });
    }

    /**
     * Both calls take the current user ID, roomUid, roomId, cycleType, page and PAGE_SIZE; only
     * the endpoint differs by board type.
     */
    private Observable<HttpResult<ContributeRankBean>> buildRankObservable() {
        if (ANCHOR_TYPE_ATTRIBUTE.equals(anchorType)) {
            return VoiceRoomApiServiceProvider.getApiService().getDiamondContributionList(UserInfoSPManager.getInstance().getUserId(), roomUid, roomId, cycleType, page, PAGE_SIZE);
        } else {
            return VoiceRoomApiServiceProvider.getApiService().getDiamondCharmList(UserInfoSPManager.getInstance().getUserId(), roomUid, roomId, cycleType, page, PAGE_SIZE);
        }
    }

    public void loadContributeRank() {
        // The subscription is kept in the inherited compositeSubscription.
        compositeSubscription.add(buildRankObservable()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ContributeRankBean>() {
                    @Override
                    protected void onFail(int errorCode, String msg, ContributeRankBean data) {
                        // Closes whichever indicator matches the request. page stays unchanged, so
                        // a retry asks for the same page.
                        if (page == 1) {
                            contributeRecyler.finishRefresh();
                        } else {
                            contributeRecyler.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onSuccess(ContributeRankBean obj, String statusDesc) {
                        if (page == 1) {
                            contributeRecyler.finishRefresh();
                            // The self row is rebound from every first-page reply, even when the
                            // list is empty.
                            bindSelfInfo(obj);

                            if (obj == null || obj.list == null || obj.list.size() <= 0) {
                                contributeRecyler.setVisibility(View.GONE);
                                tvAnchorTopTip.setVisibility(View.VISIBLE);
                                if (getEmptyViewManager() != null) {
                                    EmptyViewManager emptyViewManager = getEmptyViewManager();
                                    Drawable noData = getResources().getDrawable(R.drawable.empty_icon_notification);
                                    emptyViewManager.setDrawableAndContent(noData, ANCHOR_TYPE_ATTRIBUTE.equals(anchorType) ? getString(R.string.anchor_attribute_none) : getString(R.string.anchor_charm_none));
                                    getEmptyViewManager().show(99);
                                }
                                // The tip text also follows the board type.
                                if (ANCHOR_TYPE_ATTRIBUTE.equals(anchorType)) {
                                    tvAnchorTopTip.setText(getResources().getString(R.string.anchor_attribute_top_tip));
                                } else {
                                    tvAnchorTopTip.setText(getResources().getString(R.string.anchor_charm_top_tip));
                                }
                            } else {
                                ContributeRankBean.Contribute contribute = new ContributeRankBean.Contribute();
                                //在列表顶部插入一个空数据占位
                                obj.list.add(0, contribute);
                                adapter.setData(obj.list);
                                // Example: page 1 with rows moves page to 2, so the next load-more
                                // requests page 2.
                                page++;
                                contributeRecyler.setVisibility(View.VISIBLE);
                                tvAnchorTopTip.setVisibility(View.GONE);

                                if (getEmptyViewManager() != null) {
                                    getEmptyViewManager().hide();
                                }
                            }
                        } else {
                            contributeRecyler.finishLoadMore();
                            // A later page that comes back empty leaves page unchanged and adds
                            // nothing.
                            if (obj != null && obj.list != null && obj.list.size() > 0) {
                                adapter.addData(obj.list);
                                page++;
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable error) {
                        // Thrown errors end the same way as server failures in onFail, without
                        // touching page or the data.
                        if (page == 1) {
                            contributeRecyler.finishRefresh();
                        } else {
                            contributeRecyler.finishLoadMore();
                        }
                    }
                }));
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }
}
