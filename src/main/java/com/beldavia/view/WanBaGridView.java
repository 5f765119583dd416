package com.beldavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its rows (it does not scroll), for use inside a scrolling list item.
 */
public class WanBaGridView extends GridView {

    public WanBaGridView(Context context) {
        super(context);
    }

    public WanBaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WanBaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
