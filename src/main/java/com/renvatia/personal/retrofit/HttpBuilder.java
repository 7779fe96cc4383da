/*
 * Collects a relative path, a parameter map, a cancel tag and two callbacks. Then post, get or
 * uploadFile builds the Retrofit call through HttpUtil and passes it to HttpUtil.enqueue. The map
 * is held by reference until that method runs, when HttpUtil.params copies it and applies the
 * params interceptor. HttpUtil.init must have run before any send.
 */
package com.renvatia.personal.retrofit;

import com.renvatia.personal.retrofit.interfaces.Error;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @类名描述：一次请求的构建：new HttpBuilder(path).params(map).tag(this).success(s).error(e).post()
 * 参数在发出时复制，调用方随后可以清空重用同一个 map。
 */
public class HttpBuilder {

    private String path;
    private Map<String, String> params;
    private Object tag;
    private Success success;
    private Error error;

    public HttpBuilder(String path) {
        this.path = path;
    }

    public HttpBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpBuilder success(Success success) {
        this.success = success;
        return this;
    }

    public HttpBuilder error(Error error) {
        this.error = error;
        return this;
    }

    /**
     * 表单 POST
     */
    public void post() {
        HttpUtil.enqueue(tag, HttpUtil.service().post(path, HttpUtil.params(params), HttpUtil.headers()), success, error);
    }

    /**
     * GET，参数放在查询串
     */
    public void get() {
        HttpUtil.enqueue(tag, HttpUtil.service().get(path, HttpUtil.params(params), HttpUtil.headers()), success, error);
    }

    /**
     * multipart 上传本地文件（字段名 file），参数作为其它字段
     */
    public void uploadFile(String localPath) {
        File file = new File(localPath);
        Map<String, RequestBody> fields = new HashMap<>();
        // Each parameter, after the interceptor, becomes its own text/plain form field beside the
        // file.
        for (Map.Entry<String, String> entry : HttpUtil.params(params).entrySet()) {
            fields.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
        }
        // The file part is named file and carries the file's own name; OkHttp reads the file only
        // when the body is written.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        HttpUtil.enqueue(tag, HttpUtil.service().upload(path, fields, part, HttpUtil.headers()), success, error);
    }
}
