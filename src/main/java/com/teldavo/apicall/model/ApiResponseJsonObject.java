/*
 * Response model for envelopes whose data member is a JSON object; getData asks Gson for an
 * instance of the requested class.
 */
package com.teldavo.apicall.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class ApiResponseJsonObject extends CITApiResponse {
    public <X> X getData(Class<X> dataClass) {
        X result = new Gson().fromJson((JsonElement) null, dataClass);
        return result;
    }
}
