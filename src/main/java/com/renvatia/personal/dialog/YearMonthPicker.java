package com.renvatia.personal.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月选择框：一个年份列和一个月份列。show(initial) opens it at initial ("yyyy-MM"); 确定 hands
 * the choice to the ResultHandler as "yyyy-MM" (e.g. "2000-10"), 取消 closes it without calling
 * the handler.
 */
public class YearMonthPicker {

    /**
     * 选择结果回调
     */
    public interface ResultHandler {
        /**
         * @param time the chosen year and month, "yyyy-MM"
         */
        void handle(String time);
    }

    private static final int MIN_YEAR = 1950;
    /**
     * Years run up to ten years from now, so that end dates and 到岗时间 can lie ahead.
     */
    private static final int YEARS_AHEAD = 10;

    private Context mContext;
    private ResultHandler handler;

    public YearMonthPicker(Context context, ResultHandler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    /**
     * 显示选择框
     *
     * @param initial the year and month to start at, "yyyy-MM"
     */
    public void show(String initial) {
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + YEARS_AHEAD;
        String[] parts = initial.split("-");
        // An initial year outside the list is clamped to its nearest end.
        int year = Math.max(MIN_YEAR, Math.min(maxYear, Integer.parseInt(parts[0])));
        int month = Integer.parseInt(parts[1]);

        final NumberPicker yearPicker = new NumberPicker(mContext);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);
        // Scroll only: no keyboard pops up for the number fields.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final NumberPicker monthPicker = new NumberPicker(mContext);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, 0, margin, 0);
        layout.addView(yearPicker, lp);
        layout.addView(monthPicker, lp);

        new AlertDialog.Builder(mContext)
                .setTitle("选择年月")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.handle(String.format(Locale.US, "%04d-%02d",
                                    yearPicker.getValue(), monthPicker.getValue()));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
