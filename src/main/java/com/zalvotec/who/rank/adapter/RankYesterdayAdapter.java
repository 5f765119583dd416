/*
 * Shows yesterday's ranking as a RecyclerView list of LocalSortPeopleInfo entries. Type 0 renders
 * the top entries through a RankHeaderView set up with rankType, type 999 is a loading footer, and
 * any other type is a ranked user row with a position, a name and a rounded avatar. A tap on a
 * user row is throttled by RxUtil, then builds a UserInfo from that row's entry and opens the
 * profile. Opening the profile casts the constructor's context to Activity, so this adapter must
 * be created with an Activity.
 */
package com.zalvotec.who.rank.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.LocalSortPeopleInfo;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.psm.common.adapter.WanasaFooterViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.RankHeaderView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RankYesterdayAdapter extends RecyclerView.Adapter {

    Context context;
    int rankType;
    List<LocalSortPeopleInfo> data;

    public RankYesterdayAdapter(Context context, int rankType, List<LocalSortPeopleInfo> data) {
        this.context = context;
        this.rankType = rankType;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type drives both onCreateViewHolder and onBindViewHolder, so the two must
        // agree on the values 0 and 999.
        return data.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder _holder, final int position) {
        final LocalSortPeopleInfo info = data.get(position);
        if (info == null || info.getType() == 999) {
            return;
        }
        if (info.getType() == 0) {
            HeaderViewHolder holder = (HeaderViewHolder) _holder;
            holder.headerView.bindRanks(info.getHeaderPeopleInfoList());
        } else {
            ViewHolder holder = (ViewHolder) _holder;
            bindNormalItem(holder, position, info.getNormalPeopleInfo());
        }
    }

    private void bindNormalItem(ViewHolder holder, int position, final SortPeopleInfo item) {
        // The rank is a plain number with no zero padding. For example, position 1 shows 4, unlike
        // the today list, which would show 04.
        holder.positionText.setText(String.valueOf(position + 3));
        holder.userNameText.setText(item.username);
        holder.userNameText.setShimmerColorInfo(item.colorfulUsernameInfo);
        // Uses the large avatar URL when the small one is empty or null.
        ImageLoaderUtils.loadRoundedBitmap(context, TextUtils.isEmpty(item.iconImg) ? item.iconImgLarge : item.iconImg, holder.userIconImage, DisplayUtil.dip2px(context, 12.0F));

        // The lambda captures this bind's item, so a recycled row opens the user it currently
        // shows.
        RxUtil.throttleClicksDefault(holder.itemView, __ -> onClickItem(item, __));
    }


    private void onClickItem(SortPeopleInfo item, Void aVoid) {
        openProfile(item);
    }

    /**
     * Copies both avatar URLs, the uid and the name into a new UserInfo. The Activity cast throws
     * if the adapter was built with a non-Activity context.
     */
    private void openProfile(SortPeopleInfo item) {
        UserInfo userInfo = new UserInfo();
        userInfo.imageUrlLarge = item.iconImgLarge;
        userInfo.uid = item.uid;
        userInfo.username = item.username;
        userInfo.imgUrlSmall = item.iconImg;
        AppRuntimeUtils.openUserProfileWithInfo((Activity) context, userInfo, "billboard");
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The header and normal layouts are inflated with the stored context, not the parent's,
        // and 999 reuses the shared footer holder.
        if (viewType == 0) {
            holder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.rank_yesterday_header_item, parent, false), rankType);
        } else if (viewType == 999) {
            holder = new WanasaFooterViewHolder(parent);
        } else {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rank_yesterday_normal_item, parent, false));
        }
        return holder;

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView positionText;
        ShimmerTextView userNameText;
        ImageView userIconImage;

        ViewHolder(View itemView) {
            super(itemView);
            positionText = itemView.findViewById(R.id.position);
            userNameText = itemView.findViewById(R.id.user_name);
            userIconImage = itemView.findViewById(R.id.user_icon);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        RankHeaderView headerView;

        HeaderViewHolder(View itemView, int rankType) {
            super(itemView);
            headerView = itemView.findViewById(R.id.rank_head_view);
            // The second argument is 1 here, while today's list passes 0.
            headerView.setupViews(rankType, 1);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SortPeopleInfo item, int position);
    }
}
