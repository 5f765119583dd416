/*
 * Lays out child views left to right in rows, starting a new row when the next child would pass
 * the width inside the padding, and each child overlaps the next by spacing pixels. onMeasure and
 * onLayout use the same row-breaking sums: measure adds up the row heights and takes the widest
 * row, while layout rebuilds rows and rowHeights from scratch and places each child. The URL
 * setters fill the layout with one ImageView per URL, inflated from item_praise and loaded with
 * Glide. Every change to the list removes and re-inflates all children. Children must carry
 * MarginLayoutParams because both passes cast to that type.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.who.feed.R;
import com.zalvotec.widget.transformations.RoundBorderTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowLayout extends ViewGroup {
    //传入的图片 url 集合
    private List<String> urls = new ArrayList<>();
    // 存放每一行，每一个 View 的集合
    private List<List<View>> rows = new ArrayList<>();
    // 存放每行的高度
    private List<Integer> rowHeights = new ArrayList<>();

    /**
     * When true, each row is placed in reverse child order, so the last child of a row sits at the
     * left edge.
     */
    private boolean reverseOrder = true;
    /**
     * Pixels taken off each child's advance, so a positive value makes neighbours overlap.
     */
    private int spacing = 20;
    private Context context;

    public FlowLayout(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    //子 View 需要使用 MarginLayoutParams
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Views inflated with this layout as parent get their params from here, which keeps the
        // MarginLayoutParams casts below valid.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the size from the current layout pass; the break test below compares against this
        // width minus the padding.
        int width = getWidth();

        // 每行的宽度
        int widthEachLine = 0;
        // 每行的高度
        int heightEachLine = 0;
        // 每行的 View 集合
        List<View> lineViews = new ArrayList<>();

        rows.clear();
        rowHeights.clear();

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // The test adds the full child width without spacing. With 300 px available, 100 px
            // children and spacing 20, the line reaches 240 after three children, and the fourth
            // gives 340, so it wraps. If the first child alone is wider, an empty row of height 0
            // is recorded before it.
            int addSum = widthEachLine + childW + marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
            //是否换行
            if (addSum > width - getPaddingRight() - getPaddingLeft()) {
                //保存这一行的高度
                rowHeights.add(heightEachLine);
                //保存这一行的 View
                rows.add(lineViews);
                //重置行的宽高
                widthEachLine = 0;
                // The new row's height starts from the child that caused the wrap.
                heightEachLine = marginLayoutParams.topMargin + childH + marginLayoutParams.bottomMargin;
                //重置这一行的 View 集合
                lineViews = new ArrayList<>();
            }
            widthEachLine += childW + marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd() - spacing;
            heightEachLine = Math.max(heightEachLine, childH + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            lineViews.add(child);
        }
        //保存最后的行高
        rowHeights.add(heightEachLine);
        //保存最后一行的 View
        rows.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        //得到总行数
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            // 每一行的所有的views
            lineViews = rows.get(i);
            // 当前行的最大高度
            heightEachLine = rowHeights.get(i);

            // Reversing in place is safe because rows is rebuilt on every layout pass, so the
            // order never flips back on the next pass.
            if (reverseOrder) {
                Collections.reverse(lineViews);
            }

            // 遍历所有的View
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // A GONE child still counted toward row breaking above, but here left is not
                // advanced, so it leaves no gap.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();

                //计算childView的left,top,right,bottom
                int lc = left + marginLayoutParams.getMarginStart();
                int tc = top + marginLayoutParams.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd() - spacing;
            }
            left = getPaddingLeft();
            top += heightEachLine;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set here is replaced by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        // 记录当前行的高度以及宽度
        int lineHeight = 0;
        int lineWidth = 0;

        // 子元素个数
        int cCount = getChildCount();
        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // measureChild takes this layout's padding into account but not the child's margins;
            // the margins are added below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            //测量出 child 所在的宽高
            int childWidth = child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 加上子元素后行宽超过最大值，则需换行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                height += lineHeight;
                // Adding spacing back turns n children into n widths minus (n-1) spacings: three
                // 100 px children with spacing 20 give 240 + 20 = 260.
                width = Math.max(width, lineWidth + spacing);
                lineWidth = childWidth - spacing;
                lineHeight = childHeight;
            } else { // 未换行
                lineWidth += childWidth - spacing;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一个控件
            if (i == cCount - 1) {
                width = Math.max(lineWidth + spacing, width);
                height += lineHeight;
            }

        }

        // An EXACTLY spec keeps the given size; any other mode uses the computed size without
        // clamping to an AT_MOST limit, and with no children that size is 0 by 0.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? sizeWidth
                        : width, heightMode == MeasureSpec.EXACTLY ? sizeHeight
                        : height);
    }


    /**
     * Removes every child and inflates one ImageView per URL, in list order, so child indices
     * match urls indices.
     */
    private void reloadViews(){
        removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_praise, this, false);
            // Glide shows the shared avatar placeholder until the image loads and applies the
            // rounded border transform.
            Glide.with(context).load(urls.get(i)).placeholder(BaseApplication.avatarPlaceholderDrawable).transform(new RoundBorderTransform(2, Color.parseColor("#f4f4f4"))).into(view);
            addView(view);
        }
    }

    /**
     * Clears the list and the children directly, with no re-inflation.
     */
    public void clearUrls(){
        urls.clear();
        removeAllViews();
    }

    /**
     * List.remove drops only the first equal entry; if the URL is missing nothing is removed, but
     * all views are still rebuilt.
     */
    public void removeUrl(String url){
        urls.remove(url);
        reloadViews();
    }

    /**
     * Only stores the flag; it takes effect at the next layout pass because no new layout is
     * requested here.
     */
    public void setFlag (boolean falg){
        reverseOrder = falg;
    }

    /**
     * Appends one URL and rebuilds all children, not just the new one.
     */
    public void setOneUrls(String url){
        urls.add(url);
        reloadViews();
    }
    /**
     * Only stores the value in pixels; it applies at the next measure and layout.
     */
    public void setSpWidth(int sp){
        spacing = sp;
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen; a null list throws from
     * addAll after the old URLs have already been cleared.
     */
    public void setUrls(List<String> urlss){
        urls.clear();
        urls.addAll(urlss);
        reloadViews();
    }

    /**
     * Each constructor keeps the context for the inflater and Glide calls in reloadViews.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FlowLayout(Context context) {
        super(context);
        this.context = context;
    }
}
