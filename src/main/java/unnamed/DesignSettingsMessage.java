/*
 * Lite protocol-buffer style message with flags, nested settings, name and description fields. The
 * static block creates its one default instance and registers it with LiteMessageBase, and
 * dynamicMethod answers the base class's numbered requests.
 */
package unnamed;

public final class DesignSettingsMessage extends LiteMessageBase implements LiteMessageOrBuilder {
    private static final DesignSettingsMessage DEFAULT_INSTANCE;
    private int flags_;
    private SettingsMessage settings_;
    private String name_ = "";
    private String description_ = "";

    static {
        DesignSettingsMessage designSettingsMessage = new DesignSettingsMessage();
        DEFAULT_INSTANCE = designSettingsMessage;
        LiteMessageBase.registerDefaultInstance(DesignSettingsMessage.class, designSettingsMessage);
    }

    public static DesignSettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Requests are numbered from 1, hence i - 1: request 1 returns the byte 1, 3 the message
        // info, 4 a new instance, 5 a builder, 6 the default instance; 2 and any other value give
        // null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return LiteMessageBase.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", ""});
            case 3:
                return new DesignSettingsMessage();
            case 4:
                return new DesignSettingsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
