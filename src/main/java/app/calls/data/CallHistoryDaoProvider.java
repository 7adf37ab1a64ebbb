package app.calls.data;

import app.calls.data.prefs.AppPreferences;

/**
 * Each get() builds a new CallHistoryRepository from fresh dao and preferences lookups; nothing is
 * cached here.
 */
public final class CallHistoryDaoProvider implements t.a.a_2 {

    public final t.a.a_2<CallHistoryDao> daoProvider;

    public final t.a.a_2<AppPreferences> storeProvider;

    public CallHistoryDaoProvider(t.a.a_2<CallHistoryDao> daoProvider, t.a.a_2<AppPreferences> storeProvider) {
        this.daoProvider = daoProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public Object get() {
        CallHistoryDao dao = daoProvider.get();
        AppPreferences store = storeProvider.get();
        return new CallHistoryRepository(dao, store);
    }
}
