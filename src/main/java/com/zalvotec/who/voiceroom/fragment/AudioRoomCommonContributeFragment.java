/*
 * Shows one page-by-page contribution ranking for a voice room, plus a row with the current user's
 * own rank and score. The view is built in onCreateView, which binds the views, reads the
 * arguments, sets up the list and requests the first page. The shared field page decides whether a
 * response replaces or appends the list and which loading indicator to stop. page moves forward
 * only after a non-empty response, so a failed or empty request asks for the same page again next
 * time. An empty first page hides the list and shows the empty view inside rlContainer.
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
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioRoomContributeAdapter;
import com.zalvotec.who.voiceroom.bean.ContributeRankBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.widget.RefreshRecyclerView;

/**
 * Build instances with newInstance, because readArguments expects the argument bundle to be
 * present.
 */
public class AudioRoomCommonContributeFragment extends BaseFragment {
    private static final String ARG_ROOM_ID = "room_id";
    private static final String ARG_ROOM_UID = "room_uid";
    private static final String ARG_CYCLE_TYPE = "cycleType";
    public static final String ARG_INNER_TYPE = "innerType";

    /**
     * Cycle values are passed straight to the ranking request; readArguments falls back to
     * CYCLE_DAY when none was given.
     */
    public static final int CYCLE_DAY = 0;
    public static final int CYCLE_WEEK = 1;

    /**
     * Pages are numbered from FIRST_PAGE. For example, page 1 returns up to 30 rows and page
     * becomes 2, so the next load asks for rows 31 to 60.
     */
    private static final int PAGE_SIZE = 30;
    private static final int FIRST_PAGE = 1;

    @BindView(R.id.contribute_recycler)
    RefreshRecyclerView contributeRecyler;
    @BindView(R.id.rank_num_tv)
    TextView selfRankTv;
    @BindView(R.id.online_user_icon_iv)
    VipImageLayout selfIconIv;
    @BindView(R.id.user_name_tv)
    ShimmerTextView selfUserName;
    @BindView(R.id.contribute_num_tv)
    TextView selfContributeCountTv;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;

    AudioRoomContributeAdapter adapter;

    private String roomUid;
    private String roomId;
    private int cycleType;
    private int page = FIRST_PAGE;

    /**
     * The values go into the arguments Bundle instead of fields, so the framework keeps them when
     * it recreates the fragment.
     */
    public static AudioRoomCommonContributeFragment newInstance(String roomId, String roomUid, int cycleType, String innerType) {

        AudioRoomCommonContributeFragment fragment = new AudioRoomCommonContributeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROOM_ID, roomId);
        args.putString(ARG_ROOM_UID, roomUid);
        args.putInt(ARG_CYCLE_TYPE, cycleType);
        args.putString(ARG_INNER_TYPE, innerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    /**
     * Requests the current page for the current user, room and cycle, and adds the subscription to
     * the base class's compositeSubscription. It needs readArguments and setupRecycler to have run
     * first, because it reads their fields and the adapter.
     */
    public void loadContributeList() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getContributionRankList(UserInfoSPManager.getInstance().getUserId(), roomUid, roomId, cycleType, page, PAGE_SIZE).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ContributeRankBean>() {
                    @Override
                    protected void onFail(int errorCode, String errorMsg, ContributeRankBean contributeRankBean) {
                        // page was not advanced, so page 1 means this was a refresh and anything
                        // higher means it was a load-more.
                        if (page == FIRST_PAGE) {
                            contributeRecyler.finishRefresh();
                        } else {
                            contributeRecyler.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onSuccess(ContributeRankBean contributeRankBean, String s) {
                        // On the first page, the self row is bound even when the ranking list
                        // comes back empty.
                        if (page == FIRST_PAGE) {
                            contributeRecyler.finishRefresh();
                            bindSelfInfo(contributeRankBean);
                            if (null != contributeRankBean && null != contributeRankBean.list && contributeRankBean.list.size() > 0) {
                                // setData replaces the rows, so a refresh drops any pages that
                                // were appended earlier.
                                adapter.setData(contributeRankBean.list);
                                contributeRecyler.setVisibility(View.VISIBLE);
                                getEmptyViewManager().hide();
                                // Moves from page 1 to page 2, so the next non-refresh request
                                // appends.
                                page++;
                            } else {
                                // A null, missing or empty list on the first page switches to the
                                // empty view, and page stays at 1.
                                if (getEmptyViewManager() != null) {
                                    getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_notification), getString(R.string.anchor_attribute_none));
                                    getEmptyViewManager().show(99);
                                    contributeRecyler.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            //加载更多
                            contributeRecyler.finishLoadMore();
                            // An empty or failed later page appends nothing and keeps page as it
                            // is.
                            if (null != contributeRankBean && null != contributeRankBean.list && contributeRankBean.list.size() > 0) {
                                adapter.addData(contributeRankBean.list);
                                page++;
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        // Handled the same way as onFail: only the matching indicator stops, and
                        // page is unchanged.
                        if (page == FIRST_PAGE) {
                            contributeRecyler.finishRefresh();
                        } else {
                            contributeRecyler.finishLoadMore();
                        }
                    }
                }));
    }

    /**
     * Throws if the fragment has no arguments. Resetting page makes the first load after creation
     * take the first-page branch.
     */
    public void readArguments() {
        Bundle args = getArguments();
        roomId = args.getString(ARG_ROOM_ID);
        roomUid = args.getString(ARG_ROOM_UID);
        cycleType = args.getInt(ARG_CYCLE_TYPE, CYCLE_DAY);
        page = FIRST_PAGE;
    }

    public void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contributeRecyler.setLayoutManager(layoutManager);

        adapter = new AudioRoomContributeAdapter(getActivity());
        contributeRecyler.setAdapter(adapter);

        contributeRecyler.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page before loading makes onSuccess replace the list instead of
                // appending to it.
                page = FIRST_PAGE;
                loadContributeList();
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ContributeRankBean.Contribute>() {
            @Override
            public void onItemClick(View view, ContributeRankBean.Contribute data, int pos) {
                // Opens the detail screen for the uid of the tapped row. The other arguments are
                // fixed values.
                IntentManager.openUserDetailWithOptions(getActivity(), data.uid, String.valueOf(GameType.LIVE_ROOM.getValue()), true, 1, false, false, false);
            }
        });
    }

    /**
     * The bounds must be set first, because setCompoundDrawablesRelative draws the drawable with
     * whatever bounds it already has. The icon goes after the name text.
     */
    public void setSelfGenderIcon(int genderId) {
        Drawable drawable = getResources().getDrawable(genderId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selfUserName.setCompoundDrawablesRelative(null, null, drawable, null);
    }

    /**
     * Does nothing when the response or its selfInfo is null, so the self row keeps whatever it
     * showed before.
     */
    public void bindSelfInfo(ContributeRankBean contributeRankBean) {
        if (null != contributeRankBean && null != contributeRankBean.selfInfo) {
            selfUserName.setText(contributeRankBean.selfInfo.username);
            selfUserName.setShimmerColorInfo(contributeRankBean.selfInfo.colorfulUsernameInfo);
            // Only the exact value "m" picks the man icon. Any other value, null included, shows
            // the girl icon.
            boolean isMale = TextUtils.equals(contributeRankBean.selfInfo.gender, "m");
            int gender = isMale ? R.drawable.icon_man : R.drawable.icon_girl;
            setSelfGenderIcon(gender);
            selfIconIv.setAvatar(contributeRankBean.selfInfo.iconImg, 1, R.drawable.audio_room_avator_user_icon_bg);
            selfIconIv.setHeaderDressList(contributeRankBean.selfInfo.headDressList, false);
            // The cast assumes the rank view's parent is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfRankTv.getLayoutParams();
            // A positive rank is shown as a bold number at 16sp with a 21dp start margin. A rank
            // of 0 or less shows the no-rank text at 10sp with an 11dp start margin.
            if (contributeRankBean.selfInfo.rank > 0) {
                selfRankTv.setText(String.valueOf(contributeRankBean.selfInfo.rank));
                selfRankTv.setTextColor(getResources().getColor(R.color.color_000000));
                layoutParams.setMarginStart(DensityUtil.dip2px(getContext(), 21.0F));
                selfRankTv.setTypeface(Typeface.DEFAULT_BOLD);
                selfRankTv.setTextSize(16f);
            } else {
                selfRankTv.setText(getResources().getString(R.string.audio_online_no_rank_str));
                selfRankTv.setTextColor(getResources().getColor(R.color.color_666666));
                layoutParams.setMarginStart(DensityUtil.dip2px(getContext(), 11.0F));
                selfRankTv.setTypeface(Typeface.DEFAULT);
                selfRankTv.setTextSize(10f);
            }
            // Setting the params back applies the changed margin.
            selfRankTv.setLayoutParams(layoutParams);
            // A null, empty or "0" score shows the no-score text in grey. Any other value is shown
            // as given.
            if (TextUtils.isEmpty(contributeRankBean.selfInfo.score) || TextUtils.equals("0", contributeRankBean.selfInfo.score)) {
                selfContributeCountTv.setText(getResources().getString(R.string.audio_online_no_score_str));
                selfContributeCountTv.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                selfContributeCountTv.setText(contributeRankBean.selfInfo.score);
                selfContributeCountTv.setTextColor(getResources().getColor(R.color.color_000000));
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied here.
        // Binding, reading the arguments, setting up the list and loading must happen in this
        // order.
        View contentView = inflater.inflate(R.layout.audio_room_contribute_layout,
                null, false);
        ButterKnife.bind(this, contentView);
        readArguments();
        setupRecycler();
        loadContributeList();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the empty view manager that onViewCreated pointed at rlContainer, since that view
        // is being destroyed.
        if (getEmptyViewManager() != null) {
            getEmptyViewManager().reset();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rlContainer is already bound when it becomes the empty
        // view's container.
        if (getEmptyViewManager() != null) {
            getEmptyViewManager().setContainer(rlContainer);
        }
    }
}
