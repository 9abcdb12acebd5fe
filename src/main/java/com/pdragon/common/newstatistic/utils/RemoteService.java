package com.pdragon.common.newstatistic.utils;

import org.json.JSONException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/** Sends statistics to their server; the app supplies how. */
public interface RemoteService {
    String performRequest(String apiUrl, String params, boolean bInnerService, SSLSocketFactory sslFactory)
            throws IOException, JSONException, ServiceUnavailableException;

    /** The server did not take the data; it is to be sent again later. */
    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
