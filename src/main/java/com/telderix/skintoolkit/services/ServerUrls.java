package com.telderix.skintoolkit.services;

import java.net.URI;

/**
 * The v1 services' remote addresses. Each keeps the code's own address unless the system property
 * server.url names a stand-in server; then the address's host becomes the first path segment
 * below that server's root (https://api.mojang.com/x becomes http://127.0.0.1:N/api.mojang.com/x).
 */
public class ServerUrls {

    public static String of(String url) {
        String server = System.getProperty("server.url");
        if (server == null) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        return URI.create(server).resolve("/" + uri.getHost() + rest).toString();
    }
}
