/*
 * Wraps Glide's RequestBuilder so that every chained call on an image request keeps returning
 * AppRequestBuilder rather than the library base type. AppRequestManager.as creates these
 * builders, and its asBitmap, asDrawable and load helpers cast their results to this type. Each
 * override delegates straight to the superclass and casts the result back. The only added logic is
 * in signature(Object), which copies the builder and sets an ObjectKey only for a non-null
 * argument, and in applyTransform, which routes a Key into signature(Key).
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * AppRequestManager.as passes itself as requestManager and the requested resource class as
   * transcodeClass, so as(Drawable.class) yields an AppRequestBuilder<Drawable>.
   */
  public AppRequestBuilder(
      com.bumptech.glide.Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context
  ) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public <Y> AppRequestBuilder<TranscodeType> set(
      Option<Y> option,
      Y value
  ) {
    // The raw cast holds because the superclass returns either this builder or a clone of it, and
    // both have this runtime class; the same reasoning covers every override below.
    return (AppRequestBuilder) super.set(option, value);
  }

  @Override
  public AppRequestBuilder<TranscodeType> signature(
      Key transformation
  ) {
    return (AppRequestBuilder) super.signature(transformation);
  }

  @Override
  public AppRequestBuilder<TranscodeType> skipMemoryCache(
      boolean isCacheable
  ) {
    return (AppRequestBuilder) super.skipMemoryCache(isCacheable);
  }

  @Override
  public AppRequestBuilder<TranscodeType> transform(
      Transformation<Bitmap> strategy
  ) {
    return (AppRequestBuilder) super.transform(strategy);
  }

  @Override
  public AppRequestBuilder<TranscodeType> useAnimationPool(
      boolean isTransitionEnabled
  ) {
    return (AppRequestBuilder) super.useAnimationPool(isTransitionEnabled);
  }

  @Override
  public AppRequestBuilder<TranscodeType> addListener(
      RequestListener<TranscodeType> listener
  ) {
    return (AppRequestBuilder) super.addListener(listener);
  }

  /**
   * Each load overload only records its argument as the request model and returns the builder for
   * further chaining.
   */
  @Override
  public AppRequestBuilder<TranscodeType> load(
      Uri uriString
  ) {
    return (AppRequestBuilder) super.load(uriString);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(
      File file
  ) {
    return (AppRequestBuilder) super.load(file);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(
      Integer resourceId
  ) {
    return (AppRequestBuilder) super.load(resourceId);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(
      Object model
  ) {
    return (AppRequestBuilder) super.load(model);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(
      String url
  ) {
    return (AppRequestBuilder) super.load(url);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(
      byte[] model
  ) {
    return (AppRequestBuilder) super.load(model);
  }

  /**
   * After autoClone, later option calls on the returned builder work on a copy instead of changing
   * it in place.
   */
  @Override
  public AppRequestBuilder<TranscodeType> autoClone() {
    return (AppRequestBuilder) super.autoClone();
  }

  // Applies an object key signature only when one is given.
  public AppRequestBuilder<TranscodeType> signature(
      Object signature
  ) {
    // Cloning first leaves this builder untouched, and autoClone on the clone makes the signature
    // call below produce yet another copy. With a null argument the copy comes back still carrying
    // whatever signature it already had; with "v2" the result carries new ObjectKey("v2").
    BaseRequestOptions<?> requestOptions = clone().autoClone();

    if (signature != null) {
      requestOptions =
          ((AppRequestBuilder) requestOptions).signature(new ObjectKey(signature));
    }

    return (AppRequestBuilder) requestOptions;
  }

  /**
   * Returns a copy of this builder; signature(Object) starts from such a copy.
   */
  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder) super.clone();
  }

  @Override
  public AppRequestBuilder<TranscodeType> listener(
      RequestListener<TranscodeType> requestListener
  ) {
    return (AppRequestBuilder) super.listener(requestListener);
  }

  @Override
  public AppRequestBuilder<TranscodeType> apply(
      BaseRequestOptions<?> options
  ) {
    return (AppRequestBuilder) super.apply(options);
  }


  @Override
  public AppRequestBuilder<TranscodeType> placeholder(
      int placeholderResId
  ) {
    return (AppRequestBuilder) super.placeholder(placeholderResId);
  }

  /**
   * Sets the key as the request signature: the cast to BaseRequestOptions does not change virtual
   * dispatch, so the call lands in this class's signature(Key) override.
   */
  public AppRequestBuilder<TranscodeType> applyTransform(
      Key transformation
  ) {
    return (AppRequestBuilder) ((BaseRequestOptions) this).signature(transformation);
  }

  @Override
  public AppRequestBuilder<TranscodeType> decode(
      Class<?> resourceClass
  ) {
    return (AppRequestBuilder) super.decode(resourceClass);
  }

  @Override
  public AppRequestBuilder<TranscodeType> diskCacheStrategy(
      DiskCacheStrategy strategy
  ) {
    return (AppRequestBuilder) super.diskCacheStrategy(strategy);
  }

  @Override
  public AppRequestBuilder<TranscodeType> downsample(
      DownsampleStrategy transformation
  ) {
    return (AppRequestBuilder) super.downsample(transformation);
  }

  @Override
  public AppRequestBuilder<TranscodeType> lock() {
    return (AppRequestBuilder) super.lock();
  }

  @Override
  public AppRequestBuilder<TranscodeType> centerInside() {
    return (AppRequestBuilder) super.centerInside();
  }

  @Override
  public AppRequestBuilder<TranscodeType> circleCrop() {
    return (AppRequestBuilder) super.circleCrop();
  }

  @Override
  public AppRequestBuilder<TranscodeType> fitCenter() {
    return (AppRequestBuilder) super.fitCenter();
  }

  /**
   * Gives Glide a fixed target size in pixels, used in place of the target view's measured size.
   */
  @Override
  public AppRequestBuilder<TranscodeType> override(
      int overrideWidth,
      int overrideHeight
  ) {
    return (AppRequestBuilder) super.override(overrideWidth, overrideHeight);
  }

  @Override
  public AppRequestBuilder<TranscodeType> priority(
      Priority priority
  ) {
    return (AppRequestBuilder) super.priority(priority);
  }
}
