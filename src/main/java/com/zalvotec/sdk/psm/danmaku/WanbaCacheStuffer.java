/*
 * Renders each danmaku as an inflated Android view for the DanmakuFlameMaster view-cache stuffer.
 * getItemViewType reads the Danmu held in the danmaku's tag and picks a type: no tag gives no
 * holder, style 1 gives the horizontal layout, and any other style gives the normal layout.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the danmaku to bind,
 * which fills background, avatar, username, charm, title and message in that order. BaseViewHolder
 * adds the root view's margins to the reported size and shifts drawing by them. Binding errors are
 * caught and logged with the Danmu serialized to JSON.
 */
package com.zalvotec.sdk.psm.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ColorUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.widget.UserCharmView;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.util.WBLogConstantUtils;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SimpleViewCacheStuffer;

public class WanbaCacheStuffer extends SimpleViewCacheStuffer<WanbaCacheStuffer.BaseViewHolder> {

    /**
     * Returned for danmaku without a payload; onCreateViewHolder creates no holder for it, so onBindViewHolder skips binding.
     */
    private static final int viewTypeNull = 99;
    private static final int viewTypeNormal = 0;
    private static final int viewTypeHorizontal = 1;

    /**
     * Parent passed to inflate so that each root gets FrameLayout layout params, which carry the
     * XML margins; nothing is ever attached to it.
     */
    private final FrameLayout container;
    /**
     * Used by the holders for inflating and for the dp-to-pixel conversion of the corner radius.
     */
    private Context context;

    public WanbaCacheStuffer(Context context) {
        super();
        this.context = context;
        container = new FrameLayout(context);
    }

    /**
     * Returns an empty array for a null or empty list and one parsed colour per entry otherwise,
     * so the result is never null.
     */
    @NonNull
    private int[] parseColors(List<String> colorList) {
        int[] colors = new int[0];
        if (colorList != null && !colorList.isEmpty()) {
            colors = new int[colorList.size()];
            for (int i = 0; i < colorList.size(); i++) {
                colors[i] = ColorUtils.parseColor(colorList.get(i));
            }
        }
        return colors;
    }

    @Override
    public int getItemViewType(int type, BaseDanmaku danmaku) {
        // The tag is expected to be a Danmu or null; a tag of any other type makes this cast
        // throw, while bind checks with instanceof instead.
        Danmu danmu = (Danmu) danmaku.tag;
        if (danmu == null) {
            return viewTypeNull;
        } else if (danmu.style == 1) {
            return viewTypeHorizontal;
        } else {
            return viewTypeNormal;
        }
    }

    @Override
    public void onBindViewHolder(int type, BaseViewHolder holder, BaseDanmaku danmaku) {
        // The holder is null for viewTypeNull, because onCreateViewHolder returns null for that type.
        if (holder == null) {
            return;
        }

        holder.bind(danmaku);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(int type) {
        if (type == viewTypeHorizontal) {
            return new ViewHolder(R.layout.layout_danmu_horizontal);
        }
        if (type == viewTypeNormal) {
            return new ViewHolder(R.layout.layout_danmu);
        }
        return null;
    }


    /**
     * Concrete holder whose measure catches any exception and logs it, so a failed measurement
     * does not propagate into the caller.
     */
    private class ViewHolder extends BaseViewHolder {
        ViewHolder(@LayoutRes int resId) {
            super(resId);
        }

        @Override
        public void measure(int widthSpec, int heightSpec) {
            try {
                super.measure(widthSpec, heightSpec);
            } catch (Exception e) {
                // Error code 106 is logged together with the current thread name and the exception
                // text.
                WBLogger.logError("danmu", WBLogConstantUtils.codeMsgToJson(106, "ThreadName: " + Thread.currentThread().getName() + "\t" + " Exception: " + e.toString()));
            }

        }
    }

    /**
     * An inner, non-static class because the constructor needs the outer context and container.
     * All child views are looked up once, when the holder is built.
     */
    public abstract class BaseViewHolder extends SimpleViewCacheStuffer.ViewHolder {
        protected final ViewGroup.MarginLayoutParams marginParams;
        private final FrameLayout avatarContainer;
        private final ImageView avatarImage;
        private final ImageView headerDressImage;
        private final ImageView vipImage;
        private final TextView usernameText;
        private final UserCharmView charmView;
        private final TextView messageText;
        private final RelativeLayout titleLayout;
        private final ImageView titleSuffixImage;
        private final ImageView titlePrefixImage;
        private final TextView titleText;
        public BaseViewHolder(@LayoutRes int resId) {
            // attachToRoot is false, so the root is not added to container but still receives
            // margin-capable layout params from it.
            super(LayoutInflater.from(context).inflate(resId, container, false));
            // These margins are used later by draw, getMeasureWidth, getMeasureHeight and layout.
            marginParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
            avatarContainer = (FrameLayout)itemView.findViewById(R.id.fl_avatar);
            avatarImage = (ImageView)itemView.findViewById(R.id.iv_avatar);
            headerDressImage = (ImageView)itemView.findViewById(R.id.iv_header_dress);
            vipImage = (ImageView)itemView.findViewById(R.id.iv_vip);
            usernameText = (TextView)itemView.findViewById(R.id.tv_username);
            charmView = itemView.findViewById(R.id.user_charm_view);
            messageText = (TextView)itemView.findViewById(R.id.tv_text);
            titleLayout = (RelativeLayout)itemView.findViewById(R.id.rl_title);
            titleSuffixImage = (ImageView)itemView.findViewById(R.id.iv_title_suffix);
            titleText = itemView.findViewById(R.id.tv_title);
            titlePrefixImage= itemView.findViewById(R.id.iv_title_prefix);
            // The direction is fixed when the holder is built; a holder keeps it even if
            // LayoutUtils.isRtl answers differently later.
            if (LayoutUtils.isRtl()) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        /**
         * With no avatar the whole avatar block is hidden; header dress and VIP images are
         * cleared when their bitmaps are missing.
         */
        private void bindAvatar(Danmu danmu) {
            if (danmu.avatarBitmap == null) {
                avatarContainer.setVisibility(View.GONE);
                return;
            }
            // Every branch sets visibility and images explicitly, so a holder bound again never
            // shows a previous danmu's pictures.
            avatarContainer.setVisibility(View.VISIBLE);
            avatarImage.setImageBitmap(danmu.avatarBitmap);
            if (danmu.headerDressBitmap != null) {
                headerDressImage.setImageBitmap(danmu.headerDressBitmap);
            } else {
                headerDressImage.setImageBitmap(null);
            }
            if (danmu.vipBitmap != null) {
                vipImage.setImageBitmap(danmu.vipBitmap);
            } else {
                vipImage.setImageBitmap(null);
            }
        }

        /**
         * Uses a left-to-right gradient when backGroundColors has entries and otherwise fills with
         * the solid backColor; for example, ["#FF0000","#0000FF"] fades from red on the left to
         * blue on the right.
         */
        private void bindBackground(Danmu danmu) {
            List<String> backGroundColorList = danmu.backGroundColors;
            int[] colors;
            if (backGroundColorList == null) {
                colors = new int[0];
            } else {
                colors = parseColors(backGroundColorList);
            }
            GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
            if (colors != null && colors.length != 0) {
                bg.setColors(colors);
            } else {
                bg.setColor(ColorUtils.parseColor(danmu.backColor));
            }
            // A 50dp radius, converted to pixels for the context's density, rounds the
            // background's ends.
            bg.setCornerRadius(DisplayUtil.dip2px(context, 50));
            itemView.setBackground(bg);
        }

        /**
         * The badge is shown only when charm info exists, its level is non-zero, and its bitmap is
         * loaded.
         */
        private void bindCharm(Danmu danmu) {
            if (danmu.userCharmInfo == null || danmu.userCharmInfo.getLevel() == 0 || danmu.charmBitmap == null) {
                charmView.setVisibility(View.GONE);
            } else {
                charmView.setVisibility(View.VISIBLE);
                charmView.bindCharmBitmap(danmu.userCharmInfo, danmu.charmBitmap);
                // Horizontal danmu (style 1) use a level text size of 13; all others use 8.
                charmView.setLevelTextSize(danmu.style == 1 ? 13 : 8);
            }
        }

        /**
         * Hidden when the message is empty. Otherwise the text size falls back to 13 when size is
         * zero or negative, for example a size of 0 gives 13.
         */
        private void bindMessage(Danmu danmu) throws IllegalArgumentException {
            if (TextUtils.isEmpty(danmu.message)) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(danmu.message);
                messageText.setTextSize(danmu.size > 0 ? danmu.size : 13);
                try {
                    messageText.setTextColor(Color.parseColor(danmu.color));
                } catch (IllegalArgumentException e) {
                    messageText.setTextColor(Color.WHITE);
                    // The colour falls back to white and the exception is then rethrown, so bind's
                    // catch logs the bad value.
                    throw e;
                }
                messageText.getPaint().setAntiAlias(true);
                // Messages sent by the current user are underlined. The flag is cleared in the
                // other branch because the paint keeps its settings between binds.
                if (TextUtils.equals(danmu.uid, UserInfoSPManager.getInstance().getUserId())) {
                    messageText.getPaint().setUnderlineText(true);
                } else {
                    messageText.getPaint().setUnderlineText(false);
                }

            }
        }

        /**
         * Only the first title entry is used, and it is shown only when both icons are present and
         * its content is non-empty.
         */
        private void bindTitle(Danmu danmu) throws IllegalArgumentException {
            if (danmu.titleList != null && danmu.titleList.size() > 0) {
                Danmu.Title title = danmu.titleList.get(0);
                if (title == null || title.prefixIconDr == null || title.suffixIconDr == null ||
                    TextUtils.isEmpty(title.content)) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titlePrefixImage.setImageBitmap(title.prefixIconDr);
                    titleSuffixImage.setImageBitmap(title.suffixIconDr);
                    titleText.setText(title.content);
                    try {
                        titleText.setTextColor(Color.parseColor(title.fontColor));
                    } catch (IllegalArgumentException e) {
                        titleText.setTextColor(Color.WHITE);
                        throw e;
                    }
                    titleLayout.setVisibility(View.VISIBLE);
                }
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Shown only when hasName is set and the username is non-empty. For style 0 the size is
         * divided by 1.7, then clamped to at least 8 and rounded. For example, size 17 becomes 10,
         * and size 10 becomes 5.88, which clamps to 8; a style 1 size of 20 stays 20.
         */
        private void bindUsername(Danmu danmu) throws IllegalArgumentException {
            if (!danmu.hasName || TextUtils.isEmpty(danmu.username)) {
                usernameText.setVisibility(View.GONE);
            } else {

                usernameText.setVisibility(View.VISIBLE);
                float textSize = danmu.size;
                if (danmu.style == 0) {
                    textSize /= 1.7f;
                }
                String name;
                if (danmu.style == 0) {
                    name = danmu.username;
                } else {
                    // Any style other than 0 appends a full-width colon after the name.
                    name = danmu.username + "：";
                }
                usernameText.setTextSize(Math.round(Math.max(textSize, 8)));
                usernameText.setText(name);
                List<String> textColorList = danmu.textColors;
                int[] colors;
                if (textColorList == null) {
                    colors = new int[0];
                } else {
                    colors = parseColors(textColorList);
                }

                if (colors == null || colors.length == 0) {
                    usernameText.getPaint().setShader(null); // 如果需要重复用，在下一次使用的地方需要设为 null
                    if (TextUtils.isEmpty(danmu.usernameColor)) {
                        usernameText.setTextColor(Color.WHITE);
                    } else {
                        try {
                            usernameText.setTextColor(Color.parseColor(danmu.usernameColor));
                        } catch (IllegalArgumentException e) {
                            usernameText.setTextColor(Color.WHITE);
                            // Rethrowing here aborts bind, so charm, title and message are not
                            // bound for this danmu.
                            throw e;
                        }
                    }
                } else {
                    // The width is measured at the new text size and on the bare username, so in
                    // styles that append a colon, the colon lies past the gradient's end and CLAMP
                    // paints it in the last colour.
                    float width = usernameText.getPaint().measureText(danmu.username);
                    LinearGradient lg = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
                    usernameText.getPaint().setShader(lg);
                }

            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Drawing is offset only when both the start and top margins are positive. For
            // example, a start margin of 10 and a top margin of 4 draw the view at (10,4); if
            // either margin is 0, it draws at the origin.
            if (marginParams.getMarginStart() > 0 && marginParams.topMargin > 0) {
                canvas.save();
                canvas.translate(marginParams.getMarginStart(), marginParams.topMargin);
                super.draw(canvas);
                canvas.restore();
            } else {
                super.draw(canvas);
            }
        }

        @Override
        public int getMeasureHeight() {
            // Adds the vertical margins so the cached area has room for the offset drawing. For
            // example, a height of 40 with margins of 4 and 4 reports 48.
            int baseHeight = super.getMeasureHeight();
            return baseHeight + marginParams.topMargin + marginParams.bottomMargin;
        }

        @Override
        public int getMeasureWidth() {
            int baseWidth = super.getMeasureWidth();
            return baseWidth + marginParams.getMarginStart() + marginParams.getMarginEnd();
        }

        @Override
        public void layout(int left, int top, int right, int bottom) {
            // Subtracts the margins that getMeasureWidth and getMeasureHeight added, so the view
            // itself is laid out at its content size. For example, right=120 with margins of 10
            // and 10 gives 100.
            int baseRight = right - (marginParams.getMarginStart() + marginParams.getMarginEnd());
            int baseBottom = bottom - (marginParams.topMargin + marginParams.bottomMargin);
            super.layout(left, top, baseRight, baseBottom);
        }

        public void bind(BaseDanmaku danmaku) {
            // Tags that are not a Danmu, including null, leave the holder's views unchanged.
            if (!(danmaku.tag instanceof Danmu)) {
                return;
            }
            Danmu danmu = (Danmu) danmaku.tag;
            try {
                bindBackground(danmu);
                bindAvatar(danmu);
                bindUsername(danmu);
                bindCharm(danmu);
                bindTitle(danmu);
                bindMessage(danmu);
			} catch (Exception e) {
                e.printStackTrace();
                WBLogger.logError("danmu", WBLogConstantUtils.codeMsgToJson(105, (new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // Classes whose name contains "Bitmap" are left out of the JSON, so image
                        // fields are not serialized; every field of any other class is kept.
                        return clazz.getName().contains("Bitmap");
					}
                }).create().toJson(danmu)) + "::" + e));
            }
        }
    }
}
