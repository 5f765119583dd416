/*
 * Fills one followed-room card on top of the base binder's work. From the item's show map it sets
 * the cover, the viewer count and heat, an optional tag chip, an optional anchor certification
 * badge and an optional club nameplate. Each optional part sets both its shown and its hidden
 * state, because a recycled holder still carries whatever the previous item left on its views. The
 * nameplate background loads asynchronously, so the wanted URL is stored as a view tag and checked
 * again when the image arrives.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

public class AttentionItemViewBinder extends BaseAudioRoomItemViewBinder {
    @Override
    protected int getLayoutId() {
        return R.layout.item_audio_room_attention;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        // The base binding runs first, so any view it touches that is also set below ends up with
        // the values from this method.
        super.onBindViewHolder(holder, item);
        ImageView roomImage = (ImageView) holder.findView(R.id.room_image);
        TextView roomPeople = (TextView) holder.findView(R.id.room_people);
        TextView roomHeat = (TextView) holder.findView(R.id.room_heat);
        TextView roomName = (TextView) holder.findView(R.id.room_name);
        TextView roomLabel = (TextView) holder.findView(R.id.room_label);
        RelativeLayout clubFansLayout = (RelativeLayout) holder.findView(R.id.club_fans_tv_layout);
        TextView clubFans = (TextView) holder.findView(R.id.club_fans_tv);
        ImageView levelBg = (ImageView) holder.findView(R.id.level_bg);
        TextView levelText = (TextView) holder.findView(R.id.level_text);
        ImageView lockIv = (ImageView) holder.findView(R.id.lock_iv);
        // 主播认证标签
        RelativeLayout authLayout = (RelativeLayout) holder.findView(R.id.auth_layout);
        ImageView authBg = (ImageView) holder.findView(R.id.auth_bg);
        TextView authText = (TextView) holder.findView(R.id.auth_text);

        // Any non-zero passwordEnable shows the lock icon. Zero hides it, which also clears a lock
        // left on a recycled row.
        lockIv.setVisibility(item.getShowMap().getPasswordEnable() != 0 ? View.VISIBLE : View.GONE);

        // TextUtils.isEmpty is true for both null and "". In that case both counters show the same
        // grey placeholder string. Otherwise the count gets a suffix string appended and the heat
        // is shown in orange-red.
        if (TextUtils.isEmpty(item.getShowMap().getUserCount())) {
            roomPeople.setTextColor(holder.getContext().getResources().getColor(R.color.color_999999));
            roomPeople.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2070));
            roomHeat.setTextColor(holder.getContext().getResources().getColor(R.color.color_999999));
            roomHeat.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2070));
            // The heat icon must be removed here, because a recycled row may still show the icon
            // set by the other branch.
            roomHeat.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            roomPeople.setTextColor(holder.getContext().getResources().getColor(R.color.color_48ABF9));
            roomPeople.setText(item.getShowMap().getUserCount() + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2071));

            roomHeat.setTextColor(holder.getContext().getResources().getColor(R.color.color_FA6400));
            roomHeat.setText(item.getShowMap().getHeat());
            roomHeat.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.getContext(), R.drawable.heat_icon_red), null, null, null);
        }
        roomName.setTextColor(holder.getContext().getResources().getColor(R.color.color_333333));

        ImageLoaderUtils.loadRoundedBitmap(holder.getContext(), item.getShowMap().getCoverImageLarge(), roomImage, ViewUtils.dp2px(holder.getContext(), 6));

        GradientDrawable background = (GradientDrawable) roomLabel.getBackground();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roomLabel.getLayoutParams();
        // A positive tag id shows the chip with a 12dp start margin and 3dp vertical and 6dp
        // horizontal padding. Zero or a negative id turns it into an empty, transparent view with
        // no padding and a 6dp margin.
        if (item.getShowMap().getTagId() > 0) {
            layoutParams.setMarginStart(ViewUtils.dp2px(holder.getContext(), 12));
            int tagPaddingY = ViewUtils.dp2px(holder.getContext(), 3);
            int tagPaddingX = ViewUtils.dp2px(holder.getContext(), 6);
            roomLabel.setPaddingRelative(tagPaddingX, tagPaddingY, tagPaddingX, tagPaddingY);
            roomLabel.setText(item.getShowMap().getTagName());
            // Color.parseColor throws on a malformed string, and the catch then keeps whatever
            // colours the view already had. If the background colour fails to parse, the text
            // colour line is never reached.
            try {
                background.setColor(Color.parseColor(item.getShowMap().getTagBackColor()));
                roomLabel.setTextColor(Color.parseColor(item.getShowMap().getTagColor()));
            } catch (Exception e) {
            }
        } else {
            layoutParams.setMarginStart(ViewUtils.dp2px(holder.getContext(), 6));
            roomLabel.setPaddingRelative(0, 0, 0, 0);
            background.setColor(0x00000000);
            roomLabel.setText("");
        }

        /**
         * 主播认证逻辑
         */
        if (item.getShowMap().getAnchorCertInfo() != null) {
            AudioRoomRecommendBean.ListBean.ShowMapBeanX.AnchorCertInfo anchorCertInfo = item.getShowMap().getAnchorCertInfo();
            authLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(holder.getContext(), anchorCertInfo.getBackImg(), authBg);
            authText.setText(anchorCertInfo.getText());
            authLayout.setTag(anchorCertInfo.getBackImg());
        } else {
            authLayout.setVisibility(View.GONE);
        }

        // The nameplate layout is shown only when the nameplate exists and its new level text is
        // non-empty. Otherwise the whole layout is hidden.
        if (item.getShowMap() != null && item.getShowMap().getNameplate() != null && !TextUtils.isEmpty(item.getShowMap().getNameplate().getLevelTextNew())) {
            clubFansLayout.setVisibility(View.VISIBLE);
            AudioRoomRecommendBean.ListBean.ShowMapBeanX.Nameplate nameplate = item.getShowMap().getNameplate();
            // 加载俱乐部标签
            final String descUrl = nameplate.getDescBackImgNew();
            // The old background is cleared before the async load starts, so a reused row does not
            // show the previous item's image while waiting.
            clubFans.setBackground(null);
            // The tag keyed by R.id.club_fans_tv records which URL this row currently expects.
            clubFans.setTag(R.id.club_fans_tv, descUrl);
            ImageLoaderUtils.loadDrawableToTarget(holder.getContext(), descUrl, new CustomTarget<Drawable>() {
                // An empty onLoadCleared leaves alone any background already set by
                // onResourceReady.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // A late image is applied only if the row still expects that URL. For example,
                    // if the row is bound to URL A and then rebound to URL B, A's image arrives to
                    // find tag B and is dropped.
                    if (TextUtils.equals(descUrl, (CharSequence) clubFans.getTag(R.id.club_fans_tv))) {
                        clubFans.setBackground(resource);
                    }
                }
            });
            // 加载俱乐部底标
            ImageLoaderUtils.loadUrl(holder.getContext(), nameplate.getLevelBackImgNew(), levelBg);
            levelText.setText(nameplate.getLevelTextNew());

            //等级字体色
            if (!TextUtils.isEmpty(nameplate.getLevelFontColorNew())) {
                // A value Color.parseColor rejects, or an empty one, sets colour 0, which is fully
                // transparent.
                try {
                    levelText.setTextColor(Color.parseColor(nameplate.getLevelFontColorNew()));
                } catch (IllegalArgumentException e) {
                    levelText.setTextColor(0);
                }
            } else {
                levelText.setTextColor(0);
            }

            //俱乐部字体色
            if (!TextUtils.isEmpty(nameplate.getDescFontColorNew())) {
                try {
                    clubFans.setTextColor(Color.parseColor(nameplate.getDescFontColorNew()));
                } catch (IllegalArgumentException e) {
                    clubFans.setTextColor(0);
                }
            } else {
                clubFans.setTextColor(0);
            }
        } else {
            clubFansLayout.setVisibility(View.GONE);
        }
    }
}
