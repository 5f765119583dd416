/*
 * Gives callers a fluent entry point for opening an image picker from an Activity or a Fragment.
 * from() creates a Builder that stores its settings and host. build() wraps them, and start()
 * validates the settings and then opens either a single-select or a multi-select picker. Both
 * paths resolve a FragmentActivity, find or add one headless RouteFragment under a fixed tag, and
 * pass every option to its openPicker method. The host is held only weakly, so a host that is
 * already gone, or is not a FragmentActivity, just logs and opens nothing.
 */
package com.zalvotec.sdk.widget.pickerimage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.widget.BottomSheetLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WanbaPickerImage {


    /**
     * Only the upper bound is validated, in checkBuilderParams. A cropType of 3 is rejected, but a
     * negative value passes through to the picker.
     */
    public final static int CROP_TYPE_NONE = 0;
    public final static int CROP_TYPE_SQUARE = 1;
    public final static int CROP_TYPE_FREE = 2;

    /**
     * selectType values above this are rejected by checkBuilderParams, so 0, 1 and 2 all pass.
     */
    private final static int MAX_SELECT_TYPE = 2;


    private static final int MAX_CROP_TYPE = CROP_TYPE_FREE;
    /**
     * The tag lets each FragmentActivity reuse a single RouteFragment across start() calls instead
     * of stacking new ones.
     */
    private static final String FRAGMENT_TAG = "RouteFragment";

    public enum SelectMode {
        SINGLE, MULTIPLE
    }

    private static final int DEFAULT_SPAN_COUNT = 4;


    /**
     * Exactly one of these two references is set, depending on which Builder constructor was used.
     * The other stays null.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;
    /**
     * The builder itself, not a copy, so setter calls made after build() still change what start()
     * reads.
     */
    private Builder builder;


    /**
     * Returns false after logging if cropType or selectType exceeds its maximum; start() then
     * silently does nothing. For example, cropType 2 passes and 3 fails.
     */
    private boolean checkBuilderParams(WanbaPickerImage.Builder builder) {
        if (builder.cropType > MAX_CROP_TYPE) {
            WBLogger.d("cropType参数设置错误，不应该大于" + MAX_CROP_TYPE);
            return false;
        }
        if (builder.selectType > MAX_SELECT_TYPE) {
            WBLogger.d("selectType参数设置错误，不应该大于" + MAX_SELECT_TYPE);
            return false;
        }
        return true;
    }

    /**
     * The add is committed allowing state loss, so it does not throw after the activity has saved
     * its state. executePendingTransactions then runs it synchronously, so the fragment is
     * attached before openPicker is called on it; the permission dispatcher calls requireActivity,
     * which needs an attached fragment.
     */
    private RouteFragment getOrAddRouteFragment(FragmentActivity activity) {
        RouteFragment routeFragment = findRouteFragment(activity);
        if (!(routeFragment != null)) {
            routeFragment = new RouteFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(routeFragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return routeFragment;
    }

    public static WanbaPickerImage.Builder from(Activity activity) {
        return new Builder(activity);
    }

    public static WanbaPickerImage.Builder from(Fragment fragment) {
        return new Builder(fragment);
    }


    @Nullable
    private Activity getHostActivity() {
        return null != activityRef ? activityRef.get() : null;
    }

    /**
     * A fragment host wins. Its getActivity is null when it is detached, and a collected fragment
     * falls back to getHostActivity, which is null for fragment-built pickers. Either way the
     * instanceof checks below fail and only a log line is written.
     */
    private Context getContext() {
        if (null != getFragment()) {
            return getFragment().getActivity();
        }
        return getHostActivity();
    }

    @Nullable
    private Fragment getFragment() {
        return null != fragmentRef
                ? fragmentRef.get()
                : null;
    }


    /**
     * Returns null when no fragment carries the tag. The cast assumes nothing else was added under
     * FRAGMENT_TAG.
     */
    public RouteFragment findRouteFragment(FragmentActivity activity) {
        return (RouteFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }


    /**
     * Always opens with CROP_TYPE_NONE and the same mode value getPickerMode gives for non-square
     * crops, so any crop type set on the builder has no effect in multi-select mode. The
     * selectedItems list is passed through to the picker.
     */
    public void startMultipleSelect(boolean countable, boolean capture, int maxSelectable, int spanCount, final WanbaPickerImage.OnTouchListener listener,
                                    @Nullable String[] customOptions, @Nullable final BottomSheetLayout.OnItemClickListener customOptionsItemClickListener, boolean shouldCrop,
                                    boolean cropInvisiable, @IntRange(from = 0, to = 1) int selectType,
                                    WanbaPickerImage.OnCompressResultListener resultListener, WanbaPickerImage.OnOriginResultListener originResultListener, @StringRes int setSureText, @StringRes int setSureDefaultText, boolean startLoading, ArrayList<Item> selectedItems) {
        // A plain android.app.Activity host, or a null context, cannot host the support-library
        // RouteFragment, so this only logs.
        if (getContext() instanceof FragmentActivity) {
            getOrAddRouteFragment(((FragmentActivity) getContext())).openPicker(countable, capture, maxSelectable, spanCount, CROP_TYPE_NONE, 8193, listener,
                    customOptions, customOptionsItemClickListener, shouldCrop, cropInvisiable, selectType, resultListener, originResultListener, setSureText, setSureDefaultText, startLoading, selectedItems);
        } else {
            WBLogger.d("当前的Activity不能是android.app.activity,使用FragmentActivity或AppCompatActivity替换！");
        }
    }

    /**
     * maxSelectable is fixed at 1 and no preselected items are passed. The mode value comes from
     * getPickerMode, so CROP_TYPE_SQUARE differs from the other two crop types.
     */
    public void startSingleSelect(boolean countable, boolean capture, int spanCount, @IntRange(from = CROP_TYPE_NONE, to = CROP_TYPE_FREE) int cropType, final OnTouchListener listener,
                                  @Nullable String[] customOptions, @Nullable final BottomSheetLayout.OnItemClickListener customOptionsItemClickListener, boolean shouldCrop,
                                  boolean cropInvisiable, @IntRange(from = 0, to = 1) int selectType,
                                  OnCompressResultListener resultListener, OnOriginResultListener originResultListener, @StringRes int setSureText, @StringRes int setSureDefaultText, boolean startLoading) {
        if (getContext() instanceof FragmentActivity) {
            getOrAddRouteFragment(((FragmentActivity) getContext())).openPicker(countable, capture, 1, spanCount, cropType, getPickerMode(cropType), listener, customOptions, customOptionsItemClickListener, shouldCrop, cropInvisiable, selectType, resultListener, originResultListener, setSureText, setSureDefaultText, startLoading, null);
        } else {
            WBLogger.d("当前的Activity不能是android.app.activity,使用FragmentActivity或AppCompatActivity替换！");
        }
    }

    /**
     * A null builder only logs, and failed validation returns without a message here. SINGLE goes
     * to startSingleSelect, and every other mode goes to the multi-select path.
     */
    public void start() {
        if (null != builder) {
            if (checkBuilderParams(builder)) {
                if (builder.selectMode == SelectMode.SINGLE) {
                    startSingleSelect(builder.countable, builder.capture, builder.spanCount, builder.cropType,
                            builder.touchListener, builder.customOptions, builder.customOptionsItemClickListener, builder.shouldCrop,
                            builder.cropInvisible, builder.selectType, builder.compressResultListener, builder.originResultListener, builder.sureText, builder.sureDefaultText, builder.loading);
                } else {
                    startMultipleSelect(builder.countable, builder.capture, builder.maxSelectable, builder.spanCount,
                            builder.touchListener, builder.customOptions, builder.customOptionsItemClickListener, builder.shouldCrop, builder.cropInvisible, builder.selectType, builder.compressResultListener, builder.originResultListener, builder.sureText, builder.sureDefaultText, builder.loading, builder.selectedItems);
                }
            }
        } else {
            WBLogger.d("需要先配置图片选择框架，再调用start！");
        }
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private WanbaPickerImage(WeakReference<Activity> activityWeakReference,
                             WeakReference<Fragment> fragmentWeakReference, WanbaPickerImage.Builder builder) {
        this.activityRef = activityWeakReference;
        this.fragmentRef = fragmentWeakReference;
        this.builder = builder;
    }

    /**
     * Only CROP_TYPE_SQUARE maps to the second mode value; CROP_TYPE_NONE, CROP_TYPE_FREE and any
     * out-of-range number share the first.
     */
    private int getPickerMode(int cropType) {
        if (cropType == CROP_TYPE_SQUARE) {
            return 8194;
        } else {
            return 8193;
        }
    }


    /**
     * Defaults are one selectable item, cropping on, four grid columns, SINGLE mode and crop type
     * 0. Unset listeners, custom options and text resources stay null or 0 and are passed to the
     * picker as they are.
     */
    public static class Builder {

        private boolean countable;
        private boolean capture;
        private int maxSelectable = 1;
        private boolean shouldCrop = true;
        private boolean cropInvisible;
        private int spanCount = DEFAULT_SPAN_COUNT;
        private int cropType;
        private int selectType;
        private int sureText;
        private int sureDefaultText;
        private String[] customOptions;
        private ArrayList<Item> selectedItems;
        private boolean loading;

        /**
         * With SINGLE the picker ignores maxSelectable and selectedItems; switch via
         * setSelectModeAndCropType to MULTIPLE to use them.
         */
        private WanbaPickerImage.SelectMode selectMode = WanbaPickerImage.SelectMode.SINGLE;


        private WeakReference<Activity> activityRef;
        private WeakReference<Fragment> fragmentRef;
        private BottomSheetLayout.OnItemClickListener customOptionsItemClickListener;
        private WanbaPickerImage.OnCompressResultListener compressResultListener;
        private WanbaPickerImage.OnOriginResultListener originResultListener;

        private WanbaPickerImage.OnTouchListener touchListener;

        @Deprecated
        public WanbaPickerImage.Builder setTouchListener(WanbaPickerImage.OnTouchListener touchListener) {
            this.touchListener = touchListener;
            return this;
        }

        public WanbaPickerImage.Builder setSelectType(int selectType) {
            this.selectType = selectType;
            return this;
        }

        public WanbaPickerImage.Builder setOriginResultListener(WanbaPickerImage.OnOriginResultListener originResultListener) {
            this.originResultListener = originResultListener;
            return this;
        }

        public WanbaPickerImage.Builder setSelectedItems(ArrayList<Item> selectedItems) {
            this.selectedItems = selectedItems;
            return this;
        }

        public WanbaPickerImage.Builder setLoading(boolean loading) {
            this.loading = loading;
            return this;
        }

        /**
         * Leaves fragmentRef null, so getContext resolves through the activity reference only.
         */
        public Builder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Leaves activityRef null; the context is the fragment's activity at start() time.
         */
        public Builder(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 设置是否显示拍照
         */
        @Deprecated
        public WanbaPickerImage.Builder setCapture(boolean capture) {
            this.capture = capture;
            return this;
        }

        /**
         * maxSelectable only matters in MULTIPLE mode; single-select forces 1.
         */
        public WanbaPickerImage.Builder setCountableOptions(boolean countable, int maxSelectable, int spanCount) {
            this.countable = countable;
            this.maxSelectable = maxSelectable;
            this.spanCount = spanCount;
            return this;
        }


        public WanbaPickerImage.Builder setCropOptions(boolean shouldCrop, boolean cropInvisiable) {
            this.shouldCrop = shouldCrop;
            this.cropInvisible = cropInvisiable;
            return this;
        }

        public WanbaPickerImage.Builder setCompressResultListener(OnCompressResultListener resultListener) {
            this.compressResultListener = resultListener;
            return this;
        }

        public WanbaPickerImage.Builder setCustomOptions(@Nullable String[] customOptions, @Nullable final BottomSheetLayout.OnItemClickListener customOptionsItemClickListener) {
            this.customOptions = customOptions;
            this.customOptionsItemClickListener = customOptionsItemClickListener;
            return this;
        }

        public WanbaPickerImage.Builder setSureText(@StringRes int setSureText, @StringRes int setSureDefaultText) {
            this.sureText = setSureText;
            this.sureDefaultText = setSureDefaultText;
            return this;
        }

        /**
         * cropType only affects SINGLE mode, where it also picks the mode value through
         * getPickerMode.
         */
        public WanbaPickerImage.Builder setSelectModeAndCropType(WanbaPickerImage.SelectMode selectMode, int cropType) {
            this.selectMode = selectMode;
            this.cropType = cropType;
            return this;
        }

        /**
         * Fails no check here; validation waits until start().
         */
        public WanbaPickerImage build() {
            return new WanbaPickerImage(activityRef, fragmentRef, this);
        }
    }


    /**
     * Handed unchanged to RouteFragment.openPicker along with the other listeners.
     */
    public interface OnTouchListener {
        void onResult(@NonNull List<Uri> uris, @NonNull List<String> paths);

        void onLoadingChanged(boolean loading);
    }

    /**
     * Delivery of compressed results depends on RouteFragment; the single-path and list-of-paths
     * variants are both passed on.
     */
    public interface OnCompressResultListener {
        void onCompressResult(String path);

        void onCompressResults(List<String> paths);
    }

    /**
     * Passed to RouteFragment.openPicker together with the compress listener; either may be null
     * if never set on the builder.
     */
    public interface OnOriginResultListener {
        void onOriginResult(Uri uri);

        void onOriginResults(List<Uri> uris);
    }
}
