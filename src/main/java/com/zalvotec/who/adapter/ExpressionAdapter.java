/*
 * Shows a list of expressions, each with an image, a price plus a string suffix and a count badge,
 * and turns touches on each item into a single click or a long press with a running count. A touch
 * down records the item position and posts countTicker after 500 ms. The ticker re-posts itself
 * every 200 ms and calls incrementCount, which raises the selected bean's count, shows it in the
 * badge and fires onLongPress by itself once the count reaches 20. Touch up stops the ticker and
 * uses the time since the down to report either a long press or a single click. selectedPosition,
 * countView and the timestamps hold the state of the current touch, so only one press is tracked
 * at a time.
 */
package com.zalvotec.who.adapter;

import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.who.R;

import java.util.List;

import rx.Subscription;

import timber.log.Timber;

public class ExpressionAdapter extends RecyclerView.Adapter {
    List<ExpressionBean> expressionList;
    Handler handler;
    Runnable countTicker;
    /**
     * lastDownTime both filters repeated downs and measures how long the press lasted.
     */
    long lastDownTime;
    long lastUpTime;
    /**
     * Single clicks closer than 500 ms to the previous click are dropped.
     */
    long lastClickTime;
    /**
     * The badge of the item last touched down, updated by incrementCount; it stays null until the
     * first down.
     */
    TextView countView;
    /**
     * -1 means nothing is selected. Each accepted down sets it, and incrementCount resets it after
     * its own onLongPress fires.
     */
    int selectedPosition = -1;
    Subscription subscription;
    OnExpressionClick clickListener;
    boolean longPressed;

    /**
     * count is read before the increment, so starting from 0 the automatic long press fires on the
     * 20th tick, when the count goes from 19 to 20. That is 500 + 19 * 200 = 4300 ms after the
     * down; the count is then reset to 0 and the selection cleared.
     */
    void incrementCount() {
        if (expressionList == null || selectedPosition == -1) {
            return;
        }
        int count = expressionList.get(selectedPosition).getCount();
        expressionList.get(selectedPosition).setCount(expressionList.get(selectedPosition).getCount() + 1);
        countView.setVisibility(View.VISIBLE);
        countView.setText("" + expressionList.get(selectedPosition).getCount());
        if (count >= 19) {
            // The ticker has already re-posted itself before calling here, so this removal is what
            // ends the chain.
            handler.removeCallbacks(countTicker);
            clickListener.onLongPress(expressionList.get(selectedPosition));
            expressionList.get(selectedPosition).setCount(0);
            selectedPosition = -1;
        }
    }

    public ExpressionAdapter() {
        // The no-argument Handler binds to the constructing thread's Looper, so the adapter must
        // be created on a Looper thread.
        handler = new Handler();
        countTicker = new Runnable() {
            @Override
            public void run() {
                // Posting again before incrementing keeps ticks coming every 200 ms until
                // removeCallbacks runs, including the removal made inside incrementCount.
                handler.postDelayed(this, 200);
                incrementCount();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpressionView((MainViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MainViewHolder createHolder(final ViewGroup parent, int viewType) {
        final MainViewHolder holder = new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_layout, parent, false));
        View menuContent = holder.findView(R.id.content);
        menuContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Move events are consumed without action, so sliding neither cancels nor
                    // changes the press.
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        // The swallowed down leaves all state unchanged, so the ticker and
                        // selection from the first down keep running.
                        if (System.currentTimeMillis() - lastDownTime < 500) {//防止颤抖导致的多次down
                            return true;
                        }
                        Timber.d("MotionEvent-->ACTION_DOWN");
                        // The position is captured at down time and then used by both the ticker
                        // and the up handling.
                        selectedPosition = holder.getAdapterPosition();
                        lastDownTime = System.currentTimeMillis();
                        // The first tick comes at 500 ms, the same threshold the up handling uses
                        // to tell a long press from a click.
                        handler.postDelayed(countTicker, 500);
                        countView = (TextView) holder.findView(R.id.number);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel only stops the ticker; the badge and the count reached so far are
                        // left as they are.
                        handler.removeCallbacks(countTicker);
                        return false;
                    case MotionEvent.ACTION_UP:
                        Timber.d("MotionEvent-->ACTION_UP");
                        //判断是单击还是长按
                        handler.removeCallbacks(countTicker);
                        // Without a prior down, countView is null and up reports nothing.
                        if (countView != null) {
                            countView.setVisibility(View.GONE);
                            // A press held longer than 500 ms reports the bean with its
                            // accumulated count. If incrementCount already fired its own long
                            // press, selectedPosition is -1 and nothing is reported a second time.
                            if ((System.currentTimeMillis() - lastDownTime) > 500) {//长按对应的点击事件
                                if (selectedPosition >= 0 && selectedPosition < expressionList.size()) {
                                    clickListener.onLongPress(expressionList.get(selectedPosition));
                                }
                            } else {
                                // lastClickTime is updated even for a dropped click, so continuous
                                // rapid tapping keeps suppressing clicks.
                                if ((System.currentTimeMillis() - lastClickTime) > 500) {//单击对应的事件
                                    if (selectedPosition >= 0 && selectedPosition < expressionList.size()) {
                                        clickListener.onSingleClick(expressionList.get(selectedPosition));
                                    }
                                }
                                lastClickTime = System.currentTimeMillis();
                            }
                            // The count is reset only after the listener has seen it.
                            if (selectedPosition >= 0 && selectedPosition < expressionList.size()) {
                                expressionList.get(selectedPosition).setCount(0);
                            }
                        }
                        return false;
                }
                return false;
            }
        });

        return holder;
    }

    public void bindExpressionView(MainViewHolder holder, int position) {
        if (expressionList == null) {
            return;
        }
        ImageView imageView = (ImageView) holder.findView(R.id.icon);
        TextView costView = (TextView) holder.findView(R.id.icon_text);
        TextView countView = (TextView) holder.findView(R.id.number);
        RelativeLayout menuContent = (RelativeLayout) holder.findView(R.id.content);
        ExpressionBean bean = expressionList.get(position);
        ImageLoaderUtils.loadUrl(holder.getContext(), bean.getImage(), imageView);
        costView.setText(bean.getPrice() + WBContext.getAppContext().getString(R.string.app_str_auto_1961));
        // A count below 1 makes the badge INVISIBLE rather than GONE, so the item keeps its
        // layout.
        if (bean.getCount() < 1) {
            countView.setVisibility(View.INVISIBLE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText("" + bean.getCount());
        }
    }

    @Override
    public int getItemCount() {
        return this.expressionList == null ? 0 : this.expressionList.size();
    }

    /**
     * Only the reference is stored; no change notification is sent to the RecyclerView here.
     */
    public void setExpressions(List<ExpressionBean> expressions) {
        this.expressionList = expressions;
    }

    public void setOnExpressionClickListener(OnExpressionClick clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnExpressionClick {
        void onSingleClick(ExpressionBean expression);

        void onLongPress(ExpressionBean expression);
    }

    /**
     * Returns the bean at the selected position and then sets its count to 0. Because this is the
     * same object as the list entry, the caller also sees a count of 0. selectedPosition is left
     * unchanged.
     */
    public ExpressionBean takeSelectedExpression() {
        if (selectedPosition == -1 || expressionList == null) {
            return null;
        }
        ExpressionBean expression = new ExpressionBean();
        expression = expressionList.get(selectedPosition);
        expressionList.get(selectedPosition).setCount(0);
        return expression;
    }

    /**
     * Removes pending ticker posts, so no further counts or automatic long presses fire for the
     * current press.
     */
    public void stopCountTicker() {
        if (handler != null) {
            handler.removeCallbacks(countTicker);
        }
    }
}
