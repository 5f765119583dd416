/*
 * Lets the user pick a friend to share content with and returns the outcome to the caller.
 * onCreate reads an OpenPlatformJSModel from the intent, and its extInfo JSON becomes the
 * parameters of the friend-list request. The response is parsed by hand into friendListResult and
 * friendList. Both the list adapter and the search view's filter adapter show friendList and send
 * a tapped friend to shareToFriend, which sends the share message using the response's httpParam
 * plus the friend's openUid. The screen finishes with result code 1 and a share_result extra after
 * a share response, or with code 2 on a share error or on back.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformJSModel;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformModel;
import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ShareFriendsAdapter;
import com.zalvotec.who.adapter.ShareFriendsFilterAdapter;
import com.zalvotec.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * @Description: 分享好友列表
 */
@Route(path = "/share/friendList")
public class ShareFriendsListActivity extends BaseActivity implements MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener {

    /**
     * Intent extra key under which the caller puts the serialized OpenPlatformJSModel.
     */
    public static final String adShareParameterKey = "ad_share_parameter";
    /**
     * Read from the intent in onCreate. Its extInfo supplies the friend-list request parameters.
     */
    private OpenPlatformJSModel<String> shareParameter;

    /**
     * Last parsed friend-list response. shareToFriend takes its httpParam from here.
     */
    private OpenPlatformModel friendListResult;
    /**
     * Single list object backing both adapters. It is cleared and refilled in place so both
     * adapters keep seeing the same instance.
     */
    private List<OpenPlatformModel.FriendList> friendList = new ArrayList<>();
    private ShareFriendsAdapter shareFriendsAdapter;

    @BindView(R.id.common_rv)
    public RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    public EmptyView emptyView;
    @BindView(R.id.search_view)
    public MaterialSearchView searchView;
    @BindView(R.id.action_bar)
    public WanbaActionBar wanbaActionBar;

    private ShareFriendsFilterAdapter shareFriendsFilterAdapter;

    private void loadFriendList() {
        // extInfo is a JSON object of string values that becomes the request's query map; for
        // example {"a":"1"} becomes a map with key a and value 1.
        String s = shareParameter.extInfo;
        HashMap<String, String> param = new Gson().fromJson(s, new TypeToken<HashMap<String, String>>() {
        }.getType());
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getGameHFiveFriendList(param)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the empty view, and the list stays as it was.
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(String s) {
                        // The body is parsed by hand rather than mapped automatically. Its data is
                        // null when any expected field is missing, and the list then ends up
                        // empty.
                        friendListResult = parseFriendList(s);
                        friendList.clear();
                        if (friendListResult.data != null) {
                            friendList.addAll(friendListResult.data.friendList);
                        }
                        // Only the main adapter is notified. The filter adapter shares the same
                        // list and is attached to the search view when that view is opened.
                        shareFriendsAdapter.notifyDataSetChanged();
                        // Covers both a response with no friends and one whose parse failed.
                        if (friendList.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }));
    }


    /**
     * Only reachable from a list item, and items exist only after a successful parse, so
     * friendListResult.data is set by the time this runs.
     */
    private void shareToFriend(final OpenPlatformModel.FriendList friend) {
        // httpParam is a JSON string of request parameters from the friend-list response. The
        // chosen friend's openUid is added to it as to_open_uid.
        HashMap<String, String> param = gson.fromJson(friendListResult.data.httpParam, new TypeToken<HashMap<String, String>>() {
        }.getType());
        param.put("to_open_uid", friend.openUid);
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().sendSystemMessage(param)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error ends the screen with result code 2 and no extra.
                        setResult(2);
                        finish();
                    }

                    @Override
                    public void onNext(String s) {
                        // 处理分享结果
                        OpenPlatformModel.ResultMode<OpenPlatformModel.ShareCallBackParam> resultModel = gson.fromJson(s, new TypeToken<OpenPlatformModel.ResultMode<OpenPlatformModel.ShareCallBackParam>>() {}.getType());
                        Intent intent = new Intent();
                        // The code is compared as a string. "0" means the share succeeded and the
                        // reply is rebuilt around the friend's openId.
                        if (resultModel.code.equals("0")){
                            OpenPlatformModel.ShareCallBackParam param = new OpenPlatformModel.ShareCallBackParam();
                            param.openId = friend.openId;
                            resultModel.data = param;
                            // The caller receives the envelope re-serialized with data set to an
                            // object holding only the friend's openId.
                            intent.putExtra("share_result", gson.toJson(resultModel));
                        } else {
                            // For any other code, the raw response string is passed through
                            // unchanged as share_result.
                            intent.putExtra("share_result", s);
                            setResult(2);
                        }
                        // The intent goes back with result code 1 and the screen closes.
                        setResult(1, intent);
                        finish();
                    }
                }));
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The filter adapter is built over the same friendList as the main adapter, and a tap on
        // it also shares directly.
        shareFriendsFilterAdapter = new ShareFriendsFilterAdapter(this, friendList);
        shareFriendsFilterAdapter.setOnItemClickListener(new ShareFriendsFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OpenPlatformModel.FriendList obj, int position) {
                shareToFriend(obj);
            }
        });
        // Hidden until the right-hand search icon is tapped.
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchViewListener(this);

        wanbaActionBar.setLeftAction(R.drawable.new_back);
        wanbaActionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                // Reports the click to the analytics helper after handling it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wanbaActionBar.setRightAction(WanbaActionBar.Type.IMAGE, R.drawable.search_gray, "", 0);
        wanbaActionBar.getRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each time the search icon is tapped, the search view is shown with its
                // transparent overlay and hint, and the filter adapter is re-attached.
                searchView.setVisibility(View.VISIBLE);
                searchView.findViewById(R.id.transparent_view).setVisibility(View.VISIBLE);
                searchView.showSearch();
                searchView.setHint(getString(R.string.hint_search_friend));
                searchView.setAdapter(shareFriendsFilterAdapter);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onSearchViewClosed() {

    }

    @Override
    public void onSearchViewShown() {

    }

    /**
     * Reads code, msg and data.httpParam, then each friendList entry's nickname, headimgurl,
     * openId and openUid. A JSONException stops the parse and is only printed. Fields set before
     * the failure stay, but data remains null unless the whole friend array was read.
     */
    public OpenPlatformModel parseFriendList(String input) {
        OpenPlatformModel result = new OpenPlatformModel();
        try {
            JSONObject jsonObject = new JSONObject(input);
            result.code = jsonObject.getInt("code");
            result.msg = jsonObject.getString("msg");

            OpenPlatformModel.ListFriend listFriend = new OpenPlatformModel.ListFriend();
            JSONObject dataObj = jsonObject.getJSONObject("data");
            listFriend.httpParam = dataObj.getString("httpParam");
            JSONArray array = dataObj.getJSONArray("friendList");
            listFriend.friendList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                OpenPlatformModel.FriendList friend = new OpenPlatformModel.FriendList();
                friend.nickname = obj.getString("nickname");
                friend.headimgurl = obj.getString("headimgurl");
                friend.openId = obj.getString("openId");
                friend.openUid = obj.getString("openUid");
                listFriend.friendList.add(friend);
            }
            result.data = listFriend;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search. Only a second back leaves the screen, with result code
        // 2.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            setResult(2);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friends_list);
        // Must run after setContentView, because the @BindView fields are filled from the inflated
        // layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the intent lacks the extra.
            shareParameter = (OpenPlatformJSModel) intent.getSerializableExtra(adShareParameterKey);
        }
        shareFriendsAdapter = new ShareFriendsAdapter(this, friendList);
        recyclerView.setAdapter(shareFriendsAdapter);
        initViews();
        shareFriendsAdapter.setOnItemClickListener(new ShareFriendsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OpenPlatformModel.FriendList obj, int position) {
                shareToFriend(obj);
            }
        });
        // Sets the middle title text shown in black.
        wanbaActionBar.setMiddleAction(WanbaActionBar.Type.TEXT, 0, getString(R.string.friends_please_select), getResources().getColor(R.color.black));
        emptyView.setMessage(getString(R.string.friends_no_member));
        // Requested last, once both adapters and the empty-view message are in place.
        loadFriendList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending friend-list or share request so its callbacks do not run against a
        // destroyed screen.
        mCompositeSubscription.unsubscribe();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
