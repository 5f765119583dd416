/*
 * Shows a user title badge as a text label over a background, as static images (TYPE_H5) or as
 * SVGA animations (TYPE_SVGA), chosen once when the view is built because it picks the inflated
 * layout. bindTitle is the entry point: it checks the Title fields, then sends version-2 titles
 * (separate header and footer URLs) and version-1 titles (one icon URL) to an image or SVGA
 * binder. Each binder makes the view visible, installs the click handler and pre-sizes the width
 * from the text, then loads resources asynchronously; their callbacks resize the root from the
 * resource's aspect ratio. The bgSvgaReady and iconSvgaReady flags let onAttachedToWindow restart
 * decoded animations that onDetachedFromWindow stopped.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.user.bean.Title;
import com.zalvotec.sdk.router.WBRouter;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class UserTitleView extends FrameLayout {
    /**
     * Found by id in the inflated layout; in SVGA mode bgView and iconView are used only when they
     * turn out to be SVGAImageView instances.
     */
    private TextView textView;
    private ImageView bgView;
    private ImageView iconView;

    /**
     * Shared parser instance from SVGAParser.Companion.shareParser(), used for every SVGA decode
     * in this view.
     */
    private SVGAParser svgaParser;
    /**
     * Paint for the SVGA dynamic text; it stays null until initTextPaint or setSvgaPaint sets it,
     * and it is read only when a decode completes.
     */
    private TextPaint textPaint;

    /**
     * 18dp in pixels, the reference height for scaling margins: a root height of 36dp gives a
     * ratio of 2, doubling the start margin.
     */
    private int baseHeight;
    /**
     * Set only inside decode callbacks and never reset, so onAttachedToWindow restarts an
     * animation only after its entity was set.
     */
    private boolean bgSvgaReady;
    private boolean iconSvgaReady;

    //whether show h5 or svga
    private int loadType;

    /**
     * 0 also matches the default that readAttributes uses when the XML attribute is missing.
     */
    public static final int TYPE_H5 = 0;
    public static final int TYPE_SVGA = 1;

    //The key of the SVGA text
    private static final String SVGA_TEXT_KEY = "title";

    /**
     * Pixel height used when the layout params carry no fixed height (negative values such as
     * WRAP_CONTENT); -1 means unset.
     */
    private volatile int viewHeight = -1;
    private String sensorPageName;
    private String sensorModuleName;
    private String sensorButtonName;

    /**
     * loadType must be assigned before initViews, because initViews picks the layout from it.
     */
    public UserTitleView(Context context, int loadType) {
        super(context);
        this.loadType = loadType;
        initViews();
    }

    public UserTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads loadType before initViews for the same reason as the other constructor.
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UserTitleView);
        try {
            //if not set, default load h5
            loadType = typedArray.getInteger(R.styleable.UserTitleView_load_type, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Each bind replaces the previous listener, so the jump target and uid always come from the
     * latest bindTitle call.
     */
    private void bindClickListener(final String jumpUri, final String toUserId) {
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The game type is read at click time; the analytics event is sent only for the
                // types 101 and 2000, using the page, button and module names from setSensorData.
                String gameTypeStr=UserInfoSPManager.getInstance().getCurrentGameType();
                if(gameTypeStr != null) {
                    int gameType = Integer.parseInt(gameTypeStr);
                    if (gameType==101 || gameType==2000) {
                        new SensorsAnalyticsUitl.Helper().clickEvent().pageName(sensorPageName).buttonName(sensorButtonName).moduleName(sensorModuleName).gameTypeId(String.valueOf(gameType)).track(getContext());
                    }
                }

                // The uid goes into the web view arguments before navigation, so the page opened
                // by jumpUri can read it; empty values are skipped.
                if(!TextUtils.isEmpty(toUserId)) {
                    WebViewArgumentsManager.getInstance().putParam("uid", toUserId);
                }
                if (!TextUtils.isEmpty(jumpUri)) {
                    WBRouter.navigate(getContext(), jumpUri);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Gives an SVGA child the root's height and a width from the video aspect ratio: root height
     * 54 with a 300x100 video gives 162x54. Without a positive root height or video size it falls
     * back to a square of rootHeight.
     */
    private void adjustSvgaSize(SVGAImageView svgaImageView, double requestWidth, double requestHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) svgaImageView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        final int rootHeight = getLayoutParams().height;
        if (rootHeight > 0 && requestWidth > 0 && requestHeight > 0) {
            layoutParams.height = rootHeight;
            layoutParams.width = (int) ((requestWidth / requestHeight) * rootHeight);
        } else {
            layoutParams.height = rootHeight;
            layoutParams.width = rootHeight;
        }
        svgaImageView.setLayoutParams(layoutParams);
    }

    /**
     * Start margin is 17dp scaled by root height / baseHeight; it must run after the root was
     * resized, since it reads the new height.
     */
    private void updateTextMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        final float rootRatio = getLayoutParams().height / (float) baseHeight;
        layoutParams.setMarginStart(ViewUtils.dp2px(getContext(), 17f * rootRatio));
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Treats resource pixels as 3x assets, so with no known height a 240x60 drawable becomes 80dp
     * by 20dp.
     */
    private void updateSizeFromResource(float requestWidth, float requestHeight) {
        applyResourceSize(requestWidth, requestHeight, 3);
    }

    /**
     * Height comes from the layout params, else from viewHeight. With neither, both sides are
     * requested/ratioBase dp; otherwise the height is kept and the width follows the aspect ratio,
     * e.g. height 60 and a 240x60 resource give width 240.
     */
    private void applyResourceSize(float requestWidth, float requestHeight, int ratioBase) {
        ViewGroup.LayoutParams root = getLayoutParams();
        int height = root.height;
        if (height < 0) {
            height = viewHeight;
        }
        if (height < 0) {
            root.width = ViewUtils.dp2px(getContext(), requestWidth / ratioBase);
            root.height = ViewUtils.dp2px(getContext(), requestHeight / ratioBase);
        } else {
            root.height = height;
            int realWidth = (int) (height / requestHeight * requestWidth);
            root.width = realWidth;
        }
        setLayoutParams(root);
    }

    /**
     * Runs only when no paint exists, so a paint set through setSvgaPaint before binding is kept;
     * the default is white at 78px.
     */
    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(78);
        }
    }

    /**
     * The layout differs by loadType, so the view types behind the three ids depend on it;
     * baseHeight is computed here once.
     */
    private void initViews() {
        int layId = loadType == TYPE_H5 ? R.layout.layout_user_title : R.layout.layout_user_title_svga;
        View view = LayoutInflater.from(getContext())
                .inflate(layId, this);
        bgView = view.findViewById(R.id.user_title_bg);
        iconView = view.findViewById(R.id.user_title_icon);
        textView = view.findViewById(R.id.user_title_text);
        svgaParser = SVGAParser.Companion.shareParser();
        baseHeight = ViewUtils.dp2px(getContext(), 18f);
    }

    private boolean isSvgaMode() {
        return loadType == TYPE_SVGA;
    }

    /**
     * Set title
     *
     * @param title
     */
    private void bindImageTitle(@NonNull final Title title, String jumpUri, String toUserId) {
        setVisibility(VISIBLE);
        bindClickListener(jumpUri, toUserId);
        setPreWidth(title.getTitle());
        ImageLoaderUtils.loadDrawableToTarget(getContext(), title.getVipLevelIconUrl(), new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NotNull Drawable resource, Transition<? super Drawable> glideAnimation) {
                textView.setText(title.getTitle());
                updateSizeFromResource(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                bgView.setImageDrawable(resource);
                updateTextMargin();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
            }
        });
    }

    /**
     * Width is the measured text plus 23dp times baseHeight / base, where base is viewHeight or
     * baseHeight. With viewHeight unset the ratio is 1, so 100px of text at density 3 gives 100 +
     * 69 = 169px. Empty text or absent layout params leave the width unchanged.
     */
    private void setPreWidth(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        int base = viewHeight < 0 ? baseHeight : viewHeight;
        float ratio = baseHeight / (float) base;
        float textWidth = textView.getPaint().measureText(title);

        layoutParams.width = (int) (textWidth + ViewUtils.dp2px(getContext(), 23f) * ratio);
        setLayoutParams(layoutParams);
    }

    /**
     * Version-2 image path: the text and its 19dp scaled start margin are set at once. The footer
     * drawable sets the root size and background, and the header drawable fills iconView. The two
     * loads are independent, so either may finish first.
     */
    private void bindVersion2ImageTitle(@NonNull final Title title, String jumpUri, String toUserId) {
        setVisibility(VISIBLE);
        bindClickListener(jumpUri, toUserId);
        setPreWidth(title.getTitle());
        textView.setText(title.getTitle());
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        final float rootRatio = getLayoutParams().height / (float) baseHeight;
        layoutParams.setMarginStart(ViewUtils.dp2px(getContext(), 19f * rootRatio));
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        textView.setLayoutParams(layoutParams);

        ImageLoaderUtils.loadDrawableToTarget(getContext(), title.getVipLevelIconUrlFooter(), new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NotNull Drawable resource, Transition<? super Drawable> glideAnimation) {
                updateSizeFromResource(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                bgView.setImageDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
            }
        });

        ImageLoaderUtils.loadDrawableToTarget(getContext(), title.getVipLevelIconUrlHeader(), new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NotNull Drawable resource, Transition<? super Drawable> glideAnimation) {
                iconView.setImageDrawable(resource);
                iconView.setScaleType(ImageView.ScaleType.FIT_START);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                if (params == null) {
                    return;
                }
                //Size the header icon as a square with the view height
                final int rootHeight = getLayoutParams().height;
                // Uses the root height at the time this callback runs, which may be before or
                // after the footer callback resized the root.
                params.width = params.height = rootHeight;
                iconView.setLayoutParams(params);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
            }
        });
    }

    /**
     * Leaves the view's visibility and listener untouched when not in SVGA mode or when the layout
     * lacks an SVGAImageView background.
     */
    private void bindSvgaTitle(@NonNull final Title title, String jumpUri, String toUserId) {
        if (loadType == TYPE_H5 || !(bgView instanceof SVGAImageView)) {
            return;
        }

        final SVGAImageView svgaImageView = (SVGAImageView) bgView;
        setVisibility(VISIBLE);
        initTextPaint();
        bindClickListener(jumpUri, toUserId);
        setPreWidth(title.getTitle());
        try {
            // In onComplete the root is resized first (3x assets), the title is drawn into the
            // animation under SVGA_TEXT_KEY with textPaint, and then the child is sized to the new
            // root height. A malformed URL or a decode error leaves only the pre-sized width and
            // the click handler in place.
            svgaParser.decodeFromURL(new URL(title.getVipLevelIconUrl()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    bgSvgaReady = true;
                    updateSizeFromResource(((float) svgaVideoEntity.getVideoSize().getWidth()),
                            ((float) svgaVideoEntity.getVideoSize().getHeight()));
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    dynamicEntity.setDynamicText(title.getTitle(), textPaint, SVGA_TEXT_KEY);
                    svgaImageView.setVideoItem(svgaVideoEntity, dynamicEntity);
                    svgaImageView.startAnimation();
                    adjustSvgaSize(svgaImageView,
                            svgaVideoEntity.getVideoSize().getWidth(),  svgaVideoEntity.getVideoSize().getHeight());
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as bindSvgaTitle, then the footer background is decoded, followed by the header
     * icon.
     */
    private void bindVersion2SvgaTitle(@NonNull final Title title, String jumpUri, String toUserId) {
        if (loadType == TYPE_H5 || !(bgView instanceof SVGAImageView)) {
            return;
        }

        setVisibility(VISIBLE);
        initTextPaint();
        bindClickListener(jumpUri, toUserId);
        setPreWidth(title.getTitle());
        loadSvgaBackground(title);
    }

    /**
     * Footer video sizes the root with a divisor of 4, so a 400x80 video with no known height
     * gives 100dp by 20dp.
     */
    private void loadSvgaBackground(@NonNull final Title title) {
        if (!(bgView instanceof SVGAImageView)) {
            return;
        }

        final SVGAImageView svgaImageView = (SVGAImageView) bgView;
        try {
            svgaParser.decodeFromURL(new URL(title.getVipLevelIconUrlFooter()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    bgSvgaReady = true;
                    applyResourceSize(((float) svgaVideoEntity.getVideoSize().getWidth()),
                            ((float) svgaVideoEntity.getVideoSize().getHeight()), 4);
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    dynamicEntity.setDynamicText(title.getTitle(), textPaint, SVGA_TEXT_KEY);
                    svgaImageView.setVideoItem(svgaVideoEntity, dynamicEntity);
                    svgaImageView.startAnimation();
                    adjustSvgaSize(svgaImageView,
                            svgaVideoEntity.getVideoSize().getWidth(),  svgaVideoEntity.getVideoSize().getHeight());
                    // The icon is decoded only after the background succeeded, so a failed
                    // background also leaves the icon empty.
                    loadSvgaIcon(title);
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header animation carries no dynamic text; a missing SVGAImageView skips it.
     */
    private void loadSvgaIcon(@NonNull final Title title) {
        if (!(iconView instanceof SVGAImageView)) {
            return;
        }

        final SVGAImageView svgaImageView = (SVGAImageView) iconView;
        try {
            svgaParser.decodeFromURL(new URL(title.getVipLevelIconUrlHeader()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    iconSvgaReady = true;
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.startAnimation();
                    adjustSvgaSize(svgaImageView,
                            svgaVideoEntity.getVideoSize().getWidth(),  svgaVideoEntity.getVideoSize().getHeight());
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the TextView's paint, not the SVGA textPaint; it is null only when the inflated
     * layout had no text view.
     */
    @Nullable
    public Paint getTextPaint() {
        if (textView == null) {
            return null;
        }
        return textView.getPaint();
    }

    /**
     * Stops both animations with the clear flag set and hides the view. The ready flags stay true,
     * so a later attach restarts the animations.
     */
    public void hideAndPauseSvga() {
        if (iconView instanceof SVGAImageView) {
            SVGAImageView svgaImageView = (SVGAImageView) iconView;
            svgaImageView.stopAnimation(true);
        }

        if (bgView instanceof SVGAImageView) {
            SVGAImageView svgaImageView = (SVGAImageView) bgView;
            svgaImageView.stopAnimation(true);
        }

        setVisibility(GONE);
    }

    /**
     * Restarts only animations whose entity was set and that are not already running.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bgView instanceof SVGAImageView && bgSvgaReady) {
            SVGAImageView svgaImageView = (SVGAImageView) bgView;
            if (!svgaImageView.isAnimating()) {
                svgaImageView.startAnimation();
            }
        }

        if (iconView instanceof SVGAImageView && iconSvgaReady) {
            SVGAImageView svgaImageView = (SVGAImageView) iconView;
            if (!svgaImageView.isAnimating()) {
                svgaImageView.startAnimation();
            }
        }
    }

    /**
     * Stops without clearing, so onAttachedToWindow can start the same entities again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bgView instanceof SVGAImageView) {
            SVGAImageView svgaImageView = (SVGAImageView) bgView;
            svgaImageView.stopAnimation(false);
        }

        if (iconView instanceof SVGAImageView) {
            SVGAImageView svgaImageView = (SVGAImageView) iconView;
            svgaImageView.stopAnimation(false);
        }
    }

    /**
     * These values are read when the view is clicked, so this can be called before or after
     * binding.
     */
    public void setSensorData(String pageName, String buttonName, String moduleName) {
        this.sensorPageName = pageName;
        this.sensorButtonName = buttonName;
        this.sensorModuleName = moduleName;
    }

    /**
     * Set the custom paint for SVGA
     *
     * @param textPaint
     */
    public void setSvgaPaint(TextPaint textPaint) {
        // It takes effect only if set before a decode completes, because the dynamic text reads
        // the field in onComplete.
        this.textPaint = textPaint;
    }

    /**
     * Set the height of the view, used for sizing when the layout params
     * have no fixed height
     *
     * @param height
     */
    public void setViewHeight(int height) {
        // Consulted by setPreWidth and applyResourceSize only while the layout params have no
        // fixed height.
        this.viewHeight = height;
    }

    /**
     * Set title
     *
     * @param title
     */
    public void showTitle(Title title, String jumpUri) {
        // Passes an empty uid, so the click handler puts nothing into the web view arguments.
        bindTitle(title, jumpUri, "");
    }

    /**
     * Bind title
     *
     * @param title
     * @param jumpUri
     * @param userID  uid put into the web view arguments on click
     */
    public void bindTitle(Title title, String jumpUri, String userID) {
        // Every rejected input is logged and returns before anything changes, so the view keeps
        // its earlier visibility and content.
        if (title == null) {
            WBLogger.e("Title obj == null");
            return;
        }

        if (title.isVersion2()) {
            //v2 logic
            if (TextUtils.isEmpty(title.getTitle())
                    || TextUtils.isEmpty(title.getVipLevelIconUrlHeader())
                    || TextUtils.isEmpty(title.getVipLevelIconUrlFooter())) {
                WBLogger.e("title/vipLevelIconUrlHeader/vipLevelIconUrlFooter is empty");
                return;
            }

            if (isSvgaMode()) {
                bindVersion2SvgaTitle(title, jumpUri, userID);
            } else {
                bindVersion2ImageTitle(title, jumpUri, userID);
            }
        } else {
            //v1 logic
            if (TextUtils.isEmpty(title.getTitle())
                    || TextUtils.isEmpty(title.getVipLevelIconUrl())) {
                WBLogger.e("title/vipLevelIconUrl is empty");
                return;
            }

            if (isSvgaMode()) {
                bindSvgaTitle(title, jumpUri, userID);
            } else {
                bindImageTitle(title, jumpUri, userID);
            }
        }
    }
}
