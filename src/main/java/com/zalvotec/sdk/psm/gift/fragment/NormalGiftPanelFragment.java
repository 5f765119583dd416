/*
 * Hosts a gift-sending panel: it loads the gift tags from the server, builds one ViewPager2 page
 * per tag, and tracks the chosen gift, per-receiver count, receiver selection and the user's
 * currency balances. A send first checks free counts or balance and deducts them locally. It then
 * either submits at once or, for combo gifts, runs a countdown animation and batches hits,
 * submitting on a timer, at a hit threshold or when the combo ends. Shared fields such as
 * selectedGift, giftCount, totalSendCount, freeGiftCount, doubleHitToken, doubleHitCount,
 * doubleHitTimes and lastSendTime tie these steps together. onCreate must read the arguments
 * before onCreateView binds the views. Showing the panel again or resuming it reloads tags and
 * banner data.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.push.utils.RomUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.exception.V2ApiException;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.banner.SpeedLinearLayoutManger;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DiffUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.gift.adapter.GiftPanelAdapter;
import com.zalvotec.sdk.psm.gift.adapter.GiftPopListAdapter;
import com.zalvotec.sdk.psm.gift.adapter.GiftRecvListAdapter;
import com.zalvotec.sdk.psm.gift.bean.BasicUserInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftAdditionalList;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.bean.GiftPanel;
import com.zalvotec.sdk.psm.gift.bean.GiftPopDataBean;
import com.zalvotec.sdk.psm.gift.bean.GiftPropsBean;
import com.zalvotec.sdk.psm.gift.bean.GiftSendBean;
import com.zalvotec.sdk.psm.gift.bean.GiftUserInfoBean;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;
import com.zalvotec.sdk.psm.gift.event.SyncGiftFreeCountEvent;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.service.GiftApiServiceProvider;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.gift.widget.NormalGiftPanelBanner;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.sdk.widget.badge.BadgeFactory;
import com.zalvotec.sdk.widget.badge.BadgeView;
import com.zalvotec.util.FlavorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Lifecycle order matters: onCreate reads the argument bundle, onCreateView binds views once into
 * rootView2, onViewCreated applies the multi-receiver flag, and onResume and
 * onHiddenChanged(false) reload server data. Most helpers below dereference views or
 * gameRoomInfo2, so they expect to run after onCreateView.
 */
public class NormalGiftPanelFragment extends AbstractBaseGiftPanelFragment {
    /**
     * A roomType equal to 1 marks a live room. It selects "live_room" over "game_room" in
     * analytics and pay sources, "liveRoom" over "game" in the from parameter, and a fixed 300dp
     * panel height.
     */
    private static final int DEFAULT_ROOM_TYPE = 1;
    private static final String LIVE_ROOM_FROM = "liveRoom";
    private static final String GAME_FROM = "game";
    private static final int ZERO_VALUE = 0;
    private static final int ONE_VALUE = 1;

    /**
     * Cached root view. onCreateView inflates and binds only while this is null, so later calls
     * reuse the same view tree and its listeners.
     */
    View rootView2;
    private CurrencyAdapter currencyAdapter;
    private GiftRecvListAdapter recvListAdapter;
    private RelativeLayout selectRecvLayout;
    private GiftAdditionalList additionalList;
    private NormalGiftPanelBanner bannerView;
    private View backgroundContainer;

    /**
     * 快捷赠送的连击按钮，由外部设置
     */
    private GiftComboView quickComboView;

    private SlidingTabLayout2 tabLayout;
    private ViewPager2 giftPager;

    private ObjectAnimator quickComboAnimator;
    /**
     * 钻石余额
     */
    private int diamondAmount;
    /**
     * 金币余额
     */
    private int moneyAmount;

    /**
     * Balance for cost type 3. ensureCostCovered and deductPaidGift compare against and subtract
     * from it, and it is shown as the third entry in the currency list.
     */
    private int doudouAmount;

    /**
     * 快捷充值使用的平台参数
     */
    private int platform;

    /**
     * 由外部设置的关闭监听器
     */
    private CloseListener closeListener;

    /**
     * 礼物面板分页适配器
     */
    private GiftPanelAdapter panelAdapter;

    /**
     * Sent as the pkId parameter in both send requests; it comes from the arguments or setPkId.
     */
    private long pkId;
    private String roomUid;

    /**
     * 游戏子模式id，由外部指定
     */
    private int gameSubType;

    /**
     * Read from the "roomType" argument; 1 means live room, any other value is treated as a game
     * room.
     */
    private int roomType = 0;
    /**
     * 房间信息
     */
    private GiftGameRoomInfoBean gameRoomInfo2;

    /**
     * Source of the combo config, recommended counts, combo animation resource and relation icon
     * for non-quick gifts. onCreateView replaces it with an empty bean on first creation;
     * setGiftInfo can swap it later.
     */
    private GiftInfoBean giftInfo;
    /**
     * Count per receiver. Change it only through setGiftCount so that totalSendCount and the count
     * label stay in step.
     */
    private int giftCount = 0;
    /**
     * 发送总数，="接收人数*每个人的礼物数量"。注意不能直接引用giftCount
     */
    private int totalSendCount = 0;

    /**
     * Cumulative hits in the current combo. startDoubleHit sets it to 1, each hit inside the
     * window adds one, and it is sent as doubleHitCount with every request.
     */
    private int doubleHitCount = 0;
    /**
     * 距上次提交后的连击次数
     */
    private int doubleHitTimes = 0;

    /**
     * 当前选中礼物所属的tag id，销毁时保存
     */
    private int giftTagId = -1;

    /**
     * 记录礼物tab位置
     */
    private int tagPosition = 0;
    /**
     * 当前选中的tag id
     */
    private int tagId = 1;
    /**
     * 当前选中的tag type
     */
    private int tagType = 1;

    /**
     * 避免空指针
     */
    private GiftPanel giftPanel = new GiftPanel();
    private TextView giftSendText;
    private View sendContainer;
    private View critButton;
    private TextView rechargeText;
    /**
     * Only the first selectInitialTag call consults the saved tag and the default-open flags.
     * Later calls keep the current page unless an external tag id is pending.
     */
    private boolean firstTagSelection = true;
    /**
     * The fragment's own argument bundle. setupTabs writes "initPosition" into it before handing
     * it to GiftPanelAdapter, so the child pages can read the starting index.
     */
    private Bundle arguments;
    private SKINTYPE skinType = SKINTYPE.WHITE;
    /**
     * Starts as an empty bean so early reads do not see null. setSelectedGift(null) can still set
     * it to null, which is why many callers check it.
     */
    private GiftInfoBean.GiftListBean selectedGift = new GiftInfoBean.GiftListBean();

    /**
     * An empty tag list lets setupTabs and selectInitialTag run safely before the first server
     * response arrives.
     */
    public NormalGiftPanelFragment() {
        giftPanel.setGiftTag(new ArrayList<>());
    }

    /**
     * Only BLACK changes colours and background; any other skin keeps the layout defaults. Because
     * the views must already be bound, bindViews calls this after its lookups.
     */
    @Override
    protected void applySkinType(SKINTYPE skinType) {
        this.skinType = skinType;
        if (skinType == SKINTYPE.BLACK) {
            int whiteColor = getResources().getColor(R.color.white);
            backgroundContainer.setBackgroundResource(R.drawable.shape_gift_panel_select_recv_bkg);
            sendTopText.setTextColor(getResources().getColor(R.color.color_6E7287));
            sendCountText.setTextColor(whiteColor);
        }
    }

    /**
     * Remaining free sends of the selected gift, copied from its freeCount on selection.
     * consumeFreeGift and deductPaidGift decrement it, and clampCount caps typed counts of free
     * gifts to it.
     */
    int freeGiftCount = 0;
    /**
     * True when the selected gift started with free sends. deductPaidGift posts the free-count
     * sync event only in that case.
     */
    boolean hasFreeGift = false;

    /**
     * Gates the count popup in onSendCountTouch. It is false while a combo is running or a box
     * gift is selected, and true again once the combo ends or is reset.
     */
    boolean sendPanelEnabled = true;

    /**
     * Updates the receiver label and, when the default receiver has no name yet, fetches it; the
     * label refreshes again when the fetch succeeds.
     */
    public void refreshPanelInfo() {
        refreshSendTarget();
        loadRecvUserName();
    }

    /**
     * Restores the upward arrow on the count label after the popup closes; togglePopupWindow
     * switches it to the downward arrow when the popup opens.
     */
    @Override
    public void dismissPopup() {
        super.dismissPopup();
        sendCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_gift_send_count_arrow_up, 0);
    }

    /**
     * 面板打开时切换到指定的tab
     */
    public void setSelectedTagId(int selectedTagId) {
        // The id is consumed once by selectInitialTag and then reset to -1, so it affects only the
        // next tab setup.
        this.selectedTagId = selectedTagId;
    }

    /**
     * Set true in onCreateView and when the panel is shown again, and false when it is hidden.
     */
    private boolean visibleToUser;

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    /**
     * Created with the looper of the constructing thread. It schedules expireRunnable, and both
     * onDestroy and finishDoubleHit remove that callback.
     */
    Handler handler = new Handler();

    /**
     * 连击按钮是否取自面板自身布局
     */
    private boolean comboViewInternal;
    private AbstractBaseGiftPanelFragment.OnGiftSendComplete sendCompleteCallback;
    /**
     * Reset to NORMAL whenever the panel is shown again; the all-camp and all-room buttons and
     * setAllCampSelected switch it.
     */
    SendType sendType = SendType.NORMAL;

    /**
     * 赠送对象类型：单独选择、全选、全房间
     */
    public enum SendType {
        /**
         * Each id is sent as receiverType in both request maps and copied into the GiftBean as
         * sendTypeId.
         */
        NORMAL(0), ALL_CAMP(1), ALL_ROOM(2);

        private final int id;

        SendType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @Override
    public GiftGameRoomInfoBean getGameRoomInfo() {
        return gameRoomInfo2;
    }

    @Override
    public void setGameRoomInfo(GiftGameRoomInfoBean gameRoomInfo2) {
        this.gameRoomInfo2 = gameRoomInfo2;
        if (panelAdapter != null && panelAdapter.getFragments() != null) {
            for (AbsGiftSelectFragment giftSelectFragment : panelAdapter.getFragments()) {
                giftSelectFragment.setGameRoomInfo(gameRoomInfo2);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_panel;
    }

    /**
     * Takes the balances from the quick gift's currency info without touching the currency list,
     * then rebinds the click handlers so the quick button routes to onQuickComboClick.
     */
    public void setQuickComboView(@NonNull GiftComboView quicklyComboView) {
        this.quickComboView = quicklyComboView;
        updateCurrencyAmounts(quicklyComboView.getComboGiftInfo().getCurrencyInfo());
        bindComboClicks();
    }


    /**
     * True from a successful send until a GiftBean event with the current combo id arrives, or
     * until a new selection or combo end clears it. While true, setSendButtonEnabled always
     * renders the button disabled.
     */
    private boolean sendPending = false;

    @Subscribe
    public void changeSendButtonStatus(GiftBean giftBean) {
        if (giftBean != null) {
            sendPending = false;
            if (giftBean.getDoubleHitExpire() == 0 && !TextUtils.isEmpty(giftBean.getDoubleHitId()) && giftBean.getDoubleHitId().equals(doubleHitToken)) {
                setSendButtonEnabled(true);
            }

            if (!TextUtils.isEmpty(giftBean.getDoubleHitId()) && giftBean.getDoubleHitId().equals(doubleHitToken)) {
                sendPanelEnabled = true;
                setSendButtonEnabled(true);
            }
        }
    }

    /**
     * Uses comboView without a null check, so a combo view must be set or bound first. The quick
     * button is bound only when one was provided.
     */
    private void bindComboClicks() {
        comboView.setOnClickListener(NormalGiftPanelFragment.this::onNormalComboClick);
        if (quickComboView != null) {
            quickComboView.setOnClickListener(NormalGiftPanelFragment.this::onQuickComboClick);
        }
    }

    /**
     * 连击id
     */
    String doubleHitToken;
    /**
     * 最后一次点击礼物的时间戳
     */
    private long lastSendTime;

    /**
     * 打开面板时是否直接展开多人赠送面板
     */
    private boolean openWithMultiplyPanel = false;
    /**
     * Created in onCreate only when the host is an AppCompatActivity. ensureCostCovered shows a
     * toast instead of the diamond dialog when it is null.
     */
    private PayAlertManager payAlertManager;

    /**
     * 有票礼物tab的位置
     */
    private int ticketTabPosition = -1;
    /**
     * 由外部指定的面板tag，打开面板时直接跳到指定tab
     */
    private int selectedTagId = -1;

    /**
     * 根据giftPanel的tag数据初始化ViewPager和tab
     */
    private void setupTabs() {
        GiftPanel giftPanel = this.giftPanel;
        if (giftPanel == null) {
            return;
        }
        final List<GiftPanel.GiftTagBean> giftTag = giftPanel.getGiftTag();
        if (giftTag == null) {
            return;
        }
        final int initPosition = selectInitialTag(giftTag);
        arguments.putInt("initPosition", initPosition);
        giftPager.setOffscreenPageLimit(giftTag.size());
        panelAdapter = new GiftPanelAdapter(this, skinType, this.giftPanel, arguments);
        giftPager.setAdapter(panelAdapter);
        giftPager.setSaveEnabled(false);
        // Stores the number of tags in user preferences.
        UserInfoSPManager.getInstance().setGiftCount(giftTag.size());
        ArrayList<String> tabs = new ArrayList<String>();
        for (int i = 0; i < giftTag.size(); i++) {
            tabs.add(giftTag.get(i).getName());
        }
        tabLayout.setViewPager(giftPager, tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener.SimpleOnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                giftPager.setCurrentItem(index);
            }
        });
        giftPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                //当前tab位置和红点tab位置一致，取消红点显示
                if (position == ticketTabPosition) {
                    clearTagBadge();
                }
                tagPosition = position;
                tagId = NormalGiftPanelFragment.this.giftPanel.getGiftTag().get(position).getId();
                tagType = NormalGiftPanelFragment.this.giftPanel.getGiftTag().get(position).getType();
                String sensorsKey = NormalGiftPanelFragment.this.getTagSensorsKey();
                new SensorsAnalyticsUitl.Helper().clickEvent().pageName(roomType == 1 ? "live_room" : "game_room").buttonName(sensorsKey).moduleName("gift_panel").put(SensorsAnalyticsUitl.GAME_TYPE_ID, getGameTypeId()).track(getActivity());
            }
        });
        // For a non-zero index this triggers onPageSelected, which updates the tag state and
        // reports the click. Index 0 is reported inside selectInitialTag instead.
        giftPager.setCurrentItem(initPosition);
        // Tells the child pages that the panel is visible now that they exist.
        panelAdapter.dispatchHiddenChanged(false);
    }

    @NotNull
    private String getTagSensorsKey() {
        String sensorsKey = "tag_gift";
        if (tagType != GiftPanel.GiftType.CLASSIC.getId()) {
            if (tagType == GiftPanel.GiftType.TICKET.getId()) {
                sensorsKey = "tag_coupon";
            } else if (tagType == GiftPanel.GiftType.BOX.getId()) {
                sensorsKey = "tag_box";
            }
        }
        return sensorsKey;
    }

    private int selectInitialTag(final List<GiftPanel.GiftTagBean> giftTag) {
        // Picks the starting page. On the first call the priority is: an external selectedTagId
        // overrides the default-open tag, which replaces the saved last tag, with index 0 as the
        // last fallback. Later calls honour only an external id and otherwise keep tagPosition.
        // Example: ids [3,7,9] with saved id 7 give 1, and a pending selectedTagId 9 then gives 2.
        int initTab = -1;
        if (firstTagSelection) {
            //恢复用户最近一次选择
            int lastTabId = UserInfoSPManager.getInstance().getGiftTagId();
            if (lastTabId != -1) {
                for (int i = 0; i < giftTag.size(); i++) {
                    if (giftTag.get(i).getId() == lastTabId) {
                        initTab = i;
                        break;
                    }
                }
            }
            //配置项标识的默认标签
            if (initTab == -1) {
                for (int i = 0; i < giftTag.size(); i++) {
                    if (giftTag.get(i).isDefaultOpen()) {
                        initTab = i;
                        break;
                    }
                }
            }
            //外部指定打开
            if (selectedTagId > -1) {
                for (int i = 0; i < giftTag.size(); i++) {
                    if (giftTag.get(i).getId() == selectedTagId) {
                        initTab = i;
                        break;
                    }
                }
                //防止影响以后的tab切换
                selectedTagId = -1;
            }

            //全部没命中，选中第一个tab
            if (initTab == -1) {
                initTab = 0;
                tagPosition = 0;
            }
            if (initTab == 0) {
                new SensorsAnalyticsUitl.Helper().clickEvent().pageName(roomType == 1 ? "live_room" : "game_room").buttonName(getTagSensorsKey()).moduleName("gift_panel").put(SensorsAnalyticsUitl.GAME_TYPE_ID, getGameTypeId()).track(getActivity());
            }
            //修改标记位
            firstTagSelection = false;
            // Sets tagId and tagType directly because setupTabs may not fire a page change for
            // this index.
            tagId = giftPanel.getGiftTag().get(initTab).getId();
            tagType = giftPanel.getGiftTag().get(initTab).getType();
        } else if (selectedTagId > -1) {
            for (int i = 0; i < giftTag.size(); i++) {
                if (giftTag.get(i).getId() == selectedTagId) {
                    initTab = i;
                    break;
                }
            }
            //防止影响以后的tab切换
            selectedTagId = -1;
        }
        if (initTab == -1) {
            // With no override, the page the user is already on is kept; for example tagPosition 2
            // reopens page 2.
            initTab = tagPosition;
        }
        return initTab;
    }

    /**
     * 清除有票礼物tab的红点
     */
    private void clearTagBadge() {
        if (ticketTabPosition == -1) {
            return;
        }
        if (tabBadge != null) {
            tabBadge.unbind();
        }
        UserInfoSPManager.getInstance().setShowGiftTicketRedDot(false);
    }

    /**
     * 根据配置显示或隐藏有票礼物tab的红点
     */
    private void updateTabBadge() {
        if (ticketTabPosition == -1) {
            return;
        }
        if (UserInfoSPManager.getInstance().isShowGiftTicketRedDot()) {
            if (tabBadge == null) {
                tabBadge = BadgeFactory.create(getActivity()).setSize(6, 6);
            }
            if (tabLayout != null && tabLayout.getTabCount() > ticketTabPosition && !tabBadge.isBound()) {
                tabBadge.bind(tabLayout.getTitleView(ticketTabPosition));
            }
        } else {
            if (tabBadge != null) {
                tabBadge.unbind();
            }
        }
    }

    private BadgeView tabBadge;

    private RecyclerView recvListView;

    private RecyclerView currencyListView;

    private ImageView giftDetailIcon;

    /**
     * A single list is reused: buildCurrencyPairs clears and refills it and returns the same
     * instance each time, so the adapter holding it sees the new contents.
     */
    private final List<Pair<Integer, String>> currencyList = new ArrayList<>();

    /***
     * 构造资产数量数据
     */
    public List<Pair<Integer, String>> buildCurrencyPairs(int diamondAmount, int moneyAmount, int doudouAmount) {
        currencyList.clear();
        if (FlavorUtils.isDiamondEnabled()) {
            currencyList.add(new Pair<Integer, String>(R.drawable.gift_diamond, StringUtil.formatCount(diamondAmount)));
        }
        currencyList.add(new Pair<Integer, String>(R.drawable.gift_gold, StringUtil.formatCount(moneyAmount)));
        currencyList.add(new Pair<Integer, String>(R.drawable.doudou, StringUtil.formatCount(doudouAmount)));
        return currencyList;
    }

    public int getGameSubType() {
        return gameSubType;
    }

    /**
     * Renders one currency per row: the pair's first value is the icon resource, the second is the
     * already formatted amount. Null items are skipped.
     */
    private static class CurrencyAdapter extends BaseAdapter<Pair<Integer, String>> {
        CurrencyAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int position, Pair<Integer, String> data) {
            return R.layout.gift_currency_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final Pair<Integer, String> data, int position) {
            if (data == null) {
                return;
            }
            ImageView currencyIcon = (ImageView) holder.findView(R.id.currency_icon);
            TextView currencyNumber = (TextView) holder.findView(R.id.currency_number);
            currencyIcon.setImageResource(data.first);
            currencyNumber.setText(data.second);
        }
    }

    /**
     * 连击进度的估值器
     */
    static class ProgressEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return fraction * ((Integer) endValue).intValue();
        }
    }

    /**
     * 构造通用礼物面板
     */
    public static NormalGiftPanelFragment newInstance(SKINTYPE type, GiftGameRoomInfoBean gameRoomInfo2, int roomType, String roomUid, long pkId, int gameSubType, String groupId, int canSendMultiplyUser, int canSendAllRoomUser) {
        NormalGiftPanelFragment normalGiftPanelFragment = new NormalGiftPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("skintype", type);
        bundle.putParcelable("gameRomm", gameRoomInfo2);
        bundle.putInt("roomType", roomType);
        bundle.putString("roomUid", roomUid);
        bundle.putLong("pkId", pkId);
        bundle.putInt("subType", gameSubType);
        bundle.putString("groupId", groupId);
        bundle.putInt("canSendMoreUser", canSendMultiplyUser);
        bundle.putInt("canSendAllRoomUser", canSendAllRoomUser);
        normalGiftPanelFragment.setArguments(bundle);
        return normalGiftPanelFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Requires arguments from newInstance; without them getArguments returns null and the
        // reads fail. The pay manager shares compositeSubscription so its work is cleared together
        // with this panel's requests.
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        skinType = (SKINTYPE) arguments.getSerializable("skintype");
        gameRoomInfo2 = (GiftGameRoomInfoBean) arguments.getParcelable("gameRomm");
        roomType = arguments.getInt("roomType");
        roomUid = arguments.getString("roomUid");
        pkId = arguments.getLong("pkId");
        gameSubType = arguments.getInt("subType");
        canSendMultiplyUser = arguments.getInt("canSendMoreUser", 0);
        canSendAllRoomUser = arguments.getInt("canSendAllRoomUser", 0);
        if (getActivity() instanceof AppCompatActivity) {
            payAlertManager = new PayAlertManager((AppCompatActivity) getActivity(), compositeSubscription, "sendgift");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding, click wiring and the first label refresh run only on first inflation, and
        // giftInfo is reset only then; later calls just return the cached view and mark it
        // visible.
        if (rootView2 == null) {
            rootView2 = super.onCreateView(inflater, container, savedInstanceState);
            giftInfo = new GiftInfoBean();
            bindViews();
            bindClickListeners();
            refreshPanelInfo();
        }
        visibleToUser = true;
        return rootView2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied here because updateMultiplyButton needs sendToMultiplyText, which bindViews has
        // set by now.
        setCanSendMultiplyUser(canSendMultiplyUser);
    }

    public void setOpenWithMultiplyPanel(boolean openWithMultiplyPanel) {
        this.openWithMultiplyPanel = openWithMultiplyPanel;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }

    public void setGameSubType(int gameSubType) {
        this.gameSubType = gameSubType;
    }

    public void setGiftInfo(GiftInfoBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        backgroundContainer = rootView2.findViewById(R.id.rl_bkg_container);
        bannerView = (NormalGiftPanelBanner) rootView2.findViewById(R.id.gift_panel_banner);
        sendToMultiplyText = (TextView) rootView2.findViewById(R.id.send_to_multiply);
        recvListView = (RecyclerView) rootView2.findViewById(R.id.rv_recv_list);
        currencyListView = (RecyclerView) rootView2.findViewById(R.id.gift_currency_rv);
        allRoomTipsText = (TextView) rootView2.findViewById(R.id.send_all_room_user_tips);
        selectRecvLayout = (RelativeLayout) rootView2.findViewById(R.id.select_recv);
        selectAllCampIcon = (ImageView) rootView2.findViewById(R.id.select_all_camp);
        selectAllRoomIcon = (ImageView) rootView2.findViewById(R.id.select_all_room);
        sendTopText = (TextView) rootView2.findViewById(R.id.send_top);
        sendCountText = (TextView) rootView2.findViewById(R.id.send_gift_count);
        View giftPanelView = rootView2.findViewById(R.id.gift_panel);
        giftSendText = (TextView) rootView2.findViewById(R.id.gift_send);
        critButton = rootView2.findViewById(R.id.crit_tv);
        sendContainer = rootView2.findViewById(R.id.send_container);
        rechargeText = (TextView) rootView2.findViewById(R.id.recharge);
        propsContainer = (LinearLayout) rootView2.findViewById(R.id.props_gift);
        //只有在外部未设置连击按钮时，才使用布局中的连击按钮
        if (comboView == null) {
            comboView = (GiftComboView) rootView2.findViewById(R.id.combo_view);
            comboViewInternal = true;
            bindComboClicks();
        }
        giftDetailIcon = (ImageView) rootView2.findViewById(R.id.gift_detail);
        giftPager = rootView2.findViewById(R.id.gift_container);
        tabLayout = rootView2.findViewById(R.id.tab_layout);
        setSendButtonEnabled(false);
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getGiftHelpUrl())) {
            giftDetailIcon.setVisibility(View.VISIBLE);
        }

        if (roomType == 1) {
            ViewGroup.LayoutParams layoutParams = giftPanelView.getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(getActivity(), 300.0F);
            giftPanelView.setLayoutParams(layoutParams);
        }
        if (skinType == SKINTYPE.BLACK) {
            applySkinType(skinType);
        }
        if (openWithMultiplyPanel) {
            toggleRecvPanel();
        }
    }

    /**
     * 绑定点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        sendCountText.setOnTouchListener(this::onSendCountTouch);
        //发送按钮
        RxView.clicks(giftSendText).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unit) {
                sendGift();
            }
        });
        //暴击按钮
        RxView.clicks(critButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unit) {
                sendGift();
            }
        });
        //点击充值
        RxUtil.throttleClicksDefault(rechargeText, new Action1<Void>() {
            @Override
            public void call(Void unit) {
                // With a shop URL configured, position 0 is handed to the web page through
                // WebViewArgumentsManager before navigation; otherwise the built-in recharge page
                // opens with tradeType=0.
                if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(ConfigConstant.CURRENT_POSITION_KEY, 0);
                    WebViewArgumentsManager.getInstance().setParams(params);
                    WBRouter.navigate(getActivity(), UserInfoSPManager.getInstance().getShopOptUrl());
                } else {
                    WBRouter.navigate(getActivity(), URIProtocol.RECHARGE_PAGE + "?tradeType=0");
                }
            }
        });
        //礼物详情
        RxUtil.throttleClicksDefault(giftDetailIcon, new Action1<Void>() {
            @Override
            public void call(Void unit) {
                SensorsAnalyticsUitl.giftDetail(getContext(), getPanelPageName(), UserInfoSPManager.getInstance().getCurrentGameType());
                WBRouter.navigate(getContext(), buildGiftPanelUrl(true));
            }
        });
        //打开多人赠送面板
        RxUtil.throttleClicksDefault(sendToMultiplyText, new Action1<Void>() {
            @Override
            public void call(Void unit) {
                toggleRecvPanel();
            }
        });
        RxUtil.throttleClicksDefault(selectAllCampIcon, new Action1<Void>() {
            // Switching into all-camp shows the receiver list and hides the all-room tip. The
            // adapter toggle then reports back through onAllSelectChanged, which sets the icon and
            // sendType to match the real selection.
            @Override
            public void call(Void unit) {
                if (sendType != SendType.ALL_CAMP) {
                    recvListView.setVisibility(View.VISIBLE);
                    allRoomTipsText.setVisibility(View.GONE);
                    selectAllRoomIcon.setImageResource(R.drawable.icon_gift_all_room_unselected);
                    selectAllRoomIcon.setImageResource(R.drawable.icon_gift_all_room_selected);
                    sendType = SendType.ALL_CAMP;
                }
                recvListAdapter.toggleSelectAll();
            }
        });
        //点击全房间按钮
        RxUtil.throttleClicksDefault(selectAllRoomIcon, new Action1<Void>() {
            @Override
            public void call(Void unit) {
                // Toggles between all-room and normal. Entering all-room clears the individual
                // selection and hides the list, because the request then omits receiver uids;
                // leaving it shows the list again.
                if (sendType != SendType.ALL_ROOM) {
                    recvListAdapter.deselectAll();
                    allRoomTipsText.setVisibility(View.VISIBLE);
                    recvListView.setVisibility(View.GONE);
                    selectAllRoomIcon.setImageResource(R.drawable.icon_gift_all_room_selected);
                    selectAllCampIcon.setImageResource(R.drawable.icon_gift_all_camp_unselected);
                    sendType = SendType.ALL_ROOM;
                } else {
                    allRoomTipsText.setVisibility(View.GONE);
                    recvListView.setVisibility(View.VISIBLE);
                    selectAllRoomIcon.setImageResource(R.drawable.icon_gift_all_room_unselected);
                    sendType = SendType.NORMAL;
                }
            }
        });
    }

    /**
     * 当前tab对应的统计页面名
     */
    @NotNull
    private String getPanelPageName() {
        String pageName = "classic_gift_panel";
        if (tagType != GiftPanel.GiftType.CLASSIC.getId()) {
            if (tagType == GiftPanel.GiftType.TICKET.getId()) {
                pageName = "coupon_gift_panel";
            } else if (tagType == GiftPanel.GiftType.BOX.getId()) {
                pageName = "box_gift_panel";
            }
        }
        return pageName;
    }

    /**
     * 选择赠送对象面板
     */
    private void toggleRecvPanel() {
        if (selectRecvLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        sendToMultiplyText.setVisibility(View.GONE);
        showRecvList();
        if (getSelectedGift() != null) {
            updateBannerForGift(getSelectedGift());
        }
    }

    /**
     * 显示选择赠送对象面板
     */
    private void showRecvList() {
        List<GiftUserInfoBean> recvList = gameRoomInfo2.getUserInfoList();
        if (recvList == null || recvList.isEmpty()) {
            selectRecvLayout.setVisibility(View.GONE);
            return;
        }
        selectRecvLayout.setVisibility(View.VISIBLE);
        refreshSendTarget();
        if (recvListAdapter == null) {
            recvListAdapter = new GiftRecvListAdapter(getActivity(), recvList, new GiftRecvListAdapter.OnSelectListener() {
                @Override
                public void onAllSelectChanged(boolean allSelected) {
                    setAllCampSelected(allSelected);
                }

                @Override
                public void onSelectStart() {
                    // Ends a running combo before the selection changes, so the batched hits are
                    // submitted under the old receivers.
                    finishDoubleHit();
                }

                @Override
                public void onSelectChanged() {
                    // Example: giftCount 3 with 4 receivers selected gives 12. setGiftCount then
                    // recomputes the same product and refreshes the label.
                    totalSendCount = giftCount * getRecvCount();
                    setGiftCount(giftCount);
                }
            });
            SpeedLinearLayoutManger speedLinearLayoutManger = new SpeedLinearLayoutManger(getContext(), LinearLayoutManager.HORIZONTAL);
            speedLinearLayoutManger.setScrollSpeed(2.0f);
            recvListView.setLayoutManager(speedLinearLayoutManger);
            recvListView.setAdapter(recvListAdapter);
        } else {
            recvListAdapter.setUsers(recvList);
        }
        int userCount = recvList.size();
        selectAllRoomIcon.setVisibility(canSendAllRoomUser == 1 ? View.VISIBLE : View.GONE);
        // All-camp shows as selected only when every listed user is selected, for example 6 of 6.
        setAllCampSelected(recvListAdapter.getSelectedCount() == userCount);
        if (userCount > 5) {
            final int needPos = recvListAdapter.getFirstSelectedIndex();
            recvListView.post(() -> scrollRecvList(needPos, userCount));
        }
    }

    /**
     * 滚动到选中的位置
     */
    private void scrollRecvList(int needPos, int userCount) {
        if (needPos >= 5) {
            recvListView.smoothScrollToPosition(userCount - 1);
        } else {
            recvListView.smoothScrollToPosition(0);
        }
    }

    /**
     * 礼物详情url
     */
    private String buildGiftPanelUrl(boolean needGiftId) {
        String giftHelpUrl = UserInfoSPManager.getInstance().getGiftHelpUrl();
        if (!TextUtils.isEmpty(giftHelpUrl)) {
            String infoJson = URIParserUtil.decodeInfoFromUrl(giftHelpUrl);
            String giftUrl;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(infoJson);
                giftUrl = jsonObject.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
                giftUrl = "";
            }
            StringBuilder url = new StringBuilder(giftUrl);
            //防止服务端配错
            if (!url.toString().contains("?")) {
                // A dummy parameter makes the "&" parameters that follow form a valid query when
                // the configured URL has none.
                url.append("?1=1");
            }
            if (needGiftId && getSelectedGift() != null) {
                url.append("&giftId=");
                url.append(getSelectedGift().getGiftId());
            }
            url.append("&gameType=")
                    .append(UserInfoSPManager.getInstance().getCurrentGameType());
            url.append("&id=");
            url.append(tagId);
            url.append("&type=");
            url.append(tagType);
            String roomId2 = gameRoomInfo2.getRoomId();
            if (roomId2 == null) {
                roomId2 = "";
            }
            url.append("&roomId=").append(roomId2);

            try {
                jsonObject.put("url", url.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String info = new String(Base64.encode(jsonObject.toString().getBytes(), Base64.DEFAULT));
            String giftPanelUrl = giftHelpUrl.split("\\?")[0] + "?_info=" + info;
            WBLogger.d("--demo-----" + giftPanelUrl);
            return giftPanelUrl;
        }
        return giftHelpUrl;
    }

    /**
     * 请求礼物附加信息
     */
    private void loadAdditionalList() {
        String roomId = "";
        String toUid = "";
        if (gameRoomInfo2 != null && gameRoomInfo2.getGiftUserInfoBean() != null) {
            toUid = gameRoomInfo2.getGiftUserInfoBean().getUid();
            roomId = gameRoomInfo2.getRoomId();
        }
        Subscription subscribe = GiftApiServiceProvider.getGiftApiService().getAdditionalShowList(UserInfoSPManager.getInstance().getUserId(), toUid, roomId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GiftAdditionalList>() {
            @Override
            protected void onSuccess(GiftAdditionalList data, String msg) {
                additionalList = data;
            }

            @Override
            protected void onFail(int status, String msg, GiftAdditionalList data) {
            }

            @Override
            protected void onException(Throwable e) {
            }
        });
        compositeSubscription.add(subscribe);
    }

    /**
     * 接收人名字为空时请求其基础信息
     */
    private void loadRecvUserName() {
        if (gameRoomInfo2 != null && gameRoomInfo2.getGiftUserInfoBean() != null) {
            String uid = gameRoomInfo2.getGiftUserInfoBean().getUid();
            if (!TextUtils.isEmpty(gameRoomInfo2.getGiftUserInfoBean().getName())) {
                return;
            }
            Subscription subscribe = GiftApiServiceProvider.getGiftApiService().getBasicUserInfo(UserInfoSPManager.getInstance().getUserId(), uid).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<BasicUserInfoBean>() {
                @Override
                protected void onSuccess(BasicUserInfoBean data, String msg) {
                    if (data != null) {
                        gameRoomInfo2.getGiftUserInfoBean().setName(data.getUsername());
                        gameRoomInfo2.getGiftUserInfoBean().setAvatarUrl(data.getIconImg());
                        refreshSendTarget();
                    }
                }

                @Override
                protected void onException(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                protected void onFail(int status, String msg, BasicUserInfoBean data) {
                }
            });
            compositeSubscription.add(subscribe);
        }
    }

    /**
     * 礼物面板tag接口请求
     */
    private void loadGiftPanel() {
        String roomId2 = gameRoomInfo2.getRoomId();
        if (roomId2 == null) {
            roomId2 = "";
        }
        int gameTypeId = getGameTypeId();
        if (gameTypeId == -1) {
            return;
        }
        Subscription subscribe = GiftApiServiceProvider.getGiftApiService().getGiftTags(gameTypeId, roomId2).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GiftPanel>() {
            @Override
            protected void onSuccess(GiftPanel data, String msg) {
                if (data == null) {
                    return;
                }
                giftPanel = data;
                updateTabBadge();
                //tab未改变的话，不重建ViewPager的Fragment
                if (!DiffUtils.isDifferent(data.getGiftTag(), tagBeans)) {
                    panelAdapter.dispatchHiddenChanged(false);
                    giftPager.setCurrentItem(selectInitialTag(data.getGiftTag()));
                    return;
                }
                tagBeans.addAll(data.getGiftTag());
                // Found before setupTabs runs so its page callback can compare positions against
                // the ticket tab.
                ticketTabPosition = giftPanel.getTagPositionByTag(GiftPanel.GiftType.TICKET);
                setupTabs();
            }

            @Override
            protected void onFail(int status, String msg, GiftPanel data) {
                if (panelAdapter != null) {
                    panelAdapter.dispatchHiddenChanged(false);
                }
            }

            @Override
            protected void onException(Throwable e) {
                e.printStackTrace();
                if (panelAdapter != null) {
                    panelAdapter.dispatchHiddenChanged(false);
                }
            }
        });
        compositeSubscription.add(subscribe);
    }

    /**
     * Returns -1 when the stored game type is null or not an integer, and loadGiftPanel then skips
     * its request.
     */
    private int getGameTypeId() {
        String gameType = UserInfoSPManager.getInstance().getCurrentGameType();
        try {
            return Integer.parseInt(gameType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Set to 1 to allow choosing several receivers; updateMultiplyButton checks it.
     */
    private int canSendMultiplyUser;

    private TextView sendToMultiplyText;

    private TextView allRoomTipsText;

    private ImageView selectAllRoomIcon;

    private ImageView selectAllCampIcon;

    private TextView sendTopText;

    private TextView sendCountText;

    private LinearLayout propsContainer;

    /**
     * Rebuilt from the selected gift's award bag by buildPropsList each time the props view
     * refreshes.
     */
    private final List<GiftPropsBean> propsList = new ArrayList<>();

    /**
     * The tag list the pager was last built from. loadGiftPanel compares fresh tags against it to
     * decide whether to rebuild.
     */
    private final List<GiftPanel.GiftTagBean> tagBeans = new ArrayList<>();


    /**
     * 获取当前选中的接收人数，未打开选择列表时为1
     */
    private int getRecvCount() {
        if (recvListAdapter == null) {
            return ONE_VALUE;
        }
        return recvListAdapter.getSelectedCount();
    }

    /**
     * 创建礼物数量弹窗
     */
    private void createCountPopup() {
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_normal_gift_popwindow, null);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        final GiftInputGiftNumberFragment giftInputGiftNumberFragment = new GiftInputGiftNumberFragment();
        giftInputGiftNumberFragment.setCancelable(false);
        giftInputGiftNumberFragment.setInputListener(new GiftInputGiftNumberFragment.GiftInputNumber() {
            @Override
            public void onNumberInput(int inputNumber) {
                dismissPopup();
                if (inputNumber != 0) {
                    inputNumber = clampCount(inputNumber);
                    setGiftCount(inputNumber);
                }
            }
        });
        TextView otherNumText = (TextView) view.findViewById(R.id.other_num);
        otherNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses a dialog that is already added before showing it, so the same fragment
                // instance is never added twice.
                if (giftInputGiftNumberFragment.isAdded()) {
                    giftInputGiftNumberFragment.dismiss();
                }
                giftInputGiftNumberFragment.show(getActivity().getSupportFragmentManager(), "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 显示礼物数量弹窗
     */
    private void showCountPopup() {
        if (popupWindow == null) {
            createCountPopup();
        }
        RecyclerView giftPopList = (RecyclerView) popupWindow.getContentView().findViewById(R.id.gift_pop);
        if (giftPopList.getAdapter() != null && giftPopList.getAdapter() instanceof GiftPopListAdapter) {
            ((GiftPopListAdapter) giftPopList.getAdapter()).setData(buildPopDataList());
        } else {
            BaseAdapter<GiftPopDataBean> adapter = new GiftPopListAdapter(getContext(), buildPopDataList());
            giftPopList.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<GiftPopDataBean>() {
                @Override
                public void onItemClick(View view, GiftPopDataBean data, int position) {
                    int count = clampCount(data.getNumber());
                    setGiftCount(count);
                    dismissPopup();
                }
            });
        }
        giftPopList.setLayoutManager(new LinearLayoutManager(getContext()));
        togglePopupWindow();
    }

    /**
     * 已显示时关闭数量弹窗，否则在发送按钮上方显示
     */
    private void togglePopupWindow() {
        int bottomOffset = DisplayUtil.dip2px(getContext(), 34.0F);
        if (!RomUtils.isSpecialRom()) {
            bottomOffset += ThemeUtil.getNavigationBarHeight(getActivity());
        } else if (!BaseThemeUtil.isNavigationBarVisible(getActivity())) {
            bottomOffset = ThemeUtil.getNavigationBarHeight(getActivity());
        }
        if (popupWindow.isShowing()) {
            dismissPopup();
        } else {
            Rect rect = new Rect();
            sendContainer.getGlobalVisibleRect(rect);
            // Centres a 90dp-wide popup over the send container by starting 45dp left of its
            // centre.
            int x = (int) (rect.centerX() - DisplayUtil.dp2px(90.0F) / 2.0F);
            int y = bottomOffset + DisplayUtil.dp2px(5.0F);
            popupWindow.showAtLocation(rootView2, Gravity.BOTTOM | Gravity.START, x, y);
            sendCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_gift_send_count_arrow_down, 0);
        }
    }

    /**
     * 构造数量弹窗的数据，标记当前选中的数量
     */
    private List<GiftPopDataBean> buildPopDataList() {
        List<GiftPopDataBean> popDataList = new ArrayList<>();
        GiftInfoBean giftInfo = this.giftInfo;
        if (giftInfo != null) {
            List<GiftInfoBean.GiftRcmdCountBean> giftRcmdCount = giftInfo.getGiftRcmdCount();
            if (giftRcmdCount == null) {
                return popDataList;
            }
            for (int i = 0; i < giftRcmdCount.size(); i++) {
                GiftPopDataBean popDataBean = new GiftPopDataBean();
                popDataBean.setNumber(giftRcmdCount.get(i).getCount());
                popDataBean.setGiftPopTv(giftRcmdCount.get(i).getDesc());
                popDataBean.setSelected((sendCountText.getText() != null ? Integer.parseInt(sendCountText.getText().toString()) : 0)
                        == popDataBean.getNumber());
                popDataList.add(popDataBean);
            }
        }
        return popDataList;
    }

    /**
     * 为选中的礼物设置banner
     *
     * @param giftListBean 选中的礼物
     */
    private void updateBannerForGift(GiftInfoBean.GiftListBean giftListBean) {
        if (additionalList == null) {
            return;
        }
        List<GiftAdditionalList.GiftAdditional> additionalShowList = additionalList.getAdditionalShowList();
        if (additionalShowList == null || additionalShowList.isEmpty()) {
            return;
        }
        for (GiftAdditionalList.GiftAdditional additional : additionalShowList) {
            if (additional.getGiftId() == giftListBean.getGiftId()) {
                bannerView.setBannerData(additional, new BaseAdapter.OnItemClickListener<GiftAdditionalList.GiftAdditionalShow>() {
                    @Override
                    public void onItemClick(View view, GiftAdditionalList.GiftAdditionalShow giftAdditionalShow, int position) {
                        WBRouter.navigate(getActivity(), giftAdditionalShow.getJumpUrl());
                        new SensorsAnalyticsUitl.Helper()
                                .clickEvent()
                                .pageName(roomType == DEFAULT_ROOM_TYPE ? "live_room" : "game_room")
                                .buttonName("gift_barrage")
                                .moduleName("gift_panel")
                                .put("gift_id", giftListBean.getGiftId())
                                .put("gift_name", giftListBean.getName())
                                .put("content", giftAdditionalShow.getText())
                                .put("source", giftAdditionalShow.getSource())
                                .track(getActivity());
                    }
                });
                return;
            }
        }
        bannerView.setBannerData(null, null);
    }

    /**
     * 设置资产信息并刷新资产列表
     *
     * @param currencyInfo 资产信息
     */
    public void setCurrencyInfo(GiftInfoBean.CurrencyInfo currencyInfo) {
        if (currencyInfo == null) {
            return;
        }
        if (currencyAdapter == null) {
            currencyAdapter = new CurrencyAdapter(getContext());
        }
        currencyListView.setAdapter(currencyAdapter);
        currencyAdapter.setData(buildCurrencyPairs(currencyInfo.getDiamond(), currencyInfo.getMoney(), currencyInfo.getDoudou()));
        diamondAmount = currencyInfo.getDiamond();
        moneyAmount = currencyInfo.getMoney();
        doudouAmount = currencyInfo.getDoudou();
    }

    /**
     * 更新钻石、金币和豆豆数量
     *
     * @param currencyInfo 资产信息
     */
    public void updateCurrencyAmounts(GiftInfoBean.CurrencyInfo currencyInfo) {
        if (currencyInfo == null) {
            return;
        }
        diamondAmount = currencyInfo.getDiamond();
        moneyAmount = currencyInfo.getMoney();
        doudouAmount = currencyInfo.getDoudou();
    }

    /**
     * 初始化送道具列表
     */
    private void buildPropsList() {
        propsList.clear();
        List<GiftPropsBean> recvAwardBag = getSelectedGift().getRecvAwardBag();
        if (recvAwardBag == null) {
            return;
        }
        for (GiftPropsBean propsBean : recvAwardBag) {
            if (propsBean == null) {
                continue;
            }
            if (giftCount != 0) {
                propsBean.setCost(propsBean.getNum() * giftCount);
            }
            propsList.add(propsBean);
        }
    }

    /**
     * 连击统计请求参数
     */
    @NonNull
    private Map<String, String> buildSendParams(String token, @NonNull GiftUserInfoBean giftUserInfoBean) {
        String uid = giftUserInfoBean.getUid();
        String roomId2 = gameRoomInfo2.getRoomId();
        int giftCount = this.giftCount;
        String fromDetail = buildFromDetailJson(roomId2);
        String from = roomType == 1 ? LIVE_ROOM_FROM : GAME_FROM;

        Map<String, String> params = new HashMap<>();
        params.put("receiverType", "" + sendType.getId());
        if (sendType != SendType.ALL_ROOM) {
            params.put("recvUid", uid);
            if (getRecvCount() > ONE_VALUE) {
                String uidListString2 = buildUidListString();
                params.put("recvUidList", uidListString2);
            }
        }
        params.put("giftId", "" + getSelectedGift().getGiftId());
        params.put("giftCount", "" + giftCount);
        params.put("bizType", "" + gameRoomInfo2.getBizType());
        params.put("roomId", TextUtils.isEmpty(roomId2) ? "" : roomId2);
        params.put("roomUid", TextUtils.isEmpty(roomUid) ? "" : roomUid);
        params.put("channelId", "" + gameRoomInfo2.getChannelId());
        params.put("doubleHitId", token);
        params.put("doubleHitCount", "" + doubleHitCount);
        params.put("doubleHitStep", "" + giftCount);

        params.put("from", from);
        params.put("fromDetail", fromDetail);
        params.put("pkId", "" + pkId);
        params.put("gameType", UserInfoSPManager.getInstance().getCurrentGameType());
        params.put("gameSubType", "" + gameSubType);
        return params;
    }

    /**
     * 送礼请求参数
     */
    @NonNull
    private Map<String, String> buildSendGiftParams(GiftUserInfoBean giftUserInfoBean) {
        int giftCount = this.giftCount;
        String roomId2 = gameRoomInfo2.getRoomId();
        String fromDetail = buildFromDetailJson(roomId2);

        Map<String, String> params = new HashMap<>();
        params.put("sendUid", UserInfoSPManager.getInstance().getUserId());
        params.put("receiverType", "" + sendType.getId());
        if (getRecvCount() <= ONE_VALUE) {
            params.put("recvUid", resolveToUid(giftUserInfoBean));
        } else {
            String uidListString2 = buildUidListString();
            params.put("recvUidList", uidListString2);
        }
        params.put("giftId", "" + getSelectedGift().getGiftId());
        params.put("giftCount", "" + giftCount);
        params.put("bizType", "" + gameRoomInfo2.getBizType());
        params.put("roomId", TextUtils.isEmpty(roomId2) ? "" : roomId2);
        params.put("roomUid", TextUtils.isEmpty(roomUid) ? "" : roomUid);
        params.put("channelId", "" + gameRoomInfo2.getChannelId());


        params.put("from", roomType == DEFAULT_ROOM_TYPE ? LIVE_ROOM_FROM : GAME_FROM);
        params.put("fromDetail", fromDetail);
        params.put("pkId", "" + pkId);

        params.put("doubleHitId", doubleHitToken);
        params.put("doubleHitCount", "" + doubleHitCount);
        params.put("doubleHitTimesExpire", "" + doubleHitTimes);
        params.put("doubleHitStep", "" + (giftCount));

        params.put("gameType", UserInfoSPManager.getInstance().getCurrentGameType());
        params.put("gameSubType", "" + gameSubType);
        return params;
    }

    @NonNull
    private String buildUidListString() {
        List<GiftUserInfoBean> selectedUsers = recvListAdapter.getSelectedUsers();
        StringBuilder builder = new StringBuilder();
        for (GiftUserInfoBean userInfoBean : selectedUsers) {
            if (builder.length() == 0) {
                builder.append("[");
                builder.append(userInfoBean.getUid());
            } else {
                builder.append(",");
                builder.append(userInfoBean.getUid());
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * putOpt skips null values, so a null room id leaves only the gameType key. A JSON error
     * yields an empty string.
     */
    private String buildFromDetailJson(String roomId2) {
        JSONObject fromDetail = new JSONObject();
        String giftFromDetail;
        try {
            fromDetail.putOpt("roomId", roomId2);
            fromDetail.putOpt("gameType", UserInfoSPManager.getInstance().getCurrentGameType());
            giftFromDetail = fromDetail.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            giftFromDetail = "";
        }
        return giftFromDetail;
    }

    /**
     * Marks the button as external, so bindViews keeps it and sendGift hides the panel after
     * sending.
     */
    public void setComboView(@NonNull GiftComboView comboView) {
        this.comboView = comboView;
        this.comboViewInternal = false;
        bindComboClicks();
    }

    /**
     * 连击进度条动画
     *
     * @param comboView 连击按钮
     * @return 进度动画
     */
    private ObjectAnimator createProgressAnimator(final GiftComboView comboView) {
        ObjectAnimator animator = ObjectAnimator.ofObject(comboView, "progress", new ProgressEvaluator(), 0, 100);
        animator.setDuration(getSelectedGift().getDoubleHitExpire() * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                comboView.setProgress(0);
                GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
                setComboVisible(false);
                if (selectedGift != null) {
                    sendPending = false;
                    sendPanelEnabled = true;
                    sendDoubleHit(doubleHitToken);
                    // Also strips this animator's listeners, so its end handler cannot run a
                    // second time.
                    cancelAnimations();
                }

                if (selectedGift != null && selectedGift.getGiftType() == ONE_VALUE) {
                    if (freeGiftCount == 0) {
                        resetSendCount();
                    }
                }
            }
        });
        return animator;
    }

    /**
     * 启动连击进度动画
     *
     * @param comboView 连击按钮
     */
    private void startComboAnimation(@NonNull GiftComboView comboView) {
        cancelAnimations();
        if (comboView == quickComboView) {
            if (quickComboView != null) {
                quickComboAnimator = createProgressAnimator(quickComboView);
            }
            quickComboAnimator.start();
        } else {
            if (this.comboView != null) {
                comboAnimator = createProgressAnimator(this.comboView);
            }
            comboAnimator.start();
        }
    }

    /**
     * A 400ms bounce pulse scaling the button to 1.1 and back, giving visible feedback for each
     * combo tap.
     */
    private void playScaleAnimation(GiftComboView comboView) {
        comboView.clearAnimation();
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(comboView, "scaleX", 1f, 1.1f, 1f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(comboView, "scaleY", 1f, 1.1f, 1f);
        scaleX.setDuration(400);
        scaleY.setDuration(400);
        scaleAnimatorSet.play(scaleX).with(scaleY);
        scaleAnimatorSet.setInterpolator(new BounceInterpolator());
        scaleAnimatorSet.start();
    }

    private GiftComboView comboView;

    private ObjectAnimator comboAnimator;

    /**
     * 连击发送与状态控制
     *
     * @param comboView 连击按钮
     */
    private void triggerComboSend(GiftComboView comboView) {
        if (getSelectedGift() == null) {
            ToastManager.show(getString(R.string.biz_common_game_gift_choose_one_gift));
            return;
        }
        if (!checkSendAffordable()) {
            return;
        }

        startComboAnimation(comboView);
        countDoubleHit();
        playScaleAnimation(comboView);
        dispatchGiftSend(0);
    }

    /**
     * 礼物个数校验
     * 1、免费礼物
     * 2、收费礼物
     *
     * @return 是否可以发送
     */
    private boolean checkSendAffordable() {
        GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
        if (selectedGift.getGiftType() == ONE_VALUE) {
            if (!hasEnoughFreeGifts()) {
                // With no free sends left and no send waiting, the user is asked to choose a gift.
                // Otherwise the shortage is reported and the combo button hidden.
                if (freeGiftCount == 0 && !sendPending) {
                    ToastManager.show(getString(R.string.biz_common_game_gift_choose_one_gift));
                } else {
                    ToastManager.show(getString(R.string.biz_common_game_gift_no_enough_piao));
                    setComboVisible(false);
                }
                return false;
            }
            consumeFreeGift();
        } else {
            if (!ensureCostCovered()) {
                return false;
            }
            deductPaidGift();
        }
        return true;
    }

    /**
     * 免费礼物剩余次数是否够本次发送
     *
     * @return true if enough free gifts remaining
     */
    private boolean hasEnoughFreeGifts() {
        return freeGiftCount > 0 && freeGiftCount >= totalSendCount;
    }

    /**
     * 扣减免费礼物次数，并同步更新 tab
     */
    private void consumeFreeGift() {
        AbsGiftSelectFragment giftSelectFragment = panelAdapter.getFragment(tagPosition);
        GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
        if (selectedGift.getGiftType() == ONE_VALUE) {
            if (freeGiftCount >= totalSendCount) {
                //减掉本次发出的数量
                freeGiftCount -= totalSendCount;
                selectedGift.setFreeCount(freeGiftCount);

                //0次时，更新礼物状态
                if (freeGiftCount == 0) {
                    giftSelectFragment.updateFreeCount(selectedGift);
                } else {
                    giftSelectFragment.selectPage(selectedGift.getPageIndex());
                }
                RxBus.get().post(new SyncGiftFreeCountEvent(selectedGift, tagPosition));
            }
        }
    }

    /**
     * 收费礼物 检测余额，不足时提示充值
     *
     * @return true if cost is covered and ready to send
     */
    private boolean ensureCostCovered() {
        final GiftInfoBean.GiftListBean giftListBean = getSelectedGift();
        if (giftListBean == null || giftListBean.getCost() == null) {
            return false;
        }
        //免费次数足够时不用检测
        if (totalSendCount > 0 && freeGiftCount >= totalSendCount) {
            return true;
        }
        // 总费用需要减去免费部分
        float totalCost = (totalSendCount - freeGiftCount) * 1.0f * giftListBean.getCost().getNum();
        if (giftListBean.getCost().getType() == 1 && moneyAmount >= totalCost) {
            return true;
        } else if (giftListBean.getCost().getType() == 2 && diamondAmount >= totalCost) {
            return true;
        } else if (giftListBean.getCost().getType() == 3 && doudouAmount >= totalCost) {
            return true;
        } else {
            if (giftListBean.getCost().getType() == 1) {
                flushDoubleHit();
                final float diff1 = Math.abs(totalCost - moneyAmount);
                // Gold shortfall for quick pay: for example cost 140 against 100 gold requests 40.
                // The difference is clamped to Integer.MAX_VALUE before narrowing.
                launchQuickPay2Upgrade((diff1 <= Integer.MAX_VALUE) ? (int) diff1 : Integer.MAX_VALUE,
                        platform, 1);
            } else if (giftListBean.getCost().getType() == 2) {
                //弹出支付弹窗前先提交本地的连击数据
                flushDoubleHit();

                if (payAlertManager != null) {
                    String source = roomType == 1 ? "live_room" : "game_room";

                    payAlertManager.setBuyDiamondResultCallback(new PayAlertManager.BuyDiamondResultCallback() {
                        @Override
                        public void onPayResultSuccess(int diamond) {
                            // A successful purchase raises the local diamond balance so the next
                            // check can pass without reloading.
                            diamondAmount += diamond;
                        }

                        @Override
                        public void onPayResultFail(int errorCode, int fixedDiamond) {

                        }
                    });
                    payAlertManager.showDiamondAlert(roomType, (int) (totalCost - diamondAmount),
                            getFragmentManager(),
                            "pay_quick_gift", "giftDiamond", source,
                            UserInfoSPManager.getInstance().getCurrentGameType(), "" + gameSubType);

                    // The panel is closed so the payment dialog is not covered by it.
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                } else {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
                }
            } else if (giftListBean.getCost().getType() == 3) {
                flushDoubleHit();
                final float diff3 = Math.abs(totalCost - doudouAmount);
                launchQuickPay2Upgrade((diff3 <= Integer.MAX_VALUE) ? (int) diff3 : Integer.MAX_VALUE,
                        platform, 3);
            } else {
                // For an unknown cost type nothing is bought; a free-type gift whose free sends
                // fall short only gets a toast.
                if (giftListBean.getGiftType() == ONE_VALUE) {
                    if (freeGiftCount < totalSendCount) {
                        ToastManager.show(getString(R.string.biz_common_game_gift_no_enough_piao2));
                    }
                }
            }
            return false;
        }
    }

    /**
     * 有部分免费次数时先提交连击数据
     */
    private void flushDoubleHit() {
        if (freeGiftCount != 0 && freeGiftCount < totalSendCount) {
            sendDoubleHit(doubleHitToken);
        }
    }

    /***
     * 快速充值
     */
    private void launchQuickPay2Upgrade(int requireBalance, int gameId, int payType) {
        if (closeListener != null) {
            closeListener.onClose();
        }
        RequestQuickPayBean payBean = new RequestQuickPayBean();
        payBean.setDiffCount(requireBalance);
        payBean.setPlatform(gameId);
        //设置操作类型(送礼)
        payBean.setOpType(2);
        payBean.setGameSubType("" + gameSubType);
        payBean.setDetail("sendgift");
        if (roomType == 1) {
            if (payType == 3) {
                payBean.setScene("giftDou");
                payBean.setSource("live_room");
            } else if (payType == 1) {
                payBean.setScene("giftGold");
                payBean.setSource("live_room");
            }
        } else {
            if (payType == 3) {
                payBean.setScene("giftDou");
                payBean.setSource("game_room");
            } else if (payType == 1) {
                payBean.setScene("giftGold");
                payBean.setSource("game_room");
            }
        }
        QuickPayManager.shortcutPay(compositeSubscription, getActivity(), payBean);
    }

    /**
     * 先扣减免费次数，不足部分扣减余额
     */
    private void deductPaidGift() {
        int paidCount = totalSendCount;
        if (isAdded()) {
            if (panelAdapter == null) {
                return;
            }
            GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
            final AbsGiftSelectFragment giftSelectFragment = panelAdapter.getFragment(tagPosition);
            if (freeGiftCount != 0) {
                if (freeGiftCount >= totalSendCount) {
                    //减掉本次发出的数量
                    freeGiftCount -= totalSendCount;
                    selectedGift.setFreeCount(freeGiftCount);

                    giftSelectFragment.selectPage(selectedGift.getPageIndex());
                    if (hasFreeGift) {
                        RxBus.get().post(new SyncGiftFreeCountEvent(selectedGift, tagPosition));
                    }
                    return;
                } else {
                    //扣除免费部分
                    paidCount = totalSendCount - freeGiftCount;
                    freeGiftCount = 0;
                    selectedGift.setFreeCount(0);
                    giftSelectFragment.selectPage(selectedGift.getPageIndex());
                    if (hasFreeGift) {
                        RxBus.get().post(new SyncGiftFreeCountEvent(selectedGift, tagPosition));
                    }
                }
            }
            //余额处理
            if (selectedGift.getCost() != null) {
                if (selectedGift.getCost().getType() == 1) {
                    moneyAmount -= selectedGift.getCost().getNum() * paidCount;
                } else if (selectedGift.getCost().getType() == 2) {
                    diamondAmount -= selectedGift.getCost().getNum() * paidCount;
                } else if (selectedGift.getCost().getType() == 3) {
                    doudouAmount -= selectedGift.getCost().getNum() * paidCount;
                }
                if (currencyAdapter != null) {
                    currencyAdapter.setData(buildCurrencyPairs(diamondAmount, moneyAmount, doudouAmount));
                }
            }
            setGiftCount(giftCount);
        }
    }

    /**
     * If a combo is still inside its window with hits counted, the remaining send and the
     * combo-end request go out quietly. They are not added to compositeSubscription, so clearing
     * it does not cancel them. The selected tag is then saved for the next panel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnimations();
        long now = System.currentTimeMillis();
        GiftInfoBean.GiftListBean selectedGift2 = getSelectedGift();
        if (selectedGift2 != null && selectedGift2.getDoubleHit() == 1) {
            if (0 != lastSendTime && (now - lastSendTime <= selectedGift2.getDoubleHitExpire() * 1000L) && (doubleHitCount > 0)) {
                //连击未结束时提交剩余数据
                submitGiftRequest(true, selectedGift2.getDoubleHitExpire());
                sendDoubleHitRequest(doubleHitToken, true);
            }
        }

        handler.removeCallbacks(expireRunnable);
        //记录TAG的选择
        UserInfoSPManager.getInstance().setGiftTagId(giftTagId);
    }

    /**
     * 面板隐藏或重新显示时刷新数据
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (panelAdapter != null && hidden) {
            panelAdapter.dispatchHiddenChanged(true);
        }

        if (hidden || rootView2 == null) {
            visibleToUser = false;
            return;
        }

        if (quickComboView != null) {
            cancelAnimations();
            finishDoubleHit();
        }
        selectNormalSendType();
        loadGiftPanel();
        loadAdditionalList();
        refreshPanelInfo();
        resetDoubleHitState();
        updateMultiplyButton();
        if (openWithMultiplyPanel) {
            toggleRecvPanel();
        }
        visibleToUser = true;
        if (giftPager != null && giftPager.getCurrentItem() == ticketTabPosition) {
            clearTagBadge();
        }
    }

    /**
     * Returns to single-receiver mode: icons unselected, tip hidden and the receiver selection
     * cleared.
     */
    private void selectNormalSendType() {
        sendType = SendType.NORMAL;
        allRoomTipsText.setVisibility(View.GONE);
        recvListView.setVisibility(View.VISIBLE);
        selectAllCampIcon.setImageResource(R.drawable.icon_gift_all_camp_unselected);
        selectAllRoomIcon.setImageResource(R.drawable.icon_gift_all_room_unselected);
        clearRecvSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads tags and banner data again on resume, on top of the reload done when the panel is
        // shown.
        loadGiftPanel();
        loadAdditionalList();
    }

    /**
     * 连击进行中时结束连击并提交数据
     */
    private void finishDoubleHit() {
        if (isDoubleHitActive()) {
            setComboVisible(false);
            handler.removeCallbacks(expireRunnable);
            if (doubleHitTimes != 0) {
                requestDoubleHitSend();
            }
            sendDoubleHit(doubleHitToken);
            doubleHitCount = 0;
            doubleHitTimes = 0;
        }
    }

    /**
     * 免费礼物发送后重置数量
     */
    private void resetSendCount() {
        if (getSelectedGift().getGiftType() == ONE_VALUE) {
            sendCountText.setText("0");
            resetDoubleHitState();
            setSendButtonEnabled(false);
        }
    }

    /**
     * 是否处于连击有效期内
     *
     * @return 连击是否进行中
     */
    private boolean isDoubleHitActive() {
        GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
        return doubleHitCount != 0 && selectedGift.getDoubleHit() == 1 && lastSendTime != 0 && System.currentTimeMillis() - lastSendTime <= selectedGift.getDoubleHitExpire() * 1000L;
    }

    /**
     * 连击次数计算
     */
    private void countDoubleHit() {
        comboView.setProgress(0);
        if (quickComboView != null) {
            quickComboView.setProgress(0);
        }
        final long now = System.currentTimeMillis();

        if (now - lastSendTime > getSelectedGift().getDoubleHitExpire() * 1000L) {
            startDoubleHit();
        } else {
            doubleHitCount++;
            doubleHitTimes++;
        }
        lastSendTime = now;
        if (doubleHitTimes >= getGiftConfig().getReqDoubleHitLimitCount()) {
            WBLogger.tag("time---->").d("" + doubleHitTimes);
            dispatchGiftSend(1);
            doubleHitTimes = 0;
        }
    }

    /**
     * Needs the default receiver to be set; the token built here links every send and end request
     * of this combo.
     */
    private void startDoubleHit() {
        GiftUserInfoBean giftUserInfoBean2 = gameRoomInfo2.getGiftUserInfoBean();
        doubleHitToken = StringUtil.buildMd5Key(UserInfoSPManager.getInstance().getUserId(), giftUserInfoBean2.getUid(), System.currentTimeMillis());
        doubleHitCount = 1;
        doubleHitTimes = 1;
    }

    /**
     * Scheduled by dispatchGiftSend after reqDoubleHitLimitExpire seconds and removed on every
     * dispatch, so a burst of hits results in one submission after the last tap.
     */
    Runnable expireRunnable = new Runnable() {
        @Override
        public void run() {
            submitPendingDoubleHit();
        }
    };

    /**
     * 立即提交未提交的连击数据
     */
    public void submitPendingDoubleHit() {
        if (doubleHitCount != 0 && doubleHitTimes != 0) {
            requestDoubleHitSend();
            doubleHitTimes = 0;
        }
    }

    /**
     * 发起送礼请求
     */
    public void requestDoubleHitSend() {
        submitGiftRequest(false, getSelectedGift().getDoubleHitExpire());
    }

    /**
     * 显示或隐藏连击按钮
     *
     * @param show 是否显示
     */
    private void setComboVisible(boolean show) {
        if (comboView != null) {
            comboView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 1 shows the all-room button in the receiver panel; other values hide it.
     */
    private int canSendAllRoomUser;

    public void setCanSendAllRoomUser(int canSendAllRoomUser) {
        this.canSendAllRoomUser = canSendAllRoomUser;
    }


    /**
     * 设置选中的礼物
     *
     * @param giftInfoBeanListBeans 选中的礼物，为null时清空选择
     */
    public void setSelectedGift(GiftListBeanWrapper giftInfoBeanListBeans) {
        cancelAnimations();
        comboView.setVisibility(View.GONE);
        finishDoubleHit();
        if (giftInfoBeanListBeans == null) {
            selectedGift = null;
            clearPropsView();
            setSendTopVisible(false);
            resetDoubleHitState();
            setGiftCount(0);
            setSendButtonEnabled(false);
            return;
        }
        selectedGift = giftInfoBeanListBeans.getListBean();
        updateBannerForGift(selectedGift);
        freeGiftCount = selectedGift.getFreeCount();
        hasFreeGift = freeGiftCount > 0;
        refreshPropsView();
        setGiftCount(1);
        dismissPopup();
        sendPending = false;
        if (giftInfoBeanListBeans.getListBean().getBizType() != 2) {
            setSendButtonEnabled(true);
            if (selectedGift.isCanOpenBox()) {
                setCritVisible(true);
                sendPanelEnabled = false;
            } else {
                setCritVisible(false);
                sendPanelEnabled = true;
            }
        } else {
            setSendButtonEnabled(false);
        }
        lastSendTime = 0;
        giftTagId = giftInfoBeanListBeans.getGiftTagId();
    }

    private GiftInfoBean.GiftListBean getSelectedGift() {
        return selectedGift;
    }

    /**
     * True only when a quick combo gift exists and its id equals the selected gift's.
     * getGiftConfig and getDoubleHitSvga then read the quick gift's settings instead of giftInfo.
     */
    private boolean isComboGiftSelected() {
        if (quickComboView == null) {
            return false;
        }
        if (quickComboView.getComboGiftInfo() == null) {
            return false;
        }
        final GiftInfoBean.GiftListBean quickComboGift = quickComboView.getComboGiftInfo().getGift();
        return quickComboGift != null && getSelectedGift() != null && quickComboGift.getGiftId() == getSelectedGift().getGiftId();
    }

    public void setOnGiftSendComplete(AbstractBaseGiftPanelFragment.OnGiftSendComplete onGiftSendComplete) {
        sendCompleteCallback = onGiftSendComplete;
    }

    /**
     * 提交连击统计请求
     */
    private void sendDoubleHit(String doubleHitId) {
        sendDoubleHitRequest(doubleHitId, false);
    }

    /**
     * 提交连击统计请求
     *
     * @param doubleHitId 连击id
     * @param isUnusual   为true时不加入订阅管理，用于Fragment销毁时
     */
    private void sendDoubleHitRequest(String doubleHitId, boolean isUnusual) {
        if (gameRoomInfo2 == null || !doubleHitValid) {
            return;
        }
        GiftUserInfoBean giftUserInfoBean = gameRoomInfo2.getGiftUserInfoBean();
        Subscription giftSend = GiftApiServiceProvider.getGiftApiService().sendGiftDoubleHitEnd(buildSendParams(doubleHitId, giftUserInfoBean)).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GiftSendBean>() {
            @Override
            protected void onSuccess(GiftSendBean data, String msg) {
            }

            @Override
            protected void onFail(int status, String msg, GiftSendBean data) {
            }

            @Override
            protected void onException(Throwable e) {
            }
        });
        if (!isUnusual) {
            compositeSubscription.add(giftSend);
        }

    }

    /**
     * 提交送礼请求
     *
     * @param quiet                为true时不提示错误、不处理发送成功、不加入订阅管理
     * @param doubleHitExpireInVal 连击有效期
     */
    public void submitGiftRequest(final boolean quiet, final int doubleHitExpireInVal) {
        if (gameRoomInfo2 == null) {
            return;
        }
        doubleHitValid = true;
        final GiftUserInfoBean giftUserInfoBean = gameRoomInfo2.getGiftUserInfoBean();
        Subscription giftSend = GiftApiServiceProvider.getGiftApiService().sendGiftInRoom(buildSendGiftParams(giftUserInfoBean)).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GiftSendBean>() {
            @Override
            protected void onSuccess(GiftSendBean data, String msg) {
                if (!quiet) {
                    onSendSuccess(data, giftUserInfoBean);
                }
                data.getDoubleHit().setDoubleHitExpire(doubleHitExpireInVal);
                WBLogger.d("gifSendBean:  " + data);
                sendCompleteCallback.onGiftSent(data);
            }

            @Override
            protected void onFail(int status, String msg, GiftSendBean data) {
                if (!quiet) {
                    ToastManager.show(msg);
                }
            }

            @Override
            protected void onException(Throwable e) {
                //10500时停止提交连击统计
                if (e instanceof V2ApiException) {
                    int code = ((V2ApiException) e).getCode();
                    if (code == 10500) {
                        doubleHitValid = false;
                    }
                }
            }
        });
        if (!quiet) {
            compositeSubscription.add(giftSend);
        }
    }

    private boolean doubleHitValid = true;

    /**
     * Also re-enables the count popup and the send button; the button still shows disabled while
     * sendPending is true.
     */
    private void resetDoubleHitState() {
        doubleHitCount = 0;
        doubleHitTimes = 0;
        lastSendTime = 0;
        setComboVisible(false);
        sendPanelEnabled = true;
        setSendButtonEnabled(true);
    }

    /**
     * Marks a send as waiting, so the setGiftCount refresh below leaves the button disabled until
     * the matching GiftBean event. Hosts implementing GiftManagerCallback have their user info
     * panel closed, except one specific activity class.
     */
    private void onSendSuccess(GiftSendBean data, GiftUserInfoBean giftUserInfoBean) {
        sendPending = true;
        if (getActivity() instanceof GiftManagerCallback) {
            if (!getActivity().getClass().getName().contains("com.zalvotec.who.voiceroom.activity.AudioRoomActivity")) {
                ((GiftManagerCallback) getActivity()).closeUserInfoPanel();
            }
        }
        if (data != null) {
            setGiftCount(giftCount);
        }
    }

    /**
     * 构造用于渲染礼物动画的bean
     */
    private GiftBean buildGiftBean(GiftUserInfoBean giftUserInfoBean2, List<GiftUserInfoBean> userInfoBeen, String doubleHitId, int doubleHitCount2) {
        GiftBean giftBean = new GiftBean();
        GiftInfoBean.GiftListBean bean = getSelectedGift();
        if (null != giftUserInfoBean2) {
            giftBean.setFromAvatar(UserInfoSPManager.getInstance().getSmallIconUrl());
            giftBean.setFromName(UserInfoSPManager.getInstance().getUsername());
            giftBean.setToAvatar(giftUserInfoBean2.getAvatarUrl());
            giftBean.setToName(giftUserInfoBean2.getName());
            giftBean.setIcon(bean.getIcon());
            giftBean.setCount(giftCount);
            giftBean.setShowLevel(bean.getLevel());
            giftBean.setShowType(bean.getShowType());
            giftBean.setShowTypeUrl(bean.getShowTypeUrl());
            giftBean.setShowTime(bean.getShowTime());
            giftBean.setGiftShowType(bean.getGiftShowType());
            giftBean.setMsgShowUrl(bean.getMsgShowUrl());
            giftBean.setShowChannel(bean.getShowChannel());
            giftBean.setMsgShowUrlNew(bean.getMsgShowUrlNew());
            giftBean.setDoubleHitSvga(getDoubleHitSvga());
            giftBean.setDoubleHitId(doubleHitId);
            giftBean.setDoubleHitCount(doubleHitCount2);
            giftBean.setGiftId(bean.getGiftId());
            giftBean.setDoubleHitStep((giftCount));
            giftBean.setShowSpineUrl(bean.getShowSpineUrl());
            giftBean.setOpenPath(bean.getOpenPath());
            giftBean.setDynamicType(bean.getDynamicType());
            giftBean.setFullScreenVapUrl(bean.getFullScreenVapUrl());
            giftBean.setShowTypeVapUrl(bean.getShowTypeVapUrl());
            giftBean.setDoubleHitExpire(bean.getDoubleHitExpire());
            giftBean.setFromUid(UserInfoSPManager.getInstance().getUserId());
            giftBean.setRelationIcon(giftInfo.getRelationIcon());
            giftBean.setFromMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
            giftBean.setToMemberLevel(giftUserInfoBean2.getToMemberLevel());
            giftBean.setAnchorPointInfo(bean.getAnchorPointInfo());
            giftBean.setGiftArShow(bean.getGiftArShow());
            giftBean.setArShowTime(bean.getArShowTime());
            String toUid = resolveToUid(giftUserInfoBean2);
            giftBean.setToUid(toUid);
            giftBean.setGiftName(bean.getName());
            giftBean.setFullScreenUrl(bean.getFullScreenUrl());
            giftBean.setSendTypeId(sendType.getId());
        }
        if (userInfoBeen != null && userInfoBeen.size() > ONE_VALUE) {
            List<GiftBean.RecvUserInfo> userInfos = buildRecvUserInfoList(userInfoBeen);
            giftBean.setToUserList(userInfos);
            giftBean.setToUserCount(userInfos.size());
            giftBean.setMsgShowUrlNew(bean.getMuMsgShowUrl());
        }
        return giftBean;
    }

    /**
     * 通知外部展示礼物动画并安排提交送礼请求
     *
     * @param action 1 立即提交，其它值延迟提交
     */
    private void dispatchGiftSend(int action) {
        handler.removeCallbacks(expireRunnable);
        GiftInfoBean.GiftListBean bean2 = getSelectedGift();
        if (null != sendCompleteCallback && bean2 != null && bean2.getShowGiftEffects() == 0) {
            sendCompleteCallback.onGiftSelected(buildGiftBean(gameRoomInfo2.getGiftUserInfoBean(), recvListAdapter == null ? null : recvListAdapter.getSelectedUsers(), doubleHitToken, doubleHitCount));
        }

        if (action == ONE_VALUE) {
            submitPendingDoubleHit();
        } else {
            final double timeInter = getGiftConfig().getReqDoubleHitLimitExpire();
            handler.postDelayed(expireRunnable, (long) (timeInter * 1000));
        }
    }

    /**
     * Copies avatar, name, uid and member level for each selected user, in selection order.
     */
    private List<GiftBean.RecvUserInfo> buildRecvUserInfoList(List<GiftUserInfoBean> userInfoBeen) {
        List<GiftBean.RecvUserInfo> recvUserInfoList = new ArrayList<>();
        for (GiftUserInfoBean userInfoBean : userInfoBeen) {
            GiftBean.RecvUserInfo recvUserInfo = new GiftBean.RecvUserInfo();
            recvUserInfo.setToAvatar(userInfoBean.getAvatarUrl());
            recvUserInfo.setToName(userInfoBean.getName());
            recvUserInfo.setToUid(userInfoBean.getUid());
            recvUserInfo.setToMemberLevel(userInfoBean.getToMemberLevel());
            recvUserInfoList.add(recvUserInfo);
        }
        return recvUserInfoList;
    }

    /**
     * Combo limits come from the quick gift's config when it is the selected gift, otherwise from
     * giftInfo.
     */
    private GiftInfoBean.Config getGiftConfig() {
        return isComboGiftSelected() ? quickComboView.getComboGiftInfo().getConf() : giftInfo.getConfig();
    }

    private String getDoubleHitSvga() {
        return isComboGiftSelected() ? quickComboView.getComboGiftInfo().getDoubleHitSvga() : giftInfo.getDoubleHitSvga();
    }

    /**
     * 获取当前接收人uid，优先使用列表中第一个选中的用户
     */
    private String resolveToUid(GiftUserInfoBean giftUserInfoBean2) {
        String toUid = giftUserInfoBean2.getUid();
        if (recvListAdapter == null) {
            return toUid;
        }
        List<GiftUserInfoBean> selectedUsers = recvListAdapter.getSelectedUsers();
        String uid = "";
        if (recvListAdapter != null && selectedUsers.size() > 0) {
            GiftUserInfoBean userInfoBean = selectedUsers.get(0);
            if (null != userInfoBean) {
                uid = userInfoBean.getUid();
            }
        }
        // 如果没有选中的用户，使用默认用户
        if (!TextUtils.isEmpty(uid)) {
            toUid = uid;
        }
        return toUid;
    }

    /**
     * totalSendCount is receivers times count, so 3 receivers and 5 each make 15. A count of 0 or
     * a bizType 2 gift shows "0" and resets the combo state; other counts update the label and
     * enable the button. The selected gift must be set unless newCount is 0.
     */
    private void setGiftCount(int newCount) {
        giftCount = newCount;
        totalSendCount = getRecvCount() * newCount;
        refreshPropsView();
        if (newCount == 0 || getSelectedGift().getBizType() == 2) {
            sendCountText.setText("0");
            resetDoubleHitState();
        } else {
            sendCountText.setText(String.valueOf(giftCount));
            setSendButtonEnabled(giftCount != 0);
        }
    }

    /**
     * Free gifts are capped at the remaining free sends; with 3 left, an input of 10 becomes 3.
     * Paid gifts pass through unchanged.
     */
    private int clampCount(int inputNumber) {
        // 免费礼物的数量不能超过剩余免费次数
        if (getSelectedGift().getGiftType() == 1) {
            inputNumber = inputNumber > freeGiftCount ? freeGiftCount : inputNumber;
        }
        return inputNumber;
    }

    /**
     * 设置发送按钮状态
     */
    private void setSendButtonEnabled(boolean enabled) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (enabled && !sendPending) {
            giftSendText.setTextColor(context.getResources().getColor(R.color.black));
            sendEnabled = true;
        } else {
            giftSendText.setTextColor(context.getResources().getColor(R.color.gift_no_send_color));
            sendEnabled = false;
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Called before quick pay or the diamond dialog so the host can close the panel.
     */
    public interface CloseListener {

        void onClose();
    }

    /**
     * 在显示时隐藏当前面板
     */
    public void dismissPanel() {
        if (!isHidden()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().hide(this).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Resets both buttons' progress and re-enables sending. It strips the animators' listeners
     * rather than cancelling them, so no stale end handler closes a newer combo.
     */
    public void cancelAnimations() {
        if (comboView != null) {
            comboView.clearAnimation();
            comboView.setProgress(0.0F);
            setSendButtonEnabled(true);
        }
        if (quickComboView != null) {
            quickComboView.clearAnimation();
            quickComboView.setProgress(0.0F);
        }
        if (comboAnimator != null) {
            comboAnimator.removeAllListeners();
        }
        if (quickComboAnimator != null) {
            quickComboAnimator.removeAllListeners();
        }
    }

    /**
     * Clears the adapter's users, hides the receiver panel and restores the multi-send label's
     * colour and text.
     */
    private void clearRecvSelection() {
        if (recvListAdapter != null) {
            recvListAdapter.clearUsers();
        }
        if (selectRecvLayout == null) {
            return;
        }
        selectRecvLayout.setVisibility(View.GONE);
        sendToMultiplyText.setTextColor(getResources().getColor(R.color.global_color_yellow_btn_bg));
        sendToMultiplyText.setText(getResources().getString(R.string.send_to_multiply));
    }

    /**
     * 刷新发送对象
     */
    private void refreshSendTarget() {
        if (selectRecvLayout.getVisibility() == View.VISIBLE) {
            sendTopText.setText(getString(R.string.m_biz_common_str_auto_1292));
        } else {
            sendTopText.setText(gameRoomInfo2.getGiftUserInfoBean().getName());
        }
    }

    /**
     * 设置是否可以送给多人
     */
    public void setCanSendMultiplyUser(int canSendMultiplyUser) {
        this.canSendMultiplyUser = canSendMultiplyUser;
        updateMultiplyButton();
    }

    /**
     * 只在有接收人列表时显示多人赠送按钮
     */
    private void updateMultiplyButton() {
        if (sendToMultiplyText == null) {
            return;
        }
        if ((selectRecvLayout.getVisibility() == View.GONE) && (canSendMultiplyUser == 1) && hasRecvUsers()) {
            sendToMultiplyText.setVisibility(View.VISIBLE);
        } else {
            sendToMultiplyText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新全选图标和赠送类型
     *
     * @param isSelected 是否全选
     */
    private void setAllCampSelected(boolean isSelected) {
        if (isSelected) {
            selectAllCampIcon.setImageResource(R.drawable.icon_gift_all_camp_selected);
            selectAllRoomIcon.setImageResource(R.drawable.icon_gift_all_room_unselected);
            sendType = SendType.ALL_CAMP;
        } else {
            selectAllCampIcon.setImageResource(R.drawable.icon_gift_all_camp_unselected);
            sendType = SendType.NORMAL;
        }
    }

    /**
     * 是否有可选的接收人
     */
    private boolean hasRecvUsers() {
        return (gameRoomInfo2 != null) && (gameRoomInfo2.getUserInfoList() != null) && !gameRoomInfo2.getUserInfoList().isEmpty();
    }

    /**
     * Empties the prop data and removes every prop view.
     */
    private void clearPropsView() {
        propsList.clear();
        propsContainer.removeAllViews();
    }

    private void setSendTopVisible(boolean visible) {
        sendTopText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Box gifts use the crit button in place of the count label and send button; both paths still
     * call sendGift.
     */
    private void setCritVisible(boolean isVisible) {
        critButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        sendCountText.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        giftSendText.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Hidden for no gift, bizType 2 gifts or an empty award bag. When the number of existing views
     * equals the number of props, each view is rebound in place; otherwise all views are inflated
     * again. It returns early while detached.
     */
    private void refreshPropsView() {
        GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
        if (selectedGift == null || getSelectedGift().getBizType() == 2) {
            clearPropsView();
            setSendTopVisible(false);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        buildPropsList();
        int size = propsList.size();
        if (size == 0) {
            clearPropsView();
            setSendTopVisible(false);
            return;
        }
        setSendTopVisible(true);
        refreshSendTarget();

        // 局部刷新
        if (propsContainer.getChildCount() == size) {
            for (int i = 0; i < size; i++) {
                final View child = propsContainer.getChildAt(i);
                GiftPropsBean propsBean = propsList.get(i);
                bindPropItem(propsBean, child);
            }
            return;
        }

        // 全量刷新
        propsContainer.removeAllViews();
        LayoutInflater from = LayoutInflater.from(getActivity());
        for (int i = 0; i < propsList.size(); i++) {
            View root = from.inflate(R.layout.layout_gift_props_item, null);
            GiftPropsBean propsBean = propsList.get(i);
            bindPropItem(propsBean, root);
            propsContainer.addView(root);
        }
    }

    /**
     * 绑定单个附赠道具的视图
     *
     * @param propsBean 道具数据
     * @param view      道具视图
     */
    private void bindPropItem(final GiftPropsBean propsBean, View view) {
        //数量不足最小值时隐藏
        if (giftCount < propsBean.getMinCount()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        TextView propText = (TextView) view.findViewById(R.id.props_count);
        ImageView propIcon = (ImageView) view.findViewById(R.id.props_icon);

        propText.setText(getString(R.string.str_gift_prop_item_desc, propsBean.getPrefix(), StringUtil.formatCount(propsBean.getCost())));
        if (TextUtils.isEmpty(propsBean.getTextColor())) {
            propText.setTextColor(getContext().getResources().getColor(R.color.color_6E7287));
        } else {
            try {
                propText.setTextColor(Color.parseColor(propsBean.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
                propText.setTextColor(getContext().getResources().getColor(R.color.color_6E7287));
            }
        }
        if (TextUtils.isEmpty(propsBean.getIconUrl())) {
            propIcon.setVisibility(View.INVISIBLE);
        } else {
            ImageLoaderUtils.loadUrl(getContext(), propsBean.getIconUrl(), propIcon);
        }
        RxUtil.throttleClicksDefault(view, new Action1<Void>() {
            @Override
            public void call(Void unit) {

                WBRouter.navigate(getContext(), buildGiftPanelUrl(false));
                String sensorsKey = propsBean.getButtonName();
                if (!TextUtils.isEmpty(sensorsKey)) {
                    new SensorsAnalyticsUitl.Helper()
                            .clickEvent()
                            .buttonName(sensorsKey).track(getContext());

                }
            }
        });
    }

    /**
     * Checks run in order: gift chosen, receivers chosen unless all-room, permission, button
     * enabled, then affordability, which already deducts. Combo gifts show the button, count the
     * hit and start the countdown. Other gifts get a new token per send, are submitted at once and
     * disable the button. An external combo button also hides this panel.
     */
    private void sendGift() {
        GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
        //提醒选择礼物
        if (selectedGift == null) {
            ToastManager.show(getString(R.string.biz_common_game_gift_choose_one_gift));
            return;
        }
        //避免未选择用户时发送出去
        if (sendType != SendType.ALL_ROOM && getRecvCount() == 0) {
            ToastManager.show(getString(R.string.biz_common_game_gift_choose_one_user));
            return;
        }
        //无发送权限
        if (selectedGift.getNoPermission() == 1) {
            ToastManager.show(selectedGift.getPermissionDesc());
            return;
        }
        if (false == sendEnabled) {
            return;
        }
        if (!checkSendAffordable()) {
            return;
        }
        if (selectedGift.getDoubleHit() == 1) {
            setComboVisible(true);
            countDoubleHit();
            startComboAnimation(comboView);
            sendPanelEnabled = false;
        } else {
            startDoubleHit();
        }
        if (sendEnabled) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastManager.show(getString(R.string.biz_common_net_break));
                return;
            }
            dismissPopup();
            if (selectedGift.getDoubleHit() == 0) {
                dispatchGiftSend(ONE_VALUE);
                setSendButtonEnabled(false);
                if (selectedGift.getGiftType() == ONE_VALUE) {
                    if (freeGiftCount == 0) {
                        resetSendCount();
                    }
                }
            } else {
                dispatchGiftSend(ZERO_VALUE);
            }
        }
        if (!comboViewInternal) {
            dismissPanel();
        }
    }

    /**
     * Consumes every touch and acts only on ACTION_DOWN while the panel allows it. Without a named
     * gift a toast asks for one; box gifts ignore the tap; otherwise the count popup opens.
     */
    private boolean onSendCountTouch(View view, MotionEvent motionEvent) {
        if (sendPanelEnabled) {
            GiftInfoBean.GiftListBean selectedGift = getSelectedGift();
            final int action = motionEvent.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (selectedGift == null || TextUtils.isEmpty(selectedGift.getName())) {
                        ToastManager.show(getString(R.string.biz_common_game_gift_select_gift));
                    } else {
                        if (selectedGift.isCanOpenBox()) {
                            return true;
                        } else {
                            showCountPopup();
                        }
                    }
            }
        }
        return true;
    }

    /**
     * Sends with the panel's own combo button and tracks the click.
     */
    @SensorsDataInstrumented
    private void onNormalComboClick(View view) {
        triggerComboSend(comboView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The quick gift is assigned directly rather than through setSelectedGift, so freeGiftCount
     * and the props view keep their current values. Count and total are forced to 1 and sendType
     * to NORMAL, whatever receivers are selected.
     */
    @SensorsDataInstrumented
    private void onQuickComboClick(View view) {

        final GiftInfoBean.GiftListBean giftListBean = quickComboView.getComboGiftInfo().getGift();
        // Switching from a different gift ends any active combo of the old gift under its own
        // token, and the quick gift's first hit then starts a fresh combo.
        GiftInfoBean.GiftListBean lastGiftBean = selectedGift;
        if (lastGiftBean != null && giftListBean != null && lastGiftBean.getGiftId() != giftListBean.getGiftId()) {
            finishDoubleHit();
            lastSendTime = 0;
        }
        selectedGift = giftListBean;
        giftCount = 1;
        totalSendCount = 1;
        sendType = SendType.NORMAL;
        triggerComboSend(quickComboView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Mirrors the send button's enabled look; sendGift returns early while it is false.
     */
    private boolean sendEnabled = true;
}
