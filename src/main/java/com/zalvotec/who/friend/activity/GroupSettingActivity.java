package com.zalvotec.who.friend.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.UserMuteUtil;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.fragment.GroupSettingFragment;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.util.List;

/**
 * Shows settings for one group, whose id comes from the "group_id" long extra. onCreate reads that
 * id before calling loadGroup, which depends on it. loadGroup fetches the group, caches it, sets
 * its mute state and puts a GroupSettingFragment into the content container. getGroup returns that
 * loaded group, or null until the fetch succeeds.
 */
public class GroupSettingActivity extends BaseActivity {

    long groupId;
    Group group;


    private void setupToolbar() {
        setTitle(getResources().getString(com.zalvotec.who.friend.R.string.title_group));
        setNavigationIconCus(com.zalvotec.who.friend.R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(com.zalvotec.who.friend.R.color.white));
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // If the extra is absent, the id defaults to 0 and that id is still requested.
        groupId = intent.getLongExtra("group_id", 0l);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvotec.who.friend.R.layout.activity_group_setting);
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        handleIntent();
        loadGroup();
    }


    public void syncGroupSettings() {
        String userId = UserInfoSPManager.getInstance().getUserId();
        // Sends a create-group request whose name comes from a string resource. Every outcome is
        // ignored.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().createGroup(userId, WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1576))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    public void loadGroup() {
        showLoading();
        String userId = UserInfoSPManager.getInstance().getUserId();
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupInfo(userId, groupId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<Group>() {
                    @Override
                    protected void onSuccess(Group data, String msg) {
                        group = data;
                        GroupService.getInstance().saveGroup(group);
                        // The mute state is keyed by the group id as a string. A noiseStrategy of
                        // 1 stores 1, while null or any other value stores 0. For example,
                        // strategy 2 becomes 0.
                        if (group != null && group.getNoiseStrategy() != null && group.getNoiseStrategy() == 1) {
                            UserMuteUtil.getInstance().setMuteState(String.valueOf(group.getId()), 1);
                        } else if (group != null) {
                            UserMuteUtil.getInstance().setMuteState(String.valueOf(group.getId()), 0);
                        }
                        if (null!= group){
                            // The fragment is replaced rather than added, so calling loadGroup
                            // again swaps in a fresh fragment instead of stacking one.
                            getSupportFragmentManager().beginTransaction().replace(com.zalvotec.who.friend.R.id.content, GroupSettingFragment.newInstance(group)).commit();
                        }
                        dismissLoading();
                    }

                    @Override
                    protected void onFail(int code, String msg, Group data) {
                        showToast(msg);
                        dismissLoading();
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        // Only the loading indicator is hidden here. No message is shown, and the
                        // container stays empty if nothing loaded before.
                        dismissLoading();
                    }
                }));
    }



    public void loadGroupList() {
        String userId = UserInfoSPManager.getInstance().getUserId();
        // Fetches the group list, and every callback discards the result.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupList(userId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<List<Group>>() {
                    @Override
                    protected void onSuccess(List<Group> data, String msg) {
                    }

                    @Override
                    protected void onFail(int code, String msg, List<Group> data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Returns null until loadGroup's success callback has run.
     */
    public Group getGroup() {
        return group;
    }

}
