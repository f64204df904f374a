/*
 * Gives Gson the categories response model type for parsing JSON.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import embroidery.butta.designs.model.CategoriesNameApiResponseModel;

class CategoriesTypeToken extends TypeToken<CategoriesNameApiResponseModel> {

    }
