/*
 * Shows a shared job as a card: four text fields from a PositionAttachment and a company logo that
 * Glide loads and crops to a circle. A tap opens JobDetailActivity with the job id. The views
 * found in inflateContentView are reused by each bindContentView and must be looked up before any
 * bind.
 */
package com.renvatia.personal.session.viewholder;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.session.extention.PositionAttachment;

public class MsgViewHolderPosition extends MsgViewHolderBase {

    private TextView title;
    private TextView location;
    private TextView salary;
    private TextView company;
    private ImageView logo;

    public MsgViewHolderPosition(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected int getContentResId() {
        return R.layout.position_item;
    }

    @Override
    protected void inflateContentView() {

        title = (TextView) findViewById(R.id.tvPositionTitle);
        location = (TextView) findViewById(R.id.tvPositionLocation);
        salary = (TextView) findViewById(R.id.tvPositionSalary);
        company = (TextView) findViewById(R.id.tvPositionCompany);
        logo = (ImageView) findViewById(R.id.ivPositionLogo);
    }

    @Override
    protected void bindContentView() {

        // This holder must only be used for messages whose attachment is a PositionAttachment, or
        // the cast throws ClassCastException.
        PositionAttachment attachment = (PositionAttachment) message.getAttachment();

        title.setText(attachment.title);
        location.setText(attachment.location);
        salary.setText(attachment.salary);
        company.setText(attachment.company);



        // In Glide 4 these option calls change this new RequestOptions in place, so their
        // unassigned return values are not lost. The same default image shows while loading and on
        // failure.
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.error(R.mipmap.default_loading);
        options.placeholder(R.mipmap.default_loading);//站位图
        // asBitmap decodes the logo to a Bitmap before the circle crop, and the result goes into
        // the logo view found in inflateContentView.
        Glide.with(context).asBitmap().apply(options).load(attachment.logo).into(logo);
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected void onItemClick() {

        PositionAttachment attachment = (PositionAttachment) message.getAttachment();

        Intent intent = new Intent(context,JobDetailActivity.class);
        // The job id is stored as an int extra under the key ID, so the receiver must read it as
        // an int; a missing pid arrives as 0.
        intent.putExtra("ID",attachment.jobid);
        context.startActivity(intent);
    }
}
