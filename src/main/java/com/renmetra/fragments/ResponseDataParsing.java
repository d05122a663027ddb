package com.renmetra.fragments;

import java.io.Serializable;

/**
 * An API response passed to a screen in its arguments ("my_response_data").
 */
public class ResponseDataParsing implements Serializable {

    public final Object obj;

    public ResponseDataParsing(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
