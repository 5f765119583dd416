/*
 * Lays out adapter items as a stack of cards driven by horizontal scrolling. scrollOffset, in
 * pixels, picks the current card and how far it has moved, and fillLayout rebuilds the visible
 * cards from it on every layout and scroll. The current card sits lower as the offset within its
 * page shrinks, while earlier cards stack above it with shrinking steps and scale. Card size comes
 * from onLayoutChildren, which must run before any scroll because fillLayout divides by itemWidth.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PagerLayoutManager extends LinearLayoutManager {

    private int itemHeight;
    private int itemWidth;
    private int itemCount;
    /**
     * Starting at Integer.MAX_VALUE makes the first layout clamp it to (itemCount - 1) *
     * itemWidth, so the last item is shown first.
     */
    private int scrollOffset = Integer.MAX_VALUE;
    private Context context;
    // 没选中的缩放比例
    private float scaleFactor = 0.9f;

    public PagerLayoutManager(Context context) {
        super(context);
    }

    /**
     * 测量item的大小
     */
    private void measureChild(View child) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }


    public int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public void fillLayout(RecyclerView.Recycler recycler) {
        if (getItemCount() == 0) {
            return;
        }

        // 当前显示的页码
        int currentIndex = (int) Math.floor(scrollOffset / itemWidth);
        int topOffset = getContentWidth() - itemWidth;

        // 剩余有多少宽度
        int surplus = scrollOffset % itemWidth;
        // Example with content width 1000 and itemWidth 870: a scrollOffset of 2175 gives
        // currentIndex 2, surplus 435 and leftScale 0.5, and topOffset starts at 130.
        float leftScale = (surplus * 1.0f) / itemWidth;

        List<ItemViewInfo> viewInfos = new ArrayList<>();
        int i = 1;
        int start = currentIndex - 1;
        for (int pos = start; pos >= 0; pos--) {
            // 倒数第二个开始左滑
            double x = (getContentWidth() - itemWidth) / 2; // item x轴移动的距离
            // Each step back shrinks by a factor of 0.8. With x 65, item 1 moves 52 px to top 104
            // at scale 0.95. The int compound subtraction then leaves topOffset at 78, and item 0
            // moves 41.6 px to top 57 at scale 0.855.
            double offset = x * Math.pow(0.8, i);
            int top = (int) (topOffset - leftScale * offset);
            double pow = Math.pow(scaleFactor, i - 1); // item缩放的距离
            float layoutPercent = top * 1.0f / getContentHeight(); // 滑动的百分比
            float positonOffset = leftScale;
            ItemViewInfo viewInfo = new ItemViewInfo(top, (float) (pow * (1 - (1 - scaleFactor) * leftScale)), positonOffset, layoutPercent);
            viewInfos.add(0, viewInfo);
            topOffset -= offset;
            // Once the stack reaches the top edge, the card keeps its previous top at the plain
            // scale power, and no earlier items are laid out.
            if (topOffset <= 0) {
                viewInfo.setTop((int) (topOffset + offset));
                viewInfo.setPositionOffset(0);
                viewInfo.setPercent(viewInfo.getTop() * 1.0f / getContentHeight());
                viewInfo.setScale((float) Math.pow(scaleFactor, i - 1));
                break;
            }
            i++;
        }
        // currentIndex reaches itemCount only when scrollOffset equals itemCount * itemWidth, the
        // scroll maximum; then no current card is added and the last item ends the stack.
        if (currentIndex < itemCount) {
            topOffset = getContentWidth() - surplus;
            float positonOffset = surplus * 1.0f / itemWidth;
            float layoutPercent = topOffset * 1.0f / getContentWidth();
            ItemViewInfo viewInfo = new ItemViewInfo(topOffset, 1, positonOffset, layoutPercent).attach();
            viewInfos.add(viewInfo);
        }else {
            currentIndex--;
        }
        int childCount = viewInfos.size();
        // layoutPos is the adapter position of the first card in viewInfos, which holds positions
        // in ascending order up to currentIndex.
        int layoutPos = currentIndex - (childCount - 1);

        for (int j = getChildCount() - 1; j >= 0; j--) {
            View itemView = getChildAt(j);
            int position = getPosition(itemView);
            if (position > currentIndex || position < layoutPos) {
                removeAndRecycleView(itemView, recycler);
            }
        }

        detachAndScrapAttachedViews(recycler);

        // Cards are added from the back of the stack forward, so later cards draw on top of
        // earlier ones.
        for (int j = 0; j < childCount; j++) {
            View view = recycler.getViewForPosition(layoutPos + j);
            ItemViewInfo viewInfo = viewInfos.get(j);
            addView(view);
            measureChild(view);
            int l = (getContentWidth() - itemWidth) / 2;
            layoutDecoratedWithMargins(view, l,
                    viewInfo.getTop(), l + itemWidth, viewInfo.getTop() + itemHeight);
            // 实现横向伸缩
            view.setPivotX(view.getWidth() / 2);
            // A pivot at the top center keeps each scaled card's top edge in place and
            // horizontally centered.
            view.setPivotY(0f);
            view.setScaleX(viewInfo.getScale());
            view.setScaleY(viewInfo.getScale());

        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0 || state.isPreLayout()) {
            return;
        }
        removeAndRecycleAllViews(recycler);
        itemWidth = (int) (getContentWidth() * 0.87f);
        itemHeight = (int) (itemWidth * 1.46f);
        itemCount = getItemCount();
        // Clamps between 0 and the last item's page; scrollHorizontallyBy clamps to a different
        // range, from itemWidth to itemCount * itemWidth.
        scrollOffset = Math.min(Math.max(0, scrollOffset), (itemCount - 1) * itemWidth);
        fillLayout(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int travel = scrollOffset;
        scrollOffset = Math.min(Math.max(itemWidth, scrollOffset + dx), itemCount * itemWidth);
        fillLayout(recycler);
        // Returns only the distance actually applied. From 1000 with dx 200 and a maximum of 1100,
        // scrollOffset becomes 1100, travel is -100 and 100 is returned.
        travel = scrollOffset - (travel + dx);
        return dx + travel;
    }


    @Override
    public boolean canScrollHorizontally() {
        return true;
    }
}
