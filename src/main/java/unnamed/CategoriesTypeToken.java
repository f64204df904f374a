package unnamed;

import embroidery.butta.designs.model.CategoriesNameApiResponseModel;

/**
 * An empty subclass keeps the generic type at runtime for Gson.
 */
class CategoriesTypeToken extends TypeToken<CategoriesNameApiResponseModel> {

    }
