/*
 * Derives one heading from the first character of a string: a Latin letter gives that letter
 * upper-cased, a leading "1" gives 热门, and empty input, a leading "0" or any other character gives
 * 定位.
 */
package com.renvatia.personal.citypicker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {

    public static String getFirstLetter(String pinyin) {
        String firstLetter = "定位";
        if (TextUtils.isEmpty(pinyin)) {
            firstLetter = "定位";
            return firstLetter;
        }

        //截取首字母
        String letter = pinyin.substring(0, 1);

        //正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        // Example: "beijing" yields "B", "1xx" yields 热门, "#x" falls to the final else and yields
        // 定位.
        if (pattern.matcher(letter).matches()) {
            firstLetter = letter.toUpperCase();
        } else if ("0".equals(letter)) {
            //定位数据
            firstLetter = "定位";
        } else if ("1".equals(letter)) {
            //热门城市数据
            firstLetter = "热门";
        } else {
            firstLetter = "定位";
        }
        return firstLetter;
    }
}
