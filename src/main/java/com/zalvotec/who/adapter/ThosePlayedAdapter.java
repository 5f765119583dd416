/*
 * Binds each played-game record to a those_player_list_item row: a date and time block, a
 * description, and a nested grid of the players. A positive game_time_ts fills the date from the
 * timestamp; otherwise the structured game_time fields are used. With neither, the date views stay
 * hidden.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.beldavia.view.WanBaGridView;
import com.zalvotec.bean.ThosePlayList;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.who.R;

public class ThosePlayedAdapter extends BaseAdapter<ThosePlayList> {
	public ThosePlayedAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemLayoutId(int position, ThosePlayList data) {
		return R.layout.those_player_list_item;
	}

	@Override
	protected void convert(BaseViewHolder holder, ThosePlayList inforBean, int position) {
		if (inforBean != null) {
			TextView playerDayView = holder.findView(R.id.those_player_dayid);
			TextView playerMonthView = holder.findView(R.id.those_player_monthid);
			TextView playerTimeView = holder.findView(R.id.those_player_thimeid);
			TextView playerDescView = holder.findView(R.id.those_player_descid);
			// All three are hidden first so a recycled row never keeps stale values; each branch
			// shows only the views it fills.
			playerMonthView.setVisibility(View.GONE);
			playerTimeView.setVisibility(View.GONE);
			playerDayView.setVisibility(View.GONE);

			if (inforBean.getGame_time_ts() > 0) {
				// The fixed pattern makes the slicing below safe by position. For example, "03-15
				// 20:30" gives day "15", month ".03" and time "20:30".
				String timeStr = TimeFormatter.formatWithPattern(inforBean.getGame_time_ts(), "MM-dd HH:mm");
				playerDayView.setVisibility(View.VISIBLE);
				// The one-argument setTextSize is in sp, the same unit as the other branch.
				playerDayView.setTextSize(25);
				playerDayView.setText(timeStr.substring(3, 5));
				playerMonthView.setVisibility(View.VISIBLE);
				playerMonthView.setText("." + timeStr.substring(0, 2));
				playerTimeView.setVisibility(View.VISIBLE);
				playerTimeView.setText(timeStr.substring(6));
			}
			else if (inforBean.getGame_time() != null) {
				// An empty desc shows day and month at 25sp. Otherwise the desc takes the day view
				// at 22sp and the month stays hidden. The time shows in both cases when present.
				if (TextUtils.isEmpty(inforBean.getGame_time().getDesc())) {
					playerDayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
					if (!TextUtils.isEmpty(inforBean.getGame_time().getDay())) {
						playerDayView.setVisibility(View.VISIBLE);
						playerDayView.setText(inforBean.getGame_time().getDay());
					}

					if (!TextUtils.isEmpty(inforBean.getGame_time().getMonth())) {
						playerMonthView.setVisibility(View.VISIBLE);
						playerMonthView.setText(inforBean.getGame_time().getMonth());
					}
				}
				else {
					playerDayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					playerDayView.setVisibility(View.VISIBLE);
					playerDayView.setText(inforBean.getGame_time().getDesc());
				}
				if (!TextUtils.isEmpty(inforBean.getGame_time().getTime())) {
					playerTimeView.setVisibility(View.VISIBLE);
					playerTimeView.setText(inforBean.getGame_time().getTime());
				}
			}
			//游戏描述
			if (!TextUtils.isEmpty(inforBean.getGame_desc())) {
				playerDescView.setVisibility(View.VISIBLE);
				playerDescView.setText(inforBean.getGame_desc());
			} else {
				// INVISIBLE keeps the description's space, so rows without one keep the same
				// layout.
				playerDescView.setVisibility(View.INVISIBLE);
			}
			//头像列表展示
			WanBaGridView gridView = holder.findView(R.id.thos_player_gridviewid);
			// A new ThoseGridAdapter is built on every bind; rows without users get a null
			// adapter, so a recycled grid does not show the previous row's players.
			if (inforBean.getUser_info() != null && inforBean.getUser_info().size() > 0) {
				ThoseGridAdapter mThoseGridAdapter = new ThoseGridAdapter(context);
				mThoseGridAdapter.setUserList(inforBean.getUser_info());
				gridView.setAdapter(mThoseGridAdapter);
				mThoseGridAdapter.notifyDataSetChanged();

			} else {
				gridView.setAdapter(null);
			}
		}

	}
}
