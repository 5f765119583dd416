/*
 * Shows a grid of share targets in a dialog and turns a tapped entry into a platform share,
 * reporting the outcome through a ShareCallback. The arguments bundle selects the layout: new
 * style shows a close button, subtitle and optional image, while old style shows only an optional
 * title. A tap runs the data check, then click tracking, then doShare, which picks a
 * WBShareManager handler with a ShareListener attached. That listener feeds notifyResult or
 * handleShareSuccess, and these may then release the callback and context. A static showing flag,
 * shared by every instance, blocks a second show until a dismiss path resets it.
 */
package com.zalvotec.sdk.support.share.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.share.adapter.ShareDialogAdapter;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.handler.WBShareListener;
import com.zalvotec.sdk.support.share.handler.WBShareManager;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;

public class ShareDialogFragment extends BaseDialogFragment
        implements ShareDialogAdapter.ShareClickListener {
    public final static String TYPE_SHARE = "share";
    public final static String TYPE_SHARE_PARTICULAR = "share_particular";
    public final static String KEY_SPAN_COUNT = "span_count";
    public final static String KEY_DATA = "data";
    public final static String KEY_SENSOR_DATA = "sensor_data";
    public final static String KEY_TITLE = "title";
    public final static String KEY_IMAGE_URL = "imageUrl";
    public final static String KEY_IS_DIALOG = "is_dialog";
    public final static String KEY_NEW_STYLE = "newStyle";
    /**
     * Static, so it is shared across all instances. show sets it, and dismiss,
     * dismissAllowingStateLoss and onDismiss clear it.
     */
    private static boolean showing = false;
    ShareCallback callback;
    Context context;
    /**
     * Holds the checkShareData result of the latest click. When it is false, notifyResult skips
     * onShareFailed. retryShare sets it back to true.
     */
    private boolean callbackAccepted = true;
    private ShareSensorModel sensorModel;
    /**
     * When false, clearReferences keeps the callback and context after a result, so the fragment
     * can keep reporting.
     */
    private boolean isDialog = true;
    /**
     * onViewCreated overwrites this with an argument that defaults to false. The true value
     * applies only when arguments are missing.
     */
    private boolean isNewStyle = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share manager, so handlers created with this fragment
        // by createFragmentHandler receive the platform app's result.
        WBShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needCallDialogManagerWhenDestroy = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (context != null) {
            context = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets the shared flag so that another instance can be shown after this dialog goes
        // away.
        if (showing) {
            showing = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }

        // Stretches the dialog to full width with wrapped height, centered. This is applied on
        // every resume.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Routes any dialog dismissal through this fragment's dismiss, which removes the fragment
        // and resets the shared showing flag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        // Runs on each resume, so the popup-open event fires again, for example after returning
        // from a share app.
        trackPopupOpen();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments the views are never set up, the context stays null, and the caller
        // gets CODE_DATA_ERROR.
        Bundle args = getArguments();
        if (args != null) {
            this.context = view.getContext();
            isDialog = args.getBoolean(KEY_IS_DIALOG, true);
            // Missing flags default to dialog mode and the old style.
            isNewStyle = args.getBoolean(KEY_NEW_STYLE, false);
            sensorModel = (ShareSensorModel) args.getSerializable(KEY_SENSOR_DATA);
            setupViews(view, args);
        } else {
            notifyResult(ShareCallback.CODE_DATA_ERROR, "view created fail", null);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Ignores the call while any instance is showing. It also returns silently once state is
        // saved, because committing then would throw IllegalStateException.
        if (showing) {
            return;
        }
        if (fragmentManager != null && fragmentManager.isStateSaved()) {
            return;
        }
        showing = true;
        super.show(fragmentManager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (showing) {
            // Returns -1 in place of a back stack id when the show is skipped.
            return -1;
        }
        // Unlike the FragmentManager overload, this checks the state of this fragment itself.
        if (isStateSaved()) {
            return -1;
        }
        showing = true;
        return super.show(transaction, tag);
    }

    /************ private *************/

    private void trackPopupOpen() {
        // Only the new style with sensor data reports the popup open.
        if (isNewStyle && sensorModel != null) {
            new SensorsAnalyticsUitl.Helper()
                    .setEventName("onPopupOpen")
                    .pageName(sensorModel.getPageName())
                    .put("detail", sensorModel.getDetail())
                    .put("pop_type", ShareDialogFragment.TYPE_SHARE_PARTICULAR)
                    .track(context);
        }
    }

    private void trackShareClick(ShareModel shareModel) {
        if (sensorModel == null) {
            return;
        }
        // Tags the click as share_particular in the new style and as share otherwise.
        new SensorsAnalyticsUitl.Helper()
                .clickEvent()
                .pageName(sensorModel.getPageName())
                .put("element_name", shareModel.getPlatform().getName())
                .put("type", isNewStyle ? ShareDialogFragment.TYPE_SHARE_PARTICULAR : ShareDialogFragment.TYPE_SHARE)
                .gameTypeId(sensorModel.getGameTypeId())
                .gameSubType(sensorModel.getGameSubType())
                .put("detail", sensorModel.getDetail())
                .track(context);
    }

    private void trackShareSuccess(ShareModel shareModel) {
        if (sensorModel == null) {
            return;
        }
        new SensorsAnalyticsUitl.Helper()
                .setEventName(ShareDialogFragment.TYPE_SHARE)
                .pageName(sensorModel.getPageName())
                .put("element_name", "invite")
                .gameTypeId(sensorModel.getGameTypeId())
                .gameSubType(sensorModel.getGameSubType())
                .put("detail", sensorModel.getDetail())
                .put("shareTo", shareModel.getPlatform().getName())
                .put("shareType", sensorModel.getShareType(shareModel))
                .track(context);
    }

    private void clearReferences() {
        // Embedded, non-dialog use keeps both references so later results can still reach the
        // callback.
        if (!isDialog) {
            return;
        }
        callback = null;
        context = null;
    }

    /**
     * Checks in order: empty content gives CODE_CONTENT_EMPTY; an inner platform only logs; a
     * missing Activity gives CODE_DATA_ERROR; an uninstalled app gives CODE_NOT_INSTALLED.
     * Otherwise a handler starts the share. A null model does nothing.
     */
    private void doShare(ShareModel shareModel) {
        if (shareModel == null) {
            return;
        }
        if (shareModel.content == null) {
            notifyResult(ShareCallback.CODE_CONTENT_EMPTY, WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2483), shareModel);
            WBLogger.d(shareModel.getPlatformName() + " share content is null");
            return;
        }
        // For inner platforms no handler runs and no callback fires here.
        if (ShareModel.isInnerShare(shareModel.getPlatform())) {
            WBLogger.d(shareModel.getPlatformName() + " is inner share");
            //inner share
        } else {
            Activity at = findActivity(context);
            if (at == null) {
                notifyResult(ShareCallback.CODE_DATA_ERROR, "builder error", shareModel);
                return;
            }
            if (ShareModel.shareCheckIsInstall(at, shareModel.getPlatform())) {
                // An added fragment gets a fragment-bound handler, so results come back through
                // this fragment's onActivityResult. Otherwise the handler is bound to the
                // Activity.
                if (isAdded()) {
                    WBShareManager.Factory.createFragmentHandler(ShareDialogFragment.this, shareModel)
                            .setCallback(new ShareListener(shareModel)).share();
                } else {
                    WBShareManager.Factory.createHandler(at, shareModel)
                            .setCallback(new ShareListener(shareModel)).share();
                }
            } else {
                notifyResult(ShareCallback.CODE_NOT_INSTALLED, shareModel.getTipOfNoInstall(), shareModel);
                WBLogger.d(shareModel.getPlatformName() + " no install");
            }
        }
    }

    /**
     * The callback's return value decides whether references are cleared. It defaults to true when
     * there is no callback or the data check rejected the share. If onShareFailed throws, the
     * dialog is dismissed and references are still cleared. Example: a callback that returns false
     * keeps callback and context, so retryShare can report again.
     */
    private void notifyResult(int code, String msg, ShareModel shareModel) {
        boolean clearReferences = true;
        try {
            if (callback != null && callbackAccepted) {
                clearReferences = callback.onShareFailed(code, msg, shareModel, this);
            }
        } catch (Exception e) {
            dismiss();
            e.printStackTrace();
        }
        if (clearReferences) {
            clearReferences();
        }
    }

    /**
     * Walks the ContextWrapper chain down to an Activity. For a null or non-wrapper context it
     * falls back to the hosting Activity.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return getActivity();
    }

    private void setupGrid(@NonNull View view, Bundle args) {
        // The list comes back raw and may be null; the adapter receives it as is.
        ArrayList list = (ArrayList) args.getSerializable(KEY_DATA);
        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.share_grid_view);
        ShareDialogAdapter adapter = new ShareDialogAdapter(context, list);
        adapter.setClickListener(this);

        // The default span is 3, but a list of one to three items uses its own size as the span so
        // the items fill one row. For example, 2 items give span 2, while 5 items keep the
        // argument value or 3. An empty or null list keeps the default.
        int span = args.getInt(KEY_SPAN_COUNT, 3);
        if (list != null && list.size() > 0 && list.size() < 4) {
            span = list.size();
        }

        GridLayoutManager manager = new GridLayoutManager(context, span);
        gridView.setLayoutManager(manager);
        gridView.setAdapter(adapter);
    }

    private void setupViews(@NonNull View view, Bundle args) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.sub_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.share_image);
        View close = view.findViewById(R.id.share_close_iv);

        if (isNewStyle) {
            bindCloseButton(close);
            title.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            final String imageUrl = args.getString(KEY_IMAGE_URL);
            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                // Downloads the file first. Only when it is ready is the view made visible and
                // loaded by URL with 10dp rounded top corners.
                ImageLoaderUtils.downloadFileToTarget(context, imageUrl, new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File image, @Nullable Transition<? super File> transition) {
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadRoundedImageWithCorners(context, imageUrl, imageView, DisplayUtil.dpToPx(context, 10.0f), RoundedCornersTransformation.CornerType.TOP);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        } else {
            // Old style hides image, close button and subtitle, and shows the title only when one
            // was passed.
            imageView.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            String t = args.getString(KEY_TITLE);
            if (TextUtils.isEmpty(t)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(t);
            }
        }
        setupGrid(view, args);
    }

    /**
     * Defaults to accepted when there is no callback. If the check throws, CODE_DATA_ERROR is
     * reported and true is still returned. That report runs before onShareClick stores the result,
     * so it uses the previous callbackAccepted value.
     */
    private boolean checkCallbackData(ShareModel shareModel) {
        boolean accepted = true;
        try {
            if (callback != null) {
                accepted = callback.checkShareData(shareModel, this);
            }
        } catch (Exception e) {
            notifyResult(ShareCallback.CODE_DATA_ERROR, "data error", shareModel);
            e.printStackTrace();
        }
        return accepted;
    }

    private void bindCloseButton(View close) {
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Tracks first, then notifies. References are cleared afterwards whatever the callback does,
     * unlike failures, where the callback decides. A throwing callback also dismisses the dialog.
     */
    private void handleShareSuccess(ShareModel shareModel) {
        try {
            trackShareSuccess(shareModel);
            if (callback != null) {
                callback.onShareSuccess(shareModel, this);
            }
        } catch (Exception e) {
            dismiss();
            e.printStackTrace();
        }
        clearReferences();
    }

    @Deprecated
    @Override
    public void onShareClick(ShareModel shareModel) {
        // The check runs first so that its result governs failure reporting for this share. A
        // rejected check does not stop tracking or the share itself; it only silences
        // onShareFailed.
        callbackAccepted = checkCallbackData(shareModel);
        trackShareClick(shareModel);
        doShare(shareModel);
    }

    @Override
    public int getTheme() {
        return R.style.share_dialog_style;
    }

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Failure reports resume after an earlier rejection. Empty content reports CODE_RETRY_FAILED
     * instead of CODE_CONTENT_EMPTY. The fragment must be attached, because getString reads its
     * resources.
     */
    public void retryShare(ShareModel shareModel) {
        callbackAccepted = true;
        if (shareModel.content == null) {
            notifyResult(ShareCallback.CODE_RETRY_FAILED, getString(R.string.biz_common_share_fail_with_retry), shareModel);
            WBLogger.d(shareModel.getPlatformName() + " share retry fail");
        } else {
            doShare(shareModel);
        }
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder initialBuilder) {
        initialBuilder.setContentView(initialBuilder.getInflater().inflate(R.layout.dialog_share, null, true));
        return initialBuilder;
    }

    @Override
    public void dismiss() {
        // Dismisses only when attached to a manager and swallows any exception. The finally block
        // resets the shared flag in every case.
        try {
            if (getFragmentManager() != null) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showing = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            if (getFragmentManager() != null) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showing = false;
        }
    }

    /**
     * Maps share manager events onto the dialog's results: error and failure become
     * CODE_DATA_ERROR with a generic message, cancel becomes CODE_CANCELLED, success goes to
     * handleShareSuccess, and start only logs.
     */
    private class ShareListener implements WBShareListener {
        private ShareModel shareModel;

        ShareListener(ShareModel shareModel) {
            this.shareModel = shareModel;
        }

        @Override
        public void onShareError(ShareModel.Platform platform, Throwable e) {
            notifyResult(ShareCallback.CODE_DATA_ERROR, WBContext.getAppContext().getString(R.string.biz_common_share_fail), shareModel);
            WBLogger.d("%s share error: %s ", platform, e == null ? "" : e.getMessage());
        }

        @Override
        public void onShareStart(ShareModel.Platform platform) {
            WBLogger.d("%s share start", shareModel.getPlatformName());
        }

        @Override
        public void onShareFailed(int code, ShareModel.Platform platform, String msg) {
            notifyResult(ShareCallback.CODE_DATA_ERROR, WBContext.getAppContext().getString(R.string.biz_common_share_fail), shareModel);
            WBLogger.d("%s share error: %s ", platform, msg);
        }

        @Override
        public void onShareCancel(ShareModel.Platform platform) {
            notifyResult(ShareCallback.CODE_CANCELLED, WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2485), shareModel);
            WBLogger.d("%s share cancel", platform);
        }

        @Override
        public void onShareSuccess(ShareModel.Platform platform) {
            handleShareSuccess(shareModel);
            WBLogger.d("%s share success", platform);
        }
    }
}
