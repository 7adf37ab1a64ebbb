package app.api;

import android.app.Application;

import app.api2.ApiService;
import app.prefs.AppPreferences;

import com.google.gson.Gson;
import com.beldavio.android_app.R;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import s.a.Scheduler;
import s.a.b0.Schedulers;
import t.a.Provider;
import u.n.c.Intrinsics;
import v.HttpUrl;
import v.OkHttpClient;
import v.q0.Util;
import z.BuiltInConverters;
import z.CallAdapter;
import z.CompletableFutureCallAdapterFactory;
import z.DefaultCallAdapterFactory;
import z.OptionalConverterFactory;
import z.Platform;
import z.Retrofit;
import z.g0.a.RxJava2CallAdapterFactory;
import z.h0.a.GsonConverterFactory;

/**
 * Builds the ApiService as a Retrofit proxy over a client derived from the shared OkHttpClient,
 * with its own interceptor and a 30-second setting.
 */
public final class ApiServiceProvider implements Provider {
  public final Provider<Application> appProvider;

  public final Provider<OkHttpClient> okClientProvider;

  public final Provider<AppPreferences> prefsProvider;

  public final Provider<Gson> gsonProvider;

  public ApiServiceProvider(Provider<Application> appProvider,
      Provider<OkHttpClient> okClientProvider, Provider<AppPreferences> prefsProvider,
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
    AppPreferences preferences = prefsProvider.get();
    Gson gson = gsonProvider.get();
    Intrinsics.e(application, "app");
    Intrinsics.e(okHttpClient, "okHttpClient");
    Intrinsics.e(preferences, "preferences");
    Intrinsics.e(gson, "gson");
    // newBuilder leaves the shared client untouched. The derived client still shares its
    // connection pool and dispatcher.
    OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();
    PreferencesInterceptor interceptor = new PreferencesInterceptor(preferences);
    Intrinsics.e(interceptor, "interceptor");
    clientBuilder.c_3.add(interceptor);
    TimeUnit unit = TimeUnit.SECONDS;
    Intrinsics.e(unit, "unit");
    byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
    Intrinsics.e("timeout", "name");
    // 30 s becomes 30,000 ms, which lies inside 1..Integer.MAX_VALUE (about 24.8 days). Both
    // checks pass and the int cast below cannot overflow.
    long timeoutMillis = unit.toMillis(30L);
    if (timeoutMillis > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("timeout too large.");
    }
    if (timeoutMillis == 0L) {
      throw new IllegalArgumentException("timeout too small.");
    }
    clientBuilder.y = (int) timeoutMillis;
    OkHttpClient apiClient = new OkHttpClient(clientBuilder);

    // Retrofit setup, built by hand
    Platform platform = Platform.PLATFORM;
    ArrayList converterFactories = new ArrayList<>();
    ArrayList callAdapterFactories = new ArrayList<>();
    // The trailing slash makes relative endpoint paths resolve under the base path. A resource
    // ending in "/v1" becomes "/v1/", whose last segment is empty, so the check below passes.
    String baseUrl = application.getString(R.string.api_url_base) + "/";
    Objects.requireNonNull(baseUrl, "baseUrl == null");
    Intrinsics.e(baseUrl, "$this$toHttpUrl");
    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
    urlBuilder.d(null, baseUrl);
    HttpUrl httpUrl = urlBuilder.build();
    List<String> pathSegments = httpUrl.pathSegments;
    if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
      throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
    }
    converterFactories.add(new GsonConverterFactory(gson));
    Scheduler scheduler = Schedulers.b;
    Objects.requireNonNull(scheduler, "scheduler == null");
    // This is a non-async adapter: each call is subscribed on the given scheduler.
    callAdapterFactories.add(new RxJava2CallAdapterFactory(scheduler, false));
    Executor callbackExecutor = platform.defaultCallbackExecutor();
    ArrayList allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
    DefaultCallAdapterFactory executorFactory = new DefaultCallAdapterFactory(callbackExecutor);
    // Retrofit tries call adapters in list order, so the Rx factory comes before the built-in
    // ones. On Android the default executor posts callbacks to the main thread.
    allCallAdapterFactories.addAll(platform.hasJava8Types
        ? Arrays.asList(new CallAdapter.Factory[]{CompletableFutureCallAdapterFactory.INSTANCE, executorFactory})
        : Collections.singletonList(executorFactory));
    ArrayList allConverterFactories =
        new ArrayList<>(converterFactories.size() + 1 + (platform.hasJava8Types ? 1 : 0));
    // BuiltInConverters go first so raw bodies and Void are handled before Gson. Optional is added
    // last, only when Java 8 types exist.
    allConverterFactories.add(new BuiltInConverters());
    allConverterFactories.addAll(converterFactories);
    allConverterFactories.addAll(platform.hasJava8Types
        ? Collections.singletonList(OptionalConverterFactory.INSTANCE)
        : Collections.emptyList());
    Retrofit retrofit = new Retrofit(apiClient, httpUrl, Collections.unmodifiableList(allConverterFactories),
        Collections.unmodifiableList(allCallAdapterFactories), callbackExecutor, false);

    // Service interface checks, as done when creating the service
    if (!ApiService.class.isInterface()) {
      throw new IllegalArgumentException("API declarations must be interfaces.");
    }
    // Breadth-first walk over ApiService and every superinterface. A type parameter on any of them
    // is rejected.
    ArrayDeque<Class<?>> check = new ArrayDeque<>(1);
    check.add(ApiService.class);
    while (!check.isEmpty()) {
      Class<?> candidate = check.removeFirst();
      if (candidate.getTypeParameters().length != 0) {
        StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
        message.append(candidate.getName());
        if (candidate != ApiService.class) {
          message.append(" which is an interface of ");
          message.append(ApiService.class.getName());
        }
        throw new IllegalArgumentException(message.toString());
      }
      Collections.addAll(check, candidate.getInterfaces());
    }
    if (retrofit.validateEagerly) {
      Platform currentPlatform = Platform.PLATFORM;
      for (Method method : ApiService.class.getDeclaredMethods()) {
        // Default methods (when Java 8 types exist) and static methods are not HTTP calls, so they
        // are not loaded.
        if (!(currentPlatform.hasJava8Types && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
          retrofit.loadServiceMethod(method);
        }
      }
    }
    Object service = Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class},
        new z.a0(retrofit, ApiService.class));
    Intrinsics.d(service, "retrofit.create(YaypiService::class.java)");
    return (ApiService) service;
  }
}
