/*
 * Retrofit description of the backend's form-POST endpoints. Every method has the same shape: an
 * Authorization header and one form field, data. Each returns the raw ResponseBody, so parsing the
 * JSON and checking its code are left to the caller. getDefault builds a new Retrofit instance on
 * each call, but all of them share the one client from AppServer. Callbacks are delivered on the
 * main thread.
 */
package com.torbetro.hunanyaoxie.http;

import android.os.Handler;
import android.os.Looper;

import com.torbetro.hunanyaoxie.utils.HttpUrlUtil;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The newer screens' backend: every method posts the signed payload (SendData) as form field
 * "data" to "api/" + its name, with "Bearer " + token as Authorization.
 */
public interface Api {

    @FormUrlEncoded
    @POST("api/about")
    Call<ResponseBody> about(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/academic_year")
    Call<ResponseBody> academic_year(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/article")
    Call<ResponseBody> article(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/avatar")
    Call<ResponseBody> avatar(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/cancel")
    Call<ResponseBody> cancel(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/category")
    Call<ResponseBody> category(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * The reply body has the shape that TestPagerBean models.
     */
    @FormUrlEncoded
    @POST("api/exam")
    Call<ResponseBody> exam(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * The reply body has the shape that TestListBean models.
     */
    @FormUrlEncoded
    @POST("api/exam_lists")
    Call<ResponseBody> exam_lists(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/exam_record")
    Call<ResponseBody> exam_record(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/forget")
    Call<ResponseBody> forget(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * Same shape as the other methods. If a null authorization value is passed, Retrofit sends no
     * Authorization header at all.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<ResponseBody> login(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/modify")
    Call<ResponseBody> modify(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/mycourses")
    Call<ResponseBody> mycourses(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/order")
    Call<ResponseBody> order(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/order_detail")
    Call<ResponseBody> order_detail(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/order_status")
    Call<ResponseBody> order_status(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/orders")
    Call<ResponseBody> orders(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/profile")
    Call<ResponseBody> profile(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses_detail")
    Call<ResponseBody> public_courses_detail(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * Each path is "api/" plus the method name, letter for letter and including case, as here with
     * examList. A new endpoint should follow the same pattern.
     */
    @FormUrlEncoded
    @POST("api/public_courses_examList")
    Call<ResponseBody> public_courses_examList(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses_examResult")
    Call<ResponseBody> public_courses_examResult(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses_facecompare")
    Call<ResponseBody> public_courses_facecompare(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses_my")
    Call<ResponseBody> public_courses_my(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses_recordProgress")
    Call<ResponseBody> public_courses_recordProgress(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses_signup_type")
    Call<ResponseBody> public_courses_signup_type(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses")
    Call<ResponseBody> public_courses(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/public_courses_year")
    Call<ResponseBody> public_courses_year(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * Retrofit URL-encodes the data value itself, so callers pass the plain payload string.
     */
    @FormUrlEncoded
    @POST("api/pushGrade")
    Call<ResponseBody> pushGrade(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/receipt")
    Call<ResponseBody> receipt(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/records")
    Call<ResponseBody> records(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/refund")
    Call<ResponseBody> refund(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/signup_once")
    Call<ResponseBody> signup_once(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/site")
    Call<ResponseBody> site(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * The reply body has the shape that SlideBean models.
     */
    @FormUrlEncoded
    @POST("api/slide")
    Call<ResponseBody> slide(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * The reply body has the shape that UserBean models.
     */
    @FormUrlEncoded
    @POST("api/userinfo")
    Call<ResponseBody> userinfo(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/validate")
    Call<ResponseBody> validate(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/vcode")
    Call<ResponseBody> vcode(@Header("Authorization") String authorization, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/webcourse_detail")
    Call<ResponseBody> webcourse_detail(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * A returned Call can be executed or enqueued only once, so use clone() to retry. The caller
     * must read or close the ResponseBody so that the connection is released.
     */
    @FormUrlEncoded
    @POST("api/webcourses")
    Call<ResponseBody> webcourses(@Header("Authorization") String authorization, @Field("data") String data);

    /**
     * Builds the service on the shared client; callbacks are posted to the main thread.
     */
    static Api getDefault() {
        // Because every service shares AppServer.client(), they share its connection pool and its
        // app.server redirect. Retrofit requires a baseUrl that ends in "/", and the appended "/"
        // provides it.
        return new Retrofit.Builder()
                .baseUrl(HttpUrlUtil.APP_BASE_URL + "/")
                .client(AppServer.client())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Callbacks from enqueue run here on the main looper, so they can update
                        // views directly. Calls made with execute() return on the calling thread
                        // and do not pass through this executor.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(Api.class);
    }
}
