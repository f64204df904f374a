package embroidery.butta.designs.model;

import java.io.Serializable;

import unnamed.ApiField;

/**
 * Each ApiField annotation gives the JSON key that a field maps to, including keys that contain
 * spaces.
 */
public class ApiResponseModel implements Serializable {

        @ApiField("Name")
    private String name;
        @ApiField("Title")
    private String title;
        @ApiField("DstImageUrl")
    private String dstImageUrl;
        @ApiField("ImageUrl")
    private String imageUrl;
        @ApiField("Description")
    private String description;
        @ApiField("Size")
    private String size;
        @ApiField("Last modified")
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
