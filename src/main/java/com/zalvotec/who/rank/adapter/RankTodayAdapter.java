/*
 * Displays today's ranking as a RecyclerView list of LocalSortPeopleInfo entries whose type picks
 * the row. Type 0 is a header that shows the top entries through RankHeaderView, 99 is a time row
 * whose text is the footer entry's username, 999 is a loading footer, and any other type is a
 * ranked user row. The rankType passed to the constructor configures each header and chooses the
 * count icon on user rows. onCreateViewHolder and onBindViewHolder switch on the same type value,
 * so an entry's type must not change between the two calls. User rank labels are derived from the
 * adapter position rather than stored in the entry.
 */
package com.zalvotec.who.rank.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.LocalSortPeopleInfo;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.adapter.WanasaFooterViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.RankHeaderView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class RankTodayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<LocalSortPeopleInfo> data;
    private final int rankType;

    public RankTodayAdapter(Context context, List<LocalSortPeopleInfo> data, int rankType) {
        this.context = context;
        this.data = data;
        this.rankType = rankType;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    /**
     * rankType 0 uses the star icon and 1 uses the shine icon. Each switches to its new style only
     * when the flavor supports it and the stored app setting turns it on. Any other rankType
     * returns null, which leaves the count without an icon.
     */
    protected Drawable getCountIcon() {
        int resId;
        if (rankType == 0) {
            if (FlavorUtils.isNewStarIconSupported() && AppInfoSPManager.getInstance().isNewStarIconEnabled()) {
                resId = R.drawable.rank_star_count_icon_new;
            } else {
                resId = R.drawable.rank_star_count_icon;
            }
        } else if (rankType == 1) {
            if (FlavorUtils.isNewShineIconSupported() && AppInfoSPManager.getInstance().getShineIconStyle() == 1) {
                resId = R.drawable.rank_shine_count_icon_new;
            } else {
                resId = R.drawable.rank_shine_count_icon;
            }
        } else {
            return null;
        }
        // Bounds are set to the intrinsic size because setCompoundDrawablesRelative uses the
        // drawable's existing bounds; without them the icon would have no size.
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder _holder, final int position) {
        final LocalSortPeopleInfo info = data.get(position);
        // A 999 footer has nothing to bind, and a null entry is skipped here.
        if (info == null || info.getType() == 999) {
            return;
        }
        if (info.getType() == 0) {
            HeaderViewHolder holder = (HeaderViewHolder) _holder;
            holder.headerView.bindRanks(info.getHeaderPeopleInfoList());
        } else if (info.getType() == 99) {
            TimeViewHolder holder = (TimeViewHolder) _holder;
            holder.footerText.setText(info.getFooterPeopleInfo().username);
        } else {
            ViewHolder holder = (ViewHolder) _holder;
            bindNormalItem(holder, position, info.getNormalPeopleInfo());
        }
    }

    private void bindNormalItem(ViewHolder holder, int position, final SortPeopleInfo item) {
        // The two-digit rank label is derived from the position. For example, position 1 shows 04
        // and position 7 shows 10. Locale.ENGLISH keeps Western digits whatever the device locale
        // is.
        holder.positionText.setText(String.format(Locale.ENGLISH, "%02d", position + 3));
        holder.userNameText.setText(item.username);
        holder.userNameText.setShimmerColorInfo(item.colorfulUsernameInfo);
        holder.countText.setText(String.valueOf(item.count));

        // getCountIcon builds a new drawable on every bind, and the drawable is placed at the end
        // side of the count text.
        holder.countText.setCompoundDrawablesRelative(
                null,
                null,
                getCountIcon(),
                null);
        // Uses the large avatar URL when the small one is empty or null.
        ImageLoaderUtils.loadUrlWithDrawablePlaceholderArgb(context, TextUtils.isEmpty(item.iconImg) ? item.iconImgLarge : item.iconImg,
                BaseApplication.avatarPlaceholderDrawable, holder.headerImage);

        HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(holder.headerImage).setType(1), item.headDressList, holder);

        // Only the first tap in each 500 ms window is passed on, so a quick double tap opens the
        // profile once. The item is captured for this bind.
        RxView.clicks(holder.itemView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                AppRuntimeUtils.openUserProfile(context, item.uid, "billboard");
            }
        });

    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The header receives rankType at creation. Type 999 reuses the shared loading footer, and
        // every other value, including the normal row type, gets the ranked user row.
        switch (viewType) {
            case 0:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rank_today_header_item, parent, false), rankType);
                break;
            case 99:
                holder = new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.rank_today_time_item, parent, false));
                break;
            case 999:
                holder = new WanasaFooterViewHolder(parent);
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rank_today_normal_item, parent, false));
        }
        return holder;

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView positionText;
        ImageView headerImage;
        ShimmerTextView userNameText;
        TextView countText;

        ViewHolder(View itemView) {
            super(itemView);
            positionText = (TextView) itemView.findViewById(R.id.position);
            headerImage = (ImageView) itemView.findViewById(R.id.user_header);
            userNameText = (ShimmerTextView) itemView.findViewById(R.id.user_name);
            countText = (TextView) itemView.findViewById(R.id.count);
        }
    }

    static class TimeViewHolder extends RecyclerView.ViewHolder {

        TextView footerText;

        TimeViewHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.rank_footer_tv);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        RankHeaderView headerView;

        HeaderViewHolder(View itemView, int rankType) {
            super(itemView);
            headerView = (RankHeaderView) itemView.findViewById(R.id.rank_head_view);
            // setupViews runs once per created holder, not on each bind, using this list's
            // rankType and 0; the yesterday list passes 1 here.
            headerView.setupViews(rankType, 0);
        }
    }
}
