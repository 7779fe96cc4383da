/*
 * Holds the common envelope of a server reply: a numeric status, a message, and the payload kept
 * as a raw string that each caller parses into its own type.
 */
package com.renvatia.personal.bean;

/**
 * @类名描述：接口统一返回 {"status":1|0,"msg":"...","data":...}，data 保留为 JSON 文本再按页面解析
 */
public class BaseResponse {

    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
