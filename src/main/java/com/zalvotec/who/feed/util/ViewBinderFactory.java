/*
 * Builds and keeps one shared array of feed item view binders for a list page, and lets callers
 * look binders up afterwards. getInstance returns a single lazily created factory. createBinders
 * must run before getClickRefreshBinder or findBinderByClass, because both read the array it
 * fills, and that array is null until then. Each createBinders call replaces the array, so lookups
 * see the binders from the most recent call, whichever page made it. Array order matters, because
 * one lookup works by fixed index.
 */
package com.zalvotec.who.feed.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.AttentionTopicViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BadgeViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BroadcastViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ClickRefreshViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.EmptyFeedViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FeedForwardViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FootViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.HotTagViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.LottaryViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.MultiImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.NearByNewsViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.NewUserRecommendedViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.PaintViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommFriendViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommendHeaderViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommendViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ReferenceViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.StateViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.SystemViewBinber;
import com.zalvotec.who.feed.viewbinder.impl.TimeLineVoiceRoomViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.TopicViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VideoViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VoiceViewBinder;

/**
 * 创建同一个列表页所有的viewbinder的factory
 * 包括推荐，关注，附近等
 *
 */
public class ViewBinderFactory {

    /**
     * Created lazily in getInstance and null until its first call.
     */
    private static ViewBinderFactory instance;
    /**
     * Set only by createBinders and replaced whole on each call, so every user of the singleton
     * sees the same array.
     */
    private ItemViewBinder[] binders;

    private ViewBinderFactory() {

    }

    /**
     * The outer null test skips the lock once the factory exists. The inner test, under the class
     * lock, stops two threads that both saw null from each building a factory.
     */
    public static ViewBinderFactory getInstance() {
        if (instance == null) {
            synchronized (ViewBinderFactory.class) {
                if (instance == null) {
                    instance = new ViewBinderFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Index 8 is the ClickRefreshViewBinder slot in the array built by createBinders. Inserting or
     * removing entries before it changes which binder this returns.
     */
    public ItemViewBinder getClickRefreshBinder(){
        return binders[8];
    }

    /**
     * 根据类名获取对应的适配类
     */
    public ItemViewBinder findBinderByClass(Class clazz){
        // Scans the array in order and returns the first binder whose class has the same simple
        // name as clazz, or null if none matches. For example, VideoViewBinder.class matches
        // binders[2]. Packages are ignored, so two classes with equal simple names would match
        // each other.
        for(int i=0; i<binders.length; i++){
            if(clazz.getSimpleName().equals(binders[i].getClass().getSimpleName())){
                return binders[i];
            }
        }
        return null;
    }

    /**
     * 新增Viewbinder的话需要在下面初始化
     */
    public ItemViewBinder[] createBinders(String fromWhere,int sensorPage, int sensors, Context context, String where, int placeHolder, String source, RecyclerView recyclerView) {

        // Binders that show feed content all get the same context, origin, page type, placeholder,
        // tracking page, source and tracking type. Entry-point and list-decoration binders get
        // only the context, or nothing. The order here fixes the indices used elsewhere, such as
        // index 8 for click-refresh.
        binders = new ItemViewBinder[]{
                new ReferenceViewBinder().setContext(context).setFrom(fromWhere).setPageType(where).setType(placeHolder).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new ImageViewBinder().setRecyclerView(recyclerView).setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new VideoViewBinder().setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new LottaryViewBinder().setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new BadgeViewBinder().setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new PaintViewBinder().setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new StateViewBinder().setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new SystemViewBinber().setContext(context), //系统广播
                new ClickRefreshViewBinder().setContext(context), //点击刷新
                new BroadcastViewBinder().setContext(context),
                new RecommendHeaderViewBinder(), //推荐头部
                new RecommendViewBinder().setContext(context), //推荐关注列表
                new VoiceViewBinder().setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new MultiImageViewBinder().setRecyclerView(recyclerView).setContext(context).setPageType(where).setFrom(fromWhere).setType(placeHolder).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors),
                new HotTagViewBinder().setContext(context), //热门标签入口
                new TopicViewBinder().setContext(context),
                new AttentionTopicViewBinder().setContext(context),//追踪话题入口
                new RecommFriendViewBinder().setContext(context),//推荐好友列表
                new NearByNewsViewBinder().setContext(context), //附近定位入口
                new NewUserRecommendedViewBinder().setContext(context).setSource(source), //新用户推荐
                new EmptyFeedViewBinder(),
                new FootViewBinder(),
                new FeedForwardViewBinder().setContext(context).setFrom(fromWhere).setType(placeHolder).setPageType(where).setPlaceOfFeed(sensorPage).setSource(source).setSensorsType(sensors), //纯转发feed
                new TimeLineVoiceRoomViewBinder().setContext(context)//时间轴语音房
        };

        // The caller gets the same array object held in the field, so later lookups see any change
        // the caller makes to it.
        return binders;
    }
}
