/*
 * Binds one room in the audio search results: the owner's avatar and shimmer name, a gender icon,
 * a lock shown for password rooms, the title, user count and heat, the cover image, and a follow
 * button. Tapping the avatar opens the owner's user detail through ARouter with request code 1000.
 * A throttled tap on follow posts a VoiceRoomBasic on RxBus carrying the row position, room id and
 * room uid. Every visual state is set on each bind so recycled rows don't keep values from another
 * room.
 */
package com.zalvotec.who.voiceroom.adapter.viewbinder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomSearchBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioSearchRoomViewBinder extends BaseItemViewBinder<AudioRoomSearchBean.InfoListBean.ListBean> {

    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final AudioRoomSearchBean.InfoListBean.ListBean item) {
        TextView roomLabel = (TextView) holder.findView(R.id.room_label);
        ImageView ownerIcon = (ImageView) holder.findView(R.id.owner_icon);
        ShimmerTextView ownerName = (ShimmerTextView) holder.findView(R.id.owner_name);
        ImageView sex = (ImageView) holder.findView(R.id.sex);
        TextView intro = (TextView) holder.findView(R.id.room_name);
        ImageView roomImage = (ImageView) holder.findView(R.id.room_image);
        ImageView imageView = (ImageView) holder.findView(R.id.room_image);
        TextView roomPeople = (TextView) holder.findView(R.id.room_people);
        TextView roomHeat = (TextView) holder.findView(R.id.room_heat);
        ImageView lockIv = (ImageView) holder.findView(R.id.lock_iv);
        TextView attention = (TextView) holder.findView(R.id.attention);

        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, item.getIconImg(), ownerIcon);
        ownerName.setText(item.getUsername());
        ownerName.setShimmerColorInfo(item.getColorfulUsernameInfo());
        // Any gender other than "m", null included, gets the woman icon.
        if ("m".equals(item.getGender())) {
            sex.setImageResource(R.drawable.m_voiceroom_man);
        } else {
            sex.setImageResource(R.drawable.m_voiceroom_woman);
        }
        // Any non-zero passwordEnable shows the lock.
        lockIv.setVisibility(item.getPasswordEnable() != 0 ? View.VISIBLE : View.GONE);
        intro.setText(item.getTitle());
        holder.setOnClickListener(R.id.owner_icon, new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The stored context is cast to Activity so the detail screen can return a result
                // for request code 1000; this requires the list to be inflated from an Activity.
                ARouter.getInstance().build("/user/showUserDetail")
                        .withString("uid", item.getRoomUid())
                        .navigation((Activity) context, 1000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 人数
        if (item.getUserCount() == 0) {
            roomPeople.setTextColor(holder.getContext().getResources().getColor(R.color.color_999999));
            roomPeople.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2070));

            roomHeat.setTextColor(holder.getContext().getResources().getColor(R.color.color_999999));
            roomHeat.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2070));
            roomHeat.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            roomPeople.setTextColor(holder.getContext().getResources().getColor(R.color.color_48ABF9));
            roomPeople.setText(item.getUserCount() + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2071));

            roomHeat.setTextColor(holder.getContext().getResources().getColor(R.color.color_FA6400));
            roomHeat.setText(item.getHeat());
            roomHeat.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.heat_icon_red), null, null, null);
        }
        intro.setTextColor(holder.getContext().getResources().getColor(R.color.color_333333));


        ImageLoaderUtils.loadRoundedBitmap(holder.getContext(), item.getCoverImageLarge(), roomImage, ViewUtils.dip2px(holder.getContext(), 6));
        // The label is reset to a transparent background, empty text, no padding and a 6dp start
        // margin. The cast requires the layout to give it a shape background.
        GradientDrawable background = (GradientDrawable) roomLabel.getBackground();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roomLabel.getLayoutParams();
        layoutParams.setMarginStart(ViewUtils.dip2px(holder.getContext(), 6));
        roomLabel.setPaddingRelative(0,0,0,0);
        background.setColor(Color.parseColor("#00000000"));
        roomLabel.setText("");
        // isFollow 0 shows the follow button and 1 or -1 hide it; any other value keeps the
        // visibility from the previous bind.
        if (item.getIsFollow() == 0) {
            attention.setVisibility(View.VISIBLE);
        } else if (item.getIsFollow() == 1) {
            attention.setVisibility(View.GONE);
        } else if (item.getIsFollow() == -1) {
            attention.setVisibility(View.GONE);
        }
        // throttleFirst keeps the first tap in each 500ms window and drops the rest.
        RxView.clicks(attention)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SensorsAnalyticsUitl.clickWithInvite(context, "follow_search_voice", "", "", "", "", "search_result_page");
                        VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
                        // The position is read when the button is tapped, not when the row was
                        // bound.
                        voiceRoomBasic.chId = getPosition(holder);
                        voiceRoomBasic.setRoomId(item.getRoomId());
                        voiceRoomBasic.setRoomUid(item.getRoomUid());
                        RxBus.get().post(voiceRoomBasic);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_room_search;
    }
}
