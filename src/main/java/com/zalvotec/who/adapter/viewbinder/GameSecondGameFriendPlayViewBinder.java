/*
 * Binds a "who is playing" section: a title, a horizontal list of recommended users, and two
 * controls that ask the owner for a new batch. onCreateViewHolder gives each row's nested list its
 * own SecondHomeLbsAdapter and a horizontal LinearLayoutManager. onBindViewHolder reads that
 * adapter back from the list and replaces its data with the item's users. Refreshing is handed to
 * the OnRefreshClick set by the owning screen; the binder itself loads nothing.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.SecondHomeRecommentUser;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.SecondHomeLbsAdapter;

public class GameSecondGameFriendPlayViewBinder extends ItemViewBinder<SecondHomeRecommentUser, MainViewHolder> {
    /**
     * Optional; when it is null, taps on change and refresh do only the automatic click tracking.
     */
    OnRefreshClick onRefreshClick;

    @Override
    protected void onBindViewHolder(
            @NonNull final MainViewHolder holder, @NonNull final SecondHomeRecommentUser item) {
        SecondHomeLbsAdapter adapter =
                (SecondHomeLbsAdapter) ((RecyclerView) holder.findView(R.id.recycle_view)).getAdapter();
        // Clearing before adding makes a rebind replace the users instead of appending them,
        // because the adapter stays with the row across binds of a recycled holder.
        adapter.getData().clear();
        adapter.addData(item.users);
        adapter.notifyDataSetChanged();
        // An empty user list hides the friend_play view; the title and both controls are still set
        // below.
        if (item.users.isEmpty()) {
            holder.findView(R.id.friend_play).setVisibility(View.GONE);

        } else {
            holder.findView(R.id.friend_play).setVisibility(View.VISIBLE);

        }
        TextView tv = (TextView) holder.findView(R.id.who_play);
        TextView change = (TextView) holder.findView(R.id.change);
        ImageView refresh = (ImageView) holder.findView(R.id.refresh);

        tv.setText(item.title);
        // The change text and the refresh icon behave the same way: each calls the owner's refresh
        // and records the button and page names, but only when a listener is set.
        change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (onRefreshClick != null) {
                            onRefreshClick.onRefresh();
                            SensorsAnalyticsUitl.clickButtonOnPage(holder.getContext(), item.buttonName, item.pageName);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        refresh.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (onRefreshClick != null) {
                            onRefreshClick.onRefresh();
                            SensorsAnalyticsUitl.clickButtonOnPage(holder.getContext(), item.buttonName, item.pageName);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_game_center_friend_play, parent, false);
        RecyclerView recycleView = ((RecyclerView) view.findViewById(R.id.recycle_view));
        // Not focusable in touch mode, so touching the nested list does not move focus to it.
        recycleView.setFocusableInTouchMode(false);
        // Each holder's list gets its own adapter; onBindViewHolder fills the one attached to the
        // bound holder's list.
        SecondHomeLbsAdapter adapter = new SecondHomeLbsAdapter(parent.getContext());
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adapter);

        return new MainViewHolder(view);
    }

    public void setOnRefreshClick(OnRefreshClick onRefreshClick) {
        this.onRefreshClick = onRefreshClick;
    }

    public interface OnRefreshClick {
        void onRefresh();
    }
}
