/*
 * Rewrites any request that carries a DOWNLOAD header by deleting the stored base address from its
 * full URL, then sends the new request; requests without the header are sent unchanged.
 */
package com.renvatia.personal.retrofit.interceptor;

import com.renvatia.personal.retrofit.HttpUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @类名描述：下载请求拦截器，带 DOWNLOAD 头的请求去掉基础地址后再发出
 */
public class DownLoadInterceptor implements Interceptor {

    String mBaseIp;

    public DownLoadInterceptor(String baseIP) {
        this.mBaseIp = baseIP;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response originalResponse;
        if (HttpUtil.checkNULL(originalRequest.header("DOWNLOAD"))) {
            //如果没有Header就直接返回原来的请求
            originalResponse = chain.proceed(originalRequest);
        } else {//如果有自定义的Header需要修改下载地址
            String oldUrl = originalRequest.url().toString();//老的url
            String newUrl = oldUrl.replace(mBaseIp, "");//新的url

            //创建新的请求
            Request newRequest = originalRequest.newBuilder()
                    .url(newUrl)
                    .build();
            originalResponse = chain.proceed(newRequest);
        }
        return originalResponse;
    }
}
