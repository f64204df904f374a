/*
 * Holds two shared marker constants, whose accessors always return the same instances, and a
 * millisecond-to-nanosecond conversion.
 */
package unnamed;

public abstract class TaskStatus {
    public static final NamedMarker REMOVED_TASK = new NamedMarker("REMOVED_TASK");
    public static final NamedMarker CLOSED_EMPTY = new NamedMarker("CLOSED_EMPTY");

    public static final NamedMarker closedEmpty() {
        return CLOSED_EMPTY;
    }

    public static final NamedMarker removedTask() {
        return REMOVED_TASK;
    }

    // Converts milliseconds to nanoseconds, saturating at Long.MAX_VALUE.
    public static final long millisToNanos(long j) {
        long l;
        // Zero and negative inputs give 0; at or above the limit the product would overflow; e.g.
        // 5 gives 5000000.
        if (j > 0) {
            if (j >= 9223372036854L) {
                return Long.MAX_VALUE;
            }
            l = j * 1000000;
        } else {
            l = 0;
        }
        return l;
    }
}
