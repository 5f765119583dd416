/*
 * Animates a rain of falling bitmaps in two pools: regular packets, which can be tapped, and bonus
 * packets, which only fall. startRain clears the pools, spawns the first packets and starts an
 * endlessly repeating ValueAnimator used as a frame clock. Each frame moves every active packet
 * down, moves packets that passed the bottom edge into the matching recycled list and redraws.
 * spawnPackets schedules itself through RedPacketHandler until requestStop or pauseRain clears the
 * queue; after requestStop, the rain ends once both active lists drain.
 */
package com.zalvotec.sdk.widget.redpacket;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class RedPacketRainView extends View {

  /**
   * onPacketClick fires on touch-down over a regular packet, before that packet is recycled;
   * onRainFinished fires once a requested stop has drained the screen.
   */
  public interface OnRedPacketClickListener {
    void onPacketClick(RedPacket packet, float clickX, float clickY);

    void onRainFinished();
  }

  /**
   * Static, so it is computed once from the first instance's screen height and then shared by
   * every instance; zero means it is not yet computed.
   */
  private static int defaultSpeed;

  /**
   * Packets move from active to recycled when they fall off-screen or are tapped, and recycled
   * ones are reused before any new bitmap is decoded.
   */
  private ArrayList<RedPacket> recycledPackets = new ArrayList<>();
  private ArrayList<RedPacket> activePackets = new ArrayList<>();
  private ArrayList<RedPacket> recycledBonusPackets = new ArrayList<>();
  private ArrayList<RedPacket> activeBonusPackets = new ArrayList<>();

  private long lastFrameTime;

  private ValueAnimator animator;
  private RedPacketHandler handler;
  private Paint paint;
  private int measuredWidth;
  private OnRedPacketClickListener clickListener;
  private int speed;
  @DrawableRes private int rainIconResId;

  /**
   * Set by requestStop and cleared by startRain; while true, the frame callback ends the rain as
   * soon as both active lists are empty.
   */
  private boolean stopRequested = false;

  public RedPacketRainView(Context context) {
    this(context, null);
  }

  public RedPacketRainView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RedPacketRainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDefaultSpeed();

    TypedArray typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.RedPacketStyle);
    // Falls back to the shared default, e.g. a 2000 px screen height gives 2000 / 2.5 = 800.
    speed =
            typedArray.getInt(R.styleable.RedPacketStyle_speed, defaultSpeed);
    typedArray.recycle();

    initialize();
  }

  /**
   * Frees the bitmaps of all four lists before clearing them, so later spawns must decode fresh
   * bitmaps.
   */
  private void recycleAllPackets() {
    for (RedPacket packet : recycledPackets) {
      packet.recycleBitmap();
    }
    for (RedPacket packet : recycledBonusPackets) {
      packet.recycleBitmap();
    }
    for (RedPacket packet : activePackets) {
      packet.recycleBitmap();
    }
    for (RedPacket packet : activeBonusPackets) {
      packet.recycleBitmap();
    }

    recycledPackets.clear();
    recycledBonusPackets.clear();
    activePackets.clear();
    activeBonusPackets.clear();
  }

  private void initialize() {
    paint = new Paint();
    paint.setFilterBitmap(true);
    paint.setDither(true);
    paint.setAntiAlias(true);
    animator = ValueAnimator.ofFloat(0f, 1f);
    setLayerType(LAYER_TYPE_HARDWARE, null);
    setupAnimator();
    handler = new RedPacketHandler(this);
  }

  private void setupAnimator() {
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        long currentFrameTime = System.currentTimeMillis();

        // fixed step of 16 ms per frame
        float dSec = 16 * 0.001f;
        lastFrameTime = currentFrameTime;

        for (Iterator<RedPacket> iterator = activePackets.iterator(); iterator.hasNext(); ) {
          RedPacket packet = iterator.next();
          // update position
          packet.posY += packet.fallSpeed * dSec;
          // Only once the top edge is below the view's bottom, so the packet is fully out of
          // sight.
          if (packet.posY > getMeasuredHeight()) {
            packet.reset(); // reset the packet
            recycledPackets.add(packet);
            // Removing through the iterator avoids a ConcurrentModificationException from the
            // for-each loop.
            iterator.remove();
          }
        }

        for (Iterator<RedPacket> iterator = activeBonusPackets.iterator(); iterator.hasNext(); ) {
          RedPacket packet = iterator.next();
          // update position
          packet.posY += packet.fallSpeed * dSec;
          if (packet.posY > getMeasuredHeight()) {
            packet.reset(); // reset the packet
            recycledBonusPackets.add(packet);
            iterator.remove();
          }
        }

        invalidate();

        // The finish check runs only when a listener is set; pauseRain clears the lists, so this
        // branch cannot repeat on later frames.
        if (activePackets.size() <=0 && activeBonusPackets.size()<=0 &&stopRequested && clickListener != null ) {
          pauseRain();
          clickListener.onRainFinished();
        }
      }
    });
    // With infinite repeats the animator never ends by itself; its 0 to 1 value is never read,
    // only its update callbacks.
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setDuration(500L);
  }

  private void initDefaultSpeed() {
    if (defaultSpeed == 0) {
      defaultSpeed = (int) (DisplayUtil.getScreenHeight(getContext()) / 2.5F);
    }
  }

  /**
   * Only regular packets are searched, so bonus packets cannot be tapped; the first match in list
   * order wins.
   */
  private RedPacket findPacketAt(float x, float y) {
    for (int i = 0; i < activePackets.size(); i++) {
      if (activePackets.get(i).containsPoint(x, y)) {
        return activePackets.get(i);
      }
    }
    return null;
  }

  public int getRainIconResId() {
       return rainIconResId;
  }

  /**
   * Starts true, so the very first spawn includes a bonus packet.
   */
  boolean alternateFlag = true;

  /**
   * One regular packet per call and one bonus packet on every other call, at 250 ms per call: a
   * regular packet every 250 ms and a bonus packet every 500 ms.
   */
  public void spawnPackets() {
    // find an inactive packet, if available
    if (recycledPackets.size() > 0) {
      // remove the packet from the recycled packets
      RedPacket packet = recycledPackets.remove(0);
      // add it to the list of active packets
      activePackets.add(packet);
    } else {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 uses two bytes per pixel but has no alpha channel.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getRainIconResId(), options);
      // measuredWidth is zero until the view has been measured.
      RedPacket packet = new RedPacket(getContext(), bitmap, speed, measuredWidth);
      activePackets.add(packet);
    }

    // bonus packets spawn on every other tick
    if(alternateFlag){
      if (recycledBonusPackets.size() > 0) {
        // remove the packet from the recycled packets
        RedPacket packet = recycledBonusPackets.remove(0);
        // add it to the list of active packets
        activeBonusPackets.add(packet);
      } else {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Bonus packets always use this fixed drawable, whatever rainIconResId holds.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_package_rain, options);
        RedPacket packet = new RedPacket(getContext(), bitmap, speed, measuredWidth);
        activeBonusPackets.add(packet);
      }
    }
    alternateFlag = !alternateFlag;

    // The handler answers this message by calling spawnPackets again, which keeps the loop going.
    handler.sendEmptyMessageDelayed(0, 250);
  }

  public void requestStop() {
    // Only new spawns stop; packets already on screen keep falling until the frame callback sees
    // both lists empty.
    handler.removeCallbacksAndMessages(null);
    // wait for all packets to fall out of the screen
    stopRequested = true;
  }

  public void pauseRain() {
    // Unlike requestStop, this also throws away the packets on screen; the animator is paused, not
    // cancelled, so startRain can start it again.
    handler.removeCallbacksAndMessages(null);
    recycleAllPackets();
    animator.pause();
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    // Bonus packets are drawn first, so regular packets appear on top of them.
    for (int i = 0; i < activeBonusPackets.size(); i++) {
      RedPacket packet = activeBonusPackets.get(i);
      canvas.drawBitmap(packet.bitmap, packet.posX, packet.posY, paint);
    }

    for (int i = 0; i < activePackets.size(); i++) {
      RedPacket packet = activePackets.get(i);
      canvas.drawBitmap(packet.bitmap, packet.posX, packet.posY, paint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Cached for new packets, which receive it as their width bound when created.
    measuredWidth = getMeasuredWidth();
  }

  @Override
  protected void onDetachedFromWindow() {
    handler.removeCallbacksAndMessages(null);
    // The handler is cleared before this, so no spawn runs on a detached view.
    animator.cancel();
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int eventAction = event.getAction();

    switch (eventAction) {
      case MotionEvent.ACTION_DOWN:
        RedPacket touchedPacket = findPacketAt(event.getX(), event.getY());
        if (touchedPacket != null) {
          if (clickListener != null) {
            clickListener.onPacketClick(touchedPacket, event.getX(), event.getY());
          }
          // The packet is reset before being pooled, so a reused packet starts over at its reset
          // position.
          touchedPacket.reset(); // reset the packet
          activePackets.remove(touchedPacket);
          recycledPackets.add(touchedPacket);
        }
        break;
    }
    // Returning true consumes every event, including touches on empty space.
    return true;
  }

  public void startRain() {
    // Clearing pending spawns first means a second startRain does not double the spawn rate.
    handler.removeCallbacksAndMessages(null);
    stopRequested = false;
    recycleAllPackets();
    spawnPackets();
    lastFrameTime = System.currentTimeMillis();
    animator.start();
  }

  public void setOnRedPacketClickListener(OnRedPacketClickListener mClickListener){
    clickListener = mClickListener;
  }

  public void setRainIconResId(int resId) {
    rainIconResId = resId;
  }

  /**
   * Static, holding the view only weakly, so queued spawn messages do not keep a discarded view
   * alive.
   */
  public static class RedPacketHandler extends Handler {
    private final WeakReference<RedPacketRainView> viewRef;

    public RedPacketHandler(RedPacketRainView redPacketView) {
      this.viewRef = new WeakReference<>(redPacketView);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      RedPacketRainView redPacketView = viewRef.get();
      // If the view has been collected, the message is dropped and the spawn loop ends.
      if (redPacketView != null) {
        redPacketView.spawnPackets();
      }
    }
  }
}
