package com.rentafen.http.utils;

public class UrlUtils {

    /**
     * Drops the scheme, host and port of a URL and keeps the rest as given, trailing slash and
     * percent escapes included. A bare path passes unchanged.
     */
    public static StringBuilder getEndpoint(String url) {
        return new StringBuilder(url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", ""));
    }
}
