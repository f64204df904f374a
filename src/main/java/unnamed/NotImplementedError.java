package unnamed;

public final class NotImplementedError extends Error {
    public NotImplementedError(String msg) {
        super(msg);
        NullChecks.checkNotNullParameter(msg, "message");
    }

    // Default-argument constructor: bit 0 of the mask selects the default message.
    public NotImplementedError(String msg, int mask, ConstructorMarker marker) {
        this((mask & 1) != 0 ? "An operation is not implemented." : msg);
    }

}
