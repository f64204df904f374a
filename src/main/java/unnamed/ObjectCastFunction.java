/*
 * Map function that casts its input to MappedValue; any other type fails with ClassCastException.
 */
package unnamed;

public final class ObjectCastFunction implements MapFunction {
    @Override
    public final Object apply(Object obj) {
        return (MappedValue) obj;
    }
}
