/*
 * Lists ShareModel entries as icon-and-name rows and passes taps to a ShareClickListener, dropping
 * any tap that comes within a second of one it accepted. Each bound row stores its model as the
 * view tag, and the click handler reads the model back from that tag, not from the position. The
 * clickPending flag is shared by all rows, so the one-second window covers the whole list, not a
 * single item.
 */
package com.zalvotec.sdk.support.share.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.util.ArrayList;

public class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.ItemViewHolder>{

	private Context context;
	private ArrayList<ShareModel> shareModels;
	private ShareClickListener clickListener;
	/**
	 * True while the one-second window after an accepted click is still open.
	 */
	private boolean clickPending = false;


	public ShareDialogAdapter(Context context,ArrayList<ShareModel> shareModels){
		super();
		this.context = context;
	  this.shareModels = shareModels;
	}


	private ShareModel getItem(int position){
	    return shareModels.get(position);
    }

	// Returns true if a click happened within the last second; otherwise starts a new one-second window.
	private boolean isClickThrottled() {
		final boolean throttled;
		throttled = clickPending;
		if (!clickPending) {
			clickPending = true;
			// new Handler() attaches to the calling thread's Looper; clicks arrive on the main
			// thread, so the flag is also cleared there.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					clickPending = false;
				}
			}, 1000);
		}
		return throttled;
	}

    @Override
    public int getItemCount() {
	    // A null list is treated as empty, so no rows are shown and no item is requested.
	    if (shareModels == null) {
	        return 0;
        }
        return shareModels.size();
    }

    @Override
	public void onBindViewHolder(ItemViewHolder viewHolder, final int posetion){
		final ShareModel info = getItem(posetion);
	    viewHolder.name.setText(info.getPlatformName());
        viewHolder.icon.setImageResource(info.getPlatformResId());
        // With the tag, the handler picks up this row's model when the click happens, even after
        // the holder has been rebound.
        viewHolder.itemView.setTag(info);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
			    ShareModel clickInfo = (ShareModel) v.getTag();
				// The throttle is checked only when a listener exists, so taps with no listener
				// open no window. Example: taps at 0 ms and 600 ms deliver only the first one; a
				// tap at 1100 ms is delivered.
				if(clickListener != null && !isClickThrottled()) {
					clickListener.onShareClick(clickInfo);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}


	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1){
		View item = LayoutInflater.from(context).inflate(R.layout.item_share, null);
		ItemViewHolder holder = new ItemViewHolder(item);
		return holder;
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder{
		ImageView icon;
		TextView name;
	 	public ItemViewHolder(View itemView) {
	 		super(itemView);
	 		icon = (ImageView) itemView.findViewById(R.id.item_img);
	 		name = (TextView) itemView.findViewById(R.id.item_name);
	 	}
	}

	public void setClickListener(ShareClickListener clickListener) {
		this.clickListener = clickListener;
	}


	public interface ShareClickListener {
		void onShareClick(ShareModel model);
	}
}
