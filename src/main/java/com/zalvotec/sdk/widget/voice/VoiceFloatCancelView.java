/*
 * Inflates a recording cancel panel holding a hint text, a delete-animation view and the area
 * around it, and slides the whole panel vertically. Only the (Context, AttributeSet) constructor
 * stores context and inflates the layout; the other two leave the views and context null, and the
 * setters then do nothing.
 */
package com.zalvotec.sdk.widget.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;

/**
 * [语音录制浮窗View，用语 录制时移除库]
 * <p>
 *
 */

public class VoiceFloatCancelView extends LinearLayout {

    private View rootView;

    private View delAnim;

    private TextView cancelTips;

    private RelativeLayout delArea;

    private Context context;

    public VoiceFloatCancelView(Context context) {
        super(context);
    }

    public VoiceFloatCancelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public VoiceFloatCancelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context) {
        // With attachToRoot true the children are added to this layout and the returned rootView
        // is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.m_feed_voice_float_cancel_view, this, true);
        //提示语
        cancelTips = rootView.findViewById(R.id.m_feed_float_cancel_tips);
        //删除动画
        delAnim = rootView.findViewById(R.id.m_feed_del_anim);
        //包含删除动画虚拟圈得控件
        delArea = rootView.findViewById(R.id.feed_del_area);
    }

    public void slide(boolean isOpen) {
        if (isOpen) {
            // Opening animates from 0 to 175dp, converted to pixels, and closing uses the reverse
            // pair; the final flag follows isOpen.
            AnimationUtils.slideVertically(context, this, 0, DisplayUtil.dpToPx(context, 175.0F), true);
        } else {
            AnimationUtils.slideVertically(context, this, DisplayUtil.dpToPx(context, 175.0F), 0, false);
        }
    }

    /**
     * Returns the area around the delete animation, or null when the layout was not inflated.
     */
    public View getDelArea() {
        return delArea;
    }

    public void setCancelTips(String text) {
        if (cancelTips != null)
            cancelTips.setText(text);
    }

    /**
     * Changes only the delete-animation view, not the visibility of this panel.
     */
    public void setVisible(int visibility) {
        if (delAnim != null)
            delAnim.setVisibility(visibility);
    }
}
