/*
 * Binds a game-center operation row: an icon, a text, and at most one of two badges, a numeric
 * unread count or a plain red dot. The choice comes from the item's mission-count object.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.bean.GameCenterList;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

public class GameSecondOperationViewBinder extends ItemViewBinder<GameCenterList.DataBean.ListBean,MainViewHolder> {


    public GameSecondOperationViewBinder() {

    }

    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final GameCenterList.DataBean.ListBean item) {

        ImageView icon = holder.findView(R.id.icon);
        TextView desc = holder.findView(R.id.desc);
        TextView unreadCount = holder.findView(R.id.speed_start_msg_unread_count);
        ImageView redDot = holder.findView(R.id.speed_start_red_dot);
        ImageLoaderUtils.loadUrl(holder.getContext(),item.getIcon(),icon);
        desc.setText(item.getText());
        // Priority is count over dot. A redHotCount of 3 shows "3" and hides the dot. A count of 0
        // with red == 1 shows only the dot. Anything else, or a null mission count, hides both.
        // Every path sets both views, so recycled holders carry nothing over.
        if (item.getGetMissionCount() != null) {
            if (item.getGetMissionCount().getRedHotCount() > 0) {
                redDot.setVisibility(View.GONE);
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setText(String.valueOf(item.getGetMissionCount().getRedHotCount()));
            } else {
                if (item.getGetMissionCount().getRed() == 1) {
                    redDot.setVisibility(View.VISIBLE);
                    unreadCount.setVisibility(View.GONE);
                } else {
                    redDot.setVisibility(View.GONE);
                    unreadCount.setVisibility(View.GONE);
                }
            }
        } else {
            redDot.setVisibility(View.GONE);
            unreadCount.setVisibility(View.GONE);
        }
        // Only large screens override the layout size. With a 1080 px screen the icon becomes a
        // square of round(86.4) = 86 px.
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            int screenWidth = DisplayUtil.getScreenWidth(holder.getContext());
            ViewUtils.setViewSize(icon, holder.getContext(), Math.round(screenWidth * 0.08f), Math.round(screenWidth * 0.08f));
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MainViewHolder(inflater.inflate(R.layout.layout_game_center_operation, parent, false));
    }
}
