package com.torbetro.hunanyaoxie.http;

import android.content.Context;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Judges the HTTP reply of an Api call; the body is left unread for the caller, which handles the
 * JSON code itself.
 */
public class HttpResultCode {

    private final Response<ResponseBody> mResponse;

    public HttpResultCode(Context context, Response<ResponseBody> response) {
        mResponse = response;
    }

    /**
     * True for a 2xx reply with a body.
     */
    public boolean isSuccess() {
        return mResponse != null && mResponse.isSuccessful() && mResponse.body() != null;
    }
}
