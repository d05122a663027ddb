/*
 * Describes the generic type List<X> at runtime for a chosen element class. Gson needs this to
 * build a typed list, because a plain Class object cannot carry type arguments. ApiResponseArray
 * passes one to Gson.
 */
package com.teldavo.apicall.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ListParametrizedType<X> implements ParameterizedType {
    public Class<?> elementClass;

    public ListParametrizedType(Class<X> elementClass) {
        this.elementClass = elementClass;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{this.elementClass};
    }

    @Override
    public Type getOwnerType() {
        // Null because List is a top-level interface with no enclosing type.
        return null;
    }

    @Override
    public Type getRawType() {
        return List.class;
    }
}
