/*
 * Stores a received npa decision and its timestamp in ViewerSettings unless a flag says to skip it
 * or the timestamp is older than the stored one. A second flag chooses whether the received value
 * or -1 is stored.
 */
package unnamed;

public final class NpaDecisionHandler {
    public final ViewerSettings decisionStore;


    public NpaDecisionHandler(ForcedAdShowingStore forcedAdShowingStore, ViewerSettings decisionStore, Clock clock) {
        this.decisionStore = decisionStore;
    }

    public final void applyNpaDecision(int npa, long timestamp) {
        if (((Boolean) FlagRegistry.getInstance().getValue(Flags.SKIP_NPA_DECISION)).booleanValue()) {
            return;
        }
        // An equal timestamp is accepted and overwrites the stored one.
        if (timestamp - decisionStore.getNpaTimestamp() < 0) {
            AdLog.warn("Receiving npa decision in the past, ignoring.");
            return;
        }
        if (((Boolean) FlagRegistry.getInstance().getValue(Flags.USE_RECEIVED_NPA)).booleanValue()) {
            decisionStore.setNpa(npa);
            decisionStore.setNpaTimestamp(timestamp);
        } else {
            decisionStore.setNpa(-1);
            decisionStore.setNpaTimestamp(timestamp);
        }
    }
}
