/*
 * Assembles a Scarlet websocket client from an OkHttpClient, a Lifecycle, Gson and a URI string
 * resource, then returns a BifrostService implementation created from it. The steps match
 * ChatSocketClientProvider, including use of the chat_websocket_uri resource. The two differ only
 * in which providers are passed to the constructor. Each get() call builds a new Scarlet instance
 * and a new service.
 */
package app.api;

import android.app.Application;

import app.chat.socket.BifrostService;

import com.google.gson.Gson;
import com.beldavio.android_app.R;

import java.util.Objects;

import com.tinder.scarlet.Lifecycle;
import com.tinder.scarlet.Scarlet;
import com.tinder.scarlet.WebSocket;
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter;
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory;
import com.tinder.scarlet.websocket.okhttp.OkHttpClientUtils;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PresenceSocketClientProvider implements Provider {
  public final Provider<Application> appProvider;

  public final Provider<OkHttpClient> okClientProvider;

  public final Provider<Lifecycle> idLifecycleProvider;

  public final Provider<Gson> gsonProvider;

  public PresenceSocketClientProvider(Provider<Application> appProvider,
      Provider<OkHttpClient> okClientProvider, Provider<Lifecycle> idLifecycleProvider,
      Provider<Gson> gsonProvider) {
    this.appProvider = appProvider;
    this.okClientProvider = okClientProvider;
    this.idLifecycleProvider = idLifecycleProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Object get() {
    Application application = appProvider.get();
    OkHttpClient client = okClientProvider.get();
    Lifecycle lifecycle = idLifecycleProvider.get();
    Gson gson = gsonProvider.get();
    String socketUri = application.getString(R.string.chat_websocket_uri);
    Scarlet.Builder builder = new Scarlet.Builder();
    // The factory opens websocket connections to socketUri using the given OkHttpClient.
    WebSocket.Factory webSocketFactory = OkHttpClientUtils.newWebSocketFactory(client, socketUri);
    builder.webSocketFactory(webSocketFactory);
    // Scarlet connects and disconnects as this lifecycle changes state.
    builder.lifecycle(lifecycle);
    GsonMessageAdapter.Factory messageAdapterFactory = new GsonMessageAdapter.Factory(gson);
    builder.addMessageAdapterFactory(messageAdapterFactory);
    // Required for BifrostService methods that return RxJava 2 streams.
    RxJava2StreamAdapterFactory streamAdapterFactory = new RxJava2StreamAdapterFactory();
    builder.addStreamAdapterFactory(streamAdapterFactory);
    BifrostService service = builder.build().create(BifrostService.class);
    // Throws NullPointerException with this message if create() returned null.
    Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
