/*
 * Renders topic tags in a flow layout and can follow a topic on the server. getView shows each
 * topic's name with any '#' removed; its follow label is always hidden. followTopic maps the
 * adapter's source to one of the server's source names and sends the follow request. On success it
 * shows a short custom toast and posts a FollowTopicFeedEvent, so other screens can react.
 * showToast shows the toast again on a timer and cancels everything after the given duration.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagAdapter;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.FollowTopicFeedEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FeedTagAdapter extends TagAdapter {
    private Context context;
    private List<TopicModel> topics;
    /**
     * The screen the tags appear on; followTopic maps it to the source name the server expects.
     */
    private String feedSource;


    public FeedTagAdapter(String source,List<TopicModel> datas, Context context) {
        super(datas);
        topics = datas;
        this.context = context;
        this.feedSource = source;
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object o) {
        View view = View.inflate(context, R.layout.feed_tag_item, null);
        TextView tvTagName = (TextView) view.findViewById(R.id.tv_tag_name);
        RelativeLayout tagLayout = (RelativeLayout) view.findViewById(R.id.tag_layout);
        final TextView tvFollow = (TextView) view.findViewById(R.id.tv_follow);
        TopicModel topicModel = topics.get(position);
        if (!TextUtils.isEmpty(topicModel.name)) {
            // Every '#' is stripped, not only a leading one.
            tvTagName.setText(topicModel.name.replace("#", ""));
            tvFollow.setText(R.string.m_biz_feed_str_auto_1685);
        }
        // Hidden whether or not the name was set, so the follow text is never shown.
        tvFollow.setVisibility(View.GONE);

        return view;
    }


    public void followTopic(final TopicModel topic) {
        final List<String> topicIds = new ArrayList<String>();
        topicIds.add(topic.id);
        // The API takes a JSON array of ids, here with one element, e.g. ["42"].
        String json = new Gson().toJson(topicIds);
        String source=feedSource;
        if(TextUtils.equals(source,"nearby")){
            source="nearbyFeeds";
        }
        // Any source containing "nearby" becomes "nearbyFeeds", and likewise "profile" becomes
        // "profile_feeds". Example: "nearby_profile" becomes "nearbyFeeds" first, which holds no
        // "profile", so it stays. A null or empty source is sent as is.
        if(!TextUtils.isEmpty(source)&&source.contains("nearby")){
            source="nearbyFeeds";
        }
        if(TextUtils.equals(source,"profile")){
            source="profile_feeds";
        }
        if(!TextUtils.isEmpty(source)&&source.contains("profile")){
            source="profile_feeds";
        }
        // The transformer delivers the callbacks on the main thread, where the toast and the event
        // are posted.
        FeedApiServiceProvider.createService().followTag(json,source,"","click_feed_tag_notice").compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data, String msg) {
                if (context != null) {
                    // 400ms is shorter than the 3000ms repeat in showToast, so the toast shows
                    // once and is cancelled at 400ms.
                    showToast(context, WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1684), 400);
                }
               // The event is posted even when context is null; only the toast depends on it.
               FollowTopicFeedEvent event = new FollowTopicFeedEvent();
               event.success = true;
               event.topic = topic;
               EventBus.getDefault().post(event);
            }

            @Override
            protected void onFail(int code, String msg, JsonObject data) {
                ToastManager.showMessage(msg);
            }

            @Override
            protected void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void showToast(Context c, final String str, final int duration) {
        try {
            final Toast toast = Toast.makeText(c, str, Toast.LENGTH_LONG);//long
            // 仅在 API 30 以下使用自定义 Toast 布局
            if (Build.VERSION.SDK_INT < 30) {
                final TextView myToastTv = (TextView) View.inflate(WBContext.getAppContext(), com.zalvotec.business.base.R.layout.layout_custom_toast, null);
                myToastTv.setText(str);
                toast.setView(myToastTv);
                // Anchors the custom toast 80dp above the bottom, centered.
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, DisplayUtil.dip2px(c, 80));
            }

            // Shows right away, then every 3000ms, so toasts longer than 3 seconds stay up.
            final Timer showTimer = new Timer();
            showTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 0, 3000);

            final Timer timer = new Timer();
            // After the duration, the toast and both timers are cancelled so no timer keeps
            // running.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    showTimer.cancel();
                    timer.cancel();
                }
            }, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
