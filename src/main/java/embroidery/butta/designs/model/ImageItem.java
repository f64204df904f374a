package embroidery.butta.designs.model;

import java.io.Serializable;

/**
 * One design as the lists hold it: its kind ("1"), its name, its design (.dst) file and its
 * preview (.png), each a URL or a local path.
 */
public class ImageItem implements Serializable {
    /**
     * Every field is a String, so the whole item serialises and can travel as an Intent extra.
     */
    private final String kind;
    private final String name;
    private final String designFile;
    private final String preview;

    public ImageItem(String kind, String name, String designFile, String preview) {
        this.kind = kind;
        this.name = name;
        this.designFile = designFile;
        this.preview = preview;
    }

    /**
     * The name serves as the id, so two designs with the same name share one id.
     */
    public String getId() {
        return name;
    }

    public String getDesignPath() {
        return designFile;
    }

    public String getImagePath() {
        return preview;
    }
}
