/*
 * Plain data holder for one filter condition; conditions can nest through children, which forms
 * the first and second levels of a filter.
 */
package com.renvatia.personal.bean;

import java.util.List;

/**
 * @类名描述：筛选条件（配置数据的一项）：index 是提交给接口的值，title 是显示的文字，children 是二级条件；
 * checked 和 fatherIndex 只是本地状态（选中标记、所属一级条件的 index），不来自接口
 */
public class FilterConditionBean {

    private int index;
    private String title;
    /**
     * Stays null when nothing sets it, for example after either constructor.
     */
    private List<FilterConditionBean> children;
    /**
     * SingleChoiceListFilterAdapter reads this flag to highlight a row whatever its position.
     */
    private boolean checked;
    private int fatherIndex;

    public FilterConditionBean() {
    }

    /**
     * Builds a condition locally: children stays null, checked stays false and fatherIndex stays
     * 0.
     */
    public FilterConditionBean(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FilterConditionBean> getChildren() {
        return children;
    }

    public void setChildren(List<FilterConditionBean> children) {
        this.children = children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getFatherIndex() {
        return fatherIndex;
    }

    public void setFatherIndex(int fatherIndex) {
        this.fatherIndex = fatherIndex;
    }
}
