package embroidery.butta.designs.model;

import java.util.List;

import unnamed.ApiField;

public class CategoriesNameApiResponseModel {

    /**
     * The list is returned raw, so callers cast each item to DataItem.
     */
    @ApiField("data")
    private List<DataItem> data;

    public List getData() {
        return data;
    }
}
