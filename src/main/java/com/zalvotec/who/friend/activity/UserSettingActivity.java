/*
 * Shows the per-contact settings screen for the user id passed in the launching intent. It covers
 * the avatar, nickname and remark header, plus rows for remark editing, chat background, mute,
 * blocking, deleting, reporting and a protection icon. initViews reads the intent, registers as a
 * remark listener and starts three network loads (user info, dynamic dress config, protection
 * info). Their callbacks fill fields and toggle row visibility on the main thread. The relation
 * field is set from the user-info reply and by block or unblock results, and it decides which
 * block dialog a click opens. A matching SelfRemoveFriendEvent closes the screen, but only while
 * it sits between onStart and onStop.
 */
package com.zalvotec.who.friend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.AbstractBaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.OnDWDataChangedListener;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.ResultCallback;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.UserMuteUtil;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.report.activity.ReportActivity;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SwitchButton;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.bean.GetProtectBean;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.widget.ItemRedLabel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also acts as the remark data listener: it is added to RemarkDWManager in initViews and removed
 * in onDestroy, and every remark result, first or later, renders through updateRemarkUi.
 */
public class UserSettingActivity extends AbstractBaseActivity implements OnDWDataChangedListener<RemarkDWDataResult> {

    private static final String TAG = "UserSettingActivity";

    /**
     * Intent extra keys; only EXTRA_USER_ID is read unconditionally, while the nickname extra is
     * read only when the avatar extra is non-empty.
     */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_NICKNAME = "nickname";
    private static final int REQUEST_CODE = 1000;

    @BindView(R2.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R2.id.nickname_tv)
    TextView nicknameTv;
    @BindView(R2.id.remark_tv)
    TextView remarkTv;
    @BindView(R2.id.remark_item)
    ItemRedLabel remarkItem;
    @BindView(R2.id.recommend_item)
    ItemRedLabel recommendItem;
    @BindView(4059)
    ItemRedLabel chatBgItem;
    /**
     * Protection icon row; its click behaviour depends on protectBean, which stays null until
     * loadProtectInfo records a reply.
     */
    @BindView(4514)
    ItemRedLabel mIvProtectFlower;
    @BindView(R2.id.notification_sb)
    SwitchButton notificationSb;
    @BindView(R2.id.notification_item)
    RelativeLayout notificationItem;
    @BindView(R2.id.block_btn)
    TextView blockBtn;
    @BindView(R2.id.block_item)
    ItemRedLabel blockItem;

    private String userId;
    private String nickname;
    /**
     * Current remark, or null when updateRemarkUi finds none; it pre-fills the remark input and,
     * when set, takes priority over the server nickname in loadUserInfo.
     */
    private String remarkName;
    private boolean isLoading = false;
    /**
     * Relation code as this class treats it: "1" is handled as friend, "2" as blocked (set after
     * addToBlacklist succeeds), "0" after unblocking; it starts at "0" until the user-info reply
     * supplies a non-empty value.
     */
    private String relation = "0";
    /**
     * Background image URL from the dynamic dress config; compared with the locally stored URL to
     * decide whether the chat background row shows its flag.
     */
    private String chatBgUrl;
    /**
     * Target opened by the chat background row; it stays null unless the config reply carries a
     * non-null h5Url, and while null the row click does nothing.
     */
    private String h5Url;
    /**
     * Time of the last chat-background click, starting at 0 and rewritten by isDoubleClick on
     * every click.
     */
    private long lastClickTime;
    private GetProtectBean protectBean; //防骚扰信息
    /**
     * True only while revertMuteSwitch runs, so the programmatic switch change does not send
     * another mute request.
     */
    private boolean ignoreMuteChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void finish() {
        // Every close, including those after blocking or after removal by event, reports RESULT_OK
        // to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // userId stays null when there is no intent; the later calls use it as is.
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
        }
        // Registered here and removed in onDestroy, so onDataChanged can update the header for the
        // activity's whole lifetime.
        RemarkDWManager.getInstance().addListener(this);
        initializeToolbar();
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        setTitle(getString(R.string.more));

        //填充数据
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        // The nickname extra is read only together with a non-empty avatar; otherwise nickname
        // stays null until loadUserInfo fills it.
        if (!TextUtils.isEmpty(avatar)) {
            loadAvatar(avatar, avatarIv);
            nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
            nicknameTv.setText(nickname);
        }


        //加载昵称由备注
        RemarkDWManager.getInstance().loadRemark(userId, nickname, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult result) {
                // The first remark result renders through the same path as later changes from
                // onDataChanged.
                updateRemarkUi(result);
            }
        });

        // throttleFirst passes the first click and drops any further ones in the next 500 ms, so a
        // quick double tap opens the profile only once.
        RxView.clicks(avatarIv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                HashMap<String, String> params = new HashMap<>();
                params.put("uid", userId);
                // Builds the profile URI with the shown user as the uid query parameter.
                String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                WBRouter.navigate(getContext(), url);
            }
        });

        RxView.clicks(mIvProtectFlower).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // protectBean is null until loadProtectInfo gets a reply, and also stays null when
                // that call succeeds without data, so taps before then are ignored.
                if (protectBean == null) {
                    return;
                }

                // A jump URL wins over an error toast; a bean with neither, such as a success
                // reply whose jumpUrl is empty, makes the tap do nothing. The analytics flag
                // records which branch was taken.
                if (!TextUtils.isEmpty(protectBean.jumpUrl)) {
                    //跳转h5
                    SensorsAnalyticsUitl.forwardGuardianFlower(UserSettingActivity.this, true, userId);
                    WBRouter.navigate(UserSettingActivity.this, protectBean.jumpUrl);
                } else if (!TextUtils.isEmpty(protectBean.errorToast)) {
                    //提示
                    SensorsAnalyticsUitl.forwardGuardianFlower(UserSettingActivity.this, false, userId);
                    ToastManager.show("" + protectBean.errorToast);
                }
            }
        });

        //为你推荐
        recommendItem.setVisibility(View.GONE);

        //修改ui
        if (!FriendService.getInstance().isFriend(userId)) {
            // Non-friends see none of the friend-only rows; onResume reapplies this via
            // showNotFriendView, and the user-info reply may hide them again based on relation.
            remarkItem.setVisibility(View.GONE);
            recommendItem.setVisibility(View.GONE);
            chatBgItem.setVisibility(View.GONE);
            notificationItem.setVisibility(View.GONE);
            blockBtn.setVisibility(View.GONE);
            mIvProtectFlower.setVisibility(View.GONE);
        }

        //获取数据
        loadUserInfo();

        //获取背景数据
        loadDynamicDress();

        //获取防骚扰icon
        loadProtectInfo();
    }

    /**
     * One handler for all bound rows, dispatched on R.id values that correspond to the R2 ids
     * listed in the annotation.
     */
    @OnClick({R2.id.remark_item, R2.id.item_layout, R2.id.recommend_item, R2.id.report_item, R2.id.block_btn, R2.id.user_info_layout, R2.id.block_item})
    public void onClick(View v) {
        if (v.getId() == R.id.remark_item) {
            // Arguments for the /input/enter route: labels, the REMARK type and the user id, plus
            // the current remark only when one exists.
            Bundle bundle = new Bundle();
            bundle.putString("title", WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1573));
            bundle.putString("input_hint", WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1574));
            bundle.putString("right_title", WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1575));
            bundle.putSerializable("type", ConfigConstant.TYPE.REMARK);
            bundle.putString("user_id", userId);
            if (!TextUtils.isEmpty(remarkName)) {
                bundle.putString("content", remarkName);
            }

            ARouter.getInstance()
                    .build("/input/enter")
                    .with(bundle)
                    .navigation(UserSettingActivity.this);

        } else if (v.getId() == R.id.item_layout) {
            //点击聊天背景
            if (!isDoubleClick()) {
                // isDoubleClick runs before the background flow, so taps less than a second apart
                // are dropped.
                setSpecialBackground();
            }
        } else if (v.getId() == R.id.recommend_item) {

        } else if (v.getId() == R.id.report_item) {
            String gt = UserInfoSPManager.getInstance().getCurrentGameType();
            // Without a stored game type the report screen is given "-1".
            if (TextUtils.isEmpty(gt)) {
                gt = "-1";
            }

            Intent intent = new Intent(UserSettingActivity.this, ReportActivity.class);
            intent.putExtra("by_uid_key", userId);
            intent.putExtra("report_type", gt);
            startActivity(intent);
        } else if (v.getId() == R.id.block_btn) {
            // Deleting a friend is refused with a tip while the communication environment is
            // reported closed; the same check guards blocking a friend below.
            if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                showToast(getString(R.string.str_phone_interceptor_tip_1));
                return;
            }
            showDeleteFriendDialog(userId);
        } else if (v.getId() == R.id.block_item) {
            //点击黑名单
            switch (relation) {
                // The dialog is picked from relation: "0" blocks a non-friend, "1" blocks a
                // friend, "2" offers unblocking; any other value leaves the click with no effect.
                case "0":
                    //点击加入黑名单
                    showBlockDialog(userId, false);
                    break;
                case "1":
                    //点击加入黑名单
                    if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                        showToast(getString(R.string.str_phone_interceptor_tip_1));
                        return;
                    }
                    showBlockDialog(userId, true);
                    break;

                case "2":
                    //点击从黑名单移除
                    showUnblockDialog(userId);
                    break;
            }
        }
    }

    /**
     * Returns true when this call comes less than 1000 ms after the previous one. lastClickTime is
     * updated even for rejected calls, so after an accepted tap at 0 ms, taps at 600 and 1200 ms
     * are both rejected because each gap is 600 ms. The very first call compares against 0 and is
     * never treated as a double click.
     */
    public boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD < 1000;
    }

    /**
     * On an io thread, stores chatBgUrl as the dynamic dress URL when it is non-null and differs
     * from the stored one, then emits it. On the main thread, if h5Url was loaded, hides the row
     * flag, since the stored URL now matches, and opens h5Url. A web-jump URL also gets the target
     * uid as a parameter. A null chatBgUrl leaves storage untouched but still allows navigation.
     */
    private void setSpecialBackground() {
        rx.Observable.create((rx.Observable.OnSubscribe<String>) subscriber -> {
            String chatBgUrl = AppInfoSPManager.getInstance().getDynamicDressUrl();
            if (this.chatBgUrl != null && !this.chatBgUrl.equals(chatBgUrl)) {
                AppInfoSPManager.getInstance().setDynamicDressUrl(this.chatBgUrl);
            }
            subscriber.onNext(this.chatBgUrl);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (h5Url != null) {
                        chatBgItem.setFlagVisible(false);
                        //跳转到特殊背景
                        if (WebViewArgumentsManager.isWebJump(h5Url)) {
                            WebViewArgumentsManager.getInstance().putParam("toUid", userId);
                        }
                        WBRouter.navigateVia(UserSettingActivity.this, h5Url, CoreRouterImpl.getInstance());
                        SensorsAnalyticsUitl.clickPageIndex(getContext(), "profile_more", "set_special_background", "click", null, -1, null);
                    }
                }, throwable -> {
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed from the local friend list on every resume, so a friend removed
        // while another screen was on top has the friend rows hidden on return.
        if (!FriendService.getInstance().isFriend(userId)) {
            showNotFriendView(false);
        } else {
            showNotFriendView(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans only the started state; a SelfRemoveFriendEvent posted while the
        // screen is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initViews so onDataChanged stops reaching this activity after
        // destruction.
        RemarkDWManager.getInstance().removeListener(this);
    }

    //当前用户被移除好友后关闭页面
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        // Only an event for the user shown here closes the screen, and a null uid is ignored; the
        // pending tip spinner, such as the one shown for deletion, is dismissed first.
        String removedUserId = event.uid;
        if (removedUserId != null && removedUserId.equals(userId)) {
            TipsDialog.getInstance().dismissTips();
            finish();
        }
    }

    @Override
    public void onDataChanged(RemarkDWDataResult result) {
        updateRemarkUi(result);
    }

    /**
     * 删除好友确认框.
     */
    private void showDeleteFriendDialog(String userId) {
        // The delete request runs in onCancel, the callback the block dialog below pairs with its
        // negative cancel button; here the negative text is friend_delete_ok and the positive one
        // friend_delete_cancel. The tip spinner shown before removeFriend is not dismissed in this
        // method; onEventMainThread dismisses it when a matching event arrives.
        IWanBaDialogFragment.builder(this)
                .setTitleRes(R.string.friend_delete_title)
                .setMessageRes(R.string.friend_delete_message)
                .setPositiveTextRes(R.string.friend_delete_cancel)
                .setNegativeTextRes(R.string.friend_delete_ok)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onCancel() {
                        TipsDialog.getInstance().showTipsCancelable(UserSettingActivity.this.getContext(), "", true);
                        FriendService.getInstance().removeFriend(userId);
                    }

                    @Override
                    public void onConfirm(String s, String tag, Bundle bundle) {

                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    /**
     * isFriend picks which of two strings is formatted into the block message. On confirm, a tip
     * spinner covers the addToBlacklist call, and failure or error only dismisses it. On success
     * relation becomes "2" and the block row switches to its unblock title. A
     * SelfRemoveFriendEvent with blocked set is posted for other listeners, and the screen closes.
     */
    private void showBlockDialog(final String userId, boolean isFriend) {
        String type = isFriend ? WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1571) : WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1572);
        IWanBaDialogFragment.builder(this)
                .setTitleRes(R.string.block_title)
                .setMessage(String.format(getString(R.string.block_message), type))
                .setNegativeTextRes(R.string.str_cancel)
                .setNegativeTextColorRes(R.color.color_666666)
                .setPositiveTextRes(R.string.str_lahei)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onCancel() {
                        SensorsAnalyticsUitl.rePopConfirm(getContext(), FriendService.USER_PROFILE_MORE, "cancel");
                    }

                    @Override
                    public void onConfirm(String s, String tag, Bundle bundle) {
                        TipsDialog.getInstance().showTipsCancelable(UserSettingActivity.this.getContext(), "", true);
                        SensorsAnalyticsUitl.rePopConfirm(getContext(), FriendService.USER_PROFILE_MORE, "confirm");
                        //点击加入黑名单
                        FriendService.getInstance().addToBlacklist(userId, new DBResultCallback<String>() {
                            @Override
                            public void onFailure(int statusCode, String responseString) {
                                super.onFailure(statusCode, responseString);
                                TipsDialog.getInstance().dismissTips();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                TipsDialog.getInstance().dismissTips();
                            }

                            @Override
                            public void onNext(String str) {
                                super.onNext(str);
                                TipsDialog.getInstance().dismissTips();
                                relation = "2";
                                updateBlockItem();

                                SelfRemoveFriendEvent event = new SelfRemoveFriendEvent();
                                event.uid = userId;
                                event.blocked = true;
                                EventBus.getDefault().post(event);

                                UserSettingActivity.this.finish();
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager(), "");
    }


    /**
     * The negative button only logs a cancel. After a successful removeFromBlacklist, relation
     * becomes "0", so the next block-row tap opens the non-friend block dialog, and the screen
     * stays open; failure or error only dismisses the spinner.
     */
    private void showUnblockDialog(final String userId) {
        new AlertDialog.Builder(this)
                .setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1560))
                .setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsAnalyticsUitl.rePopConfirm(getContext(), FriendService.USER_PROFILE_MORE, "cancel");
                    }
                })
                .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1561), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TipsDialog.getInstance().showTipsCancelable(UserSettingActivity.this.getContext(), "", true);
                        SensorsAnalyticsUitl.rePopConfirm(getContext(), FriendService.USER_PROFILE_MORE, "confirm");
                        //点击从黑名单移除
                        FriendService.getInstance().removeFromBlacklist(userId, FriendService.USER_PROFILE_MORE, new DBResultCallback<String>() {
                            @Override
                            public void onFailure(int statusCode, String responseString) {
                                super.onFailure(statusCode, responseString);
                                TipsDialog.getInstance().dismissTips();

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                TipsDialog.getInstance().dismissTips();
                            }

                            @Override
                            public void onNext(String str) {
                                super.onNext(str);
                                TipsDialog.getInstance().dismissTips();
                                relation = "0";
                                updateBlockItem();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * A null result is ignored. With a remark, the large name shows the formatted remark and the
     * second line shows a prefix plus the nickname known at that moment; without one, the second
     * line hides and the nickname shows. remarkName follows the result, so the remark input and
     * loadUserInfo see the current remark.
     */
    private void updateRemarkUi(RemarkDWDataResult result) {
        if (result == null) {
            return;
        }

        if (result.found) {
            //有备注名
            remarkName = result.remark;
            remarkTv.setVisibility(View.VISIBLE);
            nicknameTv.setText(Utils.formatDisplayName(result.remark));
            remarkTv.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + nickname);
        } else {
            //无备注名
            remarkName = null;
            remarkTv.setVisibility(View.GONE);
            nicknameTv.setText(nickname);
        }
    }

    /**
     * Friend-only rows follow isFriend, but the chat background row and protection icon also need
     * their function switch value to equal 1. recommendItem and blockItem are not touched here.
     */
    private void showNotFriendView(boolean isFriend) {
        remarkItem.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        chatBgItem.setVisibility(isFriend && FunctionSwitchManger.getInstance().getSwitchBean().chatSpecialBackground == 1 ? View.VISIBLE : View.GONE);
        notificationItem.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        blockBtn.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        mIvProtectFlower.setVisibility(isFriend && FunctionSwitchManger.getInstance().getSwitchBean().chatProtectFlowerPrinting == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the guide remote config with the screen size and reads data.dynamicDressKey. It
     * stops without changes when data is JSON null, the key is absent, or h5Url is missing or JSON
     * null, so chatBgUrl is only taken when h5Url exists. A non-empty newUrl then triggers
     * loadChatBackground. API errors leave both fields as they were.
     */
    private void loadDynamicDress() {
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .getGuideRemoteConfig(UserInfoSPManager.getInstance().getUserId(), ScreenUtil.getScreenWidth(this),
                        ScreenUtil.getScreenHeight(this))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new ResultCallback<HttpResult<JsonElement>>() {
                    @Override
                    protected void onData(HttpResult<JsonElement> data) {
                        JsonElement jsonElement = data.getData();
                        if (jsonElement instanceof JsonNull) {
                            return;
                        }
                        JsonObject jsonObject = jsonElement.getAsJsonObject().getAsJsonObject("dynamicDressKey");
                        if (jsonObject == null) {
                            return;
                        }
                        JsonElement newUrl = jsonObject.get("newUrl");
                        JsonElement h5Url = jsonObject.get("h5Url");
                        if (h5Url == null || h5Url.isJsonNull()) {
                            return;
                        }
                        // Written through the class name because the local h5Url shadows the
                        // field.
                        UserSettingActivity.this.h5Url = h5Url.getAsString();
                        if (newUrl != null) {
                            chatBgUrl = newUrl.getAsString();
                            if (!TextUtils.isEmpty(chatBgUrl)) {
                                loadChatBackground();
                            }
                        }
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                    }
                }));
    }

    /**
     * Fetches the shown user's profile and updates header, mute switch, relation and local stores
     * on the main thread. A null profile stops everything; failures and exceptions are ignored,
     * leaving relation at its previous value.
     */
    private void loadUserInfo() {
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .getUserInfo(userId, ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo userInfo, String s) {
                        if (userInfo == null) {
                            return;
                        }
                        //填充数据
                        loadAvatar(userInfo.getImgUrlSmall(), avatarIv);
                        nickname = userInfo.getUsername();
                        // A remark that arrived first keeps priority over the freshly loaded
                        // username, matching updateRemarkUi.
                        if (!TextUtils.isEmpty(remarkName)) {
                            nicknameTv.setText(Utils.formatDisplayName(remarkName));
                            remarkTv.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + userInfo.getUsername());
                        } else {
                            nicknameTv.setText(userInfo.getUsername());
                        }

                        //设置免打扰
                        notificationSb.setCheckedImmediately(userInfo.isMute());
                        UserMuteUtil.getInstance().setMuteState(userId, userInfo.isMute() ? 1 : 0);
                        notificationSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (ignoreMuteChange) {
                                    return;
                                }
                                setMute(userId, isChecked);
                            }
                        });
                        // Relation and local friend data are only taken from a reply whose uid
                        // matches the requested user; an empty relation keeps the current value.
                        if (TextUtils.equals(userId, userInfo.uid)) {
                            if (!TextUtils.isEmpty(userInfo.relation)) {
                                relation = userInfo.relation;
                            }

                            // Any relation other than "1" hides the friend-only rows, even if the
                            // local friend list said otherwise in initViews; with "1" the
                            // protection icon is shown only when its switch equals 1.
                            if (!TextUtils.equals(relation, "1")) {
                                remarkItem.setVisibility(View.GONE);
                                recommendItem.setVisibility(View.GONE);
                                chatBgItem.setVisibility(View.GONE);
                                notificationItem.setVisibility(View.GONE);
                                blockBtn.setVisibility(View.GONE);
                                mIvProtectFlower.setVisibility(View.GONE);
                            } else if (FunctionSwitchManger.getInstance().getSwitchBean().chatProtectFlowerPrinting == 1) {                             //显示开关控制
                                mIvProtectFlower.setVisibility(View.VISIBLE);
                            }
                            //修改ui
                            updateBlockItem();

                            //保存好友关系信息到本地
                            if (TextUtils.equals(relation, "1")) {
                                // Both branches write the relation to the local friend record; the
                                // friend branch passes the literal "1".
                                FriendService.getInstance().updateFriendDetails(userId, userInfo.username, userInfo.iconImg, "1", userInfo.memberLevel, userInfo.getHeadDressList(), userInfo.colorfulUsernameInfo);
                            } else {
                                FriendService.getInstance().updateFriendDetails(userId, userInfo.username, userInfo.iconImg, relation, userInfo.memberLevel, userInfo.getHeadDressList(), userInfo.colorfulUsernameInfo);
                            }
                        }
                        // The session notification setting is updated for every non-null reply,
                        // even when the uid did not match.
                        SessionService.getInstance().updateNotify(userId, userInfo.mute);
                    }

                    @Override
                    protected void onFail(int code, String msg, UserInfo userInfo) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * Reads the stored dynamic dress URL on an io thread and compares it on the main thread with
     * chatBgUrl, which loadDynamicDress only calls this with when non-empty. A differing stored
     * URL shows the row flag with the new image loaded by Glide. An equal one hides it, as after
     * setSpecialBackground has stored the same URL.
     */
    private void loadChatBackground() {
        rx.Observable.create((rx.Observable.OnSubscribe<String>) subscriber -> {
            subscriber.onNext(AppInfoSPManager.getInstance().getDynamicDressUrl());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (!chatBgUrl.equals(s)) {
                        chatBgItem.setFlagVisible(true);
                        Glide.with(UserSettingActivity.this).asBitmap().load(chatBgUrl).into(chatBgItem.getFlagImg());
                    } else {
                        chatBgItem.setFlagVisible(false);
                    }
                }, throwable -> {
                });
    }

    /**
     * 举报用户.
     */
    private void reportUser(String userId, String message) {
        // Sends an abuse report from the signed-in user and shows each outcome as a toast, using
        // the report_message string when the success message is empty.
        HttpBaseApiServiceProvider.getApiService()
                .reportAbuse(UserInfoSPManager.getInstance().getUserId(), userId, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        showToast(TextUtils.isEmpty(msg) ? getResources().getString(R.string.report_message) : msg);
                    }
                });
    }

    /**
     * Sends 1 or 0 for the mute state. On success the session notify flag and the mute cache
     * follow the switch; on failure or exception revertMuteSwitch puts the switch back. Example:
     * turning mute on sends 1, and a failed call returns the switch to off without sending another
     * request.
     */
    private void setMute(String userId, boolean isMute) {
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().setFriendMute(UserInfoSPManager.getInstance().getUserId(), userId, isMute ? 1 : 0)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e(throwable);
                        revertMuteSwitch(isMute);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        revertMuteSwitch(isMute);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        SessionService.getInstance().updateNotify(UserSettingActivity.this.userId, isMute ? 1 : 0);
                        UserMuteUtil.getInstance().setMuteState(UserSettingActivity.this.userId, isMute ? 1 : 0);
                    }
                }));

    }

    /**
     * Flips the switch back without triggering setMute, because the listener returns early while
     * ignoreMuteChange is true. The flag must be cleared afterward, or later user toggles would be
     * ignored too.
     */
    private void revertMuteSwitch(boolean isMute) {
        ignoreMuteChange = true;
        notificationSb.setCheckedImmediately(!isMute);
        ignoreMuteChange = false;
    }

    /**
     * The row is always made visible; only its title changes, block_off for relation "2" and
     * block_on for any other value.
     */
    private void updateBlockItem() {
        if (TextUtils.equals(relation, "2")) {
            blockItem.setVisibility(View.VISIBLE);
            blockItem.setTitle(getResources().getString(R.string.block_off));
        } else {
            blockItem.setVisibility(View.VISIBLE);
            blockItem.setTitle(getResources().getString(R.string.block_on));
        }
    }

    //获取防骚扰数据
    private void loadProtectInfo() {
        // Fetches the protection info into protectBean, which the icon click reads. Failure stores
        // the server message as the toast and an exception stores a generic string. Success with
        // data keeps only the jump URL, and success with null data leaves protectBean as it was.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().setFloralStamp(UserInfoSPManager.getInstance().getUserId(), userId)
                .throttleFirst(5000, TimeUnit.MILLISECONDS)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GetProtectBean>() {
                    @Override
                    protected void onFail(int code, String msg, GetProtectBean data) {
                        protectBean = new GetProtectBean();
                        protectBean.errorToast = msg;
                    }

                    @Override
                    protected void onSuccess(GetProtectBean data, String msg) {

                        if (data == null) {
                            return;
                        }

                        protectBean = new GetProtectBean();
                        protectBean.jumpUrl = data.jumpUrl;
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        protectBean = new GetProtectBean();
                        protectBean.errorToast = getString(R.string.str_download_tips);
                    }
                }));
    }
}
