/*
 * Binds the plugin buttons for one bottom-panel category, with items replaced as a whole through
 * setPlusItems. Forbidden items show the close name at half alpha, and other items show the close
 * or normal name by status at full alpha. A throttled click records analytics and shows a tip for
 * forbidden items, then stops. For other items it can toggle the audio profile for setChatStatus
 * and close the chat-plus panel for some actions, and it always ends in
 * BottomButtonFunction.handleButtonAction.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.VoicePlusItemModel;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PluginAdapterNew extends RecyclerView.Adapter<PluginAdapterNew.VH> {
    /**
     * Alpha values that mark a row as enabled or disabled; only alpha changes, never the icon
     * source.
     */
    private static final float ENABLED_ALPHA = 1.0f;
    private static final float DISABLED_ALPHA = 0.5f;


    /**
     * The adapter's own list, filled only by setPlusItems.
     */
    private final List<VoicePlusItemModel> items = new ArrayList<>();
    private final Context context;


    public PluginAdapterNew(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final VoicePlusItemModel item = items.get(position);
        // The icon comes from getIcon in every state; disabled rows are told apart only by their
        // alpha.
        ImageLoaderUtils.loadUrl(context, item.getIcon(), holder.iconView);
        // 根据禁用状态设置（优先级更高）
        if (item.getForbidden() == 1) {
            holder.nameView.setText(item.getFuncCloseName());
            // Alpha is set in both branches because a recycled holder may still carry the other
            // state's alpha.
            holder.iconView.setAlpha(DISABLED_ALPHA);
            holder.nameView.setAlpha(DISABLED_ALPHA);
        } else {
            // Status 1 shows the close name, and any other status shows the normal name.
            holder.nameView.setText(item.getStatus() == 1 ? item.getFuncCloseName() : item.getFuncName());
            holder.iconView.setAlpha(ENABLED_ALPHA);
            holder.nameView.setAlpha(ENABLED_ALPHA);
        }
        // 加载标签图标
        ImageLoaderUtils.loadUrl(context, item.getLabelUrl(), holder.labelView);

        // 使用节流防抖，避免快速重复点击
        RxUtil.throttleClicksDefault(holder.itemView, v -> {
            // The lambda captures this bind's item, and rebinding on every bind keeps clicks tied
            // to the row's current item.
            handleItemClick(item, v);
        });
    }


    @NotNull
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plugin_item_layout_new, parent, false));
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView labelView;

        public VH(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.plugin_icon);
            nameView = (TextView) itemView.findViewById(R.id.plugin_name);
            labelView = (ImageView) itemView.findViewById(R.id.label_iv);
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setPlusItems(List<VoicePlusItemModel> plusItemModels) {
        // Copies the given list so later changes to the caller's list do not reach the adapter. A
        // null argument empties the grid.
        items.clear();
        if (plusItemModels != null) {
            items.addAll(plusItemModels);
        }
        notifyDataSetChanged();
    }

    /**
     * The order of steps matters. Analytics runs before the forbidden check, so clicks on
     * forbidden items are still tracked. The profile toggle and panel dismissal both run before
     * the button action.
     */
    private void handleItemClick(VoicePlusItemModel item, Void v) {
        // 埋点
        new SensorsAnalyticsUitl.Helper()
                .clickEvent()
                .pageName("live_room_plus_page")
                .buttonName(item.getButtonName())
                .gameTypeId("2000")
                .put("room_mode_type", AudioRoomManager.getInstance().getRoomType())
                .track(context);
        // 禁用状态：弹Func下架提示语(forbidden == 1)
        if (item.getForbidden() == 1) {
            // Returning here skips the profile toggle, the panel dismissal and the button action.
            ToastManager.show(item.getForbiddenTips());
            return;
        }

        // 特殊处理 setChatStatus 静音逻辑

        if (!TextUtils.isEmpty(item.getAction()) && "setChatStatus".equals(item.getAction())) {
            // A profile of 0 becomes 1, and any other value becomes 0; for example, 1 becomes 0
            // and 2 becomes 0.
            if (AudioProfileManager.getInstance().profile == 0) {
                AudioProfileManager.getInstance().profile = 1;
            } else {
                AudioProfileManager.getInstance().profile = 0;
            }
        }
        // 关闭依赖面板

        if (context instanceof AudioRoomActivity && item.getAction() != null) {
            switch (item.getAction()) {
                case "truthAdventure":
                case "sceneTo":
                case "ernie":

                    ((AudioRoomActivity) context).dismissChatPlusFragment();
                    // Only these three actions close the chat-plus panel; every other action
                    // leaves it open.
                    break;
            }
        }

        // 处理按钮动作

        BottomButtonFunction.handleButtonAction(context, item.getOption(), item.getAction(), false, item.getStatus());
    }

}
