/*
 * Binds bottom bar buttons to rows that show either an animated SVGA or a static icon, and
 * forwards throttled row clicks to one listener. The SVGA URL comes from the item, unless the item
 * is a container and an override has been set with setSvgaOverride, which then applies to every
 * container item. The listener and the override are plain fields read at bind or click time.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import rx.functions.Action1;

public class BottomButtonAdapter extends BaseAdapter<BottomItemBean> {

    /**
     * Callback receiving the bound item of the clicked row.
     */
    public interface OnItemClick {
        void onItemClick(BottomItemBean data);
    }

    /**
     * May stay null, in which case clicks are ignored.
     */
    OnItemClick onItemClickListener;

    //容器项顶替svga值
    private String svgaOverride = null;

    public BottomButtonAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BottomItemBean item, final int pos) {
        final ImageView icon = (ImageView)holder.findView(R.id.bg_img);
        final  SVGAPlayerImageView svgaIcon = (SVGAPlayerImageView) holder.findView(R.id.bg_svga);
        // Container items take svgaOverride when one is set; the item's own svga value is kept.
        String svga = item.svga;
        // An item counts as a container when its option string contains "container"; getOption
        // must not return null here, since contains is called on it directly.
        if (item.getOption().contains("container") && svgaOverride != null) {
            svga =  svgaOverride;
        }
        // An empty or null URL stops any running animation, hides the SVGA view and loads the
        // static icon; a non-empty one does the reverse, so a recycled row never shows both.
        if (TextUtils.isEmpty(svga)) {
            svgaIcon.stopAnimation(true);
            svgaIcon.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(context, item.getIcon(),icon);
        } else {
            svgaIcon.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            svgaIcon.setUrl(svga).start();
        }

        // The click handler is rebound on every bind and captures this item, so a recycled row
        // reports its current item.
        RxUtil.throttleClicksDefault(holder.itemView, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int i, BottomItemBean bottomItemBean) {
        return R.layout.layout_bottom_button_item;
    }


    public void setOnItemClickListener(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only rows bound afterwards see the new value; rows already on screen keep their SVGA until
     * they are rebound.
     */
    public void setSvgaOverride(String svgaOverride) {
        this.svgaOverride = svgaOverride;
    }
}
