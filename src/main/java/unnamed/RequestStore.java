/*
 * Store of request entries keyed by RequestKey. Keys are created from a source, a string and
 * options, and entries are then read, replaced and checked by key.
 */
package unnamed;

public interface RequestStore {
    boolean contains(RequestKey key);

    StoreSettings getSettings();

    RequestKey create(RequestSource source, String str, RequestOptions options);

    boolean update(RequestKey key, RequestEntry entry);

    RequestEntry get(RequestKey key);
}
