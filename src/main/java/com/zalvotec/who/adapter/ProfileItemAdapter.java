package com.zalvotec.who.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.common.util.ProfileUtil;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.WanbaEntryRouter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * One row per profile entry. Rows can show an icon, a title, an unread dot, a flag image and a
 * jump target.
 */
public class ProfileItemAdapter extends RecyclerView.Adapter {

    private List<ProfileGetMySelfPage.ListBean.ItemsBean> items;
    private Context context;

    private ProfileUtil profileUtil;

    /**
     * The list is kept as passed in and must not be null, because getItemCount reads its size.
     */
    public ProfileItemAdapter(Context context, List<ProfileGetMySelfPage.ListBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
        this.profileUtil = ProfileUtil.getInstance();
    }

    public ProfileItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_profile, null);
        return new ProfileItemViewHolder(itemView);
    }

    public void bindItemViewHolder(final ProfileItemViewHolder holder, int position) {
        final ProfileGetMySelfPage.ListBean.ItemsBean item = items.get(position);
        // A null entry returns early, leaving the holder as it was last bound.
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoaderUtils.loadUrlWithIntPlaceholder(context, item.icon, R.drawable.round_placeholder, holder.iconView);
        } else {
            // Without an icon URL, the icon is chosen from the entry id.
            if (this.profileUtil != null) {
                holder.iconView.setImageResource(this.profileUtil.getIconResId(item.id));
            }
        }
        holder.titleView.setText(item.text);

        // The first entry of a section shows the wide divider instead of the thin line.
        if (item.isFirst) {
            holder.firstDivider.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.firstDivider.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
        }

        if (this.profileUtil != null) {
            if (this.profileUtil.hasUnread(item)) {
                //display unread msg count
                holder.unreadCountView.setVisibility(View.VISIBLE);
            } else {
                holder.unreadCountView.setVisibility(View.GONE);
            }
            //display flag image
            if (this.profileUtil.showFlag(item) || item.tagType == 1){
                // The flag shows only when a tag URL exists, even if showFlag or tagType 1 asks
                // for it.
                if (!TextUtils.isEmpty(item.tagUrl)){
                    holder.flagImage.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadUrl(context, item.tagUrl, holder.flagImage);
                }else {
                    holder.flagImage.setVisibility(View.GONE);
                }
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        }

        //click item to jump
        if (!TextUtils.isEmpty(item.unifyJumpUrl)) {
            // Only entries with a jump URL get a click handler here.
            RxView.clicks(holder.layoutRoot).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The unread dot is hidden on click, before the route opens.
                    holder.unreadCountView.setVisibility(View.GONE);
                    if (ProfileItemAdapter.this.profileUtil != null) {
                        ProfileItemAdapter.this.profileUtil.onItemClicked(item);
                    }
                    WanbaEntryRouter.router(context, item.unifyJumpUrl, CustomStandardProtocolRouterImpl.getInstance());
                }
            });
        }

        // In this mode only the three entries named by these strings stay visible
        if (1 == AppInfoSPManager.getInstance().getProfileDisplayMode() && !WBContext.getAppContext().getString(R.string.app_str_auto_1970).equals(item.text) && !WBContext.getAppContext().getString(R.string.app_str_auto_1971).equals(item.text) && !WBContext.getAppContext().getString(R.string.app_str_auto_1972).equals(item.text)) {
            holder.firstDivider.setVisibility(View.GONE);
            holder.flagImage.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.layoutRoot.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.unreadCountView.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast always holds.
        this.bindItemViewHolder((ProfileItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    /**
     * 个人页条目的ViewHolder
     **/
    protected static class ProfileItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView; //image view for icon
        public TextView titleView; //text view for title
        public ImageView flagImage; //image view for flag image
        public ImageView unreadCountView; //image view for unread count
        public View firstDivider; //divider
        public View lineView; //divider
        public FrameLayout layoutRoot;

        public ProfileItemViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (FrameLayout) itemView.findViewById(R.id.item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            flagImage = (ImageView) itemView.findViewById(R.id.item_flag_img);
            unreadCountView = (ImageView) itemView.findViewById(R.id.msg_unread_count);
            firstDivider = itemView.findViewById(R.id.first_divider);
            lineView = itemView.findViewById(R.id.line);
        }
    }
}
