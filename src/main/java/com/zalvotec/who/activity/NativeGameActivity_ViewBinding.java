/*
 * Binds the views of a NativeGameActivity layout to the activity's fields and routes clicks on
 * seven of them to the activity's single onClick method. The constructor looks up each view by
 * resource id under a source view, casts it to the field's declared type, and writes it straight
 * into the target's field. It also keeps the seven clickable views in its own fields, because
 * unbind nulls the target's fields before it detaches the listeners. Binding must run after the
 * layout exists, and unbind may run only once, since a second call throws.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.common.widget.DragView;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import com.zalvotec.who.widget.NativeThrowEggView;

/**
 * Holds the activity being bound plus the seven clickable views, so unbind can undo exactly what
 * the constructor set up.
 */
public class NativeGameActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released, which is why unbind checks it first.
   */
  private NativeGameActivity target;

  /**
   * Each of these seven fields repeats a view also stored on the target. unbind nulls the target's
   * fields first, so it needs these copies to reach the listeners afterwards.
   */
  private View paintSaveView;

  private View paintShareView;

  private View sendEggImageView;

  private View nativeBackView;

  private View nativeSetView;

  private View watchLayoutButView;

  private View dailyTaskLayoutView;

  /**
   * Binds against the window's decor view, so every lookup searches the whole activity hierarchy.
   * It should be called after the content view is set, or each required lookup fails.
   */
  @UiThread
  public NativeGameActivity_ViewBinding(NativeGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is "required": Butter Knife throws IllegalStateException if an id is absent
   * under source or the view has the wrong class. A layout missing any of these ids therefore
   * fails binding outright rather than leaving a null field. The quoted strings only name the
   * field and method in that exception message.
   */
  @UiThread
  public NativeGameActivity_ViewBinding(final NativeGameActivity target, View source) {
    this.target = target;

    // Reused scratch reference for each clickable view, which needs to be both cast into the
    // target field and kept here for unbind.
    View view;
    target.sendPanel = Utils.findRequiredViewAsType(source, R.id.send_panel, "field 'sendPanel'", NativeGameSendPanel.class);
    target.nativeGameTitle = Utils.findRequiredViewAsType(source, R.id.native_title, "field 'nativeGameTitle'", TextView.class);
    target.guessWoldLayout = Utils.findRequiredViewAsType(source, R.id.guess_world_layout, "field 'guessWoldLayout'", FrameLayout.class);
    target.nativeTip = Utils.findRequiredViewAsType(source, R.id.native_tip, "field 'nativeTip'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.tiem_text, "field 'timeText'", TextView.class);
    target.roomText = Utils.findRequiredViewAsType(source, R.id.room_id_txt, "field 'roomText'", TextView.class);
    target.gameInfoText = Utils.findRequiredViewAsType(source, R.id.game_info_txt, "field 'gameInfoText'", TextView.class);
    target.lockImageIv = Utils.findRequiredViewAsType(source, R.id.lock_image, "field 'lockImageIv'", ImageView.class);
    target.watchLayout = Utils.findRequiredViewAsType(source, R.id.watch_layout, "field 'watchLayout'", NativeGameWatchUsersView.class);
    target.guessWatchUsersView = Utils.findRequiredViewAsType(source, R.id.guess_watch_layout, "field 'guessWatchUsersView'", NativeGuessWatchUsersView.class);
    target.observerNum = Utils.findRequiredViewAsType(source, R.id.observer_num, "field 'observerNum'", TextView.class);
    target.nativeGameBg = Utils.findRequiredViewAsType(source, R.id.native_game_bg, "field 'nativeGameBg'", ImageView.class);
    target.nativeGameFg = Utils.findRequiredViewAsType(source, R.id.native_game_fg, "field 'nativeGameFg'", ImageView.class);
    target.guessSelectWord = Utils.findRequiredViewAsType(source, R.id.guess_select_word, "field 'guessSelectWord'", FrameLayout.class);
    target.sendEggIv = Utils.findRequiredViewAsType(source, R.id.egg_layout, "field 'sendEggIv'", LinearLayout.class);
    target.eggPrice = Utils.findRequiredViewAsType(source, R.id.egg_price, "field 'eggPrice'", TextView.class);
    target.rosePrice = Utils.findRequiredViewAsType(source, R.id.rose_price, "field 'rosePrice'", TextView.class);
    target.sendRoseIv = Utils.findRequiredViewAsType(source, R.id.rose_layout, "field 'sendRoseIv'", LinearLayout.class);
    target.sendRoseImage = Utils.findRequiredViewAsType(source, R.id.send_rose, "field 'sendRoseImage'", ImageView.class);
    // Clickable views are fetched untyped first, then cast in a separate step, so the same object
    // can be stored in three places: the target field, this binding's field, and the listener
    // owner.
    view = Utils.findRequiredView(source, R.id.paint_save_iv, "field 'paintSaveIv' and method 'onClick'");
    target.paintSaveIv = Utils.castView(view, R.id.paint_save_iv, "field 'paintSaveIv'", ImageView.class);
    paintSaveView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier click is
    // still pending, so a quick double tap reaches onClick once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners forward to the same onClick, which must branch on the clicked view,
        // for example by its id, to tell the buttons apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_share_iv, "field 'paintShareIv' and method 'onClick'");
    target.paintShareIv = Utils.castView(view, R.id.paint_share_iv, "field 'paintShareIv'", ImageView.class);
    paintShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id send_age is bound to the sendEggImage field. The field name and the id differ, so
    // search by the id when tracing this view in the layout.
    view = Utils.findRequiredView(source, R.id.send_age, "field 'sendEggImage' and method 'onClick'");
    target.sendEggImage = Utils.castView(view, R.id.send_age, "field 'sendEggImage'", ImageView.class);
    sendEggImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
    target.dialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'dialogContent'", FrameLayout.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_recycler_view, "field 'chatRecyclerView'", RecyclerView.class);
    target.rlEgg = Utils.findRequiredViewAsType(source, R.id.rl_egg, "field 'rlEgg'", NativeThrowEggView.class);
    view = Utils.findRequiredView(source, R.id.native_back, "field 'nativeBack' and method 'onClick'");
    target.nativeBack = Utils.castView(view, R.id.native_back, "field 'nativeBack'", ImageView.class);
    nativeBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.answerTip = Utils.findRequiredViewAsType(source, R.id.answer_tip, "field 'answerTip'", ImageView.class);
    target.answerTipFingerIv = Utils.findRequiredViewAsType(source, R.id.answer_tip_finger_iv, "field 'answerTipFingerIv'", ImageView.class);
    target.watchIcon = Utils.findRequiredViewAsType(source, R.id.watch_icon, "field 'watchIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.native_set, "field 'nativeSetIv' and method 'onClick'");
    target.nativeSetIv = Utils.castView(view, R.id.native_set, "field 'nativeSetIv'", ImageView.class);
    nativeSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.guessVoiceTipIv = Utils.findRequiredViewAsType(source, R.id.guess_voice_tip_iv, "field 'guessVoiceTipIv'", ImageView.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.paintSelectWorld = Utils.findRequiredViewAsType(source, R.id.paint_select_world, "field 'paintSelectWorld'", TextView.class);
    target.paintTimeTv = Utils.findRequiredViewAsType(source, R.id.paint_time, "field 'paintTimeTv'", TextView.class);
    target.playerInfoLayout = Utils.findRequiredViewAsType(source, R.id.player_info_layout, "field 'playerInfoLayout'", LinearLayout.class);
    target.timeLayoutFrameLayout = Utils.findRequiredViewAsType(source, R.id.time_tv_layout, "field 'timeLayoutFrameLayout'", FrameLayout.class);
    target.timeImage = Utils.findRequiredViewAsType(source, R.id.time_image, "field 'timeImage'", ImageView.class);
    target.paintTimeLayout = Utils.findRequiredViewAsType(source, R.id.paint_time_layout, "field 'paintTimeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.witch_peoples, "field 'watchLayoutBut' and method 'onClick'");
    target.watchLayoutBut = Utils.castView(view, R.id.witch_peoples, "field 'watchLayoutBut'", LinearLayout.class);
    watchLayoutButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.daily_task_layout, "field 'dailyTaskLayout' and method 'onClick'");
    // No cast is made here, so dailyTaskLayout is declared as a plain View on the target, and any
    // view class in the layout is accepted.
    target.dailyTaskLayout = view;
    dailyTaskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fetched without a type argument, so it is stored as a plain View, as with bonusContainer
    // below.
    target.dailyTaskRedDot = Utils.findRequiredView(source, R.id.daily_task_red_dot, "field 'dailyTaskRedDot'");
    target.tipsWorldTv = Utils.findRequiredViewAsType(source, R.id.tips_world_tv, "field 'tipsWorldTv'", TextView.class);
    target.tipsWorldLayout = Utils.findRequiredViewAsType(source, R.id.tips_world_layout, "field 'tipsWorldLayout'", RelativeLayout.class);
    target.answerTipLayout = Utils.findRequiredViewAsType(source, R.id.answer_tip_layout, "field 'answerTipLayout'", RelativeLayout.class);
    target.mCocosChatBubble = Utils.findRequiredViewAsType(source, R.id.cocos_bubble_btn, "field 'mCocosChatBubble'", CocosChatBubble.class);
    target.expressionViewLayout = Utils.findRequiredViewAsType(source, R.id.expression_view, "field 'expressionViewLayout'", FrameLayout.class);
    target.imgWatcherTop = Utils.findRequiredViewAsType(source, R.id.img_watch_top, "field 'imgWatcherTop'", ImageView.class);
    target.imgWatcher = Utils.findRequiredViewAsType(source, R.id.img_watcher, "field 'imgWatcher'", ImageView.class);
    target.playMusicBtn = Utils.findRequiredViewAsType(source, R.id.play_music_but, "field 'playMusicBtn'", DragView.class);
    target.redPackageLayout = Utils.findRequiredViewAsType(source, R.id.red_package_view, "field 'redPackageLayout'", RedPackageLayout.class);
    target.paintImgTips = Utils.findRequiredViewAsType(source, R.id.answer_tips, "field 'paintImgTips'", ImageView.class);
    target.wbDanmakuView = Utils.findRequiredViewAsType(source, R.id.dan_mu, "field 'wbDanmakuView'", WBDanmakuView.class);
    target.newGameBg = Utils.findRequiredViewAsType(source, R.id.new_game_bg, "field 'newGameBg'", ImageView.class);
    // Another untyped lookup, so the layout can use any View subclass for this container without
    // breaking binding.
    target.bonusContainer = Utils.findRequiredView(source, R.id.ll_bonus_container, "field 'bonusContainer'");
    target.bonusPercentage = Utils.findRequiredViewAsType(source, R.id.tv_bonus_percentage, "field 'bonusPercentage'", TextView.class);
    target.bonusCountDown = Utils.findRequiredViewAsType(source, R.id.tv_bonus_countdown, "field 'bonusCountDown'", TextView.class);
    target.giftComboView = Utils.findRequiredViewAsType(source, R.id.gift_combo_view, "field 'giftComboView'", GiftComboView.class);
    // Collects the six player views into one array in layout order, from player_one to player_six.
    // arrayFilteringNull drops null entries, but each required lookup either returns a view or
    // throws, so the array always has six elements and index 0 is player_one.
    target.players = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.player_one, "field 'players'", NativeGamePlayerInfoView.class), 
        Utils.findRequiredViewAsType(source, R.id.player_two, "field 'players'", NativeGamePlayerInfoView.class), 
        Utils.findRequiredViewAsType(source, R.id.player_three, "field 'players'", NativeGamePlayerInfoView.class), 
        Utils.findRequiredViewAsType(source, R.id.player_four, "field 'players'", NativeGamePlayerInfoView.class), 
        Utils.findRequiredViewAsType(source, R.id.player_five, "field 'players'", NativeGamePlayerInfoView.class), 
        Utils.findRequiredViewAsType(source, R.id.player_six, "field 'players'", NativeGamePlayerInfoView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGameActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must make sure they release
    // the binding at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so even if a later step throws, the binding
    // counts as released.
    this.target = null;

    // Nulling every bound field means any activity code that runs after unbind and touches these
    // views gets a NullPointerException, so such code must check for null or not run at all.
    target.sendPanel = null;
    target.nativeGameTitle = null;
    target.guessWoldLayout = null;
    target.nativeTip = null;
    target.timeText = null;
    target.roomText = null;
    target.gameInfoText = null;
    target.lockImageIv = null;
    target.watchLayout = null;
    target.guessWatchUsersView = null;
    target.observerNum = null;
    target.nativeGameBg = null;
    target.nativeGameFg = null;
    target.guessSelectWord = null;
    target.sendEggIv = null;
    target.eggPrice = null;
    target.rosePrice = null;
    target.sendRoseIv = null;
    target.sendRoseImage = null;
    target.paintSaveIv = null;
    target.paintShareIv = null;
    target.sendEggImage = null;
    target.contentLayout = null;
    target.dialogContent = null;
    target.chatRecyclerView = null;
    target.rlEgg = null;
    target.nativeBack = null;
    target.answerTip = null;
    target.answerTipFingerIv = null;
    target.watchIcon = null;
    target.nativeSetIv = null;
    target.guessVoiceTipIv = null;
    target.timeLayout = null;
    target.paintSelectWorld = null;
    target.paintTimeTv = null;
    target.playerInfoLayout = null;
    target.timeLayoutFrameLayout = null;
    target.timeImage = null;
    target.paintTimeLayout = null;
    target.watchLayoutBut = null;
    target.dailyTaskLayout = null;
    target.dailyTaskRedDot = null;
    target.tipsWorldTv = null;
    target.tipsWorldLayout = null;
    target.answerTipLayout = null;
    target.mCocosChatBubble = null;
    target.expressionViewLayout = null;
    target.imgWatcherTop = null;
    target.imgWatcher = null;
    target.playMusicBtn = null;
    target.redPackageLayout = null;
    target.paintImgTips = null;
    target.wbDanmakuView = null;
    target.newGameBg = null;
    target.bonusContainer = null;
    target.bonusPercentage = null;
    target.bonusCountDown = null;
    target.giftComboView = null;
    // Drops the six-element players array as a whole; the player views themselves are only
    // referenced by it.
    target.players = null;

    // Detaching the listener removes each view's reference back to the target through the
    // anonymous DebouncingOnClickListener, and nulling the field drops this binding's own
    // reference.
    paintSaveView.setOnClickListener(null);
    paintSaveView = null;
    paintShareView.setOnClickListener(null);
    paintShareView = null;
    sendEggImageView.setOnClickListener(null);
    sendEggImageView = null;
    nativeBackView.setOnClickListener(null);
    nativeBackView = null;
    nativeSetView.setOnClickListener(null);
    nativeSetView = null;
    watchLayoutButView.setOnClickListener(null);
    watchLayoutButView = null;
    dailyTaskLayoutView.setOnClickListener(null);
    dailyTaskLayoutView = null;
  }
}
