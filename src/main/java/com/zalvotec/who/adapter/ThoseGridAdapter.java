/*
 * A list adapter for a grid of players, where each cell shows a circular avatar, a gender icon and
 * a name. The name is replaced by a remark when an asynchronous lookup finds one. getView tags
 * each cell with its user entry under those_grid_item_view. The adapter is also every cell's click
 * listener and reads that tag to open the user's profile. setUserList does not refresh the grid,
 * so callers call notifyDataSetChanged.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.bean.ThosePlayUserList;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.who.R;

import java.util.List;

public class ThoseGridAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ThosePlayUserList> userList;
	private Context context;

	public List<ThosePlayUserList> getUserList() {
		return userList;
	}

	public void setUserList(List<ThosePlayUserList> userList) {
		this.userList = userList;
	}

	public ThoseGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null; a position outside the list throws from List.get.
		return userList == null ? null : userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated cell and kept in the tag, so recycled cells reuse
		// them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.those_play_grid_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.grid_item_txid);
			holder.genderView = (ImageView) convertView.findViewById(R.id.grid_item_sexid);
			holder.nameView = (TextView) convertView.findViewById(R.id.grid_item_nameid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setOnClickListener(this);
		// Hiding the name and clearing the tag first stops a recycled cell from keeping the
		// previous user's name or click target. A null entry leaves the cell with no click action.
		holder.nameView.setVisibility(View.INVISIBLE);
		convertView.setTag(R.id.those_grid_item_view, null);
		if (userList.get(position) != null) {
			convertView.setTag(R.id.those_grid_item_view, userList.get(position));
			ImageLoaderUtils.loadCircleWithDiskCache(context, Glide.with(context), userList.get(position).getIconImg(), holder.avatarView);
			// Only "m" and "f" get an icon; any other value clears it so a recycled cell shows
			// none.
			if (userList.get(position).getGender().equals("m")) {
				holder.genderView.setImageResource(R.drawable.those_grid_m);
			} else if (userList.get(position).getGender().equals("f")) {
				holder.genderView.setImageResource(R.drawable.those_grid_f);
			} else {
				holder.genderView.setImageDrawable(null);
			}
			// 备注名称
			if (!TextUtils.isEmpty(userList.get(position).getUsername())) {
				holder.nameView.setVisibility(View.VISIBLE);
				final ViewHolder holderRef = holder;
				// The callback writes into the holder captured now and reads userList at result
				// time. It shows the remark through Utils.formatRemark when one is found and not
				// empty, and the username otherwise.
				RemarkDWManager.getInstance().loadRemark(userList.get(position).getUid(), userList.get(position).getUsername(), new DWCallBack<RemarkDWDataResult>() {
					@Override
					public void onResult(RemarkDWDataResult data) {
						if (data != null && data.found && !TextUtils.isEmpty(data.remark)) {
							holderRef.nameView.setText(Utils.formatRemark(data.remark));
						} else {
							holderRef.nameView.setText((userList.get(position)).getUsername());
						}
					}
				});
			}

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Cells without a ThosePlayUserList tag, or whose user has an empty uid, do nothing on
		// click.
		Object object = v.getTag(R.id.those_grid_item_view);
		if (object instanceof ThosePlayUserList) {
			ThosePlayUserList item = (ThosePlayUserList) object;
			String userId = item.getUid();
			String avatarUrl = item.getIconImg();
			if (!TextUtils.isEmpty(userId)) {
				// The cast requires the adapter to be built with an Activity context.
				AppRuntimeUtils.openUserProfile((Activity)context, userId, "partner_record_more", "playGame", avatarUrl);
			}
		}
	}

	static class ViewHolder {
		ImageView avatarView;
		ImageView genderView;
		TextView nameView;
	}
}
