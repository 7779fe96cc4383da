/*
 * Stand-in for com.aspsine.swipetoloadlayout.OnRefreshListener (SwipeToLoadLayout library, not
 * served by any registry): called when SwipeToLoadLayout starts a refresh.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
