/*
 * Runs the room list screen. A header holds create-room and search-room tiles and the last room
 * id, and below it sits a list that merges the server's own, followed and public room groups.
 * onCreate binds the views, injects the router extra, builds the header, wires the refresh, click
 * and buy-room handlers, and loads the purchase choices and game types. onResume and
 * RoomRefreshEvent reload the room list. Buying runs as a chain: showActionDialog picks an action,
 * onActionClick checks eligibility and opens a text dialog, and acceptCallback sends the purchase
 * and reloads the list.
 */
package com.zalvotec.who.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.Room;
import com.zalvotec.bean.WBAction;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.model.Game;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.RefreshRoomAdapter;
import com.zalvotec.who.event.RoomRefreshEvent;
import com.zalvotec.who.fragment.dialog.ActionDialogFragment;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/home/room")
public class RoomActivity extends BaseActivity implements ActionDialogFragment.OnWBActionClickListener, DialogFragmentCallback {

    /**
     * Category key passed to getActionList when loading the purchase choices.
     */
    public static final String BUY_HOUSE_TYPE = "BUY_HOUSE";

    private static final String TAG = RoomActivity.class.getSimpleName();
    @BindView(R.id.lv)
    RefreshRecyclerView roomRecyclerView;
    @BindView(R.id.content_view)
    FrameLayout mContentView;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    /**
     * These header views are not bound by ButterKnife but looked up in initHeaderView, so they are
     * null until it runs; updateUiInfo and refreshLastRoomId rely on that having happened in
     * onCreate.
     */
    TextView lastRoomIdTv;
    TextView searchRoomTv;
    TextView createRoomTitleTv;
    TextView createDescTv;
    ImageView createRoomBgIv;
    ImageView searchRoomBgIv;
    ImageView createRoomIcon;
    ImageView searchRoomIcon;
    private RefreshRoomAdapter roomAdapter;
    /**
     * Flat list last handed to the adapter; item clicks look up the tapped room in it by position,
     * so it has to be the same list the adapter shows.
     */
    private List<Room.RoomInfo> roomInfos;
    /**
     * Latest parsed room response, kept so updateUiInfo can read its uiInfo entries.
     */
    private Room room;
    /**
     * Choices shown by showActionDialog; it is replaced by an empty list at the start of
     * loadBuyHouseActions and only filled when that request succeeds.
     */
    private ArrayList<WBAction> buyHouseActions;
    //按购买房间进入
    @Autowired
    int clickToBuyRoom;

    /**
     * One Gson instance shared by the room list and action list parsers.
     */
    private Gson gson = new Gson();

    /**
     * Tag whose branch in acceptCallback does nothing.
     */
    public static final String DIALOG_SEARCH_ROOM = "dialog_search_room";

    /**
     * Tag for which acceptCallback treats the entered text as a room id to launch.
     */
    public static final String DIALOG_ROOM_ID = "dialog_roomId";

    /**
     * Rebuilt by loadGameTypes; cleared only when a response with data arrives.
     */
    private List<Game> games = new ArrayList<>();

    /**
     * 购房提示
     */
    private void showActionDialog() {
        ((ActionDialogFragment) ActionDialogFragment
                .createBuilder(this, getSupportFragmentManager())
                .setTag("ActionDialogFragment")
                .setTitle(getResources().getString(R.string.str_select_room_type))
                .setActions(buyHouseActions)
                .show())
                .setOnWBActionClickListener(this);
    }

    /**
     * 刷新 Adapter 显示数据
     */
    private List<Room.RoomInfo> buildRoomInfoList(Room info) {
        // Groups are appended in the fixed order own, followed, public. In each group the first
        // item carries the group description and the last is flagged isGroupLastItem. roomType
        // marks the source: 0 own, 1 followed, 2 public, 3 placeholder. The lists inside info are
        // changed in place.
        List<Room.RoomInfo> list = new ArrayList<>();
        if (info.own != null) {
            List<Room.RoomInfo> ownRoomList = info.own.roomList;
            if (ownRoomList != null && ownRoomList.size() > 0) {
                // Overwrites any desc the server sent on the first own room.
                info.own.roomList.get(0).desc = info.own.desc;
                for (Room.RoomInfo roomInfo : info.own.roomList) {
                    // Only own rooms get isShowMenu set.
                    roomInfo.isShowMenu = true;
                    roomInfo.roomType = 0;
                }
                // With a single room, that item is both the description carrier and the group's
                // last item.
                info.own.roomList.get(info.own.roomList.size() - 1).isGroupLastItem = true;
            } else {//如果我的房间里面没有房间，就做一个虚拟房间，在列表里面显示出来
                // With no own rooms, a roomType 3 placeholder carrying the group's default text
                // and url is inserted. The own group therefore never vanishes while info.own
                // exists, and a null roomList is replaced as well.
                info.own.roomList = new ArrayList<>();
                Room.RoomInfo roomInfo = new Room.RoomInfo();
                roomInfo.desc = info.own.desc;
                roomInfo.roomType = 3;
                roomInfo.defaultDesc = info.own.defaultDesc;
                roomInfo.defaultUrl = info.own.defaultUrl;
                roomInfo.isGroupLastItem = true;
                info.own.roomList.add(roomInfo);
            }
            list.addAll(info.own.roomList);
        }
        if (info.follow != null) {
            List<Room.RoomInfo> followRoomList = info.follow.roomList;
            // Unlike the own group, an empty or null followed list is left out entirely.
            if (followRoomList != null && followRoomList.size() > 0) {
                info.follow.roomList.get(0).desc = info.follow.desc;
                for (Room.RoomInfo f : info.follow.roomList) {
                    f.roomType = 1;
                }
                info.follow.roomList.get(info.follow.roomList.size() - 1).isGroupLastItem = true;
                list.addAll(info.follow.roomList);
            }
        }
        if (info.pub != null) {
            List<Room.RoomInfo> pubRoomList = info.pub.roomList;
            // Public rooms follow the same rules as followed rooms, with roomType 2.
            if (pubRoomList != null && pubRoomList.size() != 0) {
                for (Room.RoomInfo p : info.pub.roomList) {
                    p.roomType = 2;
                }
                info.pub.roomList.get(0).desc = info.pub.desc;
                info.pub.roomList.get(info.pub.roomList.size() - 1).isGroupLastItem = true;
                list.addAll(info.pub.roomList);
            }
        }
        // Example: own empty, two followed, public null gives [placeholder(type 3, last),
        // followed1(type 1, desc), followed2(type 1, last)]. The result is never null, only
        // possibly empty.
        return list;
    }

    /**
     * 加载游戏类型
     */
    private void loadGameTypes() {
        // Requests the game type list with argument 1 and rebuilds games from the gameTypeList
        // array in the response.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getCreateRoomTypeList(1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data, String msg) {
                        if (data != null) {
                            // Cleared before parsing, so a JSONException part-way leaves only the
                            // entries read before the bad one.
                            games.clear();
                            try {
                                // Gson's JsonObject is turned into an org.json object through its
                                // string form; a missing gameTypeList key throws JSONException,
                                // which is only printed.
                                JSONArray gameTypeList = new JSONObject(data.toString()).getJSONArray("gameTypeList");
                                for (int i = 0; i < gameTypeList.length(); i++) {
                                    JSONObject item = gameTypeList.getJSONObject(i);
                                    Game game = new Game(item);
                                    games.add(game);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Errors and failures are ignored, and games keeps its previous content.
                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonObject data) {
                    }
                }));
    }

    /**
     * 加载房间
     */
    private void loadRoomList() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getRoomList()
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // The pull-to-refresh indicator is stopped before the null check so an
                        // empty response still ends the refresh.
                        roomRecyclerView.finishRefresh();
                        if (data == null) {
                            getEmptyManager().show(11);
                            return;
                        }
                        // Stored in the field so updateUiInfo and later callers see the same
                        // object.
                        room = gson.fromJson(data.toString(), Room.class);
                        // The header tiles are updated before the list is checked, so they change
                        // even when the list turns out empty.
                        updateUiInfo();
                        if (room != null) {
                            roomInfos = buildRoomInfoList(room);
                            // buildRoomInfoList never returns null, so this branch means own is
                            // null and followed and public are missing or empty.
                            if (roomInfos == null || roomInfos.size() <= 0) {
                                getEmptyManager().show(11);
                            } else {
                                // The adapter gets the same list instance that item clicks index
                                // into.
                                roomAdapter.setData(roomInfos);
                            }
                        } else {
                            getEmptyManager().show(11);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // Server failure and transport error show the same empty view code 11 as
                        // an empty result.
                        getEmptyManager().show(11);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        getEmptyManager().show(11);
                    }
                }));
    }

    private void loadBuyHouseActions() {
        // A fresh list per call keeps a repeated load from appending duplicates to the old
        // choices.
        buyHouseActions = new ArrayList<>();
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getActionList(BUY_HOUSE_TYPE)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastManager.showToast(throwable.getMessage());
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // Expects data to be an object holding a list array; null data or a
                        // missing list key throws inside onSuccess.
                        JsonArray jsonArray = data.getAsJsonObject().get("list").getAsJsonArray();
                        List<WBAction> actions = gson.fromJson(jsonArray, new TypeToken<List<WBAction>>() {
                        }.getType());
                        for (WBAction action : actions) {
                            // Every action is given id 21 before it is stored.
                            action.setId(21);
                        }
                        buyHouseActions.addAll(actions);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // Failure shows the server message; exceptions show the throwable's
                        // message.
                        ToastManager.showToast(msg);
                    }
                }));
    }

    /**
     * 配置标题栏
     */
    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_room));
        setNavigationIconCus(R.drawable.new_back);
        setRightAction(getResources().getString(R.string.str_buy_room));
        setRightActionVisible(View.VISIBLE);
        setRightActionColor(R.color.color_17b9c9);
        setNavigationClickListener(this);
        // The right toolbar action opens the same choice dialog as the adapter's empty-tip click
        // and the clickToBuyRoom launch.
        setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionDialog();
            }
        });
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onActionClick(final WBAction action) {
        // The choice dialog closes before eligibility is checked.
        disMissDialog("ActionDialogFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Asks the server whether the current user may buy this house type; only success opens the
        // text dialog.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().canBuyHouse(UserInfoSPManager.getInstance().getUserId(), action.getHouseType())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        // The chosen action rides in the dialog's extra bundle under key action
                        // and comes back to acceptCallback, which reads it with the same key.
                        bundle.putParcelable("action", action);
                        EditDialogFragment editDialogFragment = new EditDialogFragment.Builder(RoomActivity.this)
                                .setTitleRes(R.string.str_input_room_slogan)
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .setAcceptText(WBContext.getAppContext().getString(R.string.app_str_auto_2118))
                                .setAcceptTextColorRes(R.color.color_17b9c9)
                                .setHint(WBContext.getAppContext().getString(R.string.app_str_auto_2119))
                                .setMaxLength(15)
                                .setNullNotEnableCommit(false)
                                .setExtBundle(bundle)
                                .build();
                        // Tag dialog matches neither constant in acceptCallback, so confirming
                        // this dialog reaches the purchase branch there.
                        editDialogFragment.show(ft, "dialog");
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // Code 20006 expects lackDesc and buyDesc in data and opens the shortfall
                        // dialog; non-object data or a missing field lands in the catch and shows
                        // a generic error toast.
                        if (code == 20006) {//推出购房弹窗
                            try {
                                JsonObject asJsonObject = data.getAsJsonObject();
                                String lackDesc = asJsonObject.get("lackDesc").getAsString();
                                String buyDesc = asJsonObject.get("buyDesc").getAsString();
                                AppRuntimeUtils.showLackDialog(getSupportFragmentManager(), buyDesc, lackDesc, code);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastManager.showToast(getString(R.string.str_exception_get_data));
                            }
                        } else {
                            // Any other failure code shows the server message as a toast.
                            ToastManager.showToast(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void acceptCallback(final String message, String tag, Bundle bundle) {
        // Dispatches on the confirmed dialog's tag: the room-id tag launches a room, the search
        // tag does nothing, and every other tag is handled as the purchase text dialog.
        if (TextUtils.equals(DIALOG_ROOM_ID, tag)) {//直接进入房间
            // Entering a room requires a stored user id.
            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                ToastManager.showToast(getResources().getString(R.string.tips_weixin_not_login));
                return;
            } else {
                if (TextUtils.isEmpty(message)) {
                    ToastManager.showToast(getResources().getString(R.string.tips_roomid_not_empty));
                    return;
                }
                // Only an all-digit entry launches; for example 1234 opens room 1234, while 12a4
                // shows the correct-id tip.
                if (StringUtil.isDigits(message)) {
                    WBCommonGameLauncher.launchRoom(this, message);
                } else {
                    ToastManager.showToast(getResources().getString(R.string.tips_input_correct_roomid));
                }
            }
        } else if (TextUtils.equals(DIALOG_SEARCH_ROOM, tag)) {//搜索房间

        } else {//输入购买的房名
            // Relies on the bundle that onActionClick attached to the dialog carrying the action.
            final WBAction action = bundle.getParcelable("action");
            // Sends user id, house type as a string and the entered text, with null for the last
            // two arguments.
            mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                    .buyHouse(UserInfoSPManager.getInstance().getUserId(), String.valueOf(action.getHouseType()), message, null, null)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {

                        @Override
                        protected void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        protected void onFail(int code, String msg, JsonElement data) {

                            // A failure message is shown in an alert with an empty title; an empty
                            // message shows nothing.
                            if (!TextUtils.isEmpty(msg)) {
                                new AlertDialog.Builder(RoomActivity.this).setTitle("").setMessage(msg).show();
                            }

                        }

                        @Override
                        protected void onSuccess(JsonElement data, String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastManager.showToast(msg);
                            }
                            // Success reloads the room list so it reflects the purchase.
                            loadRoomList();
                        }
                    }));
        }
    }

    @Override
    public void cancelCallback() {
        // Cancelling any dialog also dismisses the loading dialog.
        dismissLoadingDialog();
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
    }

    public void updateUiInfo() {
        // Skipped when room or its uiInfo fails Validator.isValid. Type 2 entries fill the
        // create-room tile and type 3 entries the search-room tile, and other types are ignored.
        // When several entries share a type, the last one wins.
        if (Validator.isValid(room) && Validator.isValid(room.uiInfo)) {
            for (int i = 0; i < room.uiInfo.size(); i++) {
                Room.UiInfo uiInfo = room.uiInfo.get(i);
                if (Validator.isValid(uiInfo)) {
                    int type = uiInfo.type;
                    if (type == 2) {
                        // Corners are rounded at 5dp, and the bundled background is the
                        // placeholder until the url loads.
                        ImageLoaderUtils.loadRoundedImageWithPlaceholder(this, uiInfo.bgUrl, createRoomBgIv, ViewUtils.dp2px(this, 5.0F), R.drawable.create_room_bg);
                        ImageLoaderUtils.loadUrl(this, uiInfo.iconUrl, createRoomIcon);
                        createRoomTitleTv.setText(uiInfo.title);
                        createDescTv.setText(uiInfo.desc);
                    } else if (type == 3) {
                        searchRoomTv.setText(uiInfo.title);
                        ImageLoaderUtils.loadRoundedImageWithPlaceholder(this, uiInfo.bgUrl, searchRoomBgIv, ViewUtils.dp2px(this, 5.0F), R.drawable.search_room_bg);
                        ImageLoaderUtils.loadUrl(this, uiInfo.iconUrl, searchRoomIcon);
                    }
                }
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // RoomRefreshEvent only while the activity exists.
        EventBus.getDefault().register(this);
        // Binding must come before setContainer and the adapter setup, which use the bound fields.
        ButterKnife.bind(this);
        getEmptyManager().setContainer(mContentView);
        // Fills clickToBuyRoom; it must run before the check at the end of onCreate.
        ARouter.getInstance().inject(this); //ARouter参数注入
        initializeToolbar();
        setupToolbar();
        // The adapter must exist before initHeaderView, which adds the header to it.
        roomAdapter = new RefreshRoomAdapter(this);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roomRecyclerView.setAdapter(roomAdapter);
        initHeaderView();
        roomRecyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRoomList();
            }
        });
        roomAdapter.setBuyRoomListener(new RefreshRoomAdapter.BuyRoomListener() {
            @Override
            public void onEmptyTipClick() {
                showActionDialog();
            }
        });
        roomAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, final int position) {
                if (!NetworkUtils.isNetworkAvailable(RoomActivity.this)) {
                    ToastManager.showToast(getResources().getString(R.string.network_error));
                    return;
                }
                // Routes using the tapped room's option; roomInfos is only set after a successful
                // list load.
                WBRouter.navigate(RoomActivity.this, roomInfos.get(position).option);
                UserInfoSPManager.getInstance().setRoomEntrance("enterNum");
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NETWORK_ERROR");
        intentFilter.addAction("DISMISS_DIALOG");
        // Unregistered in onDestroy; only DISMISS_DIALOG has an effect in the receiver.
        registerReceiver(dismissDialogReceiver, intentFilter);
        // The room list is not loaded here, because onResume loads it right after creation.
        loadBuyHouseActions();
        loadGameTypes();
        configTheme();
        // The dialog can open before loadBuyHouseActions has returned, while buyHouseActions is
        // still empty.
        if (clickToBuyRoom == 1) {//直接弹出购买房间窗口
            showActionDialog();
        }
    }

    private BroadcastReceiver dismissDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // NETWORK_ERROR matches no case and does nothing; DISMISS_DIALOG closes the shared
            // tips dialog.
            switch (intent.getAction()) {
                case "DISMISS_DIALOG":
                    TipsDialog.getInstance().dismissTips();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both registrations from onCreate are undone before the base class tears down.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(dismissDialogReceiver);
        super.onDestroy();
    }

    /**
     * Called on the main thread for each posted RoomRefreshEvent; it reloads the list.
     */
    public void onEventMainThread(RoomRefreshEvent event) {
        loadRoomList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a loading dialog from staying up while the screen is in the background.
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the list and the last room id, so returning from another screen
        // shows current data.
        loadRoomList();
        refreshLastRoomId();
        GameUtils.relaunchCocosGame();

    }

    public void refreshLastRoomId() {
        // Shows the stored history room id, or the fallback text when none is stored, as
        // initHeaderView does on creation.
        if (Validator.isNotEmpty(UserInfoSPManager.getInstance().getHistoryRoom())) {
            lastRoomIdTv.setText(getResources().getString(R.string.str_last_room_id, UserInfoSPManager.getInstance().getHistoryRoom()));
        } else {
            lastRoomIdTv.setText(getResources().getString(R.string.str_money_no_num));
        }
    }

    public void initHeaderView() {
        // Inflated without a parent, and its views are looked up by id below.
        View headerView = LayoutInflater.from(this).inflate(R.layout.room_header_layout, null, false);
        lastRoomIdTv = headerView.findViewById(R.id.last_room_id_tv);
        searchRoomTv = headerView.findViewById(R.id.search_room_tv);
        createRoomBgIv = headerView.findViewById(R.id.create_room_bg_iv);
        searchRoomBgIv = headerView.findViewById(R.id.search_room_bg_iv);
        createRoomTitleTv = headerView.findViewById(R.id.create_room_title_tv);
        createDescTv = headerView.findViewById(R.id.create_desc);
        createRoomIcon = headerView.findViewById(R.id.create_room_icon);
        searchRoomIcon = headerView.findViewById(R.id.search_room_icon);
        //两列等宽：(屏幕宽度 - 30dp) / 2，高宽比 80:170
        int itemWidth = (int) ((DisplayUtil.getScreenWidth(this) - ViewUtils.dp2px(this, 30.0F)) / 2.0F);
        // Continuing the example, 495 * 80 / 170 = 232.9, which truncates to 232px high.
        int itemHeight = (int) (itemWidth * 80 / 170.0F);
        ViewUtils.setViewSize(createRoomBgIv, this, itemWidth, itemHeight);
        ViewUtils.setViewSize(searchRoomBgIv, this, itemWidth, itemHeight);
        FrameLayout createRoomFrameLayout = headerView.findViewById(R.id.create_room_frame);
        createRoomFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tiles check the network before routing to the create or search screen.
                if (!NetworkUtils.isNetworkAvailable(RoomActivity.this)) {
                    ToastManager.showToast(getResources().getString(R.string.network_error));
                    return;
                }
                WBRouter.navigate(RoomActivity.this, URIProtocol.CREATE_ROOM);
            }
        });
        FrameLayout searchRoomFrameLayout = headerView.findViewById(R.id.search_room_frame);
        searchRoomFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(RoomActivity.this)) {
                    ToastManager.showToast(getResources().getString(R.string.network_error));
                    return;
                }
                WBRouter.navigate(RoomActivity.this, URIProtocol.SEARCH_ROOM);
            }
        });
        if (Validator.isNotEmpty(UserInfoSPManager.getInstance().getHistoryRoom())) {
            lastRoomIdTv.setText(getResources().getString(R.string.str_last_room_id, UserInfoSPManager.getInstance().getHistoryRoom()));
        } else {
            lastRoomIdTv.setText(getResources().getString(R.string.str_money_no_num));
        }
        // The header sits above the room items in the same adapter.
        roomAdapter.addHeaderView(headerView);
    }

    /**
     * 检查网络与登录状态
     */
    protected void checkCanEnterGame(final String gameType) {
        // Each failed check shows its own toast and returns; when both pass, the method does
        // nothing further.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.showToast(getString(R.string.tips_network_error));
            return;
        }
        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
            ToastManager.showToast(getString(R.string.tips_weixin_not_login));
            return;
        }
    }
}
