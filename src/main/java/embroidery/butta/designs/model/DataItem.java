/*
 * One category entry from the category list reply, holding its name, image address and two
 * child-item addresses, each filled by Gson from the key in its SerializedName.
 */
package embroidery.butta.designs.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Serializable {

    @SerializedName("CategoryName")
    private String categoryName;

    /**
     * Gson matches keys exactly, so this spelling must equal the key the server sends.
     */
    @SerializedName("CategoryChildItemsUr1Dst")
    private String categoryChildItemsUr1Dst;

    @SerializedName("CategoryChildItemsUrl")
    private String categoryChildItemsUrl;
    @SerializedName("CategoryImageUrl")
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
