/*
 * Provider whose get() builds a new ProvidedComponent on every call; getProvider() returns the
 * holder's shared instance.
 */
package unnamed;

public final class ComponentProvider implements Provider {

    public static ComponentProvider getProvider() {
        return ComponentProviderHolder.getInstance();
    }

    @Override
    public final Object get() {
        return new ProvidedComponent();
    }
}
