/*
 * Response model for envelopes whose data member is a JSON array; getData builds a List<X> type
 * with ListParametrizedType and asks Gson for a typed list.
 */
package com.teldavo.apicall.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public class ApiResponseArray extends CITApiResponse {
    public <X> List<X> getData(Class<X> dataClass) {
        final Type parameterizedType = new ListParametrizedType<>(dataClass);
        return new Gson().fromJson((JsonElement) null, parameterizedType);
    }
}
