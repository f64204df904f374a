/*
 * Wraps a value with its creation time from the given clock and a lifetime read once from a flag
 * in seconds. isExpired compares against that fixed lifetime only. getRemainingMillis also adds an
 * offset flag, read on every call and clamped to between -900000 and 10000 ms.
 */
package unnamed;

public final class TimedValue {
    public final Clock mClock;
    public final long mCreationTimeMillis;
    public final long mDurationMillis;
    public final Object mObject;

    public TimedValue(Object obj, Clock clock) {
        this.mObject = obj;
        this.mClock = clock;
        this.mCreationTimeMillis = clock.currentTimeMillis();
        // A flag value of 60 gives a lifetime of 60000 ms.
        this.mDurationMillis = ((Long) FlagRegistry.getInstance().get(FlagDefinitions.TIMED_VALUE_TTL_SECONDS)).longValue() * 1000;
    }

    public final long getRemainingMillis() {
        // Example: an offset flag of 30000 clamps to 10000. For a value created at t=0 with a
        // 60000 ms lifetime, the result at t=50000 is 60000 + 10000 - 50000 = 20000, even though
        // isExpired turns true at t=60000.
        long min = Math.min(Math.max(((Long) FlagRegistry.getInstance().get(FlagDefinitions.TIMED_VALUE_OFFSET_MILLIS)).longValue(), -900000L), 10000L);
        return (this.mCreationTimeMillis + this.mDurationMillis + min) - this.mClock.currentTimeMillis();
    }

    public final Object getValue() {
        return this.mObject;
    }

    public final boolean isExpired() {
        return this.mClock.currentTimeMillis() >= this.mCreationTimeMillis + this.mDurationMillis;
    }
}
