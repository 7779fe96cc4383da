/*
 * Both checks use Pattern.matches, which must match the whole input, against the public regex
 * beside them.
 */
package com.renvatia.personal.utils;

import java.util.regex.Pattern;

/**
 * Account format checks. Both return false for null.
 */
public class AccountValidatorUtil {
    /**
     * 手机号：1开头，第二位3-9，共11位数字
     */
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    /**
     * 邮箱：用户名@域名.后缀
     */
    public static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

    public static boolean isMobile(String mobile) {
        // E.g. 13912345678 passes; 12912345678 fails on its second digit and 1391234567 on its
        // length.
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches(REGEX_EMAIL, email);
    }
}
