/*
 * Shows a non-cancelable, 300 dp wide dialog with the result of a finished big-win round. It shows
 * the winner's avatar, description and award, plus a four-column grid of other awards.
 * onViewCreated sets up the grid and its adapter, wires the close icon, then reads the result bean
 * from the arguments and fills the views. It dismisses the dialog if the argument is absent or of
 * the wrong type. Only the close icon closes the dialog.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioBigWinOtherResultAdapter;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;

public class AudioRoomBigWinResultFragment extends FullSceneBaseDialogFragment {
    public static final String KEY_RESULT_DATA = "bigWinResultData";
    /**
     * Number of columns in the grid of other awards.
     */
    private static final int SPAN_COUNT = 4;
    @BindView(R.id.iv_avatar)
     ImageView ivAvatar;
    @BindView(R.id.tv_win_desc)
     TextView tvWinDesc;
    @BindView(R.id.iv_win_gift)
     ImageView ivWinGift;
    @BindView(R.id.tv_gift_title)
     TextView tvGiftTitle;
    @BindView(R.id.tv_num)
     TextView tvNum;
    @BindView(R.id.tv_other_title)
     TextView tvOtherTitle;
    @BindView(R.id.other_recycler)
     RecyclerView otherRecycler;
    @BindView(R.id.iv_close)
     ImageView ivClose;

    private AudioBigWinEndBean resultBean;
    private AudioBigWinOtherResultAdapter otherAdapter;

    @Override
    public int getLayoutId() {
        matchWidth=false;
        // 300 dp is converted to pixels for the current display density.
        setDialogWidth(DisplayUtil.dip2px(getContext(),300f));
        return R.layout.bigwin_result_fragment_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        otherRecycler.setLayoutManager(layoutManager);
        // The adapter must be set before readArguments, because bindResult passes the award list
        // to it.
        otherAdapter = new AudioBigWinOtherResultAdapter(getContext());
        otherRecycler.setAdapter(otherAdapter);
        setCancelable(false);
        bindClickListeners();
        readArguments();
    }

    private void readArguments() {
        // Dismisses unless the argument is an AudioBigWinEndBean.
        if (getArguments() == null || getArguments().getSerializable(KEY_RESULT_DATA) == null || !(getArguments().getSerializable(KEY_RESULT_DATA) instanceof AudioBigWinEndBean)) {
            dismissAllowingStateLoss();
            return;
        }
        resultBean = (AudioBigWinEndBean) getArguments().getSerializable(KEY_RESULT_DATA);
        bindResult();
    }

    private void bindClickListeners() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void bindResult() {
        if(resultBean ==null)return;
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(),resultBean.getWinnerIcon(),ivAvatar);
        tvWinDesc.setText(resultBean.getWinnerDesc());
        // With no winner award, the gift icon, title and count keep their layout defaults.
        if(resultBean.getWinnerAward()!=null){
            ImageLoaderUtils.loadUrl(getContext(),resultBean.getWinnerAward().getIcon(),ivWinGift);
            tvGiftTitle.setText(resultBean.getWinnerAward().getName());
            tvNum.setText(resultBean.getWinnerAward().getNum());
        }
        tvOtherTitle.setText(resultBean.getShowInfo());
        // A null or empty award list hides both the section title and the grid.
        if(resultBean.getAwardList()!=null&&resultBean.getAwardList().size()>0){
            otherAdapter.setAwards(resultBean.getAwardList());
            tvOtherTitle.setVisibility(View.VISIBLE);
            otherRecycler.setVisibility(View.VISIBLE);
        }else{
            tvOtherTitle.setVisibility(View.GONE);
            otherRecycler.setVisibility(View.GONE);
        }
    }
}
