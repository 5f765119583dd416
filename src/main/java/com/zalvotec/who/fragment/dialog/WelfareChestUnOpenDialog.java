package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalvotec.bean.MissionActivityInfo.Info;
import com.zalvotec.bean.MissionActivityInfo.InfoReward;
import com.zalvotec.common.util.SpacesItemDecoration;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.MissionChestUnOpenDialogAdapter;

import java.util.List;

public class WelfareChestUnOpenDialog extends FullSceneBaseDialogFragment {

    @BindView(R.id.iv_chest)
    ImageView ivChest;

    @BindView(R.id.tv_condition)
    TextView tvCondition;

    @BindView(R.id.list_reward)
    RecyclerView listReward;

    @BindView(R.id.list_reward2)
    RecyclerView listReward2;

    @BindView(R.id.layout_extra)
    LinearLayout layoutExtra;

    private MissionChestUnOpenDialogAdapter rewardAdapter;

    private Info info;

    /**
     * Requires info to be non-null, because it is dereferenced immediately.
     */
    private void bindData() {
        Glide.with(App.getInstance()).load(info.getPopup()).into(ivChest);

        tvCondition.setText(info.getDesc());

        List<InfoReward> list = info.getReward();
        // An empty reward list returns here, before the extra rows below are built, so extras are
        // shown only when rewards exist.
        if (list == null || list.size() == 0) {
            return;
        }
        LinearLayoutManager layoutManager;
        // Same rule as the opened dialog: up to 3 in a row, 4 in a 2-column grid, 5 split 3 + 2
        // across two lists, and 6 or more in a 3-column grid.
        if (list.size() <= 3) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        } else if (list.size() == 4) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            int spacing = getResources().getDimensionPixelSize(R.dimen.width_3dp); // item间间距
            SpacesItemDecoration itemDecoration = new SpacesItemDecoration(spacing);
            listReward.addItemDecoration(itemDecoration);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 3);
        }
        // With 5 rewards, listReward uses the 3-column grid for items 0–2 and listReward2 shows
        // items 3–4 in a row.
        if (list.size() == 5) {
            rewardAdapter = new MissionChestUnOpenDialogAdapter(list.subList(0, 3));
            listReward.setLayoutManager(layoutManager);
            listReward.setItemAnimator(new DefaultItemAnimator());
            listReward.setAdapter(rewardAdapter);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            MissionChestUnOpenDialogAdapter rewardAdapter2 = new MissionChestUnOpenDialogAdapter(list.subList(3, 5));
            listReward2.setLayoutManager(layoutManager2);
            listReward2.setItemAnimator(new DefaultItemAnimator());
            listReward2.setAdapter(rewardAdapter2);
        } else {
            rewardAdapter = new MissionChestUnOpenDialogAdapter(list);
            listReward.setLayoutManager(layoutManager);
            listReward.setItemAnimator(new DefaultItemAnimator());
            listReward.setAdapter(rewardAdapter);
        }

        if (info.getExtra() != null && info.getExtra().size() > 0) {
            // Clearing first keeps a repeated bind from duplicating rows.
            layoutExtra.removeAllViews();
            for (int i = 0; i < info.getExtra().size(); i++) {
                View view = View.inflate(getActivity(), R.layout.item_mission_chest_dialog_extra, null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvCount = view.findViewById(R.id.tv_count);
                ImageView ivIcon = view.findViewById(R.id.iv_icon);

                InfoReward reward = info.getExtra().get(i);
                tvTitle.setText(reward.getTitle());
                tvCount.setText(reward.getDesc());
                Glide.with(App.getInstance()).load(reward.getIcon()).into(ivIcon);

                // Each extra row fills the width, is 35 dp tall and has a 10 dp top margin,
                // converted to pixels for the current density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 35));
                ViewUtils.setMargins(layoutParams, 0, DisplayUtil.dip2px(getActivity(), 10), 0, 0);
                view.setLayoutParams(layoutParams);

                layoutExtra.addView(view);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Unlike the opened dialog, the width here is not forced to match; only the explicit width
        // below applies.
        matchWidth = false;
        keepAspectRatio = false;
        // 4/5 of the screen width; for example, 720 px gives 576 px.
        int width = (int) (DisplayUtil.getScreenWidth(getActivity()) * 2 * 2 / 5.0F);
        setDialogWidth(width);

        return R.layout.dialog_welfare_chest_unopen;
    }

    @OnClick(R.id.btn_iknow)
    void onClickIkonw(View view) {
        // Allows state loss, so a tap after the host has saved its state still closes the dialog.
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Missing arguments leave info null, which bindData does not guard against.
        Bundle bundle = getArguments();
        if (bundle != null) {
            info = (Info) bundle.getSerializable("info");
        }

        bindData();

    }
}
