/*
 * Shows a list of recommended users that can be opened, removed one at a time, or all added as
 * friends at once. One list instance is passed to FriendRcmdAdapter and changed only in place
 * (clear, add, remove), each time followed by notifyDataSetChanged so the rows redraw. Network
 * replies are moved to the main thread before they touch the list, and each subscription is kept
 * in the inherited mCompositeSubscription. The footer row, the adapter's user-update callback and
 * a successful add-all all reload the whole list.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.listener.OnUserUpdateListener;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.http.callback.ApiResultCallBack;
import com.zalvotec.sdk.http.callback.ResultCallback;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.exception.ResultException;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.FriendRcmdAdapter;
import com.zalvotec.who.friend.bean.RecommendUser;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.widget.SimpleActionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendRcmdActivity extends BaseActivity implements OnUserUpdateListener, SimpleActionDialog.OnActionClickListener {

    private ListView listView;
    private FriendRcmdAdapter adapter;
    /**
     * Created once in initUI and handed to the adapter, so it is null until initUI has run.
     */
    private List<RecommendUser> recommendUsers;

    /**
     * Adds up every listed user's price and shows the total between two string resources in a
     * confirm dialog; for example prices 2, 3 and 5 show 10. Only the accept button calls
     * addAllFriends, so dismissing the dialog sends nothing, and with an empty list the total is 0
     * and accepting sends an empty batch.
     */
    private void showAddAllDialog(){
        int price = 0;
        for (int i = 0; i < recommendUsers.size(); i++) {
            price += recommendUsers.get(i).getPrice();
        }

        SimpleAlertDialog alertDialog = new SimpleAlertDialog(this, getResources().getString(R.string.str_tips), getResources().getString(R.string.add_friend_front_tip) + String.valueOf(price) + getResources().getString(R.string.str_duo_hua));
        alertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                addAllFriends();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.show();
    }

    private void addAllFriends(){
        // Sends every listed uid in one request as a JSON array string, for example two users
        // become ["u1","u2"].
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < recommendUsers.size(); i++) {
            jsonArray.put(recommendUsers.get(i).getUid());
        }

        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().batchAddFriends(jsonArray.toString())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onData(String s) {
                        for (int i = 0; i < recommendUsers.size(); i++) {
                            // Holding the FriendService class lock keeps each get-and-save pair
                            // from interleaving with other code that locks the same class.
                            synchronized (FriendService.class){
                                Friend friend = FriendService.getInstance().getFriend(recommendUsers.get(i).getUid());
                                FriendService.getInstance().saveFriend(friend);
                            }
                        }
                        // Clearing and redrawing before the reload makes the added users disappear
                        // at once instead of staying until the new list arrives.
                        recommendUsers.clear();
                        adapter.notifyDataSetChanged();
                        loadRecommendUsers();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // On an API failure the list is left as it was and only a toast is shown.
                        showToast(getResources().getString(R.string.request_failed));
                    }
                })
        );
    }

    /**
     * position is the row index captured when the action dialog opened. When the reply arrives the
     * row is looked up again by rcmdId, since the list may have reloaded meanwhile.
     */
    private void deleteRecommend(String rcUid, final String rcmdId, final int position){
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().deleteRecommendUser(rcUid, rcmdId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onData(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String answer = jsonObject.getString("answer");
                            // Only an "answer" of "success" removes the row; any other answer, or
                            // a reply without that key (which throws JSONException), leaves the
                            // list unchanged.
                            if ("success".equals(answer)){
                                for (int i = 0; i < recommendUsers.size(); i++) {
                                    if (TextUtils.equals(rcmdId, recommendUsers.get(i).getId())) {
                                        recommendUsers.remove(i);
                                        adapter.notifyDataSetChanged();
                                        // Stops after the first matching id, so the loop never
                                        // runs on over indices shifted by the removal.
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // API errors are ignored, so a failed delete leaves the row in place with no
                    // message.
                    @Override
                    protected void onApiError(ApiException e) {

                    }
                })
        );
    }

    private void loadRecommendUsers(){
        // Fetches with the fixed arguments "0" and "15" and replaces the whole list with the
        // reply.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getRecommendUsers("0", "15").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultCallBack<String>() {
                    // Errors and completion are ignored, so a failed load keeps whatever list was
                    // already shown.
                    @Override
                    protected void onApiError(ApiException e) {

                    }

                    @Override
                    protected void onResultError(ResultException e) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        // Clearing before parsing means a reply that is not a JSON array leaves an
                        // empty list, and a bad element midway keeps only the users parsed before
                        // it; the adapter is notified in both cases.
                        recommendUsers.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RecommendUser recommendUser = new RecommendUser(jsonArray.getJSONObject(i));
                                    recommendUsers.add(recommendUser);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
        );
    }

    /**
     * Builds a dialog with one delete action, id 1, whose extras carry the row's id, uid and
     * position; onActionClick reads these same keys back, so the key names must match on both
     * sides.
     */
    private void showItemActions(RecommendUser recommendUser, int position){
        List<SimpleActionDialog.DialogAction> actions = new ArrayList<>();
        SimpleActionDialog.DialogAction deleteAction = new SimpleActionDialog.DialogAction();
        deleteAction.setActionId(1);
        deleteAction.setActionName(getResources().getString(R.string.str_delete));
        Bundle extras = new Bundle();
        extras.putString("id", recommendUser.getId());
        extras.putString("uid", recommendUser.getUid());
        extras.putInt("position", position);
        deleteAction.setExtras(extras);

        actions.add(deleteAction);

        SimpleActionDialog dialog = new SimpleActionDialog(this, actions);
        dialog.setOnActionClickListener(this);
        dialog.show();
    }

    private void setupToolbar(){
        setTitle(getResources().getString(R.string.str_friend_rcmd));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onActionClick(SimpleActionDialog.DialogAction dialogAction) {
        String id = dialogAction.getExtras().getString("id");
        String uid = dialogAction.getExtras().getString("uid");
        int position = dialogAction.getExtras().getInt("position");
        // Only action id 1, the delete action built in showItemActions, does anything; other ids
        // are ignored.
        if (dialogAction.getActionId() == 1){
            deleteRecommend(uid, id, position);
        }
    }

    @Override
    public void initUI() {
        // Tapping the footer row fetches the list again.
        View footer = View.inflate(this, R.layout.friend_rcmd_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                loadRecommendUsers();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The list must exist before the adapter is built, because the adapter is given this
        // instance.
        recommendUsers = new ArrayList<>();
        listView = (ListView) findViewById(R.id.friend_rcmd_view);
        listView.addFooterView(footer);
        adapter = new FriendRcmdAdapter(this, recommendUsers, R.layout.item_friend_rcmd);
        adapter.setOnUserUpdateListener(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer row added above has no data item, so getItemAtPosition returns null
                // for it and the check skips opening a profile.
                RecommendUser recommendUser = (RecommendUser) adapterView.getItemAtPosition(i);
                if (recommendUser != null){
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", recommendUser.getUid());
                    // The uid is added as the "uid" parameter to the USER_PROFILE URI, and the
                    // router opens that screen.
                    String intent = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                    WBRouter.navigateVia(FriendRcmdActivity.this, intent, CoreRouterImpl.getInstance());
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                RecommendUser recommendUser = (RecommendUser) adapterView.getItemAtPosition(i);
                if (recommendUser != null){
                    showItemActions(recommendUser, i);
                }
                // Returning true even when the item is null consumes the long press, so no item
                // click follows it.
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_rcmd);
        initializeToolbar();
        setupToolbar();
        initUI();
        // Must come after initUI, because the reply writes into the list and adapter created
        // there.
        loadRecommendUsers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_friend_rcmd, menu);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add-all item is handled here and returns true without calling super; both paths
        // record the menu click.
        if (item != null && item.getItemId() == R.id.menu_add_all){
            showAddAllDialog();
            SensorsDataAutoTrackHelper.trackMenuItem(this,item);
            return true;
        }

        boolean b = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this,item);
        return b;
    }

    @Override
    public void onUserUpdate() {
        // Registered on the adapter in initUI; reloads the full list instead of updating a single
        // row.
        loadRecommendUsers();
    }
}
