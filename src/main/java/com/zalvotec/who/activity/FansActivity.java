/*
 * Shows the followers of one room in a list and, for the room owner, lets them remove a follower.
 * onCreate reads the room id and owner flag from the intent, styles the toolbar, hands one shared
 * fansList to the adapter and then fetches the follower list. Each successful fetch rewrites
 * fansList in place and notifies the adapter. A tap opens that user's profile. For the owner, a
 * long press opens an option dialog that leads to unfollow, which reloads the list after the
 * server accepts the removal.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.Fans;
import com.zalvotec.bean.MetaBean;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.UserInfoRootV3;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.FansAdapter;
import com.zalvotec.who.widget.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity {
    @BindView(R.id.list_view)
    ListView fansListView;
    /**
     * Built in onCreate over fansList, so it shows whatever that list holds.
     */
    private FansAdapter adapter;
    private String roomId;
    /**
     * Shared by the fetch callback, the dialog callback and the adapter; it is only cleared and
     * refilled, never replaced.
     */
    private List<Fans> fansList;
    boolean isOwner;

    private void loadFans() {
        // The request is added to mCompositeSubscription, which the base activity holds. The
        // callback reads fansList and adapter, so both must exist before this runs.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getFollowerList(roomId)
        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<UserInfoRootV3>()
        {
            @Override
            protected void onFail(int errCode, String errMsg, UserInfoRootV3 orgData)
            {
            }

            @Override
            protected void onSuccess(UserInfoRootV3 result, String msg)
            {
                // The list is cleared before any check, so a null or empty response shows an empty
                // list instead of stale rows. A reload after an unfollow also replaces the rows
                // rather than adding to them.
                fansList.clear();
                if (result != null) {
                    if (result.respData != null && result.respData.size() > 0) {
                        for (UserInfo data : result.respData) {
                            // Only the uid, username and icon of each UserInfo are kept.
                            fansList.add(new Fans(data.uid, data.username, data.iconImg));
                        }
                    }
                }
                // The adapter was given this same list instance in onCreate, so a notify is all it
                // needs to redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Throwable e)
            {
            }
        }));

    }

    private void initArguments() {
        // getStringExtra returns null when no room id was passed.
        roomId = getIntent().getStringExtra("roomId");
        // Defaults to false, so without the extra no long-press removal is installed.
        isOwner = getIntent().getBooleanExtra("isOwner", false);
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_fans));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        // Alpha 0.0 makes the white toolbar background fully transparent.
        setToolbarBackgroundColor(ScrollUtils.getColorWithAlpha(0.0F, getResources().getColor(R.color.white)));
    }

    private void setListeners() {
        fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at that row. The null check skips the profile
                // jump but still lets the tracking call run.
                Fans data = (Fans) parent.getItemAtPosition(position);
                if (data  != null) {
                    AppRuntimeUtils.showUserInfo(FansActivity.this, data.getUid());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // only the room owner may remove fans
        if (isOwner) {
            fansListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The dialog has a single option. Its pos argument is never checked, so any
                    // option click leads to unfollow.
                    BaseOptionDialogFragment.newInstance().setOptions(new String[] {
                            WBContext.getAppContext().getString(R.string.app_str_auto_2138)
                    }).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object result, int pos) {
                            // This uses the long-pressed row position captured from the outer
                            // listener, not pos, which is the index inside the dialog.
                            final Fans fans = fansList.get(position);
                            unfollow(fans);
                        }
                    }).showIn(getSupportFragmentManager());
                    // Returning true consumes the long press, so the normal item click does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    public void unfollow(final Fans fans) {
        // Removing the current user from their own fan list is refused with a toast, and no
        // request is sent.
        if (fans.getUid().equals(UserInfoSPManager.getInstance().getUserId())) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2192));
            return;
        }
        // Sends the current user id, the follower's uid, the action "unfollow" and the room id to
        // the follow endpoint.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .followRoom(UserInfoSPManager.getInstance().getUserId(), fans.getUid(),
                        "unfollow", roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<MetaBean>()
                {

                    @Override
                    protected void onFail(int errCode, String errMsg, MetaBean orgData)
                    {
                        ToastManager.show(errMsg);
                    }

                    @Override
                    protected void onSuccess(MetaBean mate, String s)
                    {
                        // The list is refetched from the server rather than edited locally, so it
                        // always matches the server after a removal.
                        loadFans();
                        ToastManager.show(mate.desc);
                    }

                    @Override
                    protected void onException(Throwable e)
                    {
                        ToastManager.show(e.getMessage());
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        // Binding must happen before anything touches fansListView.
        ButterKnife.bind(this);
        initArguments();
        initializeToolbar();
        setupToolbar();
        // The list and adapter are created before loadFans, whose callback uses both. setListeners
        // runs after initArguments, because it reads isOwner.
        fansList = new ArrayList<>();
        adapter = new FansAdapter(FansActivity.this, fansList, R.layout.item_friend);
        fansListView.setAdapter(adapter);
        loadFans();
        setListeners();
    }
}
