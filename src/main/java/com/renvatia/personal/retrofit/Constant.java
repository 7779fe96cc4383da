/*
 * Holds two string keys, DOWNLOAD_URL and DOWNLOAD, whose values equal their names.
 */
package com.renvatia.personal.retrofit;

//=========================静态变量=================
public class Constant {




    //关键字KEY
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String DOWNLOAD = "DOWNLOAD";

}
