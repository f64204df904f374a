package embroidery.butta.designs.model;

/**
 * A saved design in the files list: its name, its .dst and .png paths, and whether it is checked.
 */
public class FolderItem {
    private final String kind;
    private final String title;
    private final String filePath;
    private final String thumbPath;
    /**
     * The only field that changes after construction. It starts false, so every newly built item
     * shows unchecked until setSelected(true).
     */
    private boolean selected;

    public FolderItem(String kind, String title, String filePath, String thumbPath) {
        this.kind = kind;
        this.title = title;
        this.filePath = filePath;
        this.thumbPath = thumbPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
