/*
 * Shows one page of gifts as a grid. The newInstance factory packs the list, the column count and
 * the skin type into the argument bundle, and onCreate reads them back. onCreateView then inflates
 * the layout and attaches a NormalGiftDetailAdapter filled with the list. setGiftList can later
 * swap the list, reusing the adapter built during view creation.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.gift.adapter.NormalGiftDetailAdapter;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;

import java.util.ArrayList;

public class ItemNormalGiftFragment extends Fragment{
    private ArrayList<GiftListBeanWrapper> giftList;
    private int pageSize;
    private SKINTYPE skinType;
    private String category = "gift";
    NormalGiftDetailAdapter adapter;


    /**
     * Use this instead of the constructor, so the values live in the fragment arguments and the
     * framework restores them when it recreates the fragment.
     */
    public static ItemNormalGiftFragment newInstance(ArrayList<GiftListBeanWrapper> giftList, int pageSize, SKINTYPE skintype) {
        ItemNormalGiftFragment shortUserFragment = new ItemNormalGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftList", giftList);
        bundle.putInt("pageSize", pageSize);
        bundle.putSerializable("skintype", skintype);
        shortUserFragment.setArguments(bundle);
        return shortUserFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance, and reads them before onCreateView runs so the
        // fields are ready when the grid is built.
        giftList = (ArrayList<GiftListBeanWrapper>) getArguments().getSerializable("giftList");
        pageSize = getArguments().getInt("pageSize");
        skinType = (SKINTYPE) getArguments().getSerializable("skintype");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_gift, container, false);
        initGridView(view);
        return view;
    }

    private void initGridView(View rootView) {

        // A null or empty list leaves the grid with no layout manager and no adapter.
        if (giftList == null || giftList.size() == 0)
            return ;

        RecyclerView gridView = (RecyclerView)rootView.findViewById(R.id.grid_view);
        // pageSize becomes the span count, so a value of 4 lays the gifts out four per row.
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), pageSize));

        adapter = new NormalGiftDetailAdapter(getActivity());
        adapter.setData(giftList);

        gridView.setAdapter(adapter);

    }

    /**
     * Replaces the displayed gifts in place by handing the new list to the existing adapter and
     * forcing a full redraw.
     */
    public void setGiftList(ArrayList<GiftListBeanWrapper> giftList) {
        this.giftList = giftList;
        adapter.setData(giftList);
        adapter.notifyDataSetChanged();
    }
}
