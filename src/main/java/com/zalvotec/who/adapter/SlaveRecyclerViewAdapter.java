/*
 * Shows a list of slave entries in a RecyclerView using two row layouts. An entry with a non-empty
 * jumpUrl gets the cat row, which hosts one shared BridgeWebView. Every other entry gets the
 * regular row, which draws the avatar, relation skin, badges, nickname and a status panel. The
 * caller supplies the list through the constructor, and the web view, skin maps and click listener
 * through setters. The web view and maps are captured when a holder is created, while the listener
 * is read at each bind. Each bind switches on the status string (rest, working, gold, recall) to
 * pick the visible panel and click actions, and reports taps through OnSlaveClickListener with an
 * action code, the position and an owner flag.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drarilor.anim.FlyAnimatorView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.SlaveBean;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.RoundedImageView;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SlaveRecyclerViewAdapter extends RecyclerView.Adapter<SlaveRecyclerViewAdapter.BaseProductHolder> {

    /**
     * Status codes are compared with Slave.status as strings. For a status outside these four,
     * neither row changes any of its three panels, so the recycled row keeps whatever visibility
     * it had before.
     */
    public static final String STATUS_REST = "0"; //休息
    public static final String STATUS_WORKING = "1"; //工作中
    public static final String STATUS_GOLD = "2"; //带着金币
    public static final String STATUS_RECALL = "3";

    /**
     * These values are returned by getItemViewType and matched again in onCreateViewHolder to
     * choose the layout.
     */
    private static final int VIEW_TYPE_CAT = 1;
    private static final int VIEW_TYPE_OTHER = 2;
    /**
     * The list is held by reference, so the caller changes it and then calls the usual
     * RecyclerView notify methods.
     */
    private final List<SlaveBean.Slave> slaves;

    /**
     * Read at every onBindViewHolder call, so a new listener reaches each row the next time that
     * row is bound.
     */
    private OnSlaveClickListener listener;
    /**
     * One web view shared by all cat rows. Each CatViewHolder receives this reference when it is
     * created.
     */
    private BridgeWebView webView;
    /**
     * All three maps are keyed by relationType written as a decimal string. bgSkinMap gives a
     * dynamic image URL, picBeanMap gives a static image URL, and colourMap gives colours joined
     * by underscores.
     */
    private Map<String, String> bgSkinMap;
    private Map<String, String> picBeanMap;
    private Map<String, String> colourMap;


    public SlaveRecyclerViewAdapter(List<SlaveBean.Slave> slaves) {
        this.slaves = slaves;
    }

    @Override
    public int getItemCount() {
        return this.slaves.size();
    }

    @Override
    public int getItemViewType(int position) {
        SlaveBean.Slave slave = slaves.get(position);
        // null and empty jumpUrl both choose the regular row; any other text, even whitespace,
        // chooses the cat row.
        if (TextUtils.isEmpty(slave.jumpUrl)) {
            return VIEW_TYPE_OTHER;
        } else {
            return VIEW_TYPE_CAT;
        }
    }

    @Override
    public void onBindViewHolder(BaseProductHolder holder, int position) {
        SlaveBean.Slave slave = slaves.get(position);
        // The current adapter listener is passed in on every bind, and the row's click handlers
        // close over it together with this position.
        holder.bind(slave, position, listener);
    }

    @NonNull
    @Override
    public BaseProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView attaches the row itself. The cat holder receives
        // the current web view reference and the regular holder the current map references, both
        // as they are at this moment.
        if (viewType == VIEW_TYPE_CAT) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_cat_slave, parent, false);
            return new CatViewHolder(view, webView);
        } else if (viewType == VIEW_TYPE_OTHER) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_gv_slave, parent, false);
            return new OtherViewHolder(view, bgSkinMap, picBeanMap, colourMap);
        }

        // Reached only for a view type that getItemViewType never returns.
        return null;
    }

    /**
     * Reloads the shared web view in place. It does nothing when no web view has been set.
     */
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }


    /**
     * Turns a seconds count, given as decimal text, into H:MM:SS, MM:SS or SS and drops leading
     * units that are zero. For "3725": hour = 1, minute = 62 - 60 = 2, second = 3725 - 3600 - 120
     * = 5, giving "01:02:05". "125" gives "02:05" and "45" gives "45". The int casts truncate
     * fractions.
     */
    private static String formatTimeLeft(SlaveBean.Slave slave, String timeLeft) {
        if (!TextUtils.isEmpty(timeLeft)) {
            // Double.parseDouble throws NumberFormatException for text that is not a number, and
            // nothing here catches it.
            double timesLeftTmp = Double.parseDouble(timeLeft);
            int hour = (int) (timesLeftTmp / 3600);
            int minute = (int) (timesLeftTmp / 60 - hour * 60);
            int second = (int) (timesLeftTmp - hour * 60 * 60 - minute * 60);
            if (hour > 0) {
                // Width 2 with the 0 flag pads single digits, and the comma flag adds locale
                // grouping for values of 1000 or more.
                return String.format("%1$,02d:%2$,02d:%3$,02d", hour, minute, second);
            } else if (minute > 0) {
                return String.format("%1$,02d:%2$,02d", minute, second);
            } else {
                return String.format("%1$,02d", second);
            }
        } else {
            // Null or empty input is written back to the entry as "0", so the entry holds a value
            // after its first working-status bind.
            slave.timeLeft = "0";
            return "0";
        }
    }

    /**
     * Stores the maps by reference. They reach only regular holders created afterwards, because
     * each OtherViewHolder copies the references into final fields when it is constructed.
     */
    public void setSkinMaps(Map<String, String> bgSkin, Map<String, String> picBean, Map<String, String> colour) {
        this.bgSkinMap = bgSkin;
        this.picBeanMap = picBean;
        this.colourMap = colour;
    }

    /**
     * Common base, so onBindViewHolder can bind either row type through one abstract call.
     */
    static abstract class BaseProductHolder extends RecyclerView.ViewHolder {
        BaseProductHolder(View itemView) {
            super(itemView);
        }

        /**
         * position is the adapter position at bind time. That same value goes to the listener on a
         * later tap, even if items have moved since.
         */
        abstract void bind(SlaveBean.Slave slave, int position, OnSlaveClickListener listener);

    }

    /**
     * Regular row: circular avatar with head dress, relation skin background, badge strip,
     * nickname, display name and a rest, working, gold or recall panel. It also draws the add
     * placeholder when the entry has isAdd set.
     */
    static class OtherViewHolder extends BaseProductHolder {
        @BindView(R.id.animator_layout)
        FlyAnimatorView flyView;
        @BindView(R.id.iv_header)
        ImageView ivHeader;
        @BindView(R.id.iv_relative)
        ImageView ivRealativeBorder;
        @BindView(R.id.btn_nick_name)
        TextView nickName;
        @BindView(R.id.tv_user_name)
        TextView userName;
        @BindView(R.id.ib_three_dot)
        ImageButton threeDot;
        @BindView(R.id.v_line)
        View line;
        @BindView(R.id.tv_rest)
        TextView tvRest;
        @BindView(R.id.assign_task)
        TextView assignTask;
        @BindView(R.id.rest_layout)
        FrameLayout restLayout;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.working_task)
        TextView workingTask;
        @BindView(R.id.working_layout)
        LinearLayout workingLayout;
        @BindView(R.id.iv_gold)
        ImageView ivGold;
        @BindView(R.id.coin_layout)
        LinearLayout coinLayout;
        @BindView(R.id.tv_gold_count)
        TextView tvGoldCount;
        @BindView(R.id.gold_layout)
        RelativeLayout goldLayout;
        @BindView(R.id.slave_normal_layout)
        RelativeLayout slaveNormalLayout;
        @BindView(R.id.relative)
        LinearLayout logalLayout;
        /**
         * Captured from the adapter at creation and possibly null if setSkinMaps was never called.
         * bind checks for null before using them.
         */
        private final Map<String, String> bgSkinMap;
        private final Map<String, String> picBeanMap;
        private final Map<String, String> colourMap;
        @BindView(R.id.add_slave_image)
        ImageView addSlaveImage;
        @BindView(R.id.add_slave_text)
        TextView addSlaveText;
        @BindView(R.id.add_slave_layout)
        FrameLayout addSlaveLayout;
        @BindView(R.id.slave_layout)
        FrameLayout slaveLayout;
        @BindView(R.id.static_bg)
        RoundedImageView staticBg;

        /**
         * Created on the first bind of this holder and refreshed with loadData on later binds, so
         * each holder keeps a single decoration view tied to ivHeader.
         */
        HeaderDressView headDressView;

        OtherViewHolder(View itemView, Map<String, String> bgSkinMap, Map<String, String> picBeanMap, Map<String, String> colourMap) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.bgSkinMap = bgSkinMap;
            this.picBeanMap = picBeanMap;
            this.colourMap = colourMap;
        }

        /**
         * Builds a top-to-bottom linear gradient with 6dp corners from colour strings parsed by
         * Color.parseColor. For example, "#FFFFFF" and "#000000" fade from white at the top to
         * black at the bottom. A string that cannot be parsed throws IllegalArgumentException.
         */
        private Drawable createGradientBackground(Context context, String[] color) {
            int[] colors = new int[color.length];
            for (int i = 0; i < color.length; i++) {
                colors[i] = Color.parseColor(color[i]);
            }
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientDrawable.setCornerRadius(ViewUtils.dp2px(context, 6f));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            return gradientDrawable;
        }

        private void updateDynamicBackground(SlaveBean.Slave slave, String dynamicUrl, String staticUrl, Context context) {
            // If either URL is null or empty, the animator is hidden and cleared and staticBg is
            // left alone.
            if (dynamicUrl == null || "".equals(dynamicUrl) || staticUrl == null || "".equals(staticUrl)) {
                flyView.setVisibility(View.GONE);
                flyView.clearAll();
                return;
            }

            // The animator is made visible before the asynchronous load, so it is already in place
            // when the bitmap arrives.
            flyView.setVisibility(View.VISIBLE);
            if (slave.showDynamicBg) {
                // showDynamicBg picks the animated bitmap; otherwise the animator is cleared and
                // the static URL is loaded into staticBg.
                ImageLoaderUtils.loadBitmapIntoCustomTarget(context, dynamicUrl, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap arrives later. The null check covers a holder whose bindings
                        // were cleared by unbind before the load finished.
                        if (flyView != null) {
                            flyView.setBitmap(resource);
                            flyView.startAnimating();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            } else {
                flyView.setVisibility(View.GONE);
                flyView.clearAll();
                // dontAnimate loads without a transition, so a recycled row swaps its background
                // with no crossfade.
                Glide.with(context).asBitmap().load(staticUrl).dontAnimate().into(staticBg);

            }
        }

        @Override
        void bind(final SlaveBean.Slave slave, final int position, final OnSlaveClickListener listener) {
            // A null entry returns at once and the row keeps whatever it showed before.
            if (slave == null)
                return;
            final boolean isOwner = slave.isOwner;
            final Context context = itemView.getContext();
            // The add placeholder clears the skin images and badges, hides the normal content and
            // shows the add panel.
            if (slave.isAdd) {
                staticBg.setImageBitmap(null);
                staticBg.setBackground(null);
                logalLayout.removeAllViews();
                slaveLayout.setBackgroundResource(R.drawable.add_slave_bg);
                slaveNormalLayout.setVisibility(View.GONE);
                addSlaveLayout.setVisibility(View.VISIBLE);
                // throttleFirst lets the first tap through and drops further taps in the next 500
                // ms, so one quick double tap opens the page once.
                RxView.clicks(addSlaveLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The URL comes from stored user info at tap time, not at bind time.
                        AppRuntimeUtils.openWebPage((Activity) context, UserInfoSPManager.getInstance().getSlaveHintUrl(), "", 1);
                    }
                });
            } else {
                // The avatar is cropped to a circle. DATA caching keeps the original download on
                // disk, so the crop can run again without another fetch.
                Glide.with(context)
                        .load(slave.iconImg)
                        .placeholder(BaseApplication.avatarPlaceholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new CropCircleTransformation())
                        .into(ivHeader);

                if (headDressView == null) {
                    headDressView = HeaderDressManager.loadForHolder(HeaderDressView
                                    .builder(context)
                                    .setTargetAt(ivHeader, -1)
                                    .setType(1)
                            , slave.headDressList, this);
                } else {
                    headDressView.loadData(slave.headDressList, this, false);
                }

                RxView.clicks(ivHeader).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        AppRuntimeUtils.openUserProfile((Activity) context, slave.slave_uid, "", "slave", slave.iconImg);
                    }
                });
                // When relationIcon is null, no load is started and ivRealativeBorder keeps its
                // current image.
                if (slave.relationIcon != null)
                    Glide.with(context).load(slave.relationIcon).diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CropCircleTransformation()).into(ivRealativeBorder);
                // In gold status the badge strip is hidden; it is still cleared and rebuilt below.
                if (STATUS_GOLD.equals(slave.status)) {
                    logalLayout.setVisibility(View.GONE);
                } else {
                    logalLayout.setVisibility(View.VISIBLE);
                }
                // Badges are rebuilt on every bind. Without this, a recycled row would keep the
                // badges of the entry it showed earlier.
                logalLayout.removeAllViews();
                // Any is_protected value other than the string "0", including null, shows the
                // guard badge. Tapping the badge follows protectJumpUrl through the router.
                if (!"0".equals(slave.is_protected)) {
                    ImageView protectImageView = new ImageView(context);
                    protectImageView.setImageResource(R.drawable.shouhu);
                    RxView.clicks(protectImageView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            WBRouter.navigate(context, slave.protectJumpUrl);
                        }
                    });
                    LinearLayout.LayoutParams protectLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ViewUtils.setMargins(protectLayoutParams, 0, 0, DisplayUtil.dip2px(context, 7f), 0);
                    logalLayout.addView(protectImageView, protectLayoutParams);
                }
                // The apprentice badge appears only when is_apprentice == 1. It has the same 7dp
                // end margin and no click action.
                if (slave.is_apprentice == 1) {
                    ImageView protectImageView = new ImageView(context);
                    protectImageView.setImageResource(R.drawable.tudi);
                    LinearLayout.LayoutParams protectLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ViewUtils.setMargins(protectLayoutParams, 0, 0, DisplayUtil.dip2px(context, 7f), 0);
                    logalLayout.addView(protectImageView, protectLayoutParams);
                }
                slaveNormalLayout.setVisibility(View.VISIBLE);
                addSlaveLayout.setVisibility(View.GONE);
                // Rest, gold and recall share the grey style. Working status, and any status not
                // listed here, gets the coloured relation skin.
                if (STATUS_REST.equals(slave.status) || STATUS_GOLD.equals(slave.status) || STATUS_RECALL.equals(slave.status)) {
                    slaveLayout.setBackgroundResource(R.drawable.slave_state_nowork);
                    staticBg.setBackground(null);
                    staticBg.setImageBitmap(null);
                    line.setBackgroundColor(context.getResources().getColor(R.color.color_1A000000));
                    threeDot.setImageResource(R.drawable.slave_more_gray);
                    userName.setTextColor(context.getResources().getColor(R.color.color_666666));
                    flyView.setVisibility(View.GONE);
                    flyView.clearAll();
                    // An empty nickname shows the placeholder text with the orange outline.
                    if (TextUtils.isEmpty(slave.nickname)) {
                        nickName.setBackgroundResource(R.drawable.stoke_orange_bg);
                        nickName.setTextColor(context.getResources().getColor(R.color.color_ffcd00));
                        nickName.setText(context.getResources().getString(R.string.str_non_nickname));
                    } else {
                        // A nickname equal to the give-nickname prompt, with noneNickName == 1,
                        // keeps the orange outline but shows its own text.
                        if (slave.noneNickName == 1 && slave.nickname.equals(context.getString(R.string.str_give_nickname))) {
                            nickName.setBackgroundResource(R.drawable.stoke_orange_bg);
                            nickName.setTextColor(context.getResources().getColor(R.color.color_ffcd00));
                        } else {
                            nickName.setBackgroundResource(R.drawable.stoke_white_bg);
                            nickName.setTextColor(context.getResources().getColor(R.color.color_6D7278));
                        }
                        nickName.setText(slave.nickname);
                    }
                } else {
                    line.setBackgroundColor(context.getResources().getColor(R.color.color_B5FFFFFF));
                    threeDot.setImageResource(R.drawable.slave_more_white);
                    userName.setTextColor(context.getResources().getColor(R.color.white));
                    // relationType 0 uses the plain relation background. Any other value is looked
                    // up as a string key, so relationType 3 reads key "3" from each map.
                    if (slave.relationType == 0) {
                        staticBg.setImageBitmap(null);
                        flyView.setVisibility(View.GONE);
                        flyView.clearAll();
                        staticBg.setBackgroundResource(R.drawable.slave_relative_normal);

                    } else {
                        String key = String.valueOf(slave.relationType);
                        // With no colour entry, only the bitmap is cleared; the view's background
                        // is left as it was.
                        if (colourMap == null || colourMap.get(key) == null) {
                            staticBg.setImageBitmap(null);
                        } else {
                            // The value is split on underscores, so "#FF8800_#FFCC00" becomes two
                            // gradient stops.
                            String[] color = colourMap.get(key).split("_");
                            Drawable newDrawable = createGradientBackground(context, color);
                            staticBg.setBackground(newDrawable);
                        }
                        // The image backgrounds need both maps. If either map is null, the
                        // animator and staticBg image are not touched here.
                        if (bgSkinMap != null && picBeanMap != null) {
                            String dynamicUrl = bgSkinMap.get(key);
                            String staticUrl = picBeanMap.get(key);
                            updateDynamicBackground(slave, dynamicUrl, staticUrl, context);
                        }
                    }
                    // In the coloured style the nickname text is always white. noneNickName == 1
                    // only switches to the outline for entries without a name.
                    if (!TextUtils.isEmpty(slave.nickname)) {
                        if (slave.noneNickName == 1) {
                            nickName.setBackgroundResource(R.drawable.stoke_white_bg_noname);
                            nickName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            nickName.setBackgroundResource(R.drawable.stoke_white_bg);
                            nickName.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        nickName.setText(slave.nickname);
                    } else {
                        nickName.setBackgroundResource(R.drawable.stoke_orange_bg);
                        nickName.setTextColor(context.getResources().getColor(R.color.color_ffcd00));
                        nickName.setText(context.getResources().getString(R.string.str_non_nickname));
                    }
                }

                // A remark that is found and non-empty, formatted by Utils.formatText, is shown
                // instead of the username; otherwise the username is shown.
                RemarkDWManager.getInstance().loadRemark(slave.slave_uid, slave.username, new DWCallBack<RemarkDWDataResult>() {
                    @Override
                    public void onResult(RemarkDWDataResult data) {
                        if (data != null && data.found && !TextUtils.isEmpty(data.remark)) {
                            userName.setText(Utils.formatText(data.remark));
                        } else {
                            userName.setText(slave.username);
                        }

                    }
                });

                // Only owners can tap the nickname. For other users the click listener is replaced
                // with null, which also removes a throttled listener that an earlier owner bind
                // set on this recycled view.
                if (isOwner) {
                    RxView.clicks(nickName).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (listener != null) {
                                listener.onSlaveAction(slave, OnSlaveClickListener.ACTION_NICKNAME, position, isOwner);
                            }
                        }
                    });
                } else {
                    nickName.setOnClickListener(null);
                }
                // For one fixed uid the more button is hidden; every other uid shows it.
                if (!TextUtils.isEmpty(slave.slave_uid) && "10000002".equals(slave.slave_uid)) {
                    threeDot.setVisibility(View.GONE);
                } else {
                    threeDot.setVisibility(View.VISIBLE);
                }

                RxView.clicks(threeDot).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (listener != null) {
                            listener.onSlaveAction(slave, OnSlaveClickListener.ACTION_MORE, position, isOwner);
                        }
                    }
                });
                // Each known status shows exactly one of the three panels. Recall reuses the rest
                // panel with a recall button.
                if (STATUS_REST.equals(slave.status)) {
                    restLayout.setVisibility(View.VISIBLE);
                    workingLayout.setVisibility(View.GONE);
                    goldLayout.setVisibility(View.GONE);
                    tvRest.setText(slave.work_desc);
                    // Enabled state and text size are reset here because a recall bind of this
                    // recycled row may have disabled the button or made its text smaller.
                    assignTask.setEnabled(true);
                    assignTask.setTextSize(13f);
                    assignTask.setPaddingRelative(DisplayUtil.dip2px(context, 14f), DisplayUtil.dip2px(context, 5f), DisplayUtil.dip2px(context, 14f), DisplayUtil.dip2px(context, 5f));
                    if (isOwner) {
                        assignTask.setVisibility(View.VISIBLE);
                        assignTask.setText(context.getResources().getString(R.string.str_assign_task));
                        assignTask.setBackgroundResource(R.drawable.solid_orange_bg);
                        RxView.clicks(assignTask).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (listener != null) {
                                    listener.onSlaveAction(slave, OnSlaveClickListener.ACTION_ASSIGN_TASK, position, isOwner);
                                }
                            }
                        });
                    } else {
                        // Users who are not the owner see only the rest description, with no
                        // button.
                        assignTask.setVisibility(View.GONE);
                    }
                } else if (STATUS_WORKING.equals(slave.status)) {
                    restLayout.setVisibility(View.GONE);
                    workingLayout.setVisibility(View.VISIBLE);
                    goldLayout.setVisibility(View.GONE);
                    // The working line is the formatted time left, a fixed resource string, the
                    // bonus, and a suffix chosen by type (0 or anything else). For example,
                    // timeLeft "125" starts the text with "02:05".
                    StringBuilder stringBuilder=new StringBuilder();
                    stringBuilder.append(formatTimeLeft(slave, slave.timeLeft));
                    stringBuilder.append(WBContext.getAppContext().getString(R.string.app_str_auto_1990));
                    stringBuilder.append(slave.bonus);
                    if (slave.type == 0) {
                        stringBuilder.append(WBContext.getAppContext().getString(R.string.app_str_auto_1983));
                    } else {
                        stringBuilder.append(WBContext.getAppContext().getString(R.string.app_str_auto_1991));
                    }
                    time.setText(stringBuilder.toString());
                    workingTask.setText(slave.work_desc);
                } else if (STATUS_GOLD.equals(slave.status)) {
                    restLayout.setVisibility(View.GONE);
                    workingLayout.setVisibility(View.GONE);
                    goldLayout.setVisibility(View.VISIBLE);
                    // type 1 shows the fish gold image; any other type shows the plain gold image.
                    if (slave.type == 1) {
                        ivGold.setImageResource(R.drawable.multi_gold_fish);
                    } else {
                        ivGold.setImageResource(R.drawable.multi_gold);
                    }
                    tvGoldCount.setText(slave.bonus);
                    RxView.clicks(ivGold).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (listener != null) {
                                listener.onSlaveAction(slave, OnSlaveClickListener.ACTION_GOLD, position, isOwner);
                            }
                        }
                    });
                } else if (STATUS_RECALL.equals(slave.status)) {
                    restLayout.setVisibility(View.VISIBLE);
                    workingLayout.setVisibility(View.GONE);
                    goldLayout.setVisibility(View.GONE);
                    tvRest.setText(slave.work_desc);
                    assignTask.setTextSize(11f);
                    // recallStatus 0 allows a recall. Any other value shows the recalled look with
                    // the button disabled.
                    if(slave.recallStatus == 0){
                        assignTask.setEnabled(true);
                        assignTask.setText(context.getResources().getString(R.string.str_zhaohuan));
                        assignTask.setBackgroundResource(R.drawable.solid_blue_bg);
                    }else {
                        assignTask.setText(context.getResources().getString(R.string.str_al_zhaohuan));
                        assignTask.setBackgroundResource(R.drawable.solid_hascall_bg);
                        assignTask.setEnabled(false);
                    }

                    assignTask.setPaddingRelative(DisplayUtil.dip2px(context, 14f), DisplayUtil.dip2px(context, 2f), DisplayUtil.dip2px(context, 14f), DisplayUtil.dip2px(context, 2f));
                    // The handler is attached whatever recallStatus is, but a disabled view does
                    // not deliver clicks, so only recallStatus 0 can send a request.
                    RxView.clicks(assignTask).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            String userId= UserInfoSPManager.getInstance().getUserId();
                            // Sends the recall for the current user id and this slave uid.
                            // Failures show the server message as a toast.
                            AppApiServiceProvider.getApiService().recallSlave(userId,slave.slave_uid)
                                    .compose(RxUtil.ioToMainTransformer())
                                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                        @Override
                                        protected void onFail(int errCode, String msg, JsonElement data) {
                                            ToastManager.show(msg);
                                        }

                                        @Override
                                        protected void onSuccess(JsonElement data, String successMsg) {
                                            // Success updates only the button. slave.recallStatus
                                            // is unchanged, so the next rebind again follows the
                                            // entry data.
                                            ToastManager.show(successMsg);
                                            assignTask.setText(context.getResources().getString(R.string.str_al_zhaohuan));
                                            assignTask.setBackgroundResource(R.drawable.solid_hascall_bg);
                                            assignTask.setEnabled(false);
                                        }

                                        @Override
                                        protected void onException(Throwable e) {
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    /**
     * Cat row: hosts the shared web view and shows the name and status panels, without the avatar,
     * nickname, badges or more button.
     */
    static class CatViewHolder extends BaseProductHolder {
        @BindView(R.id.webview_container)
        FrameLayout webviewContainer;
        @BindView(R.id.tv_user_name)
        TextView userName;
        @BindView(R.id.ib_three_dot)
        ImageButton threeDot;
        @BindView(R.id.v_line)
        View line;
        @BindView(R.id.tv_rest)
        TextView tvRest;
        @BindView(R.id.assign_task)
        TextView assignTask;
        @BindView(R.id.rest_layout)
        FrameLayout restLayout;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.working_task)
        TextView workingTask;
        @BindView(R.id.working_layout)
        LinearLayout workingLayout;
        @BindView(R.id.iv_gold)
        ImageView ivGold;
        @BindView(R.id.coin_layout)
        LinearLayout coinLayout;
        @BindView(R.id.tv_gold_count)
        TextView tvGoldCount;
        @BindView(R.id.gold_layout)
        RelativeLayout goldLayout;
        @BindView(R.id.slave_normal_layout)
        RelativeLayout slaveNormalLayout;
        @BindView(R.id.cat_bg)
        ImageView catBg;
        @BindView(R.id.slave_layout)
        FrameLayout slaveLayout;
        /**
         * The same instance for every cat holder, taken from the adapter when the holder was
         * created. It may be null.
         */
        private final BridgeWebView webView;

        CatViewHolder(View itemView, BridgeWebView webView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.webView = webView;

        }

        @Override
        void bind(final SlaveBean.Slave slave, final int position, final OnSlaveClickListener listener) {
            if (slave == null)
                return;
            final boolean isOwner = slave.isOwner;
            final Context context = itemView.getContext();
            if (webView != null) {
                // The web view is moved only into an empty container, so rebinding the row that
                // already holds it does nothing. removeAllViews removes every child of the
                // previous parent, not only the web view.
                if (webviewContainer.getChildCount() == 0) {
                    // detach the shared web view from its previous parent before adding it here
                    ViewGroup vp = (ViewGroup) webView.getParent();
                    if (vp != null) {
                        vp.removeAllViews();
                    }
                    webviewContainer.addView(webView);
                }
            }
            // The same grey-or-coloured split as the regular row, but the coloured look here is a
            // fixed blue cat border instead of a relation skin.
            if (STATUS_REST.equals(slave.status) || STATUS_GOLD.equals(slave.status) || STATUS_RECALL.equals(slave.status)) {
                // Resource 0 clears the blue border image that a working-status bind may have left
                // on this recycled view.
                catBg.setImageResource(0);
                catBg.setBackgroundResource(R.drawable.slave_cat_border);
                line.setBackgroundColor(context.getResources().getColor(R.color.color_1A000000));
                threeDot.setImageResource(R.drawable.slave_more_gray);
                userName.setTextColor(context.getResources().getColor(R.color.color_666666));
                slaveLayout.setBackgroundResource(R.drawable.slave_state_nowork);
            } else {
                catBg.setImageResource(R.drawable.slave_cat_blue_border);
                line.setBackgroundColor(context.getResources().getColor(R.color.color_B5FFFFFF));
                threeDot.setImageResource(R.drawable.slave_more_white);
                userName.setTextColor(context.getResources().getColor(R.color.white));
                slaveLayout.setBackgroundResource(R.drawable.slave_relative_normal);
            }
            RemarkDWManager.getInstance().loadRemark(slave.slave_uid, slave.username, new DWCallBack<RemarkDWDataResult>() {
                @Override
                public void onResult(RemarkDWDataResult data) {
                    if (data != null && data.found && !TextUtils.isEmpty(data.remark)) {
                        userName.setText(Utils.formatText(data.remark));
                    } else {
                        userName.setText(slave.username);
                    }
                }
            });
            //取消三点icon
            threeDot.setVisibility(View.GONE);
            // The cat row has no recall branch. Recall status gets the grey style, but none of the
            // panels change.
            if (STATUS_REST.equals(slave.status)) {
                restLayout.setVisibility(View.VISIBLE);
                workingLayout.setVisibility(View.GONE);
                goldLayout.setVisibility(View.GONE);
                tvRest.setText(slave.work_desc);
                assignTask.setTextSize(13f);
                assignTask.setPaddingRelative(DisplayUtil.dip2px(context, 14f), DisplayUtil.dip2px(context, 5f), DisplayUtil.dip2px(context, 14f), DisplayUtil.dip2px(context, 5f));
                if (isOwner) {
                    assignTask.setVisibility(View.VISIBLE);
                    assignTask.setText(context.getResources().getString(R.string.str_assign_task));
                    assignTask.setBackgroundResource(R.drawable.solid_orange_bg);
                    RxView.clicks(assignTask).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (listener != null) {
                                listener.onSlaveAction(slave, OnSlaveClickListener.ACTION_ASSIGN_TASK, position, isOwner);
                            }
                        }
                    });
                } else {
                    assignTask.setVisibility(View.GONE);
                }
            } else if (STATUS_WORKING.equals(slave.status)) {
                restLayout.setVisibility(View.GONE);
                workingLayout.setVisibility(View.VISIBLE);
                goldLayout.setVisibility(View.GONE);
                StringBuilder stringBuilder=new StringBuilder();
                stringBuilder.append(formatTimeLeft(slave, slave.timeLeft));
                stringBuilder.append(WBContext.getAppContext().getString(R.string.app_str_auto_1990));
                stringBuilder.append(slave.bonus);
                if (slave.type == 0) {
                    stringBuilder.append(WBContext.getAppContext().getString(R.string.app_str_auto_1983));
                } else {
                    stringBuilder.append(WBContext.getAppContext().getString(R.string.app_str_auto_1991));
                }
                time.setText(stringBuilder.toString());

                workingTask.setText(slave.work_desc);
            } else if (STATUS_GOLD.equals(slave.status)) {
                restLayout.setVisibility(View.GONE);
                workingLayout.setVisibility(View.GONE);
                goldLayout.setVisibility(View.VISIBLE);
                if (slave.type == 1) {
                    ivGold.setImageResource(R.drawable.multi_gold_fish);
                } else {
                    ivGold.setImageResource(R.drawable.multi_gold);
                }
                tvGoldCount.setText(slave.bonus);
                RxView.clicks(ivGold).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (listener != null) {
                            listener.onSlaveAction(slave, OnSlaveClickListener.ACTION_GOLD, position, isOwner);
                        }
                    }
                });
            }
        }
    }

    /**
     * Action codes passed as the action argument of onSlaveAction: nickname tap, assign task, gold
     * collection and the more menu.
     */
    public interface OnSlaveClickListener {
        int ACTION_NICKNAME = 1;
        int ACTION_ASSIGN_TASK = 2;
        int ACTION_GOLD = 3;
        int ACTION_MORE = 4;

        void onSlaveCommand(String command, int position);

        /**
         * Receives the entry, the action code, the position at bind time and whether the current
         * user owns the entry.
         */
        void onSlaveAction(SlaveBean.Slave slave, int action, int position, boolean isOwner);
    }


    /**
     * Set this before cat rows are created. Holders created earlier keep the reference they
     * received, which may be null.
     */
    public void setWebView(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Takes effect at the next bind of each row, because each bind captures the listener it was
     * given.
     */
    public void setOnSlaveClickListener(OnSlaveClickListener listener) {
        this.listener = listener;
    }
}
