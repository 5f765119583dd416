/*
 * Binds a grid of games whose images may be animated GIFs, each sized to half the screen width.
 * Images download through Glide into files and are shown through a file URI, so the GifImageView
 * decodes them itself. The R.id.game_image tag on each image view records which icon URL it holds.
 * The playAnim flag, changed through setPlayAnim, decides on each bind whether a GIF is loaded or
 * restarted, or instead stopped.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.bean.SecondHomePagerBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide.ImageDownloadTarget;
import com.zalvotec.who.R;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SecondHomeGameRecylerAdapter extends BaseAdapter<SecondHomePagerBean.SecondGame> {

    /**
     * Read on each bind: true loads or restarts GIFs, false stops them.
     */
    private boolean playAnim = true;
    private boolean paused = false;

    public SecondHomeGameRecylerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, SecondHomePagerBean.SecondGame item, int position) {
        final GifImageView gameImage = (GifImageView) holder.findView(R.id.game_image);
        // Image width is half the screen and height keeps a 202:130 ratio; a 1080px screen gives
        // 540 by 540 * 130 / 202 = 347px.
        int witdth = (int) (AppRuntimeManager.getInstance().getScreenWidth() / 2f);
        ViewUtils.setViewSize(gameImage, getContext(), witdth, (int) (witdth * 130 / 202f));
        // The hot value is shown with a string resource appended, and the view is hidden when the
        // item has no hot value.
        if (!TextUtils.isEmpty(item.hotValue)) {
            holder.setVisible(R.id.second_desc, true);
            holder.setText(R.id.second_desc, item.hotValue + WBContext.getAppContext().getString(R.string.app_str_auto_1985));
        } else {
            holder.setVisible(R.id.second_desc, false);
        }
        if(playAnim){
            Drawable drawable = gameImage.getDrawable();
            // The image is downloaded when the view has no drawable yet or shows another item's
            // icon (a recycled view). Later binds of the same icon just restart the GIF that is set.
            if(drawable == null || !TextUtils.equals(item.icon, (String) gameImage.getTag(R.id.game_image))){
                gameImage.setTag(R.id.game_image, item.icon);
                Glide.with(getContext()).downloadOnly()
                        .load(item.icon).into(new ImageDownloadTarget(item.icon) {
                    @Override
                    public void onProgress(int percentage) {

                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Setting a file URI lets GifImageView decode the download as an animated
                        // GIF, unless the view was rebound to another icon meanwhile.
                        if (TextUtils.equals(item.icon, (String) gameImage.getTag(R.id.game_image))) {
                            gameImage.setImageURI(Uri.fromFile(resource));
                        }
                    }

                    @Override
                    public void onDownloadFinish() {

                    }

                    @Override
                    public void onDownloadStart() {

                    }
                });
            }else{
                // Only a GifDrawable can be restarted; any other drawable is left as it is.
                if(drawable instanceof GifDrawable){
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    if(!gifDrawable.isRunning()){
                        gifDrawable.start();
                    }
                }
            }
        }else{
            // With animation off nothing is downloaded, and a running GIF already in the view is
            // stopped.
            Drawable drawable = gameImage.getDrawable();
            if(drawable instanceof GifDrawable){
                GifDrawable gifDrawable = (GifDrawable) drawable;
                if(gifDrawable!=null ){
                    if(gifDrawable.isRunning()){
                        gifDrawable.stop();
                    }
                }
            }

        }
    }

    /**
     * Rebinds the items so the new flag takes effect on the GIFs already on screen.
     */
    public void setPlayAnim(boolean isPlayAnim) {
        this.playAnim = isPlayAnim;
        this.notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType, SecondHomePagerBean.SecondGame item) {
        return R.layout.second_home_game_item_layout;
    }


}
