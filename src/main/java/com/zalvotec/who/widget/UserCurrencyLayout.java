/*
 * Shows the user's diamond, coin and peanut balances in a horizontally scrolling strip, reading
 * them from UserInfoSPManager and formatting them with NumberFormatterUtils.formatMoney. All
 * constructors end in the three-argument one, which inflates the layout into this view, fills the
 * counts and binds clicks. A click opens the currency page through AppRuntimeUtils and reports a
 * button event tagged with pageName. Counts are read only at construction and when refreshCounts
 * is called.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.NumberFormatterUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.R;

public class UserCurrencyLayout extends HorizontalScrollView {

    private LinearLayout peanutLayout;
    private TextView peanutText;
    private LinearLayout diamondLayout;
    private TextView diamondText;
    private LinearLayout coinLayout;
    private TextView coinText;
    private ImageView peanutPlus;
    private ImageView diamondPlus;
    private ImageView coinPlus;

    /**
     * Page tag for click events; it is read at click time, so setPageName takes effect for later
     * clicks.
     */
    private String pageName = "home";

    public UserCurrencyLayout(Context context) {
        this(context,null);
    }

    public UserCurrencyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UserCurrencyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void bindClickListeners() {
        // The entry status is checked once at construction; unless it equals 1 no layout gets a
        // click handler, and a later change of status adds none.
        if (UserInfoSPManager.getInstance().getCurrencyEntryStatus() == 1){
            RxUtil.throttleClicksDefault(diamondLayout,(Void)->onDiamondClick(Void));
            RxUtil.throttleClicksDefault(coinLayout,(Void)->onCoinClick(Void));
            RxUtil.throttleClicksDefault(peanutLayout,(Void)->onPeanutClick(Void));
        }
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly to this scroll view, so
        // the lookups below search that tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_currency,this);
        diamondLayout = (LinearLayout) view.findViewById(R.id.diamond_layout);
        diamondText = (TextView) view.findViewById(R.id.tv_diamond);
        diamondPlus = (ImageView) view.findViewById(R.id.diamond_plus);
        coinLayout = (LinearLayout) view.findViewById(R.id.coin_layout);
        coinText = (TextView) view.findViewById(R.id.tv_coin);
        coinPlus = (ImageView) view.findViewById(R.id.coin_plus);
        peanutLayout = (LinearLayout) view.findViewById(R.id.peanut_layout);
        peanutText = (TextView) view.findViewById(R.id.tv_peanut);
        peanutPlus = (ImageView) view.findViewById(R.id.peanut_plus);
        refreshCounts();
        bindClickListeners();
    }

    /**
     * Diamond and peanut clicks open the currency page with index 0 and coin clicks with index 1,
     * each sending its own event name.
     */
    private void onDiamondClick(Void v) {
        AppRuntimeUtils.openCurrencyPage(getContext(), 0);
        SensorsAnalyticsUitl.clickPageButton(getContext(), pageName, "home_top_coi1");
    }
    private void onCoinClick(Void v) {
        AppRuntimeUtils.openCurrencyPage(getContext(), 1);
        SensorsAnalyticsUitl.clickPageButton(getContext(), pageName, "home_top_coi2");
    }

    private void onPeanutClick(Void v) {
        AppRuntimeUtils.openCurrencyPage(getContext(), 0);
        SensorsAnalyticsUitl.clickPageButton(getContext(), pageName, "home_top_coi3");
    }

    /**
     * Call after balances change in UserInfoSPManager, since nothing here updates the text on its
     * own.
     */
    public void refreshCounts() {
        diamondText.setText(NumberFormatterUtils.formatMoney(UserInfoSPManager.getInstance().getDiamond()));
        coinText.setText(NumberFormatterUtils.formatMoney(UserInfoSPManager.getInstance().getMoney()));
        peanutText.setText(NumberFormatterUtils.formatMoney(UserInfoSPManager.getInstance().getDouCount()));
    }

    public void setPageName(String name) {
        this.pageName = name;
    }
}
