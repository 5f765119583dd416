/*
 * Shows favourite emojis through the project's WanbaBaseAdapter, which calls convert for each item
 * with a holder for the given layout. In single mode a tap opens the preview screen and a long
 * press shows a popup. In multiple mode, tapping the check area toggles the emoji's extra2 flag
 * and tells the OnEmojiSelectListener. The constructor's list is also kept here so that a tap can
 * send it whole to the preview.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.PicSelectMode;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.widget.EmojiPopuWindow;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.FavorEmojiPreActivity;
import com.zalvotec.who.listener.OnEmojiSelectListener;

import java.io.Serializable;
import java.util.List;

public class EmojiManagerAdapter extends WanbaBaseAdapter<FavoriateEmoji> {

    /**
     * The same list reference handed to the superclass. It is sent whole to FavorEmojiPreActivity.
     */
    private List<FavoriateEmoji> emojiList;

    private OnEmojiSelectListener emojiSelectListener;

    private PicSelectMode selectMode = PicSelectMode.SINGLE;

    public EmojiManagerAdapter(Context context, List<FavoriateEmoji> favoriateEmojis, int mItemLayoutId) {
        super(context, favoriateEmojis, mItemLayoutId);
        this.emojiList = favoriateEmojis;
    }

    @Override
    public void convert(final ViewHolder viewHolder, final FavoriateEmoji emoji, final int position) {

        final ImageView imageView = (ImageView) viewHolder.findView(R.id.emoji_fun);

        final ImageView checkImage = (ImageView) viewHolder.findView(R.id.check);

        final RelativeLayout layout = (RelativeLayout) viewHolder.findView(R.id.check_layout);

        // Loaded with BaseApplication.defaultImageOption. Nothing here records when loading
        // finishes.
        ImageLoaderUtils.loadImageWithOption(context, emoji.getUrl(), BaseApplication.defaultImageOption, imageView);

        // In single mode the check mark is hidden, and the image takes both the long press and the
        // tap.
        if (selectMode == PicSelectMode.SINGLE) {
            checkImage.setVisibility(View.GONE);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);

                    EmojiPopuWindow emojiPopuWindow = new EmojiPopuWindow(context, emoji.getUrl(), v, 120);

                    int emojiHeight = DensityUtil.dpToPx(context, 200f);
                    int emojiWidth = DensityUtil.dpToPx(context, 20f);

                    // If the visible top edge is at or above 249 px the popup drops straight below
                    // the image. Otherwise it is lifted by emojiHeight.
                    if (rect.top <= 249) {
                        emojiPopuWindow.showAsDropDown(v, -emojiWidth, 0);
                    } else {
                        emojiPopuWindow.showAsDropDown(v, -emojiWidth, -emojiHeight);
                    }

                    // Returning true consumes the long press, so the click listener below does not
                    // fire for it.
                    return true;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, FavorEmojiPreActivity.class);
                    intent.putExtra("emoji_list", (Serializable) emojiList);
                    intent.putExtra("position", position);
                    // Unlike EmojiFunAdapter, this tap opens the preview without checking whether
                    // the image has loaded. It also adds a type extra of 2 alongside the list and
                    // the position.
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else if(selectMode == PicSelectMode.MULTIPLE){

            checkImage.setVisibility(View.VISIBLE);

            // This adapter uses extra2 where EmojiFunAdapter uses extra1, so the two keep separate
            // selection flags. A value of 1 means checked.
            if(emoji.getExtra2() == 1){
                checkImage.setImageResource(R.drawable.emoji_check);
            }else {
                checkImage.setImageResource(R.drawable.emoji_uncheck);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Toggles the flag. Unchecking reports onEmojiLongPress and checking reports
                    // onEmojiClick.
                    if(emoji.getExtra2() == 1){
                        checkImage.setImageResource(R.drawable.emoji_uncheck);
                        // The flag is stored on the emoji object, so the next convert call shows
                        // the same state.
                        emoji.setExtra2(0);
                        if(emojiSelectListener != null){
                            emojiSelectListener.onEmojiLongPress(emoji);
                        }
                    }else {
                        checkImage.setImageResource(R.drawable.emoji_check);
                        emoji.setExtra2(1);
                        if(emojiSelectListener != null){
                            emojiSelectListener.onEmojiClick(emoji);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    public void setEmojiSelectListener(OnEmojiSelectListener emojiSelectListener){
        this.emojiSelectListener = emojiSelectListener;
    }

    /**
     * Takes effect on the next convert call. Cells that are already bound keep the listeners they
     * were given.
     */
    public void setSelectMode(PicSelectMode picSelectMode){
        this.selectMode = picSelectMode;
    }
}
