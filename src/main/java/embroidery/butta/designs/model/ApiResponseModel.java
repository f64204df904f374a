/*
 * Holds one design record that Gson fills from JSON; because it is Serializable it can be put into
 * an Intent or Bundle. Only the title and the two image addresses have getters, while name,
 * description, size and last-modified are read into fields with no getter here.
 */
package embroidery.butta.designs.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Each SerializedName annotation gives the JSON key that a field maps to, including keys that contain
 * spaces.
 */
public class ApiResponseModel implements Serializable {

        @SerializedName("Name")
    private String name;
        @SerializedName("Title")
    private String title;
        @SerializedName("DstImageUrl")
    private String dstImageUrl;
        @SerializedName("ImageUrl")
    private String imageUrl;
        @SerializedName("Description")
    private String description;
        @SerializedName("Size")
    private String size;
        @SerializedName("Last modified")
    private String lastModified;

    public String getDstImageUrl() {
        return dstImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
