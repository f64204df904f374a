/*
 * Condition that matches a handler only when it is a WrappedGmsgHandler whose delegate equals the
 * target given at construction; every other handler fails, including the target itself when it is
 * not wrapped.
 */
package unnamed;

public final class ProviderMatchPredicate implements Condition {
    public final GmsgHandler target;

    public ProviderMatchPredicate(GmsgHandler handler) {
        this.target = handler;
    }

    @Override
    public final boolean apply(Object obj) {
        GmsgHandler handler = (GmsgHandler) obj;
        if (handler instanceof WrappedGmsgHandler) {
            Object delegate = WrappedGmsgHandler.getDelegate((WrappedGmsgHandler) handler);
            GmsgHandler expected = this.target;
            if (delegate.equals(expected)) {
                return true;
            }
        }
        return false;
    }
}
