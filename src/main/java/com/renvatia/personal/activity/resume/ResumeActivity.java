/*
 * Shows the user's resumes in a list, first from a locally cached copy and then from the server.
 * The data holds two parallel lists under "ZH" and "EN". rlbs is the displayed list, filled row by
 * row from one of them, and jiLu records for each row whether the user picked Chinese (true) or
 * English (false). zhEn and remove keep these structures in step, and a successful result with
 * request code 0 reloads the list.
 */
package com.renvatia.personal.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.adapter.ResumeListAdapter;
import com.renvatia.personal.activity.resume.bean.ResumeListBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简历
 */
public class ResumeActivity extends BaseActivity {

    private ListView listResume;

    /**
     * Parsed cache or server data, whose keys "ZH" and "EN" each hold a JSON array of resume
     * entries.
     */
    private Map maps = new HashMap<String, JSONArray>();
    private List<ResumeListBean> rlbs = new ArrayList<ResumeListBean>();
    private List<ResumeListBean> rlbsZh = new ArrayList<ResumeListBean>();
    private List<ResumeListBean> rlbsEn = new ArrayList<ResumeListBean>();
    private ResumeListAdapter adapter = null;
    /**
     * Maps row position to language choice; a missing entry counts as Chinese.
     */
    private Map<Integer, Boolean> jiLu = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        initData();
        initTitle();
        initView();
        getResumeList();
    }

    /**
     * 初始化头部
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("简历");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        listResume = (ListView) findViewById(R.id.listResume);
        adapter = new ResumeListAdapter(this, rlbs);
        listResume.setAdapter(adapter);

        listResume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with id 0 open nothing. The language extra is added only for language type
                // 2, and resume type 1 picks the internship screen while any other type picks the
                // full-time one.
                if (rlbs.get(position).getId() != 0) {
                    // 有简历
                    Intent intent = new Intent();
                    intent.putExtra("ID", rlbs.get(position).getId());
                    if (rlbs.get(position).getLanguage_type() == 2) {
                        intent.putExtra("ZH_OR_EN", false);
                    }
                    if (rlbs.get(position).getResume_type() == 1) {
                        intent.setClass(ResumeActivity.this, InternshipResumeActivity.class);
                    } else {
                        intent.setClass(ResumeActivity.this, FullTimeResumeActivity.class);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // This is the copy getResumeList saved, so rows show at once, before the request
            // returns.
            String datas = SPHelper.readString(App.getInstane(), "RESUME_LIST_DATA");
            if (!TextUtils.isEmpty(datas)) {
                maps = JSON.parseObject(datas, Map.class);
                JSONArray jsonZh = (JSONArray) maps.get("ZH");
                rlbsZh = JSON.parseArray(jsonZh.toString(), ResumeListBean.class);
                JSONArray jsonEn = (JSONArray) maps.get("EN");
                rlbsEn = JSON.parseArray(jsonEn.toString(), ResumeListBean.class);
                rlbs.addAll(rlbsZh);
                // The list is padded to two rows with blank rows, as when nothing is cached.
                while (this.rlbs.size() < 2) {
                    rlbs.add(new ResumeListBean());
                }
            } else {
                rlbs.add(new ResumeListBean());
                rlbs.add(new ResumeListBean());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 中英文切换
     */
    public void zhEn(boolean zhOrEn, int position) {
        // Only a change of choice rebuilds the row. For example, the first false for row 1 stores
        // false and puts rlbsEn[1] there, and a second false call does nothing.
        if (jiLu.get(position) == null ||
                jiLu.get(position) != zhOrEn) {
            jiLu.put(position, zhOrEn);
            rlbs.remove(position);
            if (zhOrEn) {
                // Both language lists must hold an entry at position; padded rows have none.
                rlbs.add(position, rlbsZh.get(position));
            } else {
                rlbs.add(position, rlbsEn.get(position));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除
     */
    public void remove(int position) {
        // Drops the entry from both language lists and its recorded choice; the choices of the
        // rows below move up with them. rlbs is left unchanged.
        jiLu.remove(position);
        rlbsZh.remove(position);
        rlbsEn.remove(position);
        // Example: removing position 1 from three entries with choices {1:false, 2:false} drops
        // key 1, and the loop at i = 1 moves key 2 to 1, giving {1:false}.
        for (int i = position; i < rlbsZh.size(); i++) {
            Boolean below = jiLu.remove(i + 1);
            if (below != null) {
                jiLu.put(i, below);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * 获取简历列表
     */
    private void getResumeList() {
        showLoadingDialog("正在努力加载中...");
        new HttpBuilder("resume/getResumeListByUid")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // A failure status or empty data leaves the current list on screen.
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            // 保存数据
                            SPHelper.saveString(App.getInstane(), "RESUME_LIST_DATA", base.getData());
                            maps = JSON.parseObject(base.getData(), Map.class);
                            JSONArray jsonZh = (JSONArray) maps.get("ZH");
                            rlbsZh = JSON.parseArray(jsonZh.toString(), ResumeListBean.class);
                            JSONArray jsonEn = (JSONArray) maps.get("EN");
                            rlbsEn = JSON.parseArray(jsonEn.toString(), ResumeListBean.class);
                            // Each row keeps the language the user last chose, Chinese when never
                            // chosen, then the list is padded to two rows.
                            rlbs.clear();
                            for (int i = 0; i < rlbsZh.size(); i++) {
                                // Relies on the EN list having at least as many entries as ZH.
                                rlbs.add(Boolean.FALSE.equals(jiLu.get(i)) ? rlbsEn.get(i) : rlbsZh.get(i));
                            }
                            while (rlbs.size() < 2) {
                                rlbs.add(new ResumeListBean());
                            }
                            // A new adapter is set so that the list shows the freshly built rows.
                            adapter = new ResumeListAdapter(ResumeActivity.this, rlbs);
                            listResume.setAdapter(adapter);
                        }
                    }
                })
                .post();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 reloads the list from the server; other codes and results that
                // are not RESULT_OK change nothing here.
                case 0:
                    getResumeList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
