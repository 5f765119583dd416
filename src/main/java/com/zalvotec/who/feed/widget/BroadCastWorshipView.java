/*
 * A like button for broadcasts that batches rapid taps into one request. Callers call
 * setTypeAndData, which stores the type and origin page and builds a BroadCastWorshipBean; only
 * then does initView inflate, style and attach the click handler. Each tap plays a flying icon
 * animation, raises the shown count at once and schedules a 1.6 second task. pendingClicks counts
 * unsettled taps and batchCount the settled ones, so one request carrying the whole batch is sent
 * when the last task finds nothing pending. A first-time tip bubble appears only for the comment
 * entry point.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.BroadcastListBean;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.SvgaUtil;

import org.jetbrains.annotations.NotNull;

public class BroadCastWorshipView extends RelativeLayout {

    /**
     * 记录当前点赞入口所在位置
     */
    public enum FromPage {
        /**
         * pageName is the value reported to analytics when a batch is submitted.
         */
        COMMENT("moment"),
        CALL_MAIN("call_main"),
        ANNOUNCE_DETAIL("announce_detail");

        private String pageName;

        FromPage(String name) {
            this.pageName = name;
        }

        public String getPageName() {
            return pageName;
        }
    }

    /**
     * 当前点赞内容，普通/情感
     */
    public enum BroadCastType {
        /**
         * 情感点赞
         */
        LOVE,
        /**
         * 普通点赞
         */
        NORMAL
    }

    private Context context;

    private View rootView;

    private SVGAPlayerImageView svgaView;

    private ImageView iconView;

    private TextView textView, countView;

    private PopupWindow tipPopup;

    /**
     * 点赞请求数据
     */
    private BroadCastWorshipBean worshipBean;

    /**
     * Holds the stored first-click flag, read when a batch begins. When true, showTip may show the
     * bubble, submitWorship clears the stored flag for the comment page, and the request sends 0
     * instead of 1 in its flag argument.
     */
    private boolean alreadyWorshipped;

    /**
     * Taps whose delayed task has not run yet; it is 0 between batches.
     */
    private int pendingClicks;

    /**
     * Taps already settled in the current batch; it is submitted and reset to 0 when pendingClicks
     * returns to 0.
     */
    private int batchCount;

    private BroadCastType broadCastType;

    /**
     * Bound to the looper of the thread that constructs the view; batching and tip dismissal tasks
     * run there.
     */
    private Handler handler = new Handler();

    /**
     * playFlyAnimation picks this set for NORMAL and the wish set below for LOVE.
     */
    private final int[] worshipIcons = new int[]{R.drawable.bc_worship_float_1, R.drawable.bc_worship_float_2, R.drawable.bc_worship_float_3};

    private final int[] wishIcons = new int[]{R.drawable.bc_wish_float_1, R.drawable.bc_wish_float_2, R.drawable.bc_wish_float_3};

    private FromPage fromPage;


    public BroadCastWorshipView(Context context) {
        this(context, null);
    }

    public BroadCastWorshipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadCastWorshipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 初始化布局
     */
    public void initView() {
        // Inflated only once, so calling initView again for new data rebinds and restyles the same
        // views rather than adding another layout.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_broadcast_worship_layout, this, true);
        }
        svgaView = rootView.findViewById(R.id.bc_worship_icon_svga);
        iconView = rootView.findViewById(R.id.bc_worship_icon);
        textView = rootView.findViewById(R.id.bc_worship_text);
        countView = rootView.findViewById(R.id.bc_worship_count);
        // In right-to-left layouts both icons are mirrored horizontally.
        if (LayoutUtils.isRtl()) {
            svgaView.setRotationY(180);
            iconView.setRotationY(180);
        }
        // worshipBean must already be set. An empty or "0" count hides the count view; any other
        // value goes to parseInt, e.g. "12" shows "x 12 ". The value is trimmed only for the "0"
        // comparison.
        if (TextUtils.isEmpty(worshipBean.fabulous) || TextUtils.equals(worshipBean.fabulous.trim(), "0")) {
            setWorshipCount(0);
        } else {
            setWorshipCount(Integer.parseInt(worshipBean.fabulous));
        }

        //设置点赞类型
        if (broadCastType == BroadCastType.NORMAL) {
            applyNormalStyle();
        } else if (broadCastType == BroadCastType.LOVE) {
            applyLoveStyle();
        }

        // Setting the listener again replaces the old one, so repeated initView calls do not stack
        // handlers.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onWorshipClick();
            }
        });
    }

    /**
     * 应用情感点赞样式
     */
    private void applyLoveStyle() {
        // The file is parsed asynchronously, and the animation view becomes visible only on
        // success; this style parks it at frame 20 without playing. A parse error leaves it as it
        // was.
        SvgaUtil.loadSvgaWithCallback(getContext().getString(R.string.str_bc_wish_svga_path), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                svgaView.setVisibility(VISIBLE);
                svgaView.setVideoItem(svgaVideoEntity);
                svgaView.stepToFrame(20, false);
            }

            @Override
            public void onError() {

            }
        });
        countView.setTextColor(context.getResources().getColor(R.color.color_FF97DA));
        iconView.setImageResource(R.drawable.bc_wish_icon);
        textView.setText(R.string.str_bc_wish);
        textView.setBackgroundResource(R.drawable.bc_wish_bg);
    }

    /**
     * 应用普通点赞样式
     */
    private void applyNormalStyle() {
        // Unlike the love style, the entity is shown without stepping to a frame.
        SvgaUtil.loadSvgaWithCallback(getContext().getString(R.string.str_bc_worship_svga_path), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                svgaView.setVisibility(VISIBLE);
                svgaView.setVideoItem(svgaVideoEntity);
            }

            @Override
            public void onError() {

            }
        });
        countView.setTextColor(context.getResources().getColor(R.color.color_5DECFF));
        iconView.setImageResource(R.drawable.bc_worship_icon);
        textView.setText(R.string.str_bc_worship);
        textView.setBackgroundResource(R.drawable.bc_worship_bg);
    }

    /**
     * 提交点赞信息
     *
     * @param fabulous 点赞数量
     */
    private void submitWorship(int fabulous) {
        //如果是从评论入口点赞，第一次进一次去掉首次点赞标志位
        if (fromPage == FromPage.COMMENT && alreadyWorshipped) {
            // For the comment page, the first batch sent while the stored flag is true clears it,
            // so later batches read false and show no tip.
            UserInfoSPManager.getInstance().setFirstClickWorShip(false);
        }
        // The user id fills both the first and fifth arguments. fabulous is the batch size, and
        // the third argument is 1 when the first-click flag was false and 0 when it was true.
        FeedApiServiceProvider.createService().addFabulous(worshipBean.userId, fabulous, !alreadyWorshipped ? 1 : 0, worshipBean.userId, worshipBean.broadcastId, worshipBean.sourceType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onFail(int errcode, String message, JsonElement data) {
                        // The server message is shown as a toast on failure, while exceptions are
                        // ignored.
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        // On success the server's "awardInfo" text is shown as a toast.
                        if (data != null && !data.isJsonNull()) {
                            ToastManager.show(data.getAsJsonObject().get("awardInfo").getAsString());
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                });
    }

    /**
     * 播飞出动画
     */
    private void playFlyAnimation() {
        // The fly distance is the view's screen y capped at 600 px, and the icons start that far
        // up plus half a view height. For example, y 900 and height 100 give distance 600 and
        // popup y 900 - 600 - 50 = 250. The playing animation replaces the static icon until the
        // batch ends.
        int[] pos = new int[]{0, 0};
        svgaView.getLocationOnScreen(pos);
        final int distance = Math.min(pos[1], 600);
        FlippedView view = new FlippedView(context);
        view.setDrawableIds(broadCastType == BroadCastType.LOVE ? wishIcons : worshipIcons);
        view.setDistance(distance);
        view.showAt(svgaView, Gravity.START | Gravity.TOP, 0, pos[1] - distance - svgaView.getHeight() / 2);
        svgaView.startAnimation();
        iconView.setVisibility(GONE);
    }

    /**
     * 首次点赞，显示提示气泡
     *
     */
    private void showTip() {
        // Only the comment page shows a tip, and only on the first tap of a batch while the flag
        // is true; any other tap closes a bubble that is still showing.
        if (fromPage == FromPage.COMMENT) {
            //非首次点赞，如果之前有气泡，关闭气泡
            if (!alreadyWorshipped || pendingClicks != 0) {
                if (tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
                return;
            }

            int[] pos = new int[]{0, 0};
            rootView.getLocationOnScreen(pos);
            //popup为空
            if (tipPopup == null) {
                // Created once and reused across taps, at a fixed 49dp height.
                tipPopup = new PopupWindow(context);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.bc_worship_click_tip);
                tipPopup.setContentView(imageView);
                tipPopup.setHeight(DisplayUtil.dip2px(context, 49f));
                tipPopup.setBackgroundDrawable(new BitmapDrawable());
                tipPopup.setOutsideTouchable(true);
            }

            // The horizontal offset is a fifth of this view's width in RTL and a tenth of the
            // animation view's width otherwise; both cases place the bubble 45dp above the view.
            if (LayoutUtils.isRtl()) {
                tipPopup.showAtLocation(BroadCastWorshipView.this, Gravity.START | Gravity.TOP,
                        pos[0] + rootView.getWidth() / 5,
                        pos[1] - DisplayUtil.dip2px(context, 45f));
            } else {
                tipPopup.showAtLocation(BroadCastWorshipView.this, Gravity.START | Gravity.TOP,
                        pos[0] + svgaView.getWidth() / 10,
                        pos[1] - DisplayUtil.dip2px(context, 45f));
            }

            // Auto-dismisses after 5 seconds; if the bubble was already closed, the task just
            // finds it not showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismiss();
                    }
                }
            }, 5000L);
        }
    }

    /**
     * 处理点赞事件
     */
    private void onWorshipClick() {
        // The flag is read only at a batch's first tap, so all taps in the batch share it; showTip
        // runs before the increment and sees pendingClicks 0 on that tap.
        if (pendingClicks == 0) {
            this.alreadyWorshipped = UserInfoSPManager.getInstance().isFirstClickWorShip();
        }
        showTip();
        playFlyAnimation();
        pendingClicks++;

        // The shown count is parsed back from the text, e.g. "x 12 " becomes 12 and then shows "x
        // 13 "; unparsable text counts as 0, so the next shown count is 1.
        String countString = countView.getText().toString().replace("x", "").trim();
        int count = 0;
        try {
            count = Integer.parseInt(countString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        count++;
        setWorshipCount(count);

        // Each tap gets its own task. For example, taps at 0 s and 1 s leave pendingClicks at 1
        // after the task at 1.6 s, and the task at 2.6 s reaches 0 and submits 2. A tap more than
        // 1.6 s after the previous one starts a new batch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                batchCount++;
                pendingClicks--;
                if (pendingClicks == 0) {
                    submitWorship(batchCount);
                    // fromPage must be non-null here, or getPageName throws.
                    SensorsAnalyticsUitl.announceWorship(context, fromPage.getPageName(), batchCount);
                    batchCount = 0;
                    svgaView.stopAnimation();
                    iconView.setVisibility(VISIBLE);
                }
            }
        }, 1600L);
    }


    /**
     * Hides the view at 0; otherwise it puts the "x" on the side that matches layout direction,
     * e.g. "x 5 " in LTR and "5x " in RTL. Before initView has found countView, nothing happens.
     */
    private void setWorshipCount(int count) {
        if (countView != null) {
            countView.setVisibility(count == 0 ? GONE : VISIBLE);
            if (LayoutUtils.isRtl()) {
                countView.setText(String.format("%dx ", count));
            } else {
                countView.setText(String.format("x %d ", count));
            }
        }
    }


    /**
     * 设置点赞类型和数据
     *
     * @param worshipType   情感/普通
     * @param broadcastBean 对应广播
     */
    public void setTypeAndData(BroadCastType worshipType, FromPage fromPage, BroadcastListBean.BroadcastBean broadcastBean) {
        // Type and page are stored even on an early return, but without a bean initView does not
        // run and the view stays empty.
        this.broadCastType = worshipType;
        this.fromPage = fromPage;
        if (worshipType == null || broadcastBean == null) {
            return;
        }
        this.worshipBean = BroadCastWorshipBean.fromBroadcast(broadcastBean);
        initView();
    }

    public void setTypeAndData(BroadCastType worshipType, FromPage fromPage, FeedModel feedModel) {
        this.broadCastType = worshipType;
        this.fromPage = fromPage;
        if (worshipType == null || feedModel == null) {
            return;
        }
        // Feed models always get source type "0", while broadcasts carry their own source type.
        this.worshipBean = BroadCastWorshipBean.fromFeedModel(feedModel);
        initView();
    }

    /**
     * Holds the request fields: the current user id from preferences, the broadcast id, the source
     * type as a string, and the like count as text.
     */
    static class BroadCastWorshipBean {
        private String userId;
        private String broadcastId;
        private String sourceType;
        private String fabulous;

        private static BroadCastWorshipBean fromBroadcast(BroadcastListBean.BroadcastBean bean) {
            if (bean == null) {
                return null;
            }
            BroadCastWorshipBean bootBean = new BroadCastWorshipBean();
            bootBean.userId = UserInfoSPManager.getInstance().getUserId();
            bootBean.broadcastId = bean.getId();
            bootBean.sourceType = String.valueOf(bean.getSourceType());
            bootBean.fabulous = bean.getFabulous();
            return bootBean;
        }

        private static BroadCastWorshipBean fromFeedModel(FeedModel feedModel) {
            if (feedModel == null) {
                return null;
            }
            BroadCastWorshipBean bootBean = new BroadCastWorshipBean();
            bootBean.userId = UserInfoSPManager.getInstance().getUserId();
            bootBean.broadcastId = feedModel.id;
            bootBean.sourceType = "0";
            bootBean.fabulous = feedModel.fabulous;
            return bootBean;
        }
    }

}
