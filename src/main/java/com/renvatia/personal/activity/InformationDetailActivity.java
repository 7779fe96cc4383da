/*
 * Shows one news item passed in by the caller: its title, time, text and a column of images below
 * the text. onCreate binds the views and image options, reads the extra, then fills the views.
 * With no item it shows a toast and leaves the layout as it is.
 */
package com.renvatia.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvatia.personal.R;
import com.renvatia.personal.bean.InformationBean;
import com.renvatia.personal.utils.TimeFormatUtil;

/**
 * 资讯详情：显示列表传来的 InformationBean（"JAVA_BEAN"）的标题、时间、正文和图片
 */
public class InformationDetailActivity extends BaseActivity {

    /**
     * Null when the "JAVA_BEAN" extra is missing.
     */
    private InformationBean bean = null;

    private TextView tvArticleTitle;
    private TextView tvTime;
    private TextView tvContent;
    private LinearLayout layoutImgs;

    //图片：加载中和失败都显示长方形默认图
    private RequestOptions imgOptions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);

        ((TextView) findViewById(R.id.tvTitle)).setText("资讯详情");
        findViewById(R.id.btnBack).setOnClickListener(this);

        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvContent = (TextView) findViewById(R.id.tvContent);
        layoutImgs = (LinearLayout) findViewById(R.id.layoutImgs);

        // Kept apart from the base requestOptions, so these images are not cropped into circles.
        imgOptions = new RequestOptions();
        imgOptions.error(R.mipmap.icon_rect_default_loading);
        imgOptions.placeholder(R.mipmap.icon_rect_default_loading);

        // The views must be bound before initData writes to them.
        getIntentData();
        initData();
    }

    private void getIntentData() {
        bean = (InformationBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initData() {
        if (bean == null) {
            Toast.makeText(this, "资讯不存在", Toast.LENGTH_LONG).show();
            return;
        }
        tvArticleTitle.setText(bean.getTitle());
        tvTime.setText(TimeFormatUtil.getYearMonthDayHourMin(bean.getCtime()));
        // An empty text hides the view, so no blank gap is left above the images.
        if (TextUtils.isEmpty(bean.getHtmlstrip())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(bean.getHtmlstrip());
        }

        // 每张图片一个 ImageView，依次排在正文下面
        layoutImgs.removeAllViews();
        // Views were cleared just before, so filling again does not add images twice. Empty
        // entries are skipped: imgs of ["u1", "", "u2"] gives two images.
        String[] imgs = bean.getImgs();
        if (imgs != null) {
            for (int i = 0; i < imgs.length; i++) {
                if (TextUtils.isEmpty(imgs[i])) {
                    continue;
                }
                ImageView img = new ImageView(this);
                // Each image is full width and 200 dp high, with 10 dp above it. CENTER_CROP fills
                // that box and cuts off what does not fit.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp2px(200));
                lp.topMargin = dp2px(10);
                img.setLayoutParams(lp);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutImgs.addView(img);
                // Glide.with(this) ties the load to this activity's lifecycle.
                Glide.with(this)
                        .asBitmap()
                        .load(imgs[i])
                        .apply(imgOptions)
                        .into(img);
            }
        }
    }

    private int dp2px(float value) {
        // Converts dp to pixels for this screen and cuts off the fraction. At density 2.0, 200 dp
        // gives 400 px; at 1.5, 10.5 dp gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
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
}
