/*
 * Stores and reads strings, ints and booleans in one private SharedPreferences file named by
 * SP_NAME, so every method shares the same key space. Each write opens the preferences, edits one
 * key and commits before returning. Strings are trimmed both when saved and when read. The
 * search-history helper builds on readString and saveString, keeping a JSON array of recent tags
 * under a fixed key.
 */
package com.renvatia.personal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SPHelper {
    /**
     * Name of the single preferences file; changing it makes all previously stored values
     * unreachable through these methods.
     */
    private static String SP_NAME = "XC_PERSONAL";

    /**
     * Reports whether the key exists at all, whatever its stored type; any exception while opening
     * the preferences leaves the result false.
     */
    public static boolean hasString(Context mContext, String key){
        boolean has=false;
        try{
            SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            if(mPrefs != null){
                has=mPrefs.contains(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return has;
    }

    /**
     * Keeps a most-recent-first list of at most 20 distinct tags as a JSON array under
     * HISTORY_SEARCH_TAG; a parse failure is printed and the stored list is left as it was.
     */
    public static void saveHistorySearchTag(Context mContext,String value){
        try{
            List<String> strings=new ArrayList<>();
            String str=readString(mContext,"HISTORY_SEARCH_TAG");
            if (TextUtils.isEmpty(str)){
                strings.add(value);
                saveString(mContext,"HISTORY_SEARCH_TAG", JSON.toJSONString(strings));
            }else{
                List<String>tags=JSON.parseArray(str,String.class);
                // Removing an earlier copy moves a repeated value to the front instead of
                // duplicating it, e.g. [a, b, c] plus b becomes [b, a, c].
                if (tags.contains(value)){
                    tags.remove(value);
                }
                tags.add(0,value);
                // Keeping only indexes 0 to 19 caps the history, so adding a new tag to 20 stored
                // ones drops the oldest.
                if (tags.size()>20){
                    tags=tags.subList(0,20);
                }
                saveString(mContext,"HISTORY_SEARCH_TAG", JSON.toJSONString(tags));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveString(Context mContext, String key, String value) {
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            if (mPrefs != null) {
                SharedPreferences.Editor mEditor = mPrefs.edit();
                // Trimming here means leading and trailing whitespace never survives a round trip.
                mEditor.putString(key, value.trim());
                // commit writes synchronously, so the value is persisted when this method returns.
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readString(Context mContext, String key) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (mPrefs != null) {
            // A missing key yields the empty string, which saveHistorySearchTag treats as no
            // history yet.
            return mPrefs.getString(key, "").trim();
        }
        return "";
    }

    public static void saveInt(Context mContext, String key, int value) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (mPrefs != null) {
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putInt(key, value);
            mEditor.commit();
        }
    }

    /**
     * defValue is returned both for a missing key and when no preferences object is available.
     */
    public static int readInt(Context mContext, String key, int defValue) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (mPrefs != null) {
            return mPrefs.getInt(key, defValue);
        }
        return defValue;
    }

    public static void saveBoolean(Context mContext, String key, boolean value) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (mPrefs != null) {
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putBoolean(key, value);
            mEditor.commit();
        }
    }

    public static boolean readBoolean(Context mContext, String key,
                                      boolean defValue) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (mPrefs != null) {
            return mPrefs.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * Deletes only this key, whereas clearAll below wipes every key in the file.
     */
    public static void removeKey(Context mContext, String key) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (mPrefs != null) {
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.remove(key);
            mEditor.commit();
        }
    }

    /**
     * This also erases the search history, since it lives in the same file.
     */
    public static void clearAll(Context mContext) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (mPrefs != null) {
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.clear();
            mEditor.commit();
        }
    }
}
