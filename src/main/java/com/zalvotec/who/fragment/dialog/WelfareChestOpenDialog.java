/*
 * Shows a full-screen dialog that plays a chest-opening animation once and lists the rewards from
 * the serialized Info passed under the "info" argument. onViewCreated reads the argument and calls
 * setupRewardViews, which picks a layout by reward count, fills one or two lists, and adds the
 * animation view. Animation callbacks reveal the content at frame 35 and, once playback finishes,
 * set canDismiss. The two click targets that ButterKnife binds close the dialog only after that
 * flag is true.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvotec.bean.MissionActivityInfo.Info;
import com.zalvotec.bean.MissionActivityInfo.InfoReward;
import com.zalvotec.common.util.SpacesItemDecoration;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.MissionChestOpenDialogAdapter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class WelfareChestOpenDialog extends FullSceneBaseDialogFragment {

    @BindView(R.id.list_reward)
    RecyclerView listReward;

    @BindView(R.id.list_reward2)
    RecyclerView listReward2;

    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    @BindView(R.id.layout_dialog_anim)
    LinearLayout layoutDialogAnim;

    private MissionChestOpenDialogAdapter adapter;

    private Info info;

    /**
     * False until playback finishes; onClickDismiss ignores taps while it is false.
     */
    private boolean canDismiss;

    /**
     * Created per instance; nothing in this class adds to it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * Layout by reward count: up to 3 goes in one horizontal row, 4 in a 2-column grid with
     * spacing, 5 as 3 in listReward plus 2 in a horizontal listReward2, and 6 or more in a
     * 3-column grid. For example, with 5 rewards, indices 0–2 go to the first list and 3–4 to the
     * second.
     */
    private void setupRewardViews() {
        if (null == info) {
            return;
        }
        List<InfoReward> list = info.getReward();
        // With no Info or no rewards the method returns before creating the animation, so
        // canDismiss never becomes true.
        if (list == null || list.size() == 0) {
            return;
        }
        LinearLayoutManager layoutManager;
        if (list.size() <= 3) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        } else if (list.size() == 4) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            // Only the 2×2 case gets extra item spacing.
            int spacing = getResources().getDimensionPixelSize(R.dimen.width_3dp); // item间间距
            SpacesItemDecoration itemDecoration = new SpacesItemDecoration(spacing);
            listReward.addItemDecoration(itemDecoration);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 3);
        }
        if (list.size() == 5) {
            adapter = new MissionChestOpenDialogAdapter(list.subList(0, 3));
            listReward.setLayoutManager(layoutManager);
            listReward.setItemAnimator(new DefaultItemAnimator());
            listReward.setAdapter(adapter);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            MissionChestOpenDialogAdapter adapter2 = new MissionChestOpenDialogAdapter(list.subList(3, 5));
            listReward2.setLayoutManager(layoutManager2);
            listReward2.setItemAnimator(new DefaultItemAnimator());
            listReward2.setAdapter(adapter2);
        } else {
            adapter = new MissionChestOpenDialogAdapter(info.getReward());
            listReward.setLayoutManager(layoutManager);
            listReward.setItemAnimator(new DefaultItemAnimator());
            listReward.setAdapter(adapter);
        }

        // 设置svga宝箱
        SVGAPlayerImageView animView = new SVGAPlayerImageView(getActivity());
        animView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        animView.setScaleType(ImageView.ScaleType.CENTER);
        // A single loop lets playback end, so that onFinished fires.
        animView.setLoops(1);
        layoutDialogAnim.addView(animView);
        animView.setUrl(info.getAnimation())
                .start();
        animView.stepToFrame(10, false);
        animView.setPlayerCallback(new SVGAPlayerImageView.SVGAPlayerCallback() {
            @Override
            public void onFinished() {
                // Enables tap-to-dismiss and then moves the view to frame 55.
                canDismiss = true;
                animView.stepToFrame(55, false);
            }

            @Override
            public void onStep(int frame, double percentage) {
                // The reward content becomes visible only when playback reports frame 35.
                if (frame == 35) {
                    layoutContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    @Override
    public int getLayoutId() {
        matchWidth = true;
        keepAspectRatio = false;
        // Width is 4/5 of the screen (2 * 2 / 5.0); for example, a 1080 px screen gives 864 px.
        int width = (int) (DisplayUtil.getScreenWidth(getActivity()) * 2 * 2 / 5.0F);
        setDialogWidth(width);

        return R.layout.dialog_welfare_chest_open;
    }

    @OnClick({R.id.layout_content, R.id.layout_dialog_anim})
    void onClickDismiss(View view) {
        if (!canDismiss) {
            return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // If the arguments are missing or lack "info", info stays null and setupRewardViews does
        // nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            info = (Info) bundle.getSerializable("info");
        }

        setupRewardViews();
    }
}
