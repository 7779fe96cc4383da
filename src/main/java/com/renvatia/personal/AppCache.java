/*
 * Holds the IM account in a static field, set after a successful IM login.
 */
package com.renvatia.personal;

/**
 * @类名描述：内存中的 IM 账号
 */
public class AppCache {

    private static String account;

    public static void setAccount(String account) {
        AppCache.account = account;
    }
}
