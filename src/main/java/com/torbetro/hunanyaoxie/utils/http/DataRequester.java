package com.torbetro.hunanyaoxie.utils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torbetro.hunanyaoxie.HNYXApplication;
import com.torbetro.hunanyaoxie.http.AppServer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One form-encoded request of the older screens, sent through the shared OkHttp client; the
 * callback gets the body as a String, on the main thread.
 */
public class DataRequester {

    private final HttpRequest.HttpMethod mMethod;
    private final String mUrl;
    private final FormBody mBody;
    private Request mRequest;

    private DataRequester(Builder builder) {
        mMethod = builder.method;
        mUrl = builder.url;
        mBody = builder.params.build();
    }

    /**
     * Makes the request from the builder's method, url and parameters.
     */
    public DataRequester create() {
        mRequest = new Request.Builder()
                .url(mUrl)
                .method(mMethod.name(), mBody)
                .build();
        return this;
    }

    /**
     * Sends the request. A 2xx reply goes to onSuccess with the body as result; no connection or
     * any other status goes to onFailure.
     */
    public <T> void requestData(final RequestCallBack<T> callBack) {
        AppServer.client().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    fail(callBack, new HttpException("HTTP " + response.code(), null));
                    return;
                }
                // The body is always a String; callers take result as a String.
                @SuppressWarnings("unchecked")
                final T body = (T) response.body().string();
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>(body));
                    }
                });
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
        HNYXApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    public static class Builder {

        private HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        private String url;
        private final FormBody.Builder params = new FormBody.Builder();

        public Builder method(HttpRequest.HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String name, String value) {
            params.add(name, value);
            return this;
        }

        public DataRequester build() {
            return new DataRequester(this);
        }
    }
}
