package app.image;

import android.content.Context;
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

/**
 * Each override narrows the superclass result to AppRequestBuilder; the casts fail if a superclass
 * call returns another type.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  public AppRequestBuilder(
      com.bumptech.glide.Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context
  ) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public BaseRequestOptions set(
      Option option,
      Object value
  ) {
    return (AppRequestBuilder) super.set(option, value);
  }

  @Override
  public BaseRequestOptions signature(
      Key transformation
  ) {
    return (AppRequestBuilder) super.signature(transformation);
  }

  @Override
  public BaseRequestOptions C(
      boolean isCacheable
  ) {
    return (AppRequestBuilder) super.C(isCacheable);
  }

  @Override
  public BaseRequestOptions D(
      Transformation strategy
  ) {
    return (AppRequestBuilder) transform(strategy, true);
  }

  @Override
  public BaseRequestOptions H(
      boolean isTransitionEnabled
  ) {
    return (AppRequestBuilder) super.H(isTransitionEnabled);
  }

  @Override
  public RequestBuilder I(
      RequestListener listener
  ) {
    return (AppRequestBuilder) super.I(listener);
  }

  @Override
  public RequestBuilder J_2(
      BaseRequestOptions requestOptions
  ) {
    return (AppRequestBuilder) super.J_2(requestOptions);
  }

  @Override
  public RequestBuilder load(
      Uri uriString
  ) {
    // Uri, File, String and Object models go through W, while Integer and byte[] go through
    // super.load.
    return (AppRequestBuilder) W(uriString);
  }

  @Override
  public RequestBuilder load(
      File file
  ) {
    return (AppRequestBuilder) W(file);
  }

  @Override
  public RequestBuilder load(
      Integer resourceId
  ) {
    return (AppRequestBuilder) super.load(resourceId);
  }

  @Override
  public RequestBuilder T(
      Object model
  ) {
    return (AppRequestBuilder) W(model);
  }

  @Override
  public RequestBuilder load(
      String url
  ) {
    return (AppRequestBuilder) W(url);
  }

  @Override
  public RequestBuilder load(
      byte[] model
  ) {
    return (AppRequestBuilder) super.load(model);
  }

  public AppRequestBuilder<TranscodeType> autoClone() {
    return (AppRequestBuilder) n().e();
  }

  // Applies an object key signature only when one is given.
  public AppRequestBuilder<TranscodeType> signature(
      Object signature
  ) {
    // With a null signature this result is returned as is, with no key added.
    BaseRequestOptions<?> requestOptions = n().e();

    if (signature != null) {
      requestOptions =
          ((AppRequestBuilder) requestOptions).signature(new ObjectKey(signature));
    }

    return (AppRequestBuilder) requestOptions;
  }

  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder) super.clone();
  }

  @Override
  public AppRequestBuilder<TranscodeType> n() {
    return (AppRequestBuilder) super.n();
  }

  @Override
  public AppRequestBuilder<TranscodeType> P(
      RequestListener<TranscodeType> requestListener
  ) {
    return (AppRequestBuilder) super.P(requestListener);
  }

  @Override
  public BaseRequestOptions apply(
      BaseRequestOptions options
  ) {
    // Routes through J_2, not super.apply.
    return (AppRequestBuilder) super.J_2(options);
  }


  @Override
  public AppRequestBuilder<TranscodeType> x(
      int placeholderResId
  ) {
    return (AppRequestBuilder) super.x(placeholderResId);
  }

  @Override
  public BaseRequestOptions e() {
    return (AppRequestBuilder) super.e();
  }

  public AppRequestBuilder<TranscodeType> applyTransform(
      Key transformation
  ) {
    // The cast hides signature(Object), so the Key overload is chosen and dispatches to the
    // override above.
    return (AppRequestBuilder) ((BaseRequestOptions) this).signature(transformation);
  }

  @Override
  public BaseRequestOptions f_4() {
    // Copies through clone(), so f_4 and clone share one path.
    return clone();
  }

  @Override
  public BaseRequestOptions decode(
      Class resourceClass
  ) {
    return (AppRequestBuilder) super.decode(resourceClass);
  }

  @Override
  public BaseRequestOptions diskCacheStrategy(
      DiskCacheStrategy strategy
  ) {
    return (AppRequestBuilder) super.diskCacheStrategy(strategy);
  }

  @Override
  public BaseRequestOptions downsample(
      DownsampleStrategy transformation
  ) {
    return (AppRequestBuilder) super.downsample(transformation);
  }

  @Override
  public BaseRequestOptions q() {
    // Sets y on this builder and returns it, without calling super.q.
    y = true;
    return this;
  }

  @Override
  public BaseRequestOptions r() {
    return (AppRequestBuilder) super.r();
  }

  @Override
  public BaseRequestOptions s() {
    return (AppRequestBuilder) super.s();
  }

  @Override
  public BaseRequestOptions u() {
    return (AppRequestBuilder) super.u();
  }

  @Override
  public BaseRequestOptions override(
      int overrideWidth,
      int overrideHeight
  ) {
    return (AppRequestBuilder) super.override(overrideWidth, overrideHeight);
  }

  @Override
  public BaseRequestOptions priority(
      Priority priority
  ) {
    return (AppRequestBuilder) super.priority(priority);
  }
}
