/*
 * Shows a two-step dialog that cannot be dismissed by back key or outside touch. The first panel
 * asks the user to confirm. Confirming switches to a second panel that counts down, writes a reset
 * flag and then ends the app's process. build inflates the layout, wires both buttons and locks
 * the dialog, and startCountdown drives the second panel. Instances come from createBuilder, whose
 * builder supplies an empty argument bundle.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

public class CocosResetDialogFragment extends BaseDialogFragment {

    /**
     * Passes this fragment class and the hosting FragmentManager to the base builder; callers then
     * build and show through the returned builder.
     */
    public static CocosResetBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new CocosResetBuilder(context, fragmentManager, CocosResetDialogFragment.class);
    }

    /**
     * 重写此方法 构造你的dialog
     *
     * @param builder
     */
    @Override
    protected Builder build(Builder builder) {
        View view = builder.getInflater().inflate(R.layout.dialog_cocos_reset_layout, null);
        RelativeLayout layout_first = view.findViewById(R.id.layout_first);
        TextView close_btn = view.findViewById(R.id.close_btn);
        TextView cancel_btn = view.findViewById(R.id.close_cancel);
        RelativeLayout layout_second = view.findViewById(R.id.layout_second);
        TextView close_time = view.findViewById(R.id.close_time);
        // The first panel is hidden and the second shown before the timer starts, so the countdown
        // label is already visible when the first tick writes to it.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_first.setVisibility(View.GONE);
                layout_second.setVisibility(View.VISIBLE);
                startCountdown(close_time);
            }
        });
        // Cancel only dismisses: no flag is written and the process keeps running.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // configureDialog calls getDialog(), so this step depends on the dialog already existing
        // while build runs.
        configureDialog();
        builder.setContentView(view);
        return builder;
    }

    private void configureDialog() {
        // With outside touches ignored and the back key swallowed below, the two buttons are the
        // only way out of the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning true consumes every back-key event, both press and release, so the
                // dialog never closes this way.
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private void startCountdown(TextView close_time) {
        // Runs for 6000 ms in total, with a tick about every 1000 ms.
        CountDownTimer timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division drops the fraction, so 5999 ms remaining shows "5" and the
                // label counts down in whole seconds.
                close_time.setText(l / 1000 + "");
            }

            @Override
            public void onFinish() {
                // The flag is written before killProcess because nothing after that call runs in
                // this process.
                UserInfoSPManager.getInstance().setCocosReset(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        timer.start();
    }

    public static class CocosResetBuilder extends BaseDialogBuilder {

        @Override
        protected BaseDialogBuilder self() {
            return getThis();
        }

        public CocosResetBuilder(Context context, FragmentManager fragmentManager, Class fragmentClass) {
            super(context, fragmentManager, fragmentClass);
        }

        /**
         * The fragment reads no arguments, so the bundle stays empty.
         */
        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            return bundle;
        }

        protected CocosResetBuilder getThis() {
            return this;
        }
    }
}
