/*
 * Sends the app's requests to its backend and hands each outcome to a
 * CacheManager.SingleBeanResultObserver. getSendData turns a parameter map into one signed,
 * Base64-encoded JSON string, and each getDataByService* method posts it as the form field "data"
 * through DataRequester, or through OkHttp for the byte variant. All but the raw-text variant read
 * a JSON envelope in which "code" 200 means success and "data" holds the payload; the object and
 * array variants also clear the stored login and open the login screen on code 1000. The blocking
 * send*ByPost methods use HttpURLConnection, and their observer-based counterparts run them on a
 * new thread. getBytes and readStream buffer a stream or a file into a byte array.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.http.DataRequester;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpServiceBaseUtils {

    /**
     * Used to look up the stored User while building the payload, and as the source for starting
     * the login activity, so it must be able to start activities.
     */
    private Context mContext;
    private boolean mIsJudgeNet = false;

    public HttpServiceBaseUtils(Context context) {
        this.mContext = context;
    }

    public void setmIsJudgeNet(boolean mIsJudgeNet) {
        this.mIsJudgeNet = mIsJudgeNet;
    }

    /**
     * Builds the single "data" value that every getDataByService* method posts. For a logged-in
     * user and input {page=1}, the map gains u_id and appid, then sign is taken over those three
     * entries, then token is added, and the whole map is serialised to JSON and Base64-encoded.
     */
    public String getSendData(Map<String, Object> map) {


        // The caller's own map is filled in place, so it comes back holding appid, sign and token.
        // Pass a fresh map each time, because a reused map would carry the old sign and token into
        // the next signature.
        Map<String, Object> params = map;
        if (params == null) {
            params = new HashMap<>();
        }

        // u_id is added only for a logged-in user and only when the caller has not set one, so a
        // u_id passed in by the caller takes precedence.
        if (SPUtil.getShareBooleanData("IS_LOGIN")) {
            if (!params.keySet().contains("u_id")) {
                params.put("u_id", User.getInstance(mContext).getU_id());
            }
        }



        params.put("appid", "YOUR_APP_ID");
        // 先MD5加密，再变成大写字母
        String sign = EncryptUtil.md5(MontageUtil.maptToStr(params)).toUpperCase();
        params.put("sign", sign);

        // token is set after signing and is an empty string when logged out, so the key is present
        // in every payload.
        if (SPUtil.getShareBooleanData("IS_LOGIN")) {
            params.put("token", User.getInstance(mContext).getToken());
        } else {
            params.put("token", "");
        }
        // 将传递过来的参数装换成json格式的字符串
        return EncryptUtil.base64Encode(new JSONObject(params).toString());


    }

    /**
     * Clears the stored login flag and user info before opening the login screen, so any later
     * getSendData call no longer adds u_id or a real token.
     */
    private void loginOut() {
        SPUtil.setShareBooleanData("IS_LOGIN", false);
        SPUtil.setShareStringData("USER_INFO", "");
        Intent intent = new Intent(mContext,LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Passes the whole response body to result without reading any envelope, so code checks and
     * login handling are left to the observer.
     */
    public void getDataByServiceReturnJson(Map<String, Object> map
            , String url, final CacheManager.SingleBeanResultObserver observer) {

        String sendMsg = getSendData(map);

        new DataRequester.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url)
                .addParams("data", sendMsg)
                .build()
                .create()
                .requestData(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String data = responseInfo.result;
                        if (observer != null) {
                            observer.result(data);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        // On a transport failure the observer gets both error overloads in turn:
                        // first the one with a message, then the one without.
                        if (observer != null) {
                            observer.error("访问服务失败，请稍后重试");
                            observer.error();
                        }

                    }
                });
    }


    /**
     * Signs the parameters like the other variants but posts them through sendPicByteByPost, so
     * the observer receives the raw response bytes rather than parsed JSON.
     */
    public void getDataByServiceReturnByte(Map<String, Object> map
            , String url, final CacheManager.SingleBeanResultObserver<byte[]> observer) {

        String sendMsg = getSendData(map);

        sendPicByteByPost(url, sendMsg, observer);

    }


    /**
     * Hands result the "data" field as an unparsed string. Unlike the object and array variants it
     * does not log out on code 1000; that reply gets the default failure message.
     */
    public void getDataByServiceReturnData(Map<String, Object> map
            , String url, final CacheManager.SingleBeanResultObserver observer) {

        String sendMsg = getSendData(map);

        new DataRequester.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url)
                .addParams("data", sendMsg)
                .build()
                .create()
                .requestData(new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {

                        String data = (String) responseInfo.result;
                        if (observer != null) {
                            if (!TextUtils.isEmpty(data)) {

                                JSONObject object = null;
                                String errMsg = "数据请求失败";
                                boolean isSuccess = false;
                                try {

                                    object = new JSONObject(data);
                                    // optInt yields 0 when "code" is absent or not numeric. Such a
                                    // reply skips both branches, so the observer gets the default
                                    // failure message.
                                    if (object.optInt("code") == 200) {
                                        isSuccess = true;
                                        observer.result(object.optString("data"));
                                    } else if (object.optInt("code") != 1000) {
                                        errMsg = object.optString("message");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    errMsg = "数据格式异常";
                                }
                                // error is called at most once per reply, and only when result was
                                // not reached. A JSONException leaves isSuccess false and sends
                                // the format-error message.
                                if (!isSuccess) {
                                    observer.error(errMsg);
                                }

                            } else {
                                observer.error("暂无返回数据");
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        if (observer != null) {
                            observer.error("访问服务失败，请稍后重试");
                            observer.error();
                        }

                    }
                });
    }

    /**
     * Deserialises the envelope's "data" into an instance of c with fastjson and delivers that
     * instance to result.
     */
    public void getDataByServiceReturnObject(Map<String, Object> map
            , String url, final Class c, final CacheManager.SingleBeanResultObserver observer) {

        String sendMsg = getSendData(map);

        new DataRequester.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url)
                .addParams("data", sendMsg)
                .build()
                .create()
                .requestData(new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {

                        String data = (String) responseInfo.result;
                        Log.e("-----","----"+data);
                        if (observer != null) {
                            if (!TextUtils.isEmpty(data)) {

                                JSONObject object = null;
                                String errMsg = "数据请求失败";
                                boolean isSuccess = false;
                                try {

                                    object = new JSONObject(data);
                                    if (object.optInt("code") == 200) {
                                        // Parsing comes before isSuccess is set. A fastjson
                                        // failure is therefore caught by the broad Exception
                                        // handler and reported as a format error instead of
                                        // reaching result.
                                        Object bean = JSON.parseObject(object.optString("data"), c);
                                        isSuccess = true;
                                        observer.result(bean);
                                    } else if (object.optInt("code") == 1000) {
                                        // After logging out, isSuccess is still false, so the
                                        // observer also receives the default failure message.
                                        loginOut();
                                    } else {
                                        errMsg = object.optString("message");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errMsg = "数据格式异常";
                                    Log.e("------","----数据格式异常--"+e.getMessage());
                                }
                                if (!isSuccess) {
                                    observer.error(errMsg);
                                }

                            } else {
                                observer.error("暂无返回数据");
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        if (observer != null) {
                            observer.error("访问服务失败，请稍后重试");
                            observer.error();
                        }

                    }
                });
    }

    /**
     * Same as getDataByServiceReturnObject, except that code 200 counts as success only for
     * certain "message" values.
     */
    public void getExamDataByServiceReturnObject(Map<String, Object> map
            , String url, final Class c, final CacheManager.SingleBeanResultObserver observer) {

        String sendMsg = getSendData(map);

        new DataRequester.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url)
                .addParams("data", sendMsg)
                .build()
                .create()
                .requestData(new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {

                        String data = (String) responseInfo.result;
                        Log.e("-----","----"+data);
                        if (observer != null) {
                            if (!TextUtils.isEmpty(data)) {

                                JSONObject object = null;
                                String errMsg = "数据请求失败";
                                boolean isSuccess = false;
                                try {

                                    object = new JSONObject(data);
                                    String msg = object.optString("message");
                                    // Code 200 succeeds only with an empty message or one of the
                                    // two listed markers. For example,
                                    // {"code":200,"message":"OTHER"} skips parsing and reports
                                    // error("OTHER").
                                    if (object.optInt("code") == 200 && (TextUtils.isEmpty(msg) || msg.equals("CONTINUE_EXAM") || msg.equals("PAPER_YES"))) {
                                        Object bean = JSON.parseObject(object.optString("data"), c);
                                        isSuccess = true;
                                        observer.result(bean);
                                    } else if (object.optInt("code") == 1000) {
                                        loginOut();
                                    } else {
                                        errMsg = object.optString("message");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("-----","--数据格式异常---"+e.getMessage());
                                    errMsg = "数据格式异常";
                                }
                                if (!isSuccess) {
                                    observer.error(errMsg);
                                }

                            } else {
                                observer.error("暂无返回数据");
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        if (observer != null) {
                            observer.error("访问服务失败，请稍后重试");
                            observer.error();
                        }

                    }
                });
    }


    /**
     * Deserialises "data" as a JSON array into a List of c and passes that list to result; error
     * handling matches the object variant.
     */
    public void getDataByServiceReturnArray(Map<String, Object> map
            , String url, final Class c, final CacheManager.SingleBeanResultObserver observer) {

        String sendMsg = getSendData(map);

        new DataRequester.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url)
                .addParams("data", sendMsg)
                .build()
                .create()
                .requestData(new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {

                        String data = (String) responseInfo.result;
                        if (observer != null) {
                            if (!TextUtils.isEmpty(data)) {

                                JSONObject object = null;
                                String errMsg = "数据请求失败";
                                boolean isSuccess = false;
                                try {

                                    object = new JSONObject(data);
                                    if (object.optInt("code") == 200) {
                                        // A "data" value that is not a JSON array makes fastjson
                                        // throw, and the catch below reports a format error.
                                        List list = JSON.parseArray(object.optString("data"), c);
                                        isSuccess = true;
                                        observer.result(list);
                                    } else if (object.optInt("code") == 1000) {
                                        loginOut();
                                    } else {
                                        errMsg = object.optString("message");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errMsg = "数据格式异常";
                                }
                                if (!isSuccess) {
                                    observer.error(errMsg);
                                }

                            } else {
                                observer.error("暂无返回数据");
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        if (observer != null) {
                            observer.error("访问服务失败，请稍后重试");
                            observer.error();
                        }

                    }
                });
    }


    /**
     * Works like getDataByServiceReturnArray, but declares a String callback and, on failure,
     * calls only the error overload that takes a message.
     */
    public void getDataByServiceNewReturnArray(Map<String, Object> map
            , String url, final Class c, final CacheManager.SingleBeanResultObserver observer) {

        String sendMsg = getSendData(map);

        new DataRequester.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url)
                .addParams("data", sendMsg)
                .build()
                .create()
                .requestData(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String data = responseInfo.result;
                        if (observer != null) {
                            if (!TextUtils.isEmpty(data)) {

                                JSONObject object = null;
                                String errMsg = "数据请求失败";
                                boolean isSuccess = false;
                                try {

                                    object = new JSONObject(data);
                                    if (object.optInt("code") == 200) {
                                        List list = JSON.parseArray(object.optString("data"), c);
                                        isSuccess = true;
                                        observer.result(list);
                                    } else if (object.optInt("code") == 1000) {
                                        loginOut();
                                    } else {
                                        errMsg = object.optString("message");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errMsg = "数据格式异常";
                                }
                                if (!isSuccess) {
                                    observer.error(errMsg);
                                }

                            } else {
                                observer.error("暂无返回数据");
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        if (observer != null) {
                            observer.error("访问服务失败，请稍后重试");
                        }

                    }
                });
    }

    /**
     * Runs the blocking sendDataByPost on a new thread, so the observer's result or error is
     * called on that thread, not the caller's.
     */
    public void sendDataByPost(final String path, final String data, final CacheManager.SingleBeanResultObserver<String> resultObserver) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = sendDataByPost(path, data);
                    if (resultObserver != null) {
                        resultObserver.result(result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultObserver != null) {
                        resultObserver.error();
                    }
                }

            }
        }).start();

    }


    /**
     * Posts data as the form field "data" with OkHttp and reports the response body as bytes.
     */
    public void sendPicByteByPost(final String path, final String data, final CacheManager.SingleBeanResultObserver<byte[]> resultObserver) {

        // A new OkHttpClient is created on every call, so no connection pool or settings are
        // shared between calls.
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder()
                .add("data", data)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(path)
                .build();
        // OkHttp calls these callbacks on its own worker thread, so the observer runs off the
        // calling thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (resultObserver != null) {
                    resultObserver.error();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or an empty body is reported through error(). result is only
                // called with at least one byte.
                if(response.isSuccessful()){
                    // bytes() reads the whole body into memory and closes it, so the success path
                    // needs no separate close.
                    byte[] data = response.body().bytes();
                    if(data!=null&&data.length>0){
                        if (resultObserver != null) {
                            resultObserver.result(data);
                        }
                    }else {
                        if (resultObserver != null) {
                            resultObserver.error();
                        }
                    }
                }else {
                    // The unsuccessful response is closed here because its body is never read.
                    response.close();
                    if (resultObserver != null) {
                        resultObserver.error();
                    }
                }

            }
        });



    }


    /**
     * Reads the image file synchronously on the caller's thread, then uploads the bytes from a new
     * thread.
     */
    public void sendPicByPost(final String path, final String imagePath, final CacheManager.SingleBeanResultObserver<String> resultObserver) {

        try {
            // If the file cannot be read, the observer is told through result with an empty string
            // rather than through error.
            final byte[] data = readStream(imagePath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        String result = sendPictureByPost(path, data);
                        if (resultObserver != null) {
                            resultObserver.result(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (resultObserver != null) {
                            resultObserver.error();
                        }
                    }

                }
            }).start();

        } catch (IOException e) {
            e.printStackTrace();
            if (resultObserver != null) {
                resultObserver.result("");
            }
        }


    }

    /**
     * Blocking POST that writes data as the request body and returns the response body as a
     * String. It must not run on the main thread, which is why sendDataByPost with an observer
     * wraps it in a thread.
     */
    public String sendDataByPost(String path, String data) throws Exception {

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // The connect timeout is 30 000 ms, i.e. 30 s; no read timeout is set here.
        conn.setConnectTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        conn.setRequestProperty("Content-Length", data.length() + "");

        // 4.设置想着要携带的数据

        OutputStream os = conn.getOutputStream();
        // The string is converted with the platform default charset.
        os.write(data.getBytes());


        // Waits until the server's status line arrives.
        int code = conn.getResponseCode();
        if (code == 200) {

            try {
                InputStream is = conn.getInputStream();

                byte[] result = getBytes(is);
                return new String(result);

            } catch (Exception e) {
                e.printStackTrace();
                // A failure while reading the body is rethrown as IllegalStateException. A non-200
                // status is thrown below with the code appended, e.g. a 500 reply gives a message
                // ending in "--500".
                throw new IllegalStateException("服务器状态异常1");
            }


        } else {
            throw new IllegalStateException("服务器状态异常2--" + code);
        }


    }


    /**
     * Sends data as a request header named "data" and writes no body, then returns the raw
     * response bytes. The connect timeout is 3000 ms.
     */
    public byte[] sendbytePicByPost(String path, String data) throws Exception {

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(3000);


        // 3.把请求的参数，携带过去
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        conn.setRequestProperty("Content-Length", data.length() + "");
        conn.setRequestProperty("data", data);
        conn.connect();


        int code = conn.getResponseCode();
        if (code == 200) {

            // 获取流
            InputStream is = conn.getInputStream();

            return getBytes(is);


        } else {
            throw new IllegalStateException("服务器状态异常");
        }


    }

    /**
     * Same request shape as sendDataByPost, but with a 3 s connect timeout and the response
     * returned as raw bytes.
     */
    public byte[] sendbyteByPost(String path, String data) throws Exception {

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(3000);


        // 3.把请求的参数，携带过去
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        conn.setRequestProperty("Content-Length", data.length() + "");
        OutputStream os = conn.getOutputStream();
        os.write(data.getBytes());


        int code = conn.getResponseCode();
        if (code == 200) {

            // 获取流
            InputStream is = conn.getInputStream();

            return getBytes(is);


        } else {
            throw new IllegalStateException("服务器状态异常");
        }


    }


    /**
     * Posts the given bytes unchanged as the body and decodes the reply with the platform default
     * charset.
     */
    public String sendPictureByPost(String path, byte[] data) throws Exception {

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(3000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        conn.setRequestProperty("Content-Length", data.length + "");
        OutputStream os = conn.getOutputStream();
        os.write(data);

        int code = conn.getResponseCode();
        if (code == 200) {

            // 获取流
            InputStream is = conn.getInputStream();

            byte[] result = getBytes(is);
            return new String(result);


        } else {
            throw new IllegalStateException("服务器状态异常");
        }


    }


    /**
     * 将输入流转换为byte数组
     *
     * @param is 输入流
     * @return result
     * @throws Exception
     */
    public byte[] getBytes(InputStream is) throws Exception {
        // Copies the stream in chunks of up to 1024 bytes until read returns -1. A 2500-byte body
        // is read as 1024, 1024 and then 452 bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = -1;
        byte[] buffer = new byte[1024];
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        // Closes the stream it was given, so callers do not close it themselves.
        is.close();
        bos.flush();
        byte[] result = bos.toByteArray();
        System.out.println(new String(result));
        return result;
    }

    /**
     * Loads the whole file into memory. A missing path surfaces as FileNotFoundException, which is
     * an IOException.
     */
    public static byte[] readStream(String imagePath) throws IOException {
        FileInputStream fis = new FileInputStream(imagePath);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = fis.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        fis.close();
        return outputStream.toByteArray();
    }


}
