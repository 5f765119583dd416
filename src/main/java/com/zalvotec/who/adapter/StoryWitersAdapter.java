/*
 * Shows each writer name string in a story_writer_layout row, with the name view one sixth of the
 * screen width wide and -2 (WRAP_CONTENT) high.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.R;

public class StoryWitersAdapter extends BaseAdapter<String> {
    int screenWidth;
    public StoryWitersAdapter(Context context) {
        super(context);
        // The width is read once here; for example, 1080 px gives 180 px name views.
        this.screenWidth = DisplayUtil.getScreenWidth(context);
    }

    @Override
    protected int getItemLayoutId(int position, String data) {
        return R.layout.story_writer_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, String data, int position) {
        holder
                .setText(R.id.writer_name,data)
                .setSize(R.id.writer_name, (int)(screenWidth / 6.0f),-2);

    }
}
