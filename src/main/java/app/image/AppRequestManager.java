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
  public RequestBuilder as(
      Class resourceClass
  ) {
    // Every builder made here is an AppRequestBuilder; the casts in this class and in
    // AppRequestBuilder depend on that.
    return new AppRequestBuilder<>(f_3, this, resourceClass, g_2);
  }

  @Override
  public RequestBuilder m() {
    // Bitmap builder with RequestManager.p applied through J_2.
    return (AppRequestBuilder<Bitmap>)
        as(Bitmap.class).J_2(RequestManager.p);
  }

  @Override
  public RequestBuilder n() {
    return (AppRequestBuilder) super.n();
  }

  @Override
  public void r(
      RequestOptions options
  ) {
    // Plain options are first copied into an AppRequestOptions, so super.r only ever receives that
    // type from this method.
    if (options instanceof AppRequestOptions) {
      // Custom request options class.
      super.r(options);
    } else {
      // Standard request options class.
      super.r(
          new AppRequestOptions()
              .applyOptions(options));
    }
  }

  public AppRequestBuilder<Drawable> loadUri(
      Uri uri
  ) {
    // The cast throws ClassCastException unless n() yields an AppRequestBuilder.
    return (AppRequestBuilder<Drawable>) n().load(uri);
  }

  public AppRequestBuilder<Drawable> loadResId(
      Integer resId
  ) {
    return (AppRequestBuilder<Drawable>) n().load(resId);
  }

  public AppRequestBuilder<Drawable> loadString(
      String string
  ) {
    return (AppRequestBuilder<Drawable>) n().load(string);
  }
}
