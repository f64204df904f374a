/*
 * Binder callback interface that reports an operation starting or failing with a message.
 */
package unnamed;

import android.os.IInterface;

public interface StatusCallback extends IInterface {
    void onStart();

    void onError(String message);
}
