/*
 * Gives access to a protobuf message, its StoreConfig and an enabled flag.
 */
package unnamed;

public interface ProtoStore {
  com.google.protobuf.D getProto();
  StoreConfig getConfig();
  boolean isEnabled();
}
