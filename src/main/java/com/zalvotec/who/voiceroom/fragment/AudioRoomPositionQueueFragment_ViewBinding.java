/*
 * Fills the queue fragment's seven view fields from the inflated layout and clears them again on
 * unbind. The target is held only between these two calls.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomPositionQueueFragment_ViewBinding implements Unbinder {
    private AudioRoomPositionQueueFragment target;

    @UiThread
    public AudioRoomPositionQueueFragment_ViewBinding(AudioRoomPositionQueueFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different type, so
        // the layout ids and field types must stay in step.
        target.positionQueueLayout = Utils.findRequiredViewAsType(source, R.id.position_queue_relative_layout, "field 'positionQueueLayout'", RelativeLayout.class);
        target.positionRecycler = Utils.findRequiredViewAsType(source, R.id.position_recycler, "field 'positionRecycler'", RecyclerView.class);
        target.queueCountTv = Utils.findRequiredViewAsType(source, R.id.queue_count_tv, "field 'queueCountTv'", TextView.class);
        target.positionQueueStartTv = Utils.findRequiredViewAsType(source, R.id.position_queue_start_tv, "field 'positionQueueStartTv'", TextView.class);
        target.positionLayout = Utils.findRequiredViewAsType(source, R.id.position_layout, "field 'positionLayout'", LinearLayout.class);
        target.switchStyleIv = Utils.findRequiredViewAsType(source, R.id.switch_style_iv, "field 'switchStyleIv'", ImageView.class);
        // line is a plain View, so the lookup only checks that it is present and does no cast.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomPositionQueueFragment target = this.target;
        // A second unbind throws, because the first one nulls target before clearing the fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.positionQueueLayout = null;
        target.positionRecycler = null;
        target.queueCountTv = null;
        target.positionQueueStartTv = null;
        target.positionLayout = null;
        target.switchStyleIv = null;
        target.line = null;
    }
}
