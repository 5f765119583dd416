/*
 * Binds a club's fan ranking. Positions 0 to 2 show a medal image from rankIcons, and later
 * positions show the rank as text. Each row shows the avatar, the name with a gender icon, the fan
 * count and an optional nameplate. Tapping the avatar opens the user detail route for that uid
 * with request code 1000, which requires the adapter's context to be an AudioClubFansRankActivity.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioClubFansRankActivity;
import com.zalvotec.who.voiceroom.bean.AudioClubFansList;
import com.zalvotec.who.voiceroom.util.spannable.ColorSpanString;

public class AudioClubFansAdapter extends BaseAdapter<AudioClubFansList.AudioClubFans> {

   /**
    * Indexed by list position, so position 0 gets the first medal and position 2 gets the third.
    */
   public int[] rankIcons = new int[]{R.drawable.vote_rank_index_1, R.drawable.vote_rank_index_2, R.drawable.vote_rank_index_3};

   public AudioClubFansAdapter(Context context) {
      super(context);
   }

   @Override
   protected int getItemLayoutId(int viewType, AudioClubFansList.AudioClubFans data) {
      return R.layout.club_fans_item_layout;
   }

   @Override
   protected void convert(final BaseViewHolder helper, final AudioClubFansList.AudioClubFans fans, int pos) {
      // Only the top three rows use a medal; this check also keeps rankIcons within bounds.
      if (pos < 3) {
         helper.setVisible(R.id.rank_iv, true)
                 .setImageRes(R.id.rank_iv, rankIcons[pos])
                 .setVisible(R.id.rank_tv, false);
      } else {
         // Text ranks are 1-based, so position 3 shows "4".
         helper.setInvisible(R.id.rank_iv, false)
                 .setText(R.id.rank_tv, String.valueOf((pos + 1)))
                 .setVisible(R.id.rank_tv, true);
      }
      // Only a gender of exactly "m" gets the male icon; any other value, including null, gets the
      // female icon, because TextUtils.equals accepts null.
      helper.loadImage(R.id.fans_icon_iv, fans.iconImg)
              .setText(R.id.fans_name_tv, fans.username)
              .setRightDrawable(R.id.fans_name_tv, TextUtils.equals(fans.gender, "m")?com.zalvotec.who.voiceroom.R.drawable.voce_man:com.zalvotec.who.voiceroom.R.drawable.voice_woman)
              .setText(R.id.fans_num_tv, fans.fanNumber)
              .setOnClickListener(R.id.fans_icon_iv, new View.OnClickListener() {
                 @Override
                 @SensorsDataInstrumented
                 public void onClick(View v) {
                    // Started for a result with request code 1000, so the rank activity gets the
                    // outcome in its result callback.
                    ARouter.getInstance().build("/user/showUserDetail")
                            .withString("uid", fans.uid)
                            .withInt("protoType", 1)
                            .withString("gameType", String.valueOf(GameType.LIVE_ROOM.getValue()))
                            .withBoolean("isGame", true)
                            .withBoolean("showKick", false)
                            .withBoolean("showAt", false)
                            .withBoolean("showRose", false)
                            .navigation((AudioClubFansRankActivity) getContext(), 1000);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                 }
              });

      // Rows without a nameplate clear the nameplate views.
      if (fans.nameplate != null) {
         // The background arrives asynchronously and is set on the view held by this holder when
         // it loads, if the holder still shows this fan.
         final View cardNameView = helper.findView(R.id.fans_card_name_tv);
         // Tags the view with this fan object, which the load callback checks by reference.
         cardNameView.setTag(R.id.fans_card_name_tv, fans);
         ImageLoaderUtils.loadDrawableToTarget(getContext(), fans.nameplate.descBackImgNew, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
               // A reference comparison against the tag; a rebind to another fan, or the tag
               // clearing in the no-nameplate branch, makes a late image be dropped.
               if (cardNameView.getTag(R.id.fans_card_name_tv) == fans) {
                  cardNameView.setBackground(resource);
               }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
         });
         String name = fans.nameplate.descTextNew;
         SpannableString nameString = new SpannableString(name);
         // The color span covers the whole text, from 0 to name.length().
         nameString.setSpan(new ColorSpanString(Color.parseColor(fans.nameplate.descFontColorNew)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         helper.setText(R.id.fans_card_name_tv, nameString);


         helper.setTextColor(R.id.level_text, Color.parseColor(fans.nameplate.levelFontColorNew));
         helper.setText(R.id.level_text, fans.nameplate.levelTextNew);
         // The level background is shown only when its image URL is non-empty; otherwise it is
         // hidden so a recycled row does not keep an old one.
         if (!TextUtils.isEmpty(fans.nameplate.levelBackImgNew)) {
            helper.setVisible(R.id.level_bg, true);
            helper.loadImageIfValid(R.id.level_bg, fans.nameplate.levelBackImgNew);
         } else {
            helper.setVisible(R.id.level_bg, false);
         }
      } else {
         View cardNameView = helper.findView(R.id.fans_card_name_tv);
         // Clearing the tag makes any pending nameplate load for the fan this view showed before
         // fail the identity check.
         cardNameView.setTag(R.id.fans_card_name_tv, null);
         // Every nameplate view is reset because the holder may have shown a fan with a nameplate
         // before.
         cardNameView.setBackground(null);
         helper.setText(R.id.fans_card_name_tv, "");
         helper.setText(R.id.level_text, "");
         helper.setVisible(R.id.level_bg, false);
      }
   }
}
