package app.api;

import android.app.Application;

import app.chat.socket.BifrostService;

import com.google.gson.Gson;
import com.beldavio.android_app.R;

import java.util.Objects;

import e.e.c.Lifecycle;
import e.e.c.Scarlet;
import e.e.c.WebSocket;
import e.e.c.p.b.GsonMessageAdapter;
import e.e.c.r.b.RxJava2StreamAdapterFactory;

import t.a.Provider;
import u.n.c.Intrinsics;
import v.OkHttpClient;

/**
 * Builds the Scarlet BifrostService over the shared OkHttpClient. The injected lifecycle decides
 * when the socket connects and disconnects.
 */
public final class ChatSocketProvider implements Provider {
  public final Provider<Application> appProvider;

  public final Provider<OkHttpClient> okClientProvider;

  public final Provider<Lifecycle> idLifecycleProvider;

  public final Provider<Gson> gsonProvider;

  public ChatSocketProvider(Provider<Application> appProvider,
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
    Intrinsics.e(application, "application");
    Intrinsics.e(client, "client");
    Intrinsics.e(lifecycle, "lifecycle");
    Intrinsics.e(gson, "gson");
    String socketUri = application.getString(R.string.chat_websocket_uri);
    Intrinsics.d(socketUri, "application.getString(R.string.chat_websocket_uri)");
    Scarlet.Builder builder = new Scarlet.Builder();
    // The web socket factory is built from the shared client and the chat_websocket_uri resource.
    WebSocket.Factory webSocketFactory = e.d.a.f.a_2.B(client, socketUri);
    Intrinsics.f(webSocketFactory, "factory");
    builder.webSocketFactory = webSocketFactory;
    Intrinsics.f(lifecycle, "lifecycle");
    // Scarlet opens the connection while this lifecycle is started and closes it when it stops.
    builder.lifecycle = lifecycle;
    GsonMessageAdapter.Factory messageAdapterFactory = new GsonMessageAdapter.Factory(gson);
    Intrinsics.f(messageAdapterFactory, "factory");
    // Gson serialises socket messages, and the RxJava2 factory supplies stream return types for
    // BifrostService methods.
    builder.messageAdapterFactories.add(messageAdapterFactory);
    RxJava2StreamAdapterFactory streamAdapterFactory = new RxJava2StreamAdapterFactory();
    Intrinsics.f(streamAdapterFactory, "factory");
    builder.streamAdapterFactories.add(streamAdapterFactory);
    BifrostService service = builder.build().create(BifrostService.class);
    Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
