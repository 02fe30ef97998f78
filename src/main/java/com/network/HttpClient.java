/*
 * Fetches a URL with an HTTP GET and returns the whole response body decoded as UTF-8 text.
 */
package com.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    /** GETs the URL and returns the body as a String. */
    public static String getResponse(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Both limits are 15 seconds, and a timeout reaches the caller as an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getInputStream throws for error statuses such as 404, so only a successful body is
        // returned.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // The connection is released even when reading fails.
            connection.disconnect();
        }
    }
}
