/*
 * Edits or creates one skill entry of an English resume. It starts in edit mode when the caller
 * passes a JAVA_BEAN extra and in create mode otherwise, and in edit mode it fills the form from
 * that bean. The skill type and the language are picked in a bottom popup whose choice comes back
 * through result, and each pick is kept as the tag of its TextView. Submit has initParams read
 * those tags and the description into the inherited params map, then saveSkill posts them. Delete
 * refills the same map and posts it to the row-delete endpoint. Either request closes the screen
 * with RESULT_OK on status 1 and shows the server message otherwise.
 */
package com.renvatia.personal.activity.resume.english;

import android.app.Activity;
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
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

//简历-英文简历-专业技能

public class EditEnglishResumeProfessionalSkillsActivity extends BaseActivity implements ResultObjectCallBack {

    /**
     * Sent as the row id on save: its own id, or 0 when it is null.
     */
    private ResumeSkillBean bean; //技能数据类       用于判断是否在被编辑，如果数据不为null即为编辑状态
    private LinearLayout mainLayout;

    private TextView tvSkillType;  //技能类型
    private TextView tvLanguageType;  //语言技能类型
    private EditText etDescribe;    //技能描述
    private LinearLayout btnLanguageType;
    private TextView btnDelete;

    /**
     * Current choice handed to the popup when it opens.
     */
    private int index = -1;
    private SingleSelectPopwindow singleSelectPopwindow;
    /**
     * Sent as rid on save and delete; when it is 0 or below, a successful save reads the new rid
     * from the response and returns it to the caller.
     */
    private int resumeId; //是否是编辑状态，如果是编辑状态，简历rid不为空，否则为0

    /**
     * Read from the RESUME_TYPE extra and sent unchanged as resume_type; null if the caller leaves
     * it out.
     */
    private String resumeType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_professional_skills);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Extras must be read before initView, because initView branches on bean.
        getIntenData();
        initTitle();
        initView();
    }

    //获取意图传递参数
    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        resumeType = getIntent().getStringExtra("RESUME_TYPE");


        bean = (ResumeSkillBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }


    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Skills & Interests");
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
        if (bean != null) {//如果不为null      说明为编辑状态~
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        } else {
            btnDelete.setVisibility(View.GONE);
        }

    }


    /**
     * Copies the bean into the form, putting in the tags the numeric codes that initParams later
     * sends. ctype 1 sets only the skill type; ctype 2 also shows the language row and tags it
     * with the bean's language code. Any other ctype leaves the type unset, so saving then asks
     * for a type. An exception is printed and leaves the form partly filled.
     */
    private void initSourceData() {
        try {
            if (bean.getCtype() == 1) {
                tvSkillType.setTag(1);
                tvSkillType.setText("专业技能");
            }
            if (bean.getCtype() == 2) {
                tvSkillType.setTag(2);
                tvSkillType.setText("语言技能");
                btnLanguageType.setVisibility(View.VISIBLE);
                tvLanguageType.setTag(bean.getLanguage());
                tvLanguageType.setText(bean.getLanguage_label());
            }
            etDescribe.setText(bean.getDescribe());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the skill type, then the language while its row is visible, then the description. It
     * stops at the first failure with a toast, and saveSkill runs only when all three pass.
     * Example: type 2 picked with no language gives a toast and returns before the description is
     * checked.
     */
    private void initParams() {
        // The map is shared with delete, so it is emptied first to drop keys left by an earlier
        // request.
        params.clear();
        if (tvSkillType.getTag() == null) {
            Toast.makeText(this, "请选择技能类型", Toast.LENGTH_LONG).show();
        } else {
            params.put("ctype", tvSkillType.getTag().toString());
            // A visible language row goes with type 2, so a language code is required only for
            // language skills.
            if (btnLanguageType.getVisibility() == View.VISIBLE) {
                if (tvLanguageType.getTag() == null) {
                    Toast.makeText(this, "请选择语言种类", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    params.put("language", tvLanguageType.getTag().toString());
                }
            }
            if (TextUtils.isEmpty(etDescribe.getText())) {
                Toast.makeText(this, "请填写技能相关描述", Toast.LENGTH_LONG).show();
            } else {
                params.put("describe", etDescribe.getText().toString());
                params.put("rid", resumeId + "");
                params.put("resume_type", resumeType);
                // id 0 asks the server for a new row; an existing bean's id updates that row.
                if (bean != null) {
                    params.put("id", bean.getId() + "");
                } else {
                    params.put("id", "0");
                }
                saveSkill();
            }
        }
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
            case R.id.btnSkillType:
                // The tag is the code that result or initSourceData stored, passed to the popup as
                // its current choice.
                if (tvSkillType.getTag() != null) {
                    index = (int) tvSkillType.getTag();
                }
                // List code 11 opens the skill-type options, and the popup reports the pick to
                // this activity's result.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 11, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnLanguageType:
                if (tvLanguageType.getTag() != null) {
                    index = (int) tvLanguageType.getTag();
                }
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 12, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Only reachable in edit mode, because the button is hidden when bean is null; delete
            // reads bean.getId().
            case R.id.btnDelete:
                delete();
                break;
            default:
                break;
        }
    }

    //保存专业技能
    private void saveSkill() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveSkill")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            try {
                                // A rid of 0 or less means the resume did not exist before this
                                // save. The server's data JSON then carries the new rid, which
                                // goes back to the caller as the ID extra. If parsing fails, the
                                // trace is printed, no result is set, and the screen still
                                // finishes.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(Activity.RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            Toast.makeText(EditEnglishResumeProfessionalSkillsActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeProfessionalSkillsActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    /**
     * 删除专业技能列表中的一项
     */
    private void delete() {
        showLoadingDialog("正在删除中...");
        // Cleared so that keys left from a save attempt are not sent with the delete.
        params.clear();
        params.put("rid", resumeId + "");
        params.put("id", bean.getId() + "");
        params.put("class", "skill");
        new HttpBuilder("resume/delModelRow").params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditEnglishResumeProfessionalSkillsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditEnglishResumeProfessionalSkillsActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeProfessionalSkillsActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }


    @Override
    public void result(Object obj, Object type) {
        FilterConditionBean data = (FilterConditionBean) obj;
        // type is the list code (11 or 12) that opened the popup.
        switch ((int) type) {
            case 11://技能类型
                tvSkillType.setText(data.getTitle());
                tvSkillType.setTag(data.getIndex());
                if (data.getIndex() == 1) {
                    findViewById(R.id.btnLanguageType).setVisibility(View.GONE);
                } else if (data.getIndex() == 2) {
                    findViewById(R.id.btnLanguageType).setVisibility(View.VISIBLE);
                }
                break;
            case 12://语言技能类型
                tvLanguageType.setText(data.getTitle());
                tvLanguageType.setTag(data.getIndex());
                break;
        }
    }
}
