/*
 * Shows a vertical list in a WBRecyclerView using whatever adapter a caller provides. The adapter
 * may be set before or after the view exists: setAdapter stores it and applies it at once if the
 * list is bound. onCreateView applies any stored adapter after binding and setting the layout
 * manager, and onDestroyView releases the ButterKnife bindings.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.widget.WBRecyclerView;

public class CommonListFragment extends BaseFragment {

    @BindView(R2.id.common_rv)
    WBRecyclerView commonRv;

    private Unbinder unbinder;

    private RecyclerView.Adapter adapter;

    private void setupLayoutManager() {
        commonRv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public static CommonListFragment newInstance() {
        Bundle args = new Bundle();
        CommonListFragment fragment = new CommonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The adapter is stored and applied to the list whenever the view exists.
        this.adapter = adapter;
        // commonRv is null before onCreateView and after unbind, so in those states the adapter
        // waits for the next onCreateView.
        if (commonRv != null) {
            commonRv.setAdapter(adapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_friend_fragment_common_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The layout manager is set before the adapter, so the list has a LinearLayoutManager
        // (vertical by default) before items are attached.
        setupLayoutManager();
        if (adapter != null) {
            commonRv.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions from unbind, such as the IllegalStateException a repeated unbind throws, are
        // printed rather than passed on.
        try{
            if(unbinder != null) {
                unbinder.unbind();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
