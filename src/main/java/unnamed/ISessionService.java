/*
 * Binder interface for a session: reports whether it is active, its id and token, and sends status
 * or results as PayloadParcel objects.
 */
package unnamed;

import android.os.IInterface;

public interface ISessionService extends IInterface {
    boolean isActive();

    void notifyStatus(PayloadParcel payload, int i);

    void sendResult(PayloadParcel payload);

    String getSessionId();

    String getToken();
}
