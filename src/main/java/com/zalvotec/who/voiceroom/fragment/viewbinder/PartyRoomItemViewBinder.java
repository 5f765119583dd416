/*
 * Binds a party room card with rotating tip texts, an owner avatar, a background image, a bubble,
 * a row of image-text chips and a colored label. The label cycles through the entry's tags using a
 * map from adapter position to the tag index last shown there. The map is supplied by the caller,
 * and the index moves on by one each time that position is bound. The avatar url is kept in the
 * view's tag to skip reloads. The shufDescList and roomTipsTv fields hold values from the most
 * recent bind only, whichever row that was.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ColorUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.widget.ImageTextView;
import com.zalvotec.who.voiceroom.widget.RollingTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 派对房间列表 vb
 */
public class PartyRoomItemViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, MainViewHolder> {
    /**
     * Keys are adapter positions and values are the tag index last shown at that position; when it
     * is null, the label is left unchanged for entries that have tags.
     */
    Map<Integer, Integer> tagIndexMap;
    public PartyRoomItemViewBinder(Map<Integer, Integer> tagIndexMap){
      this.tagIndexMap = tagIndexMap;
    }

    /**
     * onCreateViewHolder inflates whatever this returns, so a subclass can swap the layout by
     * overriding it.
     */
    protected int getLayoutId() {
        return R.layout.party_room_item_layout;
    }

    /**
     * Holds the tips list of the last bound entry that had tips; one value is shared across all
     * rows.
     */
    public ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX.ShufDesc> shufDescList;

    /**
     * Refers to the tips view of the most recently bound row, not to any particular row.
     */
    RollingTextView roomTipsTv;

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        if (item != null && item.getShowMap() != null) {
            AudioRoomRecommendBean.ListBean.ShowMapBeanX showMap = item.getShowMap();
            Context context = holder.getContext();
            ImageView ownerIconView = holder.findView(R.id.owner_icon_iv);
            TextView roomLabelTv = holder.findView(R.id.room_label);
            roomTipsTv = holder.findView(R.id.room_tips_tv);
            TextView bubbleTv = holder.findView(R.id.bubble_tv);
            ImageView backIv = holder.findView(R.id.back_iv);
            LinearLayout imageTextLayout = holder.findView(R.id.image_text_layout);

            // A missing or empty shufDesc hides the tips view.
            if (showMap.shufDesc != null && showMap.shufDesc.size() > 0) {
                shufDescList = showMap.shufDesc;
                roomTipsTv.setVisibility(View.VISIBLE);
                roomTipsTv.setData(shufDescList);
                roomTipsTv.setText();
            } else {
                // INVISIBLE keeps the tips view's space, so the card layout does not shift between
                // entries with and without tips.
                roomTipsTv.setVisibility(View.INVISIBLE);
            }

            // The tag key is the same one written at the end of the bind, so the comparison sees
            // the url from the last bind of this view.
            if (!TextUtils.equals((String) ownerIconView.getTag(R.id.owner_icon), showMap.getIconImg())) {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, showMap.getIconImg(), ownerIconView);
            }
            // The background image is loaded on every bind, unlike the avatar.
            ImageLoaderUtils.loadUrl(context, showMap.getBackImg(), backIv);

            // Without a bubble the text is cleared. With an empty frontColor the color stays from
            // the previously bound item.
            if (showMap.bubble != null) {
                bubbleTv.setText(showMap.bubble.text);

                if (Validator.isNotEmpty(showMap.bubble.frontColor)) {
                    bubbleTv.setTextColor(ColorUtils.parseColor(showMap.bubble.frontColor));
                }
            } else {
                bubbleTv.setText("");
            }

            if (showMap.imgTextList != null && showMap.imgTextList.size() > 0) {
                // Reuse existing child views when the count matches, otherwise rebuild them
                if (imageTextLayout.getChildCount() == showMap.imgTextList.size()) {
                    for (int i = 0; i < showMap.imgTextList.size(); i++) {
                        ImageTextView imageTextView = (ImageTextView) imageTextLayout.getChildAt(i);
                        imageTextView.setData(showMap.imgTextList.get(i));
                    }
                } else {
                    imageTextLayout.removeAllViews();
                    for (int i = 0; i < showMap.imgTextList.size(); i++) {
                        ImageTextView imageTextView = new ImageTextView(context);
                        imageTextLayout.addView(imageTextView);
                        imageTextView.setData(showMap.imgTextList.get(i));
                    }
                }
            } else {
                imageTextLayout.removeAllViews();
            }

            // mutate gives this view its own drawable state, so recoloring it does not change
            // other labels that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) roomLabelTv.getBackground().mutate();
            List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.ShufTag> shufTags = item.getShowMap().getShufTag();
            if (shufTags != null && shufTags.size() > 0) {
                if (tagIndexMap != null) {
                    // Rotate to the next tag each time this position is bound
                    int index = 0;
                    // With a single tag the map is not read, and index 0 is used and stored.
                    if (shufTags.size() > 1) {
                        Integer t = tagIndexMap.get(holder.getAdapterPosition());
                        if (t == null) {
                            index = 0;
                        } else {
                            // With 3 tags, a stored 1 becomes 2 and a stored 2 becomes 3, which
                            // wraps to 0. If the position now has fewer tags, a stored 4 with 2
                            // tags becomes 5, which also resets to 0.
                            index = tagIndexMap.get(holder.getAdapterPosition()) + 1;
                        }
                        if (index >= shufTags.size()) {
                            index = 0;
                        }
                    }

                    AudioRoomRecommendBean.ListBean.ShowMapBeanX.ShufTag shufTag = shufTags.get(index);
                    // Both tag colors must be parseable color strings, or Color.parseColor throws.
                    drawable.setColor(Color.parseColor(shufTag.getTagBackColor()));
                    roomLabelTv.setTextColor(Color.parseColor(shufTag.getTagColor()));
                    roomLabelTv.setText(shufTag.getTagName());

                    // The index is stored after use, so the next bind of this position shows the
                    // following tag.
                    tagIndexMap.put(holder.getAdapterPosition(), index);

                }

            } else {
                // With no tags the label gets a transparent background and empty text.
                drawable.setColor(0);
                roomLabelTv.setText("");
            }

            // The url is saved last, so a later bind with the same url skips the avatar reload.
            ownerIconView.setTag(R.id.owner_icon, showMap.getIconImg());
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new MainViewHolder(view);
    }
}
