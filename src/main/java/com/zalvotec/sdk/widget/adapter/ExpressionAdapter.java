/*
 * A grid of expression items that the user can tap once or hold down. Holding repeats a count
 * every 200 ms and fires a send when released or when the count passes 20. `handleTouch` takes
 * each row's touch events and records the pressed row, its count and content views, and the press
 * times in adapter fields. `longPressRunnable` then reads and updates that shared state on the
 * handler, and `cancelLongPress` stops it. Results reach the caller only through
 * `OnExpressionClick`. Item counts live on the `ExpressionBean` objects themselves, so
 * `onBindViewHolder` shows whatever count a bean holds.
 */
package com.zalvotec.sdk.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;

import java.util.List;

public class ExpressionAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * The caller's list, used as given; the count on each bean is changed in place while a press
     * runs.
     */
    private List<ExpressionBean> expressions;
    private OnExpressionClick clickListener;

    //上一次按下的位置
    private int pressedPosition = -1;
    /**
     * Time of the last accepted `ACTION_DOWN`. It is used both to drop a new press within 500 ms
     * and to decide at `ACTION_UP` whether the hold lasted over 500 ms.
     */
    private long pressStartTime;
    private long lastClickTime;
    /**
     * Views of the row pressed most recently. They are captured at `ACTION_DOWN` so the runnable
     * can update that row without a holder.
     */
    private TextView countView;
    /**
     * Makes the vibration happen once per hold rather than on every repeat.
     */
    private boolean longPressFired = false;
    private View contentView;
    //长按震动用的Vibrator对象
    private Vibrator vibrator;

    /**
     * First runs 500 ms after `ACTION_DOWN`, then every 200 ms. It re-posts itself before
     * `incrementCount`, so that `cancelLongPress` inside `incrementCount` can remove that pending
     * run when the cap is reached.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!longPressFired) {
                vibrate();
                longPressFired = true;
            }
            handler.postDelayed(this, 200);
            incrementCount();
        }
    };

    /**
     * A no-argument `Handler` uses the looper of the thread that builds the adapter, so the
     * runnable runs on that thread.
     */
    private final Handler handler = new Handler();


    /**
     * Called on `ACTION_CANCEL`: hides the badge of the pressed row and zeroes the count of every
     * bean, not only the pressed one.
     */
    private void resetCounts() {
        if (countView != null) {
            countView.setText("");
            countView.setVisibility(View.INVISIBLE);
        }
        if (expressions == null) {
            return;
        }
        for (ExpressionBean expressionAnimationBataEntity : expressions) {
            expressionAnimationBataEntity.setCount(0);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns true for `ACTION_DOWN` and `ACTION_MOVE`, so the view keeps receiving the gesture.
     * It returns false after `ACTION_UP` or `ACTION_CANCEL`.
     */
    private boolean handleTouch(MainViewHolder holder, View v, MotionEvent event) {
        v.performClick();
        int position = holder.getAdapterPosition();
        boolean isLongPress = true;
        // Items with strategy type 1 get no hold-to-repeat and no `onLongClick`; a release of any
        // length goes down the tap path or does nothing.
        if (position >= 0 && position < expressions.size() && expressions.get(position).getStrategyType() == 1) {
            isLongPress = false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //防止快速连击
                if (System.currentTimeMillis() - pressStartTime < 500) {
                    return true;
                }
                pressedPosition = holder.getAdapterPosition();
                pressStartTime = System.currentTimeMillis();
                countView = (TextView) holder.findView(R.id.number);
                contentView = holder.findView(R.id.content);
                if (isLongPress) {
                    handler.postDelayed(longPressRunnable, 500);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                resetCounts();
                return false;
            case MotionEvent.ACTION_UP:
                cancelLongPress();
                if (null != countView) {
                    countView.setVisibility(View.INVISIBLE);
                    // Example: pressed at t=0, released at t=900 ms, so the runnable has counted
                    // at 500 ms and 700 ms and `onLongClick` fires once. If the cap already fired,
                    // `pressedPosition` is -1 and the bounds check skips this call.
                    if (System.currentTimeMillis() - pressStartTime > 500) {
                        if (isLongPress && pressedPosition >= 0 && pressedPosition < expressions.size()) {
                            clickListener.onLongClick(expressions.get(pressedPosition));
                        }
                    } else {
                        //防止快速点击
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            if (pressedPosition >= 0 && pressedPosition < expressions.size()) {
                                clickListener.onClick(expressions.get(pressedPosition));
                            }

                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                    // Zeroed so that the badge stays hidden the next time this row is bound.
                    if (pressedPosition >= 0 && pressedPosition < expressions.size()) {
                        expressions.get(pressedPosition).setCount(0);

                    }

                }
                break;
            default:
                break;
        }
        return false;
    }

    //震动
    @SuppressLint("MissingPermission")
    private void vibrate() {

        if (contentView == null) {
            return;
        }
        if (vibrator == null) {
            // Fetched once from the pressed view's context and kept for later holds.
            vibrator = (Vibrator) contentView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            // Android 8.0 (API 26) and above take a `VibrationEffect` of 80 ms; older versions use
            // the plain 50 ms call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * `count` holds the value before the increment. Example: the first run shows 1, and the 21st
     * run reads 20, shows 21, then cancels the repeat, sends `onLongClick` and clears
     * `pressedPosition`.
     */
    private void incrementCount() {
        if (expressions != null && pressedPosition != -1) {
            int count = expressions.get(pressedPosition).getCount();
            expressions.get(pressedPosition).setCount(expressions.get(pressedPosition).getCount() + 1);
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(expressions.get(pressedPosition).getCount()));
            if (count >= 20) {
                //连击达到上限，直接发送
                cancelLongPress();
                clickListener.onLongClick(expressions.get(pressedPosition));
                expressions.get(pressedPosition).setCount(0);
                pressedPosition = -1;
            }
            //点击效果放大
            contentView.setScaleX(1.3f);
            contentView.setScaleY(1.3f);
        }
    }

    @Override
    public int getItemCount() {
        return expressions == null ? 0 : expressions.size();
    }


    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // With no list set, the holder is left as inflated.
        if (expressions == null) {
            return;
        }
        ImageView v = (ImageView) holder.findView(R.id.icon_vip);
        ImageView v2 = (ImageView) holder.findView(R.id.icon_lock);
        ImageView tipIv = (ImageView) holder.findView(R.id.icon_text_iv);
        TextView tipTv = (TextView) holder.findView(R.id.icon_text);
        TextView count = (TextView) holder.findView(R.id.number);
        ExpressionBean data = expressions.get(position);
        ImageLoaderUtils.loadUrl(holder.getContext(), data.getImage(), (ImageView) holder.findView(R.id.icon));
        tipTv.getPaint().setFakeBoldText(true);
        tipTv.setText(String.valueOf(data.getPrice()));
        // Strategy type 1 shows the lock icon and type 2 the VIP icon; any other value shows
        // neither.
        switch (data.getStrategyType()) {
            case 1:
                v2.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                break;
            case 2:
                v2.setVisibility(View.GONE);
                v.setVisibility(View.VISIBLE);
                break;
            default:
                v2.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                break;
        }

        if (tipIv != null) {
            // The price icon is hidden exactly when the lock icon is showing.
            tipIv.setVisibility(v2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        // The badge shows only for counts of 1 or more, so a count left over from a hold reappears
        // on rebind.
        if (data.getCount() < 1) {
            count.setVisibility(View.INVISIBLE);
        } else {
            count.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(data.getCount()));
        }
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        MainViewHolder holder = new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_layout, parent, false));
        // The listener goes on the content view, not the whole item, and is set once per holder.
        // It reads the position at touch time, so recycled holders point at their current row.
        holder.findView(R.id.content).setOnTouchListener((v, event) -> handleTouch(holder, v, event));
        return holder;
    }

    /**
     * Removes any pending repeat, re-arms the one-time vibration and restores the scale of the
     * last pressed content view.
     */
    public void cancelLongPress() {
        handler.removeCallbacks(longPressRunnable);
        longPressFired = false;
        if (contentView != null) {
            contentView.setScaleX(1);
            contentView.setScaleY(1);
        }
    }

    /**
     * Does not notify the adapter; the caller refreshes the list after setting it.
     */
    public void setExpressions(List<ExpressionBean> expressions) {
        this.expressions = expressions;
    }

    public void setClickListener(OnExpressionClick clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnExpressionClick {
        void onLongClick(ExpressionBean bean);

        void onClick(ExpressionBean bean);
    }
}
