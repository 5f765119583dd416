/*
 * Binds gift banner entries into a looping RecyclerView. With more than one entry, the item count
 * is made effectively unbounded and each position is mapped back to an entry by modulo. An entry's
 * type picks the holder: type 1 inflates a complex layout whose image, two text lines and progress
 * bar are filled by bindComplexItem, and any other type shows a single image. Clicking a bound
 * item opens its jump target through WBRouter and logs a click event with the jump and name.
 */
package com.zalvotec.who.voiceroom.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.LimitGiftNewBean;
import com.zalvotec.who.voiceroom.databinding.ItemVoiceRoomBannerComplexBinding;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VoiceBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<LimitGiftNewBean.Data> dataList;
    private final Context context;
    /**
     * Full pixel width, from 92dp, that the progress fill is scaled against in bindComplexItem.
     */
    private final int itemWidth = DisplayUtil.dp2px(92.0F);
    public VoiceBannerAdapter(Context mContext, List<LimitGiftNewBean.Data> bannerList) {
        context = mContext;
        this.dataList = bannerList;
    }

    /**
     * Navigates to the entry's jump target first, then records a live_room / live_room_banner
     * click event that carries the same jump as url and the name as title.
     */
    private void onBannerClick(LimitGiftNewBean.Data data, Void aVoid) {
        WBRouter.navigate(context,data.getJump());
        new SensorsAnalyticsUitl.Helper()
                .clickEvent()
                .pageName("live_room")
                .moduleName("live_room_banner")
                .put("url", data.getJump())
                .put("title", data.getName())
                .track(context);
    }

    private void bindComplexItem(ComplexViewHolder holder,LimitGiftNewBean.Data data){
        ItemVoiceRoomBannerComplexBinding binding = holder.binding;
        if(data == null){
            binding.getRoot().setVisibility(View.GONE);
            return;
        }else {
            binding.getRoot().setVisibility(View.VISIBLE);
        }
        ImageLoaderUtils.loadUrl(holder.itemView.getContext(),data.getImg(),binding.imageIv);
        try {
            // Tints the background only for a non-empty color. mutate() gives this view its own
            // drawable state, so the tint does not spread to other views built from the same
            // resource. An unparsable color makes Color.parseColor throw inside the try, and the
            // current background is kept.
            String bgColor = data.getBackgroundColor();
            if(bgColor != null && !TextUtils.isEmpty(bgColor)){
                Drawable bgdrawable = binding.contentLayout.getBackground().mutate();
                if (bgdrawable instanceof GradientDrawable) {
                    ((GradientDrawable) bgdrawable).setColor(Color.parseColor(bgColor));
                }
                binding.contentLayout.setBackground(bgdrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getModule() must not return null. The first two modules fill textTv1 and textTv2, and
        // any more are ignored. With fewer than two, the unused text views are cleared.
        List<LimitGiftNewBean.Module> moduleList = data.getModule();
        if(moduleList.size() > 0){
            LimitGiftNewBean.Module module0 = moduleList.get(0);
            binding.textTv1.setText(module0.getValue());
        }else {
            binding.textTv1.setText("");
        }
        if(moduleList.size() > 1){
            LimitGiftNewBean.Module module1 = moduleList.get(1);
            binding.textTv2.setText(module1.getValue());
        }else {
            binding.textTv2.setText("");
        }
        // Progress text is shown as start/end, e.g. 3/10.
        LimitGiftNewBean.Progress progress = data.getProgress();
        if(progress != null){
            binding.progressBarTipsTv.setText(progress.getStart()+"/"+progress.getEnd());
            //底色
            try{
                // The stroke drawable is reset from its resource on every bind, so border and fill
                // colors set for an earlier entry on a recycled view do not carry over; colors
                // that are missing keep the resource defaults.
                binding.progressBarBg.setBackgroundResource(R.drawable.audio_banner_progress_stoke);
                Drawable bgdrawable = binding.progressBarBg.getBackground().mutate();
                if (bgdrawable instanceof GradientDrawable) {
                    String borderColor = progress.getAreaBorderColor();
                    if (!(borderColor == null || TextUtils.isEmpty(borderColor))) {
                        ((GradientDrawable) bgdrawable).setStroke(DisplayUtil.dp2px(0.5f), Color.parseColor(borderColor));
                    }
                    String areaColor = progress.getAreaColor();
                    if (!(areaColor == null || TextUtils.isEmpty(areaColor))) {
                        ((GradientDrawable) bgdrawable).setColor(Color.parseColor(areaColor));
                    }
                    binding.progressBarBg.setBackground(bgdrawable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            //进度值
            try {
                // Fill width is the start/end fraction of itemWidth. For example, start 3 and end
                // 10 give 0.3, so if itemWidth were 276 px the fill would be 82 px after the int
                // cast.
                float progressValue=progress.getStart()*1.0f/progress.getEnd();
                ViewGroup.LayoutParams layoutParams = binding.progressBarValue.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int) (progressValue * itemWidth);
                }
                binding.progressBarValue.setLayoutParams(layoutParams);
                binding.progressBarValue.setBackgroundResource(R.drawable.audio_banner_progress_solid);
                String fullColor = progress.getFullColor();
                if (fullColor != null && !TextUtils.isEmpty(fullColor)) {
                    Drawable drawable = binding.progressBarValue.getBackground().mutate();
                    if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setColor(Color.parseColor(fullColor));
                    }
                    binding.progressBarValue.setBackground(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Without progress the label is cleared, both drawables are restored from their
            // resources and the fill width is set to 0, so nothing from an earlier binding
            // remains.
            binding.progressBarTipsTv.setText("");
            binding.progressBarBg.setBackgroundResource(R.drawable.audio_banner_progress_stoke);
            binding.progressBarValue.setBackgroundResource(R.drawable.audio_banner_progress_solid);
            ViewGroup.LayoutParams layoutParams = binding.progressBarValue.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = 0;
                binding.progressBarValue.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero or one entry gives the true count, so a single banner does not loop. More entries
        // give Integer.MAX_VALUE, so the list scrolls as an endless loop. An empty list yields 0,
        // so the modulo in the other methods never divides by zero.
        return dataList.size() <= 1 ? dataList.size() : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same modulo mapping as onBindViewHolder, e.g. with 3 entries position 30001
        // reads entry 1.
        return dataList.get(position % dataList.size()).getType();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, final int position) {
        int realPosition = position % dataList.size();
        LimitGiftNewBean.Data data = dataList.get(realPosition);
        // A null entry returns before any click handler or view content is set.
        if(data == null) return;
        // The click handler closes over the entry bound at this position.
        RxUtil.throttleClicksDefault(holder.itemView, aVoid -> onBannerClick(data,aVoid));
        // The cast relies on getItemViewType having returned the same type for this position, so
        // type 1 gets a ComplexViewHolder and any other type an ImgViewHolder.
        if (data.getType()==1){
            bindComplexItem((ComplexViewHolder)holder,data);
        }else {
            ImageLoaderUtils.loadUrl(context,data.getImg(),((ImgViewHolder)holder).icon);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 maps to the complex layout; every other type value falls through to the
        // plain image layout.
        if (viewType==1){
            ItemVoiceRoomBannerComplexBinding binding = ItemVoiceRoomBannerComplexBinding.inflate(LayoutInflater.from(context),parent,false);
            return new ComplexViewHolder(binding);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_room_banner_img, parent, false);
            return new ImgViewHolder(itemView);
        }
    }

    /**
     * Holds the single image view of the item_voice_room_banner_img layout.
     */
    static class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImgViewHolder(android.view.View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.limit_gift_item_icon);
        }
    }

    static class ComplexViewHolder extends RecyclerView.ViewHolder{
        ItemVoiceRoomBannerComplexBinding binding;
        ComplexViewHolder(ItemVoiceRoomBannerComplexBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
