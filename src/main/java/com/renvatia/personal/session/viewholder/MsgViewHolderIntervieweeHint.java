/*
 * Draws an interview reminder in the chat list from an IntervieweeHintAttachment, copying its
 * time, position, resume name and hint strings into four text views. The views found in
 * inflateContentView are reused by bindContentView, so that lookup must happen first. positionID
 * is not shown.
 */
package com.renvatia.personal.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renvatia.personal.R;
import com.renvatia.personal.session.extention.IntervieweeHintAttachment;

public class MsgViewHolderIntervieweeHint extends MsgViewHolderBase {        //面试提醒

    private TextView time;
    private TextView position;
    private TextView resumeName;
    private TextView hint;

    public MsgViewHolderIntervieweeHint(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected int getContentResId() {
        return R.layout.item_interview_tips;
    }

    @Override
    protected void inflateContentView() {
        // The time string goes into the tvTitle view of item_interview_tips.
        time = (TextView) findViewById(R.id.tvTitle);
        position = (TextView) findViewById(R.id.tvJobName);
        resumeName = (TextView) findViewById(R.id.tvJobseekr);
        hint = (TextView) findViewById(R.id.tvDescribe);

    }

    @Override
    protected void bindContentView() {

        // This holder must only be used for messages whose attachment is an
        // IntervieweeHintAttachment, or the cast throws ClassCastException.
        IntervieweeHintAttachment attachment = (IntervieweeHintAttachment) message.getAttachment();

        time.setText(attachment.time);
        position.setText(attachment.position);
        resumeName.setText(attachment.resumename);
        hint.setText(attachment.hint);
    }

    /**
     * Both sides return the same transparent colour, so incoming and outgoing reminders look
     * alike.
     */
    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    /**
     * Empty, so tapping a reminder does nothing here.
     */
    @Override
    protected void onItemClick() {
    }
}
