/*
 * Lists the users who can receive a gift as avatars with a check mark and a camp label, and tracks
 * which of them are selected. Selection is stored on each GiftUserInfoBean, while selectedCount is
 * a separate running total adjusted by row clicks and the bulk methods. The "all selected" state
 * passed to the listener is derived from that total, not from the beans. Listeners get
 * onSelectStart before a change and onSelectChanged or onAllSelectChanged after it.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftUserInfoBean;
import com.zalvotec.util.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板-接收礼物用户列表-适配器
 */
public class GiftRecvListAdapter extends RecyclerView.Adapter<GiftRecvListAdapter.GiftRecvListViewHolder> {

    static class GiftRecvListViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        ImageView checkedIcon;
        TextView nameText;

        GiftRecvListViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_avatar);
            checkedIcon = itemView.findViewById(R.id.iv_avatar_checked);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Starts at 1 and is set back to 1 by setUsers and clearUsers; toggleSelectAll and the click
     * handler compare it with users.size().
     */
    private int selectedCount = 1;
    private Context context;
    private List<GiftUserInfoBean> users = new ArrayList<>();
    private OnSelectListener listener;
    /**
     * Fetched lazily on the first vibration and then reused.
     */
    private Vibrator vibrator;

    public GiftRecvListAdapter(Context context, List<GiftUserInfoBean> users, OnSelectListener listener) {
        this.context = context;
        this.listener = listener;

        if (users != null) {
            this.users.addAll(users);
        }
    }

    /**
     * Role 1 maps to the room-owner icon and role 2 to the accompany icon, each in a selected or
     * unselected variant; any other value yields no icon.
     */
    private Drawable getCampIcon(int roleType, boolean isSelected){
        switch (roleType) {
            case 0:
                return null;
            case 1:
                return ResourcesCompat.getDrawable(this.context.getResources(), isSelected ? R.drawable.icon_gift_panel_room_owner : R.drawable.icon_gift_panel_room_owner_unselected, null);
            case 2:
                return ResourcesCompat.getDrawable(this.context.getResources(), isSelected ? R.drawable.icon_gift_panel_room_accompany : R.drawable.icon_gift_panel_room_accompany_unselected, null);
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private void vibrate() {
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (this.vibrator != null) {
            // A single 50 ms pulse at the default amplitude (-1); older platforms use the plain
            // duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.vibrator.vibrate(VibrationEffect.createOneShot(50L, -1));
            } else {
                this.vibrator.vibrate(50);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    public void toggleSelectAll() {
        if (this.listener != null) {
            this.listener.onSelectStart();
        }

        // The list counts as fully selected when the counter reaches the user count; e.g. with 3
        // users and selectedCount 1, everyone is selected and the counter becomes 3, and a second
        // call clears all and sets it to 0.
        boolean isAllSelect = this.selectedCount >= this.users.size();
        for (GiftUserInfoBean user : this.users) {
            user.setSelect(!isAllSelect);
        }

        isAllSelect = !isAllSelect;
        this.selectedCount = isAllSelect ? this.users.size() : 0;

        if (this.listener != null) {
            this.listener.onAllSelectChanged(isAllSelect);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns -1 when nobody is selected.
     */
    public int getFirstSelectedIndex() {
        int index = -1;

        for (int i = 0; i < this.users.size(); i++) {
            if(this.users.get(i).isSelect()) {
                index = i;
                break;
            }
        }

        return index;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public List<GiftUserInfoBean> getSelectedUsers() {
        List<GiftUserInfoBean> res = new ArrayList<>();
        for (GiftUserInfoBean user : this.users) {
            if (user.isSelect()) {
                res.add(user);
            }
        }

        return res;
    }

    @Override
    public void onBindViewHolder(GiftRecvListViewHolder holder, int position) {
        // The position is captured for the click handler, which refreshes only this row.
        final int pos = holder.getAdapterPosition();
        final GiftUserInfoBean user = users.get(pos);

        ImageLoaderUtils.loadUrl(context, user.getAvatarUrl(), holder.avatar);
        // INVISIBLE keeps the label's space, so rows stay aligned even without a camp description.
        holder.nameText.setVisibility(TextUtils.isEmpty(user.getCampDesc()) ? View.INVISIBLE : View.VISIBLE);
        if (user.isSelect()) {
            holder.checkedIcon.setVisibility(View.VISIBLE);

            holder.nameText.setBackgroundResource(R.drawable.bg_send_mul_avatar_num_checked);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.color_FED331));
        } else {
            holder.checkedIcon.setVisibility(View.GONE);

            holder.nameText.setBackgroundResource(R.drawable.bg_send_mul_avatar_num_unchecked);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.color_999999));
        }
        if (FlavorUtils.isCampIconEnabled()) {
            // With camp icons enabled, a non-zero camp type shows only the icon and drops the pill
            // background and text; type 0 clears any icon a recycled row may carry and shows the
            // description.
            if (user.getCampType() != 0) {
                holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(getCampIcon(user.getCampType(), user.isSelect()), null, null, null);
                holder.nameText.setBackground(null);
                holder.nameText.setText("");
            } else {
                holder.nameText.setCompoundDrawablesRelative(null, null, null, null);
                holder.nameText.setText(user.getCampDesc());
            }
        } else {
            holder.nameText.setText(user.getCampDesc());
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The counter moves before the flag flips, and only selecting a user vibrates.
                boolean isSelect = user.isSelect();

                if (isSelect) {
                    --selectedCount;
                } else {
                    ++selectedCount;
                    vibrate();
                }

                if (listener != null) {
                    listener.onSelectStart();
                }
                user.setSelect(!isSelect);
                notifyItemChanged(pos);

                if (listener != null) {
                    listener.onSelectChanged();
                    // After the change, the listener learns whether the counter now covers every
                    // user.
                    listener.onAllSelectChanged(selectedCount >= users.size());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public GiftRecvListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftRecvListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gift_recv_list_item, parent, false));
    }

    public void clearUsers() {
        this.users.clear();
        this.selectedCount = 1;

        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (GiftUserInfoBean user : this.users) {
            user.setSelect(false);
        }
        // The counter is set to 0 to match the beans, so the next toggleSelectAll selects
        // everyone.
        this.selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setUsers(List<GiftUserInfoBean> users) {
        this.users.clear();
        this.selectedCount = 1;

        if(users != null && !users.isEmpty()) {
            this.users.addAll(users);
        }

        notifyDataSetChanged();
    }

    /**
     * Callbacks around selection changes; onSelectStart fires before any flag is changed.
     */
    public interface OnSelectListener {

        void onSelectStart();

        void onAllSelectChanged(boolean all);

        void onSelectChanged();
    }
}
