/*
 * Shows a non-cancelable guide dialog prompting the user to send a gift to the room owner.
 * newInstance stores a GiftGuideBean in the arguments and onCreate reads it back. initView then
 * loads the owner's round avatar, puts the gift name in the title and wires the close and send
 * taps. Sending forwards the gift id to the VoiceRoomOperationListener set through
 * setOperationListener, records an analytics click event and closes the dialog.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.GiftGuideBean;

import rx.functions.Action1;

/**
 *  游戏房
 *  送礼物引导弹窗
 */

public class SendFreeGiftDialogFragment extends BaseDialogFragment {

    private static final String giftGuideBeanKey = "gift_guide_bean";

    /**
     * Null when the arguments are missing, in which case initView closes the dialog at once.
     */
    private GiftGuideBean giftGuideBean;
    /**
     * Must be set by the caller before the user taps send; while it is null, the send tap does
     * nothing and the dialog stays open.
     */
    private VoiceRoomOperationListener operationListener;

    ImageView ownerIconIv;
    TextView titleTv;
    TextView sendToTv;
    ImageView closeIv;

    /**
     * The null check tolerates missing arguments and leaves giftGuideBean null.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            giftGuideBean = (GiftGuideBean) args.getSerializable(giftGuideBeanKey);
        }
    }

    private void startGiftAnimation() {
        sendToTv.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator scale1 = ObjectAnimator.ofFloat(sendToTv, "scaleX", 0.5f, 1.0f).setDuration(500);
                ObjectAnimator scale2 = ObjectAnimator.ofFloat(sendToTv, "scaleY", 0.5f, 1.0f).setDuration(500);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(sendToTv, "rotation", -1f, 1f).setDuration(100);
                rotation.setRepeatMode(ValueAnimator.REVERSE);
                rotation.setRepeatCount(ValueAnimator.INFINITE);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scale1).with(scale2).before(rotation);
                animatorSet.start();
            }
        });
    }

    /**
     * Use this factory rather than the constructor so the bean travels in the arguments bundle,
     * which the fragment keeps across recreation.
     */
    public static SendFreeGiftDialogFragment newInstance(GiftGuideBean giftGuideBean) {
        Bundle args = new Bundle();
        args.putSerializable(giftGuideBeanKey, giftGuideBean);
        SendFreeGiftDialogFragment giftGuideDialogFragment = new SendFreeGiftDialogFragment();
        giftGuideDialogFragment.setArguments(args);
        return giftGuideDialogFragment;
    }

    public void setOperationListener(VoiceRoomOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.dialog_fragment_gift_guide_layout;
    }

    @Override
    protected void initView(View rootView) {

        ownerIconIv = rootView.findViewById(R.id.owner_icon);
        closeIv = rootView.findViewById(R.id.close_iv);
        titleTv = rootView.findViewById(R.id.title);
        sendToTv = rootView.findViewById(R.id.send_to);

        // Without a bean there is nothing to show, so the dialog dismisses itself and no click
        // handlers are attached.
        if (giftGuideBean != null) {
            // 显示房主头像
            ImageLoaderUtils.loadCircleWithIntPlaceholder(getContext(), giftGuideBean.getOwnerIcon(), R.drawable.default_user_icon, ownerIconIv);
            // 设置title
            titleTv.setText(getString(R.string.audio_game_gift_guide_title, giftGuideBean.getGiftName()));

            // Close is the only way out besides sending, because onCreateView makes the dialog
            // non-cancelable.
            RxUtil.throttleClicksDefault(closeIv, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    dismissAllowingStateLoss();
                }
            });

            RxUtil.throttleClicksDefault(sendToTv, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Dismissal sits inside this check, so with no listener the tap neither sends
                    // nor closes.
                    if (operationListener != null) {
                        operationListener.onSendGift(giftGuideBean.getGiftId());
                        // Tracked after onSendGift, using fixed page, module and button names for
                        // this popup.
                        new SensorsAnalyticsUitl.Helper()
                                .clickEvent()
                                .pageName("live_room")
                                .moduleName("new_guide_popup")
                                .buttonName("send_it")
                                .track(getContext());
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here, before the view is built, lets initView find the bean.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getActivity() != null) {
            // Width is 80 % of the screen width, truncated to an int: a 1080 px wide screen gives
            // 864 px. Height wraps the content.
            setDialogSize((int) (DisplayUtil.getScreenWidth(getActivity()) * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            setTransparentDialog(true);
            // Back press and outside taps do not close the dialog; only close or send do. These
            // settings are skipped when no activity is attached.
            setCancelable(false);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
