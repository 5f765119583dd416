/*
 * Shows a list of recommended users, each row with an avatar, a name with a gender icon, a source
 * text and a price button. setData replaces the whole list and refreshes. getView inflates and
 * binds a row once, then reuses its holder through the view tag. Tapping the price button opens a
 * confirm dialog whose accept button calls addFriend with the row's uid and position. When the
 * price is -2, the button is shown as a plain grey label instead and no dialog opens.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.bean.RecommendUser;

import java.util.ArrayList;

/**
 * 添加好友列表适配器
 */

public class AddFriendsAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load resources and build the confirm dialog.
     */
    Context context;
    private ArrayList<RecommendUser> users;

    public AddFriendsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show only after another
     * notify.
     */
    public void setData(ArrayList<RecommendUser> datas) {
        users = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and bound once; recycled rows carry their holder in the tag, so
        // the lookups are skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.add_friends_item, null, false);
            ButterKnife.bind(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every property is set on both branches below because a recycled row keeps the drawables,
        // background and colour of the user it showed before.
        final RecommendUser user = users.get(position);
        viewHolder.userNick.setText(user.getUserName());
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, user.getHeadUrl(), viewHolder.userIcon);
        viewHolder.resource.setText(user.getRcTypeMsg());
        // A price of -2 switches to a fixed grey label with no icon or background; any other
        // value, e.g. 5, shows "5" followed by a suffix string, with the plus icon and the
        // highlighted background.
        if (-2 == user.getPrice()) {
            viewHolder.roseCount.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1959));
            viewHolder.roseCount.setCompoundDrawablesRelative(null, null, null, null);
            viewHolder.roseCount.setBackgroundDrawable(null);
            viewHolder.roseCount.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {
            viewHolder.roseCount.setText(user.getPrice() + WBContext.getAppContext().getString(R.string.app_str_auto_1960));
            if (Build.VERSION.SDK_INT < 21) {
                viewHolder.roseCount.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.jiahao), null, null, null);
            } else {
                viewHolder.roseCount.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.jiahao), null, null, null);
            }
            viewHolder.roseCount.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.juxin));
            viewHolder.roseCount.setTextColor(context.getResources().getColor(R.color.color_f5a923));
        }
        // Any gender other than "f", including null, gets the man icon.
        if ("f".equals(user.getGender())) {
            if (Build.VERSION.SDK_INT < 21) {
                viewHolder.userNick.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources()
                        .getDrawable(R.drawable.woman), null, null, null);
            } else {
                viewHolder.userNick.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources()
                        .getDrawable(R.drawable.woman, null), null, null, null);
            }
        } else {
            if (Build.VERSION.SDK_INT < 21) {
                viewHolder.userNick.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources()
                        .getDrawable(R.drawable.man), null, null, null);
            } else {
                viewHolder.userNick.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources()
                        .getDrawable(R.drawable.man, null), null, null, null);
            }
        }
        // The listener captures this user and position and is replaced on every bind, so a
        // recycled row acts on its current user.
        viewHolder.roseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a price of -2 the tap is only tracked; otherwise the dialog text joins tip,
                // name and price with spaces and ends with the suffix, e.g. for price 5 it reads
                // tip, name, "5" and the suffix.
                if (-2 != user.getPrice()) {
                    String tip = context.getResources().getString(R.string.add_friend_front_tip);
                    String userName =user.getUserName();
                    String price = String.valueOf(user.getPrice());
                    String str = context.getResources().getString(R.string.str_duo_hua);
                    final SimpleAlertDialog dialog = new SimpleAlertDialog(context, context.getResources().getString(R.string.str_tips), tip + " " + userName +
                            " " + price + str);
                    dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // addFriend runs only when the dialog's accept button is pressed.
                            addFriend(user.getUid(), position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    final void addFriend(String uid,final int position) {

    }

    /**
     * The fields stay package-private because the binding class in this package assigns them
     * directly.
     */
    static class ViewHolder {

        @BindView(R.id.user_icon)
        ImageView userIcon;
        @BindView(R.id.user_nick)
        TextView userNick;
        @BindView(R.id.source)
        TextView resource;
        @BindView(R.id.rose_count)
        TextView roseCount;
    }
}
