/*
 * Base for sinks that pass every call straight to a wrapped DataSink, so a subclass overrides only
 * what it changes; a null delegate is refused with IllegalArgumentException at construction.
 */
package unnamed;

public abstract class ForwardingSink implements DataSink {
    public final DataSink delegate;

    public ForwardingSink(DataSink delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
    }

    @Override
    public void write(DataBuffer source, long byteCount) {
        this.delegate.write(source, byteCount);
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public SinkTimeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void flush() {
        this.delegate.flush();
    }

    /**
     * Wraps the delegate's text in the subclass name, e.g. a subclass Foo around a delegate
     * printing bar gives Foo(bar).
     */
    public String toString() {
        return getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }
}
