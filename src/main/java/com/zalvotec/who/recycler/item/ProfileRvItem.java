/*
 * Binds one profile menu entry. bindData sets this item as the binding's model before the base
 * bind, then sets the visibility of the tag image and the red dot from data.tagType. A null entry
 * counts as tag type 0, which hides both; the short-circuit keeps data.tagUrl from being read in
 * that case.
 */
package com.zalvotec.who.recycler.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.databinding.ItemProfileBinding;

/**
 * One entry of a profile menu group: icon and text come from the binding; the tag shows a "new"
 * image (tagType 1) or a red dot (tagType 2).
 */
public class ProfileRvItem extends BaseMvvmRvItem<ProfileGetMySelfPage.ListBean.ItemsBean, ItemProfileBinding> {

    public ProfileRvItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profile;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindData(MvvmViewHolder<ProfileGetMySelfPage.ListBean.ItemsBean> holder,
                         @Nullable ProfileGetMySelfPage.ListBean.ItemsBean data, int position) {
        binding.setModel(this);
        super.bindData(holder, data, position);
        int tagType = data == null ? 0 : data.tagType;
        // Tag type 1 with an empty tag url also hides the image. Only when the url is present is
        // the image shown and loaded into itemFlagImg.
        if (tagType == 1 && !TextUtils.isEmpty(data.tagUrl)) {
            binding.itemFlagImg.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(context, data.tagUrl, binding.itemFlagImg);
        } else {
            binding.itemFlagImg.setVisibility(View.GONE);
        }
        binding.msgUnreadCount.setVisibility(tagType == 2 ? View.VISIBLE : View.GONE);
    }
}
