/*
 * Builds a filter popup with four single-choice tag groups, fills them from JSON lists stored in
 * shared preferences, and reports the chosen conditions through the callback. The constructor
 * loads the four lists first. Building the view then gives each group its own adapter and a tap
 * listener that keeps maps in step with the tapped tag, under a fixed key per group ("1" to "4").
 * The clear button empties maps and redraws any group that shows a selection. The submit button
 * closes the window and hands maps to the callback. Only maps is shared between the tap listeners,
 * the clear button and the submit button.
 */
package com.renvatia.personal.activity.search.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.BasePopupWindow;
import com.renvatia.personal.utils.SPHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherPopwindow extends BasePopupWindow {

    private TagFlowLayout tagsJobTypes;
    private TagFlowLayout tagsXueli;
    private TagFlowLayout tagsWorkExp;
    private TagFlowLayout tagsPublishTime;
    private TagAdapter tagsJobTypesAdapter;
    private TagAdapter tagsXueliAdapter;
    private TagAdapter tagsWorkExpAdapter;
    private TagAdapter tagsPublishTimeAdapter;
    //筛选条件
    private Map<String, FilterConditionBean> maps = new HashMap<>();
    /**
     * Each list starts empty and is replaced in initData only when its stored text is non-empty;
     * every adapter wraps whatever list object its field holds when initView runs.
     */
    private List<FilterConditionBean> jobTypes = new ArrayList<>();
    private List<FilterConditionBean> xueliTypes = new ArrayList<>();
    private List<FilterConditionBean> workExpTypes = new ArrayList<>();
    private List<FilterConditionBean> publishTimeTypes = new ArrayList<>();

    public OtherPopwindow(Context mContext, ResultObjectCallBack callBack) {
        super(mContext, callBack);
        // initData must run before initView: it assigns new list objects to the fields, so
        // adapters built first would keep the old empty lists and show no tags.
        initData();
        initView();
    }

    private void initView() {
        View view = mInflater.inflate(R.layout.layout_filter_other, null);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setContentView(view);

        //职位类型
        tagsJobTypes = view.findViewById(R.id.tagsJobTypes);
        // Each tag is a TextView inflated from R.layout.tv against the group without being
        // attached, showing the bean's title; the other three groups repeat this pattern with
        // their own list.
        tagsJobTypesAdapter = new TagAdapter<FilterConditionBean>(jobTypes) {

            @Override
            public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsJobTypes, false);
                tv.setText(o.getTitle());
                return tv;
            }

        };
        tagsJobTypes.setAdapter(tagsJobTypesAdapter);
        tagsJobTypes.setMaxSelectCount(1);
        tagsJobTypes.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // One tag a group is shown (max select 1: a tap on another tag moves the
                // selection), and maps follows it: a tap on the stored tag clears it, a tap on any
                // other stores that one.
                if (maps.get("1") == jobTypes.get(position)) {
                    maps.remove("1");
                } else {
                    maps.put("1", jobTypes.get(position));
                }
                return false;
            }
        });

        //学历
        tagsXueli = view.findViewById(R.id.tagsXueli);
        tagsXueliAdapter = new TagAdapter<FilterConditionBean>(xueliTypes) {

            @Override
            public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsXueli, false);
                tv.setText(o.getTitle());
                return tv;
            }

        };
        tagsXueli.setAdapter(tagsXueliAdapter);
        tagsXueli.setMaxSelectCount(1);
        tagsXueli.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The test compares references, which works because both sides come from the same
                // xueliTypes list; a repeat tap on the stored bean removes key "2", and any other
                // tap replaces it.
                if (maps.get("2") == xueliTypes.get(position)) {
                    maps.remove("2");
                } else {
                    maps.put("2", xueliTypes.get(position));
                }
                return false;
            }
        });

        //工作经验
        tagsWorkExp = view.findViewById(R.id.tagsWorkExp);
        tagsWorkExpAdapter = new TagAdapter<FilterConditionBean>(workExpTypes) {

            @Override
            public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsWorkExp, false);
                tv.setText(o.getTitle());
                return tv;
            }

        };
        tagsWorkExp.setAdapter(tagsWorkExpAdapter);
        tagsWorkExp.setMaxSelectCount(1);
        tagsWorkExp.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Key "3" belongs to the work-experience group, so a choice here never overwrites
                // another group's entry.
                if (maps.get("3") == workExpTypes.get(position)) {
                    maps.remove("3");
                } else {
                    maps.put("3", workExpTypes.get(position));
                }
                return false;
            }
        });

        //发布时间
        tagsPublishTime = view.findViewById(R.id.tagsPublishTime);
        tagsPublishTimeAdapter = new TagAdapter<FilterConditionBean>(publishTimeTypes) {

            @Override
            public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsPublishTime, false);
                tv.setText(o.getTitle());
                return tv;
            }

        };
        tagsPublishTime.setAdapter(tagsPublishTimeAdapter);
        tagsPublishTime.setMaxSelectCount(1);
        tagsPublishTime.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Key "4" holds the publish-time choice; "1" to "4" are the only keys maps ever
                // receives, so it holds at most four entries.
                if (maps.get("4") == publishTimeTypes.get(position)) {
                    maps.remove("4");
                } else {
                    maps.put("4", publishTimeTypes.get(position));
                }
                return false;
            }
        });

        //清除所有条件按钮
        view.findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All conditions are dropped at once; the per-group blocks below only bring the
                // display back in line with the now empty map.
                maps.clear();
                // Only groups that show a selection are rebuilt: setting a fresh adapter makes
                // TagFlowLayout clear its selected set and redraw every tag unselected. Groups
                // with nothing selected are left untouched.
                if (tagsJobTypes.getSelectedList().size() > 0) {
                    tagsJobTypesAdapter = new TagAdapter<FilterConditionBean>(jobTypes) {

                        @Override
                        public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsJobTypes, false);
                            tv.setText(o.getTitle());
                            return tv;
                        }

                    };
                    tagsJobTypes.setAdapter(tagsJobTypesAdapter);
                }
                if (tagsXueli.getSelectedList().size() > 0) {
                    tagsXueliAdapter = new TagAdapter<FilterConditionBean>(xueliTypes) {

                        @Override
                        public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsXueli, false);
                            tv.setText(o.getTitle());
                            return tv;
                        }

                    };
                    tagsXueli.setAdapter(tagsXueliAdapter);
                }
                if (tagsWorkExp.getSelectedList().size() > 0) {
                    tagsWorkExpAdapter = new TagAdapter<FilterConditionBean>(workExpTypes) {

                        @Override
                        public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsWorkExp, false);
                            tv.setText(o.getTitle());
                            return tv;
                        }

                    };
                    tagsWorkExp.setAdapter(tagsWorkExpAdapter);
                }
                if (tagsPublishTime.getSelectedList().size() > 0) {
                    tagsPublishTimeAdapter = new TagAdapter<FilterConditionBean>(publishTimeTypes) {

                        @Override
                        public View getView(FlowLayout parent, int position, FilterConditionBean o) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagsPublishTime, false);
                            tv.setText(o.getTitle());
                            return tv;
                        }

                    };
                    tagsPublishTime.setAdapter(tagsPublishTimeAdapter);
                }
            }
        });
        //确定按钮
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherPopwindow.this.dismiss();
                // The returned selection list is not used; what is reported comes only from maps.
                tagsPublishTime.getSelectedList();
                // The callback gets maps itself with 4 as the second argument, holding keys only
                // for groups with a selection, so it may be empty; it is the same object this
                // window keeps editing on later taps.
                callBack.result(maps, 4);
            }
        });
    }

    private void initData() {

        //岗位类型
        String workTypes = SPHelper.readString(App.getInstane(), "SEARCH_POSITION_TYPE");
        if (!TextUtils.isEmpty(workTypes)) {
            jobTypes = JSON.parseArray(workTypes, FilterConditionBean.class);
        }
        //学历条件
        String xueliDatas = SPHelper.readString(App.getInstane(), "SEARCHEDUCATION_DATA");
        if (!TextUtils.isEmpty(xueliDatas)) {
            xueliTypes = JSON.parseArray(xueliDatas, FilterConditionBean.class);
        }
        //工作经验
        String workExpDatas = SPHelper.readString(App.getInstane(), "SEARCHEXPERIENCE_DATA");
        if (!TextUtils.isEmpty(workExpDatas)) {
            workExpTypes = JSON.parseArray(workExpDatas, FilterConditionBean.class);
        }
        //发布时间
        String publishTimeDatas = SPHelper.readString(App.getInstane(), "SEARCH_POS_TIME");
        if (!TextUtils.isEmpty(publishTimeDatas)) {
            publishTimeTypes = JSON.parseArray(publishTimeDatas, FilterConditionBean.class);
        }

    }

}
