/*
 * Stand-in for com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
 * (NetEase IM UI kit, not served by any registry). The message list's adapter; the message view
 * holders only take it in their constructor, so it carries nothing.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

public class BaseMultiItemFetchLoadAdapter {

    public BaseMultiItemFetchLoadAdapter() {
    }
}
