package embroidery.butta.designs.apprater;

import android.content.Context;
import android.net.Uri;

/**
 * Callers depend only on this interface and get the store URI from a Context.
 */
public interface Market {

    // Generates the market deep URI
    Uri getMarketURI(Context context);

}
