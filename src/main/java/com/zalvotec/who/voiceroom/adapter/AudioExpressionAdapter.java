/*
 * Binds tease-expression items to grid cells and turns touches on each cell's background into a
 * click or a long-press callback, with a combo counter that grows while the finger is held.
 * ACTION_DOWN records the pressed position and the cell's count view, then schedules countRunnable
 * after 500 ms; the runnable reposts itself every 200 ms and calls incrementCount. ACTION_UP, or a
 * move of more than 10 px, cancels the runnable and picks onLongPress if the hold lasted over 500
 * ms, otherwise onClick, then resets the item's count. Touch state lives in adapter fields rather
 * than per cell, so only one press is tracked at a time, and setOnExpressionClick must be called
 * before any cell is touched.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;

/**
 * 戏虐表情adapter
 */
public class AudioExpressionAdapter extends BaseAdapter<AudioRoomExpression.TeaseBean> {

    private OnExpressionClick expressionClickListener;
    int downX;//手指按下的X坐标
    int downY;//手指按下的y坐标
    /**
     * Time of the last accepted ACTION_DOWN; it is the start for measuring hold length, and any
     * new down within 500 ms of it is swallowed.
     */
    long lastDownTime;
    /**
     * Updated on every short release, including suppressed ones, so a burst of taps spaced under
     * 500 ms apart keeps each later tap from firing onClick.
     */
    long lastClickTime;
    /**
     * Adapter position of the held item, or -1 when none; every callback first checks it against
     * data.size() because the list can change during a press.
     */
    int selectedPosition = -1;
    boolean callbackFired = false;//是否点击的回调
    /**
     * Combo count view of the held cell, captured on down and written by incrementCount while the
     * finger stays down.
     */
    TextView countView;

    public AudioExpressionAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AudioRoomExpression.TeaseBean item, int position) {
        // Type 1 with price 0 shows a fixed string, types 1 and 2 append different unit strings to
        // the price, and any other type shows the bare number; e.g. type 2 with price 30 shows
        // "30" followed by string 2052.
        if (item.getType() == 1) {
            if (item.getPrice() == 0) {
                holder.setText(R.id.expreesion_price, WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2050));
            } else {
                holder.setText(R.id.expreesion_price, item.getPrice() + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2051));
            }
        } else if (item.getType() == 2) {
            holder.setText(R.id.expreesion_price, item.getPrice() + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2052));
        } else {
            holder.setText(R.id.expreesion_price, "" + item.getPrice());
        }
        if (TextUtils.isEmpty(item.getBizTypeIcon())) {
            holder.setVisible(R.id.label_iv, false);
        } else {
            holder.setVisible(R.id.label_iv, true);
            holder.loadImageIfValid(R.id.label_iv, item.getBizTypeIcon());
        }
        holder.loadImageIfValid(R.id.expreesion_icon, item.getImage());
        // The listener closes over this holder and item, but the item is used only for the lock
        // check; callbacks read data.get(selectedPosition) instead.
        holder.findView(R.id.audio_expression_bg_iv).setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        WBLogger.d("MotionEvent-->ACTION_DOWN");
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // A second down within 500 ms is consumed without resetting callbackFired,
                        // selectedPosition or countView.
                        if (System.currentTimeMillis() - lastDownTime < 500) {
                            return true;
                        }
                        // Returns before any state is set, so no counter is scheduled for a locked
                        // item.
                        if (item.isLocked()) {
                            ToastManager.show(item.getLockToast());
                            return true;
                        }
                        callbackFired = false;
                        selectedPosition = holder.getAdapterPosition();
                        lastDownTime = System.currentTimeMillis();
                        // The first increment happens 500 ms after the down, which is also the
                        // long-press threshold used on release.
                        handler.postDelayed(countRunnable, 500);
                        countView = (TextView) holder.findView(R.id.number);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        WBLogger.d("MotionEvent-->ACTION_MOVE");
                        // Moving beyond 10 px ends the press the same way a release does; e.g.
                        // down at (0,0) and move to (8,7) gives sqrt(113) truncated to 10, which
                        // does not end it.
                        int change = distanceFromDown((int) event.getX(), (int) event.getY());
                        if (change > 10) {
                            handler.removeCallbacks(countRunnable);
                            // Once a callback has fired, later MOVE and UP events of the same
                            // gesture do nothing more.
                            if (callbackFired) {
                                break;
                            }

                            // 未记录按下时的连击数控件则不处理
                            if (null == countView) {
                                break;
                            }
                            countView.setVisibility(View.GONE);

                            long interval = System.currentTimeMillis() - lastDownTime;
                            if (interval > 500) {// 长按
                                if (selectedPosition >= 0 && selectedPosition < data.size()) {
                                    callbackFired = true;
                                    expressionClickListener.onLongPress(data.get(selectedPosition));
                                }
                            } else {// 短点击
                                interval = System.currentTimeMillis() - lastClickTime;
                                if (interval > 500) {// 距上次点击超过500毫秒才触发 防止快速多次点击
                                    if (selectedPosition >= 0 && selectedPosition < data.size()) {
                                        callbackFired = true;
                                        expressionClickListener.onClick(data.get(selectedPosition));
                                    }
                                }
                                lastClickTime = System.currentTimeMillis();
                            }
                            // 重置数据
                            if (selectedPosition >= 0 && selectedPosition < data.size()) {
                                // Clears the combo so the next press starts counting from zero.
                                data.get(selectedPosition).setCount(0);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        WBLogger.d("MotionEvent-->ACTION_UP");
                        handler.removeCallbacks(countRunnable);
                        if (callbackFired) {
                            break;
                        }
                        // 未记录按下时的连击数控件则不处理
                        if (null != countView) {
                            countView.setVisibility(View.GONE);

                            // 判定逻辑，手指按住屏幕时间间隔
                            long interval = System.currentTimeMillis() - lastDownTime;
                            if (interval > 500) {// 长按后抬起
                                if (selectedPosition >= 0 && selectedPosition < data.size()) {
                                    callbackFired = true;
                                    expressionClickListener.onLongPress(data.get(selectedPosition));
                                }
                            } else {// 短点击
                                interval = System.currentTimeMillis() - lastClickTime;
                                if (interval > 500) {// 距上次点击超过500毫秒才触发 防止快速多次点击
                                    if (selectedPosition >= 0 && selectedPosition < data.size()) {
                                        callbackFired = true;
                                        expressionClickListener.onClick(data.get(selectedPosition));
                                    }
                                }
                                lastClickTime = System.currentTimeMillis();
                            }
                            // 重置数据
                            if (selectedPosition >= 0 && selectedPosition < data.size()) {
                                data.get(selectedPosition).setCount(0);
                            }
                        }
                        break;
                    // A cancelled gesture fires no callback; it only stops counting, hides the
                    // counter and clears the count.
                    case MotionEvent.ACTION_CANCEL:
                        WBLogger.d("MotionEvent-->ACTION_CANCEL");
                        handler.removeCallbacks(countRunnable);
                        if (null != countView) {
                            countView.setVisibility(View.GONE);
                        }
                        if (!callbackFired && selectedPosition >= 0 && selectedPosition < data.size()) {
                            data.get(selectedPosition).setCount(0);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every action keeps this view receiving the rest of the gesture.
                return true;
            }
        });
    }

    /**
     * 计算距离按住的坐标计算距离
     */
    public int distanceFromDown(int moveX, int moveY) {
        // Euclidean distance from the down point, truncated to int; e.g. deltas of 3 and 4 give 5.
        int deltaX = downX - moveX;
        int deltaY = downY - moveY;
        return (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    @Override
    protected int getItemLayoutId(int position, AudioRoomExpression.TeaseBean item) {
        return R.layout.audio_room_expression_item_layout;
    }

    public void setOnExpressionClick(OnExpressionClick expressionClickListener) {
        this.expressionClickListener = expressionClickListener;
    }

    public interface OnExpressionClick {
        void onClick(AudioRoomExpression.TeaseBean data);

        void onLongPress(AudioRoomExpression.TeaseBean data);
    }

    /**
     * 按住后每200毫秒连击数加一
     */
    Handler handler = new Handler();//增加延时，控制连击数
    /**
     * Reposts itself before incrementing, so it keeps running every 200 ms until UP, MOVE, CANCEL
     * or the combo limit removes it.
     */
    Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 200);
            incrementCount();
        }
    };

    /**
     * 连击数目增加，
     * 更新UI上显示的连击数，
     * 达到上限时按长按处理
     */
    void incrementCount() {
        if (data == null || selectedPosition == -1) {
            return;
        }
        // The limit test uses the value before incrementing: the run that finds 20 shows 21, about
        // 4500 ms after down (500 + 20 × 200).
        int count = data.get(selectedPosition).getCount();
        data.get(selectedPosition).setCount(data.get(selectedPosition).getCount() + 1);
        countView.setVisibility(View.VISIBLE);
        WBLogger.d("====" + data.get(selectedPosition).getCount());
        countView.setText("" + data.get(selectedPosition).getCount());
        // 超过20次，默认松手起算
        if (count >= 20) {
            // Takes back the extra increment so onLongPress sees a count of 20.
            data.get(selectedPosition).setCount(data.get(selectedPosition).getCount() - 1);
            handler.removeCallbacks(countRunnable);
            callbackFired = true;
            expressionClickListener.onLongPress(data.get(selectedPosition));
            countView.setVisibility(View.GONE);
            data.get(selectedPosition).setCount(0);
            // Resetting to -1 makes the range checks in the following UP fail, and callbackFired
            // already makes UP stop early.
            selectedPosition = -1;
        }
    }
}
