/*
 * Shows a non-cancelable app-update dialog. A builder stores the update type (optional or forced)
 * and the message in the fragment arguments, and build reads them back, inflates the data-bound
 * layout, wires throttled button clicks and shows buttons by type. Between onStart and onStop the
 * fragment is registered on the greenrobot EventBus and receives ApkUpdateEvent progress. The
 * first event switches the dialog to a progress bar, unless the flavor is known, in which case
 * only close events act, and a close event dismisses it. On destroy it reports to
 * PushDialogManager that no dialog is showing.
 */
package com.zalvotec.sdk.psm.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.databinding.DialogApkUpdateLayoutBinding;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.util.FlavorUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import rx.functions.Action1;

public class ApkUpdateDialogFragment extends BaseDialogFragment {

    private DialogApkUpdateLayoutBinding binding;
    private int updateType;
    private String updateMsg;
    private boolean loadingShown;
    private DecimalFormat progressFormat;

    public static ApkUdateDialogBuilder builder(Context context, FragmentManager fm) {
        return new ApkUdateDialogBuilder(context, fm, ApkUpdateDialogFragment.class);
    }

    public static class ApkUdateDialogBuilder extends BaseDialogBuilder<ApkUdateDialogBuilder> {
        public static final int TYPE_OPTIONAL = 0;// 选择性更新
        public static final int TYPE_FORCED = 1;// 强制更新

        private static final String updateTypeKey = "update_type";
        private static final String updateMsgKey = "update_msg";

        private int updateType;
        private String updateMsg;

        public ApkUdateDialogBuilder(Context context, FragmentManager fm, Class<? extends BaseDialogFragment> dialogClz) {
            super(context, fm, dialogClz);
        }

        public ApkUdateDialogBuilder withMessage(String updateMsg) {
            this.updateMsg = updateMsg;
            return this;
        }

        public ApkUdateDialogBuilder withUpdateType(int updateType) {
            this.updateType = updateType;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putInt(updateTypeKey, updateType);
            bundle.putString(updateMsgKey, updateMsg);
            return bundle;
        }

        @Override
        protected ApkUdateDialogBuilder self() {
            return this;
        }
    }

    /**
     * Without arguments the fields keep their defaults: updateType stays 0, which is
     * TYPE_OPTIONAL, and the message stays null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ApkUdateDialogBuilder.updateTypeKey)) {
                updateType = bundle.getInt(ApkUdateDialogBuilder.updateTypeKey);
            }
            if (bundle.containsKey(ApkUdateDialogBuilder.updateTypeKey)) {
                updateMsg = bundle.getString(ApkUdateDialogBuilder.updateMsgKey);
            }
        }
    }

    private void showLoading() {
        if (FlavorUtils.isKnownFlavor()) {
            return;
        }
        // Setting loadingShown ensures the switch to progress happens only once, on the first
        // progress event.
        loadingShown = true;
        binding.progressBarLayout.setVisibility(View.VISIBLE);
        binding.sureExcahngeBtn.setVisibility(View.GONE);
        binding.cancelExcahngeBtn.setVisibility(View.GONE);
        binding.cancelExcahngeBtn.setText(getString(R.string.background_loading));
        // Only optional updates get a back button to leave the download running; forced updates
        // offer no way out of the dialog.
        if (updateType == ApkUdateDialogBuilder.TYPE_OPTIONAL) {  // 提供后台按钮
            binding.backBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Builder build(Builder builder) {
        binding = DataBindingUtil.inflate(builder.getInflater(), R.layout.dialog_apk_update_layout, null, false);
        // Must run before the switch below, which branches on updateType.
        readArguments();
        //去应用商店
        RxUtil.throttleClicksDefault(binding.sureExcahngeBtn, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Context context = getContext();
                // getContext returns null once the fragment is detached, so the market page is
                // opened only while it is attached.
                if (context != null) {
                    ProcessUtils.openMarketPage(context);
                }
            }
        });
        // 取消下载，改为后台运行
        RxUtil.throttleClicksDefault(binding.cancelExcahngeBtn, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The dialog is dismissed before the listeners are told, and each listener
                // receives the cancel button as the clicked view.
                dismiss();
                for (IDialogViewClickListener dialogViewClickListener : getDialogViewClickListeners()) {
                    dialogViewClickListener.OnDialogViewClick(binding.cancelExcahngeBtn, null);
                }
            }
        });
        // 由用户控制是否 后台或者立即更新
        RxUtil.throttleClicksDefault(binding.backBtn, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dismiss();
            }
        });
        // An empty message keeps the layout's default tip text.
        if (!TextUtils.isEmpty(updateMsg)) {
            binding.tipText.setText(updateMsg);
        }
        switch (updateType) {
            case ApkUdateDialogBuilder.TYPE_OPTIONAL:
                binding.sureExcahngeBtn.setVisibility(View.VISIBLE);     // 立即更新
                binding.cancelExcahngeBtn.setVisibility(View.VISIBLE);   // 取消后台更新
                break;
            case ApkUdateDialogBuilder.TYPE_FORCED:
                binding.sureExcahngeBtn.setVisibility(View.VISIBLE);     //立即更新
                binding.cancelExcahngeBtn.setVisibility(View.GONE);     // 取消后台更新
                break;
            // Any unknown type leaves the buttons as the layout defines them.
            default:
                break;
        }
        // Back presses and outside touches cannot close the dialog, so it is closed only through
        // the buttons or a close event.
        setCancelable(false);
        builder.setContentView(binding.getRoot());
        return builder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushDialogManager.getInstance().onDialogShowingChanged(false);
    }

    /**
     * 监听apk下载
     */
    @Subscribe
    public void onEventMainThread(ApkUpdateEvent apkUpdateEvent) {
        // For a known flavor, progress is ignored and only close events have an effect.
        if (FlavorUtils.isKnownFlavor()) {
            if (apkUpdateEvent.isClose) {
                dismiss();
            }
            return;
        }
        if (!loadingShown) {
            showLoading();
        }
        if (apkUpdateEvent.isClose) {
            dismiss();
        } else {
            binding.progressBar.setMax(apkUpdateEvent.totalBytes);
            binding.progressBar.setProgress(apkUpdateEvent.soFarBytes);
            if (progressFormat != null) {
                // Bytes are converted to megabytes with one decimal place. For example, 5242880 of
                // 20971520 bytes shows "5.0/20.0M".
                float totalSize = (float) apkUpdateEvent.totalBytes / 1024 / 1024;
                float progress = (float) apkUpdateEvent.soFarBytes / 1024 / 1024;
                String progressStr = progressFormat.format(progress) + "/" + progressFormat.format(totalSize) + "M";
                binding.updateTip.setText(progressStr);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so events reach the dialog only
        // while it is started.
        EventBus.getDefault().register(this);
        progressFormat = new DecimalFormat("0.0");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
