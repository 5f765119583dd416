/*
 * Binds a grid of brush colour cells from ColorConfigBean colours. Every cell is a square sized so
 * that seven fit across the screen. Paint types 2 and 3 show a loaded icon as the background, and
 * every other type shows an oval colour swatch. Locked items get a lock image and their
 * description text, and the checked item gets a highlight background on bg_layout.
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
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

public class NativePaintBrushColorsAdapter extends BaseAdapter<ColorConfigBean.ColorBean> {

    /**
     * Read once in the constructor and reused for every cell.
     */
    private final int screenWidth;

    public NativePaintBrushColorsAdapter(Context context) {
        super(context);
        screenWidth = DisplayUtil.getScreenWidth(getContext());
    }

    @Override
    protected void convert(final BaseViewHolder holder, ColorConfigBean.ColorBean item, int position) {


        // Leaves 13 dp on each side and splits the rest into seven. On a 1080 px screen at 3x
        // density, 13 dp is 39 px, so (1080 − 78) / 7 = 143.14, which truncates to 143 px square.
        int mWidth=(int)(((screenWidth-ViewUtils.dp2px(getContext(),13)*2)/7.0F));
        int mHeight=mWidth;

        ViewUtils.setViewSize(holder.itemView,getContext(),mWidth,mHeight);

        holder.findView(R.id.bg_layout).setBackgroundResource(item.isChecked()?R.drawable.paint_choice_bg:0);
        switch (item.getPaintType()){
            case 2:
            case 3:
                // The target is stored as the view's tag and checked when the bitmap arrives. If
                // the holder has been rebound since then, the tag holds another target or null,
                // and the late bitmap is ignored.
                CustomTarget<Bitmap> iconTarget = new CustomTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (holder.findView(R.id.paint_operation_item).getTag(R.id.paint_operation_item) != this) {
                            return;
                        }
                        holder.findView(R.id.paint_operation_item).setBackground(new BitmapDrawable(context.getResources(), resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable errorDrawable) {

                    }
                };
                holder.findView(R.id.paint_operation_item).setTag(R.id.paint_operation_item, iconTarget);
                ImageLoaderUtils.loadBitmapIntoCustomTarget(context, item.getIcon(), iconTarget);
                // Image items always show their description; only the lock image depends on
                // isLock.
                holder.setVisible(R.id.lock_text, true).setText(R.id.lock_text, item.getDesc());
                if(item.isLock()){
                    holder.setImageRes(R.id.paint_operation_item, R.drawable.default_lock);
                } else {
                    holder.setImageRes(R.id.paint_operation_item, 0);
                }
                break;
            default:
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setSize(ViewUtils.dp2px(context, 60), ViewUtils.dp2px(context, 60));
                drawable.setStroke(ViewUtils.dp2px(context, 1), context.getResources().getColor(R.color.white));
                // getColor must be a decimal integer string, which becomes the ARGB fill;
                // Integer.parseInt throws NumberFormatException for anything else.
                drawable.setColor(Integer.parseInt(item.getColor()));
                // Clearing the tag makes any icon load still pending from an earlier binding of
                // this view drop its result.
                holder.findView(R.id.paint_operation_item).setTag(R.id.paint_operation_item, null);
                holder.findView(R.id.paint_operation_item).setBackground(drawable);
                holder.setVisible(R.id.lock_text, false);
                // Paint type 0 treats state 0 as locked, while other plain colours decide by
                // isLock.
                if(item.getPaintType() == 0){
                    if(item.getState() == 0){
                        holder.setImageRes(R.id.paint_operation_item, R.drawable.default_lock);
                        holder.setVisible(R.id.lock_text, true).setText(R.id.lock_text, item.getDesc());
                    } else {
                        holder.setImageRes(R.id.paint_operation_item, 0);
                        holder.setVisible(R.id.lock_text, false);
                    }
                } else if(item.isLock()){
                    holder.setImageRes(R.id.paint_operation_item, R.drawable.default_lock);
                    holder.setVisible(R.id.lock_text, true).setText(R.id.lock_text, item.getDesc());
                } else {
                    holder.setImageRes(R.id.paint_operation_item, 0);
                    holder.setVisible(R.id.lock_text, false);
                }

                break;

        }
    }

    @Override
    protected int getItemLayoutId(int position, ColorConfigBean.ColorBean item) {
        return R.layout.native_paint_brush_color_item_layout;
    }
}
