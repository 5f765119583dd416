/*
 * Binds each UserMusicBean row of the music list edit layout according to one of three modes held
 * by the adapter. Normal mode shows the SVGA play indicator as animated, paused or hidden from the
 * bean's playing state. Check mode adds a check icon and hides the indicator, and sort mode shows
 * a sort handle and hides the indicator. setMode only stores the value, so rows show a new mode
 * once they are bound again.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicBean;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;

import java.util.List;

public class UserMusicListEditAdapter extends BaseAdapter<UserMusicBean> {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CHECK = 1;
    public static final int MODE_SORT = 2;
    private int mode = MODE_NORMAL;

    public UserMusicListEditAdapter(Context context, List<UserMusicBean> list) {
        super(context, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserMusicBean data, int position) {
        CheckedTextView textView = (CheckedTextView) holder.findView(R.id.user_music_item_name);
        // The else branch clears the start drawable so that a row bound earlier in check mode
        // loses its icon.
        if (mode == MODE_CHECK) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_music_check_icon, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        textView.setChecked(data.isSelected());
        textView.setText(data.getName());
        SVGAPlayerImageView playView = (SVGAPlayerImageView) holder.findView(R.id.user_music_item_play);
        View sortBtn = holder.findView(R.id.item_music_item_sort);
        // Every branch sets both the sort handle and the play view, so a row bound earlier in any
        // other mode is fully reset.
        if (mode == MODE_CHECK) {
            sortBtn.setVisibility(View.GONE);
            playView.stopAnimation();
            playView.setVisibility(View.GONE);
        } else if (mode == MODE_SORT) {
            sortBtn.setVisibility(View.VISIBLE);
            playView.stopAnimation();
            playView.setVisibility(View.GONE);
        } else {
            sortBtn.setVisibility(View.GONE);
            // isPlaying is tested first, so a bean reporting both playing and paused animates.
            if (data.isPlaying()) {
                playView.startAnimation();
                playView.setVisibility(View.VISIBLE);
            } else if (data.isPause()) {
                playView.pauseAnimation();
                playView.setVisibility(View.VISIBLE);
            } else {
                playView.stopAnimation();
                playView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getItemLayoutId(int position, UserMusicBean data) {
        return R.layout.item_music_list_edit;
    }

    /**
     * Any value other than MODE_CHECK or MODE_SORT takes the normal-mode branches in convert.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
