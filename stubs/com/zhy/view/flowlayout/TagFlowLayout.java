/*
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout (flowlayout library, not served by any
 * registry). A FlowLayout that shows a TagAdapter's views, each in a checkable box: a tap toggles
 * the tag's selection (the box and the tag view get selected/checked state, so a selector shows
 * it), then calls the OnTagClickListener. getSelectedList() gives the selected positions.
 * setMaxSelectCount(1) limits the selection as the library does: a tap on another tag moves the
 * selection to it.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelected = new TreeSet<>();
    private int mSelectedMax = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null) {
            mTagAdapter.setOnDataChanged(null);
        }
        mTagAdapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                rebuildTags();
            }
        });
        rebuildTags();
    }

    /** With 1, at most one tag is selected. */
    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelected);
    }

    /** Drops the selection and makes one boxed view per tag from the adapter. */
    @SuppressWarnings("unchecked")
    private void rebuildTags() {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final TagBox box = new TagBox(getContext());
            //标签自身的边距移到外框上
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            box.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
            tagView.setClickable(false);
            tagView.setDuplicateParentStateEnabled(true);
            box.addView(tagView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(box, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(box);
        }
    }

    private void toggle(TagBox box, int position) {
        if (mSelected.remove(position)) {
            box.setChecked(false);
        } else {
            if (mSelectedMax == 1 && mSelected.size() == 1) {
                Integer previous = mSelected.iterator().next();
                mSelected.remove(previous);
                ((TagBox) getChildAt(previous)).setChecked(false);
            }
            mSelected.add(position);
            box.setChecked(true);
        }
    }

    /** The box around one tag view: checkable, and passes the state down to the tag view. */
    private static class TagBox extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean mChecked;

        TagBox(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked == checked) {
                return;
            }
            mChecked = checked;
            setSelected(checked);
            View tagView = getChildAt(0);
            if (tagView instanceof Checkable) {
                ((Checkable) tagView).setChecked(checked);
            }
            refreshDrawableState();
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
