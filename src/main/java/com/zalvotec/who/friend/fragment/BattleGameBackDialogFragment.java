/*
 * Confirmation dialog whose builder stores a start timestamp in the arguments. On confirm, the
 * time elapsed since that timestamp is sent through userLeaveH5 and the click is forwarded to
 * every registered dialog listener; cancel only dismisses. Confirm does not dismiss the dialog
 * itself, so closing it is left to the listeners.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.psm.common.util.DateCheckUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.friend.R;

import java.util.Iterator;

public class BattleGameBackDialogFragment extends BaseDialogFragment {

  /**
   * Start timestamp passed by the builder's setBeforeTime. It stays 0 if the key is absent.
   */
  private long secondTime;

  public BattleGameBackDialogFragment() {
  }

  public static BattleGameBackBuilder newBuilder(Context context, FragmentManager fragmentManager) {
    return new BattleGameBackBuilder(context, fragmentManager, BattleGameBackDialogFragment.class);
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null && arguments.containsKey(BattleGameBackBuilder.KEY_SECOND_TIME))
     {
      secondTime = arguments.getLong(BattleGameBackBuilder.KEY_SECOND_TIME);
    }
  }

  /**
   * readArguments runs before the click listeners are created, so secondTime is set when confirm
   * fires. The layout is inflated with a null parent.
   */
  @Override
  protected Builder build(Builder builder) {
    View contentView = builder.getInflater().inflate(R.layout.dialog_battle_game_back_layout,null);
    readArguments();
    ((TextView) contentView.findViewById(R.id.sure_excahnge)).setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // Elapsed time in the units of DateCheckUtils.getCurrentTime, sent as a string. For
        // example, now 10,000 and start 4,000 gives "6000".
        long duration=DateCheckUtils.getCurrentTime()-secondTime;
        SensorsAnalyticsUitl.userLeaveH5(getActivity(),duration+"");
        // Each listener gets the clicked view and a null second argument.
        for (Iterator iterator = getDialogViewClickListeners().iterator(); iterator.hasNext();) {
          IDialogViewClickListener listener = (IDialogViewClickListener) iterator.next();
          listener.OnDialogViewClick(v, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    ((TextView) contentView.findViewById(R.id.cancel_excahnge)).setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    builder.setContentView(contentView);
    return builder;
  }


  /**
   * Fluent builder: setBeforeTime records the timestamp, and prepareArguments packs it under
   * KEY_SECOND_TIME, which readArguments reads back. self() returns this so the base builder's
   * chained setters keep this subtype.
   */
  public static class BattleGameBackBuilder extends BaseDialogBuilder<BattleGameBackBuilder> {
    private static final String KEY_CONFIRM_LISTENER = "confirm_listener";
    private static final String KEY_SECOND_TIME = "second_time";
    private long beforeTime;
    public BattleGameBackBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
      super(context, fragmentManager, clazz);
    }

    public BattleGameBackBuilder setBeforeTime(long time){
       this.beforeTime=time;
       return this;
    }


    @Override protected Bundle prepareArguments() {
      Bundle arguments = new Bundle();
      arguments.putLong(KEY_SECOND_TIME,beforeTime);

      return arguments;
    }

    @Override protected BattleGameBackBuilder self() {
      return this;
    }
  }
}
