/*
 * Gives Gson the full generic list-of-models type for parsing.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import embroidery.butta.designs.model.ApiResponseModel;

import java.util.ArrayList;

class ApiListTypeToken extends TypeToken<ArrayList<ApiResponseModel>> {

    }
