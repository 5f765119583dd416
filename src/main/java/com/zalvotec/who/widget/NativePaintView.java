/*
 * Keeps a square off-screen bitmap that pen, eraser, highlighter and multi-colour strokes are
 * painted into, and onDraw copies that bitmap to the screen. Touch input builds a Path point by
 * point and records the same points in density-independent units in a NativePathInfo, which Gson
 * turns into JSON for gameOptionListener when the finger lifts or after every MAX_PATH_POINTS
 * points. Each committed stroke, background change and recorded clear is appended to pathList.
 * Undo and redo move entries between pathList and redoList, then repaint from the nearest of two
 * alternating snapshots saved every hundred steps. For playback, PlayingThread walks the recorded
 * infos and posts start, move and end messages to DrawHanlder, which draws them on the view's own
 * thread, while PlayingHandle passes progress and completion to PlayListener.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvotec.bean.NativePath;
import com.zalvotec.bean.NativePathInfo;
import com.zalvotec.common.util.ColorShader;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Several fields below are written by PlayingThread while DrawHanlder and touch handling read them
 * on the view's thread, for example isPlaybackActive, playedCount and scale.
 */
public class NativePaintView extends SurfaceView {
    /**
     * Holds the colour value itself, not a resource id; setPaintColor stores it and startPath puts
     * it on penPaint only for strokes the user draws.
     */
    private int selectedColorId;

    /**
     * Called by startPath, addPoint and drawPointAndCommitPath only while eraserMode is off, with
     * view pixel coordinates; lineWidth is the unscaled width stored on the new path.
     */
    public interface OnPaintTouchListener {
        void onPaintStart(float x, float y, float lineWidth);

        void onPaintMove(float x, float y);

        void onPaintEnd(float x, float y);
    }

    private OnPaintTouchListener paintTouchListener;

    public void setOnPaintTouchListener(OnPaintTouchListener listener) {
        this.paintTouchListener = listener;
    }

    /**
     * One stamp per entry of ColorShader.HEX_PALETTE, built in initView and shrunk in place by
     * resizeCircleBitmaps.
     */
    Bitmap[] circleBitmaps;

    //去掉原有颜色的透明度信息,并设置新颜色的rgb信息
    private Bitmap createTintedBitmap(Bitmap bitmap, int oldColor, int newColor) {
        // Every output pixel keeps only an alpha taken from the source pixel, scaled by the alpha
        // of oldColor, plus the colour bits of newColor.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int[] sourcePixels = new int[bitmapWidth * bitmapHeight];
        int[] resultPixels = new int[bitmapWidth * bitmapHeight];

        bitmap.getPixels(sourcePixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < sourcePixels.length; i++) {
            int oldAlpha = Color.alpha(sourcePixels[i]);
            int oldValue = Color.alpha(oldColor);
            // Java precedence groups this as ((oldAlpha * oldValue / 255) << 24) | newColor; e.g.
            // a source alpha of 128 with an opaque oldColor gives 128, so the pixel becomes
            // 0x80000000 ORed with newColor, and any bits newColor has in its top byte are ORed
            // into that alpha too.
            int newAlpha = oldAlpha * oldValue / 255 << 24 | newColor;
            resultPixels[i] = newAlpha;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(resultPixels, bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // Scales the longer side to 64 px with filtering; a 128x96 source gets scale 0.5 and ends
        // as 64x48.
        float scale = 64f / Math.max(resultBitmap.getWidth(), resultBitmap.getHeight());
        matrix.setScale(scale, scale);
        resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
                resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
        return resultBitmap;
    }


    /**
     * Distance in pixels between two stamps along a path, for both the highlighter and the
     * multi-colour brush.
     */
    private final float sampleStep = 2f;
    // 荧光笔
    private Paint currentPaint;
    /**
     * Paint used only to draw highlighter stamps, with anti-alias and bitmap filtering on.
     */
    private Paint lightPaint;
    /**
     * Last highlighter colour; ACTION_DOWN writes it into the recorded info instead of the pen
     * colour.
     */
    private int fluorescenceColor = Color.parseColor("#FF0099");
    /**
     * Current tinted highlighter stamp; setFluorescenceColor replaces it when the colour changes.
     */
    private Bitmap lightPenBitmap;
    /**
     * Both rects are sized to the stamp in initView; drawLightPenTrail only moves dstRect with
     * offsetTo, so its size stays fixed, and rebuilt stamps come from the same resource through
     * the same 64 px scaling.
     */
    Rect srcRect;
    Rect dstRect;
    /**
     * Shared measurer that every stamping method re-points at its path with setPath before reading
     * lengths.
     */
    public PathMeasure pathMeasure;
    /**
     * Arc length already stamped along the path in progress, so each call stamps only the new
     * stretch; startPath and the undo and redo loops set it back to 0 before a new path.
     */
    private float drawnLength;
    /**
     * Number of points drawn in one colour before the multi-colour brush moves to the next stamp.
     */
    private final int segmentCount = 10;
    /**
     * Path rebuilt point by point when a multi-colour stroke is replayed by drawCircleTrail.
     */
    private Path trailPath;
    /**
     * Last point added to the path in progress; startPath, addPoint and drawCircleTrail each
     * update them, and ACTION_UP compares the lift point against them.
     */
    private float lastX, lastY;
    /**
     * Moves at least this large in x, or larger in y, are drawn as curves; smaller ones become a
     * one-pixel line.
     */
    private static final float MIN_MOVE_DISTANCE = 4f;
    long lastFrame;

    /**
     * Enters highlighter mode with the stored colour; passing true for isFirst keeps the current
     * stamp without re-tinting it.
     */
    public void setFluorescenceColor() {
        setFluorescenceColor(fluorescenceColor, true);
    }

    /**
     * Sets the mode, gives penPaint the fixed highlighter line style and leaves eraser mode before
     * the early return, so those steps run even when the stamp is kept.
     */
    public void setFluorescenceColor(int currcolor, boolean isFirst) {
        paintMode = PAINT_FLUORESCENCE;
        setPenStrokeStyle();
        setEraser(false);
        // The stamp is decoded and tinted again only when the caller is not the first-use path and
        // the colour actually differs from the stored one.
        if (isFirst || fluorescenceColor == currcolor) {
            return;
        }
        // The alpha of colorShader.nextColor() scales the stamp's source alpha, as
        // createTintedBitmap does, and the RGB comes from currcolor.
        lightPenBitmap = createTintedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.light_pen), colorShader.nextColor(), ColorShader.convertToRgb(currcolor));
        fluorescenceColor = currcolor;
    }

    /**
     * Shrinks the circle stamps to 16 px and makes penPaint transparent, so the line that addPoint
     * draws with penPaint leaves no mark under the stamps.
     */
    public void setMultiColor() {
        paintMode = PAINT_MULTI_COLOR;
        setMultiColorPaint(16f);
        setEraser(false);
    }

    /**
     * Index in circleBitmaps of the colour now in use; it keeps its value between calls when no
     * points are given.
     */
    private int circleIndex;

    /**
     * Replays a multi-colour stroke from its stored points, rebuilding the path one point at a
     * time and stamping only the length each point adds, so the colour changes at the same points
     * as during live drawing; drawnLength is not reset here, so the caller resets it first.
     */
    private void drawCircleTrail(ArrayList<PointF> points) {
        lastX = 0;
        lastY = 0;
        trailPath = new Path();
        circleIndex = 0;
        int count = 0;
        for (PointF point : points) {
            float x = point.x;
            float y = point.y;
            // lastX and lastY both zero marks the start of the stroke, so the first point gets
            // moveTo; this is also why both are set to 0 above.
            if (lastX == 0 && lastY == 0) {
                trailPath.moveTo(x, y);
                lastX = x;
                lastY = y;
            }
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // After moveTo the first point has zero distance and falls to the lineTo branch, which
            // gives even a single tap a short length to stamp; a later move from (10,10) to
            // (16,12) instead curves to the midpoint (13,11).
            if (dx >= MIN_MOVE_DISTANCE || dy > MIN_MOVE_DISTANCE) {
                trailPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            } else {
                trailPath.lineTo(x + 1, y + 1);
            }
            // currentPaint is penPaint when the undo and redo loops call this, so penPaint itself
            // turns transparent and the path drawn at the end of each step leaves no visible line.
            currentPaint.setColor(Color.TRANSPARENT);
            // The colour steps every 10 points, as in live drawing, e.g. count 25 (26 points)
            // gives index 2 % circleBitmaps.length.
            circleIndex = (count + 1) / segmentCount % circleBitmaps.length;
            //circleBitmaps是圆圈的buffer
            WBLogger.d("zhangsan--->" + circleIndex);
            Bitmap currentBitmap = circleBitmaps[circleIndex];
            // The whole path is measured again at each point while drawnLength carries over, so
            // stamping continues where the last point stopped.
            pathMeasure.setPath(trailPath, false);
            float pathLength = pathMeasure.getLength();
            // With drawnLength 10 and a new length of 15.3, stamps land at 12 and 14 and
            // drawnLength stays at 14 for the next point.
            while (drawnLength + sampleStep <= pathLength) {
                drawnLength += sampleStep;
                pathMeasure.getPosTan(drawnLength, position, tangent);
                // Centres each stamp on the sampled position by moving it back half its width and
                // height.
                paintCanvas.drawBitmap(currentBitmap, position[0] - currentBitmap.getWidth() / 2, position[1] - currentBitmap.getHeight() / 2, bitmapPaint);
            }

            paintCanvas.drawPath(trailPath, currentPaint);
            lastX = x;
            lastY = y;
            count++;
        }
    }

    /**
     * Only the highlighter and multi-colour modes stamp anything here; for normal pen and eraser
     * the caller draws the line itself.
     */
    private void drawByPaintType(Path currentPath, int paintType, ArrayList<PointF> points) {
        if (paintType == PAINT_FLUORESCENCE) {
            drawLightPenTrail(currentPath);
        } else if (paintType == PAINT_MULTI_COLOR) {
            drawCircleStroke(currentPath, points);
        }
    }


    private void resetDrawnLength() {
        drawnLength = 0;
    }

    /**
     * Scratch arrays reused by every getPosTan call; only position is read afterwards.
     */
    private float[] position = new float[2];
    private float[] tangent = new float[2];

    /**
     * Stamps lightPenBitmap along the path from drawnLength onward, and first resets penPaint to a
     * white 6.4 px line, which callers then draw over the stamps with penPaint.
     */
    private void drawLightPenTrail(Path currentPath) {
        setPenStrokeStyle();
        pathMeasure.setPath(currentPath, false);
        final float pathLength = pathMeasure.getLength();
        // While the path is under 2 px long, one stamp is drawn at drawnLength without moving it
        // forward, so a tap still leaves a dot and repeated short calls stamp the same place
        // again.
        if (pathLength < sampleStep) {
            pathMeasure.getPosTan(drawnLength, position, tangent);
            int left = (int) position[0] - lightPenBitmap.getWidth() / 2;
            int top = (int) position[1] - lightPenBitmap.getHeight() / 2;
            dstRect.offsetTo(left, top);
            paintCanvas.drawBitmap(lightPenBitmap, srcRect, dstRect, lightPaint);
            return;
        }
        while (drawnLength + sampleStep <= pathLength) {
            drawnLength += sampleStep;
            pathMeasure.getPosTan(drawnLength, position, tangent);
            int left = (int) position[0] - lightPenBitmap.getWidth() / 2;
            int top = (int) position[1] - lightPenBitmap.getHeight() / 2;
            dstRect.offsetTo(left, top);
            paintCanvas.drawBitmap(lightPenBitmap, srcRect, dstRect, lightPaint);
        }
    }

    /**
     * Fixed line style for highlighter strokes; the 6.4 px width is set directly, not passed
     * through scaleWidth.
     */
    private void setPenStrokeStyle() {
        penPaint.setAntiAlias(true);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setColor(Color.WHITE);
        penPaint.setStrokeWidth(6.4f);
    }

    /**
     * Picks the live multi-colour stamp from the number of points so far, e.g. 25 points give 25 /
     * 10 = 2, then 2 % circleBitmaps.length; a null or empty list keeps the previous index.
     */
    private void drawCircleStroke(Path currentPath, ArrayList<PointF> points) {
        penPaint.setColor(Color.TRANSPARENT);
        if (points != null && !points.isEmpty()) {
            circleIndex = points.size() / segmentCount % circleBitmaps.length;
        }
        WBLogger.d("zhangsan--->" + circleIndex);
        Bitmap currentBitmap = circleBitmaps[circleIndex];
        pathMeasure.setPath(currentPath, false);
        float pathLength = pathMeasure.getLength();
        // As with the highlighter, a path under 2 px gets one stamp at drawnLength and drawnLength
        // does not move.
        if (pathLength < sampleStep) {
            pathMeasure.getPosTan(drawnLength, position, tangent);
            paintCanvas.drawBitmap(currentBitmap, position[0] - currentBitmap.getWidth() / 2, position[1] - currentBitmap.getHeight() / 2, bitmapPaint);
            return;
        }
        while (drawnLength + sampleStep <= pathLength) {
            drawnLength += sampleStep;
            pathMeasure.getPosTan(drawnLength, position, tangent);
            paintCanvas.drawBitmap(currentBitmap, position[0] - currentBitmap.getWidth() / 2, position[1] - currentBitmap.getHeight() / 2, bitmapPaint);
        }

    }

    /**
     * scale is the target size in pixels of each stamp's longer side, not a ratio.
     */
    private void setMultiColorPaint(float scale) {
        resizeCircleBitmaps(scale);
        penPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Target stamp size last asked for; the stamps themselves start at 64 px from
     * createTintedBitmap.
     */
    int brushSize = 32;

    /**
     * Resizes each stamp from its current size, so going from 64 to 16 px uses a factor of 0.25,
     * and later calls with the same size skip every stamp.
     */
    private void resizeCircleBitmaps(float scale) {
        brushSize = (int) scale;
        for (int i = 0; i < circleBitmaps.length; i++) {
            Matrix matrix = new Matrix();
            int oWidth = circleBitmaps[i].getWidth();
            int oHeight = circleBitmaps[i].getHeight();
            int maxSize = Math.max(oWidth, oHeight);
            if (maxSize == brushSize) {
                continue;
            }
            float scaleW = scale / maxSize;
            matrix.setScale(scaleW, scaleW);
            circleBitmaps[i] = Bitmap.createBitmap(circleBitmaps[i], 0, 0, circleBitmaps[i].getWidth(), circleBitmaps[i].getHeight(), matrix, true);
        }
    }


    public boolean isReady = false;
    /**
     * Read only by initView to choose the canvas size; the two-argument constructor fills it from
     * XML before initView runs, so setPlaying later does not resize the canvas.
     */
    public boolean isPlaying = false;

    /**
     * Step counter given to saveSnapshot; commits, background changes, recorded clears and redo
     * raise it, undo lowers it.
     */
    public int drawStepCount = 0;
    /**
     * Snapshots are taken at every hundredth step, and undo stops after this many undos in a row.
     */
    private int snapshotInterval = 100;
    /**
     * colorPathCount values saved with each snapshot; drawSnapshotForStart copies the matching one
     * into snapshotIndex so background replays count on from there.
     */
    public int oddPaintCount;
    public int evenPaintCount;
    public int snapshotIndex;

    /**
     * Two snapshot bitmaps used in turn, so the last two checkpoints are kept.
     */
    private Bitmap oddSnapshot;
    private Bitmap evenSnapshot;
    /**
     * Background colours saved with each snapshot; drawSnapshotForStart restores them unless they
     * are 0.
     */
    private int oddBackground;
    private int evenBackground;
    private Canvas backupCanvas;


    /**
     * Code-only constructor leaves isPlaying false, so the canvas becomes the screen width minus
     * 32 dp.
     */
    public NativePaintView(Context context) {
        super(context);
        initView();
    }

    public NativePaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The isPlay attribute has to be read before initView, which uses it to size the canvas.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NativePaintView);
        isPlaying = array.getBoolean(R.styleable.NativePaintView_isPlay, false);

        array.recycle();
        initView();
    }

    /**
     * scale multiplies every width in scaleWidth; during playback convertPoints overwrites it for
     * each info.
     */
    public void setScale(float scale) {
        this.scale = scale;

    }

    /**
     * 保存快照 防止卡顿
     * interval = 100
     */
    public void saveSnapshot(long pathCount) {
        // Saves only when the count is a positive multiple of 100; key = count / 100 picks the
        // bitmap, so 300 gives key 3 and goes to oddSnapshot while 400 gives key 4 and goes to
        // evenSnapshot.
        if (pathCount > 0 && pathCount % snapshotInterval == 0) {
            WBLogger.d("==paint===drawCount==" + pathCount);
            Canvas canvas;
            int key = (int) (pathCount / snapshotInterval);
            if (key % 2 == 0) {
                if (evenSnapshot == null) {
                    // Allocated on first use with the same size and config as paintBitmap, then
                    // reused.
                    evenSnapshot = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_4444);
                }
                canvas = new Canvas(evenSnapshot);
                evenBackground = canvasColor;
                // Saves colorPathCount with the image so a later background replay can count on
                // from it.
                evenPaintCount = colorPathCount;
            } else {
                if (oddSnapshot == null) {
                    oddSnapshot = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_4444);
                }
                canvas = new Canvas(oddSnapshot);
                oddBackground = canvasColor;
                oddPaintCount = colorPathCount;
            }
            // A reused snapshot still holds older pixels, so it is wiped before the current canvas
            // is copied in.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(paintBitmap, 0, 0, bitmapPaint);
            WBLogger.d("==paint==onDraw==" + key + "=====key===" + key);
        }
    }

    /**
     * DrawHanlder calls this after it finishes an end-of-path, ready-path, undo, redo or clear
     * message.
     */
    public interface OnOnePathComplete {
        void onComplete();
    }

    private OnOnePathComplete onePathListener;

    public void setOnOnePathComplete(OnOnePathComplete listener) {
        this.onePathListener = listener;
    }

    /**
     * Handles messages from PlayingThread on the thread of the looper it was built on, which the
     * no-argument Handler constructor takes from the creating thread; the weak reference lets a
     * view with messages still queued be collected.
     */
    public static class PlayingHandle extends Handler {
        WeakReference<NativePaintView> viewRef;

        public PlayingHandle(NativePaintView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NativePaintView _this = viewRef.get();
            if (_this != null) {
                switch (msg.what) {
                    case 1: {
                        // 绘制进度
                        int progress = msg.arg1 * PLAY_STEP_MS;
                        _this.playListener.onPlayProgress(progress);

                        break;
                    }
                    case 3: {
                        // 开始播放
                        PlayingThread thread = new PlayingThread(_this, _this.playingPathInfos);
                        _this.playingThread = thread;
                        thread.start();
                    }
                    break;
                    case 2: {
                        _this.playListener.onPlayFinished();
                        // When playback finishes, the drawing and history go back to their reset
                        // state.
                        _this.resetPaint();
                    }
                    break;

                }
            }
        }
    }

    /**
     * Applies drawing commands sent by playPathInfo, and by undo and redo for backgrounds, on the
     * thread that created the view, so canvas and list changes happen there and not on
     * PlayingThread.
     */
    static class DrawHanlder extends Handler {
        WeakReference<NativePaintView> viewRef;

        DrawHanlder(NativePaintView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NativePaintView _this = viewRef.get();
            if (_this != null) {
                switch (msg.what) {
                    case 101:
                        NativePathInfo.NativePoint np =
                                (NativePathInfo.NativePoint) msg.obj;
                        _this.addPoint(np.x, np.y);
                        break;
                    case 100:
                        NativePathInfo info = (NativePathInfo) msg.obj;
                        // 画笔/橡皮切换
                        _this.paintMode = info.paintType;
                        if (_this.paintMode == PAINT_FLUORESCENCE) {
                            // Passing false lets the highlighter stamp be re-tinted when the
                            // recorded colour differs.
                            _this.setFluorescenceColor(Color.parseColor(info.color), false);
                        } else if (_this.paintMode == PAINT_MULTI_COLOR) {
                            _this.setMultiColorPaint(16f);
                        }
                        // 画笔颜色
                        if (info.type == PAINT) {
                            _this.eraserMode = false;
                            try {
                                // If the colour string cannot be parsed, penColor keeps its
                                // previous value.
                                _this.penColor = Color.parseColor(info.color);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            _this.penPaint.setColor(_this.penColor);
                            // The recorded width goes through scaleWidth with the scale
                            // convertPoints just set for this info; currentLineWidth keeps the
                            // unscaled value that startPath stores on the path.
                            _this.penPaint.setStrokeWidth(_this.scaleWidth(info.linewidth));
                            _this.currentLineWidth = (int) info.linewidth;
                        } else if (info.type == ERASER) {
                            _this.eraserMode = true;
                            _this.eraserPaint.setStrokeWidth(_this.scaleWidth(info.linewidth));
                            _this.currentLineWidth = (int) info.linewidth;
                        }
                        // 移动画笔到指定点
                        NativePathInfo.NativePoint point = info.nativePoint;
                        // isRecord false keeps the colour and width set above instead of the
                        // user's own selection.
                        _this.startPath(point.x, point.y, false);
                        break;
                    case 1022:
                        NativePathInfo.NativePoint lastPoint = (NativePathInfo.NativePoint) msg.obj;
                        _this.drawPointAndCommitPath(lastPoint.x, lastPoint.y);
                        if (_this.onePathListener != null) {
                            _this.onePathListener.onComplete();
                        }
                        break;
                    case 1: {
                        // Draws a ready Path with whatever paint currentPaint last referred to.
                        Path path = (Path) msg.obj;
                        _this.paintCanvas.drawPath(path, _this.currentPaint);
                        if (_this.onePathListener != null) {
                            _this.onePathListener.onComplete();
                        }
                    }
                    break;
                    case 3:
                        int arg1 = msg.arg1;
                        // SEQ_FORWARD and SEQ_UNDO come from the replay loops in redo and undo,
                        // where arg2 is the running count of background entries; only the entry
                        // whose count equals colorPathCount, the latest one, is applied, so older
                        // backgrounds passed during replay do not win.
                        if (arg1 == SEQ_FORWARD || arg1 == SEQ_UNDO) {
                            int arg2 = msg.arg2;
                            if (arg2 == _this.colorPathCount){
                                String obj = (String) msg.obj;
                                try {
                                    _this.setBackgroundColor(Color.parseColor(obj));
                                    _this.canvasColor = Color.parseColor(obj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            String obj = (String) msg.obj;
                            try {
                                _this.setBackgroundColor(Color.parseColor(obj));
                                _this.canvasColor = Color.parseColor(obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            _this.isPlaybackActive = false;
                            NativePath nativePath = new NativePath();
                            nativePath.type = BACKGROUND;
                            try {
                                nativePath.color = Color.parseColor(obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            _this.colorPathCount++;
                            _this.pathList.add(nativePath);
                            _this.forwardCount++;
                            _this.drawStepCount++;
                            _this.setOnceDeletePathsCountDown();
                            _this.saveSnapshot(_this.drawStepCount);
                        }
                        break;
                    case 4:
                        // false stops the replayed undo from being sent again; the redo and clear
                        // cases below do the same.
                        _this.undo(false);
                        if (_this.onePathListener != null) {
                            _this.onePathListener.onComplete();
                        }
                        break;
                    case 5:
                        _this.redo(false);
                        if (_this.onePathListener != null) {
                            _this.onePathListener.onComplete();
                        }
                        break;
                    case 6:
                        Boolean hideButton = (Boolean) msg.obj;
                        // playPathInfo sends Boolean.FALSE here, so the replayed clear is recorded
                        // in the history.
                        _this.clearAndRecord(hideButton, false);

                        if (_this.onePathListener != null) {
                            _this.onePathListener.onComplete();
                        }
                        break;
                }

            }
            // Cleared after every message; onTouchEvent reads this flag to decide whether to show
            // a notice.
            if (_this != null) {
                _this.isPlaybackActive = false;
            }

        }
    }

    /**
     * Static fields are shared by every instance, so a stop position recorded by one thread is
     * where the next one starts playing at normal speed.
     */
    public static class PlayingThread extends Thread {
        WeakReference<NativePaintView> viewRef;
        ArrayList<NativePathInfo> pathInfos;
        public static boolean isStop;//是否停止播放标志
        /**
         * Holds the loop index after the info that was cut short, because the loop moves on before
         * it sees isStop; stopPathIndex - 1 is therefore the interrupted info.
         */
        public static int stopPathIndex;//点开结束时 停止播放的pathInfo位置
        public static int stopPointIndex;//点开结束时 停止播放的pointInfo位置

        public PlayingThread(NativePaintView paintView, ArrayList<NativePathInfo> pathInfos) {
            viewRef = new WeakReference<>(paintView);
            this.pathInfos = pathInfos;
        }

        @Override
        public void run() {
            NativePaintView paintView = viewRef.get();
            if (paintView == null || pathInfos == null) {
                return;
            }
            // Infos marked with strokeType -1, or whose index is below stopPathIndex - 1, are not
            // played; their point count, or 1 when they have none, is still added to playedCount
            // so progress stays in line.
            for (int i = 0; i < pathInfos.size(); i++) {
                // A newer thread has taken over, so this one returns without sending the finished
                // message.
                if (paintView.playingThread != this) {
                    return;
                }
                if (isStop) {//停止播放
                    stopPathIndex = i;
                    break;
                }
                paintView.playIndex = i;
                // strokeType 为 -1 时跳过该笔
                if (pathInfos.get(i).strokeType != -1 && paintView.playIndex >= stopPathIndex - 1) {
                    paintView.playPathInfo(pathInfos.get(i));
                    // Undo and redo entries get one step of delay, e.g. 25 / 4 = 6 ms at fastScale
                    // 4, using integer division.
                    if (pathInfos.get(i).type == 4 || pathInfos.get(i).type == 5) {
                        try {
                            int sleepTime = PLAY_STEP_MS;
                            sleepTime /= paintView.fastScale;
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //索引跳过
                    if (pathInfos.get(i).path != null) {
                        paintView.playedCount += pathInfos.get(i).path.size();
                    } else {
                        paintView.playedCount++;
                    }
                }
            }
            // Only a run that was neither stopped nor replaced clears the stop position and
            // reports the end.
            if (!paintView.playStopped && paintView.playingThread == this) {
                stopPathIndex = 0;
                stopPointIndex = 0;
                paintView.playingHandle.sendEmptyMessage(2);
            }
        }
    }

    private PlayListener playListener;

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public interface PlayListener {
        void onPlayFinished();

        void onPlayProgress(int progress);
    }

    /**
     * Set by stopPlayback and clearAndDestroy and checked when a run ends, so a stopped playback
     * does not report that it finished.
     */
    public boolean playStopped;
    /**
     * True while playPathInfo runs; touch input shows a notice instead of drawing while it is set.
     */
    public boolean isPlaybackActive = false;
    private ArrayList<NativePathInfo> playingPathInfos;
    /**
     * Volatile because the running threads read it to see whether they have been replaced.
     */
    private volatile PlayingThread playingThread;
    /**
     * Progress in points, raised from PlayingThread and sent as arg1 in progress messages.
     */
    private int playedCount;
    private int playbackTotal;
    public PlayingHandle playingHandle;
    private boolean canDraw;
    private boolean selfDraw;
    /**
     * One of the PAINT_* modes; it chooses how addPoint stamps and is recorded on every new path.
     */
    public int paintMode;
    public int playIndex = 0;
    public int canvasColor;
    /**
     * Playback speed factor that divides each delay; toggleFastScale cycles it.
     */
    public int fastScale = 1;
    /**
     * Number of BACKGROUND entries counted in pathList; background replays are applied only when
     * their count equals it.
     */
    public int colorPathCount = 0;

    ColorShader colorShader;


    /**
     * Filtered, anti-aliased paint used to copy bitmaps and to draw circle stamps.
     */
    private Paint bitmapPaint;


    /**
     * Path of the stroke in progress; currentNativePath points to the same object, so segments
     * added later show in the stored entry.
     */
    private Path currentPath;

    /**
     * Unscaled width that startPath writes on new paths when isRecord is false.
     */
    private float currentLineWidth = 1.0F;

    private boolean eraserMode = false;

    /**
     * All strokes are drawn into paintBitmap through this canvas; the view only copies that
     * bitmap.
     */
    private Canvas paintCanvas;
    public Bitmap paintBitmap;

    private Paint penPaint;

    private int penColor;

    /**
     * serializeSpecialFloatingPointValues lets Gson write NaN and infinite floats instead of
     * throwing; initView builds an equal Gson again.
     */
    GsonBuilder gsonBuilder = new GsonBuilder().serializeSpecialFloatingPointValues();

    /**
     * Entry for the stroke in progress; drawPointAndCommitPath is what adds it to pathList.
     */
    private NativePath currentNativePath;
    /**
     * Ordered history that undo and redo replay; redoList is a stack of undone entries that
     * startPath and recorded clears empty.
     */
    private ArrayList<NativePath> pathList;
    private ArrayList<NativePath> redoList;

    private DrawHanlder drawHandler;
    Gson gson = gsonBuilder.create();


    /**
     * Cycles 1, 2, 4 and back to 1, since doubling 4 gives 8, which is above 4.
     */
    public void toggleFastScale() {
        fastScale *= 2;
        if (fastScale > 4) fastScale = 1;
    }

    public int getFastScale() {
        return fastScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter turns on anti-alias and bitmap filtering for the copy, and the bitmap is
        // drawn unscaled at the top-left corner.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(paintBitmap, 0, 0, bitmapPaint);
    }


    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAWING = 1;
    private static final int STATE_ERASING = 2;
    private int touchState = STATE_IDLE;

    /**
     * initView replaces this field default with DisplayUtil's density; setDensity can change it
     * later.
     */
    private float density = UserInfoSPManager.sScale;
    /**
     * View width in pixels, set by setPaintViewW; outgoing JSON sends it divided by density, and
     * convertPoints on the receiving side scales by it.
     */
    private int paintViewWidth;
    private float eraserSize = 1.0F;
    private int cornerRadius = 0;
    private ViewOutlineProvider outlineProvider;

    private NativePathInfo currentPaintPathInfo;


    /**
     * When drawing is off, a notice is shown only if it is this user's turn while playback is
     * drawing, and the event goes to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            if (selfDraw && isPlaybackActive) {
                String str = WBContext.getAppContext().getString(R.string.app_str_auto_1944);
                ToastManager.show(str);
            }
            return super.onTouchEvent(event);
        }

        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            // 落笔调用native接口 封装json
            case MotionEvent.ACTION_DOWN:
                // isRecord true puts the user's selected colour and width on the paint before the
                // info below reads them back.
                startPath(eventX, eventY, true);
                touchState = STATE_IDLE;
                currentPaintPathInfo = new NativePathInfo();
                currentPaintPathInfo.width = (int) (paintViewWidth / density);
                currentPaintPathInfo.path = new ArrayList<>();
                currentPaintPathInfo.paintType = paintMode;
                // The type comes from the entry startPath just made, so it is PAINT or ERASER
                // depending on eraserMode.
                currentPaintPathInfo.type = currentNativePath.type;

                if (eraserMode) {
                    // Stroke widths are scaleWidth(w) = w * scale * density, so dividing by
                    // density sends w * scale.
                    currentPaintPathInfo.linewidth = eraserPaint.getStrokeWidth() / density;
                } else {
                    // Drops the alpha and keeps six hex digits, e.g. 0xFF1A2B3C becomes "#1A2B3C".
                    currentPaintPathInfo.color = String.format("#%06X", 0xFFFFFF & penPaint.getColor());
                    currentPaintPathInfo.linewidth = penPaint.getStrokeWidth() / density;
                }
                // Highlighter strokes send the highlighter colour in place of the pen colour.
                if (paintMode == PAINT_FLUORESCENCE) {
                    currentPaintPathInfo.color = String.format("#%06X", 0xFFFFFF & fluorescenceColor);
                }
                ArrayList<Float> coord = new ArrayList<>();
                coord.add(toPathUnit(eventX));
                coord.add(toPathUnit(eventY));
                currentPaintPathInfo.path.add(coord);

                lastTouchX = eventX;
                lastTouchY = eventY;

                break;
            case MotionEvent.ACTION_MOVE:
                // 画笔移动调用native接口
                touchState = STATE_DRAWING;
                addPoint(eventX, eventY);
                // A move is recorded when x or y differs from the previous event.
                // addPoint above still draws it locally.
                if (lastTouchX != eventX || lastTouchY != eventY) {
                    ArrayList<Float> coord2 = new ArrayList<>();
                    coord2.add(toPathUnit(eventX));
                    coord2.add(toPathUnit(eventY));
                    currentPaintPathInfo.path.add(coord2);
                }

                // 点数过多时分段发送
                if (currentPaintPathInfo.path.size() > MAX_PATH_POINTS) {
                    drawPointAndCommitPath(eventX, eventY);
                    startPath(eventX, eventY, true);
                    String data = gson.toJson(currentPaintPathInfo);
                    currentPaintPathInfo.path.clear();
                    ArrayList<Float> coord3 = new ArrayList<>();
                    coord3.add(toPathUnit(eventX));
                    coord3.add(toPathUnit(eventY));
                    currentPaintPathInfo.path.add(coord3);
                    if (gameOptionListener != null) {
                        gameOptionListener.sendPaintDescribe(data);
                    }
                }
                lastTouchX = eventX;
                lastTouchY = eventY;
                break;
            case MotionEvent.ACTION_UP:
                // 抬笔 发送消息 结束封装json
                touchState = STATE_ERASING;
                lastTouchX = 0;
                lastTouchY = 0;
                // A tap with no move lifts at the point startPath stored, so one point is added to
                // give the dot a short length and stamp it.
                if (eventX == lastX && eventY == lastY) {
                    addPoint(eventX, eventY);
                }
                drawPointAndCommitPath(eventX, eventY);
                ArrayList<Float> coord2 = new ArrayList<>();
                coord2.add(toPathUnit(eventX));
                coord2.add(toPathUnit(eventY));
                currentPaintPathInfo.path.add(coord2);

                String data = gson.toJson(currentPaintPathInfo);
                if (gameOptionListener != null) {
                    gameOptionListener.sendPaintDescribe(data);
                }
                break;
            // Only the last touch position is reset; what was drawn stays on the canvas but is not
            // committed or sent.
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = 0;
                lastTouchY = 0;
                break;
        }
        return true;
    }

    private float lastTouchX;
    private float lastTouchY;

    /**
     * Maps a recorded info onto this canvas: scale is canvasSize over the sender's width in
     * pixels, and each dp coordinate is multiplied by scale and density; it returns null when the
     * info has no points.
     */
    public ArrayList<NativePathInfo.NativePoint> convertPoints(NativePathInfo pathInfo) {
        // Writes the shared scale field, which scaleWidth then also uses for this info's line
        // widths.
        scale = (float) canvasSize / ViewUtils.dip2px(getContext(), pathInfo.width);
        ArrayList<NativePathInfo.NativePoint> points = null;
        if (pathInfo.path != null && pathInfo.path.size() > 0) {
            points = new ArrayList<>();
            for (int i = 0; i < pathInfo.path.size(); i++) {
                ArrayList<Float> coords = pathInfo.path.get(i);
                NativePathInfo.NativePoint point = new NativePathInfo.NativePoint(coords.get(0) * scale * density, coords.get(1) * scale * density);
                points.add(point);
            }
        }
        return points;
    }

    /**
     * Counts each info's points, or 1 for an info without points, then multiplies by 25 ms; two
     * strokes of 40 and 60 points plus a clear give 101 * 25 = 2525 ms, the same unit as
     * onPlayProgress.
     */
    public int computePlaybackTotal() {
        if (playingPathInfos != null) {
            for (NativePathInfo pathInfo : playingPathInfos) {
                if (pathInfo.path != null && pathInfo.path.size() > 0) {
                    playbackTotal += pathInfo.path.size();
                } else {//橡皮 清屏等操作
                    playbackTotal += 1;
                }
            }
            playbackTotal *= PLAY_STEP_MS;
        }
        return playbackTotal;
    }


    /**
     * The colour is set twice; the later call means the pen starts black, with width
     * scaleWidth(1).
     */
    private void initPenPaint() {
        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setDither(true);
        penPaint.setColor(penColor);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeWidth(scaleWidth(1));
        penPaint.setFilterBitmap(true);
        penPaint.setColor(getResources().getColor(R.color.black));
    }

    //橡皮
    private Paint eraserPaint;

    /**
     * CLEAR transfer mode makes eraser strokes punch transparent pixels into paintBitmap, so the
     * view's background colour shows through.
     */
    private void initEraserPaint() {
        eraserPaint = new Paint();
        eraserPaint.setDither(true);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStrokeWidth(scaleWidth(1));
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setFilterBitmap(true);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraserPaint.setXfermode(porterDuffXfermode);
    }

    /**
     * Side in pixels of the square drawing bitmap and snapshots.
     */
    private int canvasSize;

    /**
     * The order matters: density and canvas size come first, and pathList must exist before
     * setCanvasColor adds the first BACKGROUND entry, leaving colorPathCount and drawStepCount at
     * 1.
     */
    public void initView() {
        density = DisplayUtil.getDensity(getContext());
        GsonBuilder builder = new GsonBuilder();
        builder.serializeSpecialFloatingPointValues();
        gson = builder.create();
        if (isPlaying) {
            PlayingThread.stopPathIndex = 0;
            PlayingThread.stopPointIndex = 0;
            // Playback views use the full screen width; drawing views leave 32 dp.
            canvasSize = DisplayUtil.getScreenWidth(getContext());
        } else {
            canvasSize = DisplayUtil.getScreenWidth(getContext()) - ViewUtils.dpToPx(32);
        }
        penColor = getResources().getColor(R.color.native_paint_color1);
        selectedColorId = penColor;
        initPenPaint();
        paintMode = PAINT_NORMAL;
        paintBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_4444);
        paintCanvas = new Canvas(paintBitmap);
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        initEraserPaint();
        pathList = new ArrayList<>();
        redoList = new ArrayList<>();

        drawHandler = new DrawHanlder(this);
        setCanvasColor(getResources().getColor(R.color.white));
        // 荧光笔
        pathMeasure = new PathMeasure();
        lightPaint = new Paint();
        colorShader = new ColorShader();
        lightPaint.setAntiAlias(true);
        lightPaint.setFilterBitmap(true);
        // Builds the default highlighter stamp; setFluorescenceColor re-tints it later.
        lightPenBitmap = createTintedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.light_pen), colorShader.nextColor(), ColorShader.getDefaultColor());
        srcRect = new Rect(0, 0, lightPenBitmap.getWidth(), lightPenBitmap.getHeight());
        dstRect = new Rect(0, 0, lightPenBitmap.getWidth(), lightPenBitmap.getHeight());
        // 多色笔
        this.circleBitmaps = new Bitmap[ColorShader.HEX_PALETTE.length];
        // Each palette colour gets its own tinted copy of the circle image, 64 px on its longer
        // side before any resizing.
        for (int i = 0; i < circleBitmaps.length; ++i) {
            circleBitmaps[i] = createTintedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.change_color_circle), -1834997, ColorShader.rgb(ColorShader.HEX_PALETTE[i]));
        }

        // The outline reads cornerRadius each time it is computed, and clipping is on only when
        // the radius is above 0.
        if (outlineProvider == null) {
            outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), cornerRadius);
                }
            };

            setOutlineProvider(outlineProvider);
        }
        setClipToOutline(cornerRadius > 0);
    }

    /**
     * Does nothing until infos are set; it clears the stop flag but keeps the stop position, drops
     * the old thread so it quits, and asks PlayingHandle to start a new one.
     */
    public void resetPlayback() {
        if (playingPathInfos != null) {
            playStopped = false;
            PlayingThread.isStop = false;
            playIndex = 0;
            playedCount = 0;
            if (playingHandle != null) {
                playingThread = null;
                playingHandle.sendEmptyMessage(3);
            }

        }

    }

    /**
     * The running thread keeps going until it polls isStop; removing queued messages drops any
     * draw commands and progress updates not yet handled.
     */
    public void stopPlayback() {
        playStopped = true;
        PlayingThread.isStop = true;
        if (playingHandle != null) {

            playingHandle.removeCallbacksAndMessages(null);
        }
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does the same as stopPlayback: raises both stop flags and empties both handlers' queues.
     */
    public void clearAndDestroy() {
        playStopped = true;
        PlayingThread.isStop = true;
        if (playingHandle != null) {

            playingHandle.removeCallbacksAndMessages(null);
        }
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Moves the last undone entry back into pathList, then repaints from the nearest snapshot and
     * replays every later entry; isCanSend sends a type 5 message when drawing is allowed.
     */
    public void redo(boolean isCanSend) {
        int redoCount = redoList.size();
        if (redoCount > 0) {
            // The canvas is wiped first so that, when there is no snapshot, the replay from index
            // 0 starts on an empty canvas.
            paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            NativePath nativePath = redoList.remove(redoCount - 1);
            if (undoCount > 0) {
                undoCount--;
            }
            if (nativePath.type == BACKGROUND) {
                colorPathCount++;
            }
            pathList.add(nativePath);
            int startPosition = drawSnapshotForStart();
            int mPaintCount = snapshotIndex;
            for (int i = startPosition; i < pathList.size(); i++) {
                resetDrawnLength();
                // Highlighter entries are stamped first and then drawn as PAINT below with
                // penPaint, which drawLightPenTrail has just set to the white 6.4 px line, because
                // the colour setting there skips them.
                if (pathList.get(i).paintType == PAINT_FLUORESCENCE) {
                    drawByPaintType(pathList.get(i).path, pathList.get(i).paintType, pathList.get(i).points);
                }
                // Multi-colour entries are rebuilt from their points; their stored Path is not
                // drawn.
                if (pathList.get(i).paintType == PAINT_MULTI_COLOR) {
                    currentPaint = penPaint;
                    drawCircleTrail(pathList.get(i).points);
                } else if (pathList.get(i).type == PAINT) {
                    currentPaint = penPaint;
                    if (pathList.get(i).paintType != PAINT_FLUORESCENCE && pathList.get(i).paintType != PAINT_MULTI_COLOR) {
                        currentPaint.setColor(pathList.get(i).color);
                        currentPaint.setStrokeWidth(scaleWidth(pathList.get(i).lineWidth));
                        currentLineWidth = pathList.get(i).lineWidth;
                    }
                    paintCanvas.drawPath(pathList.get(i).path, currentPaint);
                } else if (pathList.get(i).type == ERASER) {
                    currentPaint = eraserPaint;
                    currentPaint.setStrokeWidth(scaleWidth(pathList.get(i).lineWidth));
                    currentLineWidth = pathList.get(i).lineWidth;
                    paintCanvas.drawPath(pathList.get(i).path, currentPaint);
                } else if (pathList.get(i).type == BACKGROUND) {
                    // Running count of backgrounds starting from the snapshot's count, so only the
                    // latest background passes DrawHanlder's colorPathCount check.
                    mPaintCount ++;
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.arg1 = SEQ_FORWARD;
                    msg.arg2 = mPaintCount;
                    msg.obj = String.format("#%06X", 0xFFFFFF & pathList.get(i).color);
                    drawHandler.sendMessage(msg);
                } else if (pathList.get(i).type == CLEAR) {
                    clearAndRecord(true, false);
                }
            }
            postInvalidate();
            if (canDraw && isCanSend) {
                NativePathInfo pathInfo = new NativePathInfo();
                pathInfo.type = 5;
                pathInfo.width = (int) (paintViewWidth / density);
                String data = gson.toJson(pathInfo);
                gameOptionListener.sendPaintDescribe(data);
            }
            drawStepCount++;
        }
    }

    // 从最近的快照开始重绘，返回需要继续重绘的起始位置
    private int drawSnapshotForStart() {
        int pathSize = pathList.size();
        int n = pathSize / snapshotInterval;
        int drawIndex = n * snapshotInterval;
        if (n == 0) {
            snapshotIndex = 0;
            drawIndex = 0;
        } else if (n % 2 == 0) {//绘制偶数图
            if (evenSnapshot != null && evenSnapshot.getByteCount() != 0) {
                paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                paintCanvas.drawBitmap(evenSnapshot, 0, 0, bitmapPaint);
                // 0 is skipped, so a saved colour of 0 does not replace the background.
                if (evenBackground != 0) {
                    setBackgroundColor(evenBackground);
                }
                // Background replays count on from the colorPathCount saved with this snapshot.
                snapshotIndex = evenPaintCount;
            } else {
                drawIndex = 0;
            }
        } else {
            if (oddSnapshot != null && oddSnapshot.getByteCount() != 0) {
                paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                paintCanvas.drawBitmap(oddSnapshot, 0, 0, bitmapPaint);
                if (oddBackground != 0) {
                    setBackgroundColor(oddBackground);
                }
                snapshotIndex = oddPaintCount;
            } else {
                drawIndex = 0;
            }
        }
        WBLogger.d("==paint=startPosition==" + drawIndex + "=====n===" + n);
        return drawIndex;
    }

    /**
     * Undos in a row, capped at snapshotInterval by undo; commits, redo, background changes and
     * recorded clears each take one off.
     */
    private int undoCount;
    private NativeGameOptionListener gameOptionListener;
    /**
     * Raised by playback background changes and reset to 0 by recorded clears.
     */
    public int forwardCount = 0;
    private static final int COLOR_SEGMENT_SIZE = 10;
    /**
     * Ratio between the sender's width and this canvas; multiplies widths in scaleWidth and
     * coordinates in convertPoints.
     */
    float scale = 1;

    /**
     * Moves the last entry to redoList and rebuilds the canvas from the nearest snapshot plus the
     * remaining entries; isCanSend sends a type 4 message when drawing is allowed.
     */
    public void undo(boolean isCanSend) {
        if (undoCount >= snapshotInterval) return;
        WBLogger.d("==paint===" + undoCount);
        paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int pathListSize = pathList.size();
        if (pathListSize > 0) {
            NativePath backupPath = pathList.remove(pathListSize - 1);
            // A BACKGROUND entry that is the only one left is put back and the method returns, so
            // the starting canvas colour cannot be undone; otherwise the background count drops by
            // one.
            if (backupPath.type == BACKGROUND) {
                if (pathList.size() > 0) {
                    colorPathCount--;
                } else {
                    pathList.add(backupPath);
                    return;
                }
            }
            redoList.add(backupPath);
            undoCount++;
            int startPosition = drawSnapshotForStart();
            int paintCount = snapshotIndex;

            for (int i = startPosition; i < pathList.size(); i++) {
                resetDrawnLength();
                if (pathList.get(i).paintType == PAINT_FLUORESCENCE) {
                    drawByPaintType(pathList.get(i).path, pathList.get(i).paintType, pathList.get(i).points);
                }
                if (pathList.get(i).paintType == PAINT_MULTI_COLOR) {
                    currentPaint = penPaint;
                    drawCircleTrail(pathList.get(i).points);
                } else if (pathList.get(i).type == PAINT) {
                    currentPaint = penPaint;
                    if (pathList.get(i).paintType != PAINT_FLUORESCENCE && pathList.get(i).paintType != PAINT_MULTI_COLOR) {
                        currentPaint.setColor(pathList.get(i).color);
                        currentPaint.setStrokeWidth(scaleWidth(pathList.get(i).lineWidth));
                        currentLineWidth = pathList.get(i).lineWidth;
                    }
                    paintCanvas.drawPath(pathList.get(i).path, currentPaint);
                } else if (pathList.get(i).type == ERASER) {
                    currentPaint = eraserPaint;
                    currentPaint.setStrokeWidth(scaleWidth(pathList.get(i).lineWidth));
                    currentLineWidth = pathList.get(i).lineWidth;
                    paintCanvas.drawPath(pathList.get(i).path, currentPaint);
                } else if (pathList.get(i).type == BACKGROUND) {
                    // Counts backgrounds from the snapshot's count so DrawHanlder applies only the
                    // one matching colorPathCount.
                    paintCount ++;
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.arg1 = SEQ_UNDO;
                    msg.arg2=paintCount;
                    msg.obj = String.format("#%06X", 0xFFFFFF & pathList.get(i).color);
                    drawHandler.sendMessage(msg);
                } else if (pathList.get(i).type == CLEAR) {
                    clearAndRecord(true, false);
                }
                WBLogger.d("zhangsan-->type--" + pathList.get(i).type + "--paintType--" + pathList.get(i).paintType);
            }
            postInvalidate();
            if (canDraw && isCanSend) {
                NativePathInfo pathInfo = new NativePathInfo();
                pathInfo.type = 4;
                pathInfo.width = (int) (paintViewWidth / density);
                String data = gson.toJson(pathInfo);
                gameOptionListener.sendPaintDescribe(data);
            }
            drawStepCount--;
        }
    }

    /**
     * Lists are cleared before setCanvasColor so the new white background is the only entry, with
     * colorPathCount and drawStepCount both going from 0 to 1; dropping the snapshots makes the
     * next repaint start from index 0.
     */
    public void resetPaint() {
        clearCanvas();
        setPaintColor(getResources().getColor(R.color.native_paint_color1));
        clearLists();
        colorPathCount = 0;
        drawStepCount = 0;
        oddSnapshot = null;
        evenSnapshot = null;
        setCanvasColor(getResources().getColor(R.color.white));
        setEraserWidth(1);
        setPaintWidth(1);
        playedCount = 0;
    }

    public void clearLists() {
        if (pathList != null) {
            pathList.clear();
        }
        if (redoList != null) {
            redoList.clear();
        }
    }

    public void clearCanvas() {
        paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * 清空画布
     */
    public void clearAndRecord(boolean hideButton, boolean isCanSend) {
        paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (!hideButton) {
            forwardCount = 0;
            redoList.clear();
            NativePath nativePath = new NativePath();
            nativePath.type = CLEAR;
            pathList.add(nativePath);
            if (isCanSend && gameOptionListener != null) {
                NativePathInfo pathInfo = new NativePathInfo();
                pathInfo.type = 6;
                pathInfo.width = (int) (paintViewWidth / density);
                String data = gson.toJson(pathInfo);
                gameOptionListener.sendPaintDescribe(data);
            }
            postInvalidate();
            saveSnapshot(++drawStepCount);
            setOnceDeletePathsCountDown();
        }
    }

    /**
     * Each new action takes one off the run of undos, which allows more undos before the cap is
     * reached.
     */
    public void setOnceDeletePathsCountDown() {
        if (undoCount > 0) {
            undoCount--;
        }
    }

    /**
     * Records the colour as a BACKGROUND entry and counts a step, so pathList must already exist.
     */
    public void setCanvasColor(int canvasColor) {
        this.setBackgroundColor(canvasColor);
        this.canvasColor = canvasColor;
        colorPathCount++;
        NativePath nativePath = new NativePath();
        nativePath.type = BACKGROUND;
        nativePath.color = canvasColor;
        pathList.add(nativePath);
        saveSnapshot(++drawStepCount);
    }


    //多色笔
    public static final int BRUSH_ICON_SIZE = 32;
    private static final float MULTI_COLOR_BRUSH_SIZE = 16.0F;
    //新画笔
    public static final int PAINT_NORMAL = 1;
    public static final int PAINT_ERASE = 2;
    public static final int PAINT_FLUORESCENCE = 3;
    public static final int PAINT_MULTI_COLOR = 4;
    /**
     * Message codes for DrawHanlder; codes 3 to 6 reuse the BACKGROUND, UNDO, FORWARD and CLEAR
     * values.
     */
    private static final int MSG_START_PATH = 100;
    private static final int MSG_MOVE_POINT = 101;
    private static final int MSG_END_PATH = 1022;
    public static final int STROKE_START = 1;
    public static final int STROKE_MOVE = 2;
    public static final int STROKE_END = 3;


    //动画播放速度
    public static final int PLAY_STEP_MS = 25;
    public static final int MAX_PATH_POINTS = 200;
    /**
     * Path types stored on NativePath and sent as NativePathInfo.type; UNDO, FORWARD and CLEAR
     * also serve as message types in sent JSON.
     */
    public static final int ERASER = 2;
    public static final int PAINT = 1;
    public static final int BACKGROUND = 3;
    /**
     * Negative so they cannot match the arg1 of 0 carried by playback background messages.
     */
    public static final int SEQ_UNDO = -1;
    public static final int SEQ_FORWARD = -2;
    public static final int UNDO = 4;
    public static final int FORWARD = 5;
    public static final int CLEAR = 6;

    /**
     * A width of 4 with scale 1.25 and density 2 gives 10 px.
     */
    public float scaleWidth(float width) {
        return width * scale * density;
    }

    public void startPath(float x, float y, boolean isRecord) {
        // Starting any stroke, including one replayed by DrawHanlder, discards the redo stack.
        redoList.clear();
        lastX = x;
        lastY = y;
        currentPath = new Path();
        currentNativePath = new NativePath();
        currentNativePath.path = currentPath;
        currentNativePath.color = penColor;
        currentNativePath.points.add(new PointF(x, y));
        currentPath.moveTo(lastX, lastY);
        int paintType = currentNativePath.paintType = paintMode;
        if (!eraserMode) {
            currentNativePath.lineWidth = currentLineWidth;
            currentNativePath.type = PAINT;
            // An erase mode is kept on the stored path but reverts to normal for later strokes
            // when eraser mode is off.
            if (paintType == PAINT_ERASE) {
                paintMode = PAINT_NORMAL;
            }
            // Strokes drawn by the user take the selected width and colour; replayed strokes keep
            // what DrawHanlder set.
            if (isRecord) {
                currentNativePath.lineWidth = paintWidth;
                int color = currentNativePath.color = selectedColorId;
                penPaint.setColor(color);
                penPaint.setStrokeWidth(scaleWidth(paintWidth));
            }
            paintCanvas.drawPath(currentPath, penPaint);
        } else {
            currentNativePath.lineWidth = currentLineWidth;
            currentNativePath.type = ERASER;
            if (isRecord) {
                float lineWidth = currentNativePath.lineWidth = eraserWidth;
                eraserPaint.setStrokeWidth(scaleWidth(lineWidth));
            }
            paintCanvas.drawPath(currentPath, eraserPaint);
        }
        // Stamping restarts at the beginning of the new path.
        drawnLength = 0;
        if (paintTouchListener != null && !eraserMode) {
            paintTouchListener.onPaintStart(x, y, currentNativePath.lineWidth);
        }
        postInvalidate();
    }

    private float eraserWidth = 1.0F;

    private float paintWidth = 1.0F;

    public void addPoint(float x, float y) {
        // The point is stored before stamping so drawCircleStroke counts it when choosing the
        // colour.
        currentNativePath.points.add(new PointF(x, y));
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= MIN_MOVE_DISTANCE || dy > MIN_MOVE_DISTANCE) {
            // Curves to the midpoint of the last and new points with the last point as control;
            // going from (10,10) to (20,14) gives quadTo(10,10, 15,12), which smooths the line.
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        } else {
            currentPath.lineTo(x + 1, y + 1);
        }

        // The whole path so far is stamped from drawnLength, then drawn again with the line paint
        // on each point.
        drawByPaintType(currentPath, paintMode, currentNativePath.points);
        if (!eraserMode) {
            paintCanvas.drawPath(currentPath, penPaint);
        } else {
            paintCanvas.drawPath(currentPath, eraserPaint);
        }
        lastX = x;
        lastY = y;
        if (paintTouchListener != null && !eraserMode) {
            paintTouchListener.onPaintMove(x, y);
        }
        postInvalidate();
    }

    public void drawPointAndCommitPath(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= MIN_MOVE_DISTANCE || dy > MIN_MOVE_DISTANCE) {
            // The final segment ends exactly at the lift point rather than at a midpoint.
            currentPath.quadTo(lastX, lastY, x, y);
        } else {
            currentPath.lineTo(x + 1, y + 1);
        }
        if (!eraserMode) {
            paintCanvas.drawPath(currentPath, penPaint);
        } else {
            paintCanvas.drawPath(currentPath, eraserPaint);
        }
        postInvalidate();
        // Only here does the finished stroke enter the history; the step count may trigger a
        // snapshot and the run of undos drops by one.
        pathList.add(currentNativePath);
        saveSnapshot(++drawStepCount);
        if (undoCount > 0) {
            undoCount--;
        }
        if (paintTouchListener != null && !eraserMode) {
            paintTouchListener.onPaintEnd(x, y);
        }

    }

    /**
     * The value is used as pixels by setRoundRect in the outline provider, without conversion.
     */
    public void setViewCorner(int dp) {
        cornerRadius = dp;
        setClipToOutline(dp > 0);
    }


    public void setEraser(boolean eraser) {
        this.eraserMode = eraser;
    }

    /**
     * Sets only the mode; eraser drawing itself depends on setEraser.
     */
    public void setPaintEarser() {
        paintMode = PAINT_ERASE;
    }

    /**
     * Runs on PlayingThread; background, undo, redo and clear infos become one message each and
     * one progress step, while strokes become one start, move or end message per point.
     */
    public void playPathInfo(NativePathInfo info) {
        if (info == null) {
            return;
        }
        isPlaybackActive = true;
        ArrayList<NativePathInfo.NativePoint> pathPoints = convertPoints(info);
        if (info.type == BACKGROUND) {
            Message msg = Message.obtain();
            msg.what = BACKGROUND;
            msg.obj = info.color;
            drawHandler.sendMessage(msg);
            if (playListener != null) {
                playedCount++;
                Message msg1 = Message.obtain();
                msg1.what = 1;
                msg1.arg1 = playedCount;
                playingHandle.sendMessage(msg1);
            }
            return;
        }
        if (info.type == UNDO) {
            Message msg = Message.obtain();
            msg.what = UNDO;
            drawHandler.sendMessage(msg);
            if (playListener != null) {
                playedCount++;
                Message msg1 = Message.obtain();
                msg1.what = 1;
                msg1.arg1 = playedCount;
                playingHandle.sendMessage(msg1);
            }
            return;
        }
        if (info.type == FORWARD) {
            Message msg = Message.obtain();
            msg.what = FORWARD;
            drawHandler.sendMessage(msg);
            if (playListener != null) {
                playedCount++;
                Message msg1 = Message.obtain();
                msg1.what = 1;
                msg1.arg1 = playedCount;
                playingHandle.sendMessage(msg1);
            }
            return;
        }
        if (info.type == CLEAR) {
            Message msg = Message.obtain();
            msg.what = CLEAR;
            msg.obj = Boolean.FALSE;
            drawHandler.sendMessage(msg);
            if (playListener != null) {
                playedCount++;
                Message msg1 = Message.obtain();
                msg1.what = 1;
                msg1.arg1 = playedCount;
                playingHandle.sendMessage(msg1);
            }
            return;
        }
        if (pathPoints != null) {
            for (int i = 0; i < pathPoints.size(); i++) {
                // Returns when a newer playback thread has taken over.
                if (Thread.currentThread() instanceof PlayingThread && Thread.currentThread() != playingThread) {
                    return;
                }
                // Records the point where the stop was seen so the next playback resumes normal
                // speed from there.
                if (PlayingThread.isStop) {//停止播放
                    WBLogger.d("====PlayingThread.isStop==");
                    PlayingThread.stopPointIndex = i;
                    isPlaybackActive = false;
                    return;
                }
                NativePathInfo.NativePoint point = pathPoints.get(i);
                // The first point sends the start message with the whole info attached; a stroke
                // of one point therefore gets no end message.
                if (i == 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_START_PATH;
                    info.nativePoint = point;
                    msg.obj = info;
                    drawHandler.sendMessage(msg);
                } else if (i == pathPoints.size() - 1) {
                    Message msg = Message.obtain();
                    msg.what = MSG_END_PATH;
                    msg.obj = point;
                    drawHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_MOVE_POINT;
                    msg.obj = point;
                    drawHandler.sendMessage(msg);
                }
                // 越过上次停止的位置后才按播放速度延时
                if (info.strokeType != -1 && (playIndex > PlayingThread.stopPathIndex - 1 || (playIndex == PlayingThread.stopPathIndex - 1 && i >= PlayingThread.stopPointIndex))) {
                    try {
                        Thread.sleep(PLAY_STEP_MS / fastScale);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (info.strokeType == -1) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Every point is counted, but progress messages go out only past the stop
                // position.
                playedCount++;
                if (playIndex > PlayingThread.stopPathIndex - 1 || (playIndex == PlayingThread.stopPathIndex - 1 && i >= PlayingThread.stopPointIndex)) {
                    if (playListener != null) {
                        Message msg1 = Message.obtain();
                        msg1.what = 1;
                        msg1.arg1 = playedCount;
                        playingHandle.sendMessage(msg1);
                    }
                }
            }
        }
        isPlaybackActive = false;
    }

    /**
     * Stores the unscaled width for new strokes and puts the scaled width on the pen.
     */
    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
        currentLineWidth = paintWidth;
        penPaint.setStrokeWidth(scaleWidth(paintWidth));
    }

    /**
     * Picking a colour also leaves eraser mode.
     */
    public void setPaintColor(int paintColor) {
        eraserMode = false;
        selectedColorId = paintColor;
        penColor = (paintColor);
        penPaint.setColor(penColor);
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
        eraserSize = width;
        eraserPaint.setStrokeWidth(scaleWidth(width));
    }

    public void setPaintViewW(int w) {
        paintViewWidth = w;
    }

    /**
     * Converts pixels to dp units for recording, e.g. 300 px at density 3 gives 100.
     */
    public float toPathUnit(float pixel) {
        return pixel / density;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setIsCanDraw(boolean isCandraw, boolean isSelfDraw) {
        canDraw = isCandraw;
        selfDraw = isSelfDraw;
    }

    public void setNativeGameOptionListener(NativeGameOptionListener gameOptionListener1) {
        gameOptionListener = gameOptionListener1;
    }

    // 绘图模式
    public void setNormalColor() {
        paintMode = PAINT_NORMAL;
        setEraser(false);
    }

    /**
     * The new PlayingHandle binds to the calling thread's looper, and resetPlayback then posts the
     * message that starts the thread.
     */
    public void setPlayingPathInfo(ArrayList<NativePathInfo> pathInfo) {
        playingHandle = new PlayingHandle(this);
        playingPathInfos = pathInfo;
        resetPlayback();
    }

}
