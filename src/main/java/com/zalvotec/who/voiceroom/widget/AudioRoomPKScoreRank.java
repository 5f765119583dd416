/*
 * Shows a PK vote panel: a title image chosen by pkType, a countdown text and a vertical list of
 * scores. updateVoteData sets the title, stores the remaining seconds in countdown, starts a
 * TimeHandle loop if one is not already pending and replaces the list rows. Each tick lowers
 * countdown and shows it until it reaches zero. fillUserInfo later attaches profiles to rows that
 * lack them, and row clicks pass that profile's uid to the operation listener. Detaching from the
 * window stops the loop and drops the handler, so the next updateVoteData builds a new one.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.VoteScroeAdapter;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioRoomPKScoreRank extends FrameLayout {
  @BindView(R2.id.vote_score_recycler)
  RecyclerView voteScoreRecycler;

  @BindView(R2.id.pk_time_tv)
  TextView pkTimeTv;

  @BindView(R2.id.rank_title_iv)
  ImageView rankTitleIv;

  @BindView(R2.id.vote_score_rank_layout)
  RelativeLayout voteScoreRankLayout;

  private VoiceRoomOperationListener operationListener;

  VoteScroeAdapter adapter;

  /**
   * Created lazily by updateVoteData and nulled on detach; it holds only a soft reference to this
   * panel.
   */
  TimeHandle timeHandler;
  /**
   * Seconds left in the PK, shared between updateVoteData, which writes it, and TimeHandle, which
   * decrements it on each tick.
   */
  int countdown;

  public AudioRoomPKScoreRank(@NonNull Context context) {
    this(context, null);
  }

  public AudioRoomPKScoreRank(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioRoomPKScoreRank(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.pk_vote_rank_layout, this, true);
    ButterKnife.bind(this);
    initAdapter();
  }

  public void initAdapter() {
    adapter = new VoteScroeAdapter(getContext());
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    voteScoreRecycler.setLayoutManager(layoutManager);
    voteScoreRecycler.setAdapter(adapter);
    adapter.setOnItemClickListener(
        new BaseAdapter.OnItemClickListener<PkVoteBean.PkScore>() {
          @Override
          public void onItemClick(View view, PkVoteBean.PkScore data, int position) {
            // Rows whose userInfo has not been filled yet ignore clicks.
            if (operationListener != null && data.userInfo != null) {
              operationListener.onUserClick(data.userInfo.uid);
            }
          }
        });
  }

  /**
   * Only rows that still lack userInfo are filled, and the adapter is refreshed once and only if
   * something changed. With rows a and b, where b already has a profile and users holds both, only
   * a is set. users must be non-null whenever some row lacks userInfo.
   */
  public void fillUserInfo(HashMap<String, UserInfo> users) {
    if (adapter != null) {
      // The cast assumes the adapter keeps its rows in an ArrayList.
      ArrayList<PkVoteBean.PkScore> data = (ArrayList<PkVoteBean.PkScore>) adapter.getData();
      if (data != null) {
        boolean needNotify = false;
        for (int i = 0; i < data.size(); i++) {
          if (data.get(i).userInfo == null) {
            if (users.containsKey(data.get(i).uid)) {
              data.get(i).userInfo = users.get(data.get(i).uid);
              needNotify = true;
            }
          }
        }
        if (needNotify) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  public void updateVoteData(PkVoteBean info) {
    if (info != null) {
      // Any pkType other than 1 or 2 leaves the current title image unchanged.
      if (info.pkType == 2) {
        rankTitleIv.setImageResource(R.drawable.self_pk_title_bg);
      } else if (info.pkType == 1) {
        rankTitleIv.setImageResource(R.drawable.people_count_vote_title_icon);
      }

      countdown = info.pkEndLeftTime;
      // -1 hides the timer. A loop that is still running then ends on its next tick: -1 becomes
      // -2, which is not above zero, so nothing is shown or rescheduled.
      if (countdown == -1) {
        pkTimeTv.setVisibility(View.GONE);
      } else {
        pkTimeTv.setVisibility(View.VISIBLE);
        // The handler is created only once. Later calls overwrite countdown; a running loop reads
        // it on its next tick, and a stopped loop is started again.
        if (timeHandler == null) {
          timeHandler = new TimeHandle(this);
        }
        // Checking for a pending tick stops a second message chain from starting, which would
        // lower countdown by two each second.
        if (!timeHandler.hasMessages(TimeHandle.MSG_COUNTDOWN)) {
          // The first tick runs right away and decrements first. With pkEndLeftTime 90, the text
          // shows 89 seconds almost at once, and the loop ends when 1 drops to 0 without showing
          // 0.
          timeHandler.sendEmptyMessage(TimeHandle.MSG_COUNTDOWN);
        }
      }
      // A null score list keeps the rows that are already shown.
      if (info.pkScoreNew != null) {
        adapter.setData(info.pkScoreNew);
      }
    }

    // Runs even when info is null.
    setMaxHeight();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (timeHandler != null) {
      // Dropping pending ticks keeps the handler from touching views after detach; nulling it lets
      // a later updateVoteData start fresh.
      timeHandler.removeCallbacksAndMessages(null);
      timeHandler = null;
    }
  }

  public void setMaxHeight() {
    // Passes 140 dp, converted to pixels, to ViewUtils.setMaxHeight for the rank layout.
    ViewUtils.setMaxHeight(voteScoreRankLayout, ViewUtils.dp2px(getContext(), 140));
  }

  /**
   * A static handler that reaches the panel only through a SoftReference, so queued ticks do not
   * keep the view strongly reachable. If the panel has been collected, the tick is dropped and the
   * loop stops.
   */
  public static class TimeHandle extends Handler {
    public static final int MSG_COUNTDOWN = 1;
    public static final int DELAY_MS = 1000;

    private SoftReference<AudioRoomPKScoreRank> ownerRef;

    public TimeHandle(AudioRoomPKScoreRank owner) {
      ownerRef = new SoftReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
      AudioRoomPKScoreRank panel = ownerRef.get();
      if (panel != null) {
        switch (msg.what) {
          case MSG_COUNTDOWN:
            panel.countdown--;
            // The loop reschedules only while time remains; at zero or below no further message is
            // sent.
            if (panel.countdown > 0) {
              panel.pkTimeTv.setText(TimeUtils.formatMinutesSeconds(panel.countdown));
              sendEmptyMessageDelayed(TimeHandle.MSG_COUNTDOWN, TimeHandle.DELAY_MS);
            }
            break;
        }
      }
    }
  }

  public void setVoiceRoomOperationListener(VoiceRoomOperationListener listener) {
    operationListener = listener;
  }
}
