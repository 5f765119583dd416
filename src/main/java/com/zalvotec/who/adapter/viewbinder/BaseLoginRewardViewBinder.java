/*
 * Binds one login-reward day: its icon, name, a day label and a background that shows whether the
 * day is claimed. Tapping the entry shows its name and description in a small popup above it.
 * onCreateViewHolder stores the row's Context in a field and builds a single PopupWindow the first
 * time it runs. Every later bind reuses that context for image loading and reuses that one popup,
 * replacing its text on each tap.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.LoginRewardBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

public class BaseLoginRewardViewBinder extends ItemViewBinder<LoginRewardBean.NoviceRewardListBean, MainViewHolder> {
    /**
     * One popup serves every row of this binder; it is created only while null, so it keeps the
     * context of the first row created.
     */
    PopupWindow popupWindow;
    Context context;
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull final LoginRewardBean.NoviceRewardListBean item) {
        if (item == null)
            return;
        ImageView imageView = (ImageView) holder.findView(R.id.gift_img);
        TextView giftText = (TextView) holder.findView(R.id.gift_text);
        RelativeLayout itemGift = (RelativeLayout) holder.findView(R.id.item_gift);
        ImageView imageView1 = (ImageView) holder.findView(R.id.top_img);
        TextView day = (TextView) holder.findView(R.id.day);
        ImageLoaderUtils.loadUrl(context, item.getOutsideIcon(), imageView);
        giftText.setText(item.getOutsideName());

        // The label joins the first string resource, the reward id and the second string resource,
        // with no separator between them.
        day.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2017)+item.getNoviceRwardId()+WBContext.getAppContext().getString(R.string.app_str_auto_2018));
        int staus = item.getStaus();
        // Status 0 clears the background to transparent, 1 marks the day as selected, and any
        // other value, such as 2, shows the received background.
        if (staus == 0) {
            imageView1.setBackgroundColor(0);
        } else if (staus == 1) {
            imageView1.setBackgroundResource(R.drawable.bg_reward_selected);
        } else {
            imageView1.setBackgroundResource(R.drawable.bg_reward_have_receive);
        }
        itemGift.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // showAsDropDown places the popup at the item's bottom-left corner. So x = -(90dp
                // - width)/2 centers the 90dp-wide popup, e.g. a 70dp item gives -10dp, and y =
                // -(height + 51dp) puts the 51dp-tall popup just above the item.
                TextView text = (TextView) popupWindow.getContentView().findViewById(R.id.pop_text);
                text.setText(item.getOutsideName() + "\n" + item.getOutsideDesc());
                // center the popup horizontally above the clicked item
                popupWindow.showAsDropDown(itemGift, -(ViewUtils.dp2px(context, 90) - itemGift.getWidth()) / 2, -(itemGift.getHeight()
                        + ViewUtils.dp2px(context, 51)));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_item_login_reward, parent, false);
        // Kept for image loading and dp sizes in onBindViewHolder; it is set here because a
        // RecyclerView always creates a holder before binding it.
        context = view.getContext();
        if (popupWindow == null)
            popupWindow = createPopupWindow(context);
        return new MainViewHolder(view);
    }

    private PopupWindow createPopupWindow(Context context) {
        PopupWindow popupWindow = new PopupWindow();
        // Style 0 shows and hides the popup with no animation; the 90x51dp size matches the
        // offsets used in the click handler.
        popupWindow.setAnimationStyle(0);
        popupWindow.setWidth(ViewUtils.dp2px(context, 90));
        popupWindow.setHeight(ViewUtils.dp2px(context, 51));
        popupWindow.setContentView(LayoutInflater.from(context).inflate
                (R.layout.layout_pop_login_reward, null, false));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }
}
