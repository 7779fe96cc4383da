/*
 * Integer type codes passed to each attachment subclass's constructor, one per custom message
 * kind: position share, offline hint and two interview hints.
 */
package com.renvatia.personal.session.extention;

public interface CustomAttachmentType {
    /**
     * 职位分享
     */
    final static int Position = 1;

    /**
     * 职位下线提醒
     */
    final static int PositionOfflineHint = 2;

    /**
     * 面试提醒（发给求职者）
     */
    final static int IntervieweeHint = 3;

    /**
     * 面试提醒（发给招聘者）
     */
    final static int IntervierHint = 4;

}
