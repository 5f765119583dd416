/*
 * Binds voice room entries into RecyclerView rows with a title, cover, tag or tag icon, big win
 * label, hot count, and an optional cover tip whose nine-patch background loads asynchronously.
 * The list may start null and is replaced through setVoiceList, which refreshes every row. Each
 * bind wires a throttled row click that starts VoiceRoomStart, records the enter source, navigates
 * with the item's opt route, and logs an analytics event. The holder's tipBgTarget field ties each
 * background load to the bind that started it, so late results from an earlier bind of a recycled
 * row are dropped.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voiceroom.bean.CoverTipInfo;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.ninepatch.NinePatchChunk;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VoiceRoomSubItemAdapter extends RecyclerView.Adapter<VoiceRoomSubItemAdapter.ViewHolder> {

    /**
     * Stays null until the second constructor or setVoiceList supplies it; held by reference.
     */
    private List<NewVersionHomeGameBean.GameListBean.ListBean.VoiceList> voiceList;
    private final Context context;

    /**
     * Leaves the list null, so the adapter shows zero rows until setVoiceList is called.
     */
    public VoiceRoomSubItemAdapter(Context context) {
        this.context = context;
    }

    public VoiceRoomSubItemAdapter(Context context, List<NewVersionHomeGameBean.GameListBean.ListBean.VoiceList> voiceList) {
        this.context = context;
        this.voiceList = voiceList;
    }

    @Override
    public int getItemCount() {
        return voiceList == null ? 0 : voiceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Declared final so the click and image callbacks can capture it.
        final NewVersionHomeGameBean.GameListBean.ListBean.VoiceList item = voiceList.get(position);
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.getTitle());
        ImageLoaderUtils.loadUrl(context, item.getImageUrl(), holder.coverView);
        // With no tag text, the tag label hides and the flavor decides whether the tag icon shows
        // in its place; with tag text, the label shows and the icon hides.
        if (TextUtils.isEmpty(item.getTag())) {
            holder.tagView.setVisibility(View.GONE);
            if (FlavorUtils.isTagIconFlavor()){
                holder.tagIconView.setVisibility(View.VISIBLE);
            }else{
                holder.tagIconView.setVisibility(View.GONE);
            }
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.getTag());
            holder.tagIconView.setVisibility(View.GONE);
        }
        // Runs after the tag step on purpose: an open big win hides the tag label even when a tag
        // was set, while the tag icon keeps the state set above.
        if (item.getIsBigWinOpen() == 1) {
            holder.bigWinView.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.bigWinView.setVisibility(View.GONE);
        }
        // In the plain hot flavor the count appears alone; otherwise a string resource is appended
        // directly after the number.
        if (FlavorUtils.isPlainHotFlavor()) {
            holder.onlineView.setText(String.valueOf(item.getHot()));
        } else {
            holder.onlineView.setText(item.getHot() + WBContext.getAppContext().getString(R.string.app_str_auto_1987));
        }
        RxView.clicks(holder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The room start runs and the enter source is stored before navigation.
                        // The analytics button name uses a 1-based position, so position 0 logs
                        // voice_refer_room1.
                        VoiceRoomStart.getInstance().start();
                        UserInfoSPManager.getInstance().setVoiceRoomEnterSource("home_recommendlist");
                        WBRouter.navigate(context, item.getOpt());
                        SensorsAnalyticsUitl.clickPageButton(context, "home","voice_refer_room" + (position + 1));
                    }
                });



        // The cover tip shows only when it exists and has non-empty text; shimmer colors are
        // applied only when colorfulUsernameInfo is present.
        CoverTipInfo coverTipInfo = item.getCoverTipInfo();
        if (coverTipInfo != null && !TextUtils.isEmpty(coverTipInfo.textContent)) {
            holder.topTagView.setVisibility(View.VISIBLE);
            holder.topTagView.setText(coverTipInfo.textContent);
            if (coverTipInfo.colorfulUsernameInfo != null) {
                holder.topTagView.setShimmerColorInfo(coverTipInfo.colorfulUsernameInfo);
            }
            // 加载回调显示背景
            CustomTarget<Bitmap> tipBgTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // The identity check drops results from a load started by an earlier bind of
                    // this holder, since the holder now points at a newer target or at null.
                    if (holder.tipBgTarget == this && context != null && holder.topTagBgView != null) {
                        holder.topTagBgView.setVisibility(View.VISIBLE);
                        // Density is fixed before the nine-patch drawable is built from the
                        // bitmap.
                        bitmap.setDensity(480);
                        NinePatchDrawable chunk = NinePatchChunk.createNinePatchDrawable(context, bitmap, null);
                        Drawable.ConstantState constantState = chunk.getConstantState();
                        // newDrawable gives the view its own drawable instance built from the
                        // chunk's constant state.
                        Drawable newDrawable = constantState.newDrawable();
                        holder.topTagBgView.setBackground(newDrawable);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                    // Glide calls this when the bitmap is released, and the background is removed
                    // so the view stops drawing it, but only if this target is still current.
                    if (holder.tipBgTarget == this && holder.topTagBgView != null) {
                        holder.topTagBgView.setBackground(null);
                    }
                }
            };
            // Recorded before the load starts, so a callback arriving at any time can compare
            // against it.
            holder.tipBgTarget = tipBgTarget;
            ImageLoaderUtils.loadBitmapIntoCustomTarget(context, coverTipInfo.backGroundUrl, tipBgTarget);
        } else {
            // Clearing the target makes any pending load from an earlier bind ignore its result.
            holder.tipBgTarget = null;
            holder.topTagBgView.setVisibility(View.GONE);
            holder.topTagView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_homegame_voice_room_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list reference and rebinds all rows; passing null empties the adapter.
     */
    public void setVoiceList(List<NewVersionHomeGameBean.GameListBean.ListBean.VoiceList> voiceList) {
        this.voiceList = voiceList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;

        TextView titleView;
        ImageView coverView;
        TextView tagView;
        TextView onlineView;
        private final TextView bigWinView;
        ShimmerTextView topTagView;
        View topTagBgView;
        View tagIconView;
        /**
         * Target of the most recent cover tip background load, or null when the bound item has no
         * tip.
         */
        CustomTarget<Bitmap> tipBgTarget;

        ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            coverView = (ImageView)itemView.findViewById(R.id.iv_bg);
            tagView = (TextView)itemView.findViewById(R.id.tv_tag);
            onlineView = (TextView)itemView.findViewById(R.id.tv_online);
            bigWinView = (TextView)itemView.findViewById(R.id.tv_big_win);
            topTagView = (ShimmerTextView)itemView.findViewById(R.id.top_tag);
            topTagBgView = itemView.findViewById(R.id.top_tag_bg);
            tagIconView = itemView.findViewById(R.id.tag_icon);
        }

    }
}
