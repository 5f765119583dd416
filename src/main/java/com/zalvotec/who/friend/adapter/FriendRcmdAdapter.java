/*
 * Binds recommended users into rows that show an avatar, a name marked with a gender icon, a
 * recommendation message and a price, and lets the user pay that price to add one as a friend.
 * Tapping the price opens a confirmation dialog whose accept button calls addFriend, which sends
 * the request through FriendService. On success the user is removed from the shared datas list and
 * the rows are refreshed. When that removal empties the list, the OnUserUpdateListener is
 * notified.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.base.listener.OnUserUpdateListener;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.RecommendUser;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.HashMap;
import java.util.List;

public class FriendRcmdAdapter extends WanbaBaseAdapter<RecommendUser> {

    /**
     * Optional. It is notified only when a removal leaves the list empty.
     */
    private OnUserUpdateListener userUpdateListener;

    public FriendRcmdAdapter(Context context, List<RecommendUser> datas, int mItemLayoutId) {
        super(context, datas, mItemLayoutId);
    }

    /**
     * position is the index captured when the row was bound. On success the row is found again by
     * uid and dropped. On error the row stays and a toast is shown.
     */
    final void addFriend(final String uid, final int position) {
        FriendService.getInstance().requestAddFriend(uid, new DBResultCallback<String>() {
            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1562));
            }

            @Override
            public void onNext(String s) {
                // Removes only the first row whose uid matches. If none matches, the list is left
                // unchanged.
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals(uid, datas.get(i).getUid())) {
                        removeItemAt(i);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Removing a row shifts every later row up by one, and notifyDataSetChanged makes the list
     * rebind those rows at their new positions.
     */
    private void removeItemAt(int position) {
        this.datas.remove(position);
        notifyDataSetChanged();
        if(datas.size() == 0){
            if (userUpdateListener != null){
                userUpdateListener.onUserUpdate();
            }
        }
    }

    @Override
    public void convert(final ViewHolder viewHolder, final RecommendUser user, final int position) {
        String url = user.getHeadUrl();
        ImageView header = (ImageView) viewHolder.findView(R.id.header);
        TextView name = (TextView) viewHolder.findView(R.id.name);
        TextView price = (TextView) viewHolder.findView(R.id.price);
        // Clearing the image when there is no URL stops a recycled row from showing the previous
        // user's avatar.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).transform(new CropCircleTransformation()).into(header);
        } else {
            header.setImageDrawable(null);
        }
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", user.getUid());
                String uriStr = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                // Opens the profile with only the uid. The context must be an Activity for this
                // cast to succeed.
                WBRouter.navigateVia((Activity)context,uriStr, CoreRouterImpl.getInstance());
                // Reports the click to Sensors Analytics after it has been handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Only the gender "f" gets the woman icon. Any other value, including null, gets the man
        // icon, since equals is called on the literal.
        if ("f".equals(user.getGender())) {
            // The two-argument getDrawable overload exists only from API 21, so older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT < 21) {
                name.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.woman), null, null, null);
            } else {
                name.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.woman, null), null, null, null);
            }
        } else {
            if (Build.VERSION.SDK_INT < 21) {
                name.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.man), null, null, null);
            } else {
                name.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.man, null), null, null, null);
            }
        }
        name.setText(user.getUserName());
        viewHolder.setTextString(R.id.message, user.getRcTypeMsg());
        // The price text is the number followed by the unit string. For example, a price of 30
        // shows 30 followed by that unit.
        viewHolder.setTextString(R.id.price, user.getPrice() + context.getResources().getString(R.string.str_duo_hua));
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String s = context.getResources().getString(R.string.add_friend_front_tip);
                String name = user.getUserName();
                String price = String.valueOf(user.getPrice());
                String uint = context.getResources().getString(R.string.str_duo_hua);
                // The message joins the tip text, the user's name, and the price with its unit,
                // separated by spaces.
                SimpleAlertDialog dialog = new SimpleAlertDialog(context, context.getResources().getString(R.string.str_tips), s + " " + name + " " + price + uint);
                dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Only the accept button sends the add-friend request.
                        addFriend(user.getUid(), position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                dialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setOnUserUpdateListener(OnUserUpdateListener userUpdateListener) {
        this.userUpdateListener = userUpdateListener;
    }
}
