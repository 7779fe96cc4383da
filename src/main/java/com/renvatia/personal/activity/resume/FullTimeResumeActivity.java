/*
 * Shows one full-time resume and opens the editor screen for each of its sections. The resume is
 * identified by the "ID" extra and the language by "ZH_OR_EN". onCreate first renders whatever
 * JSON was cached for that ID, and a network fetch replaces it when the fetch succeeds. Every edit
 * is started with request code 0. A RESULT_OK answer triggers a fresh fetch, which rewrites the
 * cache and redraws all sections through the setView* methods. The resume field, resumeId and the
 * language flag are shared by every click handler and renderer.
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
import com.renvatia.personal.activity.resume.english.EditEnglishResumeJobExpectationActivity;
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
 * 全职简历
 * 
 */
public class FullTimeResumeActivity extends BaseActivity {

	private ImageView headImg;
	private TextView tvName,tvGender,tvAge,tvArea,tvCurrentState,tvPhoneNumber,tvEmail;
	private ListView listWorkExperience,listEducation,listAcademic,listInschool,listSkill,listOpus;
	private TextView tvJobExpect,tvExpectArea,tvCompanyScale,tvSalary,tvHangye,tvHobby,tvSelfEvaluation;
	
	/**
	 * Section headings, which keep their layout text for Chinese resumes and are switched to
	 * English text in initTitleView.
	 */
	private TextView tvJobExpectTitle,tvWorkExpTitle,tvEducationTitle,tvAcademicTitle,tvInschoolTitle,tvSkillTitle,tvHobbyTitle,tvOpusShowTitle,
	tvSelfEvaTitle,tvRelatedAnnexesTitle,tvEnterpriseEvaTitle;
	private ListView listEnterpriseEva;
	
	/**
	 * Tapping any of these containers leads to onClick, which opens the matching Chinese or
	 * English editor.
	 */
	private LinearLayout btnLayoutEditPersonalinfo;
	private FrameLayout btnLayoutEditJobExpectation,btnLayoutEditEducationalBackground,
		btnLayoutEditAcademicExperience,btnLayoutEditInschoolExperience,btnLayoutEditPersonalHobby,btnLayoutEditSelfEvaluation,
		btnLayoutEditWorkExpectation,btnLayoutEditProfessionalSkills,btnLayoutEditOpusShow,btnLayoutEditProfessionalism,
		btnLayoutEditPersonalEvaluation,btnLayoutEditEnterpriseEvaluation;
	
	/**
	 * Defaults to Chinese but is overwritten from the launching intent in getIntenData, before any
	 * view text is chosen.
	 */
	private boolean ZH_OR_EN = true;//true:中文简历;false:英文简历
	/**
	 * Shared by all list item click listeners, so each row tap reuses this one Intent object,
	 * while onClick builds its own local Intent.
	 */
	private Intent intent=new Intent();
	/**
	 * Zero means no resume was passed; in that case getIntenData neither fetches nor reads the
	 * cache.
	 */
	private int resumeId;
	/**
	 * Null until it is filled from the cache or from a successful fetch; each setView* method
	 * reads it inside a try block.
	 */
	private ResumeBean resume;
	
	/**
	 * The adapters are rebuilt on every render, and the item click listeners look up the tapped
	 * row through them by position.
	 */
	private ListExperienceAdapter experienceAdapter=null;
	private ListEducationAdapter educationAdapter=null;
	private ListAcademicAdapter academicAdapter=null;
	private ListInschoolAdapter inschoolAdapter=null;
	private ListSkillAdapter skillAdapter=null;
	private ListOpusAdapter opusAdapter=null;
	private ListEnterpriseEvaAdapter enterpriseEvaAdapter=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_time_resume);
		
		// Must run before initTitle, because the title and section headings depend on ZH_OR_EN.
		getIntenData();
		
		initTitle();
		initLayoutView();
		// Each init method binds its views and then renders from resume, which at this point holds
		// only cached data, if any.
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
	
	/**
	 * Reads the resume ID and language from the launching intent and seeds resume from the local
	 * cache.
	 */
	private void getIntenData(){
		resumeId=getIntent().getIntExtra("ID", 0);
		if (resumeId!=0) {
			// The request is asynchronous, so the cached copy parsed below is what the init
			// methods render first; the fetch result replaces it later.
			getResumeDetail();
			// The key "RESUME_" + id matches the key that getResumeDetail writes, so a resume
			// fetched earlier opens at once. For example, id 42 uses the key "RESUME_42".
			String jsonDatas=SPHelper.readString(App.getInstane(), "RESUME_"+resumeId);
			if (!TextUtils.isEmpty(jsonDatas)) {
				resume=JSON.parseObject(jsonDatas, ResumeBean.class);
			}
		}
		ZH_OR_EN=getIntent().getBooleanExtra("ZH_OR_EN", true);
	}
	
	/**
	 * Sets the screen title, defaulting to Chinese text and switching to English when ZH_OR_EN is
	 * false, and wires the back button.
	 */
	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("全职简历");
		if (!ZH_OR_EN) {
			tvTitle.setText("Fulltime Resume");
		}
		// The back button shares onClick, where its case calls finish().
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		initTitleView();
	}
	
	private void initLayoutView() {
		btnLayoutEditPersonalinfo=(LinearLayout) findViewById(R.id.btnLayoutEditPersonalinfo);
		btnLayoutEditPersonalinfo.setOnClickListener(this);
		
		btnLayoutEditJobExpectation=(FrameLayout) findViewById(R.id.btnLayoutEditJobExpectation);
		btnLayoutEditJobExpectation.setOnClickListener(this);
		
		btnLayoutEditEducationalBackground=(FrameLayout) findViewById(R.id.btnLayoutEditEducationalBackground);
		btnLayoutEditEducationalBackground.setOnClickListener(this);
		
		btnLayoutEditAcademicExperience=(FrameLayout) findViewById(R.id.btnLayoutEditAcademicExperience);
		btnLayoutEditAcademicExperience.setOnClickListener(this);

		btnLayoutEditInschoolExperience=(FrameLayout) findViewById(R.id.btnLayoutEditInschoolExperience);
		btnLayoutEditInschoolExperience.setOnClickListener(this);
		
		btnLayoutEditPersonalHobby=(FrameLayout) findViewById(R.id.btnLayoutEditPersonalHobby);
		btnLayoutEditPersonalHobby.setOnClickListener(this);
		
		btnLayoutEditSelfEvaluation=(FrameLayout) findViewById(R.id.btnLayoutEditSelfEvaluation);
		btnLayoutEditSelfEvaluation.setOnClickListener(this);

		
		
		btnLayoutEditWorkExpectation=(FrameLayout) findViewById(R.id.btnLayoutEditWorkExpectation);
		btnLayoutEditWorkExpectation.setOnClickListener(this);
		
		btnLayoutEditProfessionalSkills=(FrameLayout) findViewById(R.id.btnLayoutEditProfessionalSkills);
		btnLayoutEditProfessionalSkills.setOnClickListener(this);

		btnLayoutEditOpusShow=(FrameLayout) findViewById(R.id.btnLayoutEditOpusShow);
		btnLayoutEditOpusShow.setOnClickListener(this);

		btnLayoutEditProfessionalism=(FrameLayout) findViewById(R.id.btnLayoutEditProfessionalism);
		btnLayoutEditProfessionalism.setOnClickListener(this);
		
		btnLayoutEditPersonalEvaluation=(FrameLayout) findViewById(R.id.btnLayoutEditPersonalEvaluation);
		btnLayoutEditPersonalEvaluation.setOnClickListener(this);
		
		btnLayoutEditEnterpriseEvaluation=(FrameLayout) findViewById(R.id.btnLayoutEditEnterpriseEvaluation);
		btnLayoutEditEnterpriseEvaluation.setOnClickListener(this);
		
		
	}
	
	/**
	 * Binds the section heading views. Only English resumes get new heading text; Chinese ones
	 * keep the text from the layout.
	 */
	private void initTitleView(){
		tvJobExpectTitle=(TextView) findViewById(R.id.tvJobExpectTitle);
		tvWorkExpTitle=(TextView) findViewById(R.id.tvWorkExpTitle);
		tvEducationTitle=(TextView) findViewById(R.id.tvEducationTitle);
		tvAcademicTitle=(TextView) findViewById(R.id.tvAcademicTitle);
		tvInschoolTitle=(TextView) findViewById(R.id.tvInschoolTitle);
		tvSkillTitle=(TextView) findViewById(R.id.tvSkillTitle);
		tvHobbyTitle=(TextView) findViewById(R.id.tvHobbyTitle);
		tvEnterpriseEvaTitle=(TextView) findViewById(R.id.tvEnterpriseEvaTitle);
		tvSelfEvaTitle=(TextView) findViewById(R.id.tvSelfEvaTitle);
		tvOpusShowTitle=(TextView) findViewById(R.id.tvOpusShowTitle);
		tvRelatedAnnexesTitle=(TextView) findViewById(R.id.tvRelatedAnnexesTitle);		
		if (!ZH_OR_EN) {
			tvJobExpectTitle.setText("Expected Positions");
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

	/**
	 * Routes every registered click. Each editor branch picks the Chinese or English editor class
	 * from ZH_OR_EN and starts it with request code 0, which is the only code onActivityResult
	 * handles.
	 */
	@Override
	public void onClick(View v) {
		// A fresh Intent per click that already carries the resume ID, so every editor below
		// receives "ID" without setting it again.
		Intent intent=new Intent().putExtra("ID", resumeId);
		// Called before the switch so the base class sees the click as well, including ids this
		// switch only sends to default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnLayoutEditPersonalinfo://EditEnglishResumePersonalInfoActivity
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumePersonalInfoActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumePersonalInfoActivity.class);
			}
			// The current personal info bean goes along only once a resume is loaded; before that,
			// the editor starts with the ID alone.
			if (resume!=null) {
				intent.putExtra("JAVA_BEAN", resume.getBase());
			}	
			startActivityForResult(intent, 0);
			break;
		
		case R.id.btnLayoutEditJobExpectation:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeJobExpectationActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeJobExpectationActivity.class);
			}
			if (resume!=null) {
				intent.putExtra("JAVA_BEAN",resume.getExpect());
			}	
			startActivityForResult(intent, 0);
			break;
			
		// This button opens the work experience editor without a bean, unlike a tap on a work
		// experience row, which passes that row.
		case R.id.btnLayoutEditWorkExpectation:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeWorkExperienceActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeWorkExperienceActivity.class);
			}
			startActivityForResult(intent, 0);
			break;
			
		case R.id.btnLayoutEditEducationalBackground:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeEducationalBackgroundActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeEducationalBackgroundActivity.class);
			}
			startActivityForResult(intent, 0);
			break;			
		case R.id.btnLayoutEditAcademicExperience:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeAcademicExperienceActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeAcademicExperienceActivity.class);
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.btnLayoutEditInschoolExperience:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeInschoolExperienceActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeInschoolExperienceActivity.class);
			}
			startActivityForResult(intent, 0);
			break;
			
			
		// Both the hobby text and its edit button open the same editor, passing the text currently
		// shown as the starting value.
		case R.id.tvHobby:
		case R.id.btnLayoutEditPersonalHobby:
			// The shown text is passed instead of reading resume, so an empty string goes along
			// when the view was cleared.
			intent.putExtra("SOURCE_STRS", tvHobby.getText().toString());
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumePersonalHobbyActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumePersonalHobbyActivity.class);
			}
			startActivityForResult(intent, 0);
			break;
		// Mirrors the hobby case: both the button and the text open the self-evaluation editor
		// seeded with the visible text.
		case R.id.btnLayoutEditSelfEvaluation:
		case R.id.tvSelfEvaluation:
			intent.putExtra("SOURCE_STRS", tvSelfEvaluation.getText().toString());
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeSelfEvaluationActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeSelfEvaluationActivity.class);
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.btnLayoutEditProfessionalSkills:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeProfessionalSkillsActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeProfessionalSkillsActivity.class);
			}
			startActivityForResult(intent, 0);			
			break;
			
		case R.id.btnLayoutEditPersonalEvaluation:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumePersonalEvaluationActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditResumePersonalEvaluationActivity.class);
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.btnLayoutEditEnterpriseEvaluation:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeEnterpriseEvaluateActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeEnterpriseEvaluateActivity.class);
			}
			// The whole evaluation list goes as one extra; the cast works only when the list
			// object the bean returns is Serializable.
			if (resume!=null) {
				intent.putExtra("CHECK_DATAS",(Serializable)resume.getEvals());
			}
			startActivityForResult(intent, 0);
			break;	
		case R.id.btnLayoutEditOpusShow:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeOpusShowActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeOpusShowActivity.class);
			}
			startActivityForResult(intent, 0);
			break;	
		case R.id.btnLayoutEditProfessionalism:
			if (ZH_OR_EN) {
				intent.setClass(FullTimeResumeActivity.this, EditResumeProfessionalismActivity.class);
			}else{
				intent.setClass(FullTimeResumeActivity.this, EditResumeProfessionalismActivity.class);
			}
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any editor that finishes with RESULT_OK for request code 0 causes a full reload. Other
	 * results leave the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data!=null) {
					// The ID sent back by the editor replaces resumeId, so the refetch targets
					// that resume. A missing extra gives 0, and a null data intent keeps the old
					// ID.
					resumeId=data.getIntExtra("ID", 0);
				}
				// Refetches the whole resume instead of patching one section, so every section
				// shows the server's latest state.
				getResumeDetail();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取简历详情
	 */
	private void getResumeDetail() {
		// Posts rid to "resume/getResumeById" with a loading dialog shown. On success it replaces
		// resume, writes the raw data to the cache and redraws every section.
		showLoadingDialog("正在努力加载中...");
		// params is a map shared through the base class, so it is cleared first to drop keys left
		// by earlier requests.
		params.clear();
		params.put("rid",""+resumeId);

		// The activity is used as the request tag. The success and error callbacks both dismiss
		// the loading dialog.
		new HttpBuilder("resume/getResumeById")
		.params(params)
		.tag(this)
		.success(new Success() {
			@Override
			public void Success(String model) {
				dismissLoadingDialog();
				// The response body is an envelope whose data field holds the resume JSON as a
				// string, so it is parsed twice.
				BaseResponse base=JSON.parseObject(model, BaseResponse.class);
				// Only status 1 with non-empty data updates the screen. Any other status just
				// closes the dialog and keeps the cached content.
				if (base.getStatus()==1 && !TextUtils.isEmpty(base.getData())) {
					resume=JSON.parseObject(base.getData(),ResumeBean.class);

					// Cached under the ID inside the returned resume, which is the key
					// getIntenData reads on the next launch.
					SPHelper.saveString(App.getInstane(), "RESUME_"+resume.getId(), base.getData());
					
					// Redraws every section from the new resume, in the same section order as the
					// init calls in onCreate.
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
		})
		.error(new com.renvatia.personal.retrofit.interfaces.Error() {
			@Override
			public void Error(Object... values) {
				// A failed request leaves resume and the views as they were and shows a long
				// toast.
				Toast.makeText(FullTimeResumeActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
				dismissLoadingDialog();
			}
		})
		.post();
	}

	/**
	 * Binds the personal info views and makes the avatar clickable through onClick, then renders
	 * them.
	 */
	private void initPersonalInfo() {
		headImg=(ImageView) findViewById(R.id.headImg);
		headImg.setOnClickListener(this);
		tvName=(TextView) findViewById(R.id.tvName);
		tvGender=(TextView) findViewById(R.id.tvGender);
		tvAge=(TextView) findViewById(R.id.tvAge);
		tvArea=(TextView) findViewById(R.id.tvArea);
		tvCurrentState=(TextView) findViewById(R.id.tvCurrentState);
		tvPhoneNumber=(TextView) findViewById(R.id.tvPhoneNumber);
		tvEmail=(TextView) findViewById(R.id.tvEmail);

		setViewBase();
	}

	/**
	 * When resume or its base bean is null, the first getter throws inside the try, the exception
	 * is printed, and the views keep their current text.
	 */
	private void setViewBase(){
		try {
			ResumePersonalInfoBean base=resume.getBase();
			tvName.setText(base.getJobseeker());
			// Sex code 1 shows 男 and 2 shows 女. Any other code leaves the gender text unchanged.
			if (base.getSex()==1){
				tvGender.setText("男");
			}else if(base.getSex()==2){
				tvGender.setText("女");
			}
			// The raw sex code is kept on the view as its tag, whether or not a label was shown.
			tvGender.setTag(base.getSex());
			tvAge.setText(""+base.getAge());
			tvArea.setText(base.getCity_label());
			tvCurrentState.setText(base.getJob_status_label());
			tvPhoneNumber.setText(base.getPhone());
			tvEmail.setText(base.getEmail());			
			// The avatar is loaded as a bitmap with requestOptions from the base class, using the
			// resume-level avatar rather than the base bean.
			Glide.with(this).asBitmap().apply(requestOptions).load(resume.getAvatar()).into(headImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Binds the job expectation views, then fills them from the expectation bean.
	 */
	private void initJobExpect() {
		tvJobExpect = (TextView) findViewById(R.id.tvJobExpect);
		tvExpectArea = (TextView) findViewById(R.id.tvExpectArea);
		tvCompanyScale=(TextView) findViewById(R.id.tvCompanyScale);
		tvSalary = (TextView) findViewById(R.id.tvSalary);
		tvHangye=(TextView) findViewById(R.id.tvHangye);
		setViewExpect();
	}
	
	/**
	 * Shows the expectation's duty and label fields; a missing resume or bean is caught and leaves
	 * the text unchanged.
	 */
	private void setViewExpect(){
		try {
			ResumeExpectBean expectBean=resume.getExpect();
			tvJobExpect.setText(expectBean.getDuty());
			tvExpectArea.setText(expectBean.getRegion_label());
			tvCompanyScale.setText(expectBean.getScale_label());
			tvSalary.setText(expectBean.getSalary_label());
			tvHangye.setText(expectBean.getIndustry_label());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the work experience list. A row tap opens the editor for that entry, with RESUME_TYPE
	 * "2" and the tapped bean.
	 */
	private void initWorkExperience() {
		listWorkExperience = (ListView) findViewById(R.id.listWorkExperience);
		listWorkExperience.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZH_OR_EN) {
					intent.setClass(FullTimeResumeActivity.this, EditResumeWorkExperienceActivity.class);
				} else {
					intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeWorkExperienceActivity.class);
				}
				// The ID is set here explicitly, because this shared intent is not built with it
				// the way onClick's local intent is.
				intent.putExtra("ID",resumeId);
				intent.putExtra("RESUME_TYPE", "2");
				// The row bean is taken from the current adapter, which setViewWorkExperience
				// replaces on every render, so the position matches the list being shown.
				intent.putExtra("JAVA_BEAN", experienceAdapter.getItem(position));
				startActivityForResult(intent, 0);
			}
		});
		setViewWorkExperience();
	}

	/**
	 * A null list becomes an empty one, so the adapter is still replaced and old rows disappear
	 * after a reload that has no entries.
	 */
	private void setViewWorkExperience() {
		try {
			List<ResumeExperienceBean> experienceBeans=resume.getExperience();
			if(experienceBeans == null){
				experienceBeans = new ArrayList<>();
            }
			experienceAdapter=new ListExperienceAdapter(FullTimeResumeActivity.this, experienceBeans);
			listWorkExperience.setAdapter(experienceAdapter);
			// Called after setAdapter so it works on the adapter just installed.
			setListViewHeightBasedOnChildren(listWorkExperience);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the education list; a row tap opens the education editor with that row's bean.
	 */
	private void initEducationBg() {
		listEducation = (ListView)findViewById(R.id.listEducation);
		listEducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZH_OR_EN) {
					intent.setClass(FullTimeResumeActivity.this, EditResumeEducationalBackgroundActivity.class);
				} else {
					intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeEducationalBackgroundActivity.class);
				}
				intent.putExtra("ID", resumeId);
				intent.putExtra("RESUME_TYPE","2");
				intent.putExtra("JAVA_BEAN", educationAdapter.getItem(position));
				startActivityForResult(intent, 0);

			}
		});
		setViewEducationBg();
	}

	/**
	 * Renders the education entries with the same null-to-empty rule as the other list sections.
	 */
	private void setViewEducationBg() {
		try {
			List<ResumeEducationBean> educationBeans=resume.getEducation();
			if (educationBeans==null) {
				educationBeans=new ArrayList<>();
			}
			educationAdapter=new ListEducationAdapter(FullTimeResumeActivity.this, educationBeans);
			listEducation.setAdapter(educationAdapter);
			setListViewHeightBasedOnChildren(listEducation);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Binds the academic list; a row tap opens the academic editor with that row's bean and
	 * RESUME_TYPE "2".
	 */
	private void initAcademic() {
		listAcademic = (ListView) findViewById(R.id.listAcademic);
		listAcademic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZH_OR_EN) {
					intent.setClass(FullTimeResumeActivity.this, EditResumeAcademicExperienceActivity.class);
				} else {
					intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeAcademicExperienceActivity.class);
				}
				intent.putExtra("ID",resumeId);
				intent.putExtra("RESUME_TYPE", "2");
				intent.putExtra("JAVA_BEAN",academicAdapter.getItem(position));
				startActivityForResult(intent, 0);
			}
		});
		setViewAcademic();
	}
	
	/**
	 * Renders the academic entries, replacing the adapter that the row click listener reads from.
	 */
	private void setViewAcademic() {
		try {
			List<ResumeAcademicBean> academicBeans=resume.getAcademic();
			if (academicBeans==null) {
				academicBeans=new ArrayList<>();
			}
			academicAdapter=new ListAcademicAdapter(FullTimeResumeActivity.this, academicBeans);
			listAcademic.setAdapter(academicAdapter);
			setListViewHeightBasedOnChildren(listAcademic);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Binds the campus activity list; a row tap opens the in-school editor for the tapped entry.
	 */
	private void initInschool() {
		listInschool = (ListView) findViewById(R.id.listInschool);
		listInschool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZH_OR_EN) {
					intent.setClass(FullTimeResumeActivity.this, EditResumeInschoolExperienceActivity.class);
				} else {
					intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeInschoolExperienceActivity.class);
				}
				intent.putExtra("ID", resumeId);
				intent.putExtra("RESUME_TYPE", "2");
				intent.putExtra("JAVA_BEAN",inschoolAdapter.getItem(position));
				startActivityForResult(intent, 0);
			}
		});
		setViewInschool();
	}
	
	/**
	 * Renders the campus activity entries from getExp_campus, treating null as an empty list.
	 */
	private void setViewInschool() {
		try {
			List<ResumeExpcampusBean> inSchoolbeans = resume.getExp_campus();
			if(inSchoolbeans == null){
				inSchoolbeans = new ArrayList<>();
            }
			inschoolAdapter = new ListInschoolAdapter(FullTimeResumeActivity.this,inSchoolbeans);
			listInschool.setAdapter(inschoolAdapter);
			setListViewHeightBasedOnChildren(listInschool);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * Binds the skill list; a row tap opens the skills editor with the tapped skill bean.
	 */
	private void initSkilll() {
		listSkill = (ListView) findViewById(R.id.listSkill);
		listSkill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZH_OR_EN) {
					intent.setClass(FullTimeResumeActivity.this, EditResumeProfessionalSkillsActivity.class);
				} else {
					intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeProfessionalSkillsActivity.class);
				}
				intent.putExtra("ID", resumeId);
				intent.putExtra("RESUME_TYPE", "2");
				intent.putExtra("JAVA_BEAN",skillAdapter.getItem(position));
				startActivityForResult(intent, 0);
			}
		});
		setViewSkill();
	}
	
	/**
	 * Renders the skill entries, with the same adapter-replacement rule as the other lists.
	 */
	private void setViewSkill() {
		try {
			List<ResumeSkillBean> skillBeans = resume.getSkill();
			if(skillBeans == null){
				skillBeans = new ArrayList<>();
            }
			skillAdapter = new ListSkillAdapter(FullTimeResumeActivity.this,skillBeans);
			listSkill.setAdapter(skillAdapter);
			setListViewHeightBasedOnChildren(listSkill);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Binds the hobby and self-evaluation texts. They are clickable because onClick opens the
	 * matching editors for them.
	 */
	private void initSelfEvaAndHobby() {
		tvHobby=(TextView) findViewById(R.id.tvHobby);
		tvSelfEvaluation=(TextView) findViewById(R.id.tvSelfEvaluation);
		tvHobby.setOnClickListener(this);
		tvSelfEvaluation.setOnClickListener(this);
		setViewSelfEvaAndHobby();
	}
	
	/**
	 * Unlike the list sections, this checks for null explicitly. Empty hobby or evaluation text
	 * clears the view and hides it again.
	 */
	private void setViewSelfEvaAndHobby() {
		try {
			// With no resume or base bean, both views are left exactly as they were, neither
			// cleared nor hidden.
			if (resume!=null && resume.getBase()!=null) {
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
	
	/**
	 * Binds the works list; a row tap opens the works editor with the tapped bean.
	 */
	private void initOpus() {
		listOpus = (ListView) findViewById(R.id.listOpus);
		listOpus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZH_OR_EN) {
					intent.setClass(FullTimeResumeActivity.this, EditResumeOpusShowActivity.class);
				} else {
					intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeOpusShowActivity.class);
				}
				intent.putExtra("ID", resumeId);
				intent.putExtra("RESUME_TYPE", "2");
				intent.putExtra("JAVA_BEAN",opusAdapter.getItem(position));
				startActivityForResult(intent, 0);
			}
		});

		setViewOpus();
	}
	
	/**
	 * Renders the works entries from getShow, treating null as an empty list.
	 */
	private void setViewOpus() {
		try {
			List<ResumeOpusBean> opusBeans = resume.getShow();
			if(opusBeans == null){
				opusBeans = new ArrayList<>();
            }
			opusAdapter = new ListOpusAdapter(FullTimeResumeActivity.this,opusBeans);
			listOpus.setAdapter(opusAdapter);
			setListViewHeightBasedOnChildren(listOpus);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Binds the enterprise evaluation list. Unlike the other lists, a row tap sends the whole
	 * evaluation list instead of the tapped row.
	 */
	private void initEnterpriseEva(){
		listEnterpriseEva = (ListView) findViewById(R.id.listEnterpriseEva);
		listEnterpriseEva.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZH_OR_EN) {
					intent.setClass(FullTimeResumeActivity.this, EditResumeEnterpriseEvaluateActivity.class);
				} else {
					intent.setClass(FullTimeResumeActivity.this, EditEnglishResumeEnterpriseEvaluateActivity.class);
				}
				intent.putExtra("ID", resumeId);
				intent.putExtra("RESUME_TYPE", "2");
				// Reads resume directly, so this tap needs a loaded resume; the tap position is
				// not used.
				intent.putExtra("CHECK_DATAS",(Serializable)resume.getEvals());
				startActivityForResult(intent, 0);
			}
		});

		setViewEnterpriseEva();
	}
	
	/**
	 * Renders the evaluation entries; the adapter is replaced, but the click listener above does
	 * not read from it.
	 */
	private void setViewEnterpriseEva() {
		try {
			List<ResumeEnterpriseEvaBean> evaBeans = resume.getEvals();
			if(evaBeans == null){
				evaBeans = new ArrayList<>();
            }
			enterpriseEvaAdapter = new ListEnterpriseEvaAdapter(FullTimeResumeActivity.this,evaBeans);
			listEnterpriseEva.setAdapter(enterpriseEvaAdapter);
			setListViewHeightBasedOnChildren(listEnterpriseEva);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
}
