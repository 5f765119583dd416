/*
 * A bottom sheet with two pages, a ranking and an online user list, shown in a ViewPager kept in
 * sync with a tab strip and opened on the page given by pageType. newInstance packs the room ids,
 * count, page and game config into the arguments; onViewCreated reads them, sizes the root to 70%
 * of the screen height and builds the pages. Mic, kick and user-select actions from the online
 * list come back through UserListOperation. They are forwarded to the host context when it
 * implements VoiceRoomOperationListener, and the dialog is dismissed in every case.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioRoomUserListViewPagerAdapter;
import com.zalvotec.who.voiceroom.adapter.VoiceRoomOnlineAdapter;
import com.zalvotec.who.voiceroom.databinding.LiveRoomRankDialogLayoutBinding;
import com.zalvotec.who.voiceroom.fragment.AudioRoomNewRankFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomOnlineUsersFragment;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;

import java.util.ArrayList;

/**
 * 榜单弹窗
 */

public class LiveRoomRankDialogFragment extends BaseBottomSheetDialogFragment implements VoiceRoomOnlineAdapter.UserListOperation{
    public final static String TAG = "LiveRoomRankDialogFragment";

    /**
     * These indices match the order in which setupViewPager adds the pages, since pageType is
     * passed straight to setCurrentItem.
     */
    public final static int PAGE_RANK = 0;//榜单
    public final static int PAGE_ONLINE_USERS = 1;//在线人

    private static final String ARG_ROOM_UID = "roomUid";

    private static final String ARG_ROOM_ID  = "roomId";

    private static final String ARG_TOTAL_COUNT  = "totalCount";

    private static final String ARG_PAGE_TYPE  = "pageType";

    private static final String ARG_V2_GAME_CONFIG  = "v2GameConfig";

    private String roomUid;
    private String roomId;

    private int totalCount;

    private int pageType;

    private V2GameConfig gameConfig;

    LiveRoomRankDialogLayoutBinding binding;

    /**
     * Filled together with pageTitles, so index i in both lists refers to the same page.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    private final ArrayList<String> pageTitles = new ArrayList<>();

    public LiveRoomRankDialogFragment(){
        // Required empty public constructor
    }

    /**
     * Returns null when ActivityUtils reports the context is not alive or when it does not
     * implement the interface, so each caller null-checks.
     */
    private VoiceRoomOperationListener getOperationListener(Context context) {
        if (ActivityUtils.isContextAlive(context)) {
            if (context instanceof VoiceRoomOperationListener) {
                VoiceRoomOperationListener operationListener = (VoiceRoomOperationListener) context;
                return operationListener;
            }
        }
        return null;
    }

    /**
     * Without arguments the fields keep their defaults: null strings, a count of 0, pageType 0
     * (the rank page) and no game config.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        this.roomUid = args.getString(ARG_ROOM_UID);
        this.roomId = args.getString(ARG_ROOM_ID);
        this.totalCount = args.getInt(ARG_TOTAL_COUNT);
        this.pageType = args.getInt(ARG_PAGE_TYPE);
        // Cast back from Serializable because newInstance stored it with putSerializable; null if
        // newInstance was given null.
        this.gameConfig = (V2GameConfig) args.getSerializable(ARG_V2_GAME_CONFIG);

    }

    /**
     * For example, a screen height of 2400 px gives 2400 * 0.7 = 1680 px, and the int cast drops
     * any fraction. The pages are built only after the size is set.
     */
    private void applyDialogSize() {
        ViewUtils.setLayoutSize(binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtil.getScreenHeight(getContext()) * 0.7f));
        setupViewPager();
    }


    private void setupViewPager() {

        pageTitles.add(getResources().getString(R.string.str_live_room_rank));

        fragments.add(AudioRoomNewRankFragment.newInstance(roomId,roomUid));

        pageTitles.add(getResources().getString(R.string.voice_room_people_num));

        // Owner and manager flags come from AudioManagerPermissionUtil at this moment; registering
        // this dialog as the UserListOperation routes list actions back to the overrides below.
        VoiceRoomOnlineUsersFragment voiceRoomOnlineUsersFragment = VoiceRoomOnlineUsersFragment.newInstance(gameConfig,roomUid,totalCount, AudioManagerPermissionUtil.getInstance().isOwner(),AudioManagerPermissionUtil.getInstance().isManager(),false);
        voiceRoomOnlineUsersFragment.setShowTitle(false);
        voiceRoomOnlineUsersFragment.setUserListOperation(this);
        voiceRoomOnlineUsersFragment.setRegistered(true);

        fragments.add(voiceRoomOnlineUsersFragment);

        AudioRoomUserListViewPagerAdapter pagerAdapter = new AudioRoomUserListViewPagerAdapter(this, fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        //同步tab和viewPager
        binding.slidingTabLayout.setViewPager(binding.viewPager, pageTitles);
        // false switches to the starting page without a scroll animation.
        binding.viewPager.setCurrentItem(pageType, false);
    }

    /**
     * All state goes through the argument Bundle, because the framework restores arguments when it
     * recreates the fragment with the empty constructor.
     */
    public static LiveRoomRankDialogFragment newInstance(V2GameConfig gameConfig,String roomUid,String roomId,int totalCount,int pageType) {
        Bundle args = new Bundle();
        args.putString(ARG_ROOM_UID, roomUid);
        args.putString(ARG_ROOM_ID, roomId);
        args.putInt(ARG_TOTAL_COUNT, totalCount);
        args.putInt(ARG_PAGE_TYPE, pageType);
        args.putSerializable(ARG_V2_GAME_CONFIG, gameConfig);
        LiveRoomRankDialogFragment fragment = new LiveRoomRankDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.NoShardDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and the root becomes the fragment's view.
        binding = LiveRoomRankDialogLayoutBinding.inflateRankDialogWithParent(inflater,null,false);
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: applyDialogSize builds the pages from roomId, roomUid, totalCount,
        // gameConfig and pageType, so the arguments must be read first.
        readArguments();
        applyDialogSize();
    }

    @Override
    public void onMicOperation(String uid, String account, boolean isRiseMic) {

        // The dialog is dismissed even when no listener is found, so the action is then dropped.
        VoiceRoomOperationListener operationListener = getOperationListener(getContext());
        if (operationListener != null) {
            operationListener.onSelectPosition(uid, account, isRiseMic);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onKickUser(String uid, String account) {

        VoiceRoomOperationListener operationListener = getOperationListener(getContext());
        if (operationListener != null) {
            operationListener.onKickUser(uid, account);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onUserSelected(String uid) {

        VoiceRoomOperationListener operationListener = getOperationListener(getContext());
        if (operationListener != null) {
            operationListener.showUserInfo(uid);
        }
        dismissAllowingStateLoss();
    }

}
