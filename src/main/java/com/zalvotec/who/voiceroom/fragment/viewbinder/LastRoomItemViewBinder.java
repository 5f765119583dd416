/*
 * Binds a room entry into a square tile with its cover image, a shortened title, a tag and a
 * viewer count. The tile side is recomputed from the screen width on every bind. The tag is
 * recolored from the entry, and it is hidden when the entry has no tag name.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

public class LastRoomItemViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, MainViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        // Three square items per row, leaving 16dp outer margins and 8dp gaps
        int width = (int) ((DisplayUtil.getScreenWidth(WBContext.getAppContext()) - ViewUtils.dp2px(WBContext.getAppContext(), 16) * 2 - ViewUtils.dp2px(WBContext.getAppContext(), 8) * 2) / 3f);
        ViewUtils.setSize(holder.itemView, width, width);
        // The title is passed to truncateWithEllipsis with a limit of 7, and the user count fills
        // the counter string resource.
        holder.setText(R.id.room_name_tv, StringUtil.truncateWithEllipsis(item.getShowMap().getTitle(), 7))
                .setSize(R.id.room_icon, width, width)
                .loadImage(R.id.room_icon, item.getShowMap().getCoverImageSmall())
                .setText(R.id.room_tag_tv, item.getShowMap().getTagName())
                .setText(R.id.room_viewer_count_tv, WBContext.getAppContext().getResources().getString(R.string.audio_room_counter_str, item.getShowMap().getUserCount()));
        View roomTipTagNameView = holder.findView(R.id.room_tag_tv);
        // The tag view's background must be a GradientDrawable, or the cast throws.
        GradientDrawable bg = (GradientDrawable) roomTipTagNameView.getBackground();
        if(TextUtils.isEmpty(item.getShowMap().getTagBackColor())){
            // Color 0 is fully transparent.
            bg.setColor(0);
        }else {
            // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot
            // parse.
            bg.setColor(Color.parseColor(item.getShowMap().getTagBackColor()));
        }
        if(TextUtils.isEmpty(item.getShowMap().getTagName())){
            holder.findView(R.id.room_tag_tv).setVisibility(View.GONE);
        }else {
            holder.findView(R.id.room_tag_tv).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated with no parent, so the root's XML layout params are not applied;
        // the size comes from ViewUtils.setSize during bind.
        View  v = inflater.inflate(R.layout.last_room_item_layout,null,false);
        return new MainViewHolder(v);
    }
}
