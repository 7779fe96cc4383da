/*
 * Two-level picker: the first list shows top-level FilterConditionBean entries and the second list
 * the children of the chosen entry. initData loads the top level from JSON saved through SPHelper,
 * picked by dataType and, for types 4 and 5, by isEn. initView binds that list and, on each new
 * first-level choice, rebuilds the second list's adapter from the entry's getChildren(). Tapping a
 * child stamps it with its parent's index via setFatherIndex, sends it to the callback with
 * dataType as the tag, and dismisses.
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
import com.renvatia.personal.activity.search.adapter.OneCommonFilterAdapter;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class TwoLevelPopwindow extends BasePopupWindow {
    private ListView listOne;
    private ListView listTwo;
    private List<FilterConditionBean> datas = null;
    private List<FilterConditionBean> twoDatas = null;

    private FilterConditionBean checkedFdata = null;//选中的二级数据对象，回调前记下所属一级数据的index

    private boolean isEn = false;

    public TwoLevelPopwindow(Context context, ResultObjectCallBack callBack, int tag) {
        // The base class gets -1 as its tag; dataType is what the callback later receives.
        super(context, callBack, -1);
        this.dataType = tag;
        initData();
        initView();
    }

    /**
     * isEn is set before initData, which reads it for types 4 and 5 only.
     */
    public TwoLevelPopwindow(Context context, ResultObjectCallBack callBack, int tag, boolean isEn) {
        super(context, callBack, -1);
        this.dataType = tag;
        this.isEn = isEn;
        initData();
        initView();
    }

    private OneCommonFilterAdapter adapter = null;
    private SingleSelectAdapter twoAdapter = null;

    private int dataType;

    /**
     * Any type other than 3, 33, 333, 4 or 5 leaves datas as the empty list, and so does an empty
     * stored string.
     */
    private void initData() {

        datas = new ArrayList<>();

        switch (dataType) {
            // Three types share one stored list, and this branch ignores isEn.
            case 3:
            case 33:
            case 333:
                String strAreaData = SPHelper.readString(App.getInstane(), "CONFIG_DATA_AREA");
                if (!TextUtils.isEmpty(strAreaData)) {
                    datas = JSON.parseArray(strAreaData, FilterConditionBean.class);
                }
                break;

            case 4:

                String strZhuanyeData;

                if (!isEn) {
                    strZhuanyeData = SPHelper.readString(App.getInstane(), "CONFIG_DATA_ZHUANGYE");
                } else {
                    strZhuanyeData = SPHelper.readString(App.getInstane(), "CONFIG_DATA_ZHUANGYE_ENGLISH");
                }

                if (!TextUtils.isEmpty(strZhuanyeData)) {
                    datas = JSON.parseArray(strZhuanyeData, FilterConditionBean.class);
                }
                break;

            case 5:

                String strHangyeData;

                if (!isEn) {
                    strHangyeData = SPHelper.readString(App.getInstane(), "CONFIG_DATA_HANGYE");
                } else {
                    strHangyeData = SPHelper.readString(App.getInstane(), "CONFIG_DATA_HANGYE_ENGLISH");
                }

                if (!TextUtils.isEmpty(strHangyeData)) {
                    datas = JSON.parseArray(strHangyeData, FilterConditionBean.class);
                }
                break;
        }
    }

    private void initView() {
        View popView = mInflater.inflate(R.layout.layout_double_list, null);
        setContentView(popView);

        listOne = (ListView) popView.findViewById(R.id.listOne);

        adapter = new OneCommonFilterAdapter(mContext, datas);
        listOne.setAdapter(adapter);

        listOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the first-level row that is already current does nothing, so the second
                // list is rebuilt only when the choice changes.
                if (position != adapter.getCurrentChecked()) {
                    adapter.setCurrentChecked(position);
                    // listTwo is assigned further down in initView, but this handler only runs on
                    // a tap, after that assignment.
                    listTwo.setVisibility(View.VISIBLE);

                    twoDatas = datas.get(position).getChildren();
                    // A new adapter replaces the old one on each change, built with -1 as its
                    // checked argument.
                    twoAdapter = new SingleSelectAdapter(mContext, twoDatas, -1);
                    listTwo.setAdapter(twoAdapter);
                }
            }
        });

        listTwo = (ListView) popView.findViewById(R.id.listTwo);
        listTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // twoDatas always holds the children of the current first-level row, so position
                // indexes it directly.
                checkedFdata = twoDatas.get(position);
                // Writes onto the child bean held inside datas itself, so the father index stays
                // on it after dismissal. Example: choosing first-level row 2 and then child row 0
                // sets that child's father index to datas.get(2).getIndex().
                checkedFdata.setFatherIndex(datas.get(adapter.getCurrentChecked()).getIndex());
                callBack.result(checkedFdata, dataType);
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
