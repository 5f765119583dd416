/*
 * Binds the views of a PartyRoomLayout to its fields by resource id and later clears them. The
 * constructor looks up each view under a source view, which is the layout itself in the
 * one-argument form. unbind nulls every bound field so the layout no longer holds view references.
 * The target field marks whether bindings are live, and a second unbind throws.
 */
package com.zalvotec.who.voiceroom.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.empty.EmptyView;
import com.zalvotec.who.voiceroom.R;

public class PartyRoomLayout_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. A null value is how unbind detects bindings
     * that were already cleared.
     */
    private PartyRoomLayout target;

    @UiThread
    public PartyRoomLayout_ViewBinding(PartyRoomLayout target) {
        // Uses the layout as its own view root, so every id below must resolve inside the layout's
        // own hierarchy.
        this(target, target);
    }

    @UiThread
    public PartyRoomLayout_ViewBinding(PartyRoomLayout target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if an id is missing or the view is not of the given class,
        // and the quoted field name goes into that error message. Each id here must therefore
        // exist in the inflated hierarchy with a matching type, or construction fails.
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.positionLayout = Utils.findRequiredViewAsType(source, R.id.position_layout, "field 'positionLayout'", LinearLayout.class);
        target.partyTitleTv = Utils.findRequiredViewAsType(source, R.id.party_title_tv, "field 'partyTitleTv'", TextView.class);
        target.roomTitleTv = Utils.findRequiredViewAsType(source, R.id.room_title_tv, "field 'roomTitleTv'", TextView.class);
        target.roomIdTv = Utils.findRequiredViewAsType(source, R.id.room_id_tv, "field 'roomIdTv'", TextView.class);
        target.playerCountTv = Utils.findRequiredViewAsType(source, R.id.player_count_tv, "field 'playerCountTv'", TextView.class);
        target.roomMoreIv = Utils.findRequiredViewAsType(source, R.id.room_more_iv, "field 'roomMoreIv'", ImageView.class);
        target.playerRecycler = Utils.findRequiredViewAsType(source, R.id.player_recycler, "field 'playerRecycler'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
        target.startTopicTv = Utils.findRequiredViewAsType(source, R.id.start_topic_card_tv, "field 'startTopicTv'", TextView.class);
        target.topicCardRecycler = Utils.findRequiredViewAsType(source, R.id.topic_card_recycler, "field 'topicCardRecycler'", RecyclerView.class);
        // This id must point at the custom PartyRoomTopicCardLayout class from this package, not
        // at a plain layout.
        target.partyTopicCardLayout = Utils.findRequiredViewAsType(source, R.id.party_topic_card_layout, "field 'partyTopicCardLayout'", PartyRoomTopicCardLayout.class);
        target.topicCardLayout = Utils.findRequiredViewAsType(source, R.id.topic_card_layout, "field 'topicCardLayout'", RelativeLayout.class);
        target.slidTipTv = Utils.findRequiredViewAsType(source, R.id.slide_tip_tv, "field 'slidTipTv'", TextView.class);
        // fg is bound with findRequiredView rather than findRequiredViewAsType, so only its
        // presence is checked, not its class.
        target.fg = Utils.findRequiredView(source, R.id.fg, "field 'fg'");
        // The id bg feeds the field bgIv, and room_back_iv feeds backBtnImage. Ids and field names
        // do not always match, so renaming either side means editing this line.
        target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bgIv'", ImageView.class);
        target.backBtnImage = Utils.findRequiredViewAsType(source, R.id.room_back_iv, "field 'backBtnImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Taking a local copy and nulling this.target before clearing the fields makes any later
        // call fall through to the exception.
        PartyRoomLayout target = this.target;
        if (target != null) {
            this.target = null;
            target.titleLayout = null;
            target.positionLayout = null;
            target.partyTitleTv = null;
            target.roomTitleTv = null;
            target.roomIdTv = null;
            target.playerCountTv = null;
            target.roomMoreIv = null;
            target.playerRecycler = null;
            target.emptyView = null;
            target.startTopicTv = null;
            target.topicCardRecycler = null;
            target.partyTopicCardLayout = null;
            target.topicCardLayout = null;
            target.slidTipTv = null;
            target.fg = null;
            target.bgIv = null;
            target.backBtnImage = null;
            return;
        }
        // Reached only when unbind has already run once, or when the target was null from the
        // start.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
