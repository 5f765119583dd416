/*
 * Binds recording categories to rows, with the last position always inflated as an add-category
 * row instead of a category row.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;

public class CategoryFilesAdapter extends BaseAdapter<RecordCategoryListBean.RecordCategory> {

    public CategoryFilesAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordCategoryListBean.RecordCategory item, int pos) {
        // The last position uses the add layout, so name and count are not bound there even though
        // its item is still part of the data.
        if (pos != getItemCount() - 1) {
            holder.setText(R.id.category_name_tv, item.categoryName)
                    .setText(R.id.category_file_count_tv, String.valueOf(item.count));
        }
    }

    @Override
    protected int getItemLayoutId(int i, RecordCategoryListBean.RecordCategory recordCategory) {
        // Must match the check in convert; with a single item, the only row is the add row.
        return i == getItemCount() - 1 ? R.layout.add_category_item_layout : R.layout.category_item_layout;
    }
}
