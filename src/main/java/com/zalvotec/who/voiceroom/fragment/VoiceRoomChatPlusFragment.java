/*
 * Shows a bottom sheet of room functions in a voice room, with an extra manager row for room
 * owners. onCreateView binds the views, reads flags and room ids from the arguments, sets up the
 * owner toggles and then requests the function list. When the list arrives, each entry becomes a
 * VoicePlusItemModel, some entries get status 1 from room state, and setupViewPager splits them
 * into pages of eight shown through ViewPager2. Requests are collected in one
 * CompositeSubscription that onDestroy clears. The public-message toggle sends its change to the
 * server and flips back when the server refuses or the call throws.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioRoomFunctionList;
import com.zalvotec.who.voiceroom.bean.VoicePlusItemModel;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomPKManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class VoiceRoomChatPlusFragment extends BottomSheetDialogFragment {


    public static final String TAG = "voiceRoomChatPlusFragment";
    /**
     * Page fragments built by setupViewPager, one for each group of up to PAGE_SIZE items; the
     * adapter holds this same list.
     */
    private ArrayList<AudioChatPlusItemsFragment> pageFragments;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public static final String IS_OWNER_KEY = "is_owner";
    public static final String IS_CAN_RECORD_KEY = "is_can_record";
    public static final String IS_CAN_SEND_NOTE_KEY = "isCanSendNote";
    public static final String IS_CAN_COUNTERS_KEY = "isCanCounters";
    public static final String IS_RECORD_KEY = "is_record";
    public static final String IS_CAN_TRANSFER_KEY = "is_can_transfer";
    public static final String IS_CAN_SET_BG_KEY = "is_can_set_bg";
    public static final String PK_ID_KEY = "pk_id";
    public static final String IS_MANAGER_KEY = "is_manager";

    public static final String IS_OPEN_VOTE_PRIVILEGE_KEY = "isOpenVotePrivilege";


    public static final String ROOM_UID_KEY = "roomUid";
    public static final String ROOM_ID_KEY = "roomId";
    /**
     * Row shown only to room owners; it holds the high-quality and public-message toggles.
     */
    @BindView(R2.id.room_manager_layout)
    RelativeLayout managerLayout;
    @BindView(R2.id.audio_room_chat_publicmessage_toggle)
    ToggleButton publicMessage;
    @BindView(R2.id.audio_room_style_acp_toggle)
    ToggleButton qh;
    @BindView(R2.id.audio_room_style_acp_top_text)
    TextView qhText;
    @BindView(R2.id.circle_indicator)
    CirclePageIndicator2 circlePageIndicator;
    @BindView(R2.id.vp_plus_fragment)
    ViewPager2 viewPager;
    View rootView;
    String roomUid;
    String roomId;
    /**
     * Models built from the server response, kept in response order and paged by setupViewPager.
     */
    private ArrayList<VoicePlusItemModel> items = new ArrayList<>();
    private Unbinder unbinder;

    boolean isOwner = false;
    boolean canRecord = false;
    boolean isRecord = false;
    boolean canSetBg = false;
    boolean canTransfer = false;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Holds the in-flight requests so onDestroy can cancel them together.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Items per page; a list longer than this gets several pages and a visible indicator.
     */
    public static final int PAGE_SIZE = 8;

    private void loadFunctionList() {
        // roomUid and roomId must already be set by readArguments, because they are passed
        // straight into the request.
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().getFunctionList(roomUid, roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomFunctionList>() {
                    @Override
                    protected void onSuccess(AudioRoomFunctionList data, String message) {
                        // A null payload leaves the grid unbuilt; a non-null one builds the pages
                        // only after every item has been added.
                        if (data != null) {
                            for (AudioRoomFunctionList.ListBean listBean : data.getList()) {
                                VoicePlusItemModel model = new VoicePlusItemModel();
                                model.setFuncName(listBean.getFuncName());
                                model.setFunctionId(listBean.getFunctionId());
                                model.setIcon(listBean.getIcon());
                                model.setOption(listBean.getOption());
                                model.setType(listBean.getType());
                                model.setWeight(listBean.getWeight());
                                model.setFuncCloseName(listBean.getFuncCloseName());

                                // The PK entry gets status 1 only while the PK manager reports a
                                // nonzero time; otherwise the model keeps its default status.
                                if (TextUtils.equals("pk",listBean.getAction())){
                                    if (AudioRoomPKManager.INSTANCE.getPkTime() !=0) {
                                        model.setStatus(1);
                                    }
                                }

                                // The intimacy position entry gets the same status 1 when it is
                                // already open, so its page can show it as on.
                                if (TextUtils.equals("intimacyPosition",listBean.getAction())){
                                    if (AudioRoomManager.getInstance().isIntimateOpen()){   // 亲密位已开启
                                        model.setStatus(1);
                                    }

                                }

                                items.add(model);
                            }
                            setupViewPager();
                        }
                    }

                    @Override
                    protected void onFail(int state, String message, AudioRoomFunctionList data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * The toggle has already flipped when this runs; on maps to 0 and off maps to 1 in the
     * request.
     */
    private void updatePublicMessage(final boolean on) {
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().checkPubScreenState(roomId, on ? 0 : 1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int state, String message, JsonElement element) {
                        ToastManager.showToast(message);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        if (data != null && data.getAsJsonObject() != null) {
                            JsonObject object = data.getAsJsonObject();
                            if (object.has("check")) {
                                // A check of true confirms the change and passes the same 0 or 1
                                // to the room activity, unless that activity is finishing.
                                if (object.get("check").getAsBoolean()) {
                                    if (getActivity() instanceof AudioRoomActivity) {
                                        if (getActivity() != null && getActivity().isFinishing()) {
                                            return;
                                        }
                                        ((AudioRoomActivity) getActivity()).setChatStatus(on ? 0 : 1);
                                    }
                                } else {
                                    // 服务端拒绝时把开关恢复原状
                                    if (publicMessage != null) {
                                        if (on) {
                                            publicMessage.setToggleOff();
                                        } else {
                                            publicMessage.setToggleOn();
                                        }
                                    }
                                    // The refusal reason, when present, comes from the response's
                                    // own message field rather than from the callback's message.
                                    if (object.has("message")) {
                                        ToastManager.showToast(object.get("message").getAsString());
                                    }

                                }
                            }
                        }
                    }

                    // A thrown error also flips the toggle back, while onFail above only shows a
                    // toast and leaves the toggle as the user set it.
                    @Override
                    protected void onException(Throwable e) {
                        if (publicMessage != null) {
                            if (on) {
                                publicMessage.setToggleOff();
                            } else {
                                publicMessage.setToggleOn();
                            }
                        }
                    }
                }));
    }


    /**
     * Missing boolean keys read as false and missing strings as null; getArguments must be
     * non-null when this runs.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        isOwner = bundle.getBoolean(IS_OWNER_KEY);
        canRecord = bundle.getBoolean(IS_CAN_RECORD_KEY);
        isRecord = bundle.getBoolean(IS_RECORD_KEY);
        canSetBg = bundle.getBoolean(IS_CAN_SET_BG_KEY);
        canTransfer = bundle.getBoolean(IS_CAN_TRANSFER_KEY);
        roomUid = bundle.getString(ROOM_UID_KEY);
        roomId = bundle.getString(ROOM_ID_KEY);
    }

    /**
     * Owner state is applied before any listener is attached, so the initial setToggle calls run
     * with no listener and send no request.
     */
    public void initManagerViews() {
        if (isOwner) {
            managerLayout.setVisibility(View.VISIBLE);
            // The high-quality toggle appears only when not recording, when the user has the
            // high-quality permission and when the audio profile manager is not enabled; its
            // position follows flag == 1.
            if (!isRecord && AudioManagerPermissionUtil.getInstance().isHighQualityPermission() && !AudioProfileManager.getInstance().isEnabled()) {
                qh.setVisibility(View.VISIBLE);
                qhText.setVisibility(View.VISIBLE);
                if (AudioProfileManager.getInstance().flag == 1) {
                    qh.setToggleOn();
                } else {
                    qh.setToggleOff();
                }
            } else {
                qh.setVisibility(View.GONE);
                qhText.setVisibility(View.GONE);
                qh.setToggleOff();
            }

            // Public message shows off when the profile manager's profile is 1 and on for any
            // other value.
            if (AudioProfileManager.getInstance().profile == 1) {
                publicMessage.setToggleOff();
            } else {
                publicMessage.setToggleOn();
            }

        } else {
            managerLayout.setVisibility(View.GONE);
        }
        // Listeners are attached for owners and non-owners alike, even though the row is hidden
        // for non-owners.
        qh.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // While the profile manager is enabled, the change is refused with a toast and the
                // activity is not called.
                if (AudioProfileManager.getInstance().isEnabled()) {
                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2329));
                    return;
                }
                ((AudioRoomActivity) getActivity()).turnOnHighQualityVoice();
            }
        });
        publicMessage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                updatePublicMessage(on);
            }
        });
    }

    /**
     * With PAGE_SIZE 8, 19 items close pages at i = 7 and i = 15, and 19 % 8 = 3 leaves a third
     * page of 3 items. 16 items give exactly two pages and no remainder page. Eight or fewer items
     * go onto one page and the indicator is hidden.
     */
    public void setupViewPager() {
        pageFragments = new ArrayList<>();

        if (items.size() > PAGE_SIZE) {
            circlePageIndicator.setVisibility(View.VISIBLE);
            ArrayList<VoicePlusItemModel> pageItems = null;
            // pageItems starts a new list whenever i is a multiple of PAGE_SIZE, and i = 0 always
            // starts one, so the list exists before the first add.
            for (int i=0;i<items.size();i++) {
                int modInt = i % PAGE_SIZE;
                if (modInt == 0) {
                    pageItems = new ArrayList<>();
                }
                pageItems.add(items.get(i));
                // Each full page goes into a new page fragment together with the current PK time.
                if (modInt == PAGE_SIZE-1) {    // 到了本页最后一个
                    pageFragments.add(AudioChatPlusItemsFragment.newInstance(pageItems, AudioRoomPKManager.INSTANCE.getPkTime()));
                }
            }

            // The last partial page is still held in pageItems after the loop, so it is added
            // here.
            if (items.size() % PAGE_SIZE !=0){  // 剩余不满一页的部分
                pageFragments.add(AudioChatPlusItemsFragment.newInstance(pageItems, AudioRoomPKManager.INSTANCE.getPkTime()));
            }

        } else {
            circlePageIndicator.setVisibility(View.GONE);
            // With 0 items this still adds one empty page.
            pageFragments.add(AudioChatPlusItemsFragment.newInstance(items,AudioRoomPKManager.INSTANCE.getPkTime()));
        }

        PlusViewPagerAdapter adapter = new PlusViewPagerAdapter(this, pageFragments);
        viewPager.setAdapter(adapter);
        // With state saving off, nothing is restored into the newly built adapter when the view is
        // recreated; the pages come only from the items.
        viewPager.setSaveEnabled(false);
        circlePageIndicator.setViewPager(viewPager);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the bottom sheet dialog supplies the container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.voice_room_chat_plus_layout, null, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Order matters: the views must be bound before initManagerViews touches them, and the
        // arguments must be read before the request uses roomUid and roomId.
        readArguments();
        initManagerViews();
        loadFunctionList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes the pending requests, so their callbacks do not reach the fragment
        // after it is destroyed.
        if (subscriptions != null) {
            subscriptions.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOwner) {
            // The height is screen height / 3.3, plus 62dp for owners to fit the manager row; for
            // example, a 2000px screen gives 606px, plus 62dp.
            ViewUtils.setViewSize(rootView, getActivity(), -1, (int) (DisplayUtil.getScreenHeight(getActivity()) / 3.3f) + ViewUtils.dp2px(getContext(), 62.0F));
        } else {
            ViewUtils.setViewSize(rootView, getActivity(), -1, (int) (DisplayUtil.getScreenHeight(getActivity()) / 3.3f));
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            // The material bottom sheet container is made transparent so only the layout's own
            // background shows.
            Window window = getDialog().getWindow();
            if (window != null) {
                View v = window.findViewById(R.id.design_bottom_sheet);
                v.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * Returns the prebuilt fragment instances by position instead of creating new ones.
     */
    public static class PlusViewPagerAdapter extends FragmentStateAdapter {

        private ArrayList<AudioChatPlusItemsFragment> fragments;

        public PlusViewPagerAdapter(@NonNull Fragment fragment, ArrayList<AudioChatPlusItemsFragment> fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @Override
        public int getItemCount() {
            // A null list reports no pages.
            return fragments != null ? fragments.size() : 0;
        }


        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }
    }
}
