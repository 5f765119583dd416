/*
 * Binds report images into a list where an entry flagged as the add slot shows a fixed add
 * drawable with its delete button hidden, and every other entry loads its thumbnail url and shows
 * a delete button. Tapping delete reports the row's position to the registered delete listener,
 * then passes the click to the analytics click tracker.
 */
package com.zalvotec.sdk.psm.report.adapter;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.report.bean.ReportImageInfo;

public class ReportImageAdapter extends BaseAdapter<ReportImageInfo> {

    /**
     * Optional; when null, a delete tap is only tracked and the adapter itself changes nothing.
     */
    OnDeleteImageListener deleteImageListener;

    public ReportImageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, ReportImageInfo data) {
        return R.layout.report_image_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ReportImageInfo data, final int position) {

        if(data.isAdd){
            holder.setImageRes(R.id.report_image,R.drawable.add_report_image);
            holder.setVisible(R.id.delete_image,false);
        }else{
            holder.loadImageIfValid(R.id.report_image,data.url);
            holder.setVisible(R.id.delete_image,true);
            holder.setOnClickListener(R.id.delete_image, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(deleteImageListener!=null){
                        // Passes the position captured when this row was bound, not one looked up
                        // at click time.
                        deleteImageListener.onDeleteImage(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void setOnDeleteImageListener(OnDeleteImageListener onDeleteImageListener) {
        this.deleteImageListener = onDeleteImageListener;
    }

    public interface OnDeleteImageListener{
        void onDeleteImage(int position);
    }
}
