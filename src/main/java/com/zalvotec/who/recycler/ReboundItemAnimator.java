/*
 * Item animator that grows added items from scale 0 to 1 with a spring, shrinks and fades removed
 * items, and reports moves and changes as finished at once. animateAdd only queues holders.
 * runPendingAnimations then starts one spring for each queued holder and empties the queue. Each
 * add is reported finished when its spring comes to rest.
 */
package com.zalvotec.who.recycler;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.rebound.BaseSpringSystem;
import com.zalvotec.sdk.widget.rebound.SimpleSpringListener;
import com.zalvotec.sdk.widget.rebound.Spring;
import com.zalvotec.sdk.widget.rebound.SpringConfig;
import com.zalvotec.sdk.widget.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class ReboundItemAnimator extends DefaultItemAnimator {

    /**
     * Holds the holders waiting for runPendingAnimations. animateAdd fills it, and it is cleared
     * once their springs are started.
     */
    private List<RecyclerView.ViewHolder> pendingViewHolders = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Hides the view at scale 0 until runPendingAnimations starts its spring. Returns true because the holder was
        // queued.
        holder.itemView.setScaleX(0);
        holder.itemView.setScaleY(0);
        return pendingViewHolders.add(holder);
    }

    @Override
    public boolean isRunning() {
        // Counts only queued holders, so this turns false as soon as the springs are started, even
        // while they are still moving or a removal fade is still running.
        return !pendingViewHolders.isEmpty();
    }

    @Override
    public void runPendingAnimations() {
        if(!pendingViewHolders.isEmpty()) {
            for(final RecyclerView.ViewHolder holder : pendingViewHolders) {
                // Each holder gets its own spring system and spring.
                BaseSpringSystem springSystem = SpringSystem.create();
                SpringConfig springConfig = new SpringConfig(70, 10);
                final View itemView = holder.itemView;

                Spring spring = springSystem.createSpring();
                spring.setSpringConfig(springConfig);
                // The scale follows the spring value from 0 up to the end value 1, on both axes.
                spring.setCurrentValue(0);
                spring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        float value = (float) spring.getCurrentValue();
                        itemView.setScaleX(value);
                        itemView.setScaleY(value);
                    }

                    @Override
                    public void onSpringAtRest(Spring spring) {
                        // The add is reported finished only when the spring comes to rest, not
                        // when it is started.
                        dispatchAddFinished(holder);
                    }
                });
                spring.setEndValue(1);
            }
            // Clearing the queue after the loop keeps a later call from starting a second spring
            // for the same holders.
            pendingViewHolders.clear();
        }
    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int i, int i1, int i2, int i3) {
        // Returns false, so no animation runs for these calls; the move is reported finished at once.
        dispatchMoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1, int i, int i1, int i2, int i3) {
        // The old holder is reported finished as the old item. The new holder is reported
        // separately only when it is non-null and a different holder, so the same holder is never
        // reported twice.
        dispatchChangeFinished(viewHolder, true);
        if (viewHolder1 != null && viewHolder1 != viewHolder) {
            dispatchChangeFinished(viewHolder1, false);
        }
        return false;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // Fades and shrinks the view over 300 ms, yet returns false. At the end the view is set back
        // to full size and alpha for reuse, and the removal is reported finished.
        holder.itemView.animate().alpha(0).scaleX(0).scaleY(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                holder.itemView.setAlpha(1);
                holder.itemView.setScaleX(1);
                holder.itemView.setScaleY(1);
                dispatchRemoveFinished(holder);
            }
        }).start();
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {

    }
}
