/*
 * Hands its stored target to each accepted value, which must be a Listener.
 */
package unnamed;

public final class TargetConsumer implements Consumer {
  public final Target target;

  public TargetConsumer(Target target) {
    this.target = target;
  }

  @Override
  public final void accept(Object value) {
    ((Listener) value).onTarget(target);
  }
}
