/*
 * Shows a guidance task's description and reward in a text view. The constructor inflates the
 * layout and binds the two text views through ButterKnife, and bindTask writes the text only for a
 * task in state 0.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;

/**
 *     引导任务提示
 */
public class AudioGuidanceLayout extends FrameLayout {

    @BindView(R2.id.guidance_title_iv)
    TextView guidanceTitleTv;
    @BindView(R2.id.guidance_task_tv)
    TextView guidanceTaskTv;

    GuidanceTaskBean currentTask;


    public AudioGuidanceLayout(@NonNull Context context) {
        this(context, null);
    }

    public AudioGuidanceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioGuidanceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // The layout attaches to this view, and binding must come after it so the text views can
        // be found.
        LayoutInflater.from(getContext()).inflate(R.layout.guidance_layout, this, true);
        ButterKnife.bind(this);
    }


    /**
     * Requires a non-null bean. For state 0 the text is the description and the reward on two
     * lines; any other state leaves the current text unchanged.
     */
    public void bindTask(GuidanceTaskBean guidanceTaskBean) {
        if(guidanceTaskBean.currentTaskState == 0 ){
            this.guidanceTaskTv.setText(guidanceTaskBean.taskDesc+"\n"+guidanceTaskBean.rewardDesc);
        }
    }
}
