/*
 * Gives popup subclasses a common setup. Both constructors end in the three-argument one, which
 * stores the context, an inflater, the callback and the tag as protected fields. It then sets the
 * size, focus and outside-tap dismissal before any content is set.
 */
package com.renvatia.personal.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvatia.personal.callback.ResultObjectCallBack;

/**
 * @类名描述：弹窗基类：保存上下文、布局加载器和结果回调；全屏宽、高度随内容，
 * 可获得焦点，点击弹窗外部即关闭。子类在构造方法里 setContentView，选中后调用 callBack.result
 */
public class BasePopupWindow extends PopupWindow {

    protected Context mContext;

    protected LayoutInflater mInflater;

    protected ResultObjectCallBack callBack;

    /**
     * 调用者传入的标记，-1 表示没有
     */
    protected int tag = -1;

    public BasePopupWindow(Context context, ResultObjectCallBack callBack) {
        // Passes -1, the value that means no tag.
        this(context, callBack, -1);
    }

    public BasePopupWindow(Context context, ResultObjectCallBack callBack, int tag) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.callBack = callBack;
        this.tag = tag;

        // 宽度铺满，高度随内容；底部弹窗的调用者会再 setHeight
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus, the popup receives key events such as Back, which dismisses it.
        setFocusable(true);
        // 设置了背景，点击外部才会关闭弹窗
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
