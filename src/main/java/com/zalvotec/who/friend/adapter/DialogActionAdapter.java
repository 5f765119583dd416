/*
 * Adapts a list of SimpleActionDialog.DialogAction items to rows of the given layout, writing each
 * action's name into the str_item text view. The base class holds the list and the layout id.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.SimpleActionDialog;

import java.util.List;

public class DialogActionAdapter extends WanbaBaseAdapter<SimpleActionDialog.DialogAction> {
    public DialogActionAdapter(Context context, List<SimpleActionDialog.DialogAction> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder viewHolder, final SimpleActionDialog.DialogAction item, final int position) {
        viewHolder.setTextString(R.id.str_item, item.getActionName());
    }
}
