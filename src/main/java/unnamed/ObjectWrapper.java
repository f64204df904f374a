/*
 * Holds a single RemoteCallResultImpl reference set at construction.
 */
package unnamed;

public final class ObjectWrapper {
    public final RemoteCallResultImpl value;

    public ObjectWrapper(RemoteCallResultImpl remoteCallResultImpl) {
        this.value = remoteCallResultImpl;
    }
}
