package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
  public AppRequestManager(
      com.bumptech.glide.Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context
  ) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass
  ) {
    // Every builder made here is an AppRequestBuilder; the casts in this class and in
    // AppRequestBuilder depend on that.
    return new AppRequestBuilder<>(glide, this, resourceClass, context);
  }

  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
    // Bitmap builder with the bitmap decode options applied.
    return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  protected void setRequestOptions(
      RequestOptions options
  ) {
    // Plain options are first copied into an AppRequestOptions, so super.setRequestOptions only ever receives that
    // type from this method.
    if (options instanceof AppRequestOptions) {
      // Custom request options class.
      super.setRequestOptions(options);
    } else {
      // Standard request options class.
      super.setRequestOptions(
          new AppRequestOptions()
              .applyOptions(options));
    }
  }

  public AppRequestBuilder<Drawable> loadUri(
      Uri uri
  ) {
    // The cast throws ClassCastException unless asDrawable() yields an AppRequestBuilder.
    return (AppRequestBuilder<Drawable>) asDrawable().load(uri);
  }

  public AppRequestBuilder<Drawable> loadResId(
      Integer resId
  ) {
    return (AppRequestBuilder<Drawable>) asDrawable().load(resId);
  }

  public AppRequestBuilder<Drawable> loadString(
      String string
  ) {
    return (AppRequestBuilder<Drawable>) asDrawable().load(string);
  }
}
