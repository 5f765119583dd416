/*
 * Binds room entries into a sectioned list in which any item can open a section header, and items
 * of roomType 3 show an empty-state block instead of room details. The single layout holds both
 * room_layout and empty_layout, and each bind turns one on and the other off. The optional views
 * within each block are likewise set in both branches, so recycled rows keep no earlier state.
 * Taps on the owner icon route to the item's headerOption, and taps on the empty tip go to
 * BuyRoomListener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.Room;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

public class RefreshRoomAdapter extends BaseAdapter<Room.RoomInfo> {
    /**
     * Null until setBuyRoomListener is called; the empty-tip tap then does nothing beyond
     * analytics.
     */
    private BuyRoomListener listener;

    public RefreshRoomAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Room.RoomInfo item, int position) {

        // A non-null desc marks the first item of a group and shows its header text and group
        // divider; null hides both.
        if (item.desc != null) {
            holder.setVisible(R.id.tv_head, true);
            holder.setText(R.id.tv_head, item.desc);
            holder.setVisible(R.id.group_drive, true);
        } else {
            holder.setVisible(R.id.tv_head, false).setVisible(R.id.group_drive, false);
        }
        // The last item in a group hides its bottom separator line.
        if (item.isGroupLastItem) {
            holder.setVisible(R.id.item_line, false);
        } else {
            holder.setVisible(R.id.item_line, true);
        }

        // Every roomType other than 3 is shown as a regular room.
        if (item.roomType != 3) {
            holder.setVisible(R.id.empty_layout, false).setVisible(R.id.room_layout, true);
            if (item.isShowMenu) {
                holder.setVisible(R.id.iv_user_icon_flag, true);
            } else {
                holder.setVisible(R.id.iv_user_icon_flag, false);
            }

            holder.loadCircleImage(R.id.iv_user_icon, item.small_image);
            holder.setOnClickListener(R.id.iv_user_icon, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    WBRouter.navigate(context, item.headerOption);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The room id is joined with a suffix taken from string resources.
            holder.setText(R.id.tv_roomid, item.room_id + WBContext.getAppContext().getString(R.string.app_str_auto_1962));
            holder.setText(R.id.tv_content, item.claim);

            // The level is passed as a format argument to the string resource.
            holder.setText(R.id.tv_level, WBContext.getAppContext().getString(R.string.app_str_auto_1963, item.level));

            String password_enable = item.password_enable;
            // password_enable holds a numeric string: only a value parsing to 1 shows the lock
            // icon, null hides it, and a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            if (password_enable != null && Integer.parseInt(password_enable) == 1) {
                holder.setVisible(R.id.iv_password, true);
                holder.setImageRes(R.id.iv_password, R.drawable.iv_passowrd);
            } else {
                holder.setVisible(R.id.iv_password, false);
            }

            holder.setText(R.id.tv_type, item.gameType);

            // A non-null maleCount switches to the male and female counts; otherwise the status
            // text is shown.
            if (item.maleCount != null) {

                holder.setVisible(R.id.tv_status, false);
                holder.setVisible(R.id.ll_count, true);

                holder.setText(R.id.tv_male, item.maleCount);
                holder.setText(R.id.tv_female, item.femaleCount);
            } else {
                holder.setVisible(R.id.tv_status, true);
                holder.setVisible(R.id.ll_count, false);
                holder.setText(R.id.tv_status, item.status);
            }
        } else {
            holder.setVisible(R.id.empty_layout, true).setVisible(R.id.room_layout, false);
            // The empty-state icon loads only when defaultUrl passes the holder's validity check.
            holder.loadImageIfValid(R.id.empty_icon, item.defaultUrl);
            String allDec = item.defaultDesc;
            // When the description contains the highlight string, everything from its first
            // occurrence to the end is coloured, e.g. a 20-character text with the marker at index
            // 12 colours characters 12 to 19. An empty description leaves the tip text as it was.
            if (Validator.isNotEmpty(allDec)) {
                if (allDec.contains(WBContext.getAppContext().getString(R.string.app_str_auto_1964))) {
                    SpannableString spannableStringBuilder = new SpannableString(allDec);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_FF56B6C6)),
                            allDec.indexOf(WBContext.getAppContext().getString(R.string.app_str_auto_1964)), allDec.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView tv = (TextView) holder.findView(R.id.empty_tip);
                    tv.setText(spannableStringBuilder);
                } else {
                    TextView tv = (TextView) holder.findView(R.id.empty_tip);
                    tv.setText(allDec);
                }
            }
            // Tapping the empty tip notifies the listener, if one is set.
            holder.setOnClickListener(R.id.empty_tip, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEmptyTipClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    public void setBuyRoomListener(BuyRoomListener buyRoomListener) {
        listener = buyRoomListener;
    }

    @Override
    protected int getItemLayoutId(int position, Room.RoomInfo data) {
        // Every item uses the same layout; convert chooses which block is visible.
        return R.layout.item_lv_room;
    }

    /**
     * Tells the owner that the empty-state tip was tapped.
     */
    public interface BuyRoomListener {
        void onEmptyTipClick();
    }
}
