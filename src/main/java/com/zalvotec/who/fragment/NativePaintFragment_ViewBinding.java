/*
 * Binds the drawing screen's views to NativePaintFragment fields, wires eight views to its
 * onClick(View), and gathers three sets of four views into arrays. Each lookup is by resource id
 * in the source view and throws if the view is absent or of another type. The four tool images
 * (color, paint, eraser, canvas) are click targets and also members of paintOprationIvs. The same
 * four tools fill paintOprationLayouts and paintcornerIvs in the same order, so index i names one
 * tool in all three arrays. unbind nulls every field, then removes the eight listeners, and may
 * run only once.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.NativePaintView;

/**
 * Holds the fragment until unbind; a null target marks bindings as already cleared.
 */
public class NativePaintFragment_ViewBinding implements Unbinder {
  private NativePaintFragment target;

  /**
   * This and the seven view fields below are kept only so unbind can detach the listeners attached
   * in the constructor.
   */
  private View paintRestoreView;

  private View paintBackView;

  private View paintShareView;

  private View canvasColorLockView;

  private View paintColorImageView;

  private View paintPaintImageView;

  private View paintEraserImageView;

  private View paintCanvasImageView;

  @UiThread
  public NativePaintFragment_ViewBinding(final NativePaintFragment target, View source) {
    this.target = target;

    View view;
    target.nativePaintView = Utils.findRequiredViewAsType(source, R.id.native_paint_view, "field 'nativePaintView'", NativePaintView.class);
    // Restore, back, share, canvas lock and the four tool images all call one onClick(View), so
    // the fragment has to branch on the view it is given.
    view = Utils.findRequiredView(source, R.id.paint_restore, "field 'paintRestoreIv' and method 'onClick'");
    target.paintRestoreIv = Utils.castView(view, R.id.paint_restore, "field 'paintRestoreIv'", ImageView.class);
    paintRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_back, "field 'paintBackIv' and method 'onClick'");
    target.paintBackIv = Utils.castView(view, R.id.paint_back, "field 'paintBackIv'", ImageView.class);
    paintBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // paintDrawerSaveIv, paintSendEggIv, paintSendRoseIv and paintSaveIv are bound as fields only
    // and get no listener here.
    target.paintDrawerSaveIv = Utils.findRequiredViewAsType(source, R.id.paint_drawer_save, "field 'paintDrawerSaveIv'", ImageView.class);
    target.paintOprationContent = Utils.findRequiredViewAsType(source, R.id.paint_opration_content, "field 'paintOprationContent'", FrameLayout.class);
    target.paintSendEggIv = Utils.findRequiredViewAsType(source, R.id.paint_send_egg, "field 'paintSendEggIv'", ImageView.class);
    target.paintSendRoseIv = Utils.findRequiredViewAsType(source, R.id.paint_send_rose, "field 'paintSendRoseIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.paint_share, "field 'paintShareIv' and method 'onClick'");
    target.paintShareIv = Utils.castView(view, R.id.paint_share, "field 'paintShareIv'", ImageView.class);
    paintShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.paintSaveIv = Utils.findRequiredViewAsType(source, R.id.paint_save, "field 'paintSaveIv'", ImageView.class);
    target.paintColorSelecedIv = Utils.findRequiredViewAsType(source, R.id.paint_color_selected, "field 'paintColorSelecedIv'", ImageView.class);
    target.paintWidthSelectedTv = Utils.findRequiredViewAsType(source, R.id.paint_paint_width_selected, "field 'paintWidthSelectedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.canvas_color_lock, "field 'canvasColorLockIv' and method 'onClick'");
    target.canvasColorLockIv = Utils.castView(view, R.id.canvas_color_lock, "field 'canvasColorLockIv'", ImageView.class);
    canvasColorLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.eraserWidthSelectedTv = Utils.findRequiredViewAsType(source, R.id.paint_eraser_width_selected, "field 'eraserWidthSelectedTv'", TextView.class);
    target.paintBrush = Utils.findRequiredViewAsType(source, R.id.paint_brush, "field 'paintBrush'", SVGAPlayerImageView.class);
    // The description names only the method, because these tool images get their listener here.
    // Their field binding is the array assignment further down.
    view = Utils.findRequiredView(source, R.id.paint_color_image, "method 'onClick'");
    paintColorImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_paint_image, "method 'onClick'");
    paintPaintImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_eraser_image, "method 'onClick'");
    paintEraserImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_canvas_image, "method 'onClick'");
    paintCanvasImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each tool image is looked up a second time and resolves to the same view that got a listener
    // above. findRequiredViewAsType throws instead of returning null, so arrayFilteringNull keeps
    // all four. Index 0 is color, 1 paint, 2 eraser and 3 canvas.
    target.paintOprationIvs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.paint_color_image, "field 'paintOprationIvs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.paint_paint_image, "field 'paintOprationIvs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.paint_eraser_image, "field 'paintOprationIvs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.paint_canvas_image, "field 'paintOprationIvs'", ImageView.class));
    // The layout containers use the same tool order as paintOprationIvs, so
    // paintOprationLayouts[2] is the eraser layout.
    target.paintOprationLayouts = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.paint_color_layout, "field 'paintOprationLayouts'", ConstraintLayout.class),
        Utils.findRequiredViewAsType(source, R.id.paint_paint_layout, "field 'paintOprationLayouts'", ConstraintLayout.class),
        Utils.findRequiredViewAsType(source, R.id.paint_eraser_layout, "field 'paintOprationLayouts'", ConstraintLayout.class),
        Utils.findRequiredViewAsType(source, R.id.paint_canvas_layout, "field 'paintOprationLayouts'", ConstraintLayout.class));
    // The corner images follow that same order, giving one corner per tool at a matching index.
    target.paintcornerIvs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.paint_color_corner, "field 'paintcornerIvs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.paint_paint_corner, "field 'paintcornerIvs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.paint_eraser_corner, "field 'paintcornerIvs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.paint_canvas_corner, "field 'paintcornerIvs'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the fragment reachable for nulling its fields after this.target is
    // cleared.
    NativePaintFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is reset, including the three arrays.
    target.nativePaintView = null;
    target.paintRestoreIv = null;
    target.paintBackIv = null;
    target.paintDrawerSaveIv = null;
    target.paintOprationContent = null;
    target.paintSendEggIv = null;
    target.paintSendRoseIv = null;
    target.paintShareIv = null;
    target.paintSaveIv = null;
    target.paintColorSelecedIv = null;
    target.paintWidthSelectedTv = null;
    target.canvasColorLockIv = null;
    target.eraserWidthSelectedTv = null;
    target.paintBrush = null;
    target.paintOprationIvs = null;
    target.paintOprationLayouts = null;
    target.paintcornerIvs = null;

    // All eight listeners are removed, because each anonymous listener captures the fragment and
    // would keep it reachable from the views.
    paintRestoreView.setOnClickListener(null);
    paintRestoreView = null;
    paintBackView.setOnClickListener(null);
    paintBackView = null;
    paintShareView.setOnClickListener(null);
    paintShareView = null;
    canvasColorLockView.setOnClickListener(null);
    canvasColorLockView = null;
    paintColorImageView.setOnClickListener(null);
    paintColorImageView = null;
    paintPaintImageView.setOnClickListener(null);
    paintPaintImageView = null;
    paintEraserImageView.setOnClickListener(null);
    paintEraserImageView = null;
    paintCanvasImageView.setOnClickListener(null);
    paintCanvasImageView = null;
  }
}
