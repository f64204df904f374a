/*
 * Plugin implementation that adds nothing beyond what the interface supplies.
 */
package unnamed;

public final class NoOpPlugin implements Plugin {
}
