// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): draws a danmaku through an Android view: a view holder per
// view type is created, bound to the danmaku, measured, laid out and drawn onto the canvas.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class SimpleViewCacheStuffer<VH extends SimpleViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {

    public static abstract class ViewHolder {
        protected final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public int getMeasureWidth() {
            return itemView.getMeasuredWidth();
        }

        public int getMeasureHeight() {
            return itemView.getMeasuredHeight();
        }

        public void layout(int l, int t, int r, int b) {
            itemView.layout(l, t, r, b);
        }

        public void draw(Canvas canvas) {
            itemView.draw(canvas);
        }
    }

    private final SparseArray<VH> holders = new SparseArray<>();
    private final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    public abstract VH onCreateViewHolder(int viewType);

    /**
     * Binding is given only the type, holder and danmaku here; the library's onBindViewHolder also
     * receives the displayer config and the text paint.
     */
    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku);

    public int getItemViewType(int position, BaseDanmaku danmaku) {
        return 0;
    }

    private VH holder(int viewType) {
        VH holder = holders.get(viewType);
        if (holder == null) {
            holder = onCreateViewHolder(viewType);
            if (holder != null) {
                holders.put(viewType, holder);
            }
        }
        return holder;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        int viewType = getItemViewType(danmaku.index, danmaku);
        VH holder = holder(viewType);
        if (holder == null) {
            return;
        }
        onBindViewHolder(viewType, holder, danmaku);
        holder.measure(unspecified, unspecified);
        danmaku.paintWidth = holder.getMeasureWidth();
        danmaku.paintHeight = holder.getMeasureHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread,
                            AndroidDisplayer.DisplayerConfig displayerConfig) {
        int viewType = getItemViewType(danmaku.index, danmaku);
        VH holder = holder(viewType);
        if (holder == null) {
            return;
        }
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, fromWorkerThread);
        }
        onBindViewHolder(viewType, holder, danmaku);
        holder.measure(unspecified, unspecified);
        canvas.save();
        canvas.translate(left, top);
        holder.layout(0, 0, (int) danmaku.paintWidth, (int) danmaku.paintHeight);
        holder.draw(canvas);
        canvas.restore();
    }

    @Override
    public void clearCaches() {
        holders.clear();
    }
}
