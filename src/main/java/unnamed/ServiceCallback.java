/*
 * Binder interface with two callbacks: one for completion, one for a string message.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceCallback extends IInterface {
    void onDone();
    void onMessage(String str);
}
