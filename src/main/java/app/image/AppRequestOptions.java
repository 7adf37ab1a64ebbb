package app.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override casts the superclass result to AppRequestOptions, so a superclass call returning
 * another type fails with ClassCastException.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
  @Override
  public BaseRequestOptions set(
      Option option,
      Object value
  ) {
    return (AppRequestOptions) super.set(option, value);
  }

  @Override
  public BaseRequestOptions signature(
      Key transformation
  ) {
    return (AppRequestOptions) super.signature(transformation);
  }

  @Override
  public BaseRequestOptions C(
      boolean isCacheable
  ) {
    return (AppRequestOptions) super.C(isCacheable);
  }

  @Override
  public BaseRequestOptions D(
      Transformation strategy
  ) {
    // Goes through transform with true rather than super.D.
    return (AppRequestOptions) transform(strategy, true);
  }

  @Override
  public BaseRequestOptions H(
      boolean isTransitionEnabled
  ) {
    return (AppRequestOptions) super.H(isTransitionEnabled);
  }

  public AppRequestOptions applyOptions(
      BaseRequestOptions<?> options
  ) {
    // Same as apply, but typed as AppRequestOptions so callers can chain without a cast.
    return (AppRequestOptions) super.apply(options);
  }

  @Override
  public BaseRequestOptions apply(
      BaseRequestOptions options
  ) {

    return (AppRequestOptions) super.apply(options);
  }

  @Override
  public Object clone() {
    // Copies through f_4, so clone and f_4 share one path.
    return (AppRequestOptions) super.f_4();
  }

  @Override
  public BaseRequestOptions d() {
    return (AppRequestOptions) super.d();
  }

  @Override
  public BaseRequestOptions e() {
    return (AppRequestOptions) super.e();
  }

  @Override
  public BaseRequestOptions f_4() {
    return (AppRequestOptions) super.f_4();
  }

  @Override
  public BaseRequestOptions decode(
      Class resourceClass
  ) {
    return (AppRequestOptions) super.decode(resourceClass);
  }

  @Override
  public BaseRequestOptions diskCacheStrategy(
      DiskCacheStrategy strategy
  ) {
    return (AppRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public BaseRequestOptions downsample(
      DownsampleStrategy transformation
  ) {
    return (AppRequestOptions) super.downsample(transformation);
  }

  @Override
  public BaseRequestOptions q() {
    // Sets y on this instance and returns it, without calling super.q.
    y = true;
    return this;
  }

  @Override
  public BaseRequestOptions r() {
    return (AppRequestOptions) super.r();
  }

  @Override
  public BaseRequestOptions s() {
    return (AppRequestOptions) super.s();
  }

  @Override
  public BaseRequestOptions u() {
    return (AppRequestOptions) super.u();
  }

  @Override
  public BaseRequestOptions override(
      int overrideWidth,
      int overrideHeight
  ) {
    return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  @Override
  public BaseRequestOptions x(
      int placeholderResId
  ) {
    return (AppRequestOptions) super.x(placeholderResId);
  }

  @Override
  public BaseRequestOptions priority (
      Priority priority
  ) {
    return (AppRequestOptions) super.priority(priority);
  }
}
