/*
 * Feeds a GridView with one emoji page. The constructor copies the page's emojis and appends null
 * cells for the delete button as the page's DelBtnStatus asks, so getCount and getItem include
 * those cells. getView inflates or reuses a cell and passes it to bindView, which either hands all
 * binding to a display listener or sets the icon and tap handler itself. delBtnPosition is set
 * once in the constructor and is the only index that bindView treats as the delete cell.
 */
package com.zalvotec.sdk.widget.emoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.emoji.data.EmojiBean;
import com.zalvotec.sdk.widget.emoji.data.EmojiConstants;
import com.zalvotec.sdk.widget.emoji.data.EmojiPageEntity;
import com.zalvotec.sdk.widget.emoji.listener.EmojiClickListener;
import com.zalvotec.sdk.widget.emoji.listener.EmojiDisplayListener;

import java.util.ArrayList;

/**
 * Grid adapter of one emoji page. With a display listener the listener binds each cell; otherwise
 * the cell shows the emoji's icon and reports taps to the click listener.
 */
public class EmojiAdapter extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * Holds the page's emojis followed by null entries. A null is either the delete cell or an
     * empty filler cell, and only delBtnPosition tells them apart.
     */
    protected final ArrayList<Object> data = new ArrayList<>();
    protected final EmojiPageEntity pageEntity;
    /**
     * Stays -1 when the status is GONE or null, so isDelBtn matches no position.
     */
    protected int delBtnPosition = -1;
    protected EmojiDisplayListener<Object> displayListener;
    protected EmojiClickListener<Object> clickListener;

    @SuppressWarnings("unchecked")
    public EmojiAdapter(Context context, EmojiPageEntity pageEntity, EmojiClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pageEntity = pageEntity;
        this.clickListener = clickListener;
        if (pageEntity.getEmojiList() != null) {
            data.addAll(pageEntity.getEmojiList());
        }
        // Must run after the emojis are copied, because the delete position is read from the
        // current count.
        checkDelBtn(pageEntity);
    }

    /**
     * FOLLOW puts the delete cell right after the emojis, LAST fills the page with empty cells and
     * puts it in the last one.
     */
    private void checkDelBtn(EmojiPageEntity entity) {
        EmojiPageEntity.DelBtnStatus delBtnStatus = entity.getDelBtnStatus();
        if (EmojiPageEntity.DelBtnStatus.FOLLOW.equals(delBtnStatus)) {
            // For example, with 13 emojis the delete cell gets index 13 and the count becomes 14.
            delBtnPosition = getCount();
            data.add(null);
        } else if (EmojiPageEntity.DelBtnStatus.LAST.equals(delBtnStatus)) {
            // For example, a 3 x 7 page with 13 emojis is padded with nulls up to 21 cells, and
            // the delete cell gets index 20. The builder gives LAST pages at most rows * columns -
            // 1 emojis, so at least one null is always appended.
            int max = entity.getRows() * entity.getColumns();
            while (getCount() < max) {
                data.add(null);
            }
            delBtnPosition = getCount() - 1;
        }
    }

    public void setEmojiDisplayListener(EmojiDisplayListener<Object> displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The cell is inflated against the parent but not attached to it. The holder is stored
            // as the tag, so recycled views skip findViewById.
            convertView = inflater.inflate(R.layout.item_emoji, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootView = convertView;
            viewHolder.ivEmoji = convertView.findViewById(R.id.iv_emoji);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(position, parent, viewHolder);
        return convertView;
    }

    protected boolean isDelBtn(int position) {
        return position == delBtnPosition;
    }

    protected void bindView(int position, ViewGroup parent, ViewHolder viewHolder) {
        final boolean isDelBtn = isDelBtn(position);
        final Object item = data.get(position);
        // A display listener takes over the cell entirely, including click handling, so
        // clickListener is never called for that cell.
        if (displayListener != null) {
            displayListener.display(position, parent, viewHolder, item, isDelBtn);
            return;
        }
        if (isDelBtn) {
            viewHolder.ivEmoji.setImageResource(R.drawable.icon_del);
        } else if (item instanceof EmojiBean) {
            viewHolder.ivEmoji.setImageResource(((EmojiBean) item).icon);
        } else {
            // an empty filler cell
            viewHolder.ivEmoji.setImageDrawable(null);
            // Clears a listener that a recycled view may still carry from an emoji cell, so a tap
            // on a filler does nothing.
            viewHolder.rootView.setOnClickListener(null);
            return;
        }
        // item and isDelBtn are captured on each bind. For the delete cell, item is null.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    // Every tap reports EMOJI_TYPE_DEFAULT as the action type, whether it hit an
                    // emoji or the delete cell.
                    clickListener.onEmojiClick(item, EmojiConstants.EMOJI_TYPE_DEFAULT, isDelBtn);
                }
                // Reports the click to the Sensors Data auto-track helper after the app's own
                // listener has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Display listeners receive this holder, so its public fields are what they bind.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView ivEmoji;
    }
}
