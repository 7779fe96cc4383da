/*
 * Adds or edits one skill entry of a resume, then deletes or saves it on the server. The resume id
 * and an optional existing ResumeSkillBean come from the intent; a bean means edit mode, which
 * prefills the fields and shows the delete button. Skill type and language are picked in
 * SingleSelectPopwindow popups, which report back through result(); each pick's index is stored as
 * the tag of its TextView. On submit, initParams reads those tags, checks them and fills the
 * inherited params map, then saveSkill posts it to resume/saveSkill. On success the screen sets a
 * result and closes.
 */
package com.renvatia.personal.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.bean.ResumeSkillBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Error;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 * Implements ResultObjectCallBack so that the popups it opens can hand their picks back through
 * result().
 */
public class EditResumeProfessionalSkillsActivity extends BaseActivity implements ResultObjectCallBack {
    private LinearLayout mainLayout;
    private LinearLayout btnLanguageType;
    /**
     * Stays 0 when the intent has no "ID" extra; any value <= 0 makes saveSkill read the new
     * resume id from the server reply.
     */
    private int resumeId;//简历ID
    private TextView tvSkillType;
    private TextView tvLanguageType;
    private EditText etDescribe;
    private TextView btnDelete;
    /**
     * Null when a new skill is being added; when set, its id goes into the save and delete
     * requests.
     */
    private ResumeSkillBean bean;

    private SingleSelectPopwindow singleSelectPopwindow;
    /**
     * Row passed to the popup as preselected, taken from the tag of the field being edited.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_professional_skills);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Must run before initView, which branches on bean to prefill the fields and show or hide
        // delete.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        bean = (ResumeSkillBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("专业技能");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        findViewById(R.id.btnSkillType).setOnClickListener(this);
        findViewById(R.id.btnLanguageType).setOnClickListener(this);
        tvSkillType = (TextView) findViewById(R.id.tvSkillType);
        tvLanguageType = (TextView) findViewById(R.id.tvLanguageType);
        btnLanguageType = (LinearLayout) findViewById(R.id.btnLanguageType);
        etDescribe = (EditText) findViewById(R.id.etDescribe);
        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        // Delete is offered only for an existing entry, so delete() can rely on bean being
        // non-null.
        if (bean != null) {
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void initSourceData() {
        try {
            // The tags set here use the same numbers that result() stores for popup picks (1 and
            // 2), so an unedited entry submits the same ctype.
            if (bean.getCtype() == 1) {
                tvSkillType.setTag(1);
                tvSkillType.setText("专业技能");
            }
            if (bean.getCtype() == 2) {
                tvSkillType.setTag(2);
                tvSkillType.setText("语言技能");
                // Only ctype 2 turns on the language row; initParams requires and sends a language
                // only while this row is visible.
                btnLanguageType.setVisibility(View.VISIBLE);
                tvLanguageType.setTag(bean.getLanguage());
                tvLanguageType.setText(bean.getLanguage_label());
            }
            etDescribe.setText(bean.getDescribe());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initParams() {
        // params is shared with delete(), so it is cleared to keep keys from an earlier request
        // out of this one.
        params.clear();
        // Each check below stops at the first gap with a toast and sends nothing, in the order
        // type, language, description.
        if (tvSkillType.getTag() == null) {
            Toast.makeText(this, "请选择技能类型", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("ctype", tvSkillType.getTag().toString());
        }
        if (btnLanguageType.getVisibility() == View.VISIBLE) {
            if (tvLanguageType.getTag() == null) {
                Toast.makeText(this, "请选择语言种类", Toast.LENGTH_LONG).show();
                return;
            } else {
                params.put("language", tvLanguageType.getTag().toString());
            }
        }
        // TextUtils.isEmpty only rejects an empty field, so a description of spaces passes and is
        // sent as typed.
        if (TextUtils.isEmpty(etDescribe.getText())) {
            Toast.makeText(this, "请填写技能相关描述", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("describe", etDescribe.getText().toString());
        }
        params.put("rid", resumeId + "");
        // A new entry is sent with id "0"; an existing one sends its own id so the server updates
        // that row.
        if (bean != null) {
            params.put("id",bean.getId()+"");
        } else {
            params.put("id","0");
        }

        saveSkill();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A popup marks no row unless its own field holds a pick (the tag read below).
        index = -1;
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                initParams();
                break;
            case R.id.btnLanguageType:
                if (tvLanguageType.getTag() != null)
                    index = (int) tvLanguageType.getTag();
                // Type 12 opens the language list; the popup passes the same 12 back to result()
                // with the chosen item.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 12, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnSkillType:
                if (tvSkillType.getTag() != null)
                    index = (int) tvSkillType.getTag();
                // Type 11 opens the skill-type list, answered in result() under case 11.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 11, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnDelete:
                delete();
                break;
        }
    }

    /**
     * 保存技能
     */
    private void saveSkill() {
        // The loading dialog is dismissed in both the success and error callbacks.
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveSkill")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 means saved; any other status shows the server's message and
                        // leaves the screen open for another try.
                        if (base.getStatus() == 1) {
                            try {
                                // Started with no resume id, the reply's data is parsed for "rid"
                                // and returned as "ID", e.g. ID 0 in, data {"rid":57}, result
                                // extra ID=57. If parsing throws, setResult is skipped but finish
                                // still runs, so the caller gets the default RESULT_CANCELED.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            Toast.makeText(EditResumeProfessionalSkillsActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditResumeProfessionalSkillsActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    /**
     * 删除
     */
    private void delete() {
        showLoadingDialog("正在删除中...");
        params.clear();
        params.put("rid", resumeId + "");
        // The delete button is visible only when bean was passed in, so bean is non-null here.
        params.put("id", bean.getId() + "");
        // The row-delete endpoint receives the resume id, the row id and "skill" as the class
        // value.
        params.put("class", "skill");
        new HttpBuilder("resume/delModelRow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditResumeProfessionalSkillsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditResumeProfessionalSkillsActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditResumeProfessionalSkillsActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    @Override
    public void result(Object obj, Object type) {
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 11:
                tvSkillType.setText(data.getTitle());
                tvSkillType.setTag(data.getIndex());
                // Picking index 1 hides the language row, so submit stops asking for a language;
                // the old language tag is kept and reappears if index 2 is chosen again.
                if (data.getIndex() == 1) {
                    findViewById(R.id.btnLanguageType).setVisibility(View.GONE);
                } else if (data.getIndex() == 2) {
                    findViewById(R.id.btnLanguageType).setVisibility(View.VISIBLE);
                }
                break;
            case 12:
                tvLanguageType.setText(data.getTitle());
                tvLanguageType.setTag(data.getIndex());
                break;
        }
    }
}
