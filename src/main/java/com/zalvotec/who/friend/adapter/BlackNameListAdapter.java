/*
 * Shows blocked friends, each row with a round avatar, a user name and a remove control, and lifts
 * a block after the user confirms in a dialog. The cancel button of that dialog only logs the
 * choice for analytics. Confirm shows a progress tip, logs the choice and asks FriendService to
 * remove the uid from the blacklist. On success the row's Friend is taken out of the adapter's
 * data, the list is redrawn and a BlackNameManagerActivity host refreshes its empty state. On
 * failure or error only the progress tip is dismissed and the row stays.
 */
package com.zalvotec.who.friend.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.activity.BlackNameManagerActivity;

import java.util.List;

public class BlackNameListAdapter extends BaseAdapter<Friend> {
    public BlackNameListAdapter(Context context, List<Friend> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayoutId(int viewType, Friend data) {
        // Every row uses the same layout, whatever the view type or data.
        return R.layout.item_black_name;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Friend item, final int position) {
        holder.loadCircleImage(R.id.bn_header, item.getIconImg())
                .setText(R.id.bn_name, item.getUsername());

        // A new listener is set on each bind; it captures item, not position, so the later removal
        // targets this Friend even if rows shift in the meantime.
        holder.setOnClickListener(R.id.bn_remove, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The dialog is built on the adapter's context, which needs a window to show it,
                // while the labels are read from the application context.
                new AlertDialog.Builder(context)
                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1560))
                        .setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545),new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only records the choice with the blacklist source tag; no
                                // data changes.
                                SensorsAnalyticsUitl.rePopConfirm(getContext(),FriendService.SECRET_SET_BLACKLIST,"cancel");
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        } )
                        .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1561), new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                // The tip is shown before the request so that each of the three
                                // callbacks below can close it.
                                TipsDialog.getInstance().showTipsCancelable(getContext(), "", true);
                                SensorsAnalyticsUitl.rePopConfirm(getContext(),FriendService.SECRET_SET_BLACKLIST,"confirm");
                                // SECRET_SET_BLACKLIST is passed here as the second argument of
                                // removeFromBlacklist as well as to the analytics calls.
                                FriendService.getInstance().removeFromBlacklist(item.getUid(), FriendService.SECRET_SET_BLACKLIST, new DBResultCallback<String>() {
                                    @Override
                                    public void onFailure(int code, String msg) {
                                        // Failure and error leave data untouched, so the row stays
                                        // and the user can try again.
                                        super.onFailure(code, msg);
                                        TipsDialog.getInstance().dismissTips();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        TipsDialog.getInstance().dismissTips();
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        super.onNext(s);
                                        TipsDialog.getInstance().dismissTips();
                                        // The row leaves the local list only after the removal
                                        // succeeded, removing the item bound to the row.
                                        data.remove(item);
                                        notifyDataSetChanged();
                                        // Only this host type gets the empty-state refresh; under
                                        // any other context the list still shrinks, but no
                                        // empty-state method is called.
                                        if (context instanceof BlackNameManagerActivity) {
                                            ((BlackNameManagerActivity) context).updateEmptyState();
                                        }
                                    }
                                });
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).create().show();
                // The tracking call at the end of each handler records the tap or dialog button
                // with the analytics library.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
