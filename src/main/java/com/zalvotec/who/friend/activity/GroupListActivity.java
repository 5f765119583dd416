/*
 * Shows the signed-in user's groups in a list and lets them create a new group. Each time the
 * screen resumes, loadGroups fetches the list from the server, refills the shared groups list in
 * place, caches it through GroupService and refreshes the adapter. Creating a group goes through a
 * few steps: onCreateGroupClick opens an edit dialog, acceptCallback validates the typed name,
 * createGroup sends the request, and a success triggers another full loadGroups.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.util.NetworkUtils;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.FriendListFilterAdapter;
import com.zalvotec.who.friend.adapter.GroupListAdapter;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reports search and create clicks through OnListItemClickListener, and the edit
 * dialog reports its result through DialogFragmentCallback.
 */
public class GroupListActivity extends BaseActivity implements GroupListAdapter.OnListItemClickListener, DialogFragmentCallback {
    @BindView(R2.id.search_view)
    MaterialSearchView2 mSearchView;
    @BindView(R2.id.recycle_view)
    RecyclerView mRcyclerView;
    @BindView(R2.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    public static final String TAG_CREATE_GROUP = "tag_create_group";
    GroupListAdapter adapter;
    /**
     * The same list instance is handed to GroupListAdapter and to every FriendListFilterAdapter.
     * It must only be mutated in place (clear/addAll), never reassigned, or those adapters would
     * keep showing the old list.
     */
    private List<Group> groups = new ArrayList<Group>();

    @Override
    public void onSearchClick() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.findViewById(R.id.transparent_view).setVisibility(View.VISIBLE);
        mSearchView.showSearch();
        // A new filter adapter is built on each search click. It wraps the current groups list,
        // with null for the first collection.
        mSearchView.setAdapter(new FriendListFilterAdapter(this, null, groups));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        // Must run before initRecyclerView, because mRcyclerView stays null until the views are
        // bound.
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up groups created or changed while another screen was in
        // front.
        loadGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRcyclerView.setLayoutManager(mLayoutManager);
        adapter = new GroupListAdapter(this, groups);
        adapter.setClickListener(this);
        mRcyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1569));
        setRightAction("     ");
        setRightActionVisible(View.VISIBLE);
        setNavigationClickListener(this);
    }

    public void loadGroups() {
        String userId = UserInfoSPManager.getInstance().getUserId();
        // The subscription is added to the inherited mCompositeSubscription, so it is tracked with
        // the activity's other requests.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupList(userId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<List<Group>>() {
                    @Override
                    protected void onSuccess(List<Group> data, String msg) {
                        if (groups != null) {
                            // Replacing the contents rather than the list keeps the adapters'
                            // references valid. The fresh server copy also overwrites the local
                            // cache before the UI is notified.
                            groups.clear();
                            groups.addAll(data);
                            GroupService.getInstance().saveGroups(groups);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, List<Group> data) {
                        showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                }));
    }

    private void createGroup(String name) {
        // With no network, a toast is shown and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.tips_network_error);
            return;
        }
        String userId = UserInfoSPManager.getInstance().getUserId();
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().createGroup(userId, name)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // The new group is not inserted locally. The whole list is refetched so
                        // order and ids come from the server.
                        loadGroups();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                }));
    }

    @Override
    public void onCreateGroupClick() {
        // The dialog is shown with TAG_CREATE_GROUP, and acceptCallback uses that tag to recognise
        // the result. Input length is capped by the str_length_8 integer resource.
        new EditDialogFragment.Builder(this)
                .setTitleRes(R.string.str_group_name)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHintRes(R.string.group_name_limit)
                .setMaxLength(StringUtil.getIntegerRes(this, R.integer.str_length_8))
                .setAcceptText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1570))
                .build()
                .show(getSupportFragmentManager(), TAG_CREATE_GROUP);
    }

    @Override
    public void acceptCallback(String input, String tag, Bundle bundle) {
        // Any accept that has another tag or empty input falls through to the empty-name toast.
        // The special-character check runs on the untrimmed input.
        if (TextUtils.equals(TAG_CREATE_GROUP, tag) && !TextUtils.isEmpty(input)) {
            if (!StringUtil.isSafeText(input)) {
                showToast(getString(R.string.special_char_tips));
                return;
            }
            // Trimming happens after the emptiness test. Input of only spaces, such as "   ",
            // passes isEmpty but trims to length 0, so it gets the length-limit toast, not the
            // empty-name toast.
            final String value = input.trim();
            // The name is accepted only when its trimmed length lies between the str_length_2 and
            // str_length_8 integer resources, inclusive.
            if (value.length() > StringUtil.getIntegerRes(this, R.integer.str_length_8) || value.length() < StringUtil.getIntegerRes(this, R.integer.str_length_2)) {
                showToast(getString(R.string.group_name_limit_desc));
            } else {
                createGroup(value);
            }
        } else {
            showToast(getString(R.string.group_name_empty_desc));
        }
    }

    @Override
    public void cancelCallback() {

    }
}
