/*
 * Shows a list of favourite emojis in a RecyclerView, followed by one footer cell. Content cells
 * load each emoji's bitmap through a Glide CustomTarget, and their taps depend on the selection
 * mode. In single mode a tap opens the preview screen and a long press shows a popup. In multiple
 * mode, tapping the check area toggles the emoji's extra1 flag and reports the change to the
 * OnEmojiSelectListener. A tap on the footer asks the OnRefreshEmojiListener to refresh.
 * setSelectMode applies only to later binds.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.PicSelectMode;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.widget.EmojiPopuWindow;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.FavorEmojiPreActivity;
import com.zalvotec.who.listener.OnEmojiSelectListener;

import java.io.Serializable;
import java.util.List;

public class EmojiFunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The list passed to the constructor, used as it is. It must not be null, because
     * getEmojiCount calls size on it.
     */
    private List<FavoriateEmoji> emojis;

    private LayoutInflater inflater;

    /**
     * The number of footer cells after the emojis. A value of 0 would remove the footer from the
     * count and from the type checks.
     */
    private int footerCount = 1;

    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_BOTTOM = 2;

    private OnEmojiSelectListener emojiSelectListener;

    private OnRefreshEmojiListener refreshEmojiListener;

    private PicSelectMode selectMode = PicSelectMode.SINGLE;

    public EmojiFunAdapter(Context context, List<FavoriateEmoji> emojis) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.emojis = emojis;
    }

    @Override
    public int getItemCount() {
        return getEmojiCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the emoji count belong to the footer. With 5 emojis, positions 0 to
        // 4 are content and position 5 is the footer.
        int count = getEmojiCount();

        int type = TYPE_CONTENT;

        if (footerCount != 0 && position >= count) {
            type = TYPE_BOTTOM;
        }

        return type;
    }

    public int getEmojiCount(){
        return emojis.size();
    }

    public boolean isFooterPosition(int position) {
        int count = getEmojiCount();
        return footerCount != 0 && position >= count;
    }

    public void setOnEmojiSelectListener(OnEmojiSelectListener emojiSelectListener){
        this.emojiSelectListener = emojiSelectListener;
    }


    public void setOnRefreshEmojiListener(OnRefreshEmojiListener refreshEmojiListener){
        this.refreshEmojiListener = refreshEmojiListener;
    }

    public void setSelectMode(PicSelectMode selectMode){
        this.selectMode = selectMode;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            final FavoriateEmoji emoji = emojis.get(position);

            // Created fresh on every bind. The target writes the bitmap's size into it, and the
            // tap handler checks that size to tell whether loading has finished.
            final ImageModel imageModel = new ImageModel();
            ((ContentViewHolder)holder).emojiImage.setImageDrawable(null);
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Ignore a load that belongs to an earlier bind of this recycled cell.
                    if (((ContentViewHolder)holder).emojiImage.getTag(R.id.emoji_fun) != this) {
                        return;
                    }
                    ((ContentViewHolder)holder).emojiImage.setImageBitmap(resource);
                    imageModel.height = resource.getHeight();
                    imageModel.width = resource.getWidth();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            ((ContentViewHolder)holder).emojiImage.setTag(R.id.emoji_fun, target);
            ImageLoaderUtils.loadBitmapIntoCustomTarget(context, emoji.getUrl(), target);

            // In single mode the check mark is hidden, and the image itself takes taps and long
            // presses.
            if(selectMode == PicSelectMode.SINGLE){
                ((ContentViewHolder)holder).checkImage.setVisibility(View.GONE);
                ((ContentViewHolder)holder).emojiImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // the image has not finished loading yet
                        if(imageModel != null && imageModel.height <= 0){
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1992));
                        }else {
                            Intent intent = new Intent(context, FavorEmojiPreActivity.class);
                            // The whole list and the tapped position go to FavorEmojiPreActivity.
                            // The cast throws ClassCastException if the list's runtime class is
                            // not Serializable.
                            intent.putExtra("emoji_list", (Serializable) emojis);
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                ((ContentViewHolder)holder).emojiImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Rect rect = new Rect();
                        // The on-screen position of the pressed image decides whether the popup
                        // opens directly below it or is raised above it.
                        v.getGlobalVisibleRect(rect);

                        EmojiPopuWindow emojiPopuWindow = new EmojiPopuWindow(context, emoji.getUrl(), v, 120);

                        // 200 dp and 20 dp converted to pixels for the current density. The popup
                        // is shifted left by the 20 dp value and, when raised, up by the 200 dp
                        // value.
                        int emojiHeight = DensityUtil.dpToPx(context, 200f);
                        int emojiWidth = DensityUtil.dpToPx(context, 20f);

                        // If the visible top edge is at or above 249 px the popup drops straight
                        // below the image. Further down the screen it is lifted by emojiHeight.
                        if (rect.top <= 249) {
                            emojiPopuWindow.showAsDropDown(v, -emojiWidth, 0);
                        } else {
                            emojiPopuWindow.showAsDropDown(v, -emojiWidth, -emojiHeight);
                        }

                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }else if(selectMode == PicSelectMode.MULTIPLE){
                ((ContentViewHolder)holder).checkImage.setVisibility(View.VISIBLE);
                // An extra1 value of 1 means checked. The icon shows the stored flag each time the
                // cell is bound.
                if(emoji.getExtra1() == 1){
                    ((ContentViewHolder)holder).checkImage.setImageResource(R.drawable.emoji_check);
                }else {
                    ((ContentViewHolder)holder).checkImage.setImageResource(R.drawable.emoji_uncheck);
                }
                ((ContentViewHolder)holder).checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Toggles the flag. Unchecking reports onEmojiLongPress and checking
                        // reports onEmojiClick, so in this mode those two callbacks mean deselect
                        // and select.
                        if(emoji.getExtra1() == 1){
                            ((ContentViewHolder)holder).checkImage.setImageResource(R.drawable.emoji_uncheck);
                            // The flag is kept on the FavoriateEmoji object itself, so the choice
                            // survives when the cell is rebound.
                            emoji.setExtra1(0);
                            if(emojiSelectListener != null){
                                emojiSelectListener.onEmojiLongPress(emoji);
                            }
                        }else {
                            ((ContentViewHolder)holder).checkImage.setImageResource(R.drawable.emoji_check);
                            emoji.setExtra1(1);
                            if(emojiSelectListener != null){
                                emojiSelectListener.onEmojiClick(emoji);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        } else if (holder instanceof BottomViewHolder) {
            ((BottomViewHolder)holder).moreEmojiView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener is optional. Without one, a footer tap is only recorded through
                    // SensorsDataAutoTrackHelper.
                    if(refreshEmojiListener != null){
                        refreshEmojiListener.onRefresh();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Despite its name, the second parameter receives the view type from getItemViewType. That
        // is why it is compared with TYPE_CONTENT and TYPE_BOTTOM.
        if (position == TYPE_CONTENT) {
            return new ContentViewHolder(inflater.inflate(R.layout.item_emoji_fun, viewGroup, false));
        }else if (position == TYPE_BOTTOM) {
            return new BottomViewHolder(inflater.inflate(R.layout.grid_footer_view, viewGroup, false));
        }
        return null;
    }

    public interface OnRefreshEmojiListener {
        void onRefresh();
    }

    /**
     * Views of one item_emoji_fun cell, looked up by id once when the holder is created.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView emojiImage;

        ImageView checkImage;

        RelativeLayout checkLayout;

        public ContentViewHolder(View itemView) {
            super(itemView);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.check_layout);
            emojiImage = (ImageView) itemView.findViewById(R.id.emoji_fun);
            checkImage = (ImageView) itemView.findViewById(R.id.check);
        }

    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        TextView moreEmojiView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            moreEmojiView = (TextView) itemView.findViewById(R.id.more_emoji);
        }

    }
}
