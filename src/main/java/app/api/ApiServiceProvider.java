package app.api;

import android.app.Application;

import app.api2.ApiService;
import app.prefs.YayPreferences;

import com.google.gson.Gson;
import com.beldavio.android_app.R;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService as a Retrofit proxy over a client derived from the shared OkHttpClient,
 * with its own interceptor and a 30-second setting.
 */
public final class ApiServiceProvider implements Provider {
  public final Provider<Application> appProvider;

  public final Provider<OkHttpClient> okClientProvider;

  public final Provider<YayPreferences> prefsProvider;

  public final Provider<Gson> gsonProvider;

  public ApiServiceProvider(Provider<Application> appProvider,
      Provider<OkHttpClient> okClientProvider, Provider<YayPreferences> prefsProvider,
      Provider<Gson> gsonProvider) {
    this.appProvider = appProvider;
    this.okClientProvider = okClientProvider;
    this.prefsProvider = prefsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Object get() {
    Application application = appProvider.get();
    OkHttpClient okHttpClient = okClientProvider.get();
    YayPreferences preferences = prefsProvider.get();
    Gson gson = gsonProvider.get();
    // newBuilder leaves the shared client untouched. The derived client still shares its
    // connection pool and dispatcher.
    OkHttpClient apiClient = okHttpClient.newBuilder()
        .addInterceptor(new AuthHeaderInterceptor(preferences))
        .connectTimeout(30L, TimeUnit.SECONDS)
        .build();

    // The trailing slash makes relative endpoint paths resolve under the base path. A resource
    // ending in "/v1" becomes "/v1/", whose last segment is empty, so Retrofit's check passes.
    String baseUrl = application.getString(R.string.api_url_base) + "/";
    // Retrofit tries call adapters in list order, so the Rx factory comes before the built-in
    // ones. This is a non-async adapter: each call is subscribed on the io scheduler.
    Retrofit retrofit = new Retrofit.Builder()
        .client(apiClient)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build();
    // Type parameters on the interface are rejected here, as done when creating the service
    ApiService service = retrofit.create(ApiService.class);
    return service;
  }
}
