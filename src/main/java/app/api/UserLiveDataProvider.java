package app.api;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.calls.data.UserRepository;
import app.chat.socket.IdChangeObserver;
import app.util.AppLog;

import e.e.c.Lifecycle;
import e.e.c.o.LifecycleRegistry;
import e.e.c.o.l.AndroidLifecycle;

import t.a.Provider;
import u.n.c.Intrinsics;

public final class UserLiveDataProvider implements Provider {
  public final Provider<Application> appProvider;

  public final Provider<UserRepository> repositoryProvider;

  public UserLiveDataProvider(Provider<Application> appProvider,
      Provider<UserRepository> repositoryProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Every call builds a new registry and observer, so each caller gets its own lifecycle driven by
   * the same id LiveData.
   */
  @Override
  public Object get() {
    Application application = appProvider.get();
    UserRepository repository = repositoryProvider.get();
    Intrinsics.e(application, "application");
    Intrinsics.e(repository, "userRepository");
    // The id LiveData comes from the repository's lazy holder and is created on first access.
    LiveData idLiveData = (LiveData) repository.idLiveDataLazy.getValue();
    LifecycleRegistry registry = new LifecycleRegistry(0L, 1);
    Intrinsics.e(idLiveData, "idLiveData");
    Intrinsics.e(registry, "lifecycleRegistry");
    AppLog.log(3, "LiveDataIdLifecycle", "init()");
    idLiveData.g(new IdChangeObserver<>(registry));
    // Combined with the application's foreground lifecycle
    Lifecycle[] others = {AndroidLifecycle.a(application, 0L, 2)};
    Intrinsics.e(others, "others");
    // Scarlet treats a combined lifecycle as started only while all its parts are started.
    return registry.combineWith(others);
  }
}
