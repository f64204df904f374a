/*
 * Shared supplier whose get returns CountProvider.getCount() cast to an int and boxed, computed
 * afresh on each call.
 */
package unnamed;

import java.util.List;

public final class DeviceCountSupplier implements ValueSupplier {
    public static final DeviceCountSupplier INSTANCE = new DeviceCountSupplier();

    @Override
    public final Object get() {
        List list = CountDefaults.VALUES;
        return (int) CountProvider.getCount();
    }
}
