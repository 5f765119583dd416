/*
 * Wraps a Glide target so a subclass hears download progress for one load. onLoadStarted registers
 * this object with OkHttpProgressGlideModule under toKey(model) and opens the progress gate. From
 * then on, onProgress sorts each report into onUnknownTotal, onProgressUpdate or
 * onProgressComplete. onLoadCleared, onResourceReady and onLoadFailed close the gate, call
 * onProgressStop and unregister the key, then pass the event on to the wrapped target. The model
 * must be set before a load starts and is reset to null when it ends.
 */
package com.zalvotec.sdk.support.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * WrappingTarget 的实现，在 onLoadStarted 时开启进度监听，在 onLoadCleared、onResourceReady、onLoadFailed 时关闭进度监听
 *
 */
public abstract class ProgressTarget<T, Z> extends WrappingTarget<Z> implements OkHttpProgressGlideModule.UIProgressListener {
    /**
     * 加载资源的对象
     */
    private T model;
    /**
     * 是否忽略加载进度
     */
    private boolean ignoreProgress = true;

    public ProgressTarget(final Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(final T model, final Target<Z> target) {
        super(target);
        this.model = model;
    }

    /**
     * 停止加载进度监听
     */
    private void finishProgress() {
        ignoreProgress = true;

        // The key is taken before the subclass hook onProgressStop runs, so the key unregistered
        // matches the model as it was at that point.
        T lastModel = model;
        onProgressStop();
        OkHttpProgressGlideModule.unregisterProgressListener(toKey(lastModel));

        // Reset after each load, so a later load with no setModel call registers under
        // toKey(null), which is the string "null".
        model = null;
    }

    /**
     * 获取当前的加载对象
     *
     * @return 返回加载对象
     */
    public final T getModel() {
        return model;
    }

    /**
     * 设置下载对象
     *
     * @param model 下载对象
     */
    public final void setModel(final T model) {
        // Clears and detaches any request held by the wrapped target before the new model is
        // stored.
        final com.bumptech.glide.request.Request request = wrapped.getRequest();
        if (request != null) {
            request.clear();
            wrapped.setRequest(null);
        }
        this.model = model;
    }

    @Override
    public float getGranularity() {
        return 1f;
    }

    /**
     * 设置 Glide 占位图
     *
     * @param placeholder 占位符提示
     */
    @Override
    public void onLoadStarted(final Drawable placeholder) {
        super.onLoadStarted(placeholder);
        startProgress();
    }

    /**
     * 停止进度监听并传递占位图
     *
     * @param model 占位图
     */
    @Override
    public void onLoadCleared(Drawable model) {
        // The gate closes before the wrapped target hears the event, so onProgress ignores any
        // report that arrives after a cleared, finished or failed load; onResourceReady and
        // onLoadFailed do the same.
        finishProgress();
        super.onLoadCleared(model);
    }

    /**
     * 传递视图设置资源文件
     *
     * @param resource     需要加载的资源
     * @param glideAnimation 动画
     */
    @Override
    public void onResourceReady(@NonNull final Z resource, Transition<? super Z> glideAnimation) {
        finishProgress();
        super.onResourceReady(resource, glideAnimation);
    }

    /**
     * onProgress
     *
     * @param bytesWritten  当前已下载进度
     * @param totalBytes    总进度
     */
    @Override
    public void onProgress(final long bytesWritten, final long totalBytes) {
        if (ignoreProgress) {
            return;
        }

        // Long.MAX_VALUE marks an unknown total, and startProgress sends (0, Long.MAX_VALUE)
        // itself. Otherwise, with a total of 2048, a report of 512 goes to onProgressUpdate and a
        // report of 2048 goes to onProgressComplete.
        if (totalBytes == Long.MAX_VALUE) {
            onUnknownTotal();
        } else if (bytesWritten == totalBytes) {
            onProgressComplete();
        } else {
            onProgressUpdate(bytesWritten, totalBytes);
        }
    }

    /**
     * 启动加载进度监听
     */
    private void startProgress() {
        // The listener is registered before the gate opens. The first report, (0, Long.MAX_VALUE),
        // means the subclass hears onUnknownTotal before any real figure arrives.
        OkHttpProgressGlideModule.registerProgressListener(toKey(model), this);
        ignoreProgress = false;
        onProgress(0, Long.MAX_VALUE);
    }

    /**
     * 将加载对象转换为监听key
     *
     * @param model 加载的模型
     * @return 监听key
     */
    protected String toKey(final T model) {
        // String.valueOf turns a null model into "null". An override must return the same key for
        // a given model when registering and when unregistering.
        return String.valueOf(model);
    }

    /**
     * 图片加载失败
     *
     * @param errorDrawable 加载失败时Drawable
     */
    @Override
    public void onLoadFailed(@Nullable final Drawable errorDrawable) {
        finishProgress();
        super.onLoadFailed(errorDrawable);
    }

    protected abstract void onProgressUpdate(final long bytesWritten, final long totalBytes);

    protected abstract void onUnknownTotal();

    protected abstract void onProgressStop();

    protected abstract void onProgressComplete();
}
