package app.api;

import app.util.AppLog;

import t.a.Provider;
import u.n.c.Intrinsics;
import v.OkHttpClient;
import v.r0.HttpLoggingInterceptor;

public final class OkHttpClientProvider implements Provider {
  @Override
  public Object get() {
    // BASIC level logs request and response lines only, not headers or bodies.
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new AppLog.TagLogger("OkHttp", 3));
    HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
    Intrinsics.e(level, "level");
    interceptor.level = level;
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    Intrinsics.e(interceptor, "interceptor");
    builder.c_3.add(interceptor);
    // The client copies the builder's settings here, so interceptors must be added before this
    // line.
    return new OkHttpClient(builder);
  }

  public static final class InstanceHolder {
    public static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();
  }
}
