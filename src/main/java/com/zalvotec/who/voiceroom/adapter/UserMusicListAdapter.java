/*
 * Shows the user's music list by binding each UserMusicBean to a checkable row whose checked state
 * mirrors the bean's selection flag.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.widget.CheckedTextView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicBean;
import com.zalvotec.who.voiceroom.R;

import java.util.List;

public class UserMusicListAdapter extends BaseAdapter<UserMusicBean> {

    /**
     * The initial list is handed to BaseAdapter at construction.
     */
    public UserMusicListAdapter(Context context, List<UserMusicBean> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserMusicBean item, int position) {
        CheckedTextView userMusicItemName = ((CheckedTextView) holder.findView(R.id.user_music_item_name));
        // Set on every bind, so a recycled row never keeps the checked state of a previous item.
        userMusicItemName.setChecked(item.isSelected());
        userMusicItemName.setText(item.getName());
    }

    @Override
    protected int getItemLayoutId(int position, UserMusicBean data) {
        return R.layout.item_music_list_add;
    }
}
