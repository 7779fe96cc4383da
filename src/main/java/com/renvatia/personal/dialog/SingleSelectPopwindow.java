/*
 * Popup showing one list of FilterConditionBean options, from which the user picks one. The
 * constructor records the tag as dataType (and, in one form, the language flag), then initData
 * fills datas from a fixed table or from JSON read through SPHelper, and only after that initView
 * binds datas to a SingleSelectAdapter, so initData must run first. Tapping a row sends that row's
 * bean and dataType to the callback and dismisses; the cancel view dismisses without calling back.
 */
package com.renvatia.personal.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.adapter.SingleSelectAdapter;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部单选框
 */

public class SingleSelectPopwindow extends BasePopupWindow {

    /**
     * Options in display order; the click handler indexes this list by row position, so it must be
     * the same list the adapter received.
     */
    private List<FilterConditionBean> datas = null;
    private SingleSelectAdapter adapter = null;
    /**
     * Chooses English labels and the _ENGLISH storage keys; the false initializer runs before the
     * constructor body, so the five-argument constructor's assignment holds.
     */
    private boolean isEn = false;

    /**
     * Chinese-label form: isEn stays false. tag goes to the base class and is also kept as
     * dataType, which selects the option set and is echoed to the callback.
     */
    public SingleSelectPopwindow(Context context, ResultObjectCallBack callBack, int tag, int checked) {
        super(context, callBack, tag);
        this.dataType = tag;
        initData();
        initView(checked);
    }

    /**
     * isEn is set before initData because initData reads it to pick labels and keys; assigning it
     * afterwards would load the Chinese set.
     */
    public SingleSelectPopwindow(Context context, ResultObjectCallBack callBack, int tag, int checked, boolean isEn) {
        super(context, callBack, tag);
        this.dataType = tag;
        this.isEn = isEn;
        initData();
        initView(checked);
    }

    private ListView listView;
    /**
     * Option-set selector; initData handles -1, 0, 1, 2 and 6 through 14, and any other value
     * leaves datas empty.
     */
    private int dataType;

    /**
     * Starts from a new empty list so an unknown type or missing stored data both give the adapter
     * an empty, non-null list. Fixed cases append literal beans; stored cases replace datas with
     * the list fastjson parses from the saved JSON string.
     */
    private void initData() {

        datas = new ArrayList<>();

        switch (dataType) {
            // No English branch: these four labels appear whatever isEn is.
            case -1:
                datas.add(new FilterConditionBean(0, "不限"));
                datas.add(new FilterConditionBean(1, "全职"));
                datas.add(new FilterConditionBean(2, "实习"));
                datas.add(new FilterConditionBean(3, "合作"));

                break;

            case 0:
                if (!isEn) {
                    datas.add(new FilterConditionBean(1, "男"));
                    datas.add(new FilterConditionBean(2, "女"));
                } else {
                    datas.add(new FilterConditionBean(1, "Male"));
                    datas.add(new FilterConditionBean(2, "Female"));

                }

                break;

            case 1:

                String strEducationData;

                if (!isEn) {
                    // Stored cases read one key, or the same key with _ENGLISH appended when isEn;
                    // the saved string must be a JSON array that fastjson can bind to
                    // FilterConditionBean.
                    strEducationData = SPHelper.readString(App.getInstane(), "EDUCATION_DATA");
                } else {
                    strEducationData = SPHelper.readString(App.getInstane(), "EDUCATION_DATA_ENGLISH");
                }

                // TextUtils.isEmpty is true for both null and "", in which case datas stays the
                // empty list and the popup shows no rows.
                if (!TextUtils.isEmpty(strEducationData)) {
                    datas = JSON.parseArray(strEducationData, FilterConditionBean.class);
                }

                break;

            case 2:

                String strJobData;

                if (!isEn) {
                    strJobData = SPHelper.readString(App.getInstane(), "JOB_STATUS_DATA");
                } else {
                    strJobData = SPHelper.readString(App.getInstane(), "JOB_STATUS_DATA_ENGLISH");
                }
                if (!TextUtils.isEmpty(strJobData)) {
                    datas = JSON.parseArray(strJobData, FilterConditionBean.class);
                }

                break;

            case 6:

                String strCompScaleData;

                if (!isEn) {
                    strCompScaleData = SPHelper.readString(App.getInstane(), "COMSCALE_DATA");
                } else {
                    strCompScaleData = SPHelper.readString(App.getInstane(), "COMSCALE_DATA_ENGLISH");
                }

                if (!TextUtils.isEmpty(strCompScaleData)) {
                    datas = JSON.parseArray(strCompScaleData, FilterConditionBean.class);
                }

                break;

            case 7:

                String strSalaryData;

                if (!isEn) {
                    strSalaryData = SPHelper.readString(App.getInstane(), "SALARY_DATA");
                } else {
                    strSalaryData = SPHelper.readString(App.getInstane(), "SALARY_DATA_ENGLISH");
                }

                if (!TextUtils.isEmpty(strSalaryData)) {
                    datas = JSON.parseArray(strSalaryData, FilterConditionBean.class);
                }
                break;

            case 8:
                String strExperienceData;
                if (!isEn) {
                    strExperienceData = SPHelper.readString(App.getInstane(), "EXPERIENCE_DATA");
                } else {
                    strExperienceData = SPHelper.readString(App.getInstane(), "EXPERIENCE_DATA_ENGLISH");
                }
                if (!TextUtils.isEmpty(strExperienceData)) {
                    datas = JSON.parseArray(strExperienceData, FilterConditionBean.class);
                }
                break;


            case 9:

                String strPerformanceData;

                if (!isEn) {
                    strPerformanceData = SPHelper.readString(App.getInstane(), "PERFORMANCE_DATA");
                } else {
                    strPerformanceData = SPHelper.readString(App.getInstane(), "PERFORMANCE_DATA_ENGLISH");
                }
                if (!TextUtils.isEmpty(strPerformanceData)) {
                    datas = JSON.parseArray(strPerformanceData, FilterConditionBean.class);
                }

                break;

            case 10:

                if (!isEn) {
                    datas.add(new FilterConditionBean(1, "在线网址"));
                    datas.add(new FilterConditionBean(2, "图片"));
                } else {
                    datas.add(new FilterConditionBean(1, "Web site"));
                    datas.add(new FilterConditionBean(2, "Picture"));

                }

                break;

            case 11:

                if (!isEn) {
                    datas.add(new FilterConditionBean(1, "专业技能"));
                    datas.add(new FilterConditionBean(2, "语言技能"));
                } else {
                    datas.add(new FilterConditionBean(1, "Skill"));
                    datas.add(new FilterConditionBean(2, "Language"));
                }

                break;

            case 12:
                String strLanguageData;

                if (!isEn) {
                    strLanguageData = SPHelper.readString(App.getInstane(), "LANGUAGE_DATA");
                } else {
                    strLanguageData = SPHelper.readString(App.getInstane(), "LANGUAGE_DATA_ENGLISH");
                }

                if (!TextUtils.isEmpty(strLanguageData)) {
                    datas = JSON.parseArray(strLanguageData, FilterConditionBean.class);
                }

                break;

            case 13:

                String strLodgeData;

                if (!isEn) {
                    strLodgeData = SPHelper.readString(App.getInstane(), "LODGE_DATA");
                } else {
                    strLodgeData = SPHelper.readString(App.getInstane(), "LODGE_DATA_ENGLISH");
                }

                if (!TextUtils.isEmpty(strLodgeData)) {
                    datas = JSON.parseArray(strLodgeData, FilterConditionBean.class);
                }

                break;

            case 14:

                // Six labels "1" to "6", each built with the matching number, with no English
                // branch.
                datas.add(new FilterConditionBean(1, "1"));
                datas.add(new FilterConditionBean(2, "2"));
                datas.add(new FilterConditionBean(3, "3"));
                datas.add(new FilterConditionBean(4, "4"));
                datas.add(new FilterConditionBean(5, "5"));
                datas.add(new FilterConditionBean(6, "6"));

                break;


        }
    }

    /**
     * checked is passed through unchanged to SingleSelectAdapter; this class never reads it.
     */
    private void initView(int checked) {
        // Inflated with no parent view; setContentView then makes it the popup's content.
        View popView = mInflater.inflate(R.layout.dialog_list_with_text, null);
        setContentView(popView);
        listView = (ListView) popView.findViewById(R.id.listView);

        adapter = new SingleSelectAdapter(mContext, datas, checked);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the tapped bean itself, not a copy, with dataType rather than a row index
                // as the tag, letting one callback handle several option sets. Example: tapping
                // the second row of type 0 sends the bean built from (2, 女), or (2, Female) when
                // isEn, with tag 0.
                callBack.result(datas.get(position), dataType);
                // Dismisses after the callback returns, so the callback runs while the popup is
                // still showing.
                dismiss();
            }
        });

        popView.findViewById(R.id.tvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the callback is not invoked.
                dismiss();
            }
        });
    }
}
