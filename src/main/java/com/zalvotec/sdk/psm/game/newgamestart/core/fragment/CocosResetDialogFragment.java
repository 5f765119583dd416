/*
 * Confirmation dialog for resetting Cocos. The first layout offers confirm and cancel, and cancel
 * simply dismisses. Confirming swaps to a second layout that counts down six seconds, then records
 * the reset flag and kills the app's own process. While the dialog is shown, the back key and
 * outside touches cannot close it, so only cancel or the countdown ends it. The nested builder
 * passes an empty argument bundle, and createBuilder ties that builder to this fragment class.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

public class CocosResetDialogFragment extends BaseDialogFragment {

    @Override
    protected Builder build(Builder builder) {
        View view = builder.getInflater().inflate(R.layout.dialog_cocos_reset_layout, null);
        RelativeLayout layout_first = (RelativeLayout) view.findViewById(R.id.layout_first);
        TextView close_btn = (TextView) view.findViewById(R.id.close_btn);
        TextView close_cancel = (TextView) view.findViewById(R.id.close_cancel);
        RelativeLayout layout_second = (RelativeLayout) view.findViewById(R.id.layout_second);
        TextView close_time = (TextView) view.findViewById(R.id.close_time);
        // Confirming hides the first layout and shows the countdown layout before the timer
        // starts, so the remaining seconds are visible.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_first.setVisibility(View.GONE);
                layout_second.setVisibility(View.VISIBLE);
                startCountdown(close_time);
            }
        });
        close_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CocosResetDialogFragment.this.dismiss();
            }
        });
        // Calls getDialog() during build, so the dialog must already exist when build runs.
        configureDialog();
        builder.setContentView(view);
        return builder;
    }

    private void configureDialog() {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the dialog cannot be dismissed that way;
                // every other key falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private void startCountdown(TextView close_time) {
        // Six seconds in total, ticking once per second.
        new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left; for example, 4999 ms displays 4.
                close_time.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // The flag is written before the process is killed, because nothing after
                // killProcess runs.
                UserInfoSPManager.getInstance().setCocosReset(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
    }

    public static class CocosResetBuilder extends BaseDialogBuilder<CocosResetBuilder> {
        public CocosResetBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        protected CocosResetBuilder self() {
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            return bundle;
        }
    }

    public static CocosResetBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new CocosResetBuilder(context, fragmentManager, CocosResetDialogFragment.class);
    }

}
