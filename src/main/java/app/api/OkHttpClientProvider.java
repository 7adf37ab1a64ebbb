/*
 * Builds a new base OkHttpClient on each get() call. The client carries one logging interceptor
 * that writes through AppLog under the tag OkHttp.
 */
package app.api;

import app.util.AppLog;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientProvider implements Provider {
  @Override
  public Object get() {
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new AppLog.TagLogger("OkHttp", 3));
    // BASIC logs request and response lines with timing and body size, but no headers or bodies.
    HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
    interceptor.setLevel(level);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(interceptor);
    return builder.build();
  }

  public static final class InstanceHolder {
    public static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();
  }
}
