/*
 * Handles a close message from an ad web view; the object passed in must be an AdWebView. Its
 * active controller, if any, is told of the close, then the primary overlay is closed, or else the
 * secondary, or else a log line is written.
 */
package unnamed;

import java.util.Map;

public final class CloseMessageHandler implements GmsgHandler {
    @Override
    public final void handle(Object obj, Map map) {
        AdWebView webView = (AdWebView) obj;
        if (webView.getActiveController() != null) {
            webView.getActiveController().onClose();
        }
        AdOverlay primaryOverlay = webView.getPrimaryOverlay();
        if (primaryOverlay != null) {
            primaryOverlay.close();
            return;
        }
        AdOverlay secondaryOverlay = webView.getSecondaryOverlay();
        if (secondaryOverlay != null) {
            secondaryOverlay.close();
        } else {
            AdLog.log("A GMSG tried to close something that wasn't an overlay.");
        }
    }
}
