// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest): only the request method the app names.
package com.lidroid.xutils.http.client;

/**
 * Holder of the HTTP method enum.
 */
public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
