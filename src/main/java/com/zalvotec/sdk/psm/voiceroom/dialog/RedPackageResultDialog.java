/*
 * Full-screen dialog that shows a red package result read from its arguments under RESULT_KEY: a
 * title, the award text and an image loaded from a URL. Once the view exists, the views are bound
 * and the result is shown. A tap anywhere dismisses the dialog, and a TimeHandle closes it on its
 * own after about three seconds. onDestroy tells DialogManager that no dialog is showing, removes
 * all pending ticks and stops the SVGA animation.
 */
package com.zalvotec.sdk.psm.voiceroom.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;

import java.lang.ref.SoftReference;

public class RedPackageResultDialog extends FullSceneBaseDialogFragment {
    ImageView resultIcon;
    TextView messageView;
    TextView titleView;
    SVGAImageView svgaImageView;

    public static final String RESULT_KEY = "RED_PACKAGE_RESULT";
    
    @Override
    public int getLayoutId() {
        return R.layout.red_package_result_layout;
    }

    /**
     * Must run after the views are bound, since it writes to them. A missing Bundle, a missing
     * entry or a failed cast (which is logged) leaves the views untouched.
     */
    public void showResult() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            RedPackageResultBean.RedPackageResult result = null;
            try {
                result = (RedPackageResultBean.RedPackageResult) bundle.getSerializable(RESULT_KEY);
            } catch (Exception e) {
                WBLogger.e(e);
            }
            if (result != null) {
                titleView.setText(result.title);
                messageView.setText(result.awardDesc);
                ImageLoaderUtils.loadUrl(getActivity(), result.imageUrl, resultIcon);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogManager.getInstance().setDialogShowing(false);
        // Pending ticks are removed so that handleMessage cannot try to dismiss a dialog that is
        // already destroyed.
        if (timeHandle != null) {
            timeHandle.removeCallbacksAndMessages(null);
            timeHandle = null;
        }

        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
        }
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultIcon = view.findViewById(R.id.red_result_icon_iv);
        messageView= view.findViewById(R.id.message_tv);
        titleView =  view.findViewById(R.id.title_tv);
        svgaImageView = view.findViewById(R.id.svga);
        showResult();

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // The first tick is sent with no delay, so the countdown starts as soon as the view is
        // created.
        timeHandle = new TimeHandle(this);
        timeHandle.sendEmptyMessage(TimeHandle.MSG_TICK);
    }

    /**
     * Ticks once per second and dismisses the dialog after MAX_TICKS seconds.
     */
    public static class TimeHandle extends Handler {
        public static final int MSG_TICK = 0x1;
        public static final int MAX_TICKS = 3;
        /**
         * A soft reference, so a queued message does not keep the dialog reachable by itself; if
         * the reference is cleared, handleMessage ignores the tick.
         */
        private SoftReference<RedPackageResultDialog> dialogRef;

        public TimeHandle(RedPackageResultDialog pkEndDialogFragment) {
            this.dialogRef = new SoftReference<>(pkEndDialogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RedPackageResultDialog dialogFragment = dialogRef.get();
            if (dialogFragment == null) {
                return;
            }

            if (msg.what == MSG_TICK) {
                // Trace: the immediate tick makes elapsedSeconds 1, then ticks at 1 s, 2 s and 3 s
                // make it 2, 3 and 4. Four is the first value above MAX_TICKS, so the dialog
                // closes about 3 seconds after its view was created, and no further tick is
                // queued.
                dialogFragment.elapsedSeconds++;
                if (dialogFragment.elapsedSeconds > MAX_TICKS) {
                    dialogFragment.dismissAllowingStateLoss();
                } else {
                    this.sendEmptyMessageDelayed(MSG_TICK, 1000);
                }
            }
        }
    }

    /**
     * Counts ticks for TimeHandle; it is never reset here, so it counts up from zero once for each
     * dialog instance.
     */
    int elapsedSeconds;
    TimeHandle timeHandle;
}
