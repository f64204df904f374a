/*
 * Top-level JSON reply whose "data" array Gson turns into DataItem entries, returned by getData as
 * a raw List.
 */
package embroidery.butta.designs.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoriesNameApiResponseModel {

    @SerializedName("data")
    private List<DataItem> data;

    public List getData() {
        return data;
    }
}
