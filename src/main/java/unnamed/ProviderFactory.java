/*
 * Provider whose get builds a new ProvidedObject on every call; create returns the holder's
 * instance instead of constructing one.
 */
package unnamed;

public final class ProviderFactory implements Provider {
    public static ProviderFactory create() {
        return ProviderFactoryHolder.getInstance();
    }

    @Override
    public final Object get() {
        return new ProvidedObject();
    }
}
