/*
 * Hosts a square drawing canvas (NativePaintView) with a toolbar for brush color, brush width,
 * eraser and canvas color, plus undo/redo, save, share, egg and rose buttons. Paths handed in
 * through addPendingPaths are queued in pendingPaths and played one at a time by
 * NativeDrawRunnable, which reposts itself on a background HandlerThread and takes the list's
 * monitor for each step. Each tool button toggles a child fragment inside paintOprationContent,
 * and that fragment reports back through onBrushSizeChanged and onColorChanged, which push width,
 * eraser and color state into the view. A canvas color change is also sent as JSON through the
 * game option listener. onCreateView starts the draw thread after binding views and reading
 * arguments, onDestroyView stops it, and onDetach recycles any captured bitmap.
 */
package com.zalvotec.who.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.NativePaintWidthItem;
import com.zalvotec.bean.NativePathInfo;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.listener.NativePaintOprationListener;
import com.zalvotec.who.widget.NativePaintView;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

/**
 * Receives two kinds of callbacks: width and color choices from the child panels
 * (NativePaintOprationListener), and touch start, move and end from the canvas, which it uses to
 * move the brush cursor.
 */
public class NativePaintFragment extends BaseFragment implements NativePaintOprationListener, NativePaintView.OnPaintTouchListener {

    /**
     * Holds PAINT_TYPE_NORMAL, PAINT_TYPE_FLUORESCENCE or PAINT_TYPE_MULTI_COLOR. It is set from a
     * chosen color bean, reset to normal when a brush width is picked, and restored from the
     * view's paintMode after replayed paths finish; applyPaintType turns it back into a view mode.
     */
    public int paintType;
    public static final int PAINT_TYPE_NORMAL = 0;
    public static final int PAINT_TYPE_FLUORESCENCE = 2;
    public static final int PAINT_TYPE_MULTI_COLOR = 3;

    /**
     * Bundle keys that readArguments reads from the fragment arguments.
     */
    public static final String USER_INFO_ARG = "user_info";
    public static String CAN_DRAW_ARG = "can_draw";
    public static String SHOW_EGG_ARG = "show_egg";
    public static String SHOW_SAVE_ARG = "show_save";

    NativePaintOprationFragment paintOprationFragment;
    NativePaintAndEraserWidthFragmnet widthFragment;
    int screenWidth;
    /**
     * Cursor sizes in pixels, indexed by the position of the stroke width within
     * NativePaintWidthItem.WIDTH; the last two entries are both 65dp.
     */
    int brushWidths[];
    int brushTopOffset;
    int selectedOperation = 1;   //0 = color; 1 = paint; 2 = eraser; 3 = canvas
    private boolean canDraw;
    boolean showEgg = false;
    boolean showSave = false;
    /**
     * Cursor height read at stroke start and reused by onPaintMove, so the offset stays fixed for
     * the whole stroke.
     */
    int brushHeight = 0;
    UserInfo userInfo;

    @BindView(R.id.native_paint_view)
    public NativePaintView nativePaintView;
    /**
     * Array order is color, paint, eraser, canvas, matching the selectedOperation codes.
     */
    @BindViews({R.id.paint_color_image, R.id.paint_paint_image, R.id.paint_eraser_image, R.id.paint_canvas_image})
    ImageView[] paintOprationIvs;
    @BindViews({R.id.paint_color_layout, R.id.paint_paint_layout, R.id.paint_eraser_layout, R.id.paint_canvas_layout})
    ConstraintLayout[] paintOprationLayouts;
    @BindViews({R.id.paint_color_corner, R.id.paint_paint_corner, R.id.paint_eraser_corner, R.id.paint_canvas_corner})
    ImageView[] paintcornerIvs;
    @BindView(R.id.paint_paint_width_selected)
    TextView paintWidthSelectedTv;
    @BindView(R.id.paint_eraser_width_selected)
    TextView eraserWidthSelectedTv;
    @BindView(R.id.paint_opration_content)
    FrameLayout paintOprationContent;
    @BindView(R.id.paint_back)
    ImageView paintBackIv;
    @BindView(R.id.canvas_color_lock)
    ImageView canvasColorLockIv;
    @BindView(R.id.paint_restore)
    ImageView paintRestoreIv;
    @BindView(R.id.paint_drawer_save)
    ImageView paintDrawerSaveIv;
    @BindView(R.id.paint_save)
    ImageView paintSaveIv;
    @BindView(R.id.paint_share)
    ImageView paintShareIv;//快速分享
    @BindView(R.id.paint_brush)
    SVGAPlayerImageView paintBrush;
    @BindView(R.id.paint_color_selected)
    ImageView paintColorSelecedIv;

    private int canvasWidth;
    private int paintColor;
    private int canvasColor;
    /**
     * Open-state flags for the four panels. hideColorPanel clears the color and canvas flags, and
     * hideWidthPanel clears the paint and eraser flags, so only one panel of each kind is flagged
     * at a time.
     */
    private boolean colorPanelShown;
    private boolean canvasPanelShown;
    private boolean paintPanelShown;
    private boolean eraserPanelShown;
    private String paintBrushEffect;

    private Unbinder unbinder;

    /**
     * Background thread and handler that run NativeDrawRunnable; both are created in onCreateView
     * and the thread is quit in onDestroyView.
     */
    private HandlerThread drawThread;
    private Handler drawHandler;

    /**
     * Queue of paths waiting to be played, guarded by its own monitor: addPendingPaths appends,
     * NativeDrawRunnable consumes through drawNextPath, and clearPendingPaths empties it.
     */
    public final ArrayList<NativePathInfo> pendingPaths = new ArrayList<>();
    @BindView(R.id.paint_send_egg)
    ImageView paintSendEggIv;
    @BindView(R.id.paint_send_rose)
    ImageView paintSendRoseIv;

    /**
     * Filled by captureCanvas with a new bitmap on each call and recycled in onDetach.
     */
    private Bitmap canvasBitmap;
    private NativeGameOptionListener gameOptionListener;
    /**
     * Last chosen brush and eraser widths, passed to the width panel as its current value;
     * resetPaintScale puts both back to 1.
     */
    private float paintWidth = 1.0F;
    private float eraserWidth = 1.0F;

    /**
     * Checked by NativeDrawRunnable before drawing and again before reposting, so the replay loop
     * ends once the view is gone.
     */
    boolean viewDestroyed = false;
    /**
     * Set to true when the last queued path is taken; the completion callback acts only while it
     * is true, and within this class it is only ever set to true.
     */
    public boolean waitingPathComplete = false;
    /**
     * Label number of the last eraser width, reapplied when the eraser panel is opened.
     */
    int eraserWidthName = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five cursor sizes; onPaintStart only indexes this array when the matched position is
        // below 5.
        brushWidths = new int[]{ViewUtils.dp2px(35), ViewUtils.dp2px(45), ViewUtils.dp2px(55), ViewUtils.dp2px(65), ViewUtils.dp2px(65)};
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.native_paint_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        rootView.setOnClickListener(new View.OnClickListener() {  //防止绘画时候穿透到背后点击别的控件
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Must come after ButterKnife.bind, because it sizes the bound canvas and toolbar views.
        layoutViews();
        viewDestroyed = false;
        // Default brush color; it is applied to the view at the end of the canDraw block below.
        paintColor = this.getResources().getColor(R.color.native_paint_color1);
        nativePaintView.setNativeGameOptionListener(gameOptionListener);
        nativePaintView.setOnPaintTouchListener(this);
        nativePaintView.setNormalColor();// 初始化画笔颜色
        nativePaintView.setViewCorner(ViewUtils.dp2px(16));
        // The runnable starts polling the queue right away, before arguments are read, and keeps
        // reposting itself until onDestroyView.
        drawThread = new HandlerThread("native_paint");
        drawThread.start();
        drawHandler = new Handler(drawThread.getLooper());
        NativeDrawRunnable drawRunnable = new NativeDrawRunnable(this);
        drawHandler.post(drawRunnable);
        // Must run before setIsCanDraw below; otherwise canDraw still holds its default false. It
        // may also make egg, rose and save buttons visible.
        readArguments();
        updateCanvasLock();
        if (nativePaintView != null) {
            // The host activity is cast to NativeGameActivity, so any other host throws
            // ClassCastException here.
            nativePaintView.setIsCanDraw(canDraw, ((NativeGameActivity) getActivity()).selfIsDraw);  //画布的可绘制
            setOperationsVisible(canDraw); //底部按钮的可绘制
            nativePaintView.setPaintColor(paintColor);
        }
        // Starts the cursor at the smallest size, brushWidths[0] (35dp).
        setBrushSize(brushWidths[0]);
        // throttleFirst passes the first tap and drops any further taps in the next 2000 ms; the
        // egg button below uses a 500 ms window instead.
        RxView.clicks(paintSendRoseIv)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (gameOptionListener != null) {
                            gameOptionListener.sendRose();
                        }
                    }
                });
        RxView.clicks(paintSendEggIv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (gameOptionListener != null) {
                    gameOptionListener.sendEgg();
                }
            }
        });
        RxView.clicks(paintShareIv)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (gameOptionListener != null) {
                            gameOptionListener.onShare();
                        }
                    }
                });
        // The quick save button and the drawer save button both call onSaveTimeLine(false).
        RxView.clicks(paintSaveIv)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (gameOptionListener != null) {
                            gameOptionListener.onSaveTimeLine(false);
                        }
                    }
                });
        RxView.clicks(paintDrawerSaveIv)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (gameOptionListener != null) {
                            gameOptionListener.onSaveTimeLine(false);
                        }
                    }
                });
        // Runs after readArguments, so the app-level hide setting wins over a show_save argument.
        initSaveButtons();
        return rootView;
    }

    /**
     * Downloads and decodes the SVGA animation from the paintBrushEffect URL through the shared
     * parser and attaches it to the cursor view if that view is still bound. Errors are only
     * logged. An empty or null URL does nothing, and a malformed one is caught and logged.
     */
    private void loadBrushEffect() {
       if(!TextUtils.isEmpty(paintBrushEffect)){
           SVGAParser svgaParser = SVGAParser.Companion.shareParser();
           try {
               svgaParser.decodeFromURL(new URL(paintBrushEffect), new SVGAParser.ParseCompletion() {
                   @Override
                   public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                       if (paintBrush != null) {
                           paintBrush.setVideoItem(videoItem);
                       }
                   }

                   @Override
                   public void onError() {
                       WBLogger.e("paintBrush, svga parse error!");
                   }
               });
           } catch (MalformedURLException e) {
               e.printStackTrace();
               WBLogger.e("paintBrush, svga parse error! %s", e.getMessage());
           }
       }
    }

    /**
     * Views are unbound here rather than in onDestroyView, and any exception from unbind is
     * swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before callbacks are removed, so a runnable already running sees it and does
     * not repost. The pending queue is kept; a later onCreateView starts a new thread for it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WBLogger.d("===onDestroyView====");
        viewDestroyed = true;
        drawHandler.removeCallbacksAndMessages(null);
        drawThread.quit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops the throttled button subscriptions and the completion paths
        // from calling into the host after detach.
        gameOptionListener = null;
        if (null != canvasBitmap) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
    }

    /**
     * Each tool button toggles its panel: the first tap opens it and closes the panel of the other
     * kind, and a second tap closes it. The paint and color branches then call applyPaintType,
     * which turns the eraser off. The eraser branch reapplies the stored eraser width through
     * onBrushSizeChanged, which puts the view into eraser mode; closing that panel leaves eraser
     * mode on.
     */
    @OnClick({R.id.paint_paint_image, R.id.canvas_color_lock, R.id.paint_back, R.id.paint_eraser_image, R.id.paint_canvas_image, R.id.paint_color_image, R.id.paint_restore
            , R.id.paint_drawer_save})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canvas_color_lock:
                // Shows the canvas lock level from the activity's color config; if there is no
                // config, the tap does nothing.
                if (getColorConfig() != null)
                    ToastManager.showToast(getResources().getString(R.string.paint_lock_canvas_toast_tips,getColorConfig().getCanvasLockLevel()));
                break;
            case R.id.paint_back:
                nativePaintView.undo(true);
                break;
            case R.id.paint_restore:
                nativePaintView.redo(true);
                break;
            case R.id.paint_paint_image: //画笔
                selectedOperation = 1;
                hideColorPanel();
                if (!paintPanelShown) {
                    paintPanelShown = true;
                    eraserPanelShown = false;
                    showWidthPanel(true);
                    paintOprationIvs[1].setSelected(true);
                } else {
                    paintPanelShown = false;
                    hideWidthPanel();
                }
                applyPaintType();
                break;
            case R.id.paint_eraser_image: //橡皮
                selectedOperation = 2;
                hideColorPanel();
                if (!eraserPanelShown) {
                    eraserPanelShown = true;
                    paintPanelShown = false;
                    showWidthPanel(false);
                    paintOprationIvs[2].setSelected(true);
                    // Type 2 reapplies eraser mode and the last eraser width every time the panel
                    // opens, even if the user picks nothing new.
                    onBrushSizeChanged(eraserWidth, 2, eraserWidthName);
                } else {
                    eraserPanelShown = false;
                    hideWidthPanel();
                }
                break;
            case R.id.paint_canvas_image: //调色板
                selectedOperation = 3;
                hideWidthPanel();
                if (!canvasPanelShown) {
                    canvasPanelShown = true;
                    colorPanelShown = false;
                    showColorPanel(false);
                    paintOprationIvs[3].setSelected(true);
                } else {
                    canvasPanelShown = false;
                    hideColorPanel();
                }
                break;
            case R.id.paint_color_image: //涂色
                selectedOperation = 0;
                hideWidthPanel();
                if (!colorPanelShown) {
                    colorPanelShown = true;
                    canvasPanelShown = false;
                    showColorPanel(true);
                    paintOprationIvs[0].setSelected(true);
                } else {
                    colorPanelShown = false;
                    hideColorPanel();
                }
                applyPaintType();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sizes the cursor to match the stroke width, then places it at the touch point. For example,
     * a width equal to WIDTH[2] gives brushWidths[2], 55dp; a width with no match leaves the
     * previous size. The top margin is y - brushHeight + 6dp, so the cursor's bottom edge sits 6dp
     * below the touch. With brushHeight 150 px, an offset of 18 px and y = 400, the top margin is
     * 268.
     */
    @Override
    public void onPaintStart(float x, float y, float width) {
        // index of the matching width, or WIDTH.length when none matches
        int position = 0;
        while (position < NativePaintWidthItem.WIDTH.length && width != NativePaintWidthItem.WIDTH[position]) {
            position++;
        }
        if (paintBrush != null) {
            if (position < 5) {
                setBrushSize(brushWidths[position]);
            }
            // getHeight reports the last laid-out height, so a size set just above may not be
            // counted until the next layout pass.
            brushHeight = paintBrush.getHeight();
            brushTopOffset = ViewUtils.dip2px(getContext(), 6);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paintBrush.getLayoutParams();
            layoutParams.setMarginStart((int) x);
            layoutParams.topMargin = (int) y - brushHeight + brushTopOffset;
            paintBrush.setLayoutParams(layoutParams);
            showBrushCursor(true);
        }
    }

    /**
     * Uses the brushHeight and brushTopOffset captured at stroke start, so the cursor keeps the
     * same offset from the finger while moving.
     */
    @Override
    public void onPaintMove(float x, float y) {
        if (paintBrush != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paintBrush.getLayoutParams();
            layoutParams.setMarginStart((int) x);
            layoutParams.topMargin = (int) y - brushHeight + brushTopOffset;
            paintBrush.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPaintEnd(float x, float y) {
        if (paintBrush != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paintBrush.getLayoutParams();
            layoutParams.setMarginStart((int) x);
            // Unlike start and move, the end position uses y without subtracting the height, just
            // before the cursor is hidden.
            layoutParams.topMargin = (int) y;
            paintBrush.setLayoutParams(layoutParams);
            showBrushCursor(false);
        }
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. If the view has zero width
     * or height, Bitmap.createBitmap throws IllegalArgumentException.
     */
    private void captureCanvas() {
        if (nativePaintView != null) {
            canvasBitmap = Bitmap.createBitmap(nativePaintView.getWidth(), nativePaintView.getHeight(), Bitmap.Config.ARGB_8888);
            nativePaintView.draw(new Canvas(canvasBitmap));
        }
    }

    public void resetPaint() {
        hideWidthPanel();
        hideColorPanel();
    }

    public void setGameOptionListener(NativeGameOptionListener gameOptionListener) {
        this.gameOptionListener = gameOptionListener;
    }

    /**
     * isPaintColor chooses color_type 1 (brush, with paintColor) or 2 (canvas, with canvasColor).
     * An already added instance is removed and added again so it reads the new arguments. If the
     * child manager's state is saved, the container is made visible but no fragment is added. Both
     * commits run synchronously with commitNowAllowingStateLoss.
     */
    public void showColorPanel(boolean isPaintColor) {
        updateOperationSelection();
        paintOprationContent.setVisibility(View.VISIBLE);
        if (getChildFragmentManager().isStateSaved()) {
            return;
        }
        if (paintOprationFragment == null) {
            paintOprationFragment = new NativePaintOprationFragment();
            paintOprationFragment.setPaintOprationListener(this);
        } else if (paintOprationFragment.isAdded()) {
            FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
            removeTransaction.remove(paintOprationFragment);
            removeTransaction.commitNowAllowingStateLoss();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if (isPaintColor) {
            bundle.putInt("color_type", 1);
            bundle.putInt("current_color", paintColor);
        } else {
            bundle.putInt("color_type", 2);
            bundle.putInt("current_color", canvasColor);
        }
        paintOprationFragment.setArguments(bundle);
        paintOprationFragment.setPaintOprationListener(this);
        fragmentTransaction.add(R.id.paint_opration_content, paintOprationFragment);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * width_type 1 sends paintWidth and 2 sends eraserWidth under the key "curren_width". Unlike
     * showColorPanel, there is no early return when the state is saved: the removal is skipped,
     * but the add is still committed asynchronously with commitAllowingStateLoss.
     */
    public void showWidthPanel(boolean isPaint) {
        updateOperationSelection();
        paintOprationContent.setVisibility(View.VISIBLE);
        if (widthFragment == null) {
            widthFragment = new NativePaintAndEraserWidthFragmnet();
            widthFragment.setPaintOprationListener(this);
        }
        if (widthFragment.isAdded() && getChildFragmentManager() != null && !getChildFragmentManager().isStateSaved()) {
            FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
            removeTransaction.remove(widthFragment);
            removeTransaction.commitNowAllowingStateLoss();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if (isPaint) {
            bundle.putInt("width_type", 1);
            bundle.putFloat("curren_width", paintWidth);
        } else {
            bundle.putInt("width_type", 2);
            bundle.putFloat("curren_width", eraserWidth);
        }
        widthFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.paint_opration_content, widthFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Clears both color flags, hides the container, and removes and drops the fragment so the next
     * show creates a fresh one. If the child manager's state is saved, the fragment stays added
     * and the reference is kept.
     */
    public void hideColorPanel() {
        colorPanelShown = false;
        canvasPanelShown = false;
        updateOperationSelection();
        paintOprationContent.setVisibility(View.GONE);
        if (paintOprationFragment != null && paintOprationFragment.isAdded() && getChildFragmentManager() != null && !getChildFragmentManager().isStateSaved()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(paintOprationFragment);
            paintOprationFragment = null;
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Same pattern as hideColorPanel for the brush and eraser width panel.
     */
    public void hideWidthPanel() {
        paintPanelShown = false;
        eraserPanelShown = false;
        updateOperationSelection();
        paintOprationContent.setVisibility(View.GONE);
        if (widthFragment != null && widthFragment.isAdded() && getChildFragmentManager() != null && !getChildFragmentManager().isStateSaved()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(widthFragment);
            fragmentTransaction.commitNowAllowingStateLoss();
            widthFragment = null;
        }
    }

    public void hideShareAndSaveButtons() {
        paintShareIv.setVisibility(View.GONE);
        paintSaveIv.setVisibility(View.GONE);
    }

    public void hideEggAndRoseButtons() {
        paintSendEggIv.setVisibility(View.GONE);
        paintSendRoseIv.setVisibility(View.GONE);
    }

    public void showEggAndRoseButtons() {
        paintSendEggIv.setVisibility(View.VISIBLE);
        paintSendRoseIv.setVisibility(View.VISIBLE);
    }

    /**
     * Share appears only when FlavorUtils.isKnownFlavor returns false; save is always shown.
     */
    public void showSaveButtons() {
        if (!FlavorUtils.isKnownFlavor()) {
            paintShareIv.setVisibility(View.VISIBLE);
        }
        paintSaveIv.setVisibility(View.VISIBLE);
    }

    /**
     * Callback from the width panel, ignored while the view is unbound. Type 1 sets the brush
     * width, shows its label and resets paintType to normal. Type 2 stores the eraser width and
     * label and switches the view to eraser mode. Type 3 asks the host to show the clear-canvas
     * dialog, and width and name are unused.
     */
    @Override
    public void onBrushSizeChanged(float width, int type, int name) {
        if (nativePaintView != null) {
            if (type == 1) {
                paintWidth = width;
                nativePaintView.setPaintWidth(width);
                paintWidthSelectedTv.setText(String.valueOf(name));
                paintWidthSelectedTv.setVisibility(View.VISIBLE);
                paintType = PAINT_TYPE_NORMAL;
            } else if (type == 2) {
                eraserWidth = width;
                eraserWidthName = name;
                nativePaintView.setEraser(true);
                nativePaintView.setPaintEarser();
                nativePaintView.setEraserWidth(width);
                eraserWidthSelectedTv.setText(String.valueOf(name));
                eraserWidthSelectedTv.setVisibility(View.VISIBLE);
            } else if (type == 3) {
                if (gameOptionListener != null) {
                    gameOptionListener.showClearCanvasDialog();
                }
            }
        }
    }

    @Override
    public void onColorChanged(int colorId, int colorType, ColorConfigBean.ColorBean colorTypeBean) {   // colorId 1:画笔；2：调色板
        // The panel is closed before the bean is applied, so its selection state resets for the
        // next opening.
        hideColorPanel();
        applyColorBean(colorId, colorTypeBean);
    }

    /**
     * Paint types 2 and 3 always apply to the brush, whatever colorId says; only a normal bean
     * uses colorId to choose brush (1) or canvas. getColor is parsed with Integer.parseInt, so it
     * must hold a decimal integer, or NumberFormatException is thrown. Fluorescence and multicolor
     * first reset the base color to native_paint_color1 and the width to 1; multicolor stores
     * paintColor as 0.
     */
    private void applyColorBean(int colorId, ColorConfigBean.ColorBean colorType) {
        paintType = colorType.getPaintType();
        if (paintType == PAINT_TYPE_FLUORESCENCE) {
            int currentColor = Integer.parseInt(colorType.getColor());
            setPaintColor(this.getResources().getColor(R.color.native_paint_color1));
            nativePaintView.setPaintWidth(1);
            paintColor = currentColor;
            nativePaintView.setFluorescenceColor(currentColor, false);
            paintColorSelecedIv.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(getContext(), colorType.getIcon(), paintColorSelecedIv);
        } else if (paintType == PAINT_TYPE_MULTI_COLOR) {
            setPaintColor(this.getResources().getColor(R.color.native_paint_color1));
            nativePaintView.setPaintWidth(1);
            paintColor = 0;
            nativePaintView.setMultiColor();
            paintColorSelecedIv.setVisibility(View.VISIBLE);
            paintColorSelecedIv.setImageResource(R.drawable.vip_color_choice);
        } else {
            int currentColor = Integer.parseInt(colorType.getColor());
            if (1 == colorId) {
                nativePaintView.setNormalColor();// 初始化画笔颜色
                paintColor = currentColor;
                nativePaintView.setPaintColor(currentColor);
                nativePaintView.setPaintWidth(paintWidth);
                paintColorSelecedIv.setVisibility(View.VISIBLE);
                paintColorSelecedIv.setImageDrawable(createColorDrawable(currentColor));
            } else {
                canvasColor = currentColor;
                nativePaintView.setCanvasColor(currentColor);
                NativePathInfo pathInfo = new NativePathInfo();
                pathInfo.type = 3;
                // The canvas width in pixels is divided by UserInfoSPManager.sScale and truncated
                // to int; for example, 1000 with a scale of 2 gives 500.
                pathInfo.width = (int) (canvasWidth / UserInfoSPManager.sScale);
                // The 0xFFFFFF mask drops alpha, so 0xFF3366CC becomes "#3366CC".
                pathInfo.color = String.format("#%06X", 0xFFFFFF & currentColor);
                String json = gson.toJson(pathInfo);
                gameOptionListener.sendPaintDescribe(json);
            }
        }
    }

    /**
     * Builds the 13dp circular swatch with a 1dp white ring that shows the chosen brush color.
     */
    @NotNull
    private GradientDrawable createColorDrawable(int currentColor) {
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.OVAL);
        colorDrawable.setSize(ViewUtils.dp2px(13),ViewUtils.dp2px(13));
        colorDrawable.setStroke(ViewUtils.dp2px(1), getResources().getColor(R.color.white));
        colorDrawable.setColor(currentColor);
        return colorDrawable;
    }

    /**
     * Appends under the same monitor the replay runnable holds, so it waits while a path is being
     * started. A null or empty list is ignored.
     */
    public void addPendingPaths(ArrayList<NativePathInfo> pendingPaths) {
        synchronized (this.pendingPaths) {
            WBLogger.d("====addPath==addPath=====");
            if (pendingPaths != null) {
                if (pendingPaths.size() > 0) {
                    this.pendingPaths.addAll(pendingPaths);
                }
            }
        }
    }

    /**
     * Stores the flag even before the view exists; onCreateView applies it through readArguments
     * and the canDraw block.
     */
    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        if (nativePaintView != null) {
            nativePaintView.setIsCanDraw(canDraw, ((NativeGameActivity) getActivity()).selfIsDraw);
            setOperationsVisible(canDraw);
        }
    }

    /**
     * Always turns the eraser off, then reapplies the mode that paintType names; any other value
     * leaves the view's color mode unchanged.
     */
    private void applyPaintType() {
        if (nativePaintView != null) {
            nativePaintView.setEraser(false);
            if (paintType == PAINT_TYPE_FLUORESCENCE) {
                nativePaintView.setFluorescenceColor();
            }
            if (paintType == PAINT_TYPE_MULTI_COLOR) {
                nativePaintView.setMultiColor();
            }
            if (paintType == PAINT_TYPE_NORMAL) {
                nativePaintView.setNormalColor();
            }
        }
    }

    /**
     * Resets to normal first, then applyPaintType reapplies fluorescence or multicolor if
     * paintType holds one. There is no null check on the view.
     */
    public void resetEraser() {
        nativePaintView.setEraser(false);
        nativePaintView.setNormalColor();
        applyPaintType();
    }

    public void resetNormalColor() {
        if (nativePaintView != null) {
            nativePaintView.setNormalColor();
        }
    }

    public void clearPaintState() {
        if (nativePaintView != null) {
            nativePaintView.drawStepCount = 0;
        }
    }

    /**
     * colorId is a color resource id resolved through getResources. Unlike applyColorBean, this
     * neither updates canvasColor nor sends anything to the listener.
     */
    public void setCanvasColorById(int colorId) {
        if (nativePaintView != null) {
            nativePaintView.colorPathCount = 0;
            nativePaintView.setCanvasColor(getResources().getColor(colorId));
        }
    }

    public void clearPaintView() {
        if (nativePaintView != null) {
            nativePaintView.clearCanvas();
        }
    }

    public void resetPaintView() {
        if (nativePaintView != null) {
            nativePaintView.resetPaint();
        }
    }

    /**
     * Also resets the stored widths, so the width panel next opens with 1.
     */
    public void resetPaintScale() {
        if (nativePaintView != null) {
            nativePaintView.setScale(1);
            nativePaintView.setEraserWidth(1);
            nativePaintView.setPaintWidth(1);
            paintWidth = 1;
            eraserWidth = 1;
        }
    }

    /**
     * The cursor is always square.
     */
    private void setBrushSize(int size) {
        if (paintBrush != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paintBrush.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            paintBrush.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the cursor only when the user setting allows it and show is true, and animates it only
     * when an effect URL is set. Any other case only calls stopAnimation(true) without changing
     * visibility. paintBrush is not null-checked here, so callers check it first.
     */
    private void showBrushCursor(boolean show) {
        if (UserInfoSPManager.getInstance().isShowPaintBrush() && show) {
            paintBrush.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(paintBrushEffect)){
                paintBrush.startAnimation();
            }
        } else {
            paintBrush.stopAnimation(true);
        }
    }

    /**
     * Stores the color even while the view is unbound, so a later setup can apply it.
     */
    public void setPaintColor(int colorid) {
        paintColor = colorid;
        if (nativePaintView != null) {
            nativePaintView.setPaintColor(colorid);
        }
    }

    /**
     * Replaces the effect URL and starts a new asynchronous download and decode.
     */
    public void setPaintBrushEffect(String paintbrushEffect) {
        this.paintBrushEffect = paintbrushEffect;
        loadBrushEffect();
    }

    /**
     * Only the drawer save and redo buttons are affected here.
     */
    public void setSaveButtonsVisible(boolean visible) {
        paintDrawerSaveIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        paintRestoreIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the four tool groups together with undo, drawer save and redo; this is the bottom
     * bar's drawing state.
     */
    public void setOperationsVisible(boolean visible) {
        for (ConstraintLayout operationLayout : paintOprationLayouts) {
            operationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        paintBackIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        paintDrawerSaveIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        paintRestoreIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds the fragment weakly, so a queued runnable does not keep a destroyed fragment alive.
     * Each run plays at most one path, then reposts itself at once, so it keeps polling the queue
     * while the thread is alive and the view exists.
     */
    static class NativeDrawRunnable implements Runnable {

        private final WeakReference<NativePaintFragment> fragmentRef;

        NativeDrawRunnable(NativePaintFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            NativePaintFragment fragment = fragmentRef.get();
            if (null != fragment && !fragment.viewDestroyed) {
                // drawNextPath and the repost both run under the queue's monitor, so
                // addPendingPaths and clearPendingPaths never change the list mid-step.
                synchronized (fragment.pendingPaths) {
                    fragment.drawNextPath();
                    if (fragment.drawThread.isAlive() && !fragment.viewDestroyed) {
                        fragment.drawHandler.post(this);
                    }
                }
            }
        }
    }

    /**
     * Runs on the draw thread. It plays the next path only when the queue is non-empty and the
     * view is not already playing back. When taking a path empties the queue, it registers a
     * completion callback first. That callback re-enables drawing if the local user is the drawer,
     * and restores paintType from the view's paintMode (3 to fluorescence, 4 to multicolor).
     */
    public void drawNextPath() {
        if (null != pendingPaths && pendingPaths.size() > 0 && !nativePaintView.isPlaybackActive) {
            NativePathInfo pathInfo = pendingPaths.remove(0);
            WBLogger.d("chenhang----->111111");
            if (pendingPaths.size() == 0) {
                waitingPathComplete = true;
                nativePaintView.setOnOnePathComplete(new NativePaintView.OnOnePathComplete() {
                    @Override
                    public void onComplete() {
                        if (waitingPathComplete && getActivity() instanceof NativeGameActivity && ((NativeGameActivity) getActivity()).selfIsDraw) {
                            WBLogger.d("chenhang----->2222222");
                            setCanDraw(true);
                            if (nativePaintView.paintMode == 3) { //如果是光效
                                paintType = PAINT_TYPE_FLUORESCENCE;
                            }
                            if (nativePaintView.paintMode == 4) { //如果是五彩
                                paintType = PAINT_TYPE_MULTI_COLOR;
                            }
                        }
                    }
                });
            }
            nativePaintView.playPathInfo(pathInfo);
        }
    }

    /**
     * Returns null whenever the fragment is not attached to a NativeGameActivity.
     */
    private ColorConfigBean getColorConfig() {
        ColorConfigBean configBean = null;
        if (getActivity() != null && getActivity() instanceof NativeGameActivity)
            configBean = ((NativeGameActivity) getActivity()).getColorConfigBean();
        return configBean;
    }

    /**
     * The lock icon shows only when the config exists and its canvas state is 0; otherwise it is
     * hidden.
     */
    public void updateCanvasLock() {
        if (getColorConfig() != null && getColorConfig().getCanvasState() == 0) {
            canvasColorLockIv.setVisibility(View.VISIBLE);
        } else
            canvasColorLockIv.setVisibility(View.GONE);
    }

    /**
     * When the app setting getYouDrawMeGuessHide returns 1, share, quick save and drawer save are
     * all hidden. Nothing happens if any of those views is unbound.
     */
    private void initSaveButtons() {
        if (1 == AppInfoSPManager.getInstance().getYouDrawMeGuessHide()) {
            if (paintDrawerSaveIv != null && paintShareIv != null && paintSaveIv != null) {
                hideShareAndSaveButtons();
                paintDrawerSaveIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * visible is a View visibility constant; the app hide setting forces GONE regardless.
     */
    public void setSaveVisibility(int visible) {
        if (paintDrawerSaveIv != null) {
            if (1 == AppInfoSPManager.getInstance().getYouDrawMeGuessHide()) {
                paintDrawerSaveIv.setVisibility(View.GONE);
            } else {
                paintDrawerSaveIv.setVisibility(visible);
            }
        }
    }

    /**
     * Creates a new bitmap on every call and replaces canvasBitmap with it.
     */
    public Bitmap getPaintBitmap() {
        captureCanvas();
        return canvasBitmap;
    }

    /**
     * Returns the panel container's visible area in window coordinates, so callers can check it
     * against touch points.
     */
    public Rect getPaintOprationRect() {
        Rect paintOprationRect = new Rect();
        paintOprationContent.getGlobalVisibleRect(paintOprationRect);
        return paintOprationRect;
    }

    /**
     * The canvas is a square of the screen width minus 32dp. Tool icons are one ninth of the
     * screen width wide and two thirds of that high, with integer steps: 1080 px gives 120 by 80,
     * and 1000 px gives 111 by 74 (111 / 3 = 37, times 2). Icons keep their layout size on large
     * screens with the HIGH config and an aspect ratio below 16:9.
     */
    public void layoutViews() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        int screenHeight = DisplayUtil.getScreenHeight(getActivity());
        canvasWidth = screenWidth - ViewUtils.dp2px(32);
        nativePaintView.setPaintViewW(canvasWidth);
        ViewUtils.setViewSize(nativePaintView, getActivity(), canvasWidth, canvasWidth);
        int colorIvWidth = (int) (screenWidth / 9f);
        int colorIvHeight = colorIvWidth / 3 * 2;

        for (ImageView operationIv : paintOprationIvs) {
            if (BaseThemeUtil.getVersionConfig() == BaseThemeUtil.VersionConfig.HIGH && (float) screenHeight / (float) screenWidth < 16.0f / 9.0f) {
                if (AppRuntimeManager.getInstance().isLargeScreen()) {
                    continue;
                }
            }
            ViewUtils.setViewSize(operationIv, getActivity(), colorIvWidth, colorIvHeight);
        }
        ViewUtils.setViewSize(paintBackIv, getActivity(), colorIvWidth, colorIvHeight);
        ViewUtils.setViewSize(paintDrawerSaveIv, getActivity(), colorIvWidth, colorIvHeight);
        ViewUtils.setViewSize(paintRestoreIv, getActivity(), colorIvWidth, colorIvHeight);

        // Large screens with the HIGH config get a 25dp end margin on the save, egg and share
        // buttons.
        if (AppRuntimeManager.getInstance().isLargeScreen() && BaseThemeUtil.getVersionConfig() == BaseThemeUtil.VersionConfig.HIGH) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paintSaveIv.getLayoutParams();
            params.setMarginEnd(ViewUtils.dip2px(getActivity(), 25));
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) paintSendEggIv.getLayoutParams();
            params2.setMarginEnd(ViewUtils.dip2px(getActivity(), 25));
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) paintShareIv.getLayoutParams();
            params3.setMarginEnd(ViewUtils.dip2px(getActivity(), 25));
        }
    }

    /**
     * Selects only the icon at selectedOperation and deselects the other three.
     */
    private void updateOperationSelection() {
        if (null == paintOprationIvs) {
            return;
        }
        for (int i = 0; i < paintOprationIvs.length; i++) {
            if (selectedOperation != i) {
                paintOprationIvs[i].setSelected(false);
            } else {
                paintOprationIvs[i].setSelected(true);
            }
        }
    }

    /**
     * getArguments must not be null, or this throws NullPointerException. The brush effect is read
     * under the literal key "paintbrushEffect". The flags only show buttons and never hide them,
     * so a false flag leaves the layout's default visibility.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        canDraw = bundle.getBoolean(CAN_DRAW_ARG);
        userInfo = (UserInfo) bundle.getSerializable(USER_INFO_ARG);
        showEgg = bundle.getBoolean(SHOW_EGG_ARG);
        showSave = bundle.getBoolean(SHOW_SAVE_ARG);
        paintBrushEffect = bundle.getString("paintbrushEffect");
        loadBrushEffect();
        if (showEgg) {
            showEggAndRoseButtons();
        }
        if (showSave && !(1 == AppInfoSPManager.getInstance().getYouDrawMeGuessHide())) {
            showSaveButtons();
        }

    }

    /**
     * Takes the same monitor as the replay loop, so the clear waits for the current step to
     * finish.
     */
    public void clearPendingPaths() {
        synchronized (pendingPaths) {
            pendingPaths.clear();
        }
    }
}
