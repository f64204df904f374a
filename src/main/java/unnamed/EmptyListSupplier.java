/*
 * Stateless singleton supplier whose get returns whatever EmptyResults.create builds on each call.
 */
package unnamed;

import java.util.List;

public final class EmptyListSupplier implements ValueSupplier {
    public static final EmptyListSupplier INSTANCE = new EmptyListSupplier();

    @Override
    public final Object get() {
        List list = DefaultLists.LIST;
        return EmptyResults.create();
    }
}
