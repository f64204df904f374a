/*
 * Wraps the secondary source when i is 0, and the primary for any other i, in a DelayedSource with
 * zero delay.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public abstract class SchedulerFactory implements Provider {
    public static ScheduledSource create(PrimarySource primary, FallbackSource secondary, ScheduledExecutorService scheduledExecutorService, int i) {
        return new DelayedSource(i == 0 ? secondary : primary, 0L, scheduledExecutorService);
    }
}
