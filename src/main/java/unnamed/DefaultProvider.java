/*
 * A module whose provider base comes from DefaultsFactory.create().
 */
package unnamed;

public final class DefaultProvider extends ProviderBase implements Module {
  public DefaultProvider(ModuleHost moduleHost) {
    super(DefaultsFactory.create());
  }
}
