/*
 * Shows one internship resume, in Chinese or English depending on the launching intent, and sends
 * each section to its own editor screen. onCreate reads the resume id, loads any cached JSON copy
 * into the resume field, and starts a server fetch. It then binds every section: each init method
 * wires listeners and calls its matching setView method. When the fetch succeeds, the response
 * replaces resume, is cached again, and all setView methods run again. Every editor is opened with
 * request code 0, and an OK result triggers a fresh fetch, so edits appear only once the server
 * returns them.
 */
package com.renvatia.personal.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.adapter.ListAcademicAdapter;
import com.renvatia.personal.activity.resume.adapter.ListEducationAdapter;
import com.renvatia.personal.activity.resume.adapter.ListEnterpriseEvaAdapter;
import com.renvatia.personal.activity.resume.adapter.ListExperienceAdapter;
import com.renvatia.personal.activity.resume.adapter.ListInschoolAdapter;
import com.renvatia.personal.activity.resume.adapter.ListOpusAdapter;
import com.renvatia.personal.activity.resume.adapter.ListSkillAdapter;
import com.renvatia.personal.activity.resume.bean.ResumeAcademicBean;
import com.renvatia.personal.activity.resume.bean.ResumeBean;
import com.renvatia.personal.activity.resume.bean.ResumeEducationBean;
import com.renvatia.personal.activity.resume.bean.ResumeEnterpriseEvaBean;
import com.renvatia.personal.activity.resume.bean.ResumeExpcampusBean;
import com.renvatia.personal.activity.resume.bean.ResumeExpectBean;
import com.renvatia.personal.activity.resume.bean.ResumeExperienceBean;
import com.renvatia.personal.activity.resume.bean.ResumeOpusBean;
import com.renvatia.personal.activity.resume.bean.ResumePersonalInfoBean;
import com.renvatia.personal.activity.resume.bean.ResumeSkillBean;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeAcademicExperienceActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeEducationalBackgroundActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeEnterpriseEvaluateActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeInschoolExperienceActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeInternshipExpectationActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeOpusShowActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumePersonalHobbyActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumePersonalInfoActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeProfessionalSkillsActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeSelfEvaluationActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeWorkExperienceActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one ResumeBean in the resume field as the source for every section. Each setView method
 * reads from it and replaces its adapter or text, so redrawing a section just means calling its
 * setView method again after resume changes.
 */
public class InternshipResumeActivity extends BaseActivity {
    /**
     * Defaults to true when the launching intent has no ZH_OR_EN extra. It is read in getIntenData
     * before initTitle and initTitleView use it.
     */
    private boolean ZH_OR_EN = true;//true:中文，false:英文
    /**
     * Server id of the shown resume. 0 means none was given, and then no fetch or cache read
     * happens at start. onActivityResult may overwrite it with the id an editor returns.
     */
    private int resumeId;
    /**
     * Null until the cache or the server supplies data. While it is null, the setView methods skip
     * rendering through their try blocks or null checks.
     */
    private ResumeBean resume;
    /**
     * Shared by all list item click listeners. Extras put on it by one tap stay on it for later
     * taps, and each listener sets the target class, ID and RESUME_TYPE again before launching.
     * onClick builds its own local intent instead.
     */
    private Intent intent = new Intent();
    /**
     * Tappable section headers. initLayoutView finds each one and routes its clicks to onClick,
     * which picks the editor by view id.
     */
    private FrameLayout btnLayoutEditPersonalEvaluation;
    private FrameLayout btnLayoutEditProfessionalSkills;
    private FrameLayout btnLayoutEditWorkExpectation;
    private FrameLayout btnLayoutEditSelfEvaluation;
    private FrameLayout btnLayoutEditPersonalHobby;
    private FrameLayout btnLayoutEditInschoolExperience;
    private FrameLayout btnLayoutEditAcademicExperience;
    private FrameLayout btnLayoutEditEducationalBackground;
    private FrameLayout btnLayoutInternshipExpectation;
    private LinearLayout btnLayoutEditPersonalinfo;
    private FrameLayout btnLayoutEditProfessionalism;
    private FrameLayout btnLayoutEditOpusShow;
    private FrameLayout btnLayoutEditEnterpriseEvaluation;
    //title
    private TextView tvIntershipExpectTitle;
    /**
     * Section heading views. initTitleView switches their text to English when ZH_OR_EN is false
     * and otherwise leaves the text from the layout.
     */
    private TextView tvWorkExpTitle;
    private TextView tvEducationTitle;
    private TextView tvAcademicTitle;
    private TextView tvInschoolTitle;
    private TextView tvSkillTitle;
    private TextView tvHobbyTitle;
    private TextView tvEnterpriseEvaTitle;
    private TextView tvSelfEvaTitle;
    private TextView tvOpusShowTitle;
    private TextView tvRelatedAnnexesTitle;
    //求职意向
    private TextView tvJobExpect;
    private TextView tvExpectArea;
    private TextView tvWorkDay;
    private TextView tvShixiTime;
    private TextView tvDaoGangTime;
    private TextView tvSalary;
    //工作经验
    private ListView listWorkExperience;
    /**
     * Each adapter field is replaced on every setView call. The item click listeners read these
     * fields at tap time, so a tap uses the adapter installed most recently.
     */
    private ListExperienceAdapter experienceAdapter = null;
    //教育背景
    private ListView listEducation;
    private ListEducationAdapter educationAdapter = null;
    //学术经历
    private ListView listAcademic;
    private ListAcademicAdapter academicAdapter = null;
    //校内经历
    private ListView listInschool;
    private ListInschoolAdapter inschoolAdapter = null;
    //专业技能
    private ListView listSkill;
    private ListSkillAdapter skillAdapter = null;
    //作品展示
    private ListView listOpus;
    private ListOpusAdapter opusAdapter = null;
    //企业评价
    private ListView listEnterpriseEva;
    private ListEnterpriseEvaAdapter enterpriseEvaAdapter = null;
    //基本信息
    private ImageView headImg;
    private TextView tvName;
    private TextView tvGender;
    private TextView tvAge;
    private TextView tvArea;
    private TextView tvCurrentState;
    private TextView tvPhoneNumber;
    private TextView tvEmail;
    //自我评价和兴趣爱好
    private TextView tvHobby;
    private TextView tvSelfEvaluation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internship_resume);
        // getIntenData must come first. It sets ZH_OR_EN, which initTitle reads, and loads the
        // cached resume, so the init calls below can render the stored copy straight away.
        getIntenData();
        initTitle();
        initLayoutView();
        // Each of these binds one section's views and listeners, then fills the section from
        // resume through the matching setView method.
        initPersonalInfo();
        initJobExpect();
        initWorkExperience();
        initEducationBg();
        initAcademic();
        initInschool();
        initSkilll();
        initOpus();
        initSelfEvaAndHobby();
        initEnterpriseEva();
    }

    private void getIntenData() {
        // A missing ID extra yields 0, which skips both the fetch and the cache lookup below.
        resumeId = getIntent().getIntExtra("ID", 0);
        if (resumeId != 0) {
            // The request starts before the cached copy is read. Its success handler parses resume
            // from the server data and redraws every section.
            getResumeDetail();
            // The cache key is the prefix plus the id; for example, id 42 gives RESUME_42. The
            // fetch success handler writes to the same key.
            String jsonDatas = SPHelper.readString(App.getInstane(), "RESUME_" + resumeId);
            // An empty or absent cache entry leaves resume null, so sections stay unfilled until a
            // server response arrives.
            if (!TextUtils.isEmpty(jsonDatas)) {
                resume = JSON.parseObject(jsonDatas, ResumeBean.class);
            }
        }
        // Read after the fetch has started. It is true when the extra is missing.
        ZH_OR_EN = getIntent().getBooleanExtra("ZH_OR_EN", true);
    }

    private void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The Chinese title is set first and is overwritten only in English mode.
        tvTitle.setText("实习简历");
        if (!ZH_OR_EN)
            tvTitle.setText("Internship Resume");
        // The back button goes through onClick, which finishes the activity.
        findViewById(R.id.btnBack).setOnClickListener(this);
        initTitleView();
    }

    private void initLayoutView() {
        btnLayoutEditPersonalinfo = (LinearLayout) findViewById(R.id.btnLayoutEditPersonalinfo);
        btnLayoutEditPersonalinfo.setOnClickListener(this);
        btnLayoutInternshipExpectation = (FrameLayout) findViewById(R.id.btnLayoutInternshipExpectation);
        btnLayoutInternshipExpectation.setOnClickListener(this);
        btnLayoutEditEducationalBackground = (FrameLayout) findViewById(R.id.btnLayoutEditEducationalBackground);
        btnLayoutEditEducationalBackground.setOnClickListener(this);
        btnLayoutEditAcademicExperience = (FrameLayout) findViewById(R.id.btnLayoutEditAcademicExperience);
        btnLayoutEditAcademicExperience.setOnClickListener(this);
        btnLayoutEditInschoolExperience = (FrameLayout) findViewById(R.id.btnLayoutEditInschoolExperience);
        btnLayoutEditInschoolExperience.setOnClickListener(this);
        btnLayoutEditPersonalHobby = (FrameLayout) findViewById(R.id.btnLayoutEditPersonalHobby);
        btnLayoutEditPersonalHobby.setOnClickListener(this);
        btnLayoutEditSelfEvaluation = (FrameLayout) findViewById(R.id.btnLayoutEditSelfEvaluation);
        btnLayoutEditSelfEvaluation.setOnClickListener(this);
        btnLayoutEditWorkExpectation = (FrameLayout) findViewById(R.id.btnLayoutEditWorkExpectation);
        btnLayoutEditWorkExpectation.setOnClickListener(this);
        btnLayoutEditProfessionalSkills = (FrameLayout) findViewById(R.id.btnLayoutEditProfessionalSkills);
        btnLayoutEditProfessionalSkills.setOnClickListener(this);
        btnLayoutEditOpusShow = (FrameLayout) findViewById(R.id.btnLayoutEditOpusShow);
        btnLayoutEditOpusShow.setOnClickListener(this);
        btnLayoutEditProfessionalism = (FrameLayout) findViewById(R.id.btnLayoutEditProfessionalism);
        btnLayoutEditProfessionalism.setOnClickListener(this);
        btnLayoutEditPersonalEvaluation = (FrameLayout) findViewById(R.id.btnLayoutEditPersonalEvaluation);
        btnLayoutEditPersonalEvaluation.setOnClickListener(this);
        btnLayoutEditEnterpriseEvaluation = (FrameLayout) findViewById(R.id.btnLayoutEditEnterpriseEvaluation);
        btnLayoutEditEnterpriseEvaluation.setOnClickListener(this);
    }


    private void initTitleView() {
        tvIntershipExpectTitle = (TextView) findViewById(R.id.tvIntershipExpectTitle);
        tvWorkExpTitle = (TextView) findViewById(R.id.tvWorkExpTitle);
        tvEducationTitle = (TextView) findViewById(R.id.tvEducationTitle);
        tvAcademicTitle = (TextView) findViewById(R.id.tvAcademicTitle);
        tvInschoolTitle = (TextView) findViewById(R.id.tvInschoolTitle);
        tvSkillTitle = (TextView) findViewById(R.id.tvSkillTitle);
        tvHobbyTitle = (TextView) findViewById(R.id.tvHobbyTitle);
        tvEnterpriseEvaTitle = (TextView) findViewById(R.id.tvEnterpriseEvaTitle);
        tvSelfEvaTitle = (TextView) findViewById(R.id.tvSelfEvaTitle);
        tvOpusShowTitle = (TextView) findViewById(R.id.tvOpusShowTitle);
        tvRelatedAnnexesTitle = (TextView) findViewById(R.id.tvRelatedAnnexesTitle);
        // In Chinese mode the headings keep whatever text the layout defines.
        if (!ZH_OR_EN) {
            tvIntershipExpectTitle.setText("Expected Positions");
            tvWorkExpTitle.setText("Work Experience");
            tvEducationTitle.setText("Education");
            tvAcademicTitle.setText("Academic Experience");
            tvInschoolTitle.setText("Activities");
            tvSkillTitle.setText("Skills & Interests");
            tvHobbyTitle.setText("Hobby");
            tvEnterpriseEvaTitle.setText("Enterprise");
            tvSelfEvaTitle.setText("Self Assessment");
            tvOpusShowTitle.setText("Works Show");
            tvRelatedAnnexesTitle.setText("Attachment");
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh intent on each click carries the resume id to every editor. Extras left on the
        // shared intent field therefore never reach the editors opened here.
        Intent intent = new Intent().putExtra("ID", resumeId);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Each case picks the Chinese or English editor from ZH_OR_EN and opens it with
            // request code 0. onActivityResult answers that code with a refetch.
            case R.id.btnLayoutInternshipExpectation:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeInternshipExpectationActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeInternshipExpectationActivity.class);
                // Only this case, personal info and enterprise evaluation hand the editor data
                // taken from resume. With no resume loaded, the editor gets just the ID.
                if (resume != null)
                    intent.putExtra("JAVA_BEAN", resume.getExpect());
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditPersonalinfo:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumePersonalInfoActivity.class);
                else
                    intent.setClass(this, EditEnglishResumePersonalInfoActivity.class);
                if (resume != null)
                    intent.putExtra("JAVA_BEAN", resume.getBase());
                startActivityForResult(intent, 0);
                break;
            // These header cases send only the ID, without an entry. Existing entries are edited
            // through the list item listeners, which also pass the tapped item.
            case R.id.btnLayoutEditEducationalBackground:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeEducationalBackgroundActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeEducationalBackgroundActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditAcademicExperience:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeAcademicExperienceActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeAcademicExperienceActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditInschoolExperience:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeInschoolExperienceActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeInschoolExperienceActivity.class);
                startActivityForResult(intent, 0);
                break;
            // Despite its id, this case opens the work experience editor, the same one the
            // listWorkExperience item taps open.
            case R.id.btnLayoutEditWorkExpectation:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeWorkExperienceActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeWorkExperienceActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditProfessionalSkills:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeProfessionalSkillsActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeProfessionalSkillsActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditOpusShow:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeOpusShowActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeOpusShowActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditProfessionalism:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeProfessionalismActivity.class);
                else
                    intent.setClass(this, EditResumeProfessionalismActivity.class);
                startActivityForResult(intent, 0);
                break;
            // Tapping the header or the text itself sends the text as currently displayed, as
            // SOURCE_STRS. That text is empty when setViewSelfEvaAndHobby has cleared it.
            case R.id.btnLayoutEditPersonalHobby:
            case R.id.tvHobby:
                intent.putExtra("SOURCE_STRS", tvHobby.getText().toString());
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumePersonalHobbyActivity.class);
                else
                    intent.setClass(this, EditEnglishResumePersonalHobbyActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditSelfEvaluation:
            case R.id.tvSelfEvaluation:
                // Follows the hobby case, seeded from the displayed self-evaluation text.
                intent.putExtra("SOURCE_STRS", tvSelfEvaluation.getText().toString());
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeSelfEvaluationActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeSelfEvaluationActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditPersonalEvaluation:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumePersonalEvaluationActivity.class);
                else
                    intent.setClass(this, EditResumePersonalEvaluationActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnLayoutEditEnterpriseEvaluation:
                if (ZH_OR_EN)
                    intent.setClass(this, EditResumeEnterpriseEvaluateActivity.class);
                else
                    intent.setClass(this, EditEnglishResumeEnterpriseEvaluateActivity.class);
                // The whole evaluation list goes as CHECK_DATAS. The cast to Serializable is what
                // lets a List match a putExtra overload.
                if (resume != null)
                    intent.putExtra("CHECK_DATAS", (Serializable) resume.getEvals());
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes the screen. A cancelled editor leaves it as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        // An editor may return a different resume id here. If data has no ID
                        // extra, the id falls back to 0 and the refetch below sends rid 0.
                        resumeId = data.getIntExtra("ID", 0);
                    }
                    // The whole resume is reloaded from the server rather than read from data.
                    getResumeDetail();
                    break;
            }
        }
    }

    private void getResumeDetail() {
        // The dialog is closed in both the success callback and the error callback.
        showLoadingDialog("正在努力加载中...");
        // params is request state inherited from the base class. Clearing it drops keys left from
        // any earlier request before rid is set.
        params.clear();
        // The id is sent as a string; for example, 42 becomes 42 as text.
        params.put("rid", "" + resumeId);

        new HttpBuilder("resume/getResumeById")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Only status 1 with a non-empty data string counts as success. Any other
                        // response just closes the dialog and leaves the view and the cache
                        // untouched.
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            // The parsed bean replaces resume before caching. The cache key uses
                            // the id inside the response, not resumeId.
                            resume = JSON.parseObject(base.getData(), ResumeBean.class);
                            SPHelper.saveString(App.getInstane(), "RESUME_" + resume.getId(), base.getData());
                            // Every section is redrawn from the new resume, using the same setView
                            // methods the init methods call at startup.
                            setViewBase();
                            setViewExpect();
                            setViewWorkExperience();
                            setViewEducationBg();
                            setViewAcademic();
                            setViewInschool();
                            setViewSkill();
                            setViewSelfEvaAndHobby();
                            setViewOpus();
                            setViewEnterpriseEva();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // Any request error shows a long toast asking the user to retry and keeps the
                // previous data on screen.
                Toast.makeText(InternshipResumeActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }).post();
    }

    private void initPersonalInfo() {
        headImg = (ImageView) findViewById(R.id.headImg);
        headImg.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tvName);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvCurrentState = (TextView) findViewById(R.id.tvCurrentState);
        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        setViewBase();
    }

    private void setViewBase() {
        // Any exception, such as resume or its base being null, is printed and stops the rest of
        // this section. Fields after the failing one keep their previous text.
        try {
            ResumePersonalInfoBean base = resume.getBase();
            tvName.setText(base.getJobseeker());
            // Sex code 1 shows the male label and 2 the female label. Any other code leaves the
            // gender text unchanged, but the raw code is still stored as the view tag.
            if (base.getSex() == 1)
                tvGender.setText("男");
            else if (base.getSex() == 2)
                tvGender.setText("女");

            tvGender.setTag(base.getSex());
            // The empty-string prefix makes the argument a String, so setText displays the value
            // itself.
            tvAge.setText("" + base.getAge());
            tvArea.setText(base.getCity_label());
            tvCurrentState.setText(base.getJob_status_label());
            tvPhoneNumber.setText(base.getPhone());
            tvEmail.setText(base.getEmail());
            // The avatar URL comes from the resume rather than from base. It is loaded as a bitmap
            // with the inherited requestOptions.
            Glide.with(this).asBitmap().apply(requestOptions).load(resume.getAvatar()).into(headImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initJobExpect() {
        tvJobExpect = (TextView) findViewById(R.id.tvJobExpect);
        tvExpectArea = (TextView) findViewById(R.id.tvExpectArea);
        tvWorkDay = (TextView) findViewById(R.id.tvWorkDay);
        tvShixiTime = (TextView) findViewById(R.id.tvShixiTime);
        tvSalary = (TextView) findViewById(R.id.tvSalary);
        tvDaoGangTime = (TextView) findViewById(R.id.tvDaoGangTime);
        setViewExpect();
    }

    private void setViewExpect() {
        try {
            // Handles errors the same way as setViewBase: a null resume or expectation stops the
            // method and leaves the remaining texts as they were.
            ResumeExpectBean expectBean = resume.getExpect();
            tvJobExpect.setText(expectBean.getDuty());
            tvExpectArea.setText(expectBean.getRegion_label());
            // Units are appended as text. For example, weekday 5 gives 5天/周, and daily wage 150
            // gives 150/天.
            tvWorkDay.setText(expectBean.getWeekday() + "天/周");
            tvSalary.setText(expectBean.getDaily_wage() + "/天");
            tvDaoGangTime.setText(expectBean.getDuty_time());
            // The start and end values are joined with four dashes, as in start----end.
            tvShixiTime.setText(expectBean.getSdate() + "----" + expectBean.getEdate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //工作经验
    private void initWorkExperience() {
        listWorkExperience = (ListView) findViewById(R.id.listWorkExperience);
        // The listener reads experienceAdapter when a row is tapped, so it uses whichever adapter
        // the latest setViewWorkExperience installed. Position i indexes that adapter's list.
        listWorkExperience.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ZH_OR_EN)
                    intent.setClass(InternshipResumeActivity.this, EditResumeWorkExperienceActivity.class);
                else
                    intent.setClass(InternshipResumeActivity.this, EditEnglishResumeWorkExperienceActivity.class);
                // ID and RESUME_TYPE are set again on every tap because the intent is shared
                // across lists. RESUME_TYPE is the string 1 on this screen.
                intent.putExtra("ID", resumeId);
                intent.putExtra("RESUME_TYPE", "1");
                // The tapped entry goes to the editor as JAVA_BEAN.
                intent.putExtra("JAVA_BEAN", experienceAdapter.getItem(i));
                startActivityForResult(intent, 0);
            }
        });
        setViewWorkExperience();
    }

    private void setViewWorkExperience() {
        try {
            // A missing list becomes an empty one, so the adapter is never given null and the
            // ListView simply shows no rows.
            List<ResumeExperienceBean> experienceBeans = resume.getExperience();
            if (experienceBeans == null)
                experienceBeans = new ArrayList<>();
            // A new adapter is built each time instead of updating the old one. The old one is
            // discarded once the ListView takes this one.
            experienceAdapter = new ListExperienceAdapter(this, experienceBeans);
            listWorkExperience.setAdapter(experienceAdapter);
            setListViewHeightBasedOnChildren(listWorkExperience);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //教育背景
    private void initEducationBg() {
        listEducation = (ListView) findViewById(R.id.listEducation);
        // Works like the work experience list, but opens the education editor with the tapped
        // education entry.
        listEducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ZH_OR_EN)
                    intent.setClass(InternshipResumeActivity.this, EditResumeEducationalBackgroundActivity.class);
                else
                    intent.setClass(InternshipResumeActivity.this, EditEnglishResumeEducationalBackgroundActivity.class);
                intent.putExtra("ID", resumeId);
                intent.putExtra("RESUME_TYPE", "1");
                intent.putExtra("JAVA_BEAN", educationAdapter.getItem(i));
                startActivityForResult(intent, 0);
            }
        });
        setViewEducationBg();
    }

    private void setViewEducationBg() {
        try {
            // Uses the same null-to-empty and rebuild rules as setViewWorkExperience.
            List<ResumeEducationBean> educationBeans = resume.getEducation();
            if (educationBeans == null)
                educationBeans = new ArrayList<>();
            educationAdapter = new ListEducationAdapter(this, educationBeans);
            listEducation.setAdapter(educationAdapter);
            setListViewHeightBasedOnChildren(listEducation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //学术经历
    private void initAcademic() {
        listAcademic = (ListView) findViewById(R.id.listAcademic);
        // Works like the work experience list, but opens the academic editor with the tapped
        // academic entry.
        listAcademic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ZH_OR_EN)
                    intent.setClass(InternshipResumeActivity.this, EditResumeAcademicExperienceActivity.class);
                else
                    intent.setClass(InternshipResumeActivity.this, EditEnglishResumeAcademicExperienceActivity.class);
                intent.putExtra("ID", resumeId);
                intent.putExtra("RESUME_TYPE", "1");
                intent.putExtra("JAVA_BEAN", academicAdapter.getItem(i));
                startActivityForResult(intent, 0);
            }
        });
        setViewAcademic();
    }

    private void setViewAcademic() {
        try {
            // Uses the same null-to-empty and rebuild rules as setViewWorkExperience.
            List<ResumeAcademicBean> academicBeans = resume.getAcademic();
            if (academicBeans == null)
                academicBeans = new ArrayList<>();
            academicAdapter = new ListAcademicAdapter(this, academicBeans);
            listAcademic.setAdapter(academicAdapter);
            setListViewHeightBasedOnChildren(listAcademic);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //校内经历
    private void initInschool() {
        listInschool = (ListView) findViewById(R.id.listInschool);
        // Works like the work experience list, but opens the in-school experience editor with the
        // tapped entry.
        listInschool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ZH_OR_EN)
                    intent.setClass(InternshipResumeActivity.this, EditResumeInschoolExperienceActivity.class);
                else
                    intent.setClass(InternshipResumeActivity.this, EditEnglishResumeInschoolExperienceActivity.class);
                intent.putExtra("ID", resumeId);
                intent.putExtra("RESUME_TYPE", "1");
                intent.putExtra("JAVA_BEAN", inschoolAdapter.getItem(i));
                startActivityForResult(intent, 0);
            }
        });
        setViewInschool();
    }

    private void setViewInschool() {
        try {
            // This section's data comes from the exp_campus list, and it follows the same
            // null-to-empty rule.
            List<ResumeExpcampusBean> inSchoolbeans = resume.getExp_campus();
            if (inSchoolbeans == null)
                inSchoolbeans = new ArrayList<>();
            inschoolAdapter = new ListInschoolAdapter(this, inSchoolbeans);
            listInschool.setAdapter(inschoolAdapter);
            setListViewHeightBasedOnChildren(listInschool);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //专业技能
    private void initSkilll() {
        listSkill = (ListView) findViewById(R.id.listSkill);
        // Works like the work experience list, but opens the skills editor with the tapped skill
        // entry.
        listSkill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ZH_OR_EN)
                    intent.setClass(InternshipResumeActivity.this, EditResumeProfessionalSkillsActivity.class);
                else
                    intent.setClass(InternshipResumeActivity.this, EditEnglishResumeProfessionalSkillsActivity.class);
                intent.putExtra("ID", resumeId);
                intent.putExtra("RESUME_TYPE", "1");
                intent.putExtra("JAVA_BEAN", skillAdapter.getItem(i));
                startActivityForResult(intent, 0);
            }
        });
        setViewSkill();
    }

    private void setViewSkill() {
        try {
            // Uses the same null-to-empty and rebuild rules as setViewWorkExperience.
            List<ResumeSkillBean> skillBeans = resume.getSkill();
            if (skillBeans == null)
                skillBeans = new ArrayList<>();
            skillAdapter = new ListSkillAdapter(this, skillBeans);
            listSkill.setAdapter(skillAdapter);
            setListViewHeightBasedOnChildren(listSkill);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //自我评价和兴趣爱好
    private void initSelfEvaAndHobby() {
        tvHobby = (TextView) findViewById(R.id.tvHobby);
        tvSelfEvaluation = (TextView) findViewById(R.id.tvSelfEvaluation);
        // Both text views route to the same onClick cases as their headers, so tapping the text
        // opens the same editor.
        tvHobby.setOnClickListener(this);
        tvSelfEvaluation.setOnClickListener(this);
        setViewSelfEvaAndHobby();
    }

    private void setViewSelfEvaAndHobby() {
        try {
            // Unlike the other setView methods, this one checks for null explicitly, so with no
            // resume or base the two views keep their current state.
            if (resume != null && resume.getBase() != null) {
                // The text is shown only when non-empty. An empty value clears text shown earlier
                // and hides the view again.
                if (!TextUtils.isEmpty(resume.getBase().getHobby())) {
                    tvHobby.setText(resume.getBase().getHobby());
                    tvHobby.setVisibility(View.VISIBLE);
                } else {
                    tvHobby.setText("");
                    tvHobby.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(resume.getBase().getEvaluation())) {
                    tvSelfEvaluation.setText(resume.getBase().getEvaluation());
                    tvSelfEvaluation.setVisibility(View.VISIBLE);
                } else {
                    tvSelfEvaluation.setText("");
                    tvSelfEvaluation.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //作品展示
    private void initOpus() {
        listOpus = (ListView) findViewById(R.id.listOpus);
        // Works like the work experience list, but opens the works editor with the tapped entry.
        listOpus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ZH_OR_EN)
                    intent.setClass(InternshipResumeActivity.this, EditResumeOpusShowActivity.class);
                else
                    intent.setClass(InternshipResumeActivity.this, EditEnglishResumeOpusShowActivity.class);
                intent.putExtra("ID", resumeId);
                intent.putExtra("RESUME_TYPE", "1");
                intent.putExtra("JAVA_BEAN", opusAdapter.getItem(i));
                startActivityForResult(intent, 0);
            }
        });
        setViewOpus();
    }

    private void setViewOpus() {
        try {
            // Works entries come from the show list, and it follows the same null-to-empty rule.
            List<ResumeOpusBean> opusBeans = resume.getShow();
            if (opusBeans == null)
                opusBeans = new ArrayList<>();
            opusAdapter = new ListOpusAdapter(this, opusBeans);
            listOpus.setAdapter(opusAdapter);
            setListViewHeightBasedOnChildren(listOpus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //企业评价
    private void initEnterpriseEva() {
        listEnterpriseEva = (ListView) findViewById(R.id.listEnterpriseEva);
        // Unlike the other lists, a tap sends the full evaluation list as CHECK_DATAS rather than
        // the tapped item, as the header case in onClick does.
        listEnterpriseEva.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ZH_OR_EN)
                    intent.setClass(InternshipResumeActivity.this, EditResumeEnterpriseEvaluateActivity.class);
                else
                    intent.setClass(InternshipResumeActivity.this, EditEnglishResumeEnterpriseEvaluateActivity.class);
                intent.putExtra("ID", resumeId);
                intent.putExtra("RESUME_TYPE", "1");
                // Reads resume at tap time, so the list sent is from the latest fetched or cached
                // resume.
                intent.putExtra("CHECK_DATAS", (Serializable) resume.getEvals());
                startActivityForResult(intent, 0);
            }
        });
        setViewEnterpriseEva();
    }

    private void setViewEnterpriseEva() {
        try {
            // Uses the same null-to-empty and rebuild rules as setViewWorkExperience.
            List<ResumeEnterpriseEvaBean> evaBeans = resume.getEvals();
            if (evaBeans == null)
                evaBeans = new ArrayList<>();
            enterpriseEvaAdapter = new ListEnterpriseEvaAdapter(this, evaBeans);
            listEnterpriseEva.setAdapter(enterpriseEvaAdapter);
            setListViewHeightBasedOnChildren(listEnterpriseEva);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
