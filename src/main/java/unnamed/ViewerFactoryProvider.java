/*
 * Each get() call pulls a Context and ViewerSettings from the two injected sources and builds a
 * fresh ViewerPresenter from them; nothing is cached, so every call returns a new presenter.
 */
package unnamed;

import android.content.Context;

public final class ViewerFactoryProvider implements Provider {
    public final ProviderSource contextProvider;
    public final ProviderSource settingsProvider;

    public ViewerFactoryProvider(ProviderSource contextProvider, ProviderSource settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        ViewerSettings settings = (ViewerSettings) this.settingsProvider.get();
        return new ViewerPresenter(context, settings);
    }
}
