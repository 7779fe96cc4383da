/*
 * Three int constants naming the locating, success and failed states; each value is distinct.
 */
package com.renvatia.personal.citypicker.model;

public class LocateState {
    /**
     * 定位中
     */
    public static final int LOCATING = 111;
    /**
     * 定位成功
     */
    public static final int SUCCESS = 888;
    /**
     * 定位失败
     */
    public static final int FAILED = 666;
}
