/*
 * Base class for yesterday's rank lists, with the same setup as the today base except that no
 * scroll listener is attached and emptyView is visible to subclasses. It inflates a refreshable
 * vertical list and attaches the subclass adapter. Pull-to-refresh calls initData, and this class
 * starts no load itself. Subclasses call updateEmptyState after each load.
 */
package com.zalvotec.who.rank.fragment.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.widget.empty.EmptyView;
import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;

/**
 * 榜单昨日日榜单基类
 */
public abstract class AbsRankYesterdayFragment<T> extends BaseFragment {

    protected RefreshRecyclerView refreshView;
    protected EmptyView emptyView;
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    protected ArrayList<T> dataList = new ArrayList<>();

    protected void initRecyclerView(@NonNull View root) {
        refreshView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
        refreshView.getRecyclerView().setScrollBarSize(0);
        // The subclass adapter is built while the view is being created, before it is attached to
        // the list.
        adapter = createAdapter();
        refreshView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView.setAdapter(adapter);
        refreshView.setRefreshListener(this::initData);
        getEmptyViewManager().hide();
    }

    protected abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter();

    protected abstract void initData();

    /**
     * Shows the empty view with the tip only when the adapter is empty, otherwise hides it. In
     * both cases the refresh indicator is stopped.
     */
    protected void updateEmptyState(String tip) {
        if (adapter.getItemCount() == 0) {
            emptyView.setMessage(tip);
            emptyView.setEmptyTextColor(R.color.white_40bg);
            emptyView.setIcon(R.drawable.empty_icon_rank);
            emptyView.show();
        } else {
            emptyView.hide();
        }
        refreshView.finishRefresh();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);
        initRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the list's load-more state when a new view is created.
        refreshView.resetLoadMore();
    }

}
