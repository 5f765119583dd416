/*
 * Header that shows the first three entries of a rank list. setupViews must run first: it stores
 * the rank kind and inflates the today or yesterday layout chosen by the subtype. It then finds
 * the three slots' views and sets their backgrounds. bindRanks fills up to three slots with avatar
 * and head dress, name, a count for the today layout, and a throttled tap that opens the user's
 * profile.
 */
package com.zalvotec.who.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class RankHeaderView extends FrameLayout {

    ImageView rankIcon1;
    ImageView rankIcon2;
    ImageView rankIcon3;
    SVGAPlayerImageView rankBg1;
    ImageView rankBg2;
    ImageView rankBg3;
    ShimmerTextView rankName1;
    ShimmerTextView rankName2;
    ShimmerTextView rankName3;
    TextView rankCount1;
    TextView rankCount2;
    TextView rankCount3;
    ImageView rankTag1;
    ImageView rankTag2;
    ImageView rankTag3;
    // 0: today, 1: yesterday
    private int dayType = -1;
    /**
     * Selects the star (0) or shine (1) drawables, and is -1 until setupViews stores its rankType.
     */
    private int rankKind = -1;

    public RankHeaderView(Context context) {
        super(context);
    }

    public RankHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Detects only -1, meaning setupViews has not run, since any other subtype value counts as
     * set. In debug builds it throws before bindRanks' try, so the error surfaces; in release it
     * logs and binding goes on.
     */
    private void checkDayTypeSet() {
        if (dayType == -1) {
            if (WBBuildConfig.isDebugBuild()) {
                throw new RuntimeException("请先调用RankHeaderView#prepare()，并传入正确的type");
            } else {
                WBLogger.e("请先调用RankHeaderView#prepare()，并传入正确的type");
            }
        }
    }

    /**
     * Also stores the subtype as dayType, so the checks and binding branches follow the layout
     * picked here. Subtype 0 gives the today layout and 1 the yesterday one; any other value
     * returns -1 but is still stored.
     */
    private int resolveLayoutRes(int rankSubType) {
        dayType = rankSubType;
        if (rankSubType == 0) {
            return R.layout.rank_top3_today_view;
        } else if (rankSubType == 1) {
            return R.layout.rank_top3_yesterday_view;
        }
        return -1;
    }

    /**
     * Only the four kind and day combinations set images; any other rankKind or dayType leaves the
     * backgrounds as the layout defines them.
     */
    private void applyRankBackgrounds() {
        if (rankKind == 0) {
            if (dayType == 0) {
                rankBg1.setImageResource(R.drawable.rank_header_star_today_top1_bg);
                rankBg2.setImageResource(R.drawable.rank_header_star_today_top2_bg);
                rankBg3.setImageResource(R.drawable.rank_header_star_today_top3_bg);
            } else if (dayType == 1) {
                rankBg1.setImageResource(R.drawable.rank_header_star_yesterday_top1_bg);
                rankBg2.setImageResource(R.drawable.rank_header_star_yesterday_top2_bg);
                rankBg3.setImageResource(R.drawable.rank_header_star_yesterday_top3_bg);
            }
        } else if (rankKind == 1) {
            if (dayType == 0) {
                rankBg1.setImageResource(R.drawable.rank_header_shine_today_top1_bg);
                rankBg2.setImageResource(R.drawable.rank_header_shine_today_top2_bg);
                rankBg3.setImageResource(R.drawable.rank_header_shine_today_top3_bg);
            } else if (dayType == 1) {
                rankBg1.setImageResource(R.drawable.rank_header_shine_yesterday_top1_bg);
                rankBg2.setImageResource(R.drawable.rank_header_shine_yesterday_top2_bg);
                rankBg3.setImageResource(R.drawable.rank_header_shine_yesterday_top3_bg);
            }
        }

    }

    private void bindRankItem(SortPeopleInfo info, ImageView rankIcon, ShimmerTextView rankName, TextView rankCount) {
        // The avatar uses iconImg and falls back to iconImgLarge when it is empty; the head dress
        // is tagged with the user's uid.
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(), TextUtils.isEmpty(info.iconImg) ? info.iconImgLarge : info.iconImg, rankIcon);
        HeaderDressManager.load(HeaderDressView.builder(getContext())
                .setTargetAt(rankIcon, -1)
                .setTag("rankIcon_" + info.uid), info.headDressList);
        rankName.setText(info.username);
        rankName.setShimmerColorInfo(info.colorfulUsernameInfo);
        // Counts are written only in the today layout, and only where that layout has a count
        // view.
        if (dayType == 0 && rankCount != null) {
            rankCount.setText(String.valueOf(info.count));
            // In the TwToki flavor the count color follows the user's charm setting: color_FF76D2
            // when on, color_FFE000 when off.
            if(FlavorUtils.isTwToki()){
                rankCount.setTextColor(getContext().getResources().getColor(AppInfoSPManager.getInstance().isUserCharmOpen() ? R.color.color_FF76D2 : R.color.color_FFE000));
            }
            Drawable rankCountDrawable = getRankCountDrawable();
            // setCompoundDrawablesRelative needs bounds already set, so the icon is sized to its
            // intrinsic width and height and drawn after the text.
            rankCountDrawable.setBounds(0, 0, rankCountDrawable.getIntrinsicWidth(), rankCountDrawable.getIntrinsicHeight());
            rankCount.setCompoundDrawablesRelative(null, null, rankCountDrawable, null);
        }

        // throttleFirst lets the first tap through and drops further taps for 500 ms, so taps at 0
        // ms and 300 ms open the profile once.
        RxView.clicks(rankIcon)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        AppRuntimeUtils.openUserProfile(getContext(),info.uid, "billboard");
                    }
                });
    }

    /**
     * The star kind uses the new icon only for TwToki with charm on. The shine kind uses it only
     * in the Me flavor with shine rank switch 1. Any other kind yields null.
     */
    private Drawable getRankCountDrawable() {
        switch (rankKind) {
            case 0:
                int starRankIcon = R.drawable.rank_star_count_icon;
                if (FlavorUtils.isTwToki() && AppInfoSPManager.getInstance().isUserCharmOpen()) {
                    starRankIcon = R.drawable.rank_star_count_icon_new;
                }

                return ResourcesCompat.getDrawable(getContext().getResources(), starRankIcon, null);
            case 1:
                int shineRankIcon = R.drawable.rank_shine_count_icon;
                if (FlavorUtils.isMeFlavor()) {
                    int shineRankSwitch = AppInfoSPManager.getInstance().getShineRankSwitch();
                    if (shineRankSwitch == 1) {
                        shineRankIcon = R.drawable.rank_shine_count_icon_new;
                    }
                }

                return ResourcesCompat.getDrawable(getContext().getResources(), shineRankIcon, null);
            default:
                return null;
        }
    }

    public void setupViews(int rankType, int rankSubType) {
        rankKind = rankType;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout as a child and returns this frame,
        // so the lookups below search the inflated content.
        View rootView = layoutInflater.inflate(resolveLayoutRes(rankSubType), this);
        rankIcon1 = rootView.findViewById(R.id.rank_icon_1);
        rankIcon2 = rootView.findViewById(R.id.rank_icon_2);
        rankIcon3 = rootView.findViewById(R.id.rank_icon_3);

        rankBg1 = rootView.findViewById(R.id.rank_1_bg);
        rankBg2 = rootView.findViewById(R.id.rank_2_bg);
        rankBg3 = rootView.findViewById(R.id.rank_3_bg);

        rankName1 = rootView.findViewById(R.id.rank_1_name);
        rankName2 = rootView.findViewById(R.id.rank_2_name);
        rankName3 = rootView.findViewById(R.id.rank_3_name);

        rankCount1 = rootView.findViewById(R.id.rank_1_count);
        rankCount2 = rootView.findViewById(R.id.rank_2_count);
        rankCount3 = rootView.findViewById(R.id.rank_3_count);

        rankTag1 = rootView.findViewById(R.id.rank_1_tag);
        rankTag2 = rootView.findViewById(R.id.rank_2_tag);
        rankTag3 = rootView.findViewById(R.id.rank_3_tag);
        applyRankBackgrounds();
    }

    /**
     * Fills slots only as far as the list reaches, so a two-item list binds slots 1 and 2 and
     * leaves slot 3 unchanged. Any RuntimeException while binding, including one from a null list,
     * is printed rather than thrown.
     */
    public void bindRanks(final List<SortPeopleInfo> topList) {
        checkDayTypeSet();
        try {
            if (topList.size() >= 1) {
                bindRankItem(topList.get(0), rankIcon1, rankName1, rankCount1);
                if (dayType == 1) {
                    // In the yesterday layout, the first slot's background view plays the top
                    // entry's effectUrl animation.
                    rankBg1.setUrl(topList.get(0).effectUrl).start();
                }
            }
            if (topList.size() >= 2) {
                bindRankItem(topList.get(1), rankIcon2, rankName2, rankCount2);
            }
            if (topList.size() >= 3) {
                bindRankItem(topList.get(2), rankIcon3, rankName3, rankCount3);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }
}
