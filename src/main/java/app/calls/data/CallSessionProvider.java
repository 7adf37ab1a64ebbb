package app.calls.data;

import app.api2.ApiService;
import app.calls.data.prefs.AppPreferences;

/**
 * Field names differ from what they hold: databaseProvider yields an ApiService and
 * notificationSettingsProvider a UserDao. Each get() builds a new UserRepository.
 */
public final class CallSessionProvider implements t.a.a_2 {

    public final t.a.a_2<ApiService> databaseProvider;

    public final t.a.a_2<UserDao> notificationSettingsProvider;

    public final t.a.a_2<AppPreferences> sessionStoreProvider;

    public CallSessionProvider(t.a.a_2<ApiService> databaseProvider, t.a.a_2<UserDao> notificationSettingsProvider, t.a.a_2<AppPreferences> sessionStoreProvider) {
        this.databaseProvider = databaseProvider;
        this.notificationSettingsProvider = notificationSettingsProvider;
        this.sessionStoreProvider = sessionStoreProvider;
    }

    @Override
    public Object get() {
        ApiService database = databaseProvider.get();
        UserDao settings = notificationSettingsProvider.get();
        AppPreferences store = sessionStoreProvider.get();
        return new UserRepository(database, settings, store);
    }
}
