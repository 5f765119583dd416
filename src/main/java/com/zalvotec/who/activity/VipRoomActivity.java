/*
 * Shows one VIP room's details and lets the signed-in user edit them when they own the room.
 * onCreate binds the views, resolves roomId (ARouter injection first, then an intent extra if
 * present) and starts three requests: renewal options, game types and room info. The room info
 * result goes through bindRoomInfo, which stores roomInfo, roomId and isOwner, fills the rows and
 * wires their click handlers. Edits call the API service and, on success, update the affected
 * view, call refreshRoomInfo to rebind, or post RoomRefreshEvent on EventBus. Changing the room id
 * is a chain: pricing config, pay dialog, purchaseHouse, secret dialog, then joinBySecret.
 */
package com.zalvotec.who.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.MetaBean;
import com.zalvotec.bean.Room;
import com.zalvotec.bean.WBAction;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.Game;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanbaPayDialogFragment;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.R;
import com.zalvotec.who.event.LargeRoomEvent;
import com.zalvotec.who.event.RoomRefreshEvent;
import com.zalvotec.who.fragment.dialog.ActionDialogFragment;
import com.zalvotec.who.fragment.dialog.GameTypeDialogFragment;
import com.zalvotec.who.widget.observablescrollview.ObservableScrollView;
import com.zalvotec.who.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.zalvotec.who.widget.observablescrollview.ScrollState;
import com.zalvotec.who.widget.observablescrollview.ScrollUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Reachable through ARouter at this path. Three listener roles are implemented: scroll callbacks,
 * which are all empty here; renewal picks from ActionDialogFragment, handled in onActionClick; and
 * game type picks from GameTypeDialogFragment, handled in onGameTypeClick. EventBus registration
 * spans onCreate to onDestroy, and onEventMainThread handles LargeRoomEvent while registered.
 */
@Route(path = "/vipRoom/enter")
public class VipRoomActivity extends BaseActivity implements ObservableScrollViewCallbacks, ActionDialogFragment.OnWBActionClickListener, GameTypeDialogFragment.OnGameTypeClickListener {

    private static final String TAG = VipRoomActivity.class.getSimpleName();

    //跳转到权限密码设置页面
    public static final int accessSettingRequestCode = 2;

    public static int pageMode = 1;

    private static final String claimDialogTag = "dialog_claim";
    private static final String bankDialogTag = "dialog_bank";

    //续费房间时的actionType
    public static final String renewHouseAction = "RENEW_HOUSE";
    //改房间号时的actionType
    public static final String changeRoomIdAction = "CHANGE_ROOMID";

    /**
     * Renewal options shown by the deadline row. loadRenewHouseActions fills this list in place
     * and stamps every entry with id 21, which is the only id onActionClick acts on. The list
     * object itself is kept across reloads, so holders of the reference always see the current
     * entries.
     */
    private ArrayList<WBAction> renewHouseActions;

    /**
     * Filled by initRoomTypeActions with seven fixed entries, in the order given there.
     */
    private ArrayList<WBAction> roomTypeActions;
    /**
     * Starts with info.large_image from bindRoomInfo and is redrawn through onEventMainThread when
     * a new cover is uploaded.
     */
    @BindView(R.id.large_room_image)
    ImageView largeRoomImage;

    /**
     * Visible only when the app-level VIP icon flag is 1 and the room's memberLevel is above zero;
     * otherwise set to GONE in bindRoomInfo.
     */
    @BindView(R.id.icon_vip)
    ImageView iconVip;

    /**
     * Shows the host's small head image; a tap opens the owner's profile through
     * AppRuntimeUtils.openUserProfile.
     */
    @BindView(R.id.owner_icon)
    ImageView ownerImage;

    /**
     * Made visible together with operateLayout, and given its title, only when
     * Room.OfficialRoomMenu.canShow accepts the room's menu data.
     */
    @BindView(R.id.operate_title)
    TextView operateTitle;

    @BindView(R.id.operate_layout)
    View operateLayout;

    @BindView(R.id.owner_name)
    TextView ownerName;

    /**
     * Registered with this activity as its callbacks in onCreate. All three callback methods below
     * are empty, so scrolling has no effect on the toolbar.
     */
    @BindView(R.id.scroll_view)
    ObservableScrollView observableScrollView;

    @BindView(R.id.action_bar_container)
    View toolbarLayout;

    /**
     * For owners, a click on this row starts the room-id change flow through the RxView click
     * stream set up in bindRoomInfo.
     */
    @BindView(R.id.room_id_layout)
    View roomIdLayout;

    @BindView(R.id.claim_layout)
    View claimLayout;

    @BindView(R.id.game_type_layout)
    View gameTypeLayout;

    @BindView(R.id.deadline_layout)
    View deadlineLayout;

    /**
     * Not bound by ButterKnife. initUI looks it up by id, and its tv_left and tv_right children
     * are reached with findViewById each time they are used.
     */
    private RelativeLayout accessControlLayout;

    @BindView(R.id.level_layout)
    View levelLayout;

    /**
     * Clickable for every viewer, not only the owner. It opens the donation dialog with the
     * balance held in the bound room info.
     */
    @BindView(R.id.bank_layout)
    View bankLayout;

    @BindView(R.id.fans_layout)
    View fansLayout;

    @BindView(R.id.tv_room_id)
    TextView tvRoomId;

    @BindView(R.id.tv_claim)
    TextView tvClaim;

    @BindView(R.id.tv_game_type)
    TextView tvGameType;

    @BindView(R.id.tv_deadline)
    TextView tvDeadline;

    @BindView(R.id.tv_level)
    TextView tvLevel;

    @BindView(R.id.tv_fans)
    TextView tvFans;

    @BindView(R.id.tv_bank_money)
    TextView tvBankMoney;

    /**
     * Emptied and rebuilt from info.switchList on every bindRoomInfo call, one inflated row per
     * switch.
     */
    @BindView(R.id.switch_layout)
    LinearLayout switchLayout;

    /**
     * Set in order by ARouter injection, then by the "roomId" intent extra if one exists, then by
     * info.room_id on each bind, and by joinBySecret after a room-id change. Every request and
     * intent in this class reads the current value.
     */
    @Autowired String roomId;

    /**
     * The last bound room info. bindRoomInfo's click handlers capture the same object, so the bank
     * balance written after a donation is what the next donation dialog starts from.
     */
    private Room.RoomInfo roomInfo;

    /**
     * Null until loadGameTypes succeeds. showGameTypeDialog passes it as is, so a dialog opened
     * before the list loads gets null.
     */
    private ArrayList<Game> gameTypes;

    /**
     * True when the room's owner_id equals the stored user id. bindRoomInfo sets it, and it
     * decides which rows get arrows, click handlers and toggles.
     */
    private boolean isOwner;

    /**
     * Read from the parallax_image_height dimension in onCreate.
     */
    private int parallaxImageHeight;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds seven actions whose ids run 30 to 37 with 34 left out. In each one the third
     * constructor argument is the id minus 30, so 30 pairs with 0 and 37 with 7.
     */
    private void initRoomTypeActions() {
        roomTypeActions = new ArrayList<>();
        roomTypeActions.add(new WBAction(30,
                WBContext.getAppContext().getString(R.string.app_str_auto_2200),
                0));
        roomTypeActions.add(new WBAction(31,
                WBContext.getAppContext().getString(R.string.app_str_auto_2201),
                1));
        roomTypeActions.add(new WBAction(32,
                WBContext.getAppContext().getString(R.string.app_str_auto_2202),
                2));
        roomTypeActions.add(new WBAction(33,
                WBContext.getAppContext().getString(R.string.app_str_auto_2203),
                3));
        roomTypeActions.add(new WBAction(35,
                WBContext.getAppContext().getString(R.string.app_str_auto_2204),
                5));
        roomTypeActions.add(new WBAction(36,
                WBContext.getAppContext().getString(R.string.app_str_auto_2205),
                6));
        roomTypeActions.add(new WBAction(37,
                WBContext.getAppContext().getString(R.string.app_str_auto_2206),
                7));
    }

    /**
     * 加载续费的房间类型
     */
    private void loadRenewHouseActions() {
        // Created only once, so later loads refill the same list object rather than replacing it.
        if (null == renewHouseActions) {
            renewHouseActions = new ArrayList<>();
        }
        // Asks for the consume config of the RENEW_HOUSE action type; the result is expected to
        // hold a "list" array of actions.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getVipRoomConsumeConfig(renewHouseAction)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastManager.showToast(throwable.getMessage());
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                        ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String desc) {
                        // Cleared before the new entries are added, so a reload replaces the old
                        // options instead of adding a second copy of them.
                        renewHouseActions.clear();
                        JsonObject dataObj = jsonElement.getAsJsonObject();
                        JsonArray actionArray = dataObj.get("list").getAsJsonArray();
                        List<WBAction> actions = new Gson().fromJson(actionArray, new TypeToken<List<WBAction>>() {
                        }.getType());
                        // Every parsed entry gets id 21, whatever the server sent. onActionClick
                        // relies on that id to recognise a renewal choice.
                        for (WBAction item : actions) {
                            item.setId(21);
                        }
                        renewHouseActions.addAll(actions);
                    }
                }));
    }

    /**
     * 显示转账给银行的对话框
     */
    private void showBankDonationDialog(final String currentBankMoney, String donationDesc) {
        // Numeric-only input dialog. Its hint text is the room's donationDesc, and the typed
        // amount reaches onConfirm as a string.
        IWanBaDialogFragment.builder(VipRoomActivity.this)
                .setTitleRes(R.string.str_money_to_bank)
                .enableInput()
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setTips(donationDesc)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(final String value, String tag, Bundle bundle) {
                        // Sends the typed amount unchanged, together with the room id and the
                        // stored user id.
                        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                                .chargeVipRoom(roomId, UserInfoSPManager.getInstance().getUserId(), value)
                                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onException(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, JsonElement data) {
                                        // Code 20003 navigates to URIProtocol.TARGET_URI_MONEY_NOTENOUGH instead of
                                        // showing the server message.
                                        if (code == 20003) {
                                            WBRouter.navigate(VipRoomActivity.this, URIProtocol.TARGET_URI_MONEY_NOTENOUGH);
                                        } else {
                                            ToastManager.showToast(msg);
                                        }
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement data, String msg) {
                                        ToastManager.showToast(msg);

                                        // The new balance is computed locally rather than fetched
                                        // again. For example, a current balance of "100" and an
                                        // input of "50" give 150. Both strings must hold decimal
                                        // integers, because Integer.valueOf parses them here.
                                        int newBankMoney = Integer.valueOf(currentBankMoney) + Integer.valueOf(value);

                                        // roomInfo is the same object the bank row's click handler
                                        // reads at click time. A second donation of 20 after the
                                        // one above therefore starts from 150 and shows 170.
                                        roomInfo.bank_money = String.valueOf(newBankMoney);
                                        tvBankMoney.setText(roomInfo.bank_money);
                                    }
                                }));
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    /**
     * 购买房间
     */
    final void purchaseHouse(String roomId, final int houseType) {
        // Asks for a room-id change at the given house type. All calls in this class pass the
        // roomId field as the first argument, which shadows the field inside this method. A
        // successful response carries title, desc and secret for showSecretDialog, whose confirm
        // button finishes the change through joinBySecret.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .changeVipRoomId(roomId, houseType)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        showToast(getString(R.string.str_exception_get_data));
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // For codes 20003 and 20009 the response data is expected to carry
                        // lackDesc and buyDesc. If data is null or either field is missing, the
                        // exception lands in the catch and the generic fetch-error toast is shown
                        // instead.
                        if (code == 20003 || code == 20009) {
                            try {
                                JsonObject obj = data.getAsJsonObject();
                                String lackDesc = obj.get("lackDesc").getAsString();
                                String buyDesc = obj.get("buyDesc").getAsString();
                                AppRuntimeUtils.showLackDialog(getSupportFragmentManager(), buyDesc, lackDesc, code);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastManager.showToast(getString(R.string.str_exception_get_data));
                            }
                        } else
                            ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // The string form of a JSON object is never empty, since it is at least
                        // "{}". Whether the dialog appears therefore depends on the getString
                        // calls: a missing title, desc or secret throws a JSONException, which is
                        // only printed.
                        String remindData = data.getAsJsonObject().toString();
                        if (!TextUtils.isEmpty(remindData)) {
                            try {
                                JSONObject obj = new JSONObject(remindData);
                                showSecretDialog(obj.getString("title"), obj.getString("desc"), obj.getString("secret"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    private void setupToolbar() {
        // Back arrow in white, and the toolbar background set to white with alpha 0, i.e. fully
        // transparent.
        setNavigationIconCus(R.drawable.back_white);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.white)));
    }

    /**
     * changeRoomInfo takes seven values after the room id and sends only the non-null ones. The
     * allow_punish value goes in the second slot. The slots used in this class are: 1 quick join,
     * 2 punish, 3 punish dead, 4 should guess, 5 large image URL, 7 claim.
     */
    private void updateAllowPunishSwitch(final Room.RoomSwitch roomSwitch, final String newValue) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .changeRoomInfo(roomId, null, newValue, null, null, null, null, null)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        // On success only the in-memory switch value is written. The same object
                        // sits in roomInfo.switchList, so the stored state follows the server
                        // without a refresh. Nothing here touches the toggle view.
                        roomSwitch.value = newValue;
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Sends the new quick-join value in the first slot of changeRoomInfo.
     */
    private void updateAllowQuickJoinSwitch(final Room.RoomSwitch roomSwitch, final String newValue) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .changeRoomInfo(roomId, newValue, null, null, null, null, null, null)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        roomSwitch.value = newValue;
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Picks the update call by the switch key and sends "1" for on and "0" for off. Keys other
     * than the four listed are ignored, so their toggles change only on screen.
     */
    private void onSwitchToggled(Room.RoomSwitch roomSwitch, boolean checked) {
        if (roomSwitch.key.equals("allow_quick_join")) {
            updateAllowQuickJoinSwitch(roomSwitch, checked ? "1" : "0");
        } else if (roomSwitch.key.equals("allow_punish")) {
            updateAllowPunishSwitch(roomSwitch, checked ? "1" : "0");
        } else if (roomSwitch.key.equals("punish_dead")) {
            updatePunishDeadSwitch(roomSwitch, checked ? "1" : "0");
        } else if (roomSwitch.key.equals("should_guess")) {
            updateShouldGuessSwitch(roomSwitch, checked ? "1" : "0");
        }
    }

    /**
     * Sends the punish-dead value in the third slot of changeRoomInfo.
     */
    private void updatePunishDeadSwitch(final Room.RoomSwitch roomSwitch, final String newValue) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .changeRoomInfo(roomId, null, null, newValue, null, null, null, null)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onFail(int code, String msg, JsonElement jsonElement) {
                                if (!TextUtils.isEmpty(msg)) {
                                    showToast(msg);
                                }
                            }

                            @Override
                            protected void onSuccess(JsonElement jsonElement, String s) {
                                roomSwitch.value = newValue;
                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        }
                ));
    }

    /**
     * Sends the should-guess value in the fourth slot of changeRoomInfo.
     */
    private void updateShouldGuessSwitch(final Room.RoomSwitch roomSwitch, final String newValue) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .changeRoomInfo(roomId, null, null, null, newValue, null, null, null)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onFail(int code, String msg, JsonElement jsonElement) {
                                if (!TextUtils.isEmpty(msg)) {
                                    showToast(msg);
                                }
                            }

                            @Override
                            protected void onSuccess(JsonElement jsonElement, String s) {
                                roomSwitch.value = newValue;
                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        }
                ));
    }

    /**
     * The dialog title is formatted with the next level. A currentLevel of "3" shows 4, and
     * accepting calls upgradeLevel(4). currentLevel must parse as an int.
     */
    private void showLevelUpgradeDialog(final String currentLevel, String desc) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, getResources().getString(R.string.str_upgrade_level,
                String.valueOf(Integer.parseInt(currentLevel) + 1)), desc);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeLevel(Integer.valueOf(currentLevel) + 1);
            }
        });
        dialog.show();
    }

    //房间升级
    private void upgradeLevel(final int newLevel) {
        // The request sends only the room id. newLevel is used only to update the level text at
        // once, before refreshRoomInfo brings the server's values.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .upgradeVipRoom(roomId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onFail(int code, String msg, JsonElement jsonElement) {
                                if (!TextUtils.isEmpty(msg)) {
                                    showToast(msg);
                                }
                            }

                            @Override
                            protected void onSuccess(JsonElement jsonElement, String desc) {
                                tvLevel.setText(String.valueOf(newLevel));

                                // A "desc" in the response data replaces the desc passed to the
                                // callback, so the server's data message wins when both exist.
                                if (jsonElement != null) {
                                    JsonObject obj = jsonElement.getAsJsonObject();
                                    if (obj != null && obj.has("desc")) {
                                        desc = obj.get("desc").getAsString();
                                    }
                                }
                                if (!TextUtils.isEmpty(desc)) {
                                    showToast(desc);
                                }
                                // Rebinds the whole screen from the server. This also resets the
                                // click handler of every row bindRoomInfo wires.
                                refreshRoomInfo();
                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        }
                ));
    }

    /**
     * Lists renewHouseActions under the select-room-type title. The tag is the one onActionClick
     * uses to dismiss this dialog.
     */
    private void showActionDialog() {
        ActionDialogFragment dialog = (ActionDialogFragment) ActionDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTag("ActionDialogFragment")
                .setTitle(getResources().getString(R.string.str_select_room_type))
                .setActions(renewHouseActions)
                .show();
        // The listener is attached after show() returns, so picks are delivered to onActionClick.
        dialog.setOnWBActionClickListener(this);
    }

    private void showChangeClaimDialog() {
        // Free-text input limited to 15 characters and prefilled with the claim currently on
        // screen.
        IWanBaDialogFragment.Builder builder = IWanBaDialogFragment.builder(this)
                .setTitleRes(R.string.str_change_claim)
                .enableInput()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setInputMaxLength(15);
        builder.setInputDefaultValue(tvClaim == null ? "" : tvClaim.getText())
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(final String value, String tag, Bundle bundle) {
                        // The new claim goes in the seventh slot of changeRoomInfo. Failures and
                        // exceptions are ignored, so the text on screen stays unchanged.
                        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                                .changeRoomInfo(roomId, null, null, null, null, null, null, value)
                                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                                            @Override
                                            protected void onFail(int code, String msg, JsonElement jsonElement) {
                                            }

                                            @Override
                                            protected void onSuccess(JsonElement jsonElement, String s) {
                                                // Updates the row directly and posts
                                                // RoomRefreshEvent for other subscribers; this
                                                // activity has no handler for that event.
                                                tvClaim.setText(value);
                                                EventBus.getDefault().post(new RoomRefreshEvent());
                                            }

                                            @Override
                                            protected void onException(Throwable throwable) {

                                            }
                                        }
                                ));
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Lists gameTypes under the select-game-type title; picks are delivered to onGameTypeClick,
     * which dismisses the dialog by the same tag.
     */
    private void showGameTypeDialog() {
        GameTypeDialogFragment dialog = (GameTypeDialogFragment) GameTypeDialogFragment.newBuilder(this, getSupportFragmentManager())
                .setTag("GameTypeDialogFragment")
                .setTitle(getResources().getString(R.string.str_select_game_type))
                .setGameTypes(gameTypes)
                .show();
        dialog.setListener(this);
    }

    /**
     * 显示口令
     */
    private void showSecretDialog(String title, String desc, final String secret) {
        // Second step of the room-id change: the accept button spends the secret returned by
        // purchaseHouse.
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, title, desc);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinBySecret(secret);
            }
        });
        dialog.show();
    }

    /**
     * 使用口令，成功后更新房间号
     */
    private void joinBySecret(String secret) {
        // Confirms the change with the stored user id and the secret. Failures and exceptions are
        // silent.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().confirmRoomIdChange(UserInfoSPManager.getInstance().getUserId(),
                secret)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (data != null) {
                            // The response's desc is read as the new room id followed by other
                            // text. Only the part before the first space is used, so "12345 done"
                            // yields room id "12345".
                            String desc = data.getAsJsonObject().get("desc").getAsString();
                            if (!TextUtils.isEmpty(desc)) {
                                String[] descs = desc.split(" ");
                                if (descs.length > 0 && !TextUtils.isEmpty(descs[0])) {
                                    tvRoomId.setText(descs[0]);
                                    roomId = descs[0];
                                    // Keeps the field, the room-id row and the title in step, so
                                    // later requests target the new id. The title is the id
                                    // followed by a fixed string resource, the same form
                                    // bindRoomInfo uses.
                                    setTitle(roomId + WBContext.getAppContext().getString(R.string.app_str_auto_1962));
                                }
                                // The whole desc is shown as a toast, including the id part.
                                showToast(desc);
                                EventBus.getDefault().post(new RoomRefreshEvent());
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * 加载游戏类型列表
     */
    private void loadGameTypes() {
        // Loads the game types offered in the game-type dialog. Failures and exceptions are
        // ignored, so gameTypes keeps its previous value, null at first.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getVipRoomTypeList()
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonObject>() {
                            @Override
                            protected void onFail(int code, String msg, JsonObject data) {
                            }

                            @Override
                            protected void onSuccess(JsonObject data, String msg) {
                                if (data != null) {
                                    try {
                                        // The Gson object is printed and parsed again with
                                        // org.json because Game is built from a JSONObject.
                                        JSONObject obj = new JSONObject(data.toString());
                                        JSONArray array = obj.getJSONArray("gameTypeList");
                                        // The field is replaced before the loop. If one element
                                        // fails to parse, the exception is printed and the list
                                        // keeps only the types parsed before it.
                                        gameTypes = new ArrayList<Game>();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject gameTypeObj = array.getJSONObject(i);
                                            Game game = new Game(gameTypeObj);
                                            gameTypes.add(game);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        }
                ));
    }

    /**
     * Overrides the ARouter-injected roomId only when the launching intent carries a "roomId"
     * extra. FansActivity and AccessSettingActivity are sent the same key.
     */
    private void readRoomIdFromIntent() {
        if (getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        }
    }

    /**
     * 从服务端刷新房间信息
     */
    private void refreshRoomInfo() {
        // Fetches the room by the current roomId and binds it. A successful response with null
        // data changes nothing.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getVipRoomInfo(roomId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<Room.RoomInfo>() {
                    @Override
                    protected void onFail(int code, String msg, Room.RoomInfo roomInfo) {
                        ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onSuccess(Room.RoomInfo data, String msg) {
                        if (data != null) {
                            bindRoomInfo(data);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 升级房间前获取升级说明
     */
    private void showLevelDetail(final String currentLevel) {
        // Fetches the upgrade description for the current level first. The upgrade dialog opens
        // only when the response has a non-empty desc; otherwise, or on a failure without a
        // message, the same fixed string toast is shown.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getVipLevelDesc(currentLevel)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onFail(int code, String msg, JsonElement jsonElement) {
                                if (!TextUtils.isEmpty(msg)) {
                                    showToast(msg);
                                } else {
                                    showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                                }
                            }

                            @Override
                            protected void onSuccess(JsonElement jsonElement, String s) {
                                if (jsonElement != null) {
                                    String desc = jsonElement.getAsJsonObject().get("desc").getAsString();
                                    if (!TextUtils.isEmpty(desc)) {
                                        showLevelUpgradeDialog(currentLevel, desc);
                                        return;
                                    }
                                }
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        }
                ));
    }

    @Override
    public void onActionClick(final WBAction action) {
        // Dismissed by the same tag showActionDialog set, before the purchase request starts.
        disMissDialog("ActionDialogFragment");
        // Only the renewal actions stamped with id 21 by loadRenewHouseActions trigger a purchase;
        // other actions only close the dialog.
        if (action.getId() == 21) {
            // Buys at the chosen action's house type, sent as a string, for the current room. The
            // third and fourth arguments are fixed here: null and "1".
            mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                    .buyHouse(UserInfoSPManager.getInstance().getUserId(),
                            String.valueOf(action.getHouseType()), null, "1", roomId)
                    .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                        @Override
                        protected void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        protected void onFail(int code, String msg, JsonElement data) {
                            // Codes 20006, 20007 and 20009 are answered with the lack dialog built
                            // from lackDesc and buyDesc in the data. Missing data falls into the
                            // catch and shows the generic toast.
                            if (code == 20006 || code == 20007 ||
                                    code == 20009) {
                                try {
                                    JsonObject obj = data.getAsJsonObject();
                                    String lackDesc = obj.get("lackDesc").getAsString();
                                    String buyDesc = obj.get("buyDesc").getAsString();
                                    AppRuntimeUtils.showLackDialog(getSupportFragmentManager(), buyDesc, lackDesc, code);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastManager.showToast(getString(R.string.str_exception_get_data));
                                }
                            } else
                                ToastManager.showToast(msg);
                        }

                        @Override
                        protected void onSuccess(JsonElement data, String msg) {
                            ToastManager.showToast(msg);
                            // After a successful purchase the screen is rebound from the server
                            // instead of being patched locally.
                            refreshRoomInfo();
                        }
                    }));
        }
    }

    /**
     * Opens the image picker in single-select mode. Both result callbacks lead to the same upload;
     * the list form uses only its first path. An empty result shows the image-error toast, and no
     * loading dialog is shown in that case.
     */
    public void chooseCoverImage() {
        WanbaPickerImage.from(this)
                .setSelectModeAndCropType((WanbaPickerImage.SelectMode.SINGLE), 1)
                .setCountableOptions(false, 1, 4)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> images) {
                        if (images == null || images.size() <= 0) {
                            ToastManager.showToast(R.string.error_image);
                            return;
                        }
                        showLoadingDialog(10000, getResources().getString(R.string.uploading_crop));
                        uploadLargeRoomImage(images.get(0));
                    }

                    @Override
                    public void onCompressResult(String image) {
                        if (TextUtils.isEmpty(image)) {
                            ToastManager.showToast(R.string.error_image);
                            return;
                        }
                        showLoadingDialog(10000, getResources().getString(R.string.uploading_crop));
                        uploadLargeRoomImage(image);
                    }

                }).build().start();
    }

    /**
     * Uploads the file through QiniuUtils, records the key, and turns it into a large-image URL.
     * That URL goes into the fifth slot of changeRoomInfo. On success it posts LargeRoomEvent,
     * which onEventMainThread in this same activity uses to redraw the cover, plus
     * RoomRefreshEvent.
     */
    public void uploadLargeRoomImage(String path) {
        QiniuUtils.uploadImage(path, new QiniuUtils.ResultHandler() {

            @Override
            public void onSuccess(String key) {
                QiniuUtils.recordUploadedKey(key);
                final String largeUrl = QiniuUtils.getLargeImageUrl(key);
                // The loading dialog opened by chooseCoverImage closes when the upload ends, on
                // success or failure, before the room update request is sent.
                dismissLoadingDialog();
                mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                        .changeRoomInfo(roomId, null, null, null, null, largeUrl, null, null)
                        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement jsonElement, String s) {
                                        EventBus.getDefault().post(new LargeRoomEvent(largeUrl));
                                        EventBus.getDefault().post(new RoomRefreshEvent());
                                    }

                                    @Override
                                    protected void onException(Throwable throwable) {

                                    }
                                }
                        ));
            }


            @Override
            public void onFailure(ResponseInfo responseInfo) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void configTheme() {
        // Runs after the base theme setup: dark status bar content is turned off,
        // fitsSystemWindows is disabled, and navigation padding is applied. onCreate calls it
        // last.
        super.configTheme();
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.disableFitsSystemWindows(this);
        ThemeUtil.applyNavigationPadding(this);
    }

    @Override
    public void initUI() {
        // Must run before any bindRoomInfo call, which writes to this layout's children. onCreate
        // calls it before refreshRoomInfo starts.
        accessControlLayout = (RelativeLayout) findViewById(R.id.access_control_layout);
        ((TextView) accessControlLayout.findViewById(R.id.tv_left))
                .setText(getResources().getString(R.string.str_access_control));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Only an OK result from the access settings
        // screen (request code 2) triggers a refresh.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == accessSettingRequestCode) {
            refreshRoomInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The content view must exist before ButterKnife.bind, and ARouter
        // injection runs before readRoomIdFromIntent so that an intent extra wins. roomId must be
        // final before the requests below read it, and initUI runs before refreshRoomInfo so
        // accessControlLayout is set when bindRoomInfo runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_room);
        //初始化eventbus
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);

        ARouter.getInstance().inject(this);

        readRoomIdFromIntent();

        initializeToolbar();

        setupToolbar();

        fixToolBar();

        initUI();

        observableScrollView.setScrollViewCallbacks(this);
        parallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

        // Starts the renewal options load at once, so the deadline row usually has options by the
        // time the user taps it.
        loadRenewHouseActions();

        initRoomTypeActions();

        // The first bind comes from this request; until it succeeds, roomInfo is null and the rows
        // have no owner-only handlers.
        refreshRoomInfo();

        loadGameTypes();
        configTheme();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    protected void onDestroy() {
        //注销
        EventBus.getDefault().unregister(this);
        // Unregisters before the base teardown, balancing the register call in onCreate.
        super.onDestroy();
    }

    /**
     * EventBus delivers LargeRoomEvent to this method on the main thread because of its
     * onEventMainThread name, so Glide can set the image view directly.
     */
    public void onEventMainThread(LargeRoomEvent event) {
        Glide.with(this).load(event.getUrlLarge()).into(largeRoomImage);
    }

    @Override
    public void onGameTypeClick(final Game game) {
        // Closes the dialog by the tag set in showGameTypeDialog before sending the change.
        disMissDialog("GameTypeDialogFragment");
        // Sends the game type, its sub type and the room id. An empty or null subType is sent as a
        // single space.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .changeVipRoomGameType(game.gameType, (TextUtils.isEmpty(game.subType) ? " " : game.subType), roomId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<String>() {
                            @Override
                            protected void onFail(int code, String msg, String s) {
                                // Failures appear in a text tip dialog rather than a toast. On
                                // success only the game-type text changes, without a rebind.
                                showTextTipDialog(msg);
                            }

                            @Override
                            protected void onSuccess(String s, String s1) {
                                tvGameType.setText(game.title);
                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        }
                ));
    }

    public void bindRoomInfo(final Room.RoomInfo info) {
        // Stores the bound object and takes roomId from it, so a server-side id change reaches
        // every later request. The title is rebuilt each time as the id followed by a fixed
        // string.
        roomInfo = info;
        roomId = info.room_id;
        setTitle(roomId + WBContext.getAppContext().getString(R.string.app_str_auto_1962));
        setMiddleTitleColor(R.color.white);

        // Both checks are needed: the app-level flag must be 1 and the room's memberLevel must be
        // positive. The icon URL is chosen by memberLevel.
        if (AppInfoSPManager.getInstance().getVipIconShow() == 1) {
            if (info.memberLevel > 0) {
                iconVip.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(this, VipIconUrlUtils.getSmallIconUrl(info.memberLevel), iconVip);
            } else {
                iconVip.setVisibility(View.GONE);
            }
        } else {
            iconVip.setVisibility(View.GONE);
        }

        // Ownership is compared fresh on every bind. It gates the cover, room id, claim, level,
        // access, game type, deadline and switch controls below.
        isOwner = info.owner_id.equals(UserInfoSPManager.getInstance().getUserId());

        ImageLoaderUtils.loadUrl(this, info.large_image, largeRoomImage);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(this, info.host_head_small, ownerImage);
        ownerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRuntimeUtils.openUserProfile(VipRoomActivity.this, info.owner_id, "recommendRoom");
            }
        });

        // Prefers the user's own remark for the host when the lookup finds a non-empty one,
        // formatted through Utils.formatRemark. Otherwise it falls back to host_name.
        RemarkDWManager.getInstance().loadRemark(info.owner_id, info.host_name, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult remarkDWDataResult) {
                if (remarkDWDataResult != null && remarkDWDataResult.found
                        && !TextUtils.isEmpty(remarkDWDataResult.remark)) {
                    ownerName.setText(Utils.formatRemark(remarkDWDataResult.remark));
                } else {
                    ownerName.setText(info.host_name);
                }
            }
        });

        // The toolbar's right action has three states. For the owner it changes the cover; for a
        // follower it unfollows; for anyone else it is hidden.
        if (isOwner) {
            setRightActionVisible(View.VISIBLE);
            setRightActionColor(R.color.white);
            setRightAction(getResources().getString(R.string.str_modify_coverPage));
            setRightActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseCoverImage();
                }
            });
        } else {
            if (info.isFollower) {
                setRightActionVisible(View.VISIBLE);
                setRightActionColor(R.color.white);
                setRightAction(getResources().getString(R.string.str_cancel_follow));
                setRightActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the stored user id in both of the first two slots, the "unfollow"
                        // operation and the room id.
                        mCompositeSubscription.add(AppApiServiceProvider.getApiService().followRoom(
                                        UserInfoSPManager.getInstance().getUserId(),
                                        UserInfoSPManager.getInstance().getUserId(),
                                        "unfollow", roomId)
                                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<MetaBean>() {
                                    @Override
                                    protected void onFail(int code, String msg, MetaBean metaBean) {
                                        showToast(msg);
                                    }

                                    @Override
                                    protected void onSuccess(MetaBean metaBean, String s) {
                                        // A successful unfollow only hides the action and toasts
                                        // the server's desc; the screen is not rebound, so
                                        // isFollower keeps its old value until the next refresh.
                                        setRightActionVisible(View.GONE);
                                        showToast(metaBean.desc);
                                    }

                                    @Override
                                    protected void onException(Throwable throwable) {
                                        showToast(throwable.getMessage());
                                    }
                                }));
                    }
                });
            } else {
                setRightActionVisible(View.GONE);
            }
        }

        tvRoomId.setText(roomId);
        if (isOwner) {
            // The two-argument getDrawable with a theme exists only from API 21, so older devices
            // use the one-argument form. The same branch is repeated for every row that shows an
            // arrow.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tvRoomId.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow), null);
            } else {
                tvRoomId.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow, null), null);
            }

            // Each click goes through throttleFirst, and every bind adds another subscription on
            // the same view. Each click that gets through fetches the CHANGE_ROOMID pricing before
            // any payment dialog is shown.
            RxView.clicks(roomIdLayout)
                    .throttleFirst(500, TimeUnit.MICROSECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void dontCare) {
                            mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                                    .getVipRoomConsumeConfig(changeRoomIdAction)
                                    .compose(RxUtil.ioToMainTransformer())
                                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                        // Hold the last listed action with moneyType 2 and 4
                                        // respectively. They are fresh for each click, because
                                        // each click creates a new callback.
                                        WBAction goldenAction = null;
                                        WBAction silverAction = null;

                                        @Override
                                        protected void onException(Throwable throwable) {
                                            throwable.printStackTrace();
                                            ToastManager.showToast(throwable.getMessage());
                                        }

                                        @Override
                                        protected void onFail(int code, String msg, JsonElement jsonElement) {
                                            ToastManager.showToast(msg);
                                        }

                                        @Override
                                        protected void onSuccess(JsonElement jsonElement, String desc) {
                                            JsonObject dataObj = jsonElement.getAsJsonObject();
                                            JsonArray actionArray = dataObj.get("list").getAsJsonArray();
                                            // 按货币类型区分两种支付选项
                                            for (int i = 0; i < actionArray.size(); i++) {
                                                WBAction action = gson.fromJson(actionArray.get(i), WBAction.class);
                                                if (action.getMoneyType() == 2) {
                                                    goldenAction = action;
                                                } else if (action.getMoneyType() == 4) {
                                                    silverAction = action;
                                                }
                                            }

                                            // A missing option counts as cost -1. If the config
                                            // lists only a moneyType 2 action costing 300,
                                            // goldenCost is 300 and silverCost is -1, so the flow
                                            // goes on. Only when both costs are negative does it
                                            // toast and stop.
                                            int goldenCost = goldenAction == null ? -1 : goldenAction.getMoney();
                                            int silverCost = silverAction == null ? -1 : silverAction.getMoney();
                                            if (goldenCost < 0 && silverCost < 0) {
                                                showToast(getString(R.string.str_exception_get_data));
                                                return;
                                            }

                                            if (goldenAction != null || silverAction != null) {
                                                // The dialog is shown first, and the coin and doudou
                                                // options are attached to the returned fragment
                                                // afterwards.
                                                final IWanbaPayDialogFragment dialog = (IWanbaPayDialogFragment) IWanbaPayDialogFragment
                                                        .obtainBuilder(VipRoomActivity.this, getSupportFragmentManager())
                                                        .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2199))
                                                        .show();
                                                if (goldenAction != null) {
                                                    dialog.setCoinOption(goldenAction.getMoney(), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Both options start purchaseHouse for the current
                                                            // roomId, each with its own action's house type.
                                                            purchaseHouse(roomId, goldenAction.getHouseType());
                                                        }
                                                    });
                                                }
                                                // With no moneyType 4 option, the generic
                                                // fetch-error toast is shown, even if the coin
                                                // option was attached.
                                                if (silverAction != null) {
                                                    dialog.setDoudouOption(silverAction.getMoney(), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            purchaseHouse(roomId, silverAction.getHouseType());
                                                        }
                                                    });
                                                } else {
                                                    ToastManager.showToast(getString(R.string.str_exception_get_data));
                                                }
                                            }

                                        }
                                    }));
                        }
                    });
        }

        // For owners, a tap on the claim row opens the 15-character edit dialog.
        tvClaim.setText(info.claim);
        if (isOwner) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tvClaim.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow), null);
            } else {
                tvClaim.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow, null), null);
            }

            claimLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChangeClaimDialog();
                }
            });
        }

        // For owners, a tap on the level row reads the level captured in this bound info and
        // fetches its upgrade description.
        tvLevel.setText(info.level);
        if (isOwner) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tvLevel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow), null);
            } else {
                tvLevel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow, null), null);
            }

            levelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevelDetail(info.level);
                }
            });
        }

        // Fans are open to every viewer. The intent carries roomId and isOwner so FansActivity can
        // tell the two cases apart.
        tvFans.setText(info.follower_count);
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VipRoomActivity.this, FansActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("isOwner", isOwner);
                startActivity(intent);
            }
        });

        // Both flags are strings parsed as ints. When each is null or "0", owners see the
        // go-to-settings label and others an empty label. Any other value that is not "1", such as
        // "2", leaves the label as it was.
        if (info.allow_quick_join == null || (info.allow_quick_join != null && Integer.parseInt(info.allow_quick_join) == 0)) {
            if (info.password_enable == null || (info.password_enable != null && Integer.parseInt(info.password_enable) == 0)) {  //不允许快速进入且没有设置密码
                if (isOwner) {
                    ((TextView) accessControlLayout.findViewById(R.id.tv_right)).setText(getResources().getString(R.string.str_goto_setting));
                } else {
                    ((TextView) accessControlLayout.findViewById(R.id.tv_right)).setText("");
                }
            }
        }
        // Quick join takes precedence. With allow_quick_join "0" and password_enable "1", the
        // quick-join branch is skipped and the password label is shown.
        if (info.allow_quick_join != null && Integer.parseInt(info.allow_quick_join) == 1) { //允许快速进入
            ((TextView) accessControlLayout.findViewById(R.id.tv_right)).setText(getResources().getString(R.string.str_allow_quick_join));

        } else if (info.password_enable != null && Integer.parseInt(info.password_enable) == 1) {//允许密码进入
            ((TextView) accessControlLayout.findViewById(R.id.tv_right)).setText(getResources().getString(R.string.str_password_join));
        }

        if (isOwner) {
            // Passes the current access values to AccessSettingActivity and waits for an OK
            // result, which onActivityResult turns into a refresh. For non-owners the arrow
            // drawable is cleared from the label instead.
            accessControlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VipRoomActivity.this, AccessSettingActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("allow_quick_join", info.allow_quick_join);
                    intent.putExtra("password_enable", info.password_enable);
                    intent.putExtra("password", info.password);
                    startActivityForResult(intent, accessSettingRequestCode);
                }
            });
        } else {
            ((TextView) accessControlLayout.findViewById(R.id.tv_right)).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
        // The game type row shows info.title here, and game.title after a change in
        // onGameTypeClick.
        tvGameType.setText(info.title);
        if (isOwner) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tvGameType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow), null);
            } else {
                tvGameType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow, null), null);
            }

            gameTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGameTypeDialog();
                }
            });
        }

        tvDeadline.setText(info.due_date);
        if (isOwner) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tvDeadline.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow), null);
            } else {
                tvDeadline.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.right_arrow, null), null);
            }

            deadlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reload is asynchronous, so a tap that finds the list empty still sees it
                    // empty at the next check and shows the error toast. A later tap can open the
                    // dialog once the load has filled the shared list.
                    if (renewHouseActions.size() == 0) {
                        loadRenewHouseActions();
                    }
                    if (renewHouseActions.size() != 0) {
                        showActionDialog();
                    } else {
                        ToastManager.showToast(getString(R.string.str_exception_get_data));
                    }
                }
            });
        }

        // Unlike the other rows, the bank row always gets the arrow and a click handler, whatever
        // isOwner is.
        tvBankMoney.setText(info.bank_money);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tvBankMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.right_arrow), null);
        } else {
            tvBankMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.right_arrow, null), null);
        }

        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads info.bank_money at click time rather than at bind time, so it reflects
                // balance updates written by the donation callback.
                showBankDonationDialog(info.bank_money, info.donationDesc);
            }
        });

        // Removing the old rows first keeps each rebind from stacking a second set of switch rows.
        switchLayout.removeAllViews();
        for (int i = 0; i < info.switchList.size(); i++) {
            View view = View.inflate(this, R.layout.room_check_layout, null);
            ((TextView) view.findViewById(R.id.title)).setText(info.switchList.get(i).desc);
            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.toggle);
            TextView rightText = (TextView) view.findViewById(R.id.tv_right);
            // The switch key is stored as the toggle's tag; the update path itself uses the
            // captured roomSwitch, not the tag.
            toggleButton.setTag(info.switchList.get(i).key);
            if (isOwner) {
                rightText.setVisibility(View.GONE);
                toggleButton.setVisibility(View.VISIBLE);
                final Room.RoomSwitch roomSwitch = info.switchList.get(i);

                // Only the exact string "1" turns the toggle on. Null or any other value leaves it
                // in its default state.
                if ("1".equals(roomSwitch.value)) {
                    toggleButton.setToggleOn();
                }
                // The listener is attached after setToggleOn, so the initial state cannot fire an
                // update request.
                toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        onSwitchToggled(roomSwitch, on);
                    }
                });
            } else {
                // Non-owners get a read-only open or closed label, using the same "1" rule as the
                // toggle.
                rightText.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.GONE);
                if ("1".equals(info.switchList.get(i).value)) {
                    rightText.setText(R.string.str_open);
                } else {
                    rightText.setText(R.string.str_close);
                }
            }

            switchLayout.addView(view);
        }

        //官方房间菜单
        if (Room.OfficialRoomMenu.canShow(info.showOfficialRoomMenu)) {
            operateLayout.setVisibility(View.VISIBLE);
            operateTitle.setVisibility(View.VISIBLE);
            operateTitle.setText(info.showOfficialRoomMenu.title);
            operateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For web targets, roomId and the user id are stored in the
                    // WebViewArgumentsManager singleton before navigating, so the opened page can
                    // read them. Other targets are navigated to without them.
                    if (WebViewArgumentsManager.isWebJump(info.showOfficialRoomMenu.url)) {
                        Map<String, Object> allParams = new HashMap();
                        allParams.put("roomId", roomId);
                        allParams.put("uid", UserInfoSPManager.getInstance().getUserId());
                        WebViewArgumentsManager.getInstance().setParams(allParams);
                    }

                    WBRouter.navigate(VipRoomActivity.this, info.showOfficialRoomMenu.url);
                }
            });
        }
    }
}
