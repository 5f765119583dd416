/*
 * Lays out up to nine images in an arrangement picked by the image count, inside a view sized from
 * its measure specs with a default of 200 px. setImagesData trims the list, computes rows and
 * columns, and grows or shrinks the child ImageViews to match, reusing views kept in imageViews; a
 * layout pass then binds each item through the adapter and positions it. The adapter must be set
 * before setImagesData, since views are created through it.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvotec.who.friend.R;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    /**
     * Lists longer than this are cut to their first nine items; a value of 0 or less would turn
     * the cut off.
     */
    private int maxImages = 9;
    private int gap;
    private NineGridImageViewAdapter<T> imageAdapter;
    private List<T> imagesData;
    private int columnCount;
    private int rowCount;
    /**
     * Every ImageView ever created, indexed by position, so views removed for a shorter list are
     * reused when the list grows again.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private int measuredWidth;
    private int measuredHeight;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView);
        // Gap in pixels between cells and at the edges, from imgGap with a default of 8 px,
        // truncated to int.
        gap = (int) arr.getDimension(R.styleable.NineGridImageView_imgGap, 8f);
        arr.recycle();
    }

    /**
     * Returns {rows, columns}: 1 or 2 items give one row of that many columns, 3 or 4 give 2 by 2,
     * and 5 or more give three columns with the row count rounded up, so 7 items give 3 rows.
     */
    protected static int[] calculateGrid(int count) {
        int[] grid = new int[2];
        if (count < 3) {
            grid[0] = 1;
            grid[1] = count;
        } else if (count <= 4) {
            grid[0] = 2;
            grid[1] = 2;
        } else {
            grid[0] = count / 3 + (count % 3 == 0 ? 0 : 1);
            grid[1] = 3;
        }
        return grid;
    }

    /**
     * Returns the cached view for a known position; otherwise asks the adapter for a new one and
     * caches it, or returns null when no adapter is set.
     */
    private ImageView getImageView(final int position) {
        if (position < imageViews.size()) {
            return imageViews.get(position);
        } else {
            ImageView imageView = null;
            if (imageAdapter != null) {
                imageView = imageAdapter.createImageView(getContext());
                imageViews.add(imageView);
            }
            return imageView;
        }

    }

    /**
     * Runs on every layout pass, so each image is bound again through the adapter each time; it
     * relies on the child count matching imagesData, which setImagesData keeps.
     */
    private void layoutChildren() {
        if (imagesData == null) {
            return;
        }
        int length = imagesData.size();
        for (int i = 0; i < length; i++) {
            ImageView childrenView = (ImageView) getChildAt(i);
            if (imageAdapter != null) {
                imageAdapter.bindImage(getContext(), childrenView, imagesData.get(i));
            }
            int rowNum = i / columnCount;
            int columnNum = i % columnCount;
            // cells are square: the width is used for both sides
            int singleWidth = (measuredWidth - gap * (columnCount + 1)) / columnCount;
            // Helpers for the centered arrangements: the split values mark the middle of the view
            // offset by half a gap, and splitHeightBy2 is the top that centers one cell
            // vertically.
            int splitHeight = (measuredHeight + gap) / 2;
            int splitHeight1 = (measuredHeight - gap) / 2;
            int splitWidth = (measuredWidth + gap) / 2;
            int splitWidth1 = (measuredWidth - gap) / 2;
            int splitHeightBy2 = (measuredHeight - singleWidth) / 2;
            // Plain grid placement: with width 200, gap 8 and three columns, singleWidth is (200 -
            // 32) / 3 = 56 and column 1 starts at 56 + 2 * 8 = 72; used as is for 1, 4 and 9
            // images.
            int left = columnNum * singleWidth + (columnNum + 1) * gap;
            int top = rowNum * singleWidth + (rowNum + 1) * gap;
            int right = left + singleWidth;
            int bottom = top + singleWidth;
            // Counts of 2, 3, 5, 6, 7 and 8 use hand-placed rows instead of the plain grid, with
            // some rows centered around the view's middle.
            if (length == 1) {
                childrenView.layout(left, top, right, bottom);
            } else if (length == 2) {
                childrenView.layout(left, splitHeightBy2, right, splitHeightBy2 + singleWidth);
            } else if (length == 3) {
                if (i == 0) {
                    childrenView.layout(splitHeightBy2, top, splitHeightBy2 + singleWidth, bottom);
                } else {
                    childrenView.layout((i - 1) * singleWidth + gap * i, splitHeight, (i) * singleWidth + gap * i, splitHeight + singleWidth);
                }
            } else if (length == 4) {
                childrenView.layout(left, top, right, bottom);
            } else if (length == 5) {
                if (i == 0) {//第一张图片
                    childrenView.layout(splitWidth1 - singleWidth, splitWidth1 - singleWidth, splitWidth1, splitWidth1);
                } else if (i == 1) {
                    childrenView.layout(splitWidth, splitWidth1 - singleWidth, splitWidth + singleWidth, splitWidth1);
                } else {
                    childrenView.layout((i - 2) * singleWidth + gap * (i - 1), splitHeight, (i - 1) * singleWidth + gap * (i - 1), splitHeight + singleWidth);
                }
            } else if (length == 6) {
                if (i < 3) { //第一行的图片
                    // The first three end half a gap above the vertical middle; the rest start
                    // half a gap below it.
                    childrenView.layout(i * singleWidth + gap * (i + 1), splitHeight1 - singleWidth, (i + 1) * singleWidth + gap * (i + 1), splitHeight1);
                } else {
                    childrenView.layout((i - 3) * singleWidth + gap * (i - 2), splitHeight, (i - 2) * singleWidth + gap * (i - 2), splitHeight + singleWidth);
                }
            } else if (length == 7) {
                if (i == 0) { //第一张图片
                    childrenView.layout(splitHeightBy2, top, splitHeightBy2 + singleWidth, bottom);
                } else if (i > 0 && i < 4) {
                    childrenView.layout((i - 1) * singleWidth + gap * i, splitHeightBy2, (i) * singleWidth + gap * i, splitHeightBy2 + singleWidth);
                } else {
                    childrenView.layout((i - 4) * singleWidth + gap * (i - 3), splitHeight + singleWidth / 2, (i - 3) * singleWidth + gap * (i - 3), splitHeight + singleWidth / 2 + singleWidth);
                }
            } else if (length == 8) {
                if (i == 0) { //第一张图片
                    childrenView.layout(splitWidth1 - singleWidth, top, splitWidth1, bottom);
                } else if (i == 1) {
                    childrenView.layout(splitWidth, top, splitWidth + singleWidth, bottom);
                } else if (i > 1 && i < 5) {
                    childrenView.layout((i - 2) * singleWidth + gap * (i - 1), splitHeightBy2, (i - 1) * singleWidth + gap * (i - 1), splitHeightBy2 + singleWidth);
                } else {
                    childrenView.layout((i - 5) * singleWidth + gap * (i - 4), splitHeight + singleWidth / 2, (i - 4) * singleWidth + gap * (i - 4), splitHeight + singleWidth / 2 + singleWidth);
                }
            } else if (length == 9) {
                childrenView.layout(left, top, right, bottom);
            }
        }

    }

    /**
     * UNSPECIFIED yields 200, AT_MOST caps at 200 (so wrap_content in a 1080 px parent gives 200),
     * and EXACTLY keeps the given size.
     */
    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultSize = 200;

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: // 大小未知，一般为系统内部方法
                specSize = defaultSize;
                break;
            case MeasureSpec.AT_MOST:// 最大值模式,wrap_content
                specSize = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
        }
        return specSize;
    }

    /**
     * Same rules as measureHeight, applied to the width.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int defaultSize = 200;

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: // 大小未知，一般为系统内部方法
                specSize = defaultSize;
                break;
            case MeasureSpec.AT_MOST:// 最大值模式,wrap_content
                specSize = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
        }
        return specSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of super is replaced by setMeasuredDimension below; the sizes are also kept
        // in fields for layoutChildren.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Must be called before setImagesData, which creates the child views through the adapter.
     */
    public void setAdapter(NineGridImageViewAdapter adapter) {
        this.imageAdapter = adapter;
    }

    /**
     * Takes effect on the next layout; it does not request one itself.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * A null or empty list hides the view and keeps the previous data and children.
     */
    public void setImagesData(List<T> list) {
        if (list == null || list.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // subList gives a view backed by the caller's list, so the caller's later changes to that
        // list show through here.
        if (maxImages > 0 && list.size() > maxImages) {
            list = list.subList(0, maxImages);
        }

        int[] grid = calculateGrid(list.size());

        rowCount = grid[0];
        columnCount = grid[1];

        // On the first call every view is added; later calls only remove trailing children or
        // append views so the child count matches the list.
        if (this.imagesData == null) {
            for (int i = 0; i < list.size(); i++) {
                final ImageView iv = getImageView(i);
                if (iv != null) {
                    addView(iv, generateDefaultLayoutParams());
                } else {
                    // Without an adapter the method returns here, so imagesData stays unset and no
                    // layout is requested.
                    return;
                }
            }
        } else {
            int oldViewCount = getChildCount();
            int newViewCount = list.size();
            if (oldViewCount > newViewCount) {
                removeViews(newViewCount, oldViewCount - newViewCount);
            } else if (oldViewCount < newViewCount) {
                for (int i = oldViewCount; i < newViewCount; i++) {
                    final ImageView iv = getImageView(i);
                    if (iv != null) {
                        addView(iv, generateDefaultLayoutParams());
                    } else {
                        return;
                    }
                }
            }
        }

        this.imagesData = list;
        // requestLayout leads to measure and onLayout, which bind and place the children.
        requestLayout();
    }

}
