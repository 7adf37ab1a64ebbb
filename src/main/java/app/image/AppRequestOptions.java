/*
 * Subclass of Glide's RequestOptions whose overrides only delegate to the superclass and cast the
 * result back, so options chained on it stay typed as AppRequestOptions.
 * AppRequestManager.setRequestOptions turns any plain RequestOptions into this type by calling
 * applyOptions on a new instance.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
  @Override
  public <Y> AppRequestOptions set(
      Option<Y> option,
      Y value
  ) {
    // Each cast relies on the superclass returning this object or a clone of it, both of runtime
    // class AppRequestOptions.
    return (AppRequestOptions) super.set(option, value);
  }

  @Override
  public AppRequestOptions signature(
      Key transformation
  ) {
    return (AppRequestOptions) super.signature(transformation);
  }

  @Override
  public AppRequestOptions skipMemoryCache(
      boolean isCacheable
  ) {
    return (AppRequestOptions) super.skipMemoryCache(isCacheable);
  }

  @Override
  public AppRequestOptions transform(
      Transformation<Bitmap> strategy
  ) {
    return (AppRequestOptions) super.transform(strategy);
  }

  @Override
  public AppRequestOptions useAnimationPool(
      boolean isTransitionEnabled
  ) {
    return (AppRequestOptions) super.useAnimationPool(isTransitionEnabled);
  }

  /**
   * Same effect as apply: copies the options set on the argument onto this instance and returns it
   * cast. AppRequestManager calls it on a fresh instance to convert plain RequestOptions into this
   * type.
   */
  public AppRequestOptions applyOptions(
      BaseRequestOptions<?> options
  ) {
    return (AppRequestOptions) super.apply(options);
  }

  @Override
  public AppRequestOptions apply(
      BaseRequestOptions<?> options
  ) {

    return (AppRequestOptions) super.apply(options);
  }

  /**
   * Copy used when options are auto-cloned; changes to the copy leave this instance as it was.
   */
  @Override
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }

  @Override
  public AppRequestOptions centerCrop() {
    return (AppRequestOptions) super.centerCrop();
  }

  /**
   * autoClone locks this instance and sends each later change to a fresh clone instead.
   */
  @Override
  public AppRequestOptions autoClone() {
    return (AppRequestOptions) super.autoClone();
  }

  @Override
  public AppRequestOptions decode(
      Class resourceClass
  ) {
    return (AppRequestOptions) super.decode(resourceClass);
  }

  @Override
  public AppRequestOptions diskCacheStrategy(
      DiskCacheStrategy strategy
  ) {
    return (AppRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public AppRequestOptions downsample(
      DownsampleStrategy transformation
  ) {
    return (AppRequestOptions) super.downsample(transformation);
  }

  /**
   * After lock, the superclass rejects further option changes on this instance unless autoClone
   * has been enabled.
   */
  @Override
  public AppRequestOptions lock() {
    return (AppRequestOptions) super.lock();
  }

  @Override
  public AppRequestOptions centerInside() {
    return (AppRequestOptions) super.centerInside();
  }

  @Override
  public AppRequestOptions circleCrop() {
    return (AppRequestOptions) super.circleCrop();
  }

  @Override
  public AppRequestOptions fitCenter() {
    return (AppRequestOptions) super.fitCenter();
  }

  @Override
  public AppRequestOptions override(
      int overrideWidth,
      int overrideHeight
  ) {
    return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  @Override
  public AppRequestOptions placeholder(
      int placeholderResId
  ) {
    return (AppRequestOptions) super.placeholder(placeholderResId);
  }

  @Override
  public AppRequestOptions priority (
      Priority priority
  ) {
    return (AppRequestOptions) super.priority(priority);
  }
}
