/*
 * Wraps an inflated layout that holds a ScrollView and a list, and gives the list a rubber-band
 * pull effect driven by touch. onInterceptTouchEvent records the touch-down point, the header
 * height and the list's y. Once the finger moves past the touch slop it takes over the gesture,
 * and onTouchEvent then stretches the header background on downward drags or shifts the list on
 * upward ones. Each step is scaled by a damping factor that shrinks as the drag goes on. On
 * release, both are animated back to the values saved at touch-down. Without setHeadView only the
 * list shift works.
 */
package com.zalvotec.who.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.FixedListView;
import com.zalvotec.who.R;

public class CustomerListView extends FrameLayout {

    //初始阻尼系数
    private float dampingFactor = 0.8f;
    //移动时的阻尼系数，随滑动过程递减
    float dragFactor;
    //拖动刷新背景控件
    private RelativeLayout headerBackground;
    //初始背景控件高度
    private int initialHeaderHeight;
    //原ListView初始y坐标
    private int listStartY;
    //触摸事件的起始y坐标
    private int touchDownY;
    //上一次的拖动偏移量
    private int lastDeltaY;
    //拖动门限
    private int touchSlop;
    //头部是否处于下拉状态
    private boolean headerPulled;
    //是否拖动
    private boolean dragging;
    //拖动刷新头视图控件
    private View headerView;
    /**
     * Filled in by ButterKnife.bind in init from the inflated layout; null before that.
     */
    @BindView(R.id.list_view)
    FixedListView listView;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    public CustomerListView(Context context) {
        this(context, null);
    }

    public CustomerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init inflates the child layout and binds listView and scrollView, which the touch
        // handlers read.
        init();
    }

    /**
     * 将ListView恢复到初始拖动前的位置
     */
    private void restoreListPosition() {
        //利用属性动画将原ListView移动到初始拖动前的位置
        ObjectAnimator.ofFloat(listView, "y", listView.getY(), listStartY)
                .setDuration(200)
                .start();
    }

    /**
     * 恢复头部控件初始高度
     */
    private void restoreHeaderHeight() {
        //利用插值计算器实现头部控件高度的动态缩减
        if (headerBackground == null) {
            return;
        }
        // Animates from the header's current height back to initialHeaderHeight, the height saved
        // at the last ACTION_DOWN; for example 260 px back to 200 px over 200 ms, linearly.
        ValueAnimator animator = ValueAnimator.ofInt(headerBackground.getHeight(), initialHeaderHeight);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        //配置动画参数更新监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取当前高度
                int currentHeight = (Integer) animation.getAnimatedValue();
                //动态设置到控件高度参数
                headerBackground.getLayoutParams().height = currentHeight;
                // Changing the params field in place does not trigger a new layout by itself, so
                // requestLayout is needed for each new height to show.
                headerBackground.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Inflation has to come before ButterKnife.bind, which looks up list_view and scroll_view
     * among the children just added and fails if either is missing.
     */
    public void init() {
        //获取拖动门限
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        //inflate主布局到控件
        LayoutInflater.from(getContext()).inflate(R.layout.caicai_list_view, this, true);
        //初始化ButterKnife
        ButterKnife.bind(this);

    }

    /**
     * 返回ListView的Header控件个数
     */
    public int getHeaderViewsCount() {
        // Zero before binding; otherwise the list's own header count, which includes any view
        // added by setHeadView.
        return listView != null ? listView.getHeaderViewsCount() : 0;
    }

    /**
     * 主布局摸事件拦截器，确定dragging的值，以确定是否执行下拉动画
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //ListView底部超出屏幕底部70dp以上时
        if (listView.getBottom() > DisplayUtil.getScreenHeight(getContext()) - ViewUtils.dip2px(getContext(), 70.0F)) {
            // When the list reaches near the screen bottom and the ScrollView is not at its top,
            // the event is left to normal scrolling and no pull starts.
            if (scrollView.getScrollY() != 0) {
                return super.onInterceptTouchEvent(ev);
            }
            // In this tall-list case only a downward move past the slop starts a drag, because the
            // difference is not made absolute; an upward swipe keeps scrolling the content.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    //重置拖动系数
                    dragFactor = dampingFactor;
                    //注意，此处是使用的getRawY，与后文的getY是有区别的
                    //将当前手指的y坐标值保存到touchDownY中，主要是为了计算下拉的位移
                    touchDownY = (int) ev.getRawY();
                    //刷新头部控件可能为空
                    if (headerBackground != null) {
                        //获取当前刷新头部的高度
                        initialHeaderHeight = headerBackground.getHeight();
                        //获取当前ListView的y坐标
                        listStartY = (int) listView.getY();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    //获取当前手指所在y坐标
                    float rawY = ev.getRawY();
                    //判断移动距离是否超过touchSlop
                    if ((int) (rawY - touchDownY) > touchSlop) {
                        //标记为拖动状态
                        dragging = true;
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // When the list ends well above the screen bottom, a move past the slop in either
            // direction starts a drag. Once dragging is true, later events go to onTouchEvent
            // until it is cleared.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    //重置拖动系数
                    dragFactor = dampingFactor;
                    //注意，此处是使用的getRawY，与后文的getY是有区别的
                    //将当前手指的y坐标值保存到touchDownY中，主要是为了计算下拉的位移
                    touchDownY = (int) ev.getRawY();
                    //刷新头部控件可能为空
                    if (headerBackground != null) {
                        //获取当前刷新头部的高度
                        initialHeaderHeight = headerBackground.getHeight();
                        //获取当前ListView的y坐标
                        listStartY = (int) listView.getY();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    //获取当前手指所在y坐标
                    float rawY = ev.getRawY();
                    //判断移动距离是否超过touchSlop
                    if (Math.abs((int) (rawY - touchDownY)) > touchSlop) {
                        //标记为拖动状态
                        dragging = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        //拖动时拦截事件
        return dragging;

    }

    /**
     * 重写主控件的TouchEven事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is not handled here: the start point and the saved sizes come from
        // onInterceptTouchEvent, which sees the down event first.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                //获取当前手指的y坐标
                float rawY = ev.getRawY();
                //当前的y坐标与起始y坐标的差值（偏移量）转为int类型
                int deltaY = (int) (rawY - touchDownY);
                //若当前偏移量大于touchSlop，则执行下面的代码
                //若当前偏移量与上一偏移量的差值大于touchSlop/2,则执行下面的代码
                if ((Math.abs(deltaY) > touchSlop) && (Math.abs(deltaY - lastDeltaY) > touchSlop / 2)) {
                    //拖动系数随拖动过程递减
                    dragFactor -= 0.01f;
                    //若当前偏移量大于0，则为下拉
                    if (deltaY > 0) {
                        // Each applied step lowers dragFactor by 0.01 from 0.8, so after about 80
                        // steps it reaches zero and further moves change nothing. Example: deltaY
                        // 150 on the first step gives a factor of 0.79 and a header 118 px taller
                        // than at touch-down.
                        if (dragFactor > 0) {
                            //置为下拉状态
                            headerPulled = true;
                            //底部控件下拉，通过增加头部控件高度的方式实现下拉时产生的拉伸效果
                            setHeaderViewHeight((int) (deltaY * dragFactor));
                        }
                    } else {
                        //否则为上滑
                        if (dragFactor > 0) {
                            //置为非下拉状态
                            headerPulled = false;
                            //使ListView向上滑动（实际只是移动了ListView的y坐标位置）
                            setHeadPosition((int) (deltaY * dragFactor));
                        }
                    }
                    // Because the offset of the last applied step is remembered, a new step needs
                    // a further change of more than half the slop, which limits how often the
                    // height or position is reset.
                    lastDeltaY = deltaY;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Only a gesture this view took over is animated back; any other gesture falls
                // through to the default handling.
                if (dragging) {
                    // headerPulled holds the direction of the last applied step; the header is
                    // also restored when it is still stretched.
                    if (headerPulled) {
                        //头部控件恢复原高度
                        restoreHeaderHeight();
                    } else {
                        //ListView归位
                        restoreListPosition();
                        if (headerBackground != null && headerBackground.getHeight() != initialHeaderHeight) {
                            restoreHeaderHeight();
                        }
                    }
                    // Clearing the flag lets onInterceptTouchEvent pass the next gesture to the
                    // children again.
                    dragging = false;
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setHeadPosition(int deltaY) {
        // The position is set absolutely from listStartY, the y saved at touch-down, not added up:
        // deltaY -90 with a factor of 0.78 puts the list 70 px above it.
        listView.setY(listStartY + deltaY);
    }

    public void setHeadView(View headerView) {
        this.headerView = headerView;
        // The header is expected to contain a RelativeLayout with id bg_layout, whose height is
        // what the drag stretches. Without that id, headerBackground stays null and there is no
        // stretch.
        headerBackground = (RelativeLayout) this.headerView.findViewById(R.id.bg_layout);
        listView.addHeaderView(this.headerView);
    }

    /**
     * 设置刷新头部高度
     *
     * @param deltaHeight 高度增量
     */
    public void setHeaderViewHeight(int deltaHeight) {
        if (headerBackground == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = headerBackground.getLayoutParams();
        //新的高度等于初始高度加上增量
        layoutParams.height = initialHeaderHeight + deltaHeight;
        // The height is rebuilt from the saved initial height plus the damped offset on every
        // call, so repeated calls do not pile up.
        headerBackground.setLayoutParams(layoutParams);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }
}
