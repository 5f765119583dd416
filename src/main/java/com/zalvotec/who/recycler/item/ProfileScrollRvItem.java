/*
 * Each group row owns a nested MVVMAdapter. initViews builds it once, with a horizontal
 * LinearLayoutManager, and later binds reuse it. bindData swaps in the group's items and
 * refreshes, so a recycled group row shows its new group's entries rather than the old ones. Every
 * nested entry is drawn by ProfileRvItem. A tap on an entry goes through the adapter's item click
 * listener, which first navigates by unifyJumpUrl and then calls the OnProfileScrollClickListener,
 * passing item.id as the schemeUrl argument.
 */
package com.zalvotec.who.recycler.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter;
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.databinding.ItemProfileFragmentBinding;

import java.util.ArrayList;

/**
 * One group of the profile menu: the group name (hidden when empty, by the binding) and its
 * entries in a horizontal list. Tapping an entry opens its jump url and reports the entry's id to
 * the listener.
 */
public class ProfileScrollRvItem extends BaseMvvmRvItem<ProfileGetMySelfPage.ListBean, ItemProfileFragmentBinding> {

    public interface OnProfileScrollClickListener {
        void onScrollItemClick(String schemeUrl);
    }

    /**
     * Optional and read at click time, so it may be set or replaced after initViews.
     */
    private OnProfileScrollClickListener scrollClickListener;
    /**
     * Created in initViews; bindData uses it without a null check, so initViews must run first.
     */
    private MVVMAdapter<ProfileGetMySelfPage.ListBean.ItemsBean> itemsAdapter;

    public ProfileScrollRvItem(Context context) {
        super(context);
    }

    public void setScrollClickListener(OnProfileScrollClickListener listener) {
        this.scrollClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profile_fragment;
    }

    @Override
    public void initViews() {
        binding.scrollRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        itemsAdapter = new MVVMAdapter<>(context);
        itemsAdapter.setLifecycleOwner(lifecycleOwner);
        itemsAdapter.setItemFactory(new ItemFactory<ProfileGetMySelfPage.ListBean.ItemsBean>() {
            @Override
            public BaseRvItem<ProfileGetMySelfPage.ListBean.ItemsBean> createItem(ViewGroup parent, int viewType) {
                // Every view type maps to ProfileRvItem; the viewType argument is not used.
                return new ProfileRvItem(context);
            }
        });
        itemsAdapter.setItemClickListener(new MVVMAdapter.OnItemClickListener<ProfileGetMySelfPage.ListBean.ItemsBean>() {
            @Override
            public void onItemClick(View view, ProfileGetMySelfPage.ListBean.ItemsBean item, int position) {
                if (item == null) {
                    return;
                }
                // Navigation and the listener call are independent: an entry with an empty jump
                // url still reports its id, while a null entry does neither.
                if (!TextUtils.isEmpty(item.unifyJumpUrl)) {
                    WBRouter.navigate(context, item.unifyJumpUrl);
                }
                if (scrollClickListener != null) {
                    scrollClickListener.onScrollItemClick(item.id);
                }
            }
        });
        binding.scrollRecyclerview.setAdapter(itemsAdapter);
    }

    @Override
    public void bindData(MvvmViewHolder<ProfileGetMySelfPage.ListBean> holder, @Nullable ProfileGetMySelfPage.ListBean data, int position) {
        binding.setProfileItem(this);
        super.bindData(holder, data, position);
        // A null group or a null items list gives an empty list, which clears the entries left
        // from the row's previous group.
        itemsAdapter.replaceItems(data == null || data.items == null
                ? new ArrayList<ProfileGetMySelfPage.ListBean.ItemsBean>() : data.items);
        itemsAdapter.notifyDataSetChanged();
    }
}
