/*
 * Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (SwipeToLoadLayout library, not
 * served by any registry). Holds its child with the id "swipe_target". A pull down while the
 * target is at its top starts a refresh (OnRefreshListener.onRefresh), a pull up while it is at its
 * end starts loading more (OnLoadMoreListener.onLoadMore). setRefreshing(true) /
 * setLoadingMore(true) start them too; false ends them. One at a time; no header or footer views.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private View mTarget;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    //1 下拉刷新，-1 上拉加载，0 未拖动
    private int mDragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTarget();
    }

    private View findTarget() {
        if (mTarget == null) {
            int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
            mTarget = id != 0 ? findViewById(id) : null;
        }
        return mTarget;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** true starts a refresh (calls the listener) unless one is running; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            mRefreshing = false;
        } else if (!mRefreshing && !mLoadingMore && mRefreshListener != null) {
            mRefreshing = true;
            mRefreshListener.onRefresh();
        }
    }

    /** true starts loading more (calls the listener) unless a load is running; false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore) {
            mLoadingMore = false;
        } else if (!mRefreshing && !mLoadingMore && mLoadMoreListener != null) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    private boolean canPullDown() {
        View target = findTarget();
        return mRefreshListener != null && !mRefreshing && !mLoadingMore
                && target != null && !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View target = findTarget();
        return mLoadMoreListener != null && !mRefreshing && !mLoadingMore
                && target != null && !target.canScrollVertically(1);
    }

    /** Starts a drag once the finger has moved past the slop in a direction that is allowed. */
    private boolean checkDragStart(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && canPullDown()) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mDragDirection = -1;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkDragStart(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !checkDragStart(ev.getY())) {
                    return true;
                }
                //拖动时目标跟随手指移动一半距离
                if (mTarget != null) {
                    mTarget.setTranslationY(mDragDirection > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int direction = mDragDirection;
                endDrag();
                if (direction > 0 && dy > mTriggerDistance) {
                    setRefreshing(true);
                } else if (direction < 0 && -dy > mTriggerDistance) {
                    setLoadingMore(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag() {
        mDragDirection = 0;
        if (mTarget != null) {
            mTarget.setTranslationY(0);
        }
    }
}
