/*
 * Edits one works entry of a resume, either an online site given by URL or a set of uploaded
 * pictures, plus a description, and saves it to or deletes it from the server. An entry passed in
 * as JAVA_BEAN fills the form and shows the delete button; without one the form starts empty for a
 * new entry. Picked images go through the image picker and are uploaded one at a time into
 * imageBeans, which the grid adapter shows with a trailing empty item acting as the add slot. On
 * submit, initParams checks the form, fills the inherited params map and calls saveOpusShow; the
 * type picker reports its choice back through result.
 */
package com.renvatia.personal.activity.resume.english;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.adapter.GridViewAdapter;
import com.renvatia.personal.activity.resume.bean.ResumeOpusBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.bean.ImageBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Error;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ResultObjectCallBack so the type picker created in onClick can hand the chosen type
 * back to result.
 */
public class EditEnglishResumeOpusShowActivity extends BaseActivity implements ResultObjectCallBack {

    /**
     * Resume id from the ID extra, 0 when absent; a value of 0 or less makes a successful save
     * read the new id from the server reply and return it to the caller.
     */
    private int resumeId;
    /**
     * The entry being edited, or null for a new one; it decides whether the delete button shows
     * and which id is sent on save and delete.
     */
    private ResumeOpusBean bean;
    private LinearLayout mainLayout, pictureLayout, webLayout;
    private TextView tvOpusType, btnDelete;
    private EditText etHttpUrl, etDescribe;
    private GridView gridView;
    private GridViewAdapter adapter = null;
    /**
     * Grid contents: uploaded pictures followed, while there is room, by one ImageBean with an
     * empty path that acts as the add slot.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    private SingleSelectPopwindow singleSelectPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_opus_show);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Intent data must be read before initView, which branches on bean.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        bean = (ResumeOpusBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }


    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Works Show");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        pictureLayout = (LinearLayout) findViewById(R.id.pictureLayout);
        pictureLayout.setOnClickListener(this);
        webLayout = (LinearLayout) findViewById(R.id.webLayout);
        findViewById(R.id.btnOpusType).setOnClickListener(this);
        tvOpusType = (TextView) findViewById(R.id.tvOpusType);
        etHttpUrl = (EditText) findViewById(R.id.etHttpUrl);
        etDescribe = (EditText) findViewById(R.id.etDescribe);
        gridView = (GridView) findViewById(R.id.gridView);

        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        // Seeds the add slot so that a new entry's grid offers one tappable item.
        imageBeans.add(new ImageBean());
        adapter = new GridViewAdapter(this, imageBeans);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add slot, whose path is empty, opens the picker; taps on uploaded
                // pictures do nothing. Request code 123 is matched in onActivityResult.
                if (TextUtils.isEmpty(imageBeans.get(position).getPath())) {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.titleResId = R.string.msg_type_image;
                    option.crop = false;
                    option.multiSelect = false;
                    PickImageHelper.pickImage(EditEnglishResumeOpusShowActivity.this, 123, option);
                }
            }
        });

        if (bean != null) {
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void initSourceData() {
        try {
            // ctype 1 is a website entry, so its URL is shown and the picture area is hidden.
            if (bean.getCtype() == 1) {
                tvOpusType.setTag(1);
                tvOpusType.setText("在线网站");
                etHttpUrl.setText(bean.getUrl());
                webLayout.setVisibility(View.VISIBLE);
                pictureLayout.setVisibility(View.GONE);
            }
            if (bean.getCtype() == 2) {
                tvOpusType.setTag(2);
                tvOpusType.setText("图片作品");
                webLayout.setVisibility(View.GONE);
                pictureLayout.setVisibility(View.VISIBLE);
                // The grid now works on the bean's own attachment list, so the add slot below is
                // appended to that list as well.
                imageBeans = bean.getAttachments();
                // The adapter is made from the pictures alone, so it knows whether there is room;
                // the add slot goes into the same list after it.
                adapter = new GridViewAdapter(this, imageBeans);
                // Fewer than three pictures leave room and get an add slot; at three or more the
                // adapter is told there is none.
                if (imageBeans.size() < 3) {
                    imageBeans.add(new ImageBean());
                } else {
                    adapter.IS_HAVE_ADD = false;
                }
                gridView.setAdapter(adapter);
            }
            etDescribe.setText(bean.getDescribe());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return early, so data is only read on RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 123:
                // The picker returns the chosen file under file_path; an empty path stops with a
                // toast and nothing is uploaded.
                String path = data.getStringExtra("file_path");
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(this, "图片选择失败!!", Toast.LENGTH_LONG).show();
                    return;
                }

                uploadImage(path);
                break;
            default:
                break;
        }
    }


    /**
     * Checks the form in order (type, then URL or pictures, then description) and stops at the
     * first gap with a toast, before any request is sent.
     */
    private void initParams() {
        params.clear();

        if (tvOpusType.getTag() == null) {
            Toast.makeText(this, "请选择作品类型", Toast.LENGTH_LONG).show();
            return;
        } else {
            // The tag, set by initSourceData or result, carries the type number sent as ctype.
            params.put("ctype", tvOpusType.getTag().toString());
        }

        // Only the visible section is sent with a value; the other field is sent as an empty
        // string.
        if (webLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etHttpUrl.getText().toString().trim())) {
                Toast.makeText(this, "请填写作品网址", Toast.LENGTH_LONG).show();
                return;
            } else {
                params.put("url", etHttpUrl.getText().toString().trim());
                params.put("attachment_id", "");
            }
        }

        if (pictureLayout.getVisibility() == View.VISIBLE) {
            String attachmentIds = "";
            // Joins the ids above zero with commas; for items with ids 5, 0 and 9 the result is
            // "5,9".
            for (ImageBean ib : imageBeans) {
                if (ib.getId() > 0) {
                    if ("".equals(attachmentIds)) {
                        attachmentIds = "" + ib.getId();
                    } else {
                        attachmentIds += "," + ib.getId();
                    }
                }
            }

            if (TextUtils.isEmpty(attachmentIds)) {
                Toast.makeText(this, "请上传图片作品", Toast.LENGTH_LONG).show();
                return;
            } else {
                params.put("attachment_id", attachmentIds);
                params.put("url", "");
            }
        }

        if (TextUtils.isEmpty(etDescribe.getText())) {
            Toast.makeText(this, "请填写相关描述", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("describe", etDescribe.getText().toString());
        }

        params.put("rid", "" + resumeId);
        // An id of 0 marks a new entry; an existing entry sends its own id.
        if (bean != null) {
            params.put("id", bean.getId() + "");
        } else {
            params.put("id", "0");
        }
        saveOpusShow();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                initParams();
                break;
            case R.id.btnDelete:
                delete();
                break;
            case R.id.btnOpusType:
                // -1 means no type has been chosen yet; otherwise the current tag goes to the
                // picker as its preselected index, and 10 is the type value that result handles.
                int index = -1;
                if (tvOpusType.getTag() != null) {
                    index = (int) tvOpusType.getTag();
                }
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 10, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Uploads one picked file and places the returned ImageBean just before the add slot.
     */
    private void uploadImage(String path) {
        showLoadingDialog("正在上传中...");
        new HttpBuilder("file/upload")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            ImageBean bean = JSON.parseObject(base.getData(), ImageBean.class);
                            // The size counts the add slot: with 1 item the picture goes to index
                            // 0, with 2 to index 1; with 3 it goes to index 2, the add slot moves
                            // to index 3 and is removed, leaving three pictures and no add slot.
                            switch (imageBeans.size()) {
                                case 1:
                                    imageBeans.add(0, bean);
                                    break;
                                case 2:
                                    imageBeans.add(1, bean);
                                    break;
                                case 3:
                                    imageBeans.add(2, bean);
                                    imageBeans.remove(3);
                                    adapter.IS_HAVE_ADD = false;
                                    break;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(EditEnglishResumeOpusShowActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeOpusShowActivity.this, "服务器异常，请重试。", Toast.LENGTH_LONG).show();
            }
        }).uploadFile(path);
    }

    /**
     * Sends the params built by initParams, which must have filled them first.
     */
    private void saveOpusShow() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveShow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            try {
                                // A new resume takes its id from the rid field of the reply data
                                // and returns it under ID; otherwise a plain RESULT_OK is set.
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
                            Toast.makeText(EditEnglishResumeOpusShowActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeOpusShowActivity.this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }


    /**
     * Only reachable from btnDelete, which is shown only when bean is non-null, so bean.getId()
     * has an entry to read. params is cleared and refilled here, dropping anything initParams put
     * in it.
     */
    private void delete() {
        showLoadingDialog("正在删除中...");
        params.clear();
        params.put("rid", "" + resumeId);
        params.put("id", bean.getId() + "");
        params.put("class", "show");
        new HttpBuilder("resume/delModelRow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditEnglishResumeOpusShowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditEnglishResumeOpusShowActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeOpusShowActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    @Override
    public void result(Object obj, Object type) {
        FilterConditionBean data;
        data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 10:
                tvOpusType.setText(data.getTitle());
                tvOpusType.setTag(data.getIndex());
                if (data.getIndex() == 1) {
                    webLayout.setVisibility(View.VISIBLE);
                    pictureLayout.setVisibility(View.GONE);
                } else if (data.getIndex() == 2) {
                    webLayout.setVisibility(View.GONE);
                    pictureLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
