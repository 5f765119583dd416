package com.zalvotec.sdk.support.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * Glide 的扩展类，所有配置方法都返回 GlideRequest。
 * 对于默认的属性请到['GlideModule']处进行统一配置
 *
 * @param <TranscodeType> 加载结果的类型
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Copies the state of another builder but with a new transcode type, as d1 does below with
   * File.class.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
      @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Every override in this class only calls the superclass method and casts its result, so chained
   * calls keep the GlideRequest type instead of falling back to RequestBuilder. The cast holds
   * only while the superclass returns an instance of this class, either the same builder or a copy
   * of it.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  /**
   * The 0 to 1 range is a lint annotation and is not checked at run time.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> G0(
      @FloatRange(from = 0.0, to = 1.0) float f) {
    return (GlideRequest<TranscodeType>) super.G0(f);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> H0(boolean skip) {
    return (GlideRequest<TranscodeType>) super.H0(skip);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> T0(@Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.T0(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> C1(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.C1(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(
      @NonNull BaseRequestOptions<?> requestOptions) {
    // Options from requestOptions are merged into this builder; a GlideRequest comes back either
    // way.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> D1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.D1(thumbnailRequest);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> k() {
    return (GlideRequest<TranscodeType>) super.k();
  }

  @NonNull
  @CheckResult
  @SafeVarargs
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... requestBuilders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> l() {
    return (GlideRequest<TranscodeType>) super.l();
  }

  /**
   * The range is a lint annotation; negative values are not rejected here.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> J0(
      @IntRange(from = 0) int timeoutMs) {
    return (GlideRequest<TranscodeType>) super.J0(timeoutMs);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> m() {
    return (GlideRequest<TranscodeType>) super.m();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> K0(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.K0(transformation);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> N0(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.N0(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> P0(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.P0(transformations);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> p() {
    return (GlideRequest<TranscodeType>) super.p();
  }

  @Deprecated
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> Q0(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.Q0(transformations);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> r() {
    return (GlideRequest<TranscodeType>) super.r();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> R0(boolean isRequired) {
    return (GlideRequest<TranscodeType>) super.R0(isRequired);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> s() {
    return (GlideRequest<TranscodeType>) super.s();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> S0(boolean useUnlimitedSourceGeneratorsPool) {
    return (GlideRequest<TranscodeType>) super.S0(useUnlimitedSourceGeneratorsPool);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  /**
   * Only values from 0 to 100 are annotated as valid; nothing here clamps or checks them.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> v(@IntRange(from = 0, to = 100) int quality) {
    return (GlideRequest<TranscodeType>) super.v(quality);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> w(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.w(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> x(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.x(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> c1(
      @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.c1(thumbnailRequest);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> y(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.y(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> z(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.z(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> A() {
    return (GlideRequest<TranscodeType>) super.A();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  /**
   * Lint checks only that the value is not negative.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> frame(
      @IntRange(from = 0) long frameTimeMicros) {
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> d1() {
    // A new File-typed request copies this builder's state, and Wg is applied to that copy. This
    // builder is left unchanged.
    return (GlideRequest<File>) new GlideRequest<>(File.class, this).apply(Wg);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> m1(@Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.m1(listener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> e(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.e(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * The id may be either a drawable or a raw resource, and may be null.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @CheckResult
  @Deprecated
  @Override
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> m0(boolean flag) {
    return (GlideRequest<TranscodeType>) super.m0(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> n0() {
    return (GlideRequest<TranscodeType>) super.n0();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> o0() {
    return (GlideRequest<TranscodeType>) super.o0();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> p0() {
    return (GlideRequest<TranscodeType>) super.p0();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> q0() {
    return (GlideRequest<TranscodeType>) super.q0();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> s0(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.s0(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> u0(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.u0(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> v0(
      int overrideHeight) {
    return (GlideRequest<TranscodeType>) super.v0(overrideHeight);
  }

  /**
   * Both values apply to the same request and are passed on without any checks here.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> x0(@DrawableRes int placeholderId) {
    return (GlideRequest<TranscodeType>) super.x0(placeholderId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> y0(@Nullable Drawable placeholderDrawable) {
    return (GlideRequest<TranscodeType>) super.y0(placeholderDrawable);
  }

  /**
   * The constructor GlideRequests.as uses for every request it creates.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }
}
