package com.teldavo.apicall.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants shared by the request classes: progress UI types, body content types and the
 * server codes that mark an expired token.
 */
public interface IApiConstants {

    enum ProgressBarType {
        NONE, DEFAULT, CUSTOM, PROGRESS_HUD
    }

    enum ContentType {
        APPLICATION_JSON("application/json"),
        APPLICATION_FORM_URLENCODED("application/x-www-form-urlencoded"),
        MULTIPART_FORM_DATA("multipart/form-data");

        // Implementers that also import httpmime's ContentType see this nested type first.
        public static final org.apache.http.entity.ContentType TEXT_PLAIN = org.apache.http.entity.ContentType.TEXT_PLAIN;

        private final String contentType;

        ContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getContentType() {
            return contentType;
        }
    }

    ProgressBarType DEFAULT_PB_TYPE = ProgressBarType.DEFAULT;

    // settings.success values that mean the sent token has expired
    List<Integer> CODE_WS_TOKEN_EXPIRY = Collections.unmodifiableList(Arrays.asList(-401, 401));
}
