package app.api;

import t.a.Provider;

/**
 * Builds a fresh SettingsViewModel from appComponent on each get(). Nothing is cached.
 */
public class SettingsViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public SettingsViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new SettingsViewModel(null);
    }
}
