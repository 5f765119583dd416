/*
 * Turns a list of tag strings into plain TextViews for a flow layout, each in link color and
 * padded, with the text shown as "#" plus the tag.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagAdapter;
import com.zalvotec.who.feed.R;

import java.util.List;

public class FeedSquareTagAdapter extends TagAdapter {

    private Context context;
    private List<String> tags;

    public FeedSquareTagAdapter(List datas, Context context) {
        super(datas);
        // The raw list is kept as strings, so every element must be a String or getView fails when
        // it reads one.
        tags = datas;
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.global_link_text_color));
        // This setTextSize overload takes scaled pixels, so the size follows the user's font
        // setting.
        textView.setTextSize(14);
        textView.setPaddingRelative(DisplayUtil.dip2px(context, 14),
                DisplayUtil.dip2px(context, 8),
                DisplayUtil.dip2px(context, 14),
                DisplayUtil.dip2px(context, 8));
        // Tags are stored without the '#', which is added only for display.
        textView.setText("#" + tags.get(position));
        return textView;
    }
}
