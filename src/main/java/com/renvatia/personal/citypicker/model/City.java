package com.renvatia.personal.citypicker.model;

import java.io.Serializable;

/**
 * A city of the picker: its name and its pinyin, which sorts the list and gives the letter
 * header (PinyinUtils.getFirstLetter). The pinyin "0" marks the 定位 row and "1" the 热门 row.
 */
public class City implements Serializable {
    private String name;
    private String pinyin;

    public City() {
    }

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
