/*
 * Shows one user's timeline. onCreate injects the user id, name and friend flag, registers with
 * EventBus, builds the toolbar and adds a TimelineFragment for that user. The toolbar title comes
 * from the locally stored remark and is set when the asynchronous load returns. A photo-wall
 * action appears only for friends or the signed-in user, and MultiImageExitEvent deliveries
 * refresh the list of image views the activity keeps.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.event.MultiImageExitEvent;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.fragment.TimelineFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/feed/timeLine")
public class UserFeedActivity extends BaseActivity {

    /**
     * These three fields are filled from the "user_name", "user_id" and "is_friend" extras by
     * ARouter.inject in onCreate.
     */
    @Autowired(name = "user_name")
    String userName;
    @Autowired(name = "user_id")
    String userId;
    @Autowired(name = "is_friend")
    int isFriend;
    int mode;
    int state;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * Loads the remark for userId and userName and sets it, through Utils.safeString, as the title
     * when the callback arrives. The photo-wall action is added only when isFriend is 1 or userId
     * equals the stored current user id.
     */
    private void setupToolbar() {
        RemarkDWManager.getInstance()
                .loadRemark(userId,userName, new DWCallBack<RemarkDWDataResult>() {
                    @Override
                    public void onResult(RemarkDWDataResult data) {
                        setTitle(Utils.safeString(data.remark));
                    }
                });
        setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (isFriend == 1 || TextUtils.equals(userId, UserInfoSPManager.getInstance().getUserId())) {
            setRightAction(getResources().getString(R.string.m_feed_title_photo_wall));
            setRightActionColor(R.color.color_17b9c9);
            setRightActionVisible(android.view.View.VISIBLE);
            setRightActionClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // userName is URI-encoded so its characters cannot break the query string,
                    // while userId is appended as is.
                    WBRouter.navigate(UserFeedActivity.this, URIProtocol.PHOTO_WALL +
                            "?userId=" + userId +
                            "&userName=" + Uri.encode(userName));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        ARouter.getInstance().inject(this);
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initializeToolbar();
        setupToolbar();
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a duplicate timeline.
        if (savedInstanceState == null) {
            ActivityUtils.addFragment(getSupportFragmentManager()
                    , TimelineFragment.newInstance(userId, "userFeedActivity")
                    , R.id.fragment_container);
        }
    }

    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * Replaces the kept image views with those carried by the event; a null event just empties the
     * list.
     */
    public void onEventMainThread(MultiImageExitEvent event) {
        imageViews.clear();
        if (event != null) {
            List<ImageView> imageViews = event.getImages();
            this.imageViews.addAll(imageViews);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
