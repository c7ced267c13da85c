package com.melvabex.sdk.business.account.domestic.bean;

import java.io.Serializable;

/**
 * The answer of /box/account/login: rc 0 with the new token and the account's public data, else an
 * error rc and its msg.
 */
public class LoginInfo implements Serializable {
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
        private String token;
        private String username;
        private String telephone;
        private String email;

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }
    }
}
