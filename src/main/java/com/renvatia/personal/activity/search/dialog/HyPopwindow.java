/*
 * Industry picker that lets the user choose up to three second-level items, from the JSON cached
 * under "CONFIG_DATA_HANGYE". Choosing a top item shows its children in a multi-choice list.
 * Tapping a child toggles both the bean's checked flag and its membership in checkedFilters. That
 * same list backs a tag row of chosen items with delete buttons and an "n/3" counter, and every
 * path that changes a choice updates all of these together. Clear resets everything, and submit
 * closes the popup and passes checkedFilters to the callback with code 1.
 */
package com.renvatia.personal.activity.search.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.search.adapter.MultipleChoiceListFlterAdapter;
import com.renvatia.personal.activity.search.adapter.OneCommonFilterAdapter;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.BasePopupWindow;
import com.renvatia.personal.utils.SPHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业的PopupWindow
 */

public class HyPopwindow extends BasePopupWindow {

    /**
     * Empty by default so the top adapter gets a non-null list when no cached industry data
     * exists.
     */
    private List<FilterConditionBean> filters = null;

    private List<FilterConditionBean> twoFilters = null;

    /**
     * The same list object is handed to tagsHyAdapter, so it is changed in place and never
     * replaced, or the tag row would stop following it.
     */
    private List<FilterConditionBean> checkedFilters = null;

    private ListView listOne;

    private OneCommonFilterAdapter adapter = null;

    private ListView listTwo;

    private MultipleChoiceListFlterAdapter twoAdapter = null;

    private TagFlowLayout tagsHy;

    private TagAdapter tagsHyAdapter;

    private TextView tvAlreadeyCheck;

    public HyPopwindow(Context context, ResultObjectCallBack callBack) {
        super(context, callBack);

        initData();

        initView();
    }

    private void initData() {
        filters = new ArrayList<>();

        String jsonDatas = SPHelper.readString(App.getInstane(), "CONFIG_DATA_HANGYE");
        if (!TextUtils.isEmpty(jsonDatas)) {
            filters = JSON.parseArray(jsonDatas, FilterConditionBean.class);
        }

        checkedFilters = new ArrayList<>();
    }

    private void initView() {
        View view = mInflater.inflate(R.layout.layout_filter_industry, null);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setContentView(view);

        listOne = (ListView) view.findViewById(R.id.listOne);
        adapter = new OneCommonFilterAdapter(mContext, filters);
        listOne.setAdapter(adapter);
        listOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != adapter.getCurrentChecked()) {
                    adapter.setCurrentChecked(position);

                    listTwo.setVisibility(View.VISIBLE);
                    // The child beans are shared, so items checked under another top group keep
                    // their checked flag when that group is shown again.
                    twoFilters = filters.get(position).getChildren();
                    twoAdapter = new MultipleChoiceListFlterAdapter(mContext, twoFilters);
                    listTwo.setAdapter(twoAdapter);
                }
            }
        });


        listTwo = (ListView) view.findViewById(R.id.listTwo);
        listTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterConditionBean twoFcb = twoFilters.get(position);
                // Below three picks a tap toggles the item; at three only unchecking works. With
                // three chosen, tapping an unchecked item shows the toast and changes nothing,
                // while tapping a checked one drops the count to 2.
                if (checkedFilters.size() < 3) {
                    if (twoFcb.isChecked()) {
                        checkedFilters.remove(twoFcb);
                        twoFcb.setChecked(false);
                    } else {
                        twoFcb.setChecked(true);
                        checkedFilters.add(twoFcb);
                    }
                } else {
                    if (twoFcb.isChecked()) {
                        checkedFilters.remove(twoFcb);
                        twoFcb.setChecked(false);
                    } else {
                        Toast.makeText(mContext, "最多可以选择3个", Toast.LENGTH_SHORT).show();
                    }
                }
                // Both views are redrawn: the list for its check marks, the tag row for the chosen
                // items.
                twoAdapter.notifyDataSetChanged();
                tagsHyAdapter.notifyDataChanged();
                // Padding is in pixels; when the tag row is empty its padding is zeroed so it
                // takes no space.
                if (tagsHyAdapter.getCount() == 0) {
                    tagsHy.setPadding(0, 0, 0, 0);
                } else {
                    tagsHy.setPadding(10, 30, 10, 10);
                }

                // The counter reads like "2/3", the number chosen out of the limit.
                tvAlreadeyCheck.setText(checkedFilters.size() + "/3");
            }
        });


        tagsHy = (TagFlowLayout) view.findViewById(R.id.tagsHy);
        // Draws one removable tag per entry of checkedFilters, labelled with the bean's title.
        tagsHyAdapter = new TagAdapter<FilterConditionBean>(checkedFilters) {
            @Override
            public View getView(FlowLayout parent, int position, final FilterConditionBean s) {
                View tagView = mInflater.inflate(R.layout.tv_delete_tag, tagsHy, false);
                TextView tvText = (TextView) tagView.findViewById(R.id.tvText);
                tvText.setText(s.getTitle());
                ImageView btnDelete = (ImageView) tagView.findViewById(R.id.btnDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the flag and removes the bean so the list row and the tag row
                        // agree.
                        s.setChecked(false);
                        checkedFilters.remove(s);
                        tagsHyAdapter.notifyDataChanged();
                        // A tag exists only after a child tap, and child taps need twoAdapter, so
                        // it is set by the time this runs.
                        twoAdapter.notifyDataSetChanged();

                        tvAlreadeyCheck.setText(checkedFilters.size() + "/3");

                        // Padding is reset only when the last tag goes; otherwise the non-zero
                        // padding from the list handler stays.
                        if (checkedFilters.size() == 0) {
                            tagsHy.setPadding(0, 0, 0, 0);
                        }
                    }
                });
                return tagView;
            }
        };
        tagsHy.setAdapter(tagsHyAdapter);

        tvAlreadeyCheck = (TextView) view.findViewById(R.id.tvAlreadeyCheck);

        view.findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every chosen bean is unchecked before the list is emptied; clearing first would
                // leave them marked in the child lists.
                for (int i = 0; i < checkedFilters.size(); i++) {
                    checkedFilters.get(i).setChecked(false);
                }
                checkedFilters.clear();
                tagsHyAdapter.notifyDataChanged();
                // Clear can be pressed before any top item is chosen, when no child adapter exists
                // yet.
                if (twoAdapter != null) {
                    twoAdapter.notifyDataSetChanged();
                }
                tvAlreadeyCheck.setText("0/3");
                tagsHy.setPadding(0, 0, 0, 0);
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Passes checkedFilters itself, not a copy, and it may be empty; code 1 tells the
                // callback which picker answered.
                callBack.result(checkedFilters, 1);
            }
        });
    }


    /**
     * Converts dp to pixels with the screen density and truncates, e.g. 10 dp at density 3.0 gives
     * 30.
     */
    private int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
