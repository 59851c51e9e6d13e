package com.torbetro.hunanyaoxie.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the app. When the system property "app.server" is set (e.g.
 * http://127.0.0.1:8800), every request goes to that scheme, host and port with its path and
 * query kept; unset, URLs go out as written.
 */
public class AppServer {

    private static OkHttpClient sClient;

    public static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(redirect(chain.request()));
                        }
                    })
                    .build();
        }
        return sClient;
    }

    /**
     * Read on every request, so the setting may change while the app runs.
     */
    private static Request redirect(Request request) {
        String server = System.getProperty("app.server");
        HttpUrl target = server == null ? null : HttpUrl.parse(server.trim());
        if (target == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}
