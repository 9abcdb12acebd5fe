package com.pdragon.common.net;

/**
 * Maps a server's address through a setting: the system property "host." + the URL's host
 * (e.g. host.ops.example=http://127.0.0.1:18080) replaces the URL's scheme and host. Without the
 * setting the URL stays as it is.
 */
public class HostResolver {
    public static String resolveHost(String url) {
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        String origin = end < 0 ? url : url.substring(0, end);
        String mapped = System.getProperty("host." + origin.substring(start));
        return mapped == null ? url : mapped + url.substring(origin.length());
    }
}
