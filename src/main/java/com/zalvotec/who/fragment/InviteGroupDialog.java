/*
 * Shows an incoming group invite in a dialog and lets the user accept or refuse it over the
 * network. newInstance stores the invite in the arguments, and initView reads it back while
 * building the view. Either button sends the invite's group id, inviter, room and game fields with
 * the current user's id. Each request is added to the base class's subscription holder and
 * delivers its result on the main thread. The dialog dismisses itself only on success; failures
 * are logged and it stays open.
 */
package com.zalvotec.who.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.InviteFriendEvent;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;

public class InviteGroupDialog extends BaseDialogFragment {
    private ImageView avatarView;
    private TextView groupNameView;
    private TextView friendTitleView;
    /**
     * Read from the arguments in bindEventData; the button and avatar handlers use it, so they
     * rely on initView having run with a non-null invite.
     */
    private InviteFriendEvent inviteEvent;

    private OnClickListener clickListener;
    private OnClickListener okListener;

    private OnClickListener cancelListener;
    TextView okButton;
    TextView cancelButton;

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Accepts the invite, sending the group id as a string built by concatenation. On success the
     * server's message is toasted before the dialog dismisses, which is the only visible
     * difference from declineInvite.
     */
    private void sendInvite() {
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().agreeGroupInvite(UserInfoSPManager.getInstance().getUserId(), inviteEvent.getGroupId()+"", inviteEvent.getInviteUid(), inviteEvent.getRoomId(),
                        inviteEvent.getGameType(),inviteEvent.getSubType()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        WBLogger.e(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                        WBLogger.d(data.toString() + "----");
                        dismiss();
                    }
                })
        );
    }

    /**
     * The event goes into the arguments bundle under the key bindEventData reads, so it is still
     * there when the fragment is recreated.
     */
    public static InviteGroupDialog newInstance(InviteFriendEvent inviteFriendEvent) {
        InviteGroupDialog inviteGroupDialog = new InviteGroupDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("inviteFriend", inviteFriendEvent);
        inviteGroupDialog.setArguments(bundle);
        return inviteGroupDialog;
    }

    /**
     * Refuses the invite with the same parameters as sendInvite; on success it only logs and
     * dismisses, without a toast.
     */
    private void declineInvite(){
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().refuseGroupInvite(UserInfoSPManager.getInstance().getUserId(), inviteEvent.getGroupId()+"", inviteEvent.getInviteUid(), inviteEvent.getRoomId(),
                        inviteEvent.getGameType(),inviteEvent.getSubType()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        WBLogger.e(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        WBLogger.d(data.toString() + "----");
                        dismiss();
                    }
                })
        );
    }
    private void bindEventData() {
        // If no invite is present, the avatar and text views keep their layout defaults.
        inviteEvent = (InviteFriendEvent) getArguments().getSerializable("inviteFriend");
        if(inviteEvent == null)return;
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(),inviteEvent.getInviteAvatar(), avatarView);
        friendTitleView.setText(inviteEvent.getInviteTitle());
        groupNameView.setText(inviteEvent.getGroupName());
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }



    public void setOkListener(OnClickListener okListener) {
        this.okListener = okListener;
    }


    /**
     * Writes the same field as setOkListener, so whichever of the two is called last wins.
     */
    public void setConfirmListener(OnClickListener onConfirmListener) {
        this.okListener = onConfirmListener;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.invite_dialog_layout;
    }

    @Override
    protected void initView(View rootView) {
        okButton = rootView.findViewById(R.id.wb_dialog_ok);
        cancelButton = rootView.findViewById(R.id.wb_dialog_cancle);

        avatarView = rootView.findViewById(R.id.wb_av_icon);
        friendTitleView = rootView.findViewById(R.id.wb_friend_title);
        groupNameView = rootView.findViewById(R.id.wb_group_name);
        // Runs after the three display views are looked up, because it writes into them.
        bindEventData();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineInvite();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRuntimeUtils.openUserInfo(getContext(), inviteEvent.getInviteUid());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the window background with a fully transparent colour, so only the inflated
        // layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch(IllegalStateException e) {
            WBLogger.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
}
