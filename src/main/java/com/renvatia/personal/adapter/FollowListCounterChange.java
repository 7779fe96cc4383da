package com.renvatia.personal.adapter;

/**
 * Called after a successful toggle. isJobList picks the list, and addCount is the new followed
 * state.
 */
public interface FollowListCounterChange {
    // layout: true --> jobList, false --> company
    void followedListCounterChanged(boolean isJobList, boolean addCount);
}
