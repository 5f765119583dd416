/*
 * Binds a secondary banner card. When the show map has a banner list, the item view is sized to
 * the screen width less 14dp on each side, at a width-to-height ratio of 3.47. A non-empty list is
 * then passed to the AudioRoomSecondRecyclerBanner. A null show map or list leaves the view
 * untouched, including any size set by an earlier binding.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.widget.banner.AudioRoomSecondRecyclerBanner;

import java.util.List;

public class AudioRoomBannerViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, MainViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        if (item.getShowMap() != null && item.getShowMap().getBannerList() != null) {
            int width = DisplayUtil.getScreenWidth(holder.getContext()) - 2 * ViewUtils.dp2px(holder.getContext(), 14);
            // For example, a 996px width gives 996 / 3.47 ≈ 287.03, which truncates to 287 high.
            ViewUtils.setViewSize(holder.itemView, width, (int) (width / 3.47));
            AudioRoomSecondRecyclerBanner recyclerBanner = (AudioRoomSecondRecyclerBanner) holder.findView(R.id.banner_content);
            List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean> list = item.getShowMap().getBannerList();
            // An empty list still resizes the card but does not replace the banner's current data.
            if(list != null && list.size() > 0) {
                recyclerBanner.setBannerData(list, null);
            }
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_audio_room_banner, parent, false);
        return new MainViewHolder(root);
    }
}
