/*
 * Binds paint colour cells from PaintColorItem objects, square and seven per row across the
 * screen. Types 2 and 3 load a background image from showImageUrl, and other types draw an oval
 * swatch filled with bgDrawableColor. In both branches state 0 marks the item as locked and shows
 * a lock image. Image items always show their name, while locked swatches show a tip built from
 * minLevel. The checked item highlights the whole cell.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.bean.PaintColorItem;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;

public class NativePaintColorsAdapter extends BaseAdapter<PaintColorItem> {

    public NativePaintColorsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PaintColorItem item, int position) {

        // Read on every bind. The size is (width − 2 × 13 dp) / 7, truncated, so a 1080 px screen
        // at 3x density gives 143 px cells.
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        int mWidth=(int)(((screenWidth-ViewUtils.dp2px(getContext(),13)*2)/7.0F));
        int mHeight=mWidth;

        ViewUtils.setViewSize(holder.itemView,getContext(),mWidth,mHeight);
        // The bound item is kept as the tag so the image callback can tell whether the view still
        // shows this item.
        holder.findView(R.id.paint_operation_item).setTag(R.id.paint_operation_item, item);

        if(item.isChecked){
            holder.itemView.setBackgroundResource(R.drawable.paint_choice_bg);
        } else {
            holder.itemView.setBackgroundResource(0);
        }
        switch (item.paintType){
            case 2:
            case 3:
                ImageLoaderUtils.loadBitmapIntoCustomTarget(context, item.showImageUrl, new CustomTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Compares by reference, so a bitmap requested for an earlier item is
                        // dropped once the view is bound to a different item object.
                        if (holder.findView(R.id.paint_operation_item).getTag(R.id.paint_operation_item) != item) {
                            return;
                        }
                        holder.findView(R.id.paint_operation_item).setBackground(new BitmapDrawable(context.getResources(), resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable errorDrawable) {

                    }
                });
                holder.setVisible(R.id.lock_text, true).setText(R.id.lock_text, item.name);
                if(item.state == 0){
                    holder.setImageRes(R.id.paint_operation_item, R.drawable.default_lock);
                } else {
                    holder.setImageRes(R.id.paint_operation_item, 0);
                }
                break;
            default:
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setSize(ViewUtils.dp2px(context, 60), ViewUtils.dp2px(context, 60));
                // A 60 dp oval with a 1 dp stroke whose colour depends on the build flavour.
                drawable.setStroke(ViewUtils.dp2px(context, 1), context.getResources().getColor(FlavorUtils.isTaiwanFlavor() ? R.color.color_80FFEA2E : R.color.white));
                drawable.setColor(item.bgDrawableColor);
                holder.findView(R.id.paint_operation_item).setBackground(drawable);
                holder.setVisible(R.id.lock_text, false);
                if(item.state == 0){
                    holder.setImageRes(R.id.paint_operation_item, R.drawable.default_lock);
                    // The tip string is formatted with the item's minimum level.
                    holder.setVisible(R.id.lock_text, true).setText(R.id.lock_text, context.getResources().getString(R.string.paint_lock_tips, item.minLevel));
                } else {
                    holder.setImageRes(R.id.paint_operation_item, 0);
                    holder.setVisible(R.id.lock_text, false);
                }

                break;

        }
    }

    @Override
    protected int getItemLayoutId(int position, PaintColorItem item) {
        return R.layout.native_paint_color_item_layout;
    }
}
