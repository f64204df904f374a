/*
 * Callback that checks its argument and then throws, so accept never returns normally.
 */
package unnamed;

public final class ThrowingConsumer implements ObjectCallback {
    @Override
    public final void accept(Object obj) {
        ObjectChecks.check(obj);
        throw null;
    }
}
