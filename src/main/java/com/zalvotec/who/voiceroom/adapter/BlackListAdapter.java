/*
 * Binds users to blacklist rows showing avatar, name and a gender icon on the right side of the
 * name.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.R;

public class BlackListAdapter extends BaseAdapter<UserInfo> {

    public BlackListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo userInfo, int position) {
        // "m" gives the man icon; any other gender, including null, gives the woman icon, since
        // TextUtils.equals treats null as unequal to "m".
        holder.loadImage(R.id.user_icon, userInfo.iconImg)
                .setText(R.id.user_name, userInfo.username)
                .setRightDrawable(R.id.user_name, TextUtils.equals(userInfo.gender, "m") ? R.drawable.voce_man : R.drawable.voice_woman);
    }

    @Override
    protected int getItemLayoutId(int position, UserInfo userInfo) {
        return R.layout.black_list_item;
    }
}
