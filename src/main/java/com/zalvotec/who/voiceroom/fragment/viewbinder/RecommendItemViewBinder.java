/*
 * Binds one recommended voice-room card. After the base binder runs, it fills heat, user count,
 * cover, a rotating tag label, a big-winner badge, an anchor certification badge, a running-game
 * icon and a cover corner tag from the bean's show map. Several views carry tags holding the URL
 * they last showed, so a recycled card skips redundant loads and late image callbacks for a
 * previous item are dropped. The tag map passed in is read and written on every bind, keyed by
 * adapter position, so each rebind of a row moves its label to the next tag.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.bean.CoverTipInfo;
import com.zalvotec.sdk.widget.ninepatch.NinePatchChunk;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.List;
import java.util.Map;

public class RecommendItemViewBinder extends BaseAudioRoomItemViewBinder {
    /**
     * Maps an adapter position to the index of the tag last shown on that row. It is the caller's
     * own map object, so the state outlives rebinds and is shared with whoever passed it in.
     */
    Map<Integer, Integer> tagIndices;

    public RecommendItemViewBinder(Map<Integer, Integer> indices){
        tagIndices = indices;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_audio_room_recommend;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean listBean) {
        super.onBindViewHolder(holder, listBean);
        // Without a show map the method stops right after the base binding, and the card's views
        // are left as they were.
        if (listBean.getShowMap() == null) {
            return;
        }
        ImageView imageView = (ImageView) holder.findView(R.id.room_image);
        TextView tv_people = (TextView) holder.findView(R.id.room_people);
        TextView roomLabel = (TextView) holder.findView(R.id.room_label);
        ImageView roomRunningGame = (ImageView) holder.findView(R.id.room_running_game);
        RelativeLayout authLayout = (RelativeLayout) holder.findView(R.id.auth_layout);
        ImageView authBg = (ImageView) holder.findView(R.id.auth_bg);
        TextView authText = (TextView) holder.findView(R.id.auth_text);
        TextView tv_big_win = (TextView) holder.findView(R.id.tv_big_win);
        TextView tvHeat = (TextView) holder.findView(R.id.room_heat);
        ShimmerTextView tvTopTag = (ShimmerTextView)holder.findView(R.id.top_tag);
        View tvTopTagBg = holder.findView(R.id.top_tag_bg);
        tvHeat.setText(listBean.getShowMap().getHeat());
        if (FlavorUtils.isAlternateFlavor()) {
            tv_people.setText(listBean.getShowMap().getUserCount());
        } else {
            // Other flavors append a localized suffix to the count, while the alternate flavor
            // shows the bare number.
            tv_people.setText(listBean.getShowMap().getUserCount() + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2071));
        }

        // The cover tag, set further down, holds the URL last loaded into this view, so an
        // unchanged cover is not reloaded on rebind. The light grey color fills the view while the
        // image loads.
        if (!TextUtils.equals((String) imageView.getTag(R.id.room_image), listBean.getShowMap().getCoverImageLarge())) {
            ImageLoaderUtils.loadUrlWithDrawablePlaceholderArgb(holder.getContext(), listBean.getShowMap().getCoverImageLarge(), new ColorDrawable(Color.parseColor("#F2F5FA")), imageView);
        }
        // The label background is cast to GradientDrawable so its fill can be recolored per tag;
        // setting color 0 below makes it transparent.
        GradientDrawable gradientDrawable = (GradientDrawable) roomLabel.getBackground();
        List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.ShufTag> tagViews = listBean.getShowMap().getShufTag();
        if (tagViews == null || tagViews.size() == 0) {
            gradientDrawable.setColor(0);
            roomLabel.setText("");
            roomLabel.setVisibility(View.GONE);
        }else if (tagIndices != null) {
            int index = 0;
            if (tagViews.size() > 1){//标签不为空，并且大于1的时候，才去改变标签的index
                // Moves one past the index stored for this position and wraps to 0 at the end; a
                // row with no entry starts at 0. With 3 tags, a stored 1 gives 2, and a stored 2
                // gives 3, which wraps to 0.
                index = tagIndices.get(holder.getAdapterPosition()) == null ? 0 : tagIndices.get(holder.getAdapterPosition()) + 1;
                if (index >= tagViews.size()){
                    index = 0;
                }
            }

            AudioRoomRecommendBean.ListBean.ShowMapBeanX.ShufTag view = tagViews.get(index);
            // Both colors come as strings parsed by Color.parseColor, which throws
            // IllegalArgumentException on a value it cannot parse.
            gradientDrawable.setColor(Color.parseColor(view.getTagBackColor()));
            roomLabel.setTextColor(Color.parseColor(view.getTagColor()));
            roomLabel.setText(view.getTagName());
            // Stores the index actually shown, so the next bind of this position continues from
            // it.
            tagIndices.put(holder.getAdapterPosition(), index);
            roomLabel.setVisibility(View.VISIBLE);
        }
        // 展示大赢家标签 替换原本的标签
        if (listBean.getShowMap().getIsBigWinOpen() == 1) {
            tv_big_win.setVisibility(View.VISIBLE);
            // This runs after the tag branch, so the big-winner badge hides the label even when a
            // tag was just set.
            roomLabel.setVisibility(View.GONE);
        } else {
            tv_big_win.setVisibility(View.GONE);
        }

        // The owner name is capped at 50dp when the certification badge shows and at 90dp when it
        // is hidden.
        if (listBean.getShowMap().getAnchorCertInfo() != null) {
            AudioRoomRecommendBean.ListBean.ShowMapBeanX.AnchorCertInfo anchorCertInfo = listBean.getShowMap().getAnchorCertInfo();
            authLayout.setVisibility(View.VISIBLE);

            // The auth layout's tag holds the last background image URL, so the load is skipped
            // when that URL is unchanged.
            if (!TextUtils.equals((String) authLayout.getTag(), anchorCertInfo.getBackImg())) {
                ImageLoaderUtils.loadUrl(holder.getContext(), anchorCertInfo.getBackImg(), authBg);
            }
            authText.setText(anchorCertInfo.getText());
            authLayout.setTag(anchorCertInfo.getBackImg());
            ((TextView) holder.findView(R.id.owner_name)).setMaxWidth(ViewUtils.dpToPx(holder.getContext(), 50));
        } else {
            authLayout.setVisibility(View.GONE);
            ((TextView) holder.findView(R.id.owner_name)).setMaxWidth(ViewUtils.dpToPx(holder.getContext(), 90));
        }

        // This is recorded after the load check above, so the next bind compares against this
        // cover.
        imageView.setTag(R.id.room_image, listBean.getShowMap().getCoverImageLarge());
        // A null or empty game image URL hides the icon. Otherwise the icon is loaded on every
        // bind, with no tag check.
        if (TextUtils.isEmpty(listBean.getShowMap().getLiveRoomGameContainerImage())) {
            roomRunningGame.setVisibility(View.GONE);
        } else {
            roomRunningGame.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(holder.getContext(), listBean.getShowMap().getLiveRoomGameContainerImage(), roomRunningGame);
        }

        //封面角标
        CoverTipInfo coverTipInfo = listBean.getShowMap().getCoverTipInfo();
        // The corner tag shows only when there is text, and a shimmer color is applied only when
        // the bean provides one.
        if(coverTipInfo != null && !TextUtils.isEmpty(coverTipInfo.textContent)){
            tvTopTag.setVisibility(View.VISIBLE);
            tvTopTag.setText(coverTipInfo.textContent);
            if(coverTipInfo.colorfulUsernameInfo != null){
                tvTopTag.setShimmerColorInfo(coverTipInfo.colorfulUsernameInfo);
            }
            final Context targetContext = holder.getContext();
            // The URL is tagged on the background view before loading, so the callbacks below can
            // tell whether the view still belongs to this bind.
            tvTopTagBg.setTag(R.id.top_tag_bg, coverTipInfo.backGroundUrl);
            ImageLoaderUtils.loadBitmapIntoCustomTarget(targetContext, coverTipInfo.backGroundUrl, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // The check uses ==, so only the same String instance stored at bind time
                    // passes. A rebind with another item, or the clearing below, replaces the tag,
                    // and the late bitmap is then discarded.
                    if(targetContext != null && tvTopTagBg != null && coverTipInfo.backGroundUrl == tvTopTagBg.getTag(R.id.top_tag_bg)){
                        tvTopTagBg.setVisibility(View.VISIBLE);
                        // Marking the bitmap as xxhdpi makes the nine-patch scale relative to that
                        // density on the current screen.
                        bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                        NinePatchDrawable drawable = NinePatchChunk.createNinePatchDrawable(targetContext, bitmap, null);
                        // The view gets a new drawable built from the created one's constant
                        // state, not the created instance itself.
                        tvTopTagBg.setBackground(drawable.getConstantState().newDrawable());
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                    // The background is cleared only if the view still belongs to this URL, so a
                    // cleared old request does not wipe a newer one.
                    if(tvTopTagBg != null && coverTipInfo.backGroundUrl == tvTopTagBg.getTag(R.id.top_tag_bg)){
                        tvTopTagBg.setBackground(null);
                    }
                }
            });
        }else{
            // Clearing the tag makes any pending corner-tag callback fail its check and leave the
            // view alone.
            tvTopTagBg.setTag(R.id.top_tag_bg, null);
            tvTopTagBg.setVisibility(View.GONE);
            tvTopTag.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Adds nothing to the base holder creation.
        MainViewHolder holder = super.onCreateViewHolder(inflater, parent);
        return holder;
    }
}
