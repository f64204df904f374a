package embroidery.butta.designs.model;

/**
 * A file URL (or path) with a label; lists of these hold the design and thumbnail files.
 */
public class Category {
    private final String url;
    private final String text;

    /**
     * Both values are kept exactly as given, null included; nothing here checks or changes them
     * afterwards.
     */
    public Category(String url, String text) {
        this.url = url;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }
}
