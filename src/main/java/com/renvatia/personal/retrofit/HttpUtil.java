/*
 * init builds one Retrofit service over OkHttp. enqueue records each call in CALLS under its tag,
 * delivers the raw response text or an error on the main thread, and drops the record when the
 * call ends. cancel removes a tag's record and cancels its calls, whose failures are then
 * swallowed. headers and params run the optional interceptors on a fresh map for each request.
 */
package com.renvatia.personal.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.renvatia.personal.retrofit.interceptor.DownLoadInterceptor;
import com.renvatia.personal.retrofit.interfaces.Error;
import com.renvatia.personal.retrofit.interfaces.HeadersInterceptor;
import com.renvatia.personal.retrofit.interfaces.ParamsInterceptor;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * @类名描述：Retrofit + OkHttp 网络层：发请求、在主线程回调原始返回文本、按 tag 取消请求
 */
public class HttpUtil {

    interface ApiService {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headers);

        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query, @HeaderMap Map<String, String> headers);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @PartMap Map<String, okhttp3.RequestBody> fields, @Part MultipartBody.Part file, @HeaderMap Map<String, String> headers);
    }

    private static ApiService service;
    private static HeadersInterceptor headersInterceptor;
    private static ParamsInterceptor paramsInterceptor;
    /**
     * Tag to calls still in flight. Every access locks the map, and an entry disappears once its
     * list is empty, so an empty map means nothing is pending.
     */
    private static final Map<Object, List<Call<ResponseBody>>> CALLS = new HashMap<>();

    /**
     * 按基础地址重建网络层；headers 给每个请求加头（如 token），params 整理每个请求的参数
     */
    public static void init(String baseUrl, HeadersInterceptor headers, ParamsInterceptor params) {
        // Retrofit rejects a base URL without a trailing slash. A base ending in /api becomes
        // /api/, so a path like article/getlist resolves under api instead of replacing it.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        headersInterceptor = headers;
        paramsInterceptor = params;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DownLoadInterceptor(baseUrl))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Callbacks are posted to the main looper, so Success and Error handlers may touch views
        // and show toasts.
        final Handler handler = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                }).build().create(ApiService.class);
    }

    public static boolean checkNULL(String str) {
        return str == null || str.length() == 0;
    }

    static ApiService service() {
        return service;
    }

    static Map<String, String> headers() {
        Map<String, String> map = new HashMap<>();
        return headersInterceptor == null ? map : headersInterceptor.checkHeaders(map);
    }

    static Map<String, String> params(Map<String, String> params) {
        // Copies so later changes to the caller's map, such as a fragment clearing its shared
        // params, cannot reach a queued request; null becomes an empty map.
        Map<String, String> map = params == null ? new HashMap<>() : new HashMap<>(params);
        return paramsInterceptor == null ? map : paramsInterceptor.checkParams(map);
    }

    /**
     * 发出请求；tag 的页面销毁前回调在主线程执行，之后的结果被丢弃
     */
    static void enqueue(final Object tag, final Call<ResponseBody> call, final Success success, final Error error) {
        synchronized (CALLS) {
            // Recorded before it starts, so a cancel issued right after enqueue still finds it;
            // several calls may share one tag.
            List<Call<ResponseBody>> list = CALLS.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                CALLS.put(tag, list);
            }
            list.add(call);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                // Dropped first, so the call no longer counts as in flight even if a handler below
                // throws.
                remove(tag, call);
                try {
                    // Error gets differently shaped arguments. A failed HTTP status or missing
                    // body passes code and message, a failed body read passes the IOException, and
                    // a transport failure passes the Throwable.
                    if (response.isSuccessful() && response.body() != null) {
                        if (success != null) {
                            success.Success(response.body().string());
                        }
                    } else if (error != null) {
                        error.Error(response.code(), response.message());
                    }
                } catch (IOException e) {
                    if (error != null) {
                        error.Error(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                remove(tag, call);
                // A call stopped through cancel(tag) arrives here flagged as cancelled and
                // produces no callback.
                if (!call.isCanceled() && error != null) {
                    error.Error(t);
                }
            }
        });
    }

    private static void remove(Object tag, Call<ResponseBody> call) {
        synchronized (CALLS) {
            List<Call<ResponseBody>> list = CALLS.get(tag);
            if (list != null) {
                list.remove(call);
                if (list.isEmpty()) {
                    CALLS.remove(tag);
                }
            }
        }
    }

    /**
     * 取消 tag 名下还没回来的请求
     */
    public static void cancel(Object tag) {
        List<Call<ResponseBody>> list;
        synchronized (CALLS) {
            // The list is detached under the lock and cancelled outside it. remove then finds
            // nothing under this tag, and a later call with the same tag starts a new list.
            list = CALLS.remove(tag);
        }
        if (list != null) {
            for (Iterator<Call<ResponseBody>> it = list.iterator(); it.hasNext(); ) {
                it.next().cancel();
            }
        }
    }
}
