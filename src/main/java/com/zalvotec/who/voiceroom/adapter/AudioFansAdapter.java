/*
 * Binds fan-list rows showing avatar, name with a gender icon and fan number, plus a nameplate
 * card when the fan has one; tapping the avatar opens the user's profile. The nameplate background
 * loads asynchronously, so the card name view is tagged with the bound item and a loaded drawable
 * is applied only while the tag still matches. A row without a nameplate clears that tag and hides
 * the card.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomFansActivity;
import com.zalvotec.who.voiceroom.bean.AudioClubFansList;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.util.spannable.ColorSpanString;

/**
 * Rows of the fan list. The avatar click casts getContext() to AudioRoomFansActivity, so this
 * adapter must be created with that activity as its context.
 */
public class AudioFansAdapter extends BaseAdapter<AudioClubFansList.AudioClubFans> {

    public AudioFansAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AudioClubFansList.AudioClubFans item, int position) {
        holder.loadImage(R.id.fans_icon_iv, item.iconImg)
                .setText(R.id.fans_name_tv, item.username)
                .setRightDrawable(R.id.fans_name_tv, TextUtils.equals(item.gender, "m") ? R.drawable.voce_man : R.drawable.voice_woman)
                .setText(R.id.fans_num_tv, item.fanNumber)
                .setOnClickListener(R.id.fans_icon_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开个人主页
                        IntentManager.openUserDetailWithOptions((AudioRoomFansActivity) getContext(), item.uid, String.valueOf(GameType.LIVE_ROOM.getValue()), true, 1, false, false, false);
                    }
                });

        if (item.nameplate != null) {
            holder.setVisible(R.id.card_layout, true);

            final View cardNameView = holder.findView(R.id.fans_card_name_tv);
            // Keyed by the view's own id; the stored value is the item identity checked when the
            // image arrives.
            cardNameView.setTag(R.id.fans_card_name_tv, item);
            ImageLoaderUtils.loadDrawableToTarget(getContext(), item.nameplate.descBackImgNew, new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Reference comparison: if the view has since been bound to another fan or
                    // cleared, the drawable is discarded.
                    if (cardNameView.getTag(R.id.fans_card_name_tv) == item) {
                        cardNameView.setBackground(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });

            String str = item.nameplate.descTextNew;
            SpannableString spannableString = new SpannableString(str);
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
            // and this binding does not catch it.
            ColorSpanString colorSpanString = new ColorSpanString(Color.parseColor(item.nameplate.descFontColorNew));
            // The span covers the whole text, so the entire nameplate text is drawn in
            // descFontColorNew.
            spannableString.setSpan(colorSpanString, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.setText(R.id.fans_card_name_tv, spannableString);
            holder.setTextColor(R.id.level_text, Color.parseColor(item.nameplate.levelFontColorNew));
            holder.setText(R.id.level_text, item.nameplate.levelTextNew);

            // The level background is shown only when a URL is present; otherwise it is hidden, so
            // a recycled row does not keep an old image.
            if (!TextUtils.isEmpty(item.nameplate.levelBackImgNew)) {
                holder.setVisible(R.id.level_bg, true);
                holder.loadImageIfValid(R.id.level_bg, item.nameplate.levelBackImgNew);
            } else {
                holder.setVisible(R.id.level_bg, false);
            }

        } else {
            // Clearing the tag makes any load still pending from an earlier binding of this row
            // drop its result.
            holder.findView(R.id.fans_card_name_tv).setTag(R.id.fans_card_name_tv, null);
            holder.setVisible(R.id.card_layout, false);
        }
    }

    @Override
    protected int getItemLayoutId(int position, AudioClubFansList.AudioClubFans item) {
        return R.layout.audio_fans_item_layout;
    }
}
