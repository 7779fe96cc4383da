package com.renvatia.personal.bean;

import java.io.Serializable;

/**
 * Login or register reply: the app's token and the IM account with its token. Serializable so the
 * register screen can hand it back to the login screen in an Intent extra.
 */
public class LoginBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    private String im_user;
    private String im_token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_user() {
        return im_user;
    }

    public void setIm_user(String im_user) {
        this.im_user = im_user;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}
