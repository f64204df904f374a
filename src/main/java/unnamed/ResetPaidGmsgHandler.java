/*
 * Given an AdWebView, resets the paid event store and the paid info store for its context, then
 * clears the paid status store by updating it with null. An IOException from any step is reported
 * and skips the steps after it.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class ResetPaidGmsgHandler implements GmsgHandler {
    @Override
    public final void handle(Object obj, Map map) {
        try {
            PaidEventStore.getInstance(((AdWebView) obj).getContext()).reset();
            PaidInfoStore.getInstance(((AdWebView) obj).getContext()).reset();
            PaidStatusStore.getInstance(((AdWebView) obj).getContext()).update(null);
        } catch (IOException e) {
            AdServices.getErrorReporter().reportException(e, "DefaultGmsgHandlers.ResetPaid");
        }
    }
}
