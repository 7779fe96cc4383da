/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK, not served by any
 * registry): the platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
