/*
 * One-method callback that passes back a result object together with a tag.
 */
package com.renvatia.personal.callback;

public interface ResultObjectCallBack {
    /**
     * 回调接口
     *
     * @param data
     */
    public void result(Object data, Object tag);
}
