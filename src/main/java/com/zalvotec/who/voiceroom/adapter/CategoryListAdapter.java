/*
 * Binds recording categories to two-column cells sized from the screen width, showing the name and
 * file count with colours that switch on item.isSelect.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;

public class CategoryListAdapter extends BaseAdapter<RecordCategoryListBean.RecordCategory> {

    public CategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordCategoryListBean.RecordCategory item, int pos) {
        // Four fifths of the screen less two 14 dp margins and one 10 dp gap, then halved; for
        // 1080 px at density 2 that is (864 - 56 - 20) / 2 = 394 px.
        int wid = (int) (DisplayUtil.getScreenWidth(getContext()) * 4 / 5f - ViewUtils.dipToPx(getContext(), 14f) * 2 - ViewUtils.dipToPx(getContext(), 10f));
        wid = (int) (wid / 2f);
        // Height stays wrap content, and the whole cell's selected state follows isSelect.
        holder.setSize(R.id.item_layout, wid, ViewGroup.LayoutParams.WRAP_CONTENT)
                .itemView.setSelected(item.isSelect);
        // Both text colours are set on every bind, so a recycled cell drops the previous selection
        // colours.
        holder.setText(R.id.category_name_tv, item.categoryName)
                .setTextColor(R.id.category_name_tv, item.isSelect ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.color_333333))
                .setTextColor(R.id.category_file_count_tv, item.isSelect ? getContext().getResources().getColor(R.color.color_a7a7a7) : getContext().getResources().getColor(R.color.color_B4B4B4))
                .setText(R.id.category_file_count_tv, String.valueOf(item.count));
    }

    @Override
    protected int getItemLayoutId(int i, RecordCategoryListBean.RecordCategory recordCategory) {
        return R.layout.category_list_item_layout;
    }
}
