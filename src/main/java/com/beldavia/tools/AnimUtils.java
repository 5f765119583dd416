/*
 * Builds Android view animations and starts each one at once on the view it is given. Most start
 * methods combine translate, scale, alpha or rotate animations, or the custom Rotate3d, in an
 * AnimationSet whose children keep their own interpolators. createInterpolator turns the STYLE_*
 * constants into interpolators for the styled translate. setupDragListener attaches an
 * ImageViewOnTouchListener to an overlay ImageView. That listener reads selectedPosition and calls
 * the stored MoveImgListener through the enclosing instance, and it uses scaleBitmap for the image
 * it drags.
 */
package com.beldavia.tools;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.List;

/**
 * 动画工具包
 */
public class AnimUtils {

	/*
	 * 3D旋转 Begin
	 */
	public class Rotate3d extends Animation {
		/**
		 * Pivot of the turn, in the view's own pixel coordinates; applyTransformation moves this
		 * point to the origin and back around the camera rotation.
		 */
		float centerX;
		float centerY;
		/**
		 * Multiplies the angle, so +1 and -1 give the two opposite turning directions.
		 */
		int rotationSign = 1;

		// direction
		// 0 表示顺时针旋转
		// 1 表示逆时针旋转
		public Rotate3d(float centerX, float centerY, int direction) {
			this.centerX = centerX;
			this.centerY = centerY;

			// Any direction other than 1 falls through to +1, so 0 and an unknown value such as 7
			// both turn the same way.
			if (direction == 0)
				this.rotationSign = 1;
			else if (direction == 1)
				this.rotationSign = -1;
			else
				this.rotationSign = 1;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The camera result is written straight into the Transformation's own matrix,
			// replacing what it held before this frame.
			final Matrix m = t.getMatrix();
			// A new Camera is made on each frame; save and restore keep its rotation from carrying
			// over.
			final Camera c = new Camera();

			c.save();
			// The angle sweeps from 0 to 180 degrees about the Y axis; at interpolatedTime 0.5
			// with sign -1 it is -90, where the view is seen edge-on.
			c.rotateY(rotationSign * 180 * interpolatedTime);
			c.getMatrix(m);
			c.restore();

			// preTranslate runs before the rotation and postTranslate after it, so the view turns
			// about (centerX, centerY) and not about its top-left corner.
			m.preTranslate(-centerX, -centerY);
			m.postTranslate(centerX, centerY);
		}
	}

	// direction
	// 0 表示顺时针旋转
	// 1 表示逆时针旋转
	public void startRotate3dAnimation(View v, float centerX, float centerY, int duration, int direction) {
		Rotate3d rotate3d = new Rotate3d(centerX, centerY, direction);
		rotate3d.setDuration(duration);
		v.startAnimation(rotate3d);
	}

	public void startTranslateRotate3dAnimation(View iv, float translateFromX, float translateToX, float translateFromY, float translateToY, float centerX, float centerY, int duration, int direction) {
		// The four-argument constructor takes absolute pixel offsets from the view's laid-out
		// position.
		TranslateAnimation translateAnimation = new TranslateAnimation(translateFromX, translateToX, translateFromY, translateToY);
		// 设置动画播放时间
		translateAnimation.setDuration(duration);
		// 设置动画循环播放次数
		translateAnimation.setRepeatCount(0);
		// 设置动画差值器
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		Animation rotateAnim = new Rotate3d(centerX, centerY, direction);
		rotateAnim.setDuration(duration);

		// false lets each child keep its own interpolator, so the translate decelerates while the
		// rotation keeps its own curve.
		AnimationSet aniSet = new AnimationSet(false);
		aniSet.addAnimation(rotateAnim);
		aniSet.addAnimation(translateAnimation);
		// With fillAfter false the view drops all transforms when the set ends and is drawn as
		// laid out.
		aniSet.setFillAfter(false);
		iv.startAnimation(aniSet);
	}

	/*
	 * 3D旋转 End
	 */

	/*
	 * 平移 Begin
	 */
	// tfx代表x开始坐标
	// ttx代表x结束坐标
	// tfy代表y开始坐标
	// tty代表y结束坐标
	public void startTranslateAnimation(View v, float tfx, float ttx, float tfy, float tty, int duration, int startOffset) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		// The offset is in milliseconds and delays the start after startAnimation is called.
		translateAnimation.setStartOffset(startOffset);
		v.startAnimation(translateAnimation);
	}

	// style为STYLE_*常量，默认正弦曲线STYLE_ACCELERATE_DECELERATE
	public void startTranslateAnimationWithStyle(View v, float tfx, float ttx, float tfy, float tty, int duration, int startOffset, int style) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		// An unknown style value falls into the default branch of createInterpolator, which is
		// accelerate-decelerate.
		translateAnimation.setInterpolator(createInterpolator(style));
		translateAnimation.setStartOffset(startOffset);
		v.startAnimation(translateAnimation);
	}

	/*
	 * 平移 End
	 */

	/*
	 * 移入移出 Begin
	 */
	// tfx代表x开始坐标
	// ttx代表x结束坐标
	// tfy代表y开始坐标
	// tty代表y结束坐标
	// af代表透明度开始值
	// at代表透明度结束值
	public void startTranslateFadeAnimation(View vg, float tfx, float ttx, float tfy, float tty, float af, float at, int duration, int startOffset, boolean fillAfter) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		AlphaAnimation alphaAnim = new AlphaAnimation(af, at);
		alphaAnim.setDuration(duration);

		// The offset and fillAfter are set on the set, so both children start together; fillAfter
		// true keeps the final position and alpha.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnim);
		animationSet.setStartOffset(startOffset);
		animationSet.setFillAfter(fillAfter);
		vg.startAnimation(animationSet);
	}

	/**
	 * Same body as startTranslateFadeAnimation; only the parameter type is narrowed to ViewGroup.
	 */
	public void startTranslateFadeInGroup(ViewGroup vg, float tfx, float ttx, float tfy, float tty, float af, float at, int duration, int startOffset, boolean fillAfter) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		AlphaAnimation alphaAnim = new AlphaAnimation(af, at);
		alphaAnim.setDuration(duration);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnim);
		animationSet.setStartOffset(startOffset);
		animationSet.setFillAfter(fillAfter);
		vg.startAnimation(animationSet);
	}

	public void startTranslateFadeScaleAnimation(ViewGroup vg, float tfx, float ttx, float tfy, float tty, float af, float at, int duration, int startOffset, boolean fillAfter) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		AlphaAnimation alphaAnim = new AlphaAnimation(af, at);
		alphaAnim.setDuration(duration);

		// Always shrinks from full size to nothing about the view's centre, whatever the arguments
		// are.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);

		// Each child's matrix is combined with the others in the set, so changing the order of
		// addAnimation calls can change the on-screen path.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnim);
		animationSet.setStartOffset(startOffset);
		animationSet.setFillAfter(fillAfter);
		vg.startAnimation(animationSet);
	}

	// rotateFromDegrees旋转角度
	public void startTranslateRotateAnimation(View v, float translateFromX, float translateToX, float translateFromY, float translateToY, float rotateFromDegrees, float rotateToDegrees, int duration, int startOffset, Animation.AnimationListener animationListener) {
		// No duration is set here; the set's duration further down is passed on to both children.
		TranslateAnimation translateAnimation = new TranslateAnimation(translateFromX, translateToX, translateFromY, translateToY);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setInterpolator(new AccelerateInterpolator());

		RotateAnimation rotateAnimation = new RotateAnimation(rotateFromDegrees, rotateToDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(translateAnimation);
		// Duration set on the set applies to each child, so rotation and translation end together.
		animationSet.setDuration(duration);
		animationSet.setStartOffset(startOffset);
		// The listener gets the start and end callbacks of the whole set, not of either child.
		animationSet.setAnimationListener(animationListener);
		v.startAnimation(animationSet);
	}

	// 平移渐隐动画 End
	// 平移放大旋转动画 Begin
	public void startTranslateScaleRotateAnimation(View v, float tfx, float ttx, float tfy, float tty, float sfx, float stx, float sfy, float sty, int duration, int startOffset) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		ScaleAnimation scaleAnimation = new ScaleAnimation(sfx, stx, sfy, sty, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);

		// The turn is fixed at 200 to 360 degrees, a 160-degree turn about the centre, and does
		// not depend on the arguments.
		RotateAnimation rotateAnimation = new RotateAnimation(200, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(duration);

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(rotateAnimation);
		set.addAnimation(translateAnimation);
		set.setStartOffset(startOffset);
		v.startAnimation(set);
	}

	/*
	 * 平移放大旋转动画 End
	 */

	/*
	 * 缩放+平移动画 Begin
	 */
	// sfx代表x开始缩放
	// stx代表x结束缩放
	// sfy代表y开始缩放
	// sty代表y结束缩放
	public void startTranslateScaleAnimation(View v, float tfx, float ttx, float tfy, float tty, float sfx, float stx, float sfy, float sty, int duration, int startOffset) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		ScaleAnimation scaleAnimation = new ScaleAnimation(sfx, stx, sfy, sty, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setStartOffset(startOffset);
		v.startAnimation(animationSet);
	}

	/*
	 * 缩放+平移动画 End
	 */
	/**
	 * 描述:透明度闪烁动画
	 */
	public void startBlinkAnimation(View v) {
		// Alpha runs from 0 to 1 in 800 ms, then back, forever; one full dark-light-dark cycle
		// takes 1600 ms, and it stops only when the view's animation is cleared or replaced.
		AlphaAnimation animation1 = new AlphaAnimation(0, 1);
		animation1.setDuration(800);
		animation1.setRepeatCount(Animation.INFINITE);
		animation1.setRepeatMode(Animation.REVERSE);
		v.startAnimation(animation1);
	}

	/**
	 * 用途 :判断一个点是否在一个矩形内
	 */
	public boolean isPointInArea(int[] p, int[] r) throws Exception {
		// p must be {x, y} and r must be {x, y, width, height}; any other length throws a checked
		// Exception.
		int px, py, rx, ry, rw, rh;

		if (p.length != 2) {
			throw new Exception("point错误!");
		} else {
			px = p[0];
			py = p[1];
		}
		if (r.length != 4) {
			throw new Exception("area错误!");
		} else {
			rx = r[0];
			ry = r[1];
			rw = r[2];
			rh = r[3];
		}

		// All comparisons are strict, so edges are outside: p {10,5} in r {10,0,20,20} fails on px
		// > rx, while {11,5} is inside.
		boolean retvalue = px > rx && px < rx + rw && py > ry && py < ry + rh;
		return retvalue;
	}

	/**
	 * These values are the only inputs createInterpolator matches; any other int gets the
	 * accelerate-decelerate default.
	 */
	public static final int STYLE_ACCELERATE_DECELERATE = 1001;// 正弦曲线
	public static final int STYLE_ACCELERATE = 1002;// 第一次是匀速，然后持续加速
	public static final int STYLE_ANTICIPATE = 1003;// 开始先向相反的方向播放，结束为正向
	public static final int STYLE_ANTICIPATE_OVERSHOOT = 1004;// 开始先向相反的方向播放，结束时添加弹簧效果
	public static final int STYLE_BOUNCE = 1005;// 弹簧效果
	public static final int STYLE_CYCLE = 1006;// 左右摇晃
	public static final int STYLE_DECELERATE = 1007;// 减速
	public static final int STYLE_LINEAR = 1008;// 匀速
	public static final int STYLE_OVERSHOOT = 1009;// 结束时添加弹簧效果

	/**
	 * Returns a new interpolator on each call, so a caller can hold it without it being shared
	 * with other animations.
	 */
	public Interpolator createInterpolator(int type) {
		BaseInterpolator resultInterpolator;
		switch (type) {
		case STYLE_ACCELERATE_DECELERATE:
			resultInterpolator = new AccelerateDecelerateInterpolator();
			break;
		case STYLE_ACCELERATE:
			resultInterpolator = new AccelerateInterpolator();
			break;
		case STYLE_ANTICIPATE:
			resultInterpolator = new AnticipateInterpolator();
			break;
		case STYLE_ANTICIPATE_OVERSHOOT:
			resultInterpolator = new AnticipateOvershootInterpolator();
			break;
		case STYLE_BOUNCE:
			resultInterpolator = new BounceInterpolator();
			break;
		case STYLE_CYCLE:
			// Two sine cycles make the output return to 0 at the end, so a translate using it
			// swings back and forth twice and ends where it began; at t = 0.125 it reaches the
			// full offset.
			resultInterpolator = new CycleInterpolator(2);
			break;
		case STYLE_DECELERATE:
			resultInterpolator = new DecelerateInterpolator();
			break;
		case STYLE_LINEAR:
			resultInterpolator = new LinearInterpolator();
			break;
		case STYLE_OVERSHOOT:
			resultInterpolator = new OvershootInterpolator();
			break;
		default:
			resultInterpolator = new AccelerateDecelerateInterpolator();
			break;
		}
		return resultInterpolator;
	}

	// regular:缩放中心相对自身的比例
	public void startScaleAnimation(View v, float scaleFromX, float scaleToX, float scaleFromY, float scaleToY, int duration, float regular) {
		// regular is used as the pivot fraction on both axes: 0.5 scales about the centre, 0 about
		// the top-left corner.
		ScaleAnimation scaleAnimation = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY, Animation.RELATIVE_TO_SELF, regular, Animation.RELATIVE_TO_SELF, regular);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setFillAfter(false);
		v.startAnimation(scaleAnimation);
	}

	public void startScaleOvershootAnimation(View v, float scaleFromX, float scaleToX, float scaleFromY, float scaleToY, int duration, int startOffset) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		// The scale first dips below the start value, then goes past the target before it settles
		// on it.
		scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		scaleAnimation.setStartOffset(startOffset);
		v.startAnimation(scaleAnimation);
	}

	public void startPulseScaleAnimation(View v, float tfx, float ttx, float tfy, float tty, int duration, int startOffset) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);

		ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.1f, 1.2f, 0.1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Integer halves: for duration 301 each scale lasts 150 ms, so scaling ends 1 ms before
		// the 301 ms translate.
		scaleAnimation1.setDuration(duration / 2);

		ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The offset is counted inside the set, so the shrink from 1.2 to 1.0 begins when the
		// growth from 0.1 ends.
		scaleAnimation2.setStartOffset(duration / 2);
		scaleAnimation2.setDuration(duration / 2);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation1);
		animationSet.addAnimation(scaleAnimation2);
		animationSet.setStartOffset(startOffset);
		animationSet.addAnimation(translateAnimation);
		v.startAnimation(animationSet);
	}

	/**
	 * Called from ImageViewOnTouchListener: a click passes only the icon index, while a drop also
	 * passes the raw screen coordinates of the release.
	 */
	public interface MoveImgListener {
		void onItemClicked(int position);

		void onItemDropped(int position, int x, int y);
	}

	/**
	 * Stored on the outer instance, so every touch listener made by this AnimUtils calls the one
	 * passed to the last setupDragListener call.
	 */
	private MoveImgListener moveListener;
	/**
	 * -1 means nothing is selected; any other value makes the touch hit test skip one icon.
	 */
	private int selectedPosition = -1;

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void clearSelectedPosition() {
		this.selectedPosition = -1;
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * Returns {x, y} of the view's top-left corner in screen pixels, the same space as MotionEvent
	 * raw coordinates.
	 */
	public int[] getLocationOnScreen(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	/**
	 * bmIv receives the touches and draws the dragged snapshot; width and height are the size the
	 * snapshot is scaled to.
	 */
	public void setupDragListener(ImageView bmIv, List<ImageView> imageViews, int width, int height, MoveImgListener moveListener) {
		ImageViewOnTouchListener mImgViewOnTouchListener = new ImageViewOnTouchListener(bmIv, imageViews, width, height);
		bmIv.setOnTouchListener(mImgViewOnTouchListener);
		this.moveListener = moveListener;
	}

	/**
	 * Keeps drag state across one gesture: a down on an icon starts it, moves shift the snapshot,
	 * and an up or cancel ends it.
	 */
	public class ImageViewOnTouchListener implements View.OnTouchListener {
		ImageView imageView;
		Bitmap dragBitmap;
		/**
		 * Last touch point in bmIv's own coordinates; each move adds the gap from it to the
		 * matrix, then moves it.
		 */
		PointF lastPoint = new PointF();
		Matrix dragMatrix = new Matrix();
		/**
		 * Press point used for the 5-pixel box that tells a click from a drag.
		 */
		float downX;
		float downY;
		boolean dragging = false;
		int dragIndex = 0;
		List<ImageView> imageViews;
		int ivWidth;
		int ivHeight;
		boolean event_consumed = false; // 表明事件是否已经被消费了,如果被消费了则不再往系统冒泡。

		public ImageViewOnTouchListener(ImageView bmImageView, List<ImageView> imageViews, int width, int height) {
			super();
			this.imageView = bmImageView;
			this.imageViews = imageViews;
			this.ivWidth = width;
			this.ivHeight = height;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_MASK removes the pointer index bits, so the switch sees the bare action code.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				for (int i = 0; i < imageViews.size(); i++) {

					int j = i;
					// 跳过选中位置的图标
					if (AnimUtils.this.getSelectedPosition() != -1 && (i >= AnimUtils.this.getSelectedPosition() && i < 5)) {
						j = i + 1;
					}

					int touchX = imageViews.get(j).getWidth();
					int touchY = imageViews.get(j).getHeight();

					// Raw screen coordinates are compared strictly with the icon's on-screen
					// rectangle; the first icon hit ends the loop through the break.
					if (event.getRawX() > AnimUtils.this.getLocationOnScreen(imageViews.get(j))[0] && event.getRawX() < AnimUtils.this.getLocationOnScreen(imageViews.get(j))[0] + touchX && event.getRawY() > AnimUtils.this.getLocationOnScreen(imageViews.get(j))[1] && event.getRawY() < AnimUtils.this.getLocationOnScreen(imageViews.get(j))[1] + touchY) {
						//在图标上点击
						lastPoint.set(event.getX(), event.getY());

						// The matrix is reset on each press so offsets from an earlier drag do not
						// add up.
						dragMatrix.setTranslate(0, 0);

						// The icon is snapshotted through its drawing cache and scaled to ivWidth
						// by ivHeight before caching is turned off.
						imageViews.get(j).setDrawingCacheEnabled(true);
						dragBitmap = AnimUtils.this.scaleBitmap(imageViews.get(j).getDrawingCache(), ivWidth, ivHeight);
						imageViews.get(j).setDrawingCacheEnabled(false);
						int bmWidth = dragBitmap.getWidth();
						int bmHeight = dragBitmap.getHeight();
						// Centres the snapshot under the finger: a 100x80 bitmap pressed at
						// (300,200) is placed at (250,160); halves use integer division.
						dragMatrix.postTranslate(lastPoint.x - bmWidth / 2, lastPoint.y - bmHeight / 2);

						downX = event.getX();
						downY = event.getY();

						// The drag starts here, but the snapshot is shown only once a move leaves
						// the 5-pixel box.
						dragging = true;
						dragIndex = j;
						// Returning true keeps the rest of this gesture coming to this listener.
						event_consumed = true;
						break;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// The overlay image is cleared before the snapshot is recycled, and the hidden
				// icon is shown again.
				if (dragging) {
					imageView.setImageBitmap(null);
					dragBitmap.recycle();
					imageViews.get(dragIndex).setVisibility(View.VISIBLE);
					dragging = false;

					// A release strictly within 5 pixels of the press on both axes counts as a
					// click: down (100,100) and up (104,97) is a click, while up (105,100) is a
					// drop.
					if (event.getX() < downX + 5 && event.getX() > downX - 5 && event.getY() < downY + 5 && event.getY() > downY - 5) {
						moveListener.onItemClicked(dragIndex);
					} else {
						moveListener.onItemDropped(dragIndex, (int) event.getRawX(), (int) event.getRawY());
					}

					event_consumed = false;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// Cancel does the same cleanup as up but calls neither callback.
				if (dragging) {
					imageView.setImageBitmap(null);
					dragBitmap.recycle();
					imageViews.get(dragIndex).setVisibility(View.VISIBLE);
					dragging = false;
					event_consumed = false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					// Once the finger leaves the 5-pixel box, each move shows the snapshot and
					// hides the source icon; the isRecycled check skips this for a recycled
					// bitmap.
					if (event.getX() >= downX + 5 || event.getX() <= downX - 5 || event.getY() >= downY + 5 || event.getY() <= downY - 5) {
						if (!dragBitmap.isRecycled()) {
							imageView.setImageBitmap(dragBitmap);
							imageViews.get(dragIndex).setVisibility(View.INVISIBLE);
						}
					}
					// Deltas are added on every move, even before the snapshot is shown, so it
					// appears where the finger already is.
					float dx = event.getX() - lastPoint.x;
					float dy = event.getY() - lastPoint.y;
					dragMatrix.postTranslate(dx, dy);
					lastPoint.set(event.getX(), event.getY());
				}
				break;
			}
			// 通过setImageMatrix给ImageView重新设置ImageMatrix
			if (dragging)
				imageView.setImageMatrix(dragMatrix);
			// Stays false for touches that did not start on an icon, so those events are not
			// consumed here.
			return event_consumed;
		}
	}

	/**
	 * regularRate is the scale pivot fraction on both axes; only the translate uses
	 * AnticipateOvershootInterpolator.
	 */
	public void startTranslateScaleOvershootAnimation(View v, float tfx, float ttx, float tfy, float tty, float sfx, float stx, float sfy, float sty, int duration, int startOffset, float regularRate) {
		TranslateAnimation translateAnimation = new TranslateAnimation(tfx, ttx, tfy, tty);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());

		ScaleAnimation scaleAnimation = new ScaleAnimation(sfx, stx, sfy, sty, Animation.RELATIVE_TO_SELF, regularRate, Animation.RELATIVE_TO_SELF, regularRate);
		scaleAnimation.setDuration(duration);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setStartOffset(startOffset);
		v.startAnimation(animationSet);
	}

	// 将位图缩放到指定尺寸，内存不足时返回原图
	public Bitmap scaleBitmap(Bitmap bitmapOrg, int newWidth, int newHeight) {
		// The scale factors are target size over source size: 200x100 to 100x100 gives 0.5 on x
		// and 1.0 on y, with filtering on.
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		Bitmap resizedBitmap = null;

		Matrix matrix = new Matrix();

		Bitmap tempBitmap = bitmapOrg;
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		try {
			// If creating the new bitmap runs out of memory, tempBitmap is still the source, so
			// the unscaled original is returned.
			tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		resizedBitmap = tempBitmap;

		return resizedBitmap;
	}
}
