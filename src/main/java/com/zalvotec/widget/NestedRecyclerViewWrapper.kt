/*
 * Wraps a layout containing a RecyclerView so a vertically scrolling parent and the inner list
 * share drags. On attach it finds the first RecyclerView among its descendants. On each touch
 * event it asks its parent to intercept or not. The parent may intercept while the wrapper is
 * partly off screen or the list sits at its top or bottom edge in the drag's direction; otherwise
 * the inner list keeps the gesture. `startY`, `lastY` and `visibleRect` are per-gesture scratch
 * state reused across events.
 */
package com.zalvotec.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @desc：套在现有RecyclerView外，其实它只是一个FrameLayout而已，只写了一些必要的初始化逻辑
 * 使用方法：直接在布局中给RecyclerView外面加上<com.zalvotec.widget.NestedRecyclerViewWrapper></NestedRecyclerViewWrapper>即可
 */
class NestedRecyclerViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView? = null
    private var startY = 0f
    private var lastY = 0f
    private val visibleRect: Rect = Rect()


    /**
     * Depth-first search where the first RecyclerView in child order wins. After a nested hit, the
     * break after the recursive call ends the remaining sibling loops.
     */
    private fun findRecyclerView(parent: View) {
        // Once found, the reference is kept and never cleared, so later attaches skip the search.
        if (recyclerView != null) {
            return
        }
        if (parent is ViewGroup) {
            val childCount = parent.childCount
            if (childCount > 0) {
                // 以下代码相当于递归遍历这颗树
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    if (child is RecyclerView) {
                        recyclerView = child
                        break
                    } else {
                        findRecyclerView(child)
                        if (recyclerView != null) {
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * `direction` is the drag's dy: a negative value (finger moving up) with the last item fully
     * visible, or a positive value with item 0 fully visible, counts as an edge. E.g. 10 items,
     * last fully visible position 9, dy -5 gives true. Layout managers other than
     * LinearLayoutManager, and an empty layout, always return false.
     */
    private fun isAtScrollEdge(direction: Float): Boolean {
        recyclerView?.let { rv ->
            val layoutManager = rv.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val firstCompletelyVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastCompletelyVisibleItemPosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()

                if (layoutManager.childCount <= 0) {
                    return false
                }
                if (lastCompletelyVisibleItemPosition == layoutManager.itemCount - 1 && direction < 0) {
                    return true
                }
                if (firstCompletelyVisibleItemPosition == 0 && direction > 0) {
                    return true
                }
            }
        }

        return false
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Without a RecyclerView the wrapper behaves as a plain FrameLayout.
        val rv = recyclerView ?: return super.dispatchTouchEvent(ev)
        val adapter = rv.adapter
        // An empty list leaves the parent free to intercept. A null adapter does not take this
        // branch.
        if (adapter != null && adapter.itemCount == 0) {
            return super.dispatchTouchEvent(ev)
        }
        val event = ev?.action
        if (ev == null) {
        } else if (event == MotionEvent.ACTION_DOWN) {
            startY = ev.y
            lastY = startY

            // 自身完全可见时，禁止外层拦截事件
            getLocalVisibleRect(visibleRect)
            // The inner list claims the gesture from its start only when the wrapper's full height
            // is on screen.
            if (visibleRect.height() >= height) {
                // 将事件交给内层处理
                parent.requestDisallowInterceptTouchEvent(true)
            }
        } else if (event == MotionEvent.ACTION_MOVE) {
            // 若DY > 0则表示手指在向下滑动
            val dy = ev.y - lastY

            // 自身未完全可见时，交由外层处理滚动事件
            getLocalVisibleRect(visibleRect)
            // The event is consumed without reaching the children, so the list does not scroll
            // while the parent scrolls.
            if (visibleRect.height() < height) {
                parent.requestDisallowInterceptTouchEvent(false)
                // Resetting to `startY` makes each move's dy relative to the down position. E.g.
                // down at 300, then moves at 320 and 310, both give positive dy of 20 and 10.
                lastY = startY
                return true
            }
            val atScrollEdge = isAtScrollEdge(dy)
            if (atScrollEdge) {
                // 将事件交给外层处理
                parent.requestDisallowInterceptTouchEvent(false)
                lastY = startY
                return true
            } else {
                // 禁止外层拦截，由内层处理
                parent.requestDisallowInterceptTouchEvent(true)
            }
            lastY = startY
        } else if (event == MotionEvent.ACTION_CANCEL || event == MotionEvent.ACTION_UP) {
            // Releases the parent's intercept lock so the next gesture starts neutral.
            parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)

    }


    /**
     * Children are added to the layout by attach time, so the search can run here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 查找RecyclerView控件，作为自定义View，请勿在构造函数中查找
        findRecyclerView(this)
    }
}
