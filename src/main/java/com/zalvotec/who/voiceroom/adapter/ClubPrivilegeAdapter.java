/*
 * Binds club privileges to rows showing an icon, loaded through loadImageIfValid, and the
 * privilege name, all from one fixed layout.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioClubInfo;

public class ClubPrivilegeAdapter extends BaseAdapter<AudioClubInfo.ClubPrivilege> {


    public ClubPrivilegeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioClubInfo.ClubPrivilege item, int pos) {
        holder.loadImageIfValid(R.id.privilege_icon_iv,item.icon)
                .setText(R.id.privilege_text_tv,item.name);
    }

    @Override
    protected int getItemLayoutId(int i, AudioClubInfo.ClubPrivilege clubPrivilege) {
        return R.layout.club_privilege_item_layout;
    }
}
