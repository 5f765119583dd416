package com.zalvotec.who.adapter;

import android.view.View;

/**
 * Row click callback typed by the list's data model, TDataModel.
 */
public interface OnItemClickListener<TDataModel> {
    /**
     * 系列列表项的点击事件接口
     *
     * @param v    所点击的那个View，譬如一个卡片上有3个按钮，当用户点击某个按钮的时候，v就是被点击的那个按钮
     * @param item 该项的数据模型，譬如这个列表项的媒体资源对象
     * @param position 该项的索引位置
     */
    void onItemClick(View v, TDataModel item, int position);
}
