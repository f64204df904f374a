/*
 * Takes the set from a source that must be a CollectionProvider and returns it wrapped in a new
 * SetWrapper on each get.
 */
package unnamed;

import java.util.Set;

public final class SetProvider implements Provider {
  public final ProviderSource source;

  public SetProvider(ProviderSource source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    Set set = (Set) ((CollectionProvider) source).get();
    return new SetWrapper(set);
  }
}
