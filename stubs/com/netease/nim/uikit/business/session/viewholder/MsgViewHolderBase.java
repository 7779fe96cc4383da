/*
 * Stand-in for com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase (NetEase IM UI
 * kit, not served by any registry). The base of a message card: a subclass names its layout,
 * finds its views and fills them from the message. bind() (used by NimUIKit.bindMessageView)
 * inflates the layout, gives it the left (received) background and makes a tap call onItemClick.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {

    protected Context context;
    protected IMMessage message;
    /** The inflated content layout. */
    protected View view;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** Background of a received message's card, 0 for none. */
    protected int leftBackground() {
        return 0;
    }

    /** Background of a sent message's card, 0 for none. */
    protected int rightBackground() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Stand-in only: makes the card of a received message and returns its view. */
    public final View bind(Context context, IMMessage message) {
        this.context = context;
        this.message = message;
        view = LayoutInflater.from(context).inflate(getContentResId(), null, false);
        if (leftBackground() != 0) {
            view.setBackgroundResource(leftBackground());
        }
        inflateContentView();
        bindContentView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        return view;
    }
}
