/*
 * Shows three gender filter choices ("f", "m", "a"), highlights the stored choice when the view is
 * set up, and on a tap recolors the rows, reports the code to a listener and dismisses. initView
 * binds the views through ButterKnife and then colors the stored value, so binding must come
 * first. onCreateView sizes the dialog before the base class builds it, and onDestroyView releases
 * the bindings. setSelectGenderListener must be called before a tap for the choice to reach
 * anyone; without a listener a tap only recolors and closes.
 */
package com.zalvotec.who.feed.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.feed.R;

public class GenderListDialog extends BaseDialogFragment {
    @BindView(R.id.m_feed_gender_f)
    TextView mGenderF;
    @BindView(R.id.m_feed_gender_m)
    TextView mGenderM;
    @BindView(R.id.m_feed_gender_a)
    TextView mGenderA;
    private Unbinder unbinder;
    private SelectGenderListener listener;

    public void setSelectGenderListener(SelectGenderListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights one row and leaves the others as they are, so it suits the initial state rather
     * than switching choices. "m" and "f" pick their rows, and any other value, "a" included,
     * highlights the all row. mode must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public void updateGenderColor(String mode) {
        switch (mode) {
            case "m": {
                this.mGenderM.setTextColor(this.getResources().getColor(R.color.global_link_text_color));
                break;
            }
            case "f": {
                this.mGenderF.setTextColor(this.getResources().getColor(R.color.global_link_text_color));
                break;
            }
            default: {
                this.mGenderA.setTextColor(this.getResources().getColor(R.color.global_link_text_color));
            }
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_list_gender_layout;
    }

    @Override
    protected void initView(View rootView) {
        // The Unbinder is kept so onDestroyView can release these bindings.
        this.unbinder = ButterKnife.bind(this, rootView);
        this.updateGenderColor(UserInfoSPManager.getInstance().getNearGender());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The width is 70% of the screen, so a 1080 px screen gives 756 px. The height -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT. This must run before super.onCreateView.
        this.setDialogSize((int) ((float) DisplayUtil.getScreenWidth(this.getActivity()) * 0.7f), -2);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never bound. unbind throws IllegalStateException
        // when it is called a second time, and the catch absorbs that.
        try {
            if (this.unbinder != null) {
                this.unbinder.unbind();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the female row, resets the other two to the base color, reports "f" and closes.
     * The boy and all handlers below follow the same pattern with "m" and "a".
     */
    @OnClick(value={R.id.feed_visible_girl})
    public void selectGirl() {
        this.mGenderF.setTextColor(this.getResources().getColor(R.color.global_link_text_color));
        this.mGenderM.setTextColor(this.getResources().getColor(R.color.base_color_333333));
        this.mGenderA.setTextColor(this.getResources().getColor(R.color.base_color_333333));
        if (this.listener != null) {
            this.listener.onGenderSelected("f");
        }
        this.dismiss();
    }

    @OnClick(value={R.id.feed_visible_boy})
    public void selectBoy() {
        this.mGenderM.setTextColor(this.getResources().getColor(R.color.global_link_text_color));
        this.mGenderA.setTextColor(this.getResources().getColor(R.color.base_color_333333));
        this.mGenderF.setTextColor(this.getResources().getColor(R.color.base_color_333333));
        if (this.listener != null) {
            this.listener.onGenderSelected("m");
        }
        this.dismiss();
    }

    @OnClick(value={R.id.feed_visible_all})
    public void selectAll() {
        this.mGenderA.setTextColor(this.getResources().getColor(R.color.global_link_text_color));
        this.mGenderM.setTextColor(this.getResources().getColor(R.color.base_color_333333));
        this.mGenderF.setTextColor(this.getResources().getColor(R.color.base_color_333333));
        if (this.listener != null) {
            this.listener.onGenderSelected("a");
        }
        this.dismiss();
    }

    /**
     * Receives one of "f", "m" or "a".
     */
    public static interface SelectGenderListener {
        public void onGenderSelected(String gender);
    }
}
