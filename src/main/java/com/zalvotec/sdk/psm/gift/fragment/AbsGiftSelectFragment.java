/*
 * Base fragment for one tab of the gift panel: it loads the tab's gift list from the server, wraps
 * each gift with selection state, shows the wrappers in a paged ViewPager2 and reports the
 * selection and currency to its parent NormalGiftPanelFragment. onCreate reads the arguments and
 * binds the parent, onViewCreated builds the views, and within this class a load starts only when
 * onHiddenChanged has requested one and the fragment is resumed. A successful load stores giftInfo
 * and rebuilds wrapperList in initData. Free-count changes from other tabs arrive through
 * onSyncFreeCountEvent and patch wrapperList in place.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.gift.adapter.GiftPageItemAdapter;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;
import com.zalvotec.sdk.psm.gift.event.SyncGiftFreeCountEvent;
import com.zalvotec.sdk.psm.gift.service.GiftApiServiceProvider;
import com.zalvotec.sdk.widget.CirclePageIndicator2;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼面板-礼物选择
 */
public abstract class AbsGiftSelectFragment extends BaseFragment {
    // 标准版房间
    public static final int ROOM_TYPE_STANDARD = 0;
    // 扩展版房间
    public static final int ROOM_TYPE_EXTENDED = 1;
    // 当前游戏房信息
    protected GiftGameRoomInfoBean gameRoomInfo;
    // 黑皮肤 / 白皮肤
    protected SKINTYPE skinType = SKINTYPE.WHITE;
    // 默认为标准版，可以为扩展版
    protected int roomType = ROOM_TYPE_STANDARD;
    // 房间uid
    protected String roomUid;
    // 房间游戏类型
    protected int subType;
    protected String groupId;
    protected long pkId;
    /**
     * Index of this tab in the parent panel; it keys the saved gift id, identifies this tab's own
     * sync events and is passed to the adapter.
     */
    protected int panelPosition;
    // 当前ViewPager页数，从0开始
    protected int pagePosition = 0;
    // 是否加载过数据
    protected boolean isDataLoaded = false;
    /**
     * Last successful server response; null until the first load succeeds.
     */
    protected GiftInfoBean giftInfo;
    // 所在面板id
    protected int giftPanelId;
    // 保存礼物列表
    protected ArrayList<GiftListBeanWrapper> wrapperList;
    // 选中的礼物包装类
    protected GiftListBeanWrapper selectedWrapper;
    /**
     * Inserted into the empty-list tips text.
     */
    private String panelTagName;
    /**
     * Set in onCreate; loadGiftData, initData and updatePanel dereference it, so they need
     * onCreate to have run.
     */
    protected NormalGiftPanelFragment parentPanel;
    // 礼物页适配器
    protected GiftPageItemAdapter pageAdapter;
    /**
     * Page count computed in initData as ceil(size / pageSize); updateFreeCount compares its own
     * count against it.
     */
    private int pageCount;
    /**
     * 4 for standard rooms, 8 for extended ones; it must match the per-page count given to the
     * adapter in initViews.
     */
    private int pageSize;
    /**
     * Holds the value of getCurrentUserId at creation time, which is the stored current game type
     * parsed as an int.
     */
    protected int currentUserId;
    // 标记是否应该刷新面板
    private boolean shouldRefresh = false;
    // 当前页
    protected int currentPage;
    // views
    protected View rootView;
    protected ViewPager2 viewPager;
    protected CirclePageIndicator2 pageIndicator;
    // 空礼物
    private View emptyView;
    // 空礼物tips
    private TextView emptyTipsView;
    // 空礼物底图
    private View emptyPicView;

    /**
     * Every wrapper carries this tab's giftPanelId as its tag id.
     */
    private GiftListBeanWrapper createWrapper(GiftInfoBean.GiftListBean bean, boolean selected) {
        GiftListBeanWrapper w = new GiftListBeanWrapper();
        w.setListBean(bean);
        w.setSelected(selected);
        w.setGiftTagId(giftPanelId);
        return w;
    }

    private void refreshIfNeeded() {
        WBLogger.d("panelID:  " + giftPanelId + " --- isShouldRefresh: " + shouldRefresh + " --- isResumed: " + isResumed());
        // Loads only when a refresh is pending and the fragment is resumed; otherwise the request
        // waits for onResume or onViewCreated. The flag is cleared as soon as the request starts,
        // not on success, so a failed load is not retried until the next onHiddenChanged(false).
        if (shouldRefresh && isResumed()) {
            loadGiftData();
            shouldRefresh = false;
        }
    }

    public int getCurrentUserId() {
        String currentGameType = UserInfoSPManager.getInstance().getCurrentGameType();
        // A non-numeric or null stored value throws NumberFormatException, which is caught so the
        // method returns 0.
        try {
            return Integer.parseInt(currentGameType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected void loadGiftData() {
        // This local shadows the pkId field; the request sends the game room's id, or an empty
        // string, and not the long read from the arguments.
        String pkId = "";
        String gameUserId = "";
        // Both ids come from the game room only when the room and its gift user are present;
        // otherwise empty strings are sent.
        if (gameRoomInfo != null && gameRoomInfo.getGiftUserInfoBean() != null) {
            pkId = gameRoomInfo.getRoomId();
            gameUserId = gameRoomInfo.getGiftUserInfoBean().getUid();
        }

        if (roomUid == null) {
            roomUid = "";
        }

        // The subscription is kept in the base class's compositeSubscription; the request carries
        // the user id, room uid, game user id, game type value, the parent's game sub type, room
        // id and this tab's panel id.
        compositeSubscription.add(GiftApiServiceProvider.getGiftApiService().getGiftInfoByTagId(UserInfoSPManager.getInstance().getUserId(), roomUid, gameUserId, getCurrentUserId(), parentPanel.getGameSubType(), pkId, giftPanelId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GiftInfoBean>() {
                    @Override
                    protected void onSuccess(GiftInfoBean data, String comment) {
                        // updatePanel runs before initData, so the parent first gets the previous
                        // selectedWrapper; initData then chooses the new selection and passes it
                        // to the parent itself.
                        giftInfo = data;
                        isDataLoaded = true;
                        updatePanel();
                        initData();
                    }

                    @Override
                    protected void onFail(int errCode, String comment, GiftInfoBean response) {

                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * 刷新
     */
    protected void refreshPages() {
        pageAdapter.setGifts(wrapperList);
        // The indicator is shown only when the adapter reports more than one item.
        pageIndicator.setVisibility(pageAdapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据同步的礼物数量更新
     *
     * @param choicedItem 用于同步的礼物
     */
    public void updateFreeCount(GiftInfoBean.GiftListBean choicedItem) {
        // Nothing to sync before initData has built the list or when it is empty.
        if (wrapperList == null || wrapperList.size() <= 0) {
            return;
        }

        for (int i = 0; i < wrapperList.size(); i++) {
            GiftListBeanWrapper wrapper = wrapperList.get(i);
            GiftInfoBean.GiftListBean bean = wrapper.getListBean();
            // Gifts are matched by id, and only the first match is updated because the loop breaks
            // after it.
            if (bean.getGiftId() != choicedItem.getGiftId()) {
                continue;
            }
            bean.setFreeCount(choicedItem.getFreeCount());
            // Removing from wrapperList inside the index loop is harmless here because the break
            // follows right after.
            if (bean.getGiftType() == 1 && choicedItem.getFreeCount() == 0) {
                // 礼物类型为1且免费次数为0时删除条目
                wrapperList.remove(wrapper);
                if (selectedWrapper != null && selectedWrapper.getListBean().getGiftId() == choicedItem.getGiftId()) {
                    // The selection is cleared only when this tab's panelPosition is 1.
                    if (panelPosition == 1) {
                        // 如果当前所选礼物已经被删除，则将变量置空
                        selectedWrapper = null;
                    }
                }
            }
            break;
        }
        // Pages are rebuilt even when no gift matched the event.
        refreshPages();
        pageAdapter.refreshAllPages();

        // Example with pageSize 4: going from 5 to 4 gifts gives ceil(4/4) = 1 against pageCount
        // 2, so refreshData runs; going from 6 to 5 gives 2 both times and the method returns
        // early. pageCount itself is updated only in initData.
        int tempPageCount = (int) Math.ceil(wrapperList.size() * 1.0f / pageSize);
        if (pageCount == tempPageCount) {
            return;
        }
        pageAdapter.refreshData();
    }

    /**
     * 清空当前选择
     */
    protected void restorePageState() {
        // Clears the selection on currentPage, which initData updates only when it moves the
        // pager.
        pageAdapter.clearPageSelection(currentPage);
        pageAdapter.refreshPage(currentPage);
    }

    /**
     * 刷新指定页
     *
     * @param pagePosition 当前页码，下标从0开始
     */
    public void selectPage(int pagePosition) {
        // The adapter exists only after initViews, so calls made before the view is created do
        // nothing.
        if (pageAdapter != null) {
            pageAdapter.refreshPage(pagePosition);
        }
    }

    public void setGameRoomInfo(GiftGameRoomInfoBean gameRoomInfo) {
        this.gameRoomInfo = gameRoomInfo;
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        if (giftInfo == null) {
            return;
        }
        pagePosition = 0;

        // wrapperList is replaced before the null list check, so a null gift list leaves it empty
        // and returns without touching the views.
        wrapperList = new ArrayList<>();
        List<GiftInfoBean.GiftListBean> list = giftInfo.getGiftList();
        if (list == null) {
            return;
        }

        // 有礼物
        if (list.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyTipsView.setText(getString(R.string.str_gift_empty_tips, panelTagName));
            viewPager.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
            // Clearing the selection and calling updatePanel keeps the parent from holding a gift
            // from an earlier load.
            selectedWrapper = null;
            updatePanel();
            // 无礼物时，标准面板隐藏底图
            if (roomType == ROOM_TYPE_STANDARD) {
                emptyPicView.setVisibility(View.GONE);
            }
            return;
        }

        int position = -1;
        // 从sp中读取上次选中的礼物id
        int selectedGiftId = UserInfoSPManager.getInstance().getGiftIdForTab(panelPosition);
        List<Integer> critGiftIds = giftInfo.getCritGiftIds();

        GiftListBeanWrapper wrapper;
        for (int i = 0; i < list.size(); i++) {
            GiftInfoBean.GiftListBean temp = list.get(i);
            // A null crit list marks every gift as unable to open a box.
            boolean isCanOpenBox = (critGiftIds != null) && critGiftIds.contains(temp.getGiftId());
            temp.setCanOpenBox(isCanOpenBox);
            // If two entries share the saved id, both wrappers are marked selected and position
            // ends at the later one.
            if (selectedGiftId == temp.getGiftId()) {
                wrapper = createWrapper(temp, true);
                // 暂存选中位置
                position = i;
            } else {
                wrapper = createWrapper(temp, false);
            }
            wrapperList.add(wrapper);
        }

        // If every gift id is 0, position stays -1 and no gift is selected.
        if (position == -1) {
            // 如果没有找到，则默认选中第一个giftId不为0的条目
            for (int i = 0; i < list.size(); i++) {
                GiftInfoBean.GiftListBean temp = list.get(i);
                if (temp.getGiftId() != 0) {
                    wrapperList.set(i, createWrapper(temp, true));
                    position = i;
                    break;
                }
            }
        }

        // 刷新选中的礼物
        if (position != -1) {
            selectedWrapper = wrapperList.get(position);
            parentPanel.setSelectedGift(selectedWrapper);
        }

        refreshPages();

        int originalPage = viewPager.getCurrentItem();

        // Integer division truncates toward zero, so position -1 gives page 0; position 9 gives
        // page 2 with pageSize 4 and page 1 with pageSize 8, and 10 gifts with pageSize 4 give
        // pageCount ceil(2.5) = 3.
        int targetPage = position / pageSize;
        pageCount = (int) Math.ceil(wrapperList.size() * 1.0f / pageSize);
        // currentPage changes only when the pager actually moves; otherwise it keeps its previous
        // value.
        if (targetPage != originalPage) {
            viewPager.setCurrentItem(targetPage);
            currentPage = targetPage;
        }
        GiftInfoBean.CurrencyInfo currencyInfo = giftInfo.getCurrencyInfo();
        if (currencyInfo != null) {
            parentPanel.setCurrencyInfo(currencyInfo);
        }

        // The empty view is hidden after a non-empty list has been shown.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    /**
     * 初始化Views
     */
    protected void initViews(@NonNull View rootView) {
        // 初始化
        if (roomType == ROOM_TYPE_STANDARD) {
            pageAdapter = new GiftPageItemAdapter(getContext(), skinType, 4, panelPosition);
        } else {
            pageAdapter = new GiftPageItemAdapter(getContext(), skinType, 8, panelPosition);
        }

        emptyView = rootView.findViewById(R.id.empty);
        emptyPicView = rootView.findViewById(R.id.empty_pic);
        emptyTipsView = rootView.findViewById(R.id.empty_tips);

        // 礼物选择
        viewPager = rootView.findViewById(R.id.pager);
        pageIndicator = rootView.findViewById(R.id.indicator);
        viewPager.setAdapter(pageAdapter);
        // With state saving off, the pager does not restore its own page after recreation;
        // initData sets the page instead.
        viewPager.setSaveEnabled(false);
        pageIndicator.setViewPager(viewPager);
        // pagePosition follows user swipes, while currentPage changes only in initData.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                pagePosition = i;
            }
        });
    }

    protected void onSyncFreeCountEvent(SyncGiftFreeCountEvent event) {
        // The sending tab has already applied the change, so only other tabs update.
        if (event.pageIndex == panelPosition) {
            // 来自当前面板的事件不处理
            return;
        }
        updateFreeCount(event.gift);
    }

    protected abstract int getLayoutId();

    protected void updatePanel() {
        // Calls made before the data is loaded or while paused are dropped; onResume calls this
        // again so a load that finished while paused still reaches the parent.
        if (!isDataLoaded || !isResumed()) {
            return;
        }
        parentPanel.setGiftInfo(giftInfo);
        parentPanel.setSelectedGift(selectedWrapper);
    }

    /**
     * 此时无UI，不能操作
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; a fragment created without them fails on the first read.
        Bundle bundle = getArguments();
        // This value is replaced below by the parent's game room once the parent cast succeeds.
        gameRoomInfo = bundle.getParcelable("gameRomm");
        roomType = bundle.getInt("roomType");
        roomUid = bundle.getString("roomUid");
        pkId = bundle.getLong("pkId");
        subType = bundle.getInt("subType");
        groupId = bundle.getString("groupId");
        // A missing skintype entry replaces the WHITE default with null.
        skinType = (SKINTYPE) bundle.getSerializable("skintype");
        panelPosition = bundle.getInt("position");
        giftPanelId = bundle.getInt("giftPanelId");
        panelTagName = bundle.getString("giftPanelTagName");
        bundle.getInt("initPosition");

        if (roomType == ROOM_TYPE_EXTENDED) {
            pageSize = 8;
        } else {
            pageSize = 4;
        }

        // A wrong parent type or a missing parent is logged and rethrown, so this fragment can
        // only be created inside a NormalGiftPanelFragment.
        try {
            parentPanel = (NormalGiftPanelFragment) getParentFragment();
            gameRoomInfo = parentPanel.getGameRoomInfo();
        } catch (Exception e) {
            WBLogger.e("ClassicGiftSelectFragment only can be embedded into NormalGiftPanelFragment for now.");
            throw e;
        }
        currentUserId = getCurrentUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept in a field because initViews and subclasses read it later.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible requests a load; becoming hidden cancels any pending request.
        boolean refresh = !hidden;
        shouldRefresh = refresh;
        refreshIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending load starts first, then the parent receives whatever data is already loaded.
        refreshIfNeeded();
        updatePanel();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the normal lifecycle the fragment is not yet resumed here, so a pending load waits
        // for onResume.
        initViews(rootView);
        refreshIfNeeded();
    }
}
