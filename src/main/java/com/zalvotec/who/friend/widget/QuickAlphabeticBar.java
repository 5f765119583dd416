/*
 * Draws a vertical strip of index characters beside a friend or group member list and scrolls that
 * list when a character is touched. setFriends and setGroupMembers rebuild the characters from
 * each item's key, and addIndexChars appends more; each then requests a new layout. onMeasure
 * gives one row per character plus one spare row, and onDraw centers each character in its row.
 * onTouchEvent maps the touch height to a character and shows it in the optional TextView. It then
 * asks the SectionIndexer for that character's list position, scrolls the linked RecyclerView or
 * ListView there, and notifies the listener.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.psm.common.util.DiffUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录、群详情侧边字母排序btn
 *
 */
public class QuickAlphabeticBar extends View {

    private static final String TAG = "QuickAlphabeticBar";
    /**
     * Offset from a row's top edge to the text baseline, computed once in initPaints from the
     * select paint's font metrics.
     */
    private float textBaseline;
    private int itemHeight;
    /**
     * The character painted with selectPaint. Touches never change it; only setCurrentSelectChar
     * does.
     */
    private char currentSelectChar;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint selectPaint;
    private Paint normalPaint;

    private List<Friend> friendList = new ArrayList<>();
    private List<GroupMemeber> groupMemberList = new ArrayList<>();
    private List<Character> indexChars = new ArrayList<>();
    private TextView selectCharTextView;

    private SectionIndexer sectionIndexer;
    private View quickAlphabeticListView;
    private OnQuickAlphabeticBar onQuickAlphabeticBarListener;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAlphabeticBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectPaint = new Paint();
        normalPaint = new Paint();
        initPaints();
    }

    /**
     * Divides the touch y by the integer height per character, then clamps the result to the valid
     * range. With a measured height of 160 and 9 characters, each row is 17, so y=60 gives index 3
     * and y=170 clamps to index 8.
     */
    private int getTouchedIndex(MotionEvent event) {
        if(event == null) {
            return 0;
        }
        int currentIndex = (int) event.getY() / (getMeasuredHeight() / indexChars.size());
        if(currentIndex < 0) {
            currentIndex = 0;
        }
        if(currentIndex >= indexChars.size()) {
            currentIndex = indexChars.size() - 1;
        }
        return currentIndex;
    }

    private void initPaints() {
        selectPaint.setColor(Color.BLUE);
        selectPaint.setTextSize(DisplayUtil.dip2px(getContext(), 11));
        selectPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectPaint.setTextAlign(Paint.Align.CENTER);

        normalPaint.setColor(Color.BLACK);
        normalPaint.setTextSize(DisplayUtil.dip2px(getContext(), 11));
        normalPaint.setTypeface(Typeface.DEFAULT_BOLD);
        normalPaint.setTextAlign(Paint.Align.CENTER);

        itemHeight = DisplayUtil.dip2px(getContext(), 16);
        Paint.FontMetrics fontMetrics = selectPaint.getFontMetrics();
        // Half the text height minus the descent, plus half a row. Because onDraw adds another
        // half row, character i ends up centered near y = itemHeight*(i+1); with itemHeight 48
        // that is 48, 96 and so on.
        textBaseline = (fontMetrics.bottom - fontMetrics.top) / 2F - fontMetrics.bottom + itemHeight / 2F;
    }

    /**
     * Returns early when DiffUtils reports no change. Otherwise it copies the list and rebuilds
     * indexChars from the keys in order of first appearance, so keys A, A, B, D give A, B, D.
     * Characters added earlier through addIndexChars are dropped.
     */
    public void setFriends(List<Friend> friendList) {
        if (!DiffUtils.hasChanged(this.friendList, friendList)) {
            return;
        }
        this.friendList.clear();
        this.friendList.addAll(friendList);
        indexChars.clear();
        for (int i = 0; i < friendList.size(); i++) {
            if (!indexChars.contains(friendList.get(i).getKey())) {
                indexChars.add(friendList.get(i).getKey());
            }
        }

        requestLayout();
    }

    /**
     * Appends without checking for duplicates, so a character already present appears twice in the
     * strip.
     */
    public void addIndexChars(List<Character> indexChars){
        this.indexChars.addAll(indexChars);
        requestLayout();
    }

    /**
     * Same rebuild as setFriends, except members whose key is null are skipped.
     */
    public void setGroupMembers(List<GroupMemeber> groupMemeberList) {
        if (!DiffUtils.hasChanged(this.groupMemberList, groupMemeberList)) {
            return;
        }
        groupMemberList.clear();
        groupMemberList.addAll(groupMemeberList);
        indexChars.clear();
        for (int i = 0; i < groupMemeberList.size(); i++) {
            if (groupMemeberList.get(i).getKey() != null && !indexChars.contains(groupMemeberList.get(i).getKey())) {
                indexChars.add(groupMemeberList.get(i).getKey());
            }
        }

        requestLayout();
    }

    public char getCurrentSelectChar() {
        return currentSelectChar;
    }

    public OnQuickAlphabeticBar getOnQuickAlphabeticBar() {
        return onQuickAlphabeticBarListener;
    }

    public View getQuickAlphabeticLv() {
        return quickAlphabeticListView;
    }

    public SectionIndexer getSectionIndexer() {
        return sectionIndexer;
    }

    public TextView getSelectCharTv() {
        return selectCharTextView;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float xPos = getMeasuredWidth() / 2;
        if (indexChars.size() > 0) {
            for (int i = 0; i < indexChars.size(); i++) {
                float yPos = itemHeight * i + itemHeight / 2F + textBaseline;
                canvas.setDrawFilter(drawFilter);
                // The equality unboxes the Character and compares char values.
                canvas.drawText(String.valueOf(indexChars.get(i)), xPos, yPos, indexChars.get(i) == currentSelectChar ? selectPaint : normalPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is 20 px unless the parent's spec overrides it. Height is itemHeight per character
        // plus one extra row when any exist, and 0 when empty; 5 characters with itemHeight 48
        // give 288.
        setMeasuredDimension(resolveSize(20, widthMeasureSpec), itemHeight * indexChars.size() + (indexChars.size() > 0 ? itemHeight : 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // With no characters there is nothing to map the touch to. Returning here also keeps
        // getTouchedIndex from dividing by a zero count.
        if (indexChars.size() == 0) {
            return false;
        }
        int currentIndex = getTouchedIndex(event);
        // Down and move both select and scroll, so dragging along the strip keeps scrolling the
        // list.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundColor(getResources().getColor(com.zalvotec.who.friend.R.color.color_56B6C6_10));
            if (selectCharTextView != null) {
                selectCharTextView.setVisibility(View.VISIBLE);
                selectCharTextView.setText(String.valueOf(indexChars.get(currentIndex)));
            }
            if (sectionIndexer != null) {
                int position = sectionIndexer.getPositionForSection(indexChars.get(currentIndex));
                // A negative position means the indexer has no item for this character; in that
                // case onCharTouchDown is not called either.
                if (position < 0) {
                    return true;
                }
                // Only RecyclerViews with a LinearLayoutManager are scrolled, and offset 0 puts
                // the section's first item at the top. Any other list view is left in place.
                if (quickAlphabeticListView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) quickAlphabeticListView;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if(layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                } else if (quickAlphabeticListView instanceof ListView) {
                    ((ListView) quickAlphabeticListView).setSelection(position);
                }
            }
            if (onQuickAlphabeticBarListener != null) {
                onQuickAlphabeticBarListener.onCharTouchDown(indexChars.get(currentIndex));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On up or cancel the strip's background is cleared and the hint view hidden.
            // onCharTouchUp then reports the character under the last touch point.
            setBackgroundColor(getResources().getColor(R.color.transparent));
            if (selectCharTextView != null) {
                selectCharTextView.setVisibility(View.GONE);
            }
            if (onQuickAlphabeticBarListener != null) {
                onQuickAlphabeticBarListener.onCharTouchUp(indexChars.get(currentIndex));
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Does not invalidate, so the new highlight appears only on the next redraw.
     */
    public void setCurrentSelectChar(char currentSelectChar) {
        this.currentSelectChar = currentSelectChar;
    }

    public void setOnQuickAlphabeticBar(OnQuickAlphabeticBar onQuickAlphabeticBar) {
        this.onQuickAlphabeticBarListener = onQuickAlphabeticBar;
    }

    public void setQuickAlphabeticLv(View quickAlphabeticListView) {
        this.quickAlphabeticListView = quickAlphabeticListView;
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setSelectCharTv(TextView selectCharTextView) {
        this.selectCharTextView = selectCharTextView;
    }

    /**
     * Changes only the unselected text color, then redraws.
     */
    public void setTextColor(int color) {
        if(normalPaint != null) {
            normalPaint.setColor(color);
            postInvalidate();
        }
    }

    public interface OnQuickAlphabeticBar {
        void onCharTouchUp(char s);

        void onCharTouchDown(char s);
    }
}
