/*
 * Shows a game invite sheet with WeChat, QQ, room and "wanba" options. newInstance packs the room
 * id, game type and a fullscreen flag into the fragment arguments, and initView reads them back
 * after binding the views with ButterKnife. The room and wanba options post a GameInviteEvent on
 * the default EventBus, with code 2 or 1, and close the dialog. The WeChat and QQ options only
 * record the click. The wanba option is hidden when the stored appreview flag equals 1.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.event.GameInviteEvent;
import com.zalvotec.who.fragment.BaseServiceDialogFragment;

import de.greenrobot.event.EventBus;

public class InviteDialogFragment extends BaseServiceDialogFragment{

    private static final String GAME_TYPE_KEY = "gameType";
    private static final String ROOM_ID_KEY = "roomId";
    private static final String FULLSCREEN_KEY = "fullscreen";
    private static  final float ratioSeventy = 0.7f;
    private static  final float ratioHalf = 0.5f;
    @BindView(R.id.invite_friend_wanba_layout)
    LinearLayout inviteWanbaLayout;
    private String roomId;
    private String pendingRoomId;
    private String gameType;
    private String pendingGameType;
    private boolean fullscreen;
    private Unbinder butterKnifeUnbinder;
    /**
     * Values travel in the arguments bundle, which the framework restores when it recreates the
     * fragment, so they survive recreation.
     */
    public static InviteDialogFragment newInstance(String roomId, String gameType, boolean fullscreen) {
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE_KEY, gameType);
        bundle.putString(ROOM_ID_KEY, roomId);
        bundle.putBoolean(FULLSCREEN_KEY, fullscreen);
        InviteDialogFragment inviteDialogFragment = new InviteDialogFragment();
        inviteDialogFragment.setArguments(bundle);
        return inviteDialogFragment;
    }
    @Override
    protected int getRootViewId() {
        return R.layout.dialog_invite;
    }

    @Override
    protected void initView(View root) {
        // The unbinder is kept so that onDestroyView can release the bindings.
        butterKnifeUnbinder = ButterKnife.bind(this, root);
        roomId = getArguments().getString(ROOM_ID_KEY);
        gameType = getArguments().getString(GAME_TYPE_KEY);
        fullscreen = getArguments().getBoolean(FULLSCREEN_KEY);
        // Only the exact value 1 hides the wanba option. Any other value leaves it visible.
        if (UserInfoSPManager.getInstance().getAppreview() == 1){
            inviteWanbaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Transparency is set before super.onCreateView so it is in place when the base class
        // builds the view.
        setTransparentDialog(true);
        if (fullscreen){
            // In fullscreen mode the virtual navigation keys are hidden on the dialog window's
            // decor view. This needs getDialog() to already be non-null at this point.
            VirtualKeyUtil.hideVirtualKey(getDialog().getWindow().getDecorView());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was destroyed before initView bound it. The catch logs
        // any unbind failure, such as ButterKnife's IllegalStateException on a repeated unbind,
        // instead of crashing.
        try {
            if(butterKnifeUnbinder != null){
                butterKnifeUnbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.invite_friend_wechat_layout, R.id.invite_friend_qq_layout, R.id.invite_friend_room_layout, R.id.invite_friend_wanba_layout})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The WeChat and QQ layouts hit the default case: no event is posted, the dialog stays
        // open, and only the analytics click is recorded.
        switch (view.getId()){
            case R.id.invite_friend_room_layout:
                EventBus.getDefault().post(new GameInviteEvent(2));
                dismiss();
                break;
            case R.id.invite_friend_wanba_layout:
                EventBus.getDefault().post(new GameInviteEvent(1));
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}
