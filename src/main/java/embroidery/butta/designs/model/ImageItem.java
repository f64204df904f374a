package embroidery.butta.designs.model;

import java.io.Serializable;

/**
 * One design as the lists hold it: its kind ("1"), its name, its design (.dst) file and its
 * preview (.png), each a URL or a local path. Callers read the same values under several names.
 */
public class ImageItem implements Serializable {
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

    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getCategory() {
        return name;
    }

    public String getDesignId() {
        return name;
    }

    public String getDstUrl() {
        return designFile;
    }

    public String getDstPath() {
        return designFile;
    }

    public String getFileUrl() {
        return designFile;
    }

    public String getFilePath() {
        return designFile;
    }

    public String getDesignPath() {
        return designFile;
    }

    public String getValue() {
        return designFile;
    }

    public String getUrl() {
        return designFile;
    }

    public String getPngUrl() {
        return preview;
    }

    public String getImagePath() {
        return preview;
    }

    public String getImageUrl() {
        return preview;
    }

    public String getPreviewPath() {
        return preview;
    }

    public String getThumbUrl() {
        return preview;
    }
}
