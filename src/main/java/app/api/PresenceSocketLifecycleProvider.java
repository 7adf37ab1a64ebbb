/*
 * Produces a Scarlet Lifecycle that combines a registry, fed by changes of the active user id,
 * with the application's foreground lifecycle. Unlike the chat variant, the id LiveData comes
 * straight from observeActiveUserIdLive.
 */
package app.api;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.calls.data.UserRepository;
import app.chat.socket.IdChangeObserver;
import app.util.AppLog;

import com.tinder.scarlet.Lifecycle;
import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import com.tinder.scarlet.lifecycle.android.AndroidLifecycle;

import javax.inject.Provider;

public final class PresenceSocketLifecycleProvider implements Provider {
  public final Provider<Application> appProvider;

  public final Provider<UserRepository> repositoryProvider;

  public PresenceSocketLifecycleProvider(Provider<Application> appProvider,
      Provider<UserRepository> repositoryProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Object get() {
    Application application = appProvider.get();
    UserRepository repository = repositoryProvider.get();
    // The id LiveData is the stored user uuid, not the repository's lazy holder.
    LiveData idLiveData = repository.observeActiveUserIdLive();
    LifecycleRegistry registry = new LifecycleRegistry(0L);
    AppLog.INSTANCE.log(3, "LiveDataIdLifecycle", "init()");
    // Registered without a lifecycle owner, the observer is never removed automatically. It keeps
    // updating the registry as long as the LiveData lives, and repeated get() calls stack further
    // observers.
    idLiveData.observeForever(new IdChangeObserver<>(registry));
    // Combined with the application's foreground lifecycle
    Lifecycle[] others = {AndroidLifecycle.ofApplicationForeground(application)};
    return registry.combineWith(others);
  }
}
