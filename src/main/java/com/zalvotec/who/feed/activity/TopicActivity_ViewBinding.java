/*
 * Looks up the views of the topic screen by resource id and stores them in the fields of a
 * TopicActivity, and later releases them. One of the constructors must run once the activity's
 * layout is in place, before the activity reads any of those fields. unbind() reverses the binding
 * by setting every assigned field back to null. The held targetActivity reference links the two
 * steps, and unbind() uses it to tell whether the bindings are still live.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.SlidingTabLayout;

public class TopicActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled in. It is set by the constructor and cleared by
     * unbind(), so null means the bindings were already released.
     */
    private TopicActivity targetActivity;

    /**
     * Uses the window's decor view as the search root, so ids are looked up across the whole
     * window. The activity's content must already be inflated, or the first required lookup fails.
     */
    @UiThread
    public TopicActivity_ViewBinding(TopicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TopicActivity_ViewBinding(TopicActivity target, View source) {
        this.targetActivity = target;
        target.contentVp = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'contentVp'", ViewPager.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        target.topicDetailTab = Utils.findRequiredViewAsType(source, R.id.topic_detail_tab, "field 'topicDetailTab'", SlidingTabLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_base, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        // This lookup and mAppBarLayout below both bind an AppBarLayout, but from different ids
        // (app_bar_layout and action_bar_container). The two fields therefore refer to whichever
        // views carry those ids.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        // The button fields here are looked up by the post_feed_btn ids, and the follow titles by
        // the follow_title ids. A rename in the layout must update the id here, not the field
        // name.
        target.followBtn = Utils.findRequiredViewAsType(source, R.id.post_feed_btn, "field 'followBtn'", RelativeLayout.class);
        target.followBtn1 = Utils.findRequiredViewAsType(source, R.id.post_feed_btn1, "field 'followBtn1'", RelativeLayout.class);
        target.topicDescTv = Utils.findRequiredViewAsType(source, R.id.topic_desc_tv, "field 'topicDescTv'", TextView.class);
        target.topicExtraTv = Utils.findRequiredViewAsType(source, R.id.topic_extra_tv, "field 'topicExtraTv'", TextView.class);
        target.followTitle = Utils.findRequiredViewAsType(source, R.id.follow_title, "field 'followTitle'", TextView.class);
        target.followTitle1 = Utils.findRequiredViewAsType(source, R.id.follow_title1, "field 'followTitle1'", TextView.class);
        target.mPostTopicBt = Utils.findRequiredViewAsType(source, R.id.m_feed_post_topic_bt, "field 'mPostTopicBt'", Button.class);
        target.feedTopicName = Utils.findRequiredViewAsType(source, R.id.feed_topic_name, "field 'feedTopicName'", TextView.class);
        target.feedTopicName1 = Utils.findRequiredViewAsType(source, R.id.feed_topic_name1, "field 'feedTopicName1'", TextView.class);
        target.topicBanner = Utils.findRequiredViewAsType(source, R.id.topic_banner, "field 'topicBanner'", LinearLayout.class);
        target.toobarBackTv = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back_tv, "field 'toobarBackTv'", TextView.class);
        target.toobarBack = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back, "field 'toobarBack'", TextView.class);
        target.feedTopicNum = Utils.findRequiredViewAsType(source, R.id.feed_topic_num, "field 'feedTopicNum'", TextView.class);
        // The CoordinatorLayout root comes from coor_root_view rather than from source itself, so
        // that id must exist inside the searched hierarchy.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.coor_root_view, "field 'rootView'", CoordinatorLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.action_bar_container, "field 'mAppBarLayout'", AppBarLayout.class);
        target.bannerTxt = Utils.findRequiredViewAsType(source, R.id.banner_txt, "field 'bannerTxt'", LinearLayout.class);
        target.topicMan = Utils.findRequiredViewAsType(source, R.id.topic_man, "field 'topicMan'", RelativeLayout.class);
        target.topicPhoto = Utils.findRequiredViewAsType(source, R.id.iv_topic_photo, "field 'topicPhoto'", ImageView.class);
        target.topicIcon = Utils.findRequiredViewAsType(source, R.id.iv_topic_icon, "field 'topicIcon'", ImageView.class);
        target.topicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'topicName'", TextView.class);
        target.topicTxt = Utils.findRequiredViewAsType(source, R.id.tv_topic_txt, "field 'topicTxt'", TextView.class);
        target.topicUserLayout = Utils.findRequiredViewAsType(source, R.id.userlayout, "field 'topicUserLayout'", LinearLayout.class);
        target.topicPhotoLayout = Utils.findRequiredViewAsType(source, R.id.topic_photo_layout, "field 'topicPhotoLayout'", RelativeLayout.class);
        target.relatedTopicLy = Utils.findRequiredViewAsType(source, R.id.m_feed_related_topic_ly, "field 'relatedTopicLy'", FrameLayout.class);
        target.relatedRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_feed_related_topic, "field 'relatedRecyclerView'", RecyclerView.class);
        target.mFeedTopicAdminBg = Utils.findRequiredViewAsType(source, R.id.m_feed_topic_admin_bg, "field 'mFeedTopicAdminBg'", ImageView.class);
    }

    /**
     * Subclasses overriding this must call super, or the fields listed here keep their view
     * references.
     */
    @Override
    @CallSuper
    public void unbind() {
        TopicActivity target = this.targetActivity;
        // A second call finds targetActivity already null and throws, so each binding can be
        // released only once.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the stored target first marks the binding as released before the view
            // fields are nulled. After this point, code in the activity that reads any of these
            // fields gets null, so it must not touch them once unbind has run.
            this.targetActivity = null;
            target.contentVp = null;
            target.banner = null;
            target.topicDetailTab = null;
            target.toolbar = null;
            target.collapsingToolbar = null;
            target.appBarLayout = null;
            target.followBtn = null;
            target.followBtn1 = null;
            target.topicDescTv = null;
            target.topicExtraTv = null;
            target.followTitle = null;
            target.followTitle1 = null;
            target.mPostTopicBt = null;
            target.feedTopicName = null;
            target.feedTopicName1 = null;
            target.topicBanner = null;
            target.toobarBackTv = null;
            target.toobarBack = null;
            target.feedTopicNum = null;
            target.rootView = null;
            target.mAppBarLayout = null;
            target.bannerTxt = null;
            target.topicMan = null;
            target.topicPhoto = null;
            target.topicIcon = null;
            target.topicName = null;
            target.topicTxt = null;
            target.topicUserLayout = null;
            target.topicPhotoLayout = null;
            target.relatedTopicLy = null;
            target.relatedRecyclerView = null;
            target.mFeedTopicAdminBg = null;
        }
    }
}
