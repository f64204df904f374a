/*
 * Exposes a delegating collection wrapper under the Set interface.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public final class DelegatingSet extends DelegatingCollection implements Set {
  public DelegatingSet(Collection delegate) {
    super(delegate);
  }
}
