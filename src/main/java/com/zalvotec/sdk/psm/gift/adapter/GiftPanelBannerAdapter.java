/*
 * Shows a horizontally cycling banner of gift-panel promotions, each with an optional user avatar,
 * coloured text and a remote background image that sets the item's height. With two or more items
 * the adapter reports Integer.MAX_VALUE positions and maps each position back into the list by
 * modulo, so the banner can keep scrolling forward. Backgrounds load asynchronously, and a
 * per-holder sequence number makes late results from an earlier bind be ignored once the holder is
 * rebound. Clicks are throttled and reported with the real list index, not the virtual position.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftAdditionalList;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class GiftPanelBannerAdapter extends RecyclerView.Adapter<GiftPanelBannerAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView additionalText;
        ImageView userIcon;
        /**
         * Incremented on each background load; only the callback whose captured value still
         * matches may touch the view.
         */
        int bgLoadSeq;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            additionalText = itemView.findViewById(R.id.additional_text);
            userIcon = itemView.findViewById(R.id.user_icon);
        }
    }

    private List<GiftAdditionalList.GiftAdditionalShow> items = new ArrayList<>();
    private BaseAdapter.OnItemClickListener<GiftAdditionalList.GiftAdditionalShow> itemClickListener;
    private Context context;
    /**
     * Computed once when the class loads: full screen width minus 5 dp of margin on each side,
     * used as the width of every banner item.
     */
    private static int bannerWidth = DisplayUtil.getScreenWidth(WBContext.getAppContext()) - DisplayUtil.dpToPx(5.0F) * 2;

    public GiftPanelBannerAdapter(Context context) {
        this.context = context;
    }

    private void bindAdditionalText(
            @NonNull TextView additionalTextTv,
            @NonNull GiftAdditionalList.GiftAdditionalShow data
    ) {
        try {
            // Color.parseColor throws on a malformed string, so a bad text colour falls back to
            // white instead of failing the bind.
            int textColor = Color.parseColor(data.getTextColor());
            additionalTextTv.setTextColor(textColor);
        } catch (Exception e) {
            additionalTextTv.setTextColor(Color.WHITE);
            WBLogger.e("[礼物面板Banner] 文字色值有误");
        }

        String userName = data.getUserName();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The name prefix is added only when both a name and a name colour are present.
        if (StringUtil.isNotEmpty(userName) && StringUtil.isNotEmpty(data.getNameColor())) {
            builder.append(userName).append(" ");
            try {
                int nameColor = Color.parseColor(data.getNameColor());
                // The span covers the name and its trailing space; if the colour cannot be parsed,
                // the name still shows in the text colour.
                builder.setSpan(
                        new ForegroundColorSpan(nameColor),
                        0,
                        builder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            } catch (Exception ignored) {
                WBLogger.e("[礼物面板Banner] 用户昵称色值有误");
            }
        }
        builder.append(data.getText());
        additionalTextTv.setText(builder);
    }

    private void loadBackground(
            @NonNull ViewHolder holder,
            GiftAdditionalList.GiftAdditionalShow data
    ) {
        String bgUrl = data.getBackgroundImgAndroid();
        // Bumping the counter before starting the load invalidates any callback still pending for
        // this holder.
        final int seq = ++holder.bgLoadSeq;

        ImageLoaderUtils.loadDrawableToTarget(context, bgUrl, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (holder.bgLoadSeq != seq) {
                    return;
                }
                holder.itemView.setBackground(resource);
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                // Keeps the image's aspect ratio at the fixed banner width, e.g. a 1000x250 bitmap
                // gives a ratio of 0.25 and a height of a quarter of bannerWidth.
                float ratio = ((float) bitmap.getHeight()) * 1.0f / ((float) bitmap.getWidth());
                ViewUtils.setViewSize(holder.itemView, context, bannerWidth, (int) (bannerWidth * ratio));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Drops the background when the loader clears the drawable, so the view no longer
                // holds the released image.
                holder.itemView.setBackground(null);
            }
        });
    }

    private void bindUserIcon(@NonNull ImageView userIcon, @NonNull GiftAdditionalList.GiftAdditionalShow data) {
        String userIconUrl = data.getUserIcon();
        if (StringUtil.isNotEmpty(userIconUrl)) {
            userIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(context, userIconUrl, userIcon);
        } else {
            // GONE rather than INVISIBLE, so the text takes the avatar's space when there is no
            // icon.
            userIcon.setVisibility(View.GONE);
        }

        String borderColor = data.getIconBackgroundColor();
        if (StringUtil.isNotEmpty(borderColor)) {
            try {
                // The 2-pixel stroke is applied to the avatar's existing background, which must be
                // a GradientDrawable; a parse or cast failure is logged and the border is left as
                // it was.
                int color = Color.parseColor(borderColor);
                ((GradientDrawable) userIcon.getBackground()).setStroke(2, color);
            } catch (Exception e) {
                e.printStackTrace();
                WBLogger.e("[礼物面板Banner] 头像边框颜色值有误");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero or one item reports its real count, so a single banner does not cycle; more items
        // report Integer.MAX_VALUE for endless scrolling.
        return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // E.g. 3 items at position 7 shows item 1; an empty list reports 0 items, so this is not
        // reached with size 0.
        int index = position % items.size();
        GiftAdditionalList.GiftAdditionalShow data = items.get(index);
        if (data == null) {
            return;
        }
        bindUserIcon(holder.userIcon, data);
        bindAdditionalText(holder.additionalText, data);
        loadBackground(holder, data);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        RxUtil.throttleClicksDefault(holder.itemView, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, data, index);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_gift_panel_banner_item, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<GiftAdditionalList.GiftAdditionalShow> datas) {
        // The list is kept by reference, so later changes by the caller appear on the next bind.
        items = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseAdapter.OnItemClickListener<GiftAdditionalList.GiftAdditionalShow> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
