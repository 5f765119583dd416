/*
 * Binds ChatMatchGameFragment's view fields to views found by id under a given root view, and
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * fails when a view is missing or of the wrong type, and assigns the result to the matching field
 * on the target. unbind sets those same fields to null and drops the target, so the expected order
 * is one constructor call followed by one unbind.
 */
package com.zalvotec.who.friend.fragment;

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

import com.zalvotec.who.friend.R;

/**
 * Writes into the fragment's own fields; this class keeps only the fragment reference.
 */
public class ChatMatchGameFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind uses it as the flag for whether the bindings still exist.
   */
  private ChatMatchGameFragment target;

  @UiThread
  public ChatMatchGameFragment_ViewBinding(ChatMatchGameFragment target, View source) {
    this.target = target;

    // The quoted field name is the text used in the error when a required view cannot be found or
    // cast.
    target.hostCollapsedAvatarIv = Utils.findRequiredViewAsType(source, R.id.host_collapsed_avatar_iv, "field 'hostCollapsedAvatarIv'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.expendedBtn = Utils.findRequiredViewAsType(source, R.id.expended_btn, "field 'expendedBtn'", ImageView.class);
    target.collapsedBtn = Utils.findRequiredViewAsType(source, R.id.collapsed_btn, "field 'collapsedBtn'", ImageView.class);
    target.hostExpendedLayout = Utils.findRequiredViewAsType(source, R.id.host_expended_layout, "field 'hostExpendedLayout'", LinearLayout.class);
    target.hostCollapsedLayout = Utils.findRequiredViewAsType(source, R.id.host_collapsed_layout, "field 'hostCollapsedLayout'", RelativeLayout.class);
    target.entryGameBtn = Utils.findRequiredViewAsType(source, R.id.entry_game_btn, "field 'entryGameBtn'", TextView.class);
    target.moreTeamCollapsedLayout = Utils.findRequiredViewAsType(source, R.id.more_team_collapsed_layout, "field 'moreTeamCollapsedLayout'", LinearLayout.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    target.collapsedEntryGameBtn = Utils.findRequiredViewAsType(source, R.id.collapsed_entry_game_btn, "field 'collapsedEntryGameBtn'", TextView.class);
    target.visitorCollapsedLayout = Utils.findRequiredViewAsType(source, R.id.visitor_collapsed_layout, "field 'visitorCollapsedLayout'", RelativeLayout.class);
    target.visitorCollapsedAvatarIv = Utils.findRequiredViewAsType(source, R.id.visitor_collapsed_avatar_iv, "field 'visitorCollapsedAvatarIv'", ImageView.class);
    target.visitorCollapsedJoinGameBtn = Utils.findRequiredViewAsType(source, R.id.visitor_collapsed_join_game_btn, "field 'visitorCollapsedJoinGameBtn'", TextView.class);
    target.moreTeamCollapsedTv = Utils.findRequiredViewAsType(source, R.id.more_team_collapsed_text, "field 'moreTeamCollapsedTv'", TextView.class);
    target.moreTeamCollapsedCheckAllTv = Utils.findRequiredViewAsType(source, R.id.more_team_collapsed_check_all, "field 'moreTeamCollapsedCheckAllTv'", TextView.class);
    target.hostCollapsedSubTitleTv = Utils.findRequiredViewAsType(source, R.id.host_collapsed_subtitle_tv, "field 'hostCollapsedSubTitleTv'", TextView.class);
    target.hostCollapsedTitleTv = Utils.findRequiredViewAsType(source, R.id.host_collapsed_title_tv, "field 'hostCollapsedTitleTv'", TextView.class);
    target.hostExpendedTitleTv = Utils.findRequiredViewAsType(source, R.id.host_expended_title_tv, "field 'hostExpendedTitleTv'", TextView.class);
    target.visitorCollapsedTitleTv = Utils.findRequiredViewAsType(source, R.id.visitor_collapsed_title_tv, "field 'visitorCollapsedTitleTv'", TextView.class);
    target.visitorCollapsedSubTitleTv = Utils.findRequiredViewAsType(source, R.id.visitor_collapsed_subtitle_tv, "field 'visitorCollapsedSubTitleTv'", TextView.class);
    target.visitorExpendedBtn = Utils.findRequiredViewAsType(source, R.id.visitor_expended_btn, "field 'visitorExpendedBtn'", ImageView.class);
    target.hostExpendedDesc = Utils.findRequiredViewAsType(source, R.id.host_expended_desc, "field 'hostExpendedDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMatchGameFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment drop its references to the old view tree.
    target.hostCollapsedAvatarIv = null;
    target.recyclerView = null;
    target.expendedBtn = null;
    target.collapsedBtn = null;
    target.hostExpendedLayout = null;
    target.hostCollapsedLayout = null;
    target.entryGameBtn = null;
    target.moreTeamCollapsedLayout = null;
    target.closeBtn = null;
    target.collapsedEntryGameBtn = null;
    target.visitorCollapsedLayout = null;
    target.visitorCollapsedAvatarIv = null;
    target.visitorCollapsedJoinGameBtn = null;
    target.moreTeamCollapsedTv = null;
    target.moreTeamCollapsedCheckAllTv = null;
    target.hostCollapsedSubTitleTv = null;
    target.hostCollapsedTitleTv = null;
    target.hostExpendedTitleTv = null;
    target.visitorCollapsedTitleTv = null;
    target.visitorCollapsedSubTitleTv = null;
    target.visitorExpendedBtn = null;
    target.hostExpendedDesc = null;
  }
}
