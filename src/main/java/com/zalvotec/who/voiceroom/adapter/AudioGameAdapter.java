/*
 * Shows each AppInfo as a row with its package icon drawable and app name in
 * audio_game_item_layout.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.voiceroom.bean.AppInfo;
import com.zalvotec.who.voiceroom.R;

public class AudioGameAdapter extends BaseAdapter<AppInfo> {
    public AudioGameAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppInfo item, int position) {
        // The icon is a drawable already held by the bean, so nothing is loaded asynchronously.
        holder.setImageDrawable(R.id.game_icon, item.packageIcon)
        .setText(R.id.game_name, item.appName);
    }

    @Override
    protected int getItemLayoutId(int position, AppInfo item) {
        return R.layout.audio_game_item_layout;
    }

}
