/*
 * Provides the shared empty set from Collections, checked non-null by Preconditions on each get.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySetProvider implements Provider {
  public EmptySetProvider(ModuleToken token) {
  }

  @Override
  public final Object get() {
    Set set = Collections.emptySet();
    Preconditions.checkNotNull(set);
    return set;
  }
}
