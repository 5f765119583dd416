/*
 * Single callback taking an int and a RecordCategoryListBean.RecordCategory item.
 */
package com.zalvotec.who.voiceroom.listener;

import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;

public interface OnMoveCategoryListener {
    void onCategoryMoved(int i, RecordCategoryListBean.RecordCategory recordCategory);
}
