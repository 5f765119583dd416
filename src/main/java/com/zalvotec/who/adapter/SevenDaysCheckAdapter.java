/*
 * Shows a seven-day check-in grid, one cell per prize, with each cell styled by its clock-on
 * state. State 1 gets a checked foreground and a toast when tapped. State 2 gets the current
 * background and forwards taps to the item click listener. Any other value gets only a normal
 * background. triggerCheckedClicks sends every state-2 entry to the same listener without a tap.
 * The list and item count are fixed when the adapter is built.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.SevenDaysInfoBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;

import java.util.List;

public class SevenDaysCheckAdapter extends RecyclerView.Adapter<SevenDaysCheckAdapter.SevenDaysViewHolder> {

    private final List<SevenDaysInfoBean.PrizeAndClockOnInfo> prizes;
    /**
     * Taken once from the list size in the constructor, or 0 for a null list; later changes to the
     * list do not change the count.
     */
    private final int itemCount;
    private OnItemClickListener<SevenDaysInfoBean.PrizeAndClockOnInfo> itemClickListener;
    /**
     * Indexed by position, so the adapter holds at most seven prizes; an eighth would run past
     * this array.
     */
    private final int[] dayIcons =
            {
                    R.drawable.seven_days_day1_icon,
                    R.drawable.seven_days_day2_icon,
                    R.drawable.seven_days_day3_icon,
                    R.drawable.seven_days_day4_icon,
                    R.drawable.seven_days_day5_icon,
                    R.drawable.seven_days_day6_icon,
                    R.drawable.seven_days_day7_icon,
            };

    public SevenDaysCheckAdapter(List<SevenDaysInfoBean.PrizeAndClockOnInfo> prizeAndClockOnInfo) {
        prizes = prizeAndClockOnInfo;
        itemCount = prizes == null ? 0 : prizes.size();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull SevenDaysViewHolder holder, final int position) {
        // The prize is final, so the click listener created below uses this bind's prize and
        // position.
        final SevenDaysInfoBean.PrizeAndClockOnInfo prize = prizes.get(position);

        // bind data
        holder
                .loadImageIfValid(R.id.seven_days_item_gift_img, prize.getPrizeImg())
                .setText(R.id.seven_days_item_desc, prize.getPrizeDesc())
                .loadImageRes(R.id.seven_days_item_day_img, dayIcons[position]);

        // bind item click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 ends with the toast; any state other than 1 or 2 makes the tap do
                // nothing.
                if (prize.getClockOnInfo() == 1) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.str_seven_days_done_before));
                    return;
                }
                if (prize.getClockOnInfo() == 2) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, prize, position);
                    }
                }
            }
        });

        // bind item style by state
        final FrameLayout layout = (FrameLayout) holder.findView(R.id.seven_days_item_root);
        // The style is applied on every bind, and each state sets both background and foreground.
        switch (prize.getClockOnInfo()) {
            case 1:
                // Position 6, the seventh and last cell, uses the second set of background and
                // foreground drawables.
                if (position == 6) {
                    layout.setBackgroundResource(R.drawable.seven_days_item_bg_normal2);
                    layout.setForeground(ContextCompat.getDrawable(WBContext.getAppContext(), R.drawable.seven_days_item_fg_checked2));
                } else {
                    layout.setBackgroundResource(R.drawable.seven_days_item_bg_normal1);
                    layout.setForeground(ContextCompat.getDrawable(WBContext.getAppContext(), R.drawable.seven_days_item_fg_checked1));
                }
                break;
            case 2:
                if (position == 6) {
                    layout.setBackgroundResource(R.drawable.seven_days_item_bg_current2);
                } else {
                    layout.setBackgroundResource(R.drawable.seven_days_item_bg_current1);
                }
                // Clearing the foreground keeps a recycled cell that was in state 1 from still
                // showing the checked overlay.
                layout.setForeground(null);
                break;
            default:
                if (position == 6) {
                    layout.setBackgroundResource(R.drawable.seven_days_item_bg_normal2);
                } else {
                    layout.setBackgroundResource(R.drawable.seven_days_item_bg_normal1);
                }
                layout.setForeground(null);
                break;
        }
    }

    @NonNull
    @Override
    public SevenDaysViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seven_days, parent, false);
        return new SevenDaysViewHolder(itemView, parent.getContext());
    }

    /**
     * Fires the click listener for every item whose clock-on state is 2.
     */

    public void triggerCheckedClicks() {
        // Walks the list in order, so several state-2 prizes each reach the listener in position
        // order, each with its own index.
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                final SevenDaysInfoBean.PrizeAndClockOnInfo prize = prizes.get(i);
                if (prize.getClockOnInfo() == 2) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, prize, i);
                    }
                }
            }
        }
    }

    public void setItemClickListener(OnItemClickListener<SevenDaysInfoBean.PrizeAndClockOnInfo> onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /**
     * Adds nothing to BaseViewHolder; it gives the adapter a concrete holder type with the shared
     * view helpers.
     */
    public static class SevenDaysViewHolder extends BaseViewHolder {

        public SevenDaysViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }


    public interface OnItemClickListener<T> {
        /**
         * view is null when the call comes from triggerCheckedClicks.
         */
        void onItemClick(View view, T item, int position);
    }
}
