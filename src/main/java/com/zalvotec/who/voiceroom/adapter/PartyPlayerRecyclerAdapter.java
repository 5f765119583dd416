/*
 * Shows a strip of player avatars, each decorated from the user's memberLevel through
 * VipImageLayout.setShowVip.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.who.voiceroom.R;

public class PartyPlayerRecyclerAdapter extends BaseAdapter<UserInfo> {
    public PartyPlayerRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, UserInfo mData) {
        return R.layout.party_player_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo data, int position) {
        // The avatar is hidden for rows with a null user or an empty avatar URL.
        VipImageLayout vipImageLayout = (VipImageLayout) holder.findView(R.id.user_icon_vip_image);
        if (data != null && Validator.isNotEmpty(data.avatarUrl)) {
            vipImageLayout.setVisibility(View.VISIBLE);
            // The 3dp value is converted to pixels for the current screen density, and the other
            // numeric arguments are passed as they stand.
            vipImageLayout.setShowVip(data.avatarUrl, ViewUtils.dp2px(getContext(), 3.0F), data.memberLevel, 10, 10, 1.0F, 1.0F);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's footprint, so the avatars next to
            // it do not shift.
            vipImageLayout.setVisibility(View.INVISIBLE);
        }
    }
}
