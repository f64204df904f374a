/*
 * Protocol-buffer-lite style message whose generated behaviour is served by dynamicMethod, chosen
 * by the ordinal of MethodKind. A single default instance is registered in the static block and
 * returned for default requests; one parser is created on first request and shared after that.
 */
package unnamed;

public final class ProtoRecord extends LiteMessage implements LiteMessageOrBuilder {
    public static final int STATE_ONE_VALUE = 1;
    public static final int STATE_THREE_VALUE = 3;
    public static final int STATE_TWO_VALUE = 2;
    private static volatile ProtoParser PARSER;
    /**
     * Declared before the static block, so it already exists when that block registers it.
     */
    private static final ProtoRecord DEFAULT_INSTANCE = new ProtoRecord();
    private int presenceBits;
    private int state;
    private String label = "";
    private ProtoList entries = LiteMessage.emptyList();

    static {
        LiteMessage.registerDefaultInstance(ProtoRecord.class, DEFAULT_INSTANCE);
    }

    public static ProtoRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(MethodKind method, Object obj, Object obj2) {
        // Ordinals 0 to 6 give, in turn: byte 1, null, message info, a new instance, a builder,
        // the default instance and the shared parser; any other ordinal throws
        // UnsupportedOperationException.
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                EnumVerifier info = RecordEnums.internalVerifier();
                Object[] objectsArr = new Object[6];
                objectsArr[0] = "";
                objectsArr[1] = "";
                objectsArr[2] = "";
                objectsArr[3] = RecordEntry.class;
                objectsArr[4] = "";
                objectsArr[5] = info;
                return LiteMessage.newMessageInfo(DEFAULT_INSTANCE, "", objectsArr);
            case 3:
                return new ProtoRecord();
            case 4:
                return new ProtoRecordBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile field is read once outside the lock and
                // again inside it, so at most one parser is ever stored.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
