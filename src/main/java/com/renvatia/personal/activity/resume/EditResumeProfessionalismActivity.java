/*
 * Screen for the professionalism section of a resume: reads the resume id from the intent, sets
 * the title, and wires the back button to close the screen. Its submit branch only rebuilds the
 * shared params map with the resume id.
 */
package com.renvatia.personal.activity.resume;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.dialog.TwoLevelPopwindow;

/**
 * 职业素养
 */
public class EditResumeProfessionalismActivity extends BaseActivity {
    private LinearLayout mainLayout;
    private int resumeId;//简历ID

    private SingleSelectPopwindow singleSelectPopwindow;
    private TwoLevelPopwindow twoLevelPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_professionalism);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        // Falls back to 0 when the intent carries no "ID" extra.
        resumeId = getIntent().getIntExtra("ID", 0);
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("职业素养");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {

    }

    private void initParams() {
        // Clearing first keeps keys from any earlier request out of params before "rid" is added.
        params.clear();
        params.put("rid", resumeId + "");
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
        }
    }



}
