package app.api;

import t.a.Provider;

/**
 * Builds a fresh ChatViewModel from appComponent on each get(). Nothing is cached.
 */
public class ChatViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public ChatViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ChatViewModel(null);
    }
}
