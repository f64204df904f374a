/*
 * Consumer that puts each string it receives into the given Bundle under the key sessionToken,
 * replacing any earlier value.
 */
package unnamed;

import android.os.Bundle;

import java.util.function.Consumer;

public final class SessionTokenConsumer implements Consumer {
    public final Bundle bundle;

    public SessionTokenConsumer(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void accept(Object obj) {
        // A non-string argument fails this cast with ClassCastException.
        String token = (String) obj;
        SessionConfig config = SessionTokens.CONFIG;
        this.bundle.putString("sessionToken", token);
    }
}
