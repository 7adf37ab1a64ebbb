/*
 * Builds a new CallHistoryRepository on each get call, using the CallHistoryDao and YayPreferences
 * its two providers return at that moment.
 */
package app.calls.data;

import app.prefs.YayPreferences;

import javax.inject.Provider;

public final class CallHistoryDaoProvider implements Provider {

    public final Provider<CallHistoryDao> daoProvider;

    public final Provider<YayPreferences> storeProvider;

    public CallHistoryDaoProvider(Provider<CallHistoryDao> daoProvider, Provider<YayPreferences> storeProvider) {
        this.daoProvider = daoProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public Object get() {
        // Returned as Object because the class implements the raw Provider type.
        CallHistoryDao dao = daoProvider.get();
        YayPreferences store = storeProvider.get();
        return new CallHistoryRepository(dao, store);
    }
}
