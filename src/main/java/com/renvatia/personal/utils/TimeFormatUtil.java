/*
 * Formats times as strings: the current wall-clock time, a relative-age label for a past time, or
 * a plain date. Both methods taking a long expect seconds since the epoch and multiply by 1000 to
 * build a Date.
 */
package com.renvatia.personal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtil {

    public static String getNowTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String dateString = formatter.format(new Date());
        return dateString;
    }

    /**
     * Buckets the age of a seconds timestamp into under a minute, minutes, hours, a fixed label
     * for one to two days, days below 30, or otherwise a yyyy-MM-dd date; e.g. 150 minutes gives 2
     * hours and 3000 minutes gives 2 days.
     */
    public static String getYearMonthDayHourMin(long time){
        Date now=new Date();
        Date times=new Date(time*1000);
        long diffInMs = now.getTime()-times.getTime();

        long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

        // Dividing by 60 turns the seconds into whole minutes.
        long diff=seconds<0?0:seconds;
        diff=diff/60L;
        String re="";
        // Zero minutes, which includes future timestamps clamped to 0 above, takes this first
        // branch.
        if (diff<1){
            re="刚刚";
        }else if(diff<60){
            re=diff+"分钟前";
        }else if(diff<24*60){
            re=diff/60+"小时前";
        }else if(diff<24*2*60){
            re="昨天";
        }else if(diff<24*30*60) {
            re = (diff / (24*60))+ "天前";
        }else{
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd");
            re = formatter.format(new Date(time*1000));
        }
        return re;
    }

    public static String getYearMonthDay(long time){
        String re="";
        try{
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy/MM/dd");
            re = formatter.format(new Date(time*1000));
        }catch (Exception e){
            // On a formatting failure the raw seconds value is returned as text.
            re=time+"";
        }
        return re;
    }
}
