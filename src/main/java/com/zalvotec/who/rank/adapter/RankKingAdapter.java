/*
 * Builds a RecyclerView list of ranking winners grouped by month. Each entry's own type field
 * picks between a month header row and a winner row, and a null entry becomes a footer row.
 * onCreateViewHolder inflates the layout for the type that getItemViewType reads, and
 * onBindViewHolder fills it from the same position in the shared data list, so the list must not
 * change between those calls unless the adapter is notified. Winner rows open the user's profile
 * on tap. Whether the host fragment is a ShineKingFragment is fixed at construction and picks the
 * highlighted day background.
 */
package com.zalvotec.who.rank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.psm.common.adapter.WanasaFooterViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.fragment.shine.ShineKingFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RankKingAdapter extends RecyclerView.Adapter {

    /**
     * These view types match the type field carried by each SortPeopleInfo; TYPE_FOOTER is what
     * getItemViewType returns for a null slot in data.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 99;

    protected Fragment fragment;
    /**
     * The list is held by reference and is public, so callers can edit it; any edit must be
     * followed by a notify call before the adapter reads it again.
     */
    public List<SortPeopleInfo> data;
    private final Context context;
    private final boolean isShineKing;

    public RankKingAdapter(Fragment fragment, List<SortPeopleInfo> data) {
        this.fragment = fragment;
        // The context is read once from the fragment and used by every later inflate and resource
        // lookup; it is null if the fragment is not attached at construction time.
        this.context = fragment.getContext();
        this.data = data;
        // 是不是闪耀之王
        isShineKing = fragment instanceof ShineKingFragment;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the footer. Any other entry's type is returned as is, so an
        // unknown value falls through to the winner layout in onCreateViewHolder.
        SortPeopleInfo type = data.get(position);
        if (type != null) {
            return type.type;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, int position) {
        final int itemType = getItemViewType(position);
        if (itemType == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Padding and margin are set on every bind because holders are recycled. The header at
            // position 0 gets no top margin, and later headers get 20dp to separate one month from
            // the next.
            headerViewHolder.itemView.setPaddingRelative(0, DisplayUtil.dip2px(context, 8.0F), 0, 0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerViewHolder.itemView.getLayoutParams();
            ViewUtils.setMargins(params, 0, position == 0 ? 0 : DisplayUtil.dip2px(context, 20.0F), 0, params.bottomMargin);
            final SortPeopleInfo item = data.get(position);
            headerViewHolder.monthText.setText(item.getMonth());
            // The second month label is the flavor's month name looked up from the entry's month
            // number.
            headerViewHolder.monthText2.setText(FlavorUtils.getMonthName(context, item.getMonthInt()));
        } else if (itemType == TYPE_ITEM) {
            final SortPeopleInfo item = data.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.userNameText.setText(item.username);
            ImageLoaderUtils.loadRoundedBitmap(context, item.iconImg, viewHolder.userIconImage, DisplayUtil.dip2px(context, 12.0F));
            viewHolder.userNameText.setShimmerColorInfo(item.colorfulUsernameInfo);
            viewHolder.dayText.setText(item.getDay());
            // Weekly stars (isWeekStar == 1) get white text on a week background, and all others
            // get black text on the normal background. The shine variant of the week background is
            // used only on the shine-king page.
            viewHolder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(),
                    item.isWeekStar == 1 ? R.color.white : R.color.black, null));
            viewHolder.dayBgImage.setBackgroundResource(item.isWeekStar == 1 ?
                    (isShineKing ? R.drawable.rank_shine_king_pos_week_bg : R.drawable.rank_king_pos_week_bg) :
                    R.drawable.rank_king_pos_normal_bg);
            // A new listener is set on each bind and captures this row's item, so a recycled
            // holder opens the profile of the user it now shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppRuntimeUtils.openUserProfile(context, item.uid, "billboard");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Any type other than footer or header, including unknown values, inflates the winner row.
        if (viewType == TYPE_FOOTER) {
            return new WanasaFooterViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_king_header, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_king_item, parent, false));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView dayText;
        ImageView dayBgImage;
        ShimmerTextView userNameText;
        ImageView userIconImage;

        ViewHolder(final View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.day);
            dayBgImage = (ImageView) itemView.findViewById(R.id.day_bg);
            userNameText = (ShimmerTextView) itemView.findViewById(R.id.user_name);
            userIconImage = (ImageView) itemView.findViewById(R.id.user_icon);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView monthText, monthText2;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.month_tv);
            monthText2 = itemView.findViewById(R.id.month_tv2);
        }
    }
}
