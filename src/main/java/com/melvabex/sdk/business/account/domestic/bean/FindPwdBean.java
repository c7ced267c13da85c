package com.melvabex.sdk.business.account.domestic.bean;

import java.io.Serializable;

/**
 * The answer of /box/account/back_password: rc 0 with the account the mail goes to, else an error
 * rc and its msg.
 */
public class FindPwdBean implements Serializable {
    private int rc;
    private String msg;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String username;
        private String email;

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }
    }
}
