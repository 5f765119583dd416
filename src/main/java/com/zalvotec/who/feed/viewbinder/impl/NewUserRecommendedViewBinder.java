/*
 * Binds the header card of a recommended-newcomer group, showing its title and a close button when
 * the item's close flag is 1. Closing removes this header and the group's list.size() following
 * items from the adapter, asks the server to remove the group, and sends an exit click event.
 * context is taken from the parent each time a view is created, replacing any value from
 * setContext, and source is sent as the page name.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;

import java.util.HashMap;

/**
 * 新人推荐卡片
 */

public class NewUserRecommendedViewBinder extends ItemViewBinder<FeedModel, NewUserRecommendedViewBinder.ViewHolder> {
    private Context context;
    private String source;

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {
        holder.titleView.setText(item.title);
        // Only the value 1 allows closing; any other value hides the button.
        if (1 == item.close) {
            // 可以关闭
            holder.closeView.setVisibility(View.VISIBLE);
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 删除这一组
                    int position = getPosition(holder);
                    // 从adapter中删除
                    if (item.list != null && item.list.size() > 0) {
                        // Assumes the group's items sit directly after the header. Example: header
                        // at 5 with 3 items clears subList(5, 9), positions 5 through 8. The
                        // backing list is cut before notifying so the adapter's count matches the
                        // removal.
                        getAdapter().getItems().subList(position, position + item.list.size() + 1).clear();
                        getAdapter().notifyItemRangeRemoved(position, item.list.size() + 1);
                    }
                    // 调用后端接口
                    FeedApiServiceProvider.createService().removeGroup(UserInfoSPManager.getInstance().getUserId(), item.id, item.type)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                // All outcomes are ignored, so a failed server call leaves the
                                // local removal in place.
                                @Override
                                protected void onSuccess(JsonElement data, String msg) {

                                }

                                @Override
                                protected void onFail(int code, String msg, JsonElement data) {

                                }

                                @Override
                                protected void onException(Throwable error) {

                                }
                            });

                    // Analytics needs a context; without one only the auto-track call below runs.
                    if (context != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("event_type", "click");
                        map.put("page_name", source);
                        map.put("button_name", "exit");
                        map.put("module_name", "contents_of_interest");
                        SensorsAnalyticsUitl.trackMap(context, map);
                    }
                    // Reports this click to the Sensors auto-track SDK, which the
                    // @SensorsDataInstrumented annotation pairs with.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder.closeView.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_timeline_newuser_recommend, parent, false);
        // Overwrites any context set through setContext with the parent's.
        this.context = parent.getContext();
        return new ViewHolder(view);
    }

    public NewUserRecommendedViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    public NewUserRecommendedViewBinder setSource(String source) {
        this.source = source;
        return this;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView closeView;


        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }
}
