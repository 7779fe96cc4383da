/*
 * Two-level single-choice area picker shown as a popup. The top list comes from the JSON cached
 * under "CONFIG_DATA_AREA". Tapping a top item shows its children in the second list. Tapping a
 * child marks it checked, clears the previous pick, closes the popup and hands the child to the
 * callback with code 2. The constructor runs initData before initView because the first adapter
 * needs the parsed list.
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
import com.renvatia.personal.activity.search.adapter.OneCommonFilterAdapter;
import com.renvatia.personal.activity.search.adapter.SingleChoiceListFilterAdapter;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.BasePopupWindow;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区的PopupWindow
 */

public class AreaPopwindow extends BasePopupWindow {

    /**
     * Starts as an empty list so the adapter gets a non-null list when no cached area data exists.
     */
    private List<FilterConditionBean> filters = null;

    /**
     * Points at the children of the chosen top item, not a copy, so checked flags set through it
     * stay on the shared beans.
     */
    private List<FilterConditionBean> twoFilters = null;

    /**
     * Kept for the life of this popup, so only one child across all top groups is ever checked at
     * a time.
     */
    private FilterConditionBean checkedFilter = null;

    private ListView listOne;

    private OneCommonFilterAdapter adapter = null;

    private ListView listTwo;

    private SingleChoiceListFilterAdapter twoAdapter = null;

    public AreaPopwindow(Context context, ResultObjectCallBack callBack) {
        super(context, callBack);

        initData();

        initView();
    }

    private void initData() {
        filters = new ArrayList<>();

        String jsonDatas = SPHelper.readString(App.getInstane(), "CONFIG_DATA_AREA");
        if (!TextUtils.isEmpty(jsonDatas)) {
            filters = JSON.parseArray(jsonDatas, FilterConditionBean.class);
        }
    }

    private void initView() {
        View view = mInflater.inflate(R.layout.layout_filter_double_list, null);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setContentView(view);

        listOne = (ListView) view.findViewById(R.id.listOne);
        adapter = new OneCommonFilterAdapter(mContext, filters);
        listOne.setAdapter(adapter);
        listOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already-selected top item does nothing, so the second list and its
                // adapter are not rebuilt.
                if (position != adapter.getCurrentChecked()) {
                    adapter.setCurrentChecked(position);

                    listTwo.setVisibility(View.VISIBLE);
                    twoFilters = filters.get(position).getChildren();
                    twoAdapter = new SingleChoiceListFilterAdapter(mContext, twoFilters);
                    listTwo.setAdapter(twoAdapter);
                }
            }
        });

        listTwo = (ListView) view.findViewById(R.id.listTwo);
        listTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecks the previous pick even when it belongs to another top group, keeping
                // the selection single.
                if (checkedFilter != null) {
                    checkedFilter.setChecked(false);
                }
                checkedFilter = twoFilters.get(position);
                checkedFilter.setChecked(true);
                // The position is also stored on the adapter, in addition to the checked flag on
                // the bean.
                twoAdapter.setCurrentChecked(position);

                // Dismisses first, then reports the pick; code 2 tells the callback which picker
                // answered.
                dismiss();
                callBack.result(checkedFilter, 2);
            }
        });
    }

}
