/*
 * Shows a single-choice list of salary conditions read from the JSON stored under "SALARY_DATA",
 * and returns the tapped condition through the callback before closing. The constructor loads the
 * data before building the list, so the adapter wraps the parsed list.
 */
package com.renvatia.personal.activity.search.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.search.adapter.SingleChoiceListFilterAdapter;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.BasePopupWindow;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class SalaryPopwindow extends BasePopupWindow {

    private ListView listFilter;

    private List<FilterConditionBean> filters = null;
    private SingleChoiceListFilterAdapter adapter = null;

    public SalaryPopwindow(Context mContext, ResultObjectCallBack callBack) {
        super(mContext, callBack);
        initData();
        initView();
    }

    private void initData() {
        //薪资条件
        filters = new ArrayList<>();
        String jsonDatas = SPHelper.readString(App.getInstane(), "SALARY_DATA");
        if (!TextUtils.isEmpty(jsonDatas)) {
            filters = JSON.parseArray(jsonDatas, FilterConditionBean.class);
        }
    }

    private void initView() {

        View view = mInflater.inflate(R.layout.layout_filter_list, null);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setContentView(view);

        listFilter = view.findViewById(R.id.listFilter);
        adapter = new SingleChoiceListFilterAdapter(mContext, filters);
        listFilter.setAdapter(adapter);
        listFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap passes the position to the adapter, sends that bean with 3 as the second
                // argument, then closes; unlike the tag window, there is no separate confirm step.
                adapter.setCurrentChecked(position);
                callBack.result(filters.get(position), 3);
                dismiss();
            }
        });
    }

}
