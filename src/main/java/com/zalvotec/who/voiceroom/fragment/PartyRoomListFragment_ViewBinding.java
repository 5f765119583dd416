/*
 * Binds PartyRoomListFragment's refreshRecyclerView field to the party_room_list_rv view and
 * clears it in unbind, failing if the view is missing or is not a RefreshRecyclerView.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class PartyRoomListFragment_ViewBinding implements Unbinder {
    private PartyRoomListFragment target;

    @UiThread
    public PartyRoomListFragment_ViewBinding(PartyRoomListFragment target, View source) {
        this.target = target;

        target.refreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.party_room_list_rv, "field 'refreshRecyclerView'", RefreshRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartyRoomListFragment target = this.target;
        // Only one unbind is allowed; target is nulled below, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshRecyclerView = null;
    }
}
