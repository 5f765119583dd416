/*
 * Lists the users who sent roses, each with a round avatar, a display name and a count. The name
 * is the user's remark name when RemarkDWManager finds a non-empty one, otherwise the liker's own
 * name. Tapping a row opens that user's profile through WBRouter. The route carries an entry key
 * derived from the entry value given through setEntry.
 */
package com.zalvotec.who.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;

public class SendRoseListAdapter extends RecyclerView.Adapter<SendRoseListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FeedModel.Like> roseList;
    /**
     * Selects the profile route's entry key through getRoseHeadKey; null or unknown values give an
     * empty key.
     */
    private String entry;

    public SendRoseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Maps the entry to an analytics key for the profile route; "tag_recommend" and "tag_new"
     * share one key, and null, empty or other values give "".
     */
    private String getRoseHeadKey() {
        if(TextUtils.isEmpty(entry)) {
            return "";
        }
        switch(entry) {
            case "moment":
                return "feed_head_rose";
            case "square":
                return "square_head_rose";
            case "tag_recommend":
            case "tag_new":
                return "topic_head_rose";
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return null == roseList ? 0 : roseList.size();
    }

    /**
     * Binds the avatar, the display name and the count for the position; the click handler reads
     * roseList again at this captured position when tapped.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Glide.with(context).load(roseList.get(position).likerIcon)
                .transform(new CropCircleTransformation())
                .into(holder.avatar);

        String name = roseList.get(position).likerName;
        //检查备注名，如果有就用备注名
        RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(roseList.get(position).likerUid, roseList.get(position).likerName);
        // A remark is used only if it was found and is non-empty; it passes through
        // Utils.formatName first.
        if (result != null && result.found && !TextUtils.isEmpty(result.remark)) {
            name = Utils.formatName(result.remark);
        }

        holder.roseNum.setText(name);
        // The count and the resource string are joined directly, so there is no separator unless
        // the resource itself begins with one.
        holder.roseCount.setText(roseList.get(position).likerCount + WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1702));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                // The list may have shrunk since binding; an out-of-range position only records
                // the click and opens nothing.
                if (roseList.isEmpty() || position >= roseList.size()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                UserInfo info = new UserInfo();
                info.uid = roseList.get(position).likerUid;
                info.imgUrlSmall = roseList.get(position).likerIcon;

                SensorsAnalyticsUitl.clickWithSourceOnPage(context,"head", "", "rose_list");
                StringBuffer sb = new StringBuffer(URIProtocol.PATH_USER_PROFILE);
                // The query carries the uid, the encoded avatar URL, a fixed "feeds" context and
                // the entry key, which can be empty.
                sb.append("?uid=").append(info.uid).append("&url=")
                        .append(Uri.encode(info.imgUrlSmall)).append("&firendContext=").append("feeds")
                        .append("&entry=").append(getRoseHeadKey());
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException here.
                WBRouter.navigate((Activity)context, sb.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.send_rose_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    /**
     * Replaces the list reference and rebinds all rows; null gives zero rows.
     */
    public void setRoseList(ArrayList<FeedModel.Like> mRoseList) {
        roseList = mRoseList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView roseNum;
        ImageView avatar;
        TextView roseCount;

        ViewHolder(View itemView) {
            super(itemView);
            roseNum = (TextView) itemView.findViewById(R.id.send_rose_num);
            avatar = (ImageView) itemView.findViewById(R.id.send_rose_av);
            roseCount = (TextView) itemView.findViewById(R.id.rose_count_tv);
        }

    }
}
