/*
 * Overlays avatar decorations on a target view. A FrameLayout is inserted into the target's parent
 * next to the target, enlarged by scaleRatio around it, and filled with stacked image and SVGA
 * layers described by a list of HeadDressBean. After Builder.build places the view, setData or
 * loadData sorts the list by dressSort and lets refreshWithData decide whether existing layers can
 * be reused. It then maps list indexes to pooled widgets, posts a resize for after the target is
 * measured, and starts one load per entry. Load callbacks count finished layers in loadedCount,
 * which resumeDisplay and the ListView scroll listener use to choose between restarting playback
 * and finishing the loads.
 */
package com.zalvotec.sdk.headerdress;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.headerdress.callback.DressImageViewLoadCallback;
import com.zalvotec.sdk.headerdress.callback.DressSvgaViewLoadCallback;
import com.zalvotec.sdk.headerdress.observer.HeaderDressSubject;
import com.zalvotec.sdk.headerdress.observer.Observer;
import com.zalvotec.sdk.headerdress.utils.LogUtils;
import com.zalvotec.sdk.headerdress.utils.Utils;
import com.zalvotec.sdk.headerdress.widgets.BaseDressWidget;
import com.zalvotec.sdk.headerdress.widgets.DressImageView;
import com.zalvotec.sdk.headerdress.widgets.DressSvgaView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements Observer so HeaderDressSubject can call onDressUpdate; registration happens in
 * onAttachedToWindow and is undone in onDetachedFromWindow.
 */
public class HeaderDressView extends FrameLayout implements Observer {
    public static final String TAG = "HeaderDressView";
    /**
     * Values of HeadDressBean.getUrlType; an entry with any other value gets no widget and is
     * never loaded.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_SVGA = 1;
    /**
     * Key for the dress JSON stored on the target with View.setTag(int, Object), which rejects
     * keys whose top byte is below 2; 1 << 28 is 0x10000000, so it is accepted.
     */
    private static final int DATA_TAG_KEY = 1 << 28;
    /**
     * Overlay size divided by target size, used when the builder sets no ratio.
     */
    public static float defaultScaleRatio = 1.2142857f;
    private static int maxImageCount = 5;
    private static int maxSvgaCount = 5;
    private static int defaultClipDepth = 3;

    /**
     * Maps an index in dataList to the widget that draws it; null entries, unknown types and
     * entries over a cap get no key, so widgets.get returns null for them and their load is
     * skipped.
     */
    private SparseArray<BaseDressWidget> widgets;
    /**
     * Pools that only grow; their widgets are reused across loads and mapped anew by
     * assignWidgets.
     */
    private List<DressImageView> imageViews;
    private List<DressSvgaView> svgaViews;
    private int imageCount;
    private int svgaCount;
    private Context context;
    /**
     * The caller's list, kept by reference and sorted in place; its JSON is compared with each
     * later list to detect unchanged data.
     */
    private List<HeadDressBean> dataList;
    private float scaleRatio;
    /**
     * True after a null or empty list; showWidgets then hides the whole view and resize does
     * nothing.
     */
    private boolean empty = false;
    private static Gson gson = new Gson();
    private boolean tagChanged = false;
    private boolean clearAfterStop = false;
    private int loops = 0;
    private boolean playOnShow = true;
    private int clipDepth = defaultClipDepth;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
    private boolean resized = false;
    /**
     * Set true by runnables posted to the target or by getLocalVisibleRect; showWidgets turns
     * layers visible only while it is true, and loadData resets it to false.
     */
    private boolean targetVisible = false;
    private View target;
    private ViewGroup targetParent;
    private String hexString;
    private WeakReference<Observer> observerRef;
    /**
     * Successful load callbacks since the data last changed; failed, skipped or capped entries add
     * nothing, so it can stay below dataList.size().
     */
    private int loadedCount;

    private boolean scrolling = false;
    private Comparator<HeadDressBean> dressComparator;
    private RecyclerView.ViewHolder viewHolder;
    private boolean restartOnAttach = true;
    /**
     * Set when the same list arrives while only some layers have finished; loadData then loads
     * only from index loadedCount onward.
     */
    private boolean pendingResume;
    private boolean detached = false;
    /**
     * Display type given by the builder: 0 (default) the full-size avatar, 1 a small avatar in a
     * list, chat or panel.
     */
    private int type = 0;

    static {
        // Runs once when the class is initialised, so a config given to HeaderDressManager later
        // does not change these statics; with no config the built-in defaults stay.
        HeaderDressConfig config = HeaderDressManager.getInstance().getConfig();
        if (config != null) {
            maxImageCount = config.getMaxImageSize();
            maxSvgaCount = config.getMaxSvgaSize();
            defaultScaleRatio = config.getDefaultScaleRatio();
            defaultClipDepth = config.getDefaultClipCunt();
        } else {
            LogUtils.errorLog(TAG, "使用头像装扮组件之前必须使用HeaderDressManager进行初始化！");
        }
    }

    /**
     * Sorts the caller's list in place by ascending dressSort, so lower values get lower indexes,
     * are added to the frame first and draw beneath higher ones. A null on either side compares as
     * equal. Lists of fewer than two entries are left alone, and the comparator is built once per
     * view.
     */
    private void sortByDressSort(List<HeadDressBean> itemsToSort) {
        if (itemsToSort.size() > 1) {
            if (dressComparator == null) {
                dressComparator = new Comparator<HeadDressBean>() {
                    @Override
                    public int compare(HeadDressBean o1, HeadDressBean o2) {
                        if (o1 != null && o2 != null) {
                            return o1.getDressSort() - o2.getDressSort();
                        }
                        return 0;
                    }
                };
            }
            Collections.sort(itemsToSort, dressComparator);
        }
    }

    /**
     * Dispatches one entry to the image or SVGA loader. A null entry or null URL is skipped
     * without counting toward loadedCount, so the data never counts as fully loaded.
     */
    private void decorateItem(final int index, final HeadDressBean item) {
        if (item == null || item.getDressUrl() == null) {
            LogUtils.debug(getHexString(), "decorateImpl() return; item == null or item.getDressUrl() == null");
            return;
        }
        if (item.getUrlType() == HeaderDressView.TYPE_SVGA) {
            decorateSvga(index, item);
        } else if (item.getUrlType() == HeaderDressView.TYPE_IMAGE) {
            decorateImage(index, item);
        }

    }

    @NotNull
    private DressSvgaView loadSvgaView(int index, String itemUrl, int loop, BaseDressWidget widget) {
        DressSvgaView svgaView = (DressSvgaView) widget;
        svgaView.load(itemUrl, new DressSvgaViewLoadCallback() {
            @Override
            public void onSvgaLoaded(boolean shouldNotify) {
                // Binds and counts the layer only when the callback does not ask to notify and the
                // widget still has its view.
                if (!shouldNotify && svgaView.getWidget() != null) {
                    bindSvgaView(svgaView, loop);
                    loadedCount++;
                }
            }

            @Override
            public void onLoadError(Throwable throwable) {
                LogUtils.error(getHexString(), throwable.getMessage());
            }
        });
        return svgaView;
    }

    /**
     * Loads an image into the widget mapped to index. It returns without loading when that index
     * has no image widget (null, capped or other type) or the context is no longer alive.
     */
    private void decorateImage(final int index, final HeadDressBean item) {
        final BaseDressWidget widget = widgets.get(index);
        if (!(widget instanceof DressImageView) || !Utils.isContextAlive(context)) {
            return;
        }
        final DressImageView imageView = (DressImageView) widget;
        imageView.load(item.getDressUrl(), new DressImageViewLoadCallback() {
            @Override
            public void onImageLoaded(ImageView iv, Drawable resource, Transition<? super Drawable> transition) {
                iv.setImageDrawable(resource);
                // invisible is false only when tagChanged, empty and targetVisible are all true.
                boolean invisible = !tagChanged || !empty || ! targetVisible;
                imageView.updateVisibility(invisible, -1);
                loadedCount++;
            }

            @Override
            public void onLoadError(Throwable throwable) {
                LogUtils.error(getHexString(), "image load error, cause by: %s! index:%d, url: %s. ", throwable.getMessage(), index, item.getDressUrl());
            }
        });
    }

    private void decorateSvga(final int index, final HeadDressBean item) {
        final BaseDressWidget widget = widgets.get(index);
        if (!(widget instanceof DressSvgaView) || !Utils.isContextAlive(context)) {
            return;
        }
        // A loop of -1 on the entry means the view-wide loops value is used; e.g. entry loop -1
        // with loops 3 plays 3, entry loop 2 plays 2.
        int illegalLoop = item.getLoop();
        if (-1 == illegalLoop) {
            illegalLoop = loops;
        }
        int finalLoop = illegalLoop;
        // Asks for a preload only for a view bound to a RecyclerView holder while
        // setScrolling(true) is in effect.
        loadSvgaView(index, item.getDressUrl(), finalLoop, widget)
                .preload(viewHolder != null && scrolling);
    }

    @NotNull
    private DressSvgaView createSvgaView() {
        SVGAImageView svgaImageView = new SVGAImageView(context);
        svgaImageView.setScaleType(scaleType);
        svgaImageView.setClearsAfterDetached(false);
        svgaImageView.setLoops(loops);
        svgaImageView.setClearsAfterStop(clearAfterStop);
        DressSvgaView dressSvgaView = new DressSvgaView(context, svgaImageView, this);
        dressSvgaView.setAutoPlay(playOnShow);
        return dressSvgaView;
    }

    /**
     * Returns true when loadData must stop, false when it should go on to assign widgets and load.
     * Null or empty data clears the mapping and stops. Data equal to the previous list either
     * stops after re-showing the existing layers or, when partly loaded, continues in resume mode.
     * A first or changed list continues; a changed list first clears every old widget.
     */
    private boolean refreshWithData(List<HeadDressBean> resData) {
        // While autoplay is off and the current data is not fully loaded, the new list is ignored
        // and the view is only made visible.
        if (!playOnShow && this.dataList != null && loadedCount < dataList.size()) {
            setVisibility(VISIBLE);
            return true;
        }
        if (null == target || null == targetParent) {
            LogUtils.error(getHexString(), "Return. target or mParent can not be null!");
            return true;
        }
        // Queued on the target's message queue, so the layers are shown after the current pass
        // even on the paths that return early below.
        target.post(new Runnable() {
            @Override
            public void run() {
                targetVisible = true;
                showWidgets();
            }
        });
        // Null or empty data: the posted showWidgets sees empty and hides the view.
        if (resData == null || resData.isEmpty()) {
            if (widgets != null) {
                widgets.clear();
            }
            empty = true;
            return true;
        } else {
            empty = false;
        }

        sortByDressSort(resData);

        if (this.dataList != null) {
            // Lists are compared by their Gson JSON, so two distinct lists with equal fields count
            // as unchanged.
            if (TextUtils.equals(gson.toJson(this.dataList), gson.toJson(resData))) {
                // With 3 entries and 1 loaded, pendingResume is set and loading continues; with 0
                // or 3 loaded, the existing layers are just shown again.
                if (0 != loadedCount && loadedCount != resData.size()) {
                    pendingResume = true;
                    return false;
                }
                Rect rect = new Rect();
                // getLocalVisibleRect tells whether any part of the target is on screen now; if
                // not, showing and playing wait for a posted runnable.
                boolean visible = target.getLocalVisibleRect(rect);
                targetVisible = visible;
                if (visible) {
                    showWidgets();
                    if (playOnShow) {
                        startSvgas();
                    }
                } else {
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            targetVisible = true;
                            showWidgets();
                            if (playOnShow) {
                                startSvgas();
                            }
                        }
                    });
                }
                // A zero width means no resize has taken effect yet, so the view is hidden and
                // resized is cleared to force a new resize after the target is measured.
                if (getWidth() == 0 || getLayoutParams().width == 0) {
                    setVisibility(GONE);
                    resized = false;
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            targetVisible = true;
                            resize();
                        }
                    });
                }
                return true;
            }
            // Different data: the count restarts at 0, every mapped widget is cleared and all
            // child views are removed before reassignment.
            loadedCount = 0;
            if (widgets != null) {
                final int len = widgets.size();
                for (int i = 0; i < len; i++) {
                    BaseDressWidget widget = widgets.valueAt(i);
                    if (widget != null) {
                        widget.clear();
                    }
                }
                widgets.clear();
                removeAllViews();
            }
        }
        return false;
    }

    /**
     * Maps each dataList index to the next free pooled widget of its type. For [image, svga,
     * image] the mapping is {0: imageViews[0], 1: svgaViews[0], 2: imageViews[1]}. The frame's
     * children are then replaced by exactly the mapped widgets' views.
     */
    private void assignWidgets() {
        ensureWidgets();
        if (widgets != null) {
            widgets.clear();
            int imageIndex = 0;
            int svgaIndex = 0;
            for (int i = 0; i < dataList.size(); i++) {
                HeadDressBean data = dataList.get(i);
                if (data == null) {
                    continue;
                } else if (data.getUrlType() == TYPE_IMAGE) {
                    // Entries beyond the cap are logged and left unmapped, so decorateImage or
                    // decorateSvga later skips them.
                    if (imageIndex > maxImageCount - 1) {
                        LogUtils.warnLog(getHexString(), "HeaderDressView 最多支持 %d 个ImageView", maxImageCount);
                    } else {
                        widgets.put(i, imageViews.get(imageIndex));
                        ++imageIndex;
                    }
                } else if (data.getUrlType() == TYPE_SVGA) {
                    if (svgaIndex > maxSvgaCount - 1) {
                        LogUtils.warnLog(getHexString(), "HeaderDressView 现在最多支持 %d 个svga", maxSvgaCount);
                    } else {
                        widgets.put(i, svgaViews.get(svgaIndex));
                        ++svgaIndex;
                    }
                }
            }
            // Removing all children first drops views of widgets that no longer have a mapping.
            removeAllViews();
            addWidgetViews();
        }
    }

    /**
     * Sizes and places the overlay around the target at most once per reset of resized; it runs
     * from a post so the target's measured size is known.
     */
    private void resize() {
        if (!resized && !empty) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                LogUtils.warnLog(getHexString(), "resize(): return; getLayoutParams() is null.");
                return;
            }
            // This view's params come from the parent it shares with the target, so their type
            // matches the target's layout parent; other parent types are logged and leave resized
            // false.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                resizeFrame((FrameLayout.LayoutParams) layoutParams);
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                resizeRelative((RelativeLayout.LayoutParams) layoutParams);
            } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                resizeConstraint((ConstraintLayout.LayoutParams) layoutParams);
            } else {
                LogUtils.warnLog(getHexString(), "暂不支持装饰父View是 %s 的View， 请尝试将被装饰的View父布局更改为FrameLayout或者RelativeLayout", targetParent.getClass().getSimpleName());
                return;
            }
            // Scales the target's padding by the same ratio; e.g. target padding 8 with ratio 1.5
            // gives 12.
            setPadding(
                    (int) (target.getPaddingLeft() * scaleRatio),
                    (int) (target.getPaddingTop() * scaleRatio),
                    (int) (target.getPaddingRight() * scaleRatio),
                    (int) (target.getPaddingBottom() * scaleRatio));
            // The enlarged overlay extends past the target and may extend past the parent, so
            // clipping is turned off up the tree.
            disableClipping();
            resized = true;
        }
        // Showing runs even when resizing was already done, so a repeat post still reveals the
        // layers.
        if (!empty) {
            showWidgets();
        }
    }

    /**
     * Width and height are the target's measured size times scaleRatio, floored, e.g. 56 × 1.5 =
     * 84. Pinning all four edges to the target's id centres the overlay on it.
     */
    private void resizeConstraint(ConstraintLayout.LayoutParams layoutParams) {
        int width = (int) Math.floor(target.getMeasuredWidth() * scaleRatio);
        int height = (int) Math.floor(target.getMeasuredHeight() * scaleRatio);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topToTop = target.getId();
        layoutParams.bottomToBottom = target.getId();
        layoutParams.startToStart = target.getId();
        layoutParams.endToEnd = target.getId();
        setLayoutParams(layoutParams);
    }

    /**
     * Same sizing as resizeConstraint; Utils.copyFields is given the target's params and these
     * params before width and height are overwritten.
     */
    private void resizeFrame(FrameLayout.LayoutParams layoutParams) {
        int width = (int) Math.floor(target.getMeasuredWidth() * scaleRatio);
        int height = (int) Math.floor(target.getMeasuredHeight() * scaleRatio);
        Utils.copyFields(target.getLayoutParams(), layoutParams);
        layoutParams.width = width;
        layoutParams.height = height;
        // Without gravity, negative start and top margins of half the growth centre the overlay;
        // e.g. target 100 wide, overlay 150 gives a start margin of -25.
        if (layoutParams.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            layoutParams.setMarginStart(-((width - target.getWidth()) / 2));
            layoutParams.topMargin = -((height - target.getHeight()) / 2);
            layoutParams.setMarginEnd(0);
            layoutParams.bottomMargin = 0;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Aligns the overlay's top-left with the target, then pulls each edge out by half the growth;
     * e.g. target 100, overlay 150 gives -25 on left and right.
     */
    private void resizeRelative(RelativeLayout.LayoutParams layoutParams) {
        int width = (int) Math.floor(target.getMeasuredWidth() * scaleRatio);
        int height = (int) Math.floor(target.getMeasuredHeight() * scaleRatio);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, target.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, target.getId());
        // getRule(int) exists only from API 23, so the target's centring rules are copied only
        // there; the cast is valid because both views share the RelativeLayout parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, ((RelativeLayout.LayoutParams) target.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, ((RelativeLayout.LayoutParams) target.getLayoutParams()).getRule(RelativeLayout.CENTER_VERTICAL));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, ((RelativeLayout.LayoutParams) target.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
        }
        layoutParams.leftMargin = -((width - target.getWidth()) / 2);
        layoutParams.topMargin = -((height - target.getHeight()) / 2);
        layoutParams.rightMargin = -((width - target.getWidth()) / 2);
        layoutParams.bottomMargin = -((height - target.getHeight()) / 2);
        setLayoutParams(layoutParams);
    }

    /**
     * With data, makes the frame visible and turns on each mapped layer only while targetVisible;
     * layers are never hidden here. With no data the whole frame is gone.
     */
    private void showWidgets() {
        if (!empty) {
            setVisibility(VISIBLE);
            for (int i = 0; i < widgets.size(); i++) {
                BaseDressWidget dressWidget = widgets.valueAt(i);
                if (dressWidget == null) {
                    continue;
                }
                if (targetVisible) {
                    dressWidget.setWidgetVisibility(VISIBLE);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Runs checkTagChanged first, which may reload the view with the data now tagged on the
     * target, then applies visibility, autoplay and loop.
     */
    private void bindSvgaView(DressSvgaView svgaView, int loop) {
        checkTagChanged();
        boolean invisible = !tagChanged || !empty || !targetVisible;
        svgaView.setAutoPlay(playOnShow);
        svgaView.updateVisibility(invisible, loop);
    }

    /**
     * Records the target and its parent and inserts this view into that parent. A target without a
     * parent leaves the view unattached.
     */
    private void attachToTarget(View target, int position) {
        if (null == target) {
            LogUtils.errorLog(getHexString(), "target can not be null!");
            return;
        }
        this.target = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        targetParent = parent;
        if (null == parent) {
            return;
        }
        // -1 appends the overlay as the parent's last child.
        if (-1 == position) {
            parent.addView(this);
        } else {
            // Places the overlay position + 1 slots after the target; e.g. target at index 2 and
            // position 0 gives index 3, directly above the target in drawing order.
            int index = getTargetIndex() + position + 1;
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // An index past the end appends instead; addView(child, index) accepts at most
            // getChildCount().
            if (index > targetParent.getChildCount()) {
                targetParent.addView(this);
            } else {
                targetParent.addView(this, index);
            }
        }
    }

    /**
     * Recounts image and SVGA entries from dataList for pool sizing; nulls and unknown types are
     * not counted, and a null list leaves both counts at 0.
     */
    private void getImageSizeByData() {
        svgaCount = 0;
        imageCount = 0;
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            HeadDressBean headDressBean = dataList.get(i);
            if (headDressBean != null) {
                if (headDressBean.getUrlType() == TYPE_SVGA) {
                    svgaCount += 1;
                } else if (headDressBean.getUrlType() == TYPE_IMAGE) {
                    imageCount += 1;
                }
            }
        }
    }

    /**
     * Finds the target among its parent's children by identity, returning -1 when absent.
     */
    private int getTargetIndex() {
        int index = -1;
        for (int i = 0; i < targetParent.getChildCount(); i++) {
            if (target == targetParent.getChildAt(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Uses TAG as the lookup tag, the same default tag that Builder gives every view.
     */
    @Deprecated
    public static void setListViewScrollListener(ListView listView) {
        setListViewScrollListener(listView, TAG);
    }

    /**
     * SparseArray.valueAt walks keys in ascending order, so widget views are added in dataList
     * order and later entries draw on top.
     */
    private void addWidgetViews() {
        if (widgets == null) {
            return;
        }
        for (int i = 0; i < widgets.size(); i++) {
            BaseDressWidget dressWidget = widgets.valueAt(i);
            if (dressWidget == null) {
                continue;
            }
            final android.view.View widget = dressWidget.getWidget();
            // A widget view that already has a parent is skipped, avoiding the exception addView
            // throws for such a child.
            if (widget != null && widget.getParent() == null) {
                addView(widget);
            }
        }
    }

    /**
     * Grows the image pool toward imageCount, creating widgets lazily and never shrinking the
     * pool, with a warning when the cap check trips.
     */
    private void ensureImageViews() {
        if (imageViews == null) {
            imageViews = new ArrayList<>(maxImageCount);
            for (int i = 0; i < imageCount; ++i) {
                if (imageViews.size() > maxImageCount) {
                    LogUtils.warnLog(getHexString(), "HeaderDressView 最多只支持%d个ImageView", maxImageCount);
                    break;
                }
                imageViews.add(new DressImageView(context, this));
            }
        } else if (imageViews.size() < imageCount) {
            int ensureCount = imageCount - imageViews.size();
            for (int i = 0; i < ensureCount; ++i) {
                if (imageViews.size() > maxImageCount) {
                    LogUtils.warnLog(getHexString(), "HeaderDressView 最多只支持%d个ImageView", maxImageCount);
                    break;
                }
                imageViews.add(new DressImageView(context, this));
            }
        }
    }

    /**
     * Without a context nothing is created and widgets stays null, which makes assignWidgets and
     * addWidgetViews do nothing.
     */
    private void ensureWidgets() {
        if (context == null) {
            return;
        }
        ensureImageViews();
        ensureSvgaViews();
        if (widgets == null) {
            widgets = new SparseArray<>(maxImageCount + maxSvgaCount);
        }
    }

    /**
     * Grows the SVGA pool toward svgaCount but never beyond maxSvgaCount widgets.
     */
    private void ensureSvgaViews() {
        if (svgaViews == null) {
            svgaViews = new ArrayList<>(maxSvgaCount);
            for (int i = 0; i < svgaCount; i++) {
                if (svgaViews.size() >= maxSvgaCount) {
                    LogUtils.warnLog(getHexString(), "HeaderDressView 最多只支持%d个SvgaImageView", maxSvgaCount);
                    break;
                }
                svgaViews.add(createSvgaView());
            }
        } else if (svgaViews.size() < svgaCount) {
            int ensureCount = svgaCount - svgaViews.size();
            for (int i = 0; i < ensureCount; i++) {
                if (svgaViews.size() >= maxSvgaCount) {
                    LogUtils.warnLog(getHexString(), "HeaderDressView 最多只支持%d个SvgaImageView", maxSvgaCount);
                    break;
                }
                svgaViews.add(createSvgaView());
            }
        }
    }

    /**
     * Only for holder-bound views: compares the current data's JSON with the JSON loadData stored
     * on the target. When they differ, the target now shows another item, so the view reloads
     * itself with the target's data.
     */
    private void checkTagChanged() {
        if (viewHolder == null) {
            return;
        }
        String oldDressString = (String) target.getTag(DATA_TAG_KEY);
        tagChanged = !TextUtils.equals(gson.toJson(dataList), oldDressString);
        if (tagChanged) {
            setData(HeaderDressManager.parseList(oldDressString), viewHolder);
        }
    }

    /**
     * Turns off clipChildren and clipToPadding on clipDepth ancestors, starting at the target's
     * parent. Once the walk reaches a parent that is not a ViewGroup, the remaining steps do
     * nothing.
     */
    private void disableClipping() {
        ViewGroup p = targetParent;
        for (int i = 0; i < clipDepth; i++) {
            if (p instanceof ViewGroup) {
                p.setClipChildren(false);
                p.setClipToPadding(false);
                p = (ViewGroup) p.getParent();
            }
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Requires dataList from an earlier setData. When every layer has loaded it only shows and
     * plays; otherwise it goes through loadData, where unchanged data sets pendingResume and loads
     * only what is missing.
     */
    public void resumeDisplay() {
        if (loadedCount == dataList.size()) {
            showWidgets();
            startSvgas();
        } else {
            loadData(dataList, viewHolder, playOnShow);
        }
    }

    public void setData(List<HeadDressBean> dataList) {
        setData(dataList, null);
    }

    /**
     * Keeps the current playOnShow; a holder ties the view to RecyclerView recycling checks in
     * checkTagChanged.
     */
    public void setData(List<HeadDressBean> dataList, RecyclerView.ViewHolder holder) {
        loadData(dataList, holder, playOnShow);
    }

    /**
     * Entry point for new data; playingOnShow replaces the autoplay setting before anything else
     * reads it.
     */
    public void loadData(List<HeadDressBean> dataList, RecyclerView.ViewHolder holder, boolean playingOnShow) {
        this.playOnShow = playingOnShow;
        // Hidden until a posted show or a load callback makes it visible again.
        this.targetVisible = false;
        setVisibility(GONE);
        if (refreshWithData(dataList)) {
            return;
        }
        setVisibility(GONE);
        this.dataList = dataList;
        // Stores the data's JSON on the target so checkTagChanged can detect that the holder was
        // rebound; without a holder the previous viewHolder stays.
        if (holder != null) {
            viewHolder = holder;
            target.setTag(DATA_TAG_KEY, gson.toJson(dataList));
        }
        getImageSizeByData();
        assignWidgets();
        // Resizing waits for a post so the target has been measured.
        if (target != null && !resized) {
            target.post(new Runnable() {
                @Override
                public void run() {
                    targetVisible = true;
                    resize();
                }
            });
        }
        // Resume mode: with all layers loaded it only shows and plays; otherwise it loads from
        // loadedCount onward, e.g. 4 entries with 2 loaded loads indexes 2 and 3.
        if (pendingResume) {
            if (this.loadedCount >= this.dataList.size()) {
                showWidgets();
                startSvgas();
                return;
            } else {
                for (int i = loadedCount; i < this.dataList.size(); i++) {
                    HeadDressBean data = this.dataList.get(i);
                    decorateItem(i, data);
                }
            }
            pendingResume = false;
        } else {
            // Fresh load: the count restarts and every entry is loaded.
            loadedCount = 0;
            for (int i = 0; i < this.dataList.size(); i++) {
                HeadDressBean data = this.dataList.get(i);
                decorateItem(i, data);
            }
        }
    }

    /**
     * Read by decorateSvga to request a preload for holder-bound views while the list moves.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;

    }

    @Deprecated
    public static void setListViewScrollListener(ListView listView, String viewTag) {
        final HeaderDressConfig config = HeaderDressManager.getInstance().getConfig();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: {
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            View child = listView.getChildAt(i);
                            if (child != null) {
                                HeaderDressView v = (HeaderDressView) child.findViewWithTag(viewTag);
                                if (v != null) {
                                    v.setScrolling(false);
                                    if (v.getVisibility() == VISIBLE) {
                                        int loop = v.getLoops();
                                        // A loop count of 0 or less, or above the configured
                                        // maximum, is replaced by that maximum before resuming.
                                        if (loop <= 0 || loop > config.getMaxSvgaLoopCount()) {
                                            v.setLoops(config.getMaxSvgaLoopCount());
                                        }
                                        v.resumeDisplay();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case SCROLL_STATE_TOUCH_SCROLL: {
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            View child = listView.getChildAt(i);
                            if (child != null) {
                                HeaderDressView v = (HeaderDressView) child.findViewWithTag(viewTag);
                                if (v != null) {
                                    v.setScrolling(true);
                                }
                            }
                        }
                        break;
                    }
                    case SCROLL_STATE_FLING: {
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            View child = listView.getChildAt(i);
                            if (child != null) {
                                HeaderDressView v = (HeaderDressView) child.findViewWithTag(viewTag);
                                if (v != null) {
                                    v.setScrolling(true);
                                }
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public int getType() {
        return type;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    /**
     * Acts on every pooled SVGA widget, including any that have no mapping in the current data.
     */
    public void stopSvgas() {
        if (svgaViews != null) {
            for (DressSvgaView svgaView : svgaViews) {
                svgaView.stop();
            }
        }
    }

    /**
     * Does nothing while detached. Each SVGA widget takes its loop count from the dataList entry
     * it is assigned to, and -1 or a missing entry falls back to loops.
     */
    public void startSvgas() {
        if(detached){
            return;
        }
        if (svgaViews != null) {
            for (int i = 0; i < svgaViews.size(); i++) {
                DressSvgaView svgaView = svgaViews.get(i);
                int illegalLoop = -1;
                // indexOfValue compares by identity, finding the dataList index this pooled widget
                // is mapped to; unmapped widgets play with loops.
                int pos = widgets == null ? -1 : widgets.indexOfValue(svgaView);
                if (pos >= 0 && widgets.keyAt(pos) < dataList.size() && dataList.get(widgets.keyAt(pos)) != null) {
                    illegalLoop = dataList.get(widgets.keyAt(pos)).getLoop();
                }
                if (-1 == illegalLoop) {
                    illegalLoop = loops;
                }
                svgaView.playSvg(illegalLoop);
            }
        }
    }

    /**
     * Pauses every pooled SVGA widget, mapped or not.
     */
    public void pauseSvgas() {
        if (svgaViews != null) {
            for (DressSvgaView svgaView : svgaViews) {
                svgaView.pause();
            }
        }
    }

    /**
     * Forwards muted to setClearsOnStop on every pooled SVGA widget.
     */
    public void setSvgaMuted(boolean muted) {
        if (svgaViews != null) {
            for (DressSvgaView svgaView : svgaViews) {
                svgaView.setClearsOnStop(muted);
            }
        }
    }

    @Override
    public void onDressUpdate() {
        if (isShown()) {
            showWidgets();
            startSvgas();
        }
    }

    /**
     * Built once and cached, e.g. "HeaderDressView{1a2b3c}" from the identity hash, so logs from
     * different instances can be told apart.
     */
    public String getHexString() {
        if (TextUtils.isEmpty(hexString)) {
            hexString = String.format("%s{%s}", TAG, Integer.toHexString(System.identityHashCode(this)));
        }
        return hexString;
    }

    View getTarget() {
        return target;
    }

    /**
     * Used by Builder.build, which then places the view and copies the builder settings.
     */
    private HeaderDressView(@NonNull Context context) {
        this(context, null);
    }

    public HeaderDressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Non-null attrs make the constructor throw, so inflating from XML fails; the view starts
     * hidden with the default ratio.
     */
    public HeaderDressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scaleRatio = defaultScaleRatio;
        setVisibility(GONE);
        if (attrs != null) {
            throw new IllegalArgumentException("HeaderDressView暂不支持xml形式");
        }
        // Held weakly, so registering with HeaderDressSubject alone does not keep the view
        // reachable.
        observerRef = new WeakReference<>(this);
    }

    /**
     * Collects settings for one overlay; defaults match the field defaults of HeaderDressView.
     */
    public static class Builder {
        private View target;
        private float scaleRatio = defaultScaleRatio;
        private boolean clearAfterStop = false;
        private int loops = 0;
        private boolean playOnShow = true;
        private ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
        private String tag = TAG;
        private int targetIndex = 0;
        private Context context;
        private boolean restartOnAttach = true;
        private int clipDepth = defaultClipDepth;
        private int type = 0;
        private boolean enabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 为false时，显示后不自动播放svga
         */
        public Builder setPlayOnShow(boolean playOnShow) {
            this.playOnShow = playOnShow;
            return this;
        }

        /**
         * Attaches to the target before copying settings, so the view is already in the parent
         * when scaleRatio, loops and the rest are set; the tag is what setListViewScrollListener
         * later searches for.
         */
        public HeaderDressView build() {
            HeaderDressView view = new HeaderDressView(context);
            view.attachToTarget(target, targetIndex);
            view.setTag(tag);
            view.scaleRatio = scaleRatio;
            view.clearAfterStop = clearAfterStop;
            view.loops = loops;
            view.playOnShow = playOnShow;
            view.clipDepth = clipDepth;
            view.scaleType = scaleType;
            view.restartOnAttach = restartOnAttach;
            view.type = type;
            view.setEnabled(enabled);
            return view;
        }

        /**
         * false builds the dress view disabled, so it takes no touches meant for the avatar below.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * 0 for the full-size avatar, 1 for a small avatar in a list, chat or panel.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setClearAfterStop(boolean clearAfterStop) {
            this.clearAfterStop = clearAfterStop;
            return this;
        }

        public Builder setClipDepth(int clipDepth) {
            this.clipDepth = clipDepth;
            return this;
        }

        String getTag() {
            return tag;
        }

        View getTarget() {
            return target;
        }

        public Builder setLoops(int loops) {
            this.loops = loops;
            return this;
        }

        public Builder setScaleRatio(float scaleRatio) {
            this.scaleRatio = scaleRatio;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 在onAttachedToWindow时重新开始播放svga
         */
        public Builder setRestartOnAttach(boolean restartOnAttach) {
            this.restartOnAttach = restartOnAttach;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Resets the offset to 0, placing the overlay directly after the target in its parent.
         */
        public Builder setTarget(View target) {
            this.target = target;
            this.targetIndex = 0;
            return this;
        }

        /**
         * childPos is an offset past the target's index, or -1 to append as the parent's last
         * child.
         */
        public Builder setTargetAt(View target, int childPos) {
            this.target = target;
            this.targetIndex = childPos;
            return this;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if (restartOnAttach) {
            startSvgas();
        }
        HeaderDressSubject.getInstance().addObserver(context, observerRef);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        stopSvgas();
        HeaderDressSubject.getInstance().removeObserver(context, observerRef);
    }
}
