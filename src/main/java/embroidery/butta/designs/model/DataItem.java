package embroidery.butta.designs.model;

import java.io.Serializable;

import unnamed.ApiField;

public class DataItem implements Serializable {

    @ApiField("CategoryName")
    private String categoryName;

    /**
     * The key spelling must match the server's field name exactly, or the value stays null.
     */
    @ApiField("CategoryChildItemsUr1Dst")
    private String categoryChildItemsUr1Dst;

    @ApiField("CategoryChildItemsUrl")
    private String categoryChildItemsUrl;
    @ApiField("CategoryImageUrl")
    private String categoryImageUrl;

    public String getCategoryChildItemsUr1Dst() {
        return categoryChildItemsUr1Dst;
    }

    public String getCategoryChildItemsUrl() {
        return categoryChildItemsUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
