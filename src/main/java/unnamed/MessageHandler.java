/*
 * Callback pair for messages keyed by an id string: one delivers a message for that id, the other
 * reports that the id was removed.
 */
package unnamed;

public interface MessageHandler {

	void onMessage(String eid, MessageData message);

	void onRemove(String eid);
}
