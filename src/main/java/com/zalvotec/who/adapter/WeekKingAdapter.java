/*
 * Shows the same ranking list as RankKingAdapter, including its paging and trailing no-more row;
 * only how a person row is filled changes.
 */
package com.zalvotec.who.adapter;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;

public class WeekKingAdapter extends RankKingAdapter {
    public WeekKingAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Differs from the parent's bindItem in two ways: the date background is always the week one,
     * whatever isWeekStar holds, and the avatar load skips App.imageOption. The tap still opens
     * the profile with the source tag billboard.
     */
    @Override
    protected void bindItem(RankKingAdapter.VH holder, int position) {
        final SortPeopleInfo person = sortPeopleInfos.get(position);
        Glide.with(fragment).load(person.iconImg) .override(imageSize, imageSize).into(holder.flowerImage);
        holder.nameView.setText(person.username);
        holder.dateView.setText(formatDate(person.statDate));
        holder.dateView.setBackgroundResource(R.drawable.flower_king_date_week);
        holder.flowerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查看资料
                UserInfo userInfo = new UserInfo();
                userInfo.imageUrlLarge = person.iconImgLarge;
                userInfo.uid = person.uid;
                userInfo.username = person.username;
                userInfo.imgUrlSmall = person.iconImg;
                AppRuntimeUtils.openUserInfo(fragment.getActivity(), userInfo, "billboard");
            }
        });
    }
}
