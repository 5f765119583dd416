/*
 * Forwards every Glide Target callback unchanged to the target given at construction. A subclass
 * can override only the callbacks it needs and call super to keep the wrapped target in step.
 * Apart from that target it holds no state, so the request, size callbacks and lifecycle events
 * all live on the wrapped object.
 */
package com.zalvotec.sdk.support.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide 的包装类
 *
 */
public class WrappingTarget<Z> implements Target<Z> {
    /**
     * Protected so subclasses can reach the wrapped target directly; ProgressTarget.setModel uses
     * this to clear its request.
     */
    protected final Target<Z> wrapped;

    public WrappingTarget(final Target<Z> target) {
        wrapped = target;
    }

    /**
     * 获取我们的Glide设定的{@link Target}目标
     */
    @NonNull
    public Target<? super Z> getWrapped() {
        return wrapped;
    }

    /**
     * 将占位图传递给被包装的目标
     */
    @Override
    public void onLoadStarted(final Drawable placeholder) {
        wrapped.onLoadStarted(placeholder);
    }

    /**
     * 将占位图传递给被包装的目标
     *
     * @param model 占位图
     */
    @Override
    public void onLoadCleared(Drawable model) {
        wrapped.onLoadCleared(model);
    }

    /**
     * 传递视图设置资源文件
     *
     * @param resource     需要加载的资源
     * @param glideAnimation 动画
     */
    @Override
    public void onResourceReady(@NonNull final Z resource, Transition<? super Z> glideAnimation) {
        wrapped.onResourceReady(resource, glideAnimation);
    }

    /**
     * 获取图片加载的请求
     */
    @Override
    public Request getRequest() {
        // The request is stored on the wrapped target, not on this wrapper, so getRequest and
        // setRequest read and write the same slot.
        return wrapped.getRequest();
    }

    /**
     * start
     */
    @Override
    public void onStart() {
        wrapped.onStart();
    }

    /**
     * stop
     */
    @Override
    public void onStop() {
        wrapped.onStop();
    }

    /**
     * destroy
     */
    @Override
    public void onDestroy() {
        wrapped.onDestroy();
    }

    /**
     * 将尺寸回调传递给被包装的目标
     *
     * @param cb 回调
     */
    @Override
    public void getSize(@NonNull final SizeReadyCallback cb) {
        // The wrapped target does the size measuring; the callback is passed through as is, and
        // removeCallback undoes it the same way.
        wrapped.getSize(cb);
    }

    /**
     * 将请求传递给被包装的目标
     */
    @Override
    public void setRequest(final Request request) {
        wrapped.setRequest(request);
    }

    /**
     * 错误回调
     *
     * @param errorDrawable 错误的Drawable
     */
    @Override
    public void onLoadFailed(@Nullable final Drawable errorDrawable) {
        wrapped.onLoadFailed(errorDrawable);
    }

    /**
     * 将尺寸回调传递给被包装的目标
     *
     * @param cb 回调
     */
    @Override
    public void removeCallback(@NonNull final SizeReadyCallback cb) {
        wrapped.removeCallback(cb);
    }
}
