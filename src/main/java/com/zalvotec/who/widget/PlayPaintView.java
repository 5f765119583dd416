/*
 * Replays a recorded drawing stroke by stroke onto an offscreen square bitmap that is shown as
 * this view's image. setPathList sizes the bitmap to four-ninths of the screen width and posts
 * MSG_START. DrawHandle then runs on the thread that built the view: it creates the bitmap and
 * canvas and starts a DrawThread. That thread rebuilds each stroke as smoothed quadratic curves,
 * draws point by point with a sleep scaled by fastScale, and posts MSG_PROGRESS for each drawn
 * point and MSG_FINISHED at the end. Pausing sets a static stop flag and records where drawing
 * stopped, so a later MSG_START rebuilds earlier points without drawing them and continues from
 * that point.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalvotec.bean.PaintPath;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.R;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlayPaintView extends AppCompatImageView {

    private PlayListener playListener;
    private Paint paint;

    /**
     * Message codes shared by DrawThread and DrawHandle; MSG_RESET has no case in handleMessage.
     */
    public static final int MSG_START = 0x01;
    public static final int MSG_PROGRESS = 0x02;
    public static final int MSG_RESET = 0x03;
    public static final int MSG_FINISHED = 0x04;
    public static final int MSG_CLEAR_CANVAS = 0x05;
    /**
     * Base delay in milliseconds between drawn points, and the multiplier that turns a drawn-point
     * count into the progress value given to the listener.
     */
    public static final int POINTS_PER_STEP = 25;
    public static final float HALF_FACTOR = 0.5f;
    private int backgroundColor;

    private int pointCount = 0;//总点数
    private PointF lastPoint;//上一个点
    public int brushMode = 1;
    private int paintedCount;//画布上的总步数

    private Canvas canvas;//画布
    private Bitmap bitmap;
    private Paint strokePaint;//笔触
    private ArrayList<PaintPath.PathInfo> pathInfos;
    private List<PaintPath.Path> paths;

    /**
     * Divides the per-point sleep: 25 / 1 = 25 ms, 25 / 2 = 12 ms, 25 / 4 = 6 ms with integer
     * division.
     */
    public int fastScale = 1;//几倍速播放
    private DrawHandle handler;
    /**
     * Written by scalePoints for each path and read by setDrawPaint, so it must be set for the
     * current path before that path's paint is configured.
     */
    float scale;

    /**
     * Side length in pixels of the square replay bitmap, and the target width that path
     * coordinates are scaled to.
     */
    private int bitmapSize;

    /**
     * Display density used to turn recorded line widths into pixels; can be overridden with
     * setDensity.
     */
    private float density = UserInfoSPManager.sScale;
    private int bufferSize;

    public PlayPaintView(Context context) {
        super(context);
        init();
    }

    public PlayPaintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayPaintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Unlike pauseDrawing, this also drops the pending finish message and the bitmap reference, so
     * the next MSG_START allocates a fresh, empty bitmap. MSG_CLEAR_CANVAS is not removed.
     */
    public void stopDrawing() {
        DrawThread.stopRequested = true;
        if (handler.hasMessages(MSG_START)) {
            handler.removeMessages(MSG_START);
        }
        if (handler.hasMessages(MSG_PROGRESS)) {
            handler.removeMessages(MSG_PROGRESS);
        }
        if (handler.hasMessages(MSG_FINISHED)) {
            handler.removeMessages(MSG_FINISHED);
        }
        if (bitmap != null) {
            bitmap = null;
        }
    }

    public int getFastScale() {
        return fastScale;
    }

    /**
     * The stop flag and resume indexes are static, so one value is shared by every PlayPaintView
     * and every DrawThread in the process.
     */
    static class DrawThread extends Thread {

        private WeakReference<PlayPaintView> viewRef;
        public static boolean stopRequested;
        public static int lastPathIndex;
        public static int lastPointIndex;

        DrawThread(PlayPaintView view) {
            super();
            // Constructing a thread clears the stop flag, so a new start runs even after a pause.
            stopRequested = false;
            viewRef = new WeakReference<>(view);
        }


        /**
         * Each stroke's Path is rebuilt from its first point on every run, because a Path holds
         * all earlier segments. Only points at or after (lastPathIndex, lastPointIndex) are drawn,
         * slept on and reported. The point where a stop was seen is not processed, and the n >=
         * check draws it on resume.
         */
        public void drawPaths(PlayPaintView v) {
            // 清除之前的所有绘制
            if (v.pathInfos == null) {
                v.pathInfos = new ArrayList<>();
            }
            v.pathInfos.clear();

            if (v.paths == null) {
                return;
            }
            int i;
            // 缓存所有路径，并将第一个点转换成moveTo操作
            for (i = 0; i < v.paths.size(); i++) {
                PaintPath.Path path = v.paths.get(i);
                PaintPath.PathInfo pathInfo = new PaintPath.PathInfo();
                Path sPath = new Path();
                pathInfo.color = path.color;
                pathInfo.linewidth = path.linewidth;
                pathInfo.path = sPath;
                v.pathInfos.add(pathInfo);
                if (path.path != null) {
                    ArrayList<PointF> ps = v.scalePoints(path);
                    if (ps == null) {
                        continue;
                    }
                    for (int n = 0; n < ps.size(); n++) {
                        if (stopRequested) {
                            lastPointIndex = n;
                            lastPathIndex = i;
                            return;
                        }
                        PointF p = ps.get(n);
                        if (n == 0) {
                            //set MoveTo
                            v.pathInfos.get(i).path.moveTo(p.x, p.y);
                            // A stroke with one point gets a one-pixel line so that it shows up as
                            // a dot.
                            if (ps.size() == 1) {
                                v.pathInfos.get(i).path.lineTo(p.x + 1, p.y + 1);
                            }
                        } else {
                            // Each segment runs from the previous midpoint to the new midpoint,
                            // with the previous point as the control point, which smooths the
                            // corners. For points (0,0) then (10,20), the curve ends at (5,10).
                            float mx = (v.lastPoint.x + p.x) / 2;
                            float my = (v.lastPoint.y + p.y) / 2;
                            //绘制二阶贝塞尔曲线
                            v.pathInfos.get(i).path.quadTo(v.lastPoint.x, v.lastPoint.y, mx, my);
                        }
                        v.lastPoint = p;//装载每一次点的信息

                        // 只绘制上次暂停位置之后的点
                        if (i > lastPathIndex || (i == lastPathIndex && n >= lastPointIndex)) {
                            v.setDrawPaint(v.pathInfos.get(i));
                            if (!stopRequested) {
                                // Draws the whole stroke built so far with the paint set for that
                                // stroke.
                                v.canvas.drawPath(v.pathInfos.get(i).path, v.paint);
                            }
                            Message msg = Message.obtain();
                            msg.what = MSG_PROGRESS;
                            // arg1 is the running count of drawn points; the handler multiplies it
                            // by POINTS_PER_STEP before reporting it.
                            v.paintedCount++;
                            msg.arg1 = v.paintedCount;
                            v.handler.sendMessage(msg);
                            try {
                                if (!stopRequested) {
                                    Thread.sleep(POINTS_PER_STEP / v.fastScale);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Reached only when no stop was seen. The indexes are reset so the next replay starts
            // from the first point.
            v.handler.sendEmptyMessage(MSG_FINISHED);
            lastPointIndex = 0;
            lastPathIndex = 0;
        }

        @Override
        public void run() {
            PlayPaintView v = viewRef.get();
            if (v == null) {
                return;
            }
            drawPaths(v);
        }
    }

    /**
     * Sums half the truncated distance between each pair of neighbouring scaled points, plus one
     * for each single-point stroke. For (0,0) to (30,40), the distance is 50, which gives 25
     * steps.
     */
    public int totalSteps() {
        int totalSteps = 0;
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                ArrayList<PointF> ps = scalePoints(paths.get(i));
                if (ps == null) {
                    continue;
                }

                // 按相邻两点间距离的一半累计步数
                for (int j = 0; j < ps.size(); j++) {
                    if (j == 0) {
                        if (ps.size() == 1) {
                            totalSteps++;
                        }
                        continue;
                    }
                    totalSteps += (int) (distance(ps.get(j - 1), ps.get(j)) * HALF_FACTOR);
                }
            }
        }
        return totalSteps;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Strokes shrink with the scale factor either way. For density 3 and line width 4, scale 0.5
     * gives 0.5*3*4 = 6 and scale 2 gives 3/2*4 = 6. An unparsable colour is logged and the
     * previous colour is kept.
     */
    public void setDrawPaint(PaintPath.PathInfo pathInfo) {
        if (paint == null) {
            paint = new Paint();
        }
        if (scale < 1) {
            paint.setStrokeWidth(scale * density * (pathInfo.linewidth));
        } else {
            paint.setStrokeWidth(density / scale * (pathInfo.linewidth));
        }

        try {
            paint.setColor(Color.parseColor(pathInfo.color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPathList(List<PaintPath.Path> paths) {
        this.paths = paths;
        if (paths != null && paths.size() > 0) {
            // The bitmap size must be set before MSG_START is handled, because the handler
            // allocates the bitmap at this size.
            bitmapSize = (int) (DisplayUtil.getScreenWidth(getContext()) * 4 / 9f);
            handler.sendEmptyMessage(PlayPaintView.MSG_START);
        }
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public int countPoints() {
        if (paths != null) {
            for (PaintPath.Path p : paths) {
                if (p != null && p.path != null) {
                    pointCount += p.path.size();
                }
            }
        }
        pointCount *= POINTS_PER_STEP;
        return pointCount;
    }

    public void clearCanvas() {
        if (bitmap != null) {
            canvas.drawColor(backgroundColor, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Returns null for a missing or empty point list. Otherwise it maps the recorded coordinates
     * into the bitmap. For bitmapSize 480 and path.width 960, the scale is 0.5 and (100,200)
     * becomes (50,100).
     */
    public ArrayList<PointF> scalePoints(PaintPath.Path path) {
        ArrayList<PointF> ps = null;
        scale = (float) bitmapSize / path.width;
        if (path.path != null && path.path.size() > 0) {
            ps = new ArrayList<>();
            for (int n = 0; n < path.path.size(); n++) {
                ArrayList<Float> f = path.path.get(n);
                PointF p = new PointF();
                // 需要对坐标进行重新计算
                p.set(f.get(0) * scale, f.get(1) * scale);
                ps.add(p);
            }
        }
        return ps;
    }

    /**
     * 计算点与点之间的距离
     */
    public int distance(PointF a, PointF b) {
        float x = a.x;
        float y = a.y;
        // The result is truncated toward zero, so 7.9 becomes 7.
        return (int) Math.sqrt((x - b.x) * (x - b.x) + (y - b.y) * (y - b.y));
    }

    /**
     * Cycles the speed through 1, 2, 4 and back to 1.
     */
    public void toggleFastScale() {
        fastScale *= 2;
        if (fastScale > 4) {
            fastScale = 1;
        }
    }

    /**
     * 暂停绘制
     */
    public void pauseDrawing() {
        // The bitmap and any pending MSG_FINISHED are kept, so resumeDrawing continues on the same
        // image.
        DrawThread.stopRequested = true;
        if (handler.hasMessages(MSG_START)) {
            handler.removeMessages(MSG_START);
        }
        if (handler.hasMessages(MSG_PROGRESS)) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * 恢复绘制
     */
    public void resumeDrawing() {
        // Clears the flag before posting. The thread that handles MSG_START redraws from the
        // recorded indexes.
        if (paths != null && paths.size() > 0) {
            DrawThread.stopRequested = false;
            handler.sendEmptyMessage(PlayPaintView.MSG_START);
        }
    }

    /**
     * Created in init with the no-argument Handler constructor, so it is bound to the looper of
     * the thread that constructs the view.
     */
    static class DrawHandle extends Handler {
        private SoftReference<PlayPaintView> viewRef;

        DrawHandle(PlayPaintView view) {
            super();
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayPaintView target = viewRef.get();
            if (target == null) {
                return;
            }
            switch (msg.what) {
                // 开始重放
                case MSG_START: {
                    // If allocation runs out of memory, the error is logged, the bitmap stays null
                    // and no thread is started.
                    if (target.bitmap == null) {
                        try {
                            target.bitmap = Bitmap.createBitmap(target.bitmapSize, target.bitmapSize,
                                            Bitmap.Config.ARGB_4444);
                            target.canvas = new Canvas(target.bitmap);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                    if (target.bitmap != null) {
                        // Setting the same bitmap again after drawing makes the ImageView show the
                        // new pixels.
                        target.setImageBitmap(target.bitmap);
                        new DrawThread(target).start();
                    }
                }
                break;

                // 绘制中，更新绘制进度
                case MSG_PROGRESS:
                    if (target.playListener != null) {
                        target.playListener.onProgress(msg.arg1 * POINTS_PER_STEP);
                    }
                    if (target.bitmap != null && !target.bitmap.isRecycled()) {
                        target.setImageBitmap(target.bitmap);
                    }
                    break;

                // 绘制完成
                case MSG_FINISHED:
                    if (target.playListener != null) {
                        target.playListener.onPlayStart();
                    }
                    target.paintedCount = 0;
                    // 延迟清屏
                    sendEmptyMessageDelayed(MSG_CLEAR_CANVAS, 500);
                    break;
                // 清屏
                case MSG_CLEAR_CANVAS:
                    // PorterDuff CLEAR makes every pixel transparent, so the view's background
                    // colour shows through.
                    target.clearCanvas();
                    break;
            }
        }
    }

    public interface PlayListener {
        void onPlayStart();

        void onProgress(int width);
    }

    public void init() {
        // Resets the shared resume indexes so that a newly built view replays from the first
        // point.
        DrawThread.lastPathIndex = 0;
        DrawThread.lastPointIndex = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The eraser colour is used both as the view background and as the argument to
        // clearCanvas.
        backgroundColor = getResources().getColor(R.color.paint_eraser);
        setBackgroundColor(backgroundColor);
        handler = new DrawHandle(PlayPaintView.this);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

}
