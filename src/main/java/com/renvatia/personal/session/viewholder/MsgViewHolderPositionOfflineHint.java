/*
 * Shows a position offline notice as one line of text built from the attachment's pos_name. The
 * sentence tells the company that its posted position has expired and gone offline automatically.
 * The id is not shown, and tapping does nothing.
 */
package com.renvatia.personal.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renvatia.personal.R;
import com.renvatia.personal.session.extention.PositionOfflineHintAttachment;

public class MsgViewHolderPositionOfflineHint extends MsgViewHolderBase {    //职位下线提醒

    private TextView title;

    public MsgViewHolderPositionOfflineHint(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected int getContentResId() {
        return R.layout.item_chat_tips;
    }

    @Override
    protected void inflateContentView() {
        title = (TextView) findViewById(R.id.tvTitle);

    }

    @Override
    protected void bindContentView() {

        // This holder must only be used for messages whose attachment is a
        // PositionOfflineHintAttachment, or the cast throws ClassCastException.
        PositionOfflineHintAttachment attachment = (PositionOfflineHintAttachment) message.getAttachment();

        // A null pos_name is joined into the text as the word null.
        String str = "贵公司发布的职位:" + attachment.pos_name + " 已经过期，自动下线";

        title.setText(str);
    }

    /**
     * Both sides return the same transparent colour, so the notice looks alike whichever side it
     * appears on.
     */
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
    }
}
