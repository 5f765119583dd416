/*
 * Binds a section title row: an icon, the title text and an optional "more" button whose
 * visibility, label and target all come from the item's show map. Tapping the button routes to the
 * jump target and records a click event, but only when that target passes validation.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

public class TitleItemViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, MainViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final AudioRoomRecommendBean.ListBean listBean) {
        // Each setter returns the holder so the calls chain. The button is visible only when
        // hasJumpButton equals 1, but its text and click listener are set either way.
        holder.loadImageIfValid(R.id.title_icon_iv, listBean.getShowMap().getIcon())
                .setText(R.id.title_tv, listBean.getShowMap().getText())
                .setVisible(R.id.more_tv, listBean.getShowMap().getHasJumpButton() == 1)
                .setText(R.id.more_tv, listBean.getShowMap().getJumpButtonName())
                .setOnClickListener(R.id.more_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Validator.isValid(listBean.getShowMap().getJumpButtonDetail())) {
                            WBRouter.navigate(holder.getContext(), listBean.getShowMap().getJumpButtonDetail());
                            // The click event carries the button name, the fixed page name
                            // room_list_page and the category id as a string.
                            SensorsAnalyticsUitl.clickContent(holder.getContext(), listBean.getShowMap().getJumpButtonName(), "room_list_page", String.valueOf(listBean.getShowMap().getCategoryId()));
                        }
                    }
                });
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_title_layout, null, false);
        return new MainViewHolder(view);
    }
}
