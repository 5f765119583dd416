/*
 * Shows a paged contribution ranking for a room, together with the current user's own rank row.
 * newInstance stores the room id and room uid as arguments. onCreateView reads them and requests
 * the first page, and onViewCreated finds the views and wires up the list. Pull-to-refresh resets
 * paging to the first page. The page counter advances only when a page returns rows. When the
 * first page is empty or fails, the base class's empty-state view replaces the list.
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
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioRoomRankAdapter;
import com.zalvotec.who.voiceroom.bean.ContributeRankBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.List;

/**
 * 榜单
 */

public class AudioRoomNewRankFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read by readArguments.
     */
    private static final String roomIdKey = "room_id";
    private static final String roomUidKey = "room_uid";
    /**
     * 单页数量
     */
    private static final int pageSize = 30;
    /**
     * loadRank compares page with this value to decide between replacing rows (and ending a
     * refresh) and appending rows (and ending a load-more).
     */
    private static final int firstPage = 1;

    RelativeLayout rlContainer;
    RefreshRecyclerView contributeRecycler;
    TextView rankNumTv;
    VipImageLayout onlineUserIcon;
    ShimmerTextView userNameTv;
    TextView contributeNumTv;
    AudioRoomRankAdapter rankAdapter;
    private String roomId;
    private String roomUid;
    /**
     * The next page to request. For example, after pages 1 and 2 each return rows, page is 3. If
     * page 3 comes back empty, page stays 3, so the next load asks for page 3 again.
     */
    private int page = 1;

    /**
     * Restarting from the first page makes the next success replace the adapter's rows instead of
     * appending to them.
     */
    private void resetAndLoad() {
        page = firstPage;
        loadRank();
    }

    /**
     * 查看贡献者信息
     *
     * @param view
     * @param contributor
     * @param position
     */
    private void openContributorProfile(View view, ContributeRankBean.Contribute contributor, int position) {
        // Opens the contributor's profile, passing the live-room game type value as a string.
        IntentManager.openUserDetailWithOptions(getActivity(), contributor.uid, String.valueOf(GameType.LIVE_ROOM.getValue()), true, 1, false, false, false);
    }

    public static AudioRoomNewRankFragment newInstance(String roomId, String roomUid) {
        AudioRoomNewRankFragment fragment = new AudioRoomNewRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString(roomIdKey, roomId);
        bundle.putString(roomUidKey, roomUid);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void setGenderIcon(int drawable) {
        // setCompoundDrawablesRelative uses the bounds already set on the drawable, so they are
        // sized here from its minimum width and height. A null drawable clears the end icon.
        Drawable genderDrawable = ResourcesCompat.getDrawable(getResources(), drawable, null);
        if (genderDrawable != null) {
            genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
        }
        userNameTv.setCompoundDrawablesRelative(null, null, genderDrawable, null);
    }

    private void showEmptyView() {
        // Returns early when rows are already shown, so a failed refresh keeps the existing list
        // instead of replacing it with the empty state.
        List<ContributeRankBean.Contribute> dataSet = rankAdapter.getData();
        if (dataSet != null && !dataSet.isEmpty()) {
            return;
        }
        // The empty view is shown only when the base class provides a manager. onViewCreated gives
        // that manager rlContainer as its container.
        if (getEmptyViewManager() == null) {
            return;
        }
        getEmptyViewManager().setDrawableAndContent(ResourcesCompat.getDrawable(getResources(), R.drawable.empty_icon_notification, null), getString(R.string.anchor_attribute_none));
        getEmptyViewManager().show(99);
        // The list is hidden here; a later first-page success with rows makes it visible again.
        contributeRecycler.setVisibility(View.GONE);
    }

    public void loadRank() {
        // Requests one page of pageSize rows for roomUid and roomId, using the page counter's
        // current value.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getTemplateBlessRank(UserInfoSPManager.getInstance().getUserId(), roomUid, roomId, page, pageSize).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<ContributeRankBean>() {
            @Override
            protected void onFail(int code, String msg, ContributeRankBean bean) {
                // A first-page failure ends the refresh spinner and may show the empty state. A
                // failure on a later page only ends load-more and keeps page unchanged, so that
                // page is retried.
                if (page == firstPage) {
                    contributeRecycler.finishRefresh();
                    showEmptyView();
                } else {
                    contributeRecycler.finishLoadMore();
                }
            }

            @Override
            protected void onSuccess(ContributeRankBean bean, String msg) {
                if (page == firstPage) {
                    contributeRecycler.finishRefresh();
                    // The user's own row is updated only from first-page responses.
                    bindSelfInfo(bean);
                    if (bean != null && bean.list != null && bean.list.size() > 0) {
                        // The first page replaces all rows and moves page to 2.
                        rankAdapter.setData(bean.list);
                        contributeRecycler.setVisibility(View.VISIBLE);
                        getEmptyViewManager().hide();
                        ++page;
                    } else {
                        showEmptyView();
                    }
                } else {
                    contributeRecycler.finishLoadMore();
                    if (bean != null && bean.list != null && bean.list.size() > 0) {
                        // Later pages are appended.
                        rankAdapter.addData(bean.list);
                        ++page;
                    }
                }
            }

            @Override
            protected void onException(Throwable t) {
                if (page == firstPage) {
                    contributeRecycler.finishRefresh();
                    showEmptyView();
                } else {
                    contributeRecycler.finishLoadMore();
                }
            }
        }));
    }

    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getString(roomIdKey);
            roomUid = args.getString(roomUidKey);
        }
        // page is reset to the first page along with the arguments.
        page = firstPage;
    }

    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contributeRecycler.setLayoutManager(layoutManager);
        rankAdapter = new AudioRoomRankAdapter(getActivity());
        contributeRecycler.setAdapter(rankAdapter);
        // A pull-to-refresh goes through resetAndLoad, so it always requests the first page.
        contributeRecycler.setRefreshListener(() -> resetAndLoad());
        rankAdapter.setOnItemClickListener((View view, ContributeRankBean.Contribute contributor, int position) -> openContributorProfile(view, contributor, position));
    }


    public void bindSelfInfo(ContributeRankBean contributeRankBean) {
        if (contributeRankBean != null && contributeRankBean.selfInfo != null) {
            userNameTv.setText(contributeRankBean.selfInfo.username);
            userNameTv.setShimmerColorInfo(contributeRankBean.selfInfo.colorfulUsernameInfo);
            // A gender of exactly "m" gets the man icon; any other value, null included, gets the
            // girl icon.
            setGenderIcon(TextUtils.equals(contributeRankBean.selfInfo.gender, "m") ? R.drawable.icon_man : R.drawable.icon_girl);
            onlineUserIcon.setAvatar(contributeRankBean.selfInfo.iconImg, 0, 0);
            onlineUserIcon.setHeaderDressList(contributeRankBean.selfInfo.headDressList, false);

            // The layout params are changed in place and then set back on the view, so the new
            // start margin takes effect.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankNumTv.getLayoutParams();
            // A positive rank shows as a bold 16-size number with a 21 dp margin. A rank of 0 or
            // less shows the no-rank text at size 10 with an 11 dp margin.
            if (contributeRankBean.selfInfo.rank > 0) {
                rankNumTv.setText(String.valueOf(contributeRankBean.selfInfo.rank));
                rankNumTv.setTextColor(getResources().getColor(R.color.color_000000));
                params.setMarginStart(DensityUtil.dp2px(getContext(), 21));
                rankNumTv.setTypeface(Typeface.DEFAULT_BOLD);
                rankNumTv.setTextSize(16);
            } else {
                rankNumTv.setText(getResources().getString(R.string.audio_online_no_rank_str));
                rankNumTv.setTextColor(getResources().getColor(R.color.color_666666));
                params.setMarginStart(DensityUtil.dp2px(getContext(), 11));
                rankNumTv.setTypeface(Typeface.DEFAULT);
                rankNumTv.setTextSize(10);
            }
            rankNumTv.setLayoutParams(params);

            // A score that is null, empty or exactly "0" shows the no-score text. Any other
            // string, such as "0.0", is shown as it is.
            if (TextUtils.isEmpty(contributeRankBean.selfInfo.score) || TextUtils.equals("0", contributeRankBean.selfInfo.score)) {
                contributeNumTv.setText(getResources().getString(R.string.audio_online_no_score_str));
                contributeNumTv.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                contributeNumTv.setText(contributeRankBean.selfInfo.score);
                contributeNumTv.setTextColor(getResources().getColor(R.color.color_E44DD5));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.audio_room_new_rank_layout, null, false);
        // The arguments are read before loadRank, so the first request carries the room id and
        // room uid.
        readArguments();
        loadRank();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getEmptyViewManager() != null) {
            // Resets the empty-view manager when the view goes away, since its container was set
            // from this fragment's view.
            getEmptyViewManager().reset();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlContainer = view.findViewById(R.id.rl_container);
        // The container has to be set before showEmptyView, which is the only place the empty view
        // is shown.
        if (getEmptyViewManager() != null) {
            getEmptyViewManager().setContainer(rlContainer);
        }
        contributeRecycler = view.findViewById(R.id.contribute_recycler);
        rankNumTv = view.findViewById(R.id.rank_num_tv);
        onlineUserIcon = view.findViewById(R.id.online_user_icon_iv);
        userNameTv = view.findViewById(R.id.user_name_tv);
        contributeNumTv = view.findViewById(R.id.contribute_num_tv);
        initRecyclerView();
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }
}
